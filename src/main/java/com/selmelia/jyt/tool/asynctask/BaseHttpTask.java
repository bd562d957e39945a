/*
 * Runs one HTTP request through OkHttpClientManager and turns the outcome into a Results that goes
 * to caller-set callbacks. execute shows the progress dialog. doHttpRequest unpacks the Params
 * array and checks the network. doOkHttpAsyn builds the parameter map and starts the asynchronous
 * call, and each OkHttp callback builds a Results that onPostExecute routes. Only a 200 response
 * body reaches onResp, which parses the JSON envelope and lets the data callback convert it.
 * Dialog and toast work is posted to the main looper, and callbacks run on the delivering thread
 * only when the third Params entry is true.
 */
package com.selmelia.jyt.tool.asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.HttpUtils;
import com.selmelia.jyt.tool.utils.JsonUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ProgressDialogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.okHttp.OkHttpClientManager;
import com.selmelia.jyt.tool.view.NewProgressDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.apache.commons.lang.StringUtils;

public class BaseHttpTask{
    public static final String TAG = "BaseHttpTask";

    /**
     * Mode values are passed on to HttpUtils and OkHttpClientManager; inside this class only
     * JYT_OPEN changes behaviour, by keeping the data object nested in onResp.
     */
    public static final int LANDING = 0;
    public static final int JYT_OPEN = 1;
    public static final int JYT_OPEN_API = 2;

    private final Context context;
    private final NewProgressDialog mProgressDialog;
    /**
     * Bound to the main looper, so every post made through it runs on the UI thread, whichever
     * thread posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    private AsyncTaskFailCallback asyncTaskFailCallback;
    private AsyncTaskDataCallback asyncTaskDataCallback;

    /**
     * 设置取消按钮事件
     **/
    private boolean cancelable = true;

    /**
     * 使用一个默认的progressDialog
     **/
    private boolean isShowProgressDialog = true;
    /**
     * Field initialisers run before constructor bodies, so the dialog built in the four-argument
     * constructor starts with this default title; only the tip constructor retitles it afterwards.
     */
    private String tip = "请稍候...";
    /**
     * 请求接口是否需要公共参数，默认是需要
     **/
    private boolean needCommonParam = true;
    private int mode = LANDING;
    private String userAgent = "";

    /**
     * Merged after the common parameters, so a key present in both ends up with this map's value.
     */
    private Map<String, Object> otherParam;

    /**
     * The three timeouts are passed unchanged to postAsyn on each request.
     */
    private int connectTimeout = 30;
    private int readTimeout = 30;
    private int writeTimeout = 30;

    /**
     * 请求方法
     **/
    private int requestType = 0;

    public BaseHttpTask(Context context, boolean isShowProgressDialog) {
        this(context, isShowProgressDialog, LANDING, "");
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, int mode) {
        this(context, isShowProgressDialog, mode, "");
    }

    public BaseHttpTask(Context context, boolean isShowProgressDialog, int mode,
                        String userAgent) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.mode = mode;
        this.userAgent = userAgent;

