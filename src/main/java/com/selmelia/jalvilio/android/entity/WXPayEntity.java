/*
 * Carries the parameters a client needs to start a payment: app and partner ids, prepay id,
 * package value, nonce, timestamp and signature. Each one is stored and returned exactly as given.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WXPayEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * A field cannot be named package because that is a Java keyword, so the value lives under
     * packageValue.
     */
    private String packageValue;
    private String nonceStr;
    /**
     * timeStamp is a long, and whether it counts seconds or milliseconds is decided by the code
     * that fills it.
     */
    private long timeStamp;
    /**
     * sign is stored verbatim; this class neither computes it nor checks it.
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
