/*
 * Runs an HTTP POST without AsyncTask. execute shows an optional progress dialog, and
 * doHttpRequest assembles parameters from the Params array. It hands the request to
 * OkHttpClientManager, in some cases only after a forbidden-word check on a scheduled thread.
 * onResp parses the response into a Results, and onPostExecute posts to the main thread to call
 * the success or fail callback (or toast) and dismiss the dialog. The OA flag switches both the
 * request encoding and the response fields that are read.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.RemoteCallUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.okHttp.OkHttpClientManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import org.apache.commons.lang.StringUtils;

public class BaseHttpTask<T> {
    private static final String TAG = BaseHttpTask.class.getSimpleName();
    private final Context context;
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    private AsyncTaskFailCallback asyncTaskFailCallback;
    private AsyncTaskDataCallback asyncTaskDataCallback;
    /**
     * Bound to the main looper, so results that arrive on other threads reach callbacks and toasts
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean cancelable = true;
    private boolean isShowProgressDialog = true;
    private String tip = "请稍候...";
    /**
     * When true, HttpUtils.addCommonParams adds its shared fields to each request before it is
     * sent.
     */
    private boolean needCommonParam = true;
    private boolean isOaOffice = false;

    public BaseHttpTask(Context context, boolean isShowProgressDialog) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, String tip) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.tip = tip;
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, boolean isOaOffice) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.isOaOffice = isOaOffice;
    }

    /**
     * Alters the map it is given: common params are added and keys with empty values are removed
     * before sending.
     */
    private void doOkHttpAsyn(final String httpUrl, Map<String, String> params) {
        if (needCommonParam) {
            HttpUtils.addCommonParams(params);
        }

        try {
            // the session ticket is kept out of the logged request
            Map<String, String> logParams = new HashMap<String, String>(params);
            logParams.remove("ticket");
            String paramStr = getParams(logParams);
            String url = httpUrl + "?" + paramStr;
            LogUtils.debug(TAG, url);
            // Keys with empty values are collected first and removed after the loop, because
            // removing while iterating entrySet would throw ConcurrentModificationException.
            Set<String> set = new HashSet<String>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (Validators.isEmpty(entry.getValue())) {
                    set.add(entry.getKey());
                }
            }
            for (String key : set) {
                params.remove(key);
                logParams.remove(key);
            }
            // OA requests replace every field with one remoteParam entry holding the encoded JSON
            // {"params": {...}}. The logged URL is built from the ticket-free copy.
            if (isOaOffice) {
                params = dealWithOAParams(params);
                String url2 = httpUrl + "?" + getParams(dealWithOAParams(logParams));
                LogUtils.debug(TAG, "OA办公   " + url2);
            }

            OkHttpClientManager.postAsyn(httpUrl, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    LogUtils.error(TAG, "onError:" + e.getMessage());
                    Results results = new Results(false, "请求错误", false);
                    results.setFailure(true);
                    onPostExecute(results);
                }

                @Override
                public void onResponse(String response) {
                    // OA responses are decoded before JSON parsing.
                    if (isOaOffice) {
                        response = RemoteCallUtils.decode(response);
                    }
                    LogUtils.debug(TAG, "okHttpResp:" + response);
                    Results results = onResp(response);
                    onPostExecute(results);
                }
            }, params);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private Results doHttpRequest(final Params... params) {
        if (!ContextUtils.hasNetwork(context)) {
            return new Results(false, "网络不可用，请检查网络设置");
        }

        Results result = null;
        try {
            String ticket = (String) params[0].getObject();
            final String httpUrl = (String) params[1].getObject();

            if (Validators.isEmpty(httpUrl)) {
                return new Results(false, "请求异常");
            }

            Map<String, String> parameterMap;
            // Without a third Params a fresh map is used, so only the ticket and the common params
            // are sent.
            if (params.length > 2) {
                parameterMap = (Map<String, String>) params[2].getObject();
            } else {
                parameterMap = new HashMap<String, String>();
            }

            if (!Validators.isEmpty(ticket)) {
                parameterMap.put("ticket", ticket);
            }

            // When needForbidden is "true", the words field is checked first on a ThreadUtils
            // thread. Only a successful check sends the request. Otherwise a failed Results is
            // posted, with a fixed message for forbidden text or the checker's own message.
            if ("true".equals(parameterMap.get("needForbidden"))) {
                final String words = parameterMap.get("words");
                final Map<String, String> finalParamsMap = parameterMap;
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        LoginedUser loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
                        Results checkResult = ForbiddenWordsHttpUtils.queryForbiddenWords(context,
                                loginedUser, words);
                        if (checkResult.isSuccess()) {
                            doOkHttpAsyn(httpUrl, finalParamsMap);
                        } else {
                            Results results;
                            if (checkResult.isForbidden()) {
                                results = new Results(false, "文字中含有敏感词，不能发送");
                            } else {
                                results = new Results(false, checkResult.getMessage());
                            }
                            onPostExecute(results);
                        }
                    }
                });
            } else {
                doOkHttpAsyn(httpUrl, parameterMap);
            }
        } catch (Exception e) {
            // Exceptions here, such as a wrong cast or fewer than two Params, become a failed
            // result that execute passes to onPostExecute.
            result = new Results(false, "请求异常");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * An empty body, or one that is not JSON, yields a failed result. The success flag is read
     * from result_status for OA and from success otherwise, and only "1" or "true" count as
     * success.
     */
    private Results onResp(String responseStr) {
        Results result;
        if (StringUtils.isEmpty(responseStr)) {
            result = new Results(false, "连接服务器失败");
        } else {
            LogUtils.debug("debug.out", responseStr);
            try {
                JSONObject resultJson = JSON.parseObject(responseStr);

                String success = "";
                if (isOaOffice) {
                    success = resultJson.getString("result_status");
                } else {
                    success = resultJson.getString("success");
                }
                if ("1".equals(success) || "true".equals(success)) {
                    Object dataObject = null;
                    if (null != asyncTaskDataCallback) {
                        try {
                            // A throwing data callback is swallowed, so the data stays null while
                            // the result is still a success.
                            dataObject = asyncTaskDataCallback.dataCallback(resultJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result = new Results(true, resultJson.getString("message"), dataObject);
                } else {
                    /* 也有提示信息 */
                    String msg = "";
                    if (isOaOffice) {
                        msg = resultJson.containsKey("result_str") ? resultJson
                                .getString("result_str") : "";
                    } else {
                        msg = resultJson.containsKey("message") ? resultJson.getString("message")
                                : "";
                    }
                    // Server-reported failures keep the raw body as data and are flagged with
                    // setWork(true), unlike the empty-body and parse-error results.
                    result = new Results(false, msg, responseStr);
                    result.setWork(true);
                }
            } catch (JSONException e) {
                LogUtils.error("error.out", e);
                e.printStackTrace();
                result = new Results(false, "服务器返回数据错误");
            }
        }
        return result;
    }

    private void onPostExecute(final Results result) {
        // Null means the result will arrive asynchronously, so nothing is delivered or dismissed
        // here.
        if (null == result) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    if (null != asyncTaskSuccessCallback) {
                        asyncTaskSuccessCallback.successCallback(result);
                    } else {
                        // With no callback, a message is toasted only when dialogs are enabled and
                        // the message is not empty.
                        if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                            ToastUtils.displayTextShort(getContext(), result.getMessage());
                        }
                    }
                } else {
                    if (null != asyncTaskFailCallback) {
                        asyncTaskFailCallback.failCallback(result);
                    } else {
                        if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                            ToastUtils.displayTextShort(getContext(), result.getMessage());
                        }
                    }
                }

                if (isShowProgressDialog) {
                    ProgressDialogUtils.instance(getContext()).dismiss(getContext());
                }
            }
        });
    }

    /**
     * The dialog is shown before the request starts. For requests that are sent, it is dismissed
     * when the asynchronous result is delivered.
     */
    public void execute(Params... params) {
        if (isShowProgressDialog) {
            ProgressDialogUtils.instance(getContext()).show(tip, cancelable);
        }

        Results result = doHttpRequest(params);
        onPostExecute(result);
    }

    public void setAsyncTaskDataCallback(AsyncTaskDataCallback<T> asyncTaskDataCallback) {
        this.asyncTaskDataCallback = asyncTaskDataCallback;
    }

    public void setAsyncTaskFailCallback(AsyncTaskFailCallback<T> asyncTaskFailCallback) {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }

    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback<T> asyncTaskSuccessCallback) {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }

    public Context getContext() {
        return context;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setNeedCommonParam(boolean needCommonParam) {
        this.needCommonParam = needCommonParam;
    }

    /**
     * Encodes non-empty values as UTF-8, joins the key=value pairs with '&' and drops the trailing
     * '&', so {a="x y", b=""} gives "a=x+y".
     */
    private String getParams(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder urlParams = new StringBuilder();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (!Validators.isEmpty(value)) {
                urlParams.append(key);
                urlParams.append("=");
                urlParams.append(URLEncoder.encode(value, "UTF-8"));
                urlParams.append("&");
            }
        }

        if (urlParams.length() > 0) {
            urlParams.deleteCharAt(urlParams.length() - 1);
        }
        return urlParams.toString();
    }

    private Map<String, String> dealWithOAParams(Map<String, String> map) {
        String remoteParam = getOARequestJson(map);
        Map<String, String> oaMap = new HashMap<String, String>();
        oaMap.put("remoteParam", remoteParam);
        return oaMap;
    }

    /**
     * Wraps the map as {"params": map} and passes the JSON text through RemoteCallUtils.encode.
     */
    public static String getOARequestJson(Map<String, String> map) {
        JSONObject json = (JSONObject) JSONObject.toJSON(map);
        JSONObject remoteparams = new JSONObject();
        remoteparams.put("params", json);
        return RemoteCallUtils.encode(remoteparams.toString());
    }

    public void setOaOffice(boolean isOaOffice) {
        this.isOaOffice = isOaOffice;
    }
}