        // The dialog is created even when isShowProgressDialog is false, using the cancelable
        // value current at construction, which is always the default true here; setCancelable
        // updates it later.
        mProgressDialog = ProgressDialogUtils.createDialog(context, tip, cancelable);
    }

    /**
     * Delegates with mode LANDING and an empty user agent, then retitles the dialog that was
     * already built with the default tip.
     */
    public BaseHttpTask(Context context, boolean isShowProgressDialog, String tip) {
        this(context, isShowProgressDialog);
        this.tip = tip;
        if (mProgressDialog != null) {
            mProgressDialog.setTitle(tip);
        }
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

    public void setOtherParam(Map<String, Object> otherParam) {
        this.otherParam = otherParam;
    }

    /**
     * okHttp 异步请求
     *
     * @param url
     * @param params
     */
    private void doOkHttpAsyn(final String url, Map<String, Object> params, final boolean isNewThread) {
        // The caller's map is modified in place: common parameters and otherParam are added to it
        // and empty entries are removed, so a fresh map is made when none is given.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if (needCommonParam) {
            // 添加公共参数
            HttpUtils.addCommonParams(params, mode);
        }
        if (null != otherParam) {
            params.putAll(otherParam);
        }
        try {
            // Runs after both merges, so it also sees the entries that came from the common
            // parameters and from otherParam.
            HttpUtils.deleteEmptyParam(params);
            Map multiParams = HttpUtils.getMultiParams(mode, params);

            // Built only for the debug log below; the request itself goes to the bare url together
            // with the parameter maps.
            String apiUrlString = url + "?" + HttpUtils.getParams(mode, multiParams);

            LogUtils.debug(TAG, "请求方式：" + requestType + "，" + (Validators.isEmpty(userAgent) ? "" : "userAgent：" + userAgent + "，接口地址：") + apiUrlString);

            // postAsyn returns before any response. Each override below builds a Results and hands
            // it to onPostExecute with the same isNewThread flag, and the last argument passes the
            // negated flag to the client manager.
            OkHttpClientManager.postAsyn(mode, requestType, url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    e.printStackTrace();

                    LogUtils.error(TAG, "onError:" + e.toString());
                    Results results = new Results(false, e.getMessage());
                    BaseHttpTask.this.onPostExecute(results, isNewThread);
                }

                @Override
                public void onConnectException() {
                    LogUtils.error(TAG, "连接异常");
                    Results results = new Results(false, "服务器开小差了，请稍后重试");
                    results.setConnectException(true);
                    BaseHttpTask.this.onPostExecute(results, isNewThread);
                }

                @Override
                public void onTimeout(Request request) {
                    LogUtils.error(TAG, "请求超时");
                    Results results = new Results(false, "请求超时，请稍后重试");
                    results.setTimeout(true);
                    BaseHttpTask.this.onPostExecute(results, isNewThread);
                }

                @Override
                public void onResponse(final String okHttpResp, int responseCode, String message) {

                    LogUtils.debug(TAG, "okHttpResp：" + okHttpResp + "，responseCode：" + responseCode + "，message：" + message);

                    Results results;
                    // Only exactly 200 is parsed; any other code, such as 201 or 500, becomes a
                    // failure carrying the HTTP message and that code.
                    boolean isResponseSuccess = responseCode == HttpURLConnection.HTTP_OK;

                    if (isResponseSuccess) {
                        results = BaseHttpTask.this.onResp(okHttpResp);
                    } else {
                        results = new Results(false, message);
                        results.setResponseCode(responseCode);
                    }

                    BaseHttpTask.this.onPostExecute(results, isNewThread);
                }
            }, multiParams, params, userAgent, connectTimeout, readTimeout, writeTimeout, !isNewThread);
        } catch (Exception e) {
            // Reached when removing empty entries, building the parameter maps or starting the
            // call throws; the failure then goes through onPostExecute like a network error.
            e.printStackTrace();
            LogUtils.error(TAG, "请求接口报错捕捉异常：" + e.toString());
            Results results = new Results(false, e.getMessage());
            onPostExecute(results, isNewThread);
        }
    }

    /**
     * 异步执行任务
     *
     * @param params
     * @return
     */
    private Results doHttpRequest(Params... params) {
        // Stays null once the request is handed off, so execute's onPostExecute call returns at
        // once and the real outcome arrives later from the OkHttp callbacks; only early failures
        // return a non-null Results.
        Results results = null;

        boolean connected = ContextUtils.isNetworkAvailable(context);
        if (!connected) {
            return new Results(false, "网络不可用，请检查网络设置");
        }

        try {
            // params[0] must hold the URL string; an empty Params array or a non-string value
            // throws and is caught below as a generic request error.
            String requestAddress = (String) params[0].getObject();

            if (Validators.isEmpty(requestAddress)) {
                return new Results(false, "请求异常");
            }

            // The optional second and third entries are the parameter map and the isNewThread
            // flag, defaulting to an empty map and false.
            Map<String, Object> urlParams = new HashMap<>();
            if (params.length > 1) {
                urlParams = (Map<String, Object>) params[1].getObject();
            }

            boolean isNewThread = false;
            if (params.length > 2) {
                isNewThread = (boolean) params[2].getObject();
            }

            doOkHttpAsyn(requestAddress, urlParams, isNewThread);
        } catch (Exception e) {
            results = new Results(false, "请求异常");
            e.printStackTrace();
        }
        return results;
    }

    private Results onResp(String responseBody) {
        Results results;
        // 返回数据为空
        if (StringUtils.isEmpty(responseBody)) {
            results = new Results(false, "连接服务器失败");
        } else {
            LogUtils.debug("debug.out", responseBody);

            try {
                JSONObject jo = JSON.parseObject(responseBody);

                // success is read as a string, so both "1" and true count as success; a missing
                // field, "0" or false falls to the failure branch.
                String success = jo.getString("success");
                String message = JsonUtils.getNotNullString(jo, "message");
                if ("1".equals(success) || "true".equals(success)) {
                    // Outside JYT_OPEN, a non-empty data object is flattened into the top level
                    // and its keys overwrite equal ones: {"success":"1","data":{"id":5}} becomes
                    // {"success":"1","id":5}. message was read beforehand, so a data.message does
                    // not change it.
                    if (mode != JYT_OPEN) {
                        Object data = jo.get("data");
                        if (data != null && data instanceof JSONObject) {
                            JSONObject joData = (JSONObject) data;
                            if (joData.size() > 0) {
                                jo.remove("data");
                                for (Map.Entry<String, Object> entry : joData.entrySet()) {
                                    jo.put(entry.getKey(), entry.getValue());
                                }
                            }
                        }
                    }
                    // Without a data callback, or when it throws, the success Results carries a
                    // null object.
                    Object objectData = null;
                    if (asyncTaskDataCallback != null) {
                        try {
                            objectData = asyncTaskDataCallback.dataCallback(jo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    results = new Results(true, message, objectData);
                } else {
                    // A well-formed business failure keeps the raw body as its object and is
                    // marked with setWork(true), unlike transport and parse errors.
                    results = new Results(false, message, responseBody);
                    results.setWork(true);
                }
            } catch (Exception e) {
                // Any parse or read failure, for example a body that is not valid JSON, becomes a
                // generic server-data error.
                LogUtils.error("error.out", e);
                e.printStackTrace();
                results = new Results(false, "服务器返回数据错误");
            }
        }

        return results;
    }

    private void onPostExecute(final Results result, final boolean isNewThread) {
        // A null Results means there is nothing to report yet, as when execute has just handed off
        // to the asynchronous call.
        if (result == null) {
            return;
        }

        LogUtils.debug(TAG, "onPostExecute; ThreadName:" + Thread.currentThread().getName());
        // Dismissal always goes through the main-thread handler, whichever thread calls this.
        if (isShowProgressDialog) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ProgressDialogUtils.dismiss(mProgressDialog);
                }
            });
        }

        if (result.isSuccess()) {
            if (asyncTaskSuccessCallback != null) {
                // With isNewThread true the callback runs on the thread that delivered the result;
                // otherwise it is posted to the main thread.
                if (isNewThread) {
                    asyncTaskSuccessCallback.successCallback(result);
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            asyncTaskSuccessCallback.successCallback(result);
                        }
                    });
                }
            } else if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                // With no success callback, a non-empty message is toasted only when the dialog is
                // enabled, so tasks without a dialog show nothing.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.displayTextShort(ToastUtils.SUCCESS, result.getMessage());
                    }
                });
            }
        } else {
            if (asyncTaskFailCallback != null) {
                if (isNewThread) {
                    asyncTaskFailCallback.failCallback(result);
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            asyncTaskFailCallback.failCallback(result);
                        }
                    });
                }
            } else if (isShowProgressDialog && !Validators.isEmpty(result.getMessage())) {
                // Failures follow the same rule: without a fail callback, an error toast appears
                // only when the dialog is enabled and the message is non-empty.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, result.getMessage());
                    }
                });
            }
        }
    }


    /**
     * The dialog show is posted before the request starts. params follow the layout doHttpRequest
     * reads: the URL, then an optional map, then an optional Boolean.
     */
    public void execute(Params... params) {
        if (isShowProgressDialog) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ProgressDialogUtils.show(getContext(), mProgressDialog);
                }
            });
        }

        Results results = doHttpRequest(params);

        // Read again for the early-failure Results that doHttpRequest returns; unlike there, a
        // non-Boolean value here is not caught.
        boolean isNewThread = false;
        if (params.length > 2) {
            isNewThread = (boolean) params[2].getObject();
        }

        onPostExecute(results, isNewThread);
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
        return context;
    }


    /**
     * Also pushed to the existing dialog, because the constructor already built it with the
     * earlier value.
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    /**
     * When false, doOkHttpAsyn sends only the caller's map plus otherParam.
     */
    public void setNeedCommonParam(boolean needCommonParam) {
        this.needCommonParam = needCommonParam;
    }

}
