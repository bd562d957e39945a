/*
 * Launches WeChat payment through the Tencent open SDK and routes the outcome back to the caller.
 * startWXPay stores one pending WXPayResultCallBack on the shared instance, registers the app id
 * and sends a PayReq built from WXPayEntity. When the payment result arrives, onResp must be
 * called with its error code; it delivers that code to the stored callback once and clears it.
 */
package com.velvotro.landing.helper;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvotro.landing.entity.WXPayEntity;

/**
 * 微信支付辅助类
 */
public class WXPay {

    private static WXPay mWXPay;
    private WXPayResultCallBack wXPayResultCallBack;

    private WXPay() {
    }

    /**
     * The instance is created lazily, with a second null check under the class lock so that
     * concurrent first calls build only one instance.
     */
    public static WXPay getInstance() {
        if (mWXPay == null) {
            synchronized (WXPay.class) {
                if (mWXPay == null) {
                    mWXPay = new WXPay();
                }
            }
        }
        return mWXPay;
    }

    /**
     * 调用微信支付
     *
     * @param context
     * @param wxPayEntity
     * @return sendReq的返回结果
     */
    public boolean startWXPay(Context context, WXPayEntity wxPayEntity, WXPayResultCallBack callBack) {
        if (wxPayEntity == null) {
            return false;
        }
        // The callback is stored before sending. A second startWXPay before onResp replaces the
        // earlier callback, which then never hears a result.
        this.wXPayResultCallBack = callBack;
        String WX_APPID = wxPayEntity.getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WX_APPID);
        PayReq request = new PayReq();
        request.appId = WX_APPID;
        request.partnerId = wxPayEntity.getPartnerId();
        request.prepayId = wxPayEntity.getPrepayId();
        request.packageValue = wxPayEntity.getPackageValue();
        request.nonceStr = wxPayEntity.getNonceStr();
        // PayReq takes the timestamp as a string, so the numeric value is converted here.
        request.timeStamp = String.valueOf(wxPayEntity.getTimeStamp());
        request.sign = wxPayEntity.getSign();
        // true means the request was handed to WeChat, not that payment succeeded. The outcome
        // arrives later through onResp.
        return api.sendReq(request);
    }

    /**
     * 处理微信支付回调后的微信支付结果
     *
     * @param errorCode 支付结果代码
     */
    public void onResp(int errorCode) {

        // The callback is taken and cleared before it is invoked, so each payment notifies at most
        // once and a repeated onResp finds nothing.
        WXPayResultCallBack callBack = wXPayResultCallBack;
        wXPayResultCallBack = null;
        if (callBack != null) {
            // Only code 0 counts as success. Any other code, negative values included, goes to
            // onFailed unchanged.
            if (errorCode == 0) {
                /**
                 * 支付成功
                 */
                callBack.onSuccess();
            } else {
                /**
                 * 微信支付失败
                 */
                callBack.onFailed(errorCode);
            }
        }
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
