/*
 * Stand-in for the old WeChat SDK's payment request (com.tencent.mm.sdk.modelpay.PayReq): the SDK is not served;
 * the stand-in API refuses every request, so this only carries the fields the app fills.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
