/*
 * Requests an SMS verification code for a phone number from the website config's mp URL.
 * getSmsCode returns without sending anything, and without calling the callback, when the context
 * is null, the context is a finishing Activity, the config is null or the phone is empty.
 * Otherwise the data callback pulls "smsCode" from the response, and that string becomes the
 * result object passed to onSuccess. Failures go to onFailed unchanged.
 */
package com.velvotro.landing.helper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共方法
 */
public class CommonHelper {

    /**
     * 获取短信验证码
     *
     * @param context
     * @param websiteConfig
     * @param phone
     * @param smsType
     * @param callback
     */
    public static void getSmsCode(final Context context, final WebsiteConfig websiteConfig, final boolean showProgressDialog, final String phone, final int smsType, final CommonCallback callback) {
        // Each guard below returns silently, so a caller waiting on the callback gets neither
        // onSuccess nor onFailed in these cases.
        if (context == null) {
            return;
        }

        // A request is not started for an Activity that is already finishing, since its progress
        // dialog and callbacks would target a closing screen.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean finishing = activity.isFinishing();
            if (finishing) {
                return;
            }
        }

        if (websiteConfig == null) {
            return;
        }

        if (Validators.isEmpty(phone)) {
            return;
        }

        // Uses the two-argument constructor. showProgressDialog comes from the caller, so the
        // caller decides whether a dialog is shown.
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, showProgressDialog);

        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject dataJsonObject) throws JSONException {
                // This string is what results.getObject() returns in the success callback.
                String smsCode = JsonEntityUtils.getNotNullString(dataJsonObject, "smsCode");
                return smsCode;
            }
        });

        String url = websiteConfig.getMpUrl() + "/login/getSmsCode.htm";
        Params paramsObj = new Params(url);
        final Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("phone", phone);
        // smsType is sent unchanged as an int under "type".
        parameterMap.put("type", smsType);
        baseHttpTask.execute(paramsObj, new Params(parameterMap));
    }

}
