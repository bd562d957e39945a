/*
 * Fetches the WeChat app id and secret from the server with a BaseHttpTask and stores both in
 * system preferences. On success, requestWxConfig scans the response's configList for entries
 * coded "appId" and "appSecret". If both are found, it hands the app id to
 * WXResultCallBack.onSuccess and then saves both values. A missing value or a failed request both
 * lead to onFail and an error toast. The data callback passes the response JSON through unchanged.
 */
package com.velvotro.landing.helper;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

/**
 * 获取微信AppID和AppSecret
 */
public class WXHelp {

    /**
     * 获取微信重要参数
     *
     * @param context
     * @param url
     * @param callBack
     */
    public static void requestWxConfig(final Context context, String url, final PreferenceModel preferenceModel, final WXResultCallBack callBack) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The cast assumes the result object is the JSONObject that the data callback
                // below returns.
                JSONObject json = (JSONObject) results.getObject();
                // 响应中含有appSecret，不记录内容
                LogUtils.debug("WXHelp", "requestWxConfig");
                String appId = null;
                String appSecret = null;
                // Entries are code/value pairs. The list
                // [{"code":"appId","value":"w1"},{"code":"appSecret","value":"s1"}] gives appId
                // "w1" and appSecret "s1". Other codes are ignored, and a repeated code keeps its
                // last value.
                JSONArray jsonArray = json.getJSONArray("configList");
                if (!Validators.isEmpty(jsonArray) && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        String code = JsonEntityUtils.getNotNullString(obj, "code");
                        if (code.equals("appId")) {
                            appId = JsonEntityUtils.getNotNullString(obj, "value");
                        } else if (code.equals("appSecret")) {
                            appSecret = JsonEntityUtils.getNotNullString(obj, "value");
                        }
                    }
                }
                // Both values must be non-empty, and if either is missing nothing is saved and the
                // request counts as failed.
                if (!Validators.isEmpty(appId) && !Validators.isEmpty(appSecret)) {
                    if (null != callBack) {
                        // The callback gets only the app id. The secret is written to preferences
                        // after the callback returns.
                        callBack.onSuccess(appId);
                    }
                    preferenceModel.saveSystemProperties("wx_login_app_id", appId, Types.STRING);
                    preferenceModel.saveSystemProperties("wx_login_secret_id", appSecret, Types.STRING);
                } else {
                    if (null != callBack) {
                        callBack.onFail();
                    }
                    LogUtils.debug("WXHelp", "请求微信重要参数失败");
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "请求微信参数失败");
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // A transport or server failure is handled exactly like a response that lacks the
                // two values.
                if (null != callBack) {
                    callBack.onFail();
                }
                LogUtils.debug("WXHelp", "请求微信重要参数失败");
                ToastUtils.displayTextShort(ToastUtils.ERROR, "请求微信参数失败");
            }
        }); // 失败
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject results) throws JSONException {
                // The response JSON is returned as is, so the success callback parses configList
                // itself.
                return results;
            }
        });

        // The path is appended to the url argument, so the caller passes only the base: base "X"
        // becomes "X/login/getWeiXinConfig.htm".
        url += "/login/getWeiXinConfig.htm";
        baseHttpTask.execute(new Params(url));
    }

    public interface WXResultCallBack {
        /**
         * 成功
         */
        void onSuccess(String appId);

        /**
         * 失败
         */
        void onFail();
    }
}
