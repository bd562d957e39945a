/*
 * Places package orders with the server and drives the WeChat Pay and Alipay payment flows,
 * reporting each outcome through a CommonCallback. uniformOrder posts the price (in hundredths),
 * fee type, pay mode and ids to the pre-order endpoint and hands the raw JSON back unchanged.
 * startWxPay reads the WeChat app id from stored preferences, or requests it first when that id is
 * empty, and then wxPay builds the payment entity and starts payment. startAlipay runs the
 * blocking Alipay call inside ThreadUtils.schedule and returns every outcome through the given
 * Handler.
 */
package com.velvotro.landing.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.WXPayEntity;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.ThreadUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.util.HashMap;
import java.util.Map;

/**
 * 套餐下单与支付
 */
public class MyComboHelper {

    public static final String ZWCP = "zwcp";
    public static final String PAKQ = "pakq";
    public static final String OCR = "ocr";
    public static final String CJFX = "cjfx";

    /**
     * 统一下单
     */
    public static void uniformOrder(final Context context, LoginedUser user, boolean isPost, final boolean isPay
            , double price, int feeTradeType, int payMode, long priceId, long serviceId, long studentId
            , final CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (user == null) {
            return;
        }

        BaseHttpTask task = new BaseHttpTask(context, isPost);
        // Connect, read and write timeouts are all raised to 30 for this request, in whatever unit
        // BaseHttpTask uses.
        task.setConnectTimeout(30);
        task.setReadTimeout(30);
        task.setWriteTimeout(30);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });
        // No parsing is done here: the response JSON is passed through unchanged as the task's
        // data.
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });

        StringBuilder sbr = new StringBuilder();
        sbr.append(user.getWebsiteConfig().getMpUrl());
        sbr.append("/landingPay/preOrder.htm");

        Map<String, Object> paramsMap = new HashMap<>();
        // The price is sent as a whole number of hundredths, stored as a double. For example,
        // 19.99 * 100 evaluates to 1998.9999999999998, and Math.round turns it into 1999, giving
        // 1999.0.
        paramsMap.put("cash", (double) Math.round(price * 100));
        paramsMap.put("feeTradeType", feeTradeType);
        paramsMap.put("payMode", payMode);
        paramsMap.put("priceId", priceId);
        paramsMap.put("serviceId", serviceId);
        // studentId is included only when isPay is true.
        if (isPay) {
            paramsMap.put("studentId", studentId);
        }

        task.execute(new Params(sbr.toString()), new Params(paramsMap));
    }

    /**
     * 发起微信支付
     */
    private static void startWxPay(final Context context, LoginedUser user, final String prepayid, final long timestamp
            , final String sign, final String noncestr, final CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (user == null) {
            return;
        }

        final PreferenceModel preferenceModel = PreferenceModel.instance(AppApplication.getContext());
        // When no app id is stored, requestWxConfig is called first and payment continues with the
        // id it returns; if that request fails, onFailed(null) is called.
        String appId = (String) preferenceModel.getSystemProperties("wx_login_app_id", "", Types.STRING);

        if (Validators.isEmpty(appId)) {
            WXHelp.requestWxConfig(context, user.getWebsiteConfig().getMpUrl(), preferenceModel, new WXHelp.WXResultCallBack() {
                @Override
                public void onSuccess(String wxAppId) {
                    wxPay(context, wxAppId, prepayid, noncestr, timestamp, sign, callback);
                }

                @Override
                public void onFail() {
                    if (callback != null) {
                        callback.onFailed(null);
                    }
                }
            });
        } else {
            wxPay(context, appId, prepayid, noncestr, timestamp, sign, callback);
        }
    }

    private static void wxPay(Context context, String appId, String prepayid, String noncestr
            , long timestamp, String sign, final CommonCallback callback) {
        final WXPayEntity wxPayEntity = new WXPayEntity();
        wxPayEntity.setAppId(appId);
        // The partner id comes from the area package config, and the package value is the fixed
        // string WeChat Pay expects.
        wxPayEntity.setPartnerId(AreaPackageConfig.getWxMerchantId(context));
        wxPayEntity.setPrepayId(prepayid);
        wxPayEntity.setPackageValue("Sign=WXPay"); // 固定值
        wxPayEntity.setNonceStr(noncestr);
        wxPayEntity.setTimeStamp(timestamp);
        wxPayEntity.setSign(sign);

        // A failure reported after launch comes back with success true and the WeChat code as the
        // object. A launch that never started comes back with success false, so callers can tell
        // the two apart.
        boolean result = WXPay.getInstance().startWXPay(context, wxPayEntity, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                // 支付成功
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                // 支付失败
                if (callback != null) {
                    Results results = new Results();
                    results.setSuccess(true);
                    results.setObject(code);
                    callback.onFailed(results);
                }
            }
        });

        if (!result) {
            if (callback != null) {
                Results results = new Results();
                results.setSuccess(false);
                callback.onFailed(results);
            }
        }
    }

    /**
     * PayTask needs an Activity, so context must be one; the blocking payV2 call runs inside
     * ThreadUtils.schedule.
     */
    private static void startAlipay(final Context context, final String orderInfo, final CommonCallback callback, final Handler handler) {
        if (context == null) {
            return;
        }

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // If callback or handler is null, the payment still runs but its outcome is
                // dropped.
                if (callback == null || handler == null) {
                    return;
                }

                if (result != null && !result.isEmpty()) {
                    final String resultStatus = result.get("resultStatus");

                    // Only resultStatus "9000" passes this first check; on any other status, the
                    // failure carries that status as both the message suffix and the object.
                    if (resultStatus == null || !"9000".equals(resultStatus)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Results results = new Results();
                                results.setMessage("支付宝支付失败resultStatus：" + resultStatus);
                                results.setObject(resultStatus);
                                callback.onFailed(results);
                            }
                        });
                        return;
                    }

                    String resultData = result.get("result");

                    if (Validators.isEmpty(resultData)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(null);
                            }
                        });
                        return;
                    }

                    // The second check parses the "result" string and requires
                    // alipay_trade_app_pay_response.code to equal "10000". Both checks must pass
                    // before onSuccess is posted.
                    JSONObject resultJson = JSON.parseObject(resultData);
                    JSONObject responseJSON = resultJson.getJSONObject("alipay_trade_app_pay_response");
                    String code = JsonEntityUtils.getNotNullString(responseJSON, "code");

                    if (code == null || !"10000".equals(code)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed(null);
                            }
                        });
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null);
                        }
                    });
                } else {
                    // An empty or null result map from payV2 is reported as onFailed(null).
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(null);
                        }
                    });
                }
            }
        });
    }
}
