/*
 * Base class for AsyncTask requests. It wraps a subclass's doHttpRequest with an optional progress
 * dialog and dispatches the result. onPreExecute shows the dialog on the UI thread. doInBackground
 * runs the subclass request on a worker thread and turns any exception into a null result.
 * onPostExecute maps null to a failure Results, passes it to the success or fail callback, and
 * dismisses the dialog. Callbacks must be set before execute, because onPostExecute reads them
 * only after the background work ends.
 */
package com.velvotro.landing.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ProgressDialogUtils;
import com.velvotro.landing.utils.ToastUtils;

import java.lang.ref.WeakReference;

public abstract class AbstractTask extends AsyncTask<Params, Integer, Results> {

    /**
     * Held weakly so a running task does not keep its context alive. getContext can therefore
     * return null once that context has been collected.
     */
    private final WeakReference<Context> context;
    private AsyncTaskFailCallback asyncTaskFailCallback;
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;
    /**
     * Controls both the dialog and the fallback toasts. With false and no callback set, a result
     * is dropped without any visible feedback.
     */
    private boolean isShowProgressDialog = true;
    private String tip = "请稍候...";

    public AbstractTask(WeakReference<Context> context) {
        super();
        this.context = context;
    }

    public AbstractTask(WeakReference<Context> context, boolean isShowProgressDialog) {
        super();
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
    }

    public AbstractTask(WeakReference<Context> context, boolean isShowProgressDialog, String tip) {
        super();
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.tip = tip;
    }

    @Override
    protected void onPreExecute() {
        if(isShowProgressDialog) {
            ProgressDialogUtils.instance(getContext()).show(tip);
        }
    }

    @Override
    protected Results doInBackground(Params... params) {
        // Stays null when doHttpRequest throws, so onPostExecute treats a thrown exception the
        // same as an implementation that returns null.
        Results results = null;
        try {
            results = doHttpRequest(params);
        } catch (Exception e) {
            LogUtils.error("error.out", "CallPhoneTask获取数据异常：" + e);
        }
        return results;
    }

    protected abstract Results doHttpRequest(Params... params);

    @Override
    protected void onPostExecute(Results results) {
        // Every outcome reaches a callback or toast as a Results object. A missing result becomes
        // a failure with a connection-error message.
        if (results == null) {
            results = new Results(false, "连接服务器错误");
        }
        if (results.isSuccess()) {
            if (asyncTaskSuccessCallback != null) {
                asyncTaskSuccessCallback.successCallback(results);
            } else {
                if(isShowProgressDialog) {
                    ToastUtils.displayTextShort(ToastUtils.SUCCESS, results.getMessage());
                }
            }
        } else {
            if (asyncTaskFailCallback != null) {
                asyncTaskFailCallback.failCallback(results);
            } else {
                if(isShowProgressDialog) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                }
            }
        }
        // The dialog is dismissed only after the callback has run, so it is still showing while
        // the callback executes.
        if(isShowProgressDialog) {
            ProgressDialogUtils.instance(getContext()).dismiss(getContext());
        }
    }

    @Override
    protected void onCancelled(Results result) {
        if(isShowProgressDialog) {
            ProgressDialogUtils.instance(getContext()).dismiss(getContext());
        }
        super.onCancelled(result);
    }

    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback asyncTaskSuccessCallback) {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }

    public void setAsyncTaskFailCallback(AsyncTaskFailCallback asyncTaskFailCallback) {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }

    public Context getContext() {
        return this.context.get();
    }
}
