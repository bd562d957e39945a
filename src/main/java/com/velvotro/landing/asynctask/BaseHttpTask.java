/*
 * Sends HTTP requests through OkHttpClientManager's asynchronous post instead of an AsyncTask,
 * with the same callback contract as AbstractTask. execute checks the URL against a blacklist,
 * shows an optional progress dialog and calls doHttpRequest. doHttpRequest checks the network,
 * unpacks the URL and parameter map from the Params array and starts doOkHttpAsyn. Failures before
 * sending are returned as a Results and dispatched at once. Otherwise the OkHttp callbacks build a
 * Results (through onResp for a response body) and pass it to onPostExecute, which posts dialog
 * dismissal and dispatch to the main thread. All setters must be called before execute.
 */
package com.velvotro.landing.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.HttpUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ProgressDialogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.okHttp.OkHttpClientManager;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.apache.commons.lang.StringUtils;

public class BaseHttpTask {
    public static final String TAG = "BaseHttpTask";

    /**
     * Request mode, passed unchanged to HttpUtils and OkHttpClientManager, which use it when
     * building parameters and sending.
     */
    public static final int LANDING = 0;
    public static final int JYT_OPEN = 1;
    public static final int JYT_OPEN_API = 2;

    private final Context context;
    private AsyncTaskFailCallback asyncTaskFailCallback;
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    private AsyncTaskDataCallback asyncTaskDataCallback;
    private boolean cancelable = true;
    private boolean isShowProgressDialog = true;
    private String tip = "请稍候...";
    private boolean needCommonParam = true;
    private int mode = LANDING;
    /**
     * When non-empty, it is passed to postAsyn and prefixed to the logged request line.
     */
    private String userAgent = ""; //默认不需要userAgent
    /**
     * The three timeouts are forwarded unchanged to postAsyn for each request.
     */
    private int connectTimeout = 30;
    private int readTimeout = 30;
    private int writeTimeout = 30;
    /**
     * Forwarded to postAsyn and written to the debug log. The default is 0.
     */
    private int requestType = 0;
    /**
     * Bound to the main looper so onPostExecute runs callbacks, toasts and dialog calls on the UI
     * thread, whichever thread OkHttp reports from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BaseHttpTask(Context context, boolean isShowProgressDialog) {
        this.context = context;
        this.mode = LANDING;
        this.isShowProgressDialog = isShowProgressDialog;
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, int mode) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mode = mode;
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, int mode, String userAgent) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mode = mode;
        this.userAgent = userAgent;
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, String tip) {
        this.context = context;
        this.mode = LANDING;
        this.isShowProgressDialog = isShowProgressDialog;
        this.tip = tip;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }


    /**
     * 通过okHttpClient请求
     *
     * @param url
     * @param params
     */
    private void doOkHttpAsyn(final String url, Map<String, Object> params) {
        // A null map is replaced so the common-parameter and cleanup steps below always have a map
        // to write into.
        if (params == null) {
            params = new HashMap<>();
        }
        // setNeedCommonParam(false) skips this step, so only the caller's parameters are sent.
        if (needCommonParam) {
            HttpUtils.addCommonParams(params, mode);
        }

        try {
            // Empty entries are removed before conversion, so they appear neither in postParams
            // nor in the logged query string.
            HttpUtils.deleteEmptyParam(params);

            Map<String, String> postParams = HttpUtils.getMultiParams(mode, params);

            String paramsStr = HttpUtils.getParams(mode, postParams);
            // reqUrl is built only for the debug log. The request itself goes to url, with
            // postParams and params passed separately to postAsyn.
            String reqUrl = url + "?" + paramsStr;
            if (!Validators.isEmpty(userAgent)) {
                reqUrl = "userAgent：" + userAgent + "，接口地址：" + reqUrl;
            }

            LogUtils.debug(TAG, "请求方式：" + requestType + "，" + reqUrl);
            OkHttpClientManager.postAsyn(mode, requestType, url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    LogUtils.error(TAG, "onError:" + e.getMessage());
                    // Transport failures (error, connection exception, timeout) are marked with
                    // setFailure(true). A reply in which the server reports failure is marked with
                    // setWork(true) in onResp, so callers can tell the two apart.
                    Results results = new Results(false, "请求错误", false);
                    results.setFailure(true);
                    onPostExecute(results);
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.debug(TAG, "okHttpResp:" + response);
                    Results results = onResp(response);
                    onPostExecute( results);
                }

                @Override
                public void onConnectException() {
                    LogUtils.error(TAG, "连接异常");
                    Results results = new Results(false, "服务器开小差了，请稍后重试", false);
                    results.setFailure(true);
                    onPostExecute(results);
                }

                @Override
                public void onTimeout(Request request) {
                    LogUtils.error(TAG, "请求超时");
                    Results results = new Results(false, "请求超时，请稍后重试", false);
                    results.setFailure(true);
                    onPostExecute(results);
                }
            }, postParams, params, userAgent, connectTimeout, readTimeout, writeTimeout);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a Results only when the request cannot be started. A null return means the request
     * was handed to OkHttp, and its outcome arrives later through onPostExecute.
     */
    private Results doHttpRequest(Params... params) {
        if (!ContextUtils.isNetworkAvailable(context)) {
            return new Results(false, "网络不可用，请检查网络设置");
        }
        Results results = null;
        try {
            // params[0] must wrap the URL as a String. An empty URL fails without any request
            // being sent.
            String httpUrl = (String) params[0].getObject();
            if (Validators.isEmpty(httpUrl)) {
                return new Results(false, "请求异常");
            }

            Map<String, Object> httpParams = new HashMap<>();
            // The optional second Params must wrap a Map<String, Object>. Without it the request
            // carries only the common parameters.
            if (params.length > 1) {
                httpParams = (Map<String, Object>) params[1].getObject();
            }

            doOkHttpAsyn(httpUrl, httpParams);
        } catch (Exception e) {
            // Any exception while unpacking, such as a wrong object type inside a Params, becomes
            // a generic failure instead of escaping from execute.
            results = new Results(false, "请求异常");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 处理网址服务器返回数据
     *
     * @param resStr
     * @return
     */
    private Results onResp(String resStr) {
        Results results;
        if (StringUtils.isEmpty(resStr)) {
            results = new Results(false, "连接服务器失败");
        } else {
            LogUtils.debug("debug.out", resStr);
            try {
                JSONObject resultJson = JSON.parseObject(resStr);
                String success = resultJson.getString("success");
                String message = JsonEntityUtils.getNotNullString(resultJson, "message");
                // Success is recognised only when "success" reads as the string "1" or "true". Any
                // other value, including a missing field, gives a failure that holds the server
                // message and the raw body.
                if ("1".equals(success) || "true".equals(success)) {
                    Object obj = resultJson.get("data");
                    // A non-empty "data" object is flattened into the top level. For example,
                    // {"success":"1","data":{"id":5}} becomes {"success":"1","id":5}. A key inside
                    // data overwrites a top-level key with the same name.
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject data = (JSONObject) obj;
                        if (data.size() > 0) {
                            resultJson.remove("data");  //先删除data的jsonObject，再把data的里的数据直接put到object中去
                            for (Map.Entry<String, Object> entry : data.entrySet()) {
                                resultJson.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    Object object = null;
                    // The data callback turns the flattened JSON into the result object. If the
                    // callback is not set, or it throws, the result is still a success with a null
                    // object.
                    if (asyncTaskDataCallback != null) {
                        try {
                            object = asyncTaskDataCallback.dataCallback(resultJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    results = new Results(true, message, object);
                } else {
                    results = new Results(false, message, resStr);
                    results.setWork(true);
                }
            } catch (Exception e) {
                LogUtils.error("error.out", e);
                e.printStackTrace();
                results = new Results(false, "服务器返回数据错误");
            }
        }
        return results;
    }

    /**
     * okHttpClient请求服务器后分发结果
     *
     * @param result
     */
    private void onPostExecute(final Results result) {
        if (result == null) {
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                // Dismissal happens before the callback here, the reverse of AbstractTask's order,
                // so the dialog is already gone when the callback runs.
                if (isShowProgressDialog) {
                    ProgressDialogUtils.instance(getContext()).dismiss(getContext());
                }
                if (result.isSuccess()) {
                    if (asyncTaskSuccessCallback != null) {
                        asyncTaskSuccessCallback.successCallback(result);
                    } else {
                        // The fallback toast needs both the dialog flag and a non-empty message.
                        // Otherwise an unhandled result is dropped.
                        if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                            ToastUtils.displayTextShort(ToastUtils.SUCCESS, result.getMessage());
                        }
                    }
                } else {
                    if (asyncTaskFailCallback != null) {
                        asyncTaskFailCallback.failCallback(result);
                    } else {
                        if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                            ToastUtils.displayTextShort(ToastUtils.ERROR, result.getMessage());
                        }
                    }
                }
            }
        });
    }

    public void execute(Params... params) {
        // Reads params[0] before any other check, so at least one Params wrapping a String is
        // required. A blacklisted URL returns without showing a dialog or firing a callback.
        String httpUrl = (String) params[0].getObject();
        if (HttpUtils.checkBlackList(httpUrl)) {
            LogUtils.debug(TAG, "url地址：" + httpUrl + "是黑名单里的接口，不请求");
            return;
        }

        if (isShowProgressDialog) {
            // cancelable is read here, so setCancelable must be called before execute to have any
            // effect.
            ProgressDialogUtils.instance(getContext()).show(tip, cancelable);
        }

        Results results = doHttpRequest(params);
        //如果results有返回值，则走onPostExecute，没有返回这不走了，等okHttpClient回调后再走
        if (results != null) {
            onPostExecute(results);
        }
    }

    public void setAsyncTaskDataCallback(AsyncTaskDataCallback asyncTaskDataCallback) {
        this.asyncTaskDataCallback = asyncTaskDataCallback;
    }

    public void setAsyncTaskFailCallback(AsyncTaskFailCallback asyncTaskFailCallback) {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }

    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback asyncTaskSuccessCallback) {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }

    public Context getContext() {
        return this.context;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setNeedCommonParam(boolean needCommonParam) {
        this.needCommonParam = needCommonParam;
    }
}
