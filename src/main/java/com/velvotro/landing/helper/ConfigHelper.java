/*
 * Fetches general system settings from "/sys/getSysConfig.htm" on the website config's mp URL and
 * caches some of them locally. The data callback passes the response JSON through unchanged. The
 * success callback reads "fileUrl" and "conferenUrl", saves each non-empty value to preferences,
 * sets the conference domain on JytEnvConfigs and then notifies the optional callback. The
 * one-argument overload makes the same request with no callback.
 */
package com.velvotro.landing.helper;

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
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;

/**
 * 通用配置参数接口
 */
public class ConfigHelper {

    private static final String TAG = "ConfigHelper";

    /**
     * 请求通用配置参数，如上传图片地址等
     *
     * @param context
     * @param websiteConfig
     */
    public static void requestConfig(Context context, WebsiteConfig websiteConfig) {
        // With a null callback, a successful request still caches the values, and a failure is
        // only logged.
        requestConfig(context, websiteConfig, null);
    }

    /**
     * 请求通用参数，如上传图片地址等
     *
     * @param context
     * @param websiteConfig
     * @param callback
     */
    public static void requestConfig(final Context context, WebsiteConfig websiteConfig, final CommonCallback callback) {
        // No progress dialog, so the request runs without blocking the screen.
        BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);

        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The cast holds because dataCallback below returns the raw JSONObject.
                JSONObject jsonObject = (JSONObject) results.getObject();
                LogUtils.debug(TAG, "requestConfig:" + jsonObject.toJSONString());
                String fileUrl = JsonEntityUtils.getNotNullString(jsonObject, "fileUrl");

                // An empty fileUrl leaves any previously saved "static_domain" as it was.
                if (!Validators.isEmpty(fileUrl)) {
                    PreferenceModel.instance(context).saveSystemProperties("static_domain", fileUrl, Types.STRING);
                }

                String conferenUrl = JsonEntityUtils.getNotNullString(jsonObject, "conferenUrl");
                if (!Validators.isEmpty(conferenUrl)) {
                    // Unlike fileUrl, this value is stored with putString rather than
                    // saveSystemProperties.
                    PreferenceModel.instance(context).putString("conference_domain", conferenUrl);
                }
                // This runs even when conferenUrl is empty. A response without it leaves the saved
                // "conference_domain" unchanged but sets the in-memory domain to the value as
                // read.
                JytEnvConfigs.getInstance().setConferenceDomain(conferenUrl);
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, "请求通用参数失败");
                if (callback != null) {
                    callback.onFailed(results);
                }
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject dataJsonObject) throws JSONException {
                // Returning the whole object lets the success callback pick out whichever fields
                // it needs.
                return dataJsonObject;
            }
        });

        String url = websiteConfig.getMpUrl() + "/sys/getSysConfig.htm";
        Params paramsObj = new Params(url);
        // This endpoint takes no parameter map, so only the URL params are passed.
        baseHttpTask.execute(paramsObj);


    }


}
