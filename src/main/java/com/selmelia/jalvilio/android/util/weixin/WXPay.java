/*
 * Builds a WeChat Pay request from a payment entity and hands it to the WeChat SDK. The singleton
 * holds no state, so each startWXPay call creates and registers its own API object before sending.
 */
package com.selmelia.jalvilio.android.util.weixin;

import android.content.Context;

import com.selmelia.jalvilio.android.entity.WXPayEntity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付辅助类
 */
public class WXPay {

    private static WXPay mWXPay;

    private WXPay() {
    }

    /**
     * Synchronized on the class so that two threads calling at once cannot both see null and
     * create separate instances.
     */
    public static synchronized WXPay getInstance() {
        if (mWXPay == null) {
            mWXPay = new WXPay();
        }
        return mWXPay;
    }

    /**
     * 调用微信支付
     *
     * @return sendReq的结果，只表示请求是否交给了微信
     */
    public boolean startWXPay(Context context, WXPayEntity wxPayEntity, WXPayResultCallBack callBack) {
        // A null entity returns false before any SDK object is created, so the caller gets the
        // same result as a failed hand-off.
        if (wxPayEntity == null) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // Registration comes before sendReq so that the request goes out under the app id the
        // entity carries.
        api.registerApp(wxPayEntity.getAppId());
        PayReq request = new PayReq();
        request.appId = wxPayEntity.getAppId();
        request.partnerId = wxPayEntity.getPartnerId();
        request.prepayId = wxPayEntity.getPrepayId();
        request.packageValue = wxPayEntity.getPackageValue();
        request.nonceStr = wxPayEntity.getNonceStr();
        // PayReq的时间戳是字符串
        request.timeStamp = String.valueOf(wxPayEntity.getTimeStamp());
        request.sign = wxPayEntity.getSign();
        return api.sendReq(request);
    }

    public interface WXPayResultCallBack {

        /**
         * 微信支付成功
         */
        void onSuccess();

        /**
         * 微信支付失败，返回错误码
         */
        void onFailed(int code);
    }
}
