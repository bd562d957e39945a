/*
 * Runs the subclass's doHttpRequest off the main thread and delivers its Results on the main
 * thread, optionally behind a progress dialog. doInBackground turns any exception into a null
 * result. onPostExecute turns a null result into a failed Results, then sends success or failure
 * to the matching callback if one is set, otherwise shows a toast. It then dismisses the dialog.
 * The context is held weakly, so the dialog is made only if the context is still reachable when
 * the task is built. Callbacks should be set before execute.
 */
package com.selmelia.jyt.tool.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ProgressDialogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.NewProgressDialog;

import java.lang.ref.WeakReference;

/**
 * 异步从网络获取数据
 *
 */
public abstract class AbstractTask extends AsyncTask<Params, Integer, Results> {
    /**
     * Runs on the background thread. It may throw, because doInBackground catches every Exception.
     */
    protected abstract Results doHttpRequest(Params... paramargs);

    //提交服务器成功回调
    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;

    //提交服务器失败回调
    private AsyncTaskFailCallback asyncTaskFailCallback;

    private WeakReference<Context> mContextWeakReference;

    private NewProgressDialog mProgressDialog;

    private boolean isShowProgressDialog;

    private String tip;

    public AbstractTask(WeakReference<Context> contextWeakReference){
        this(contextWeakReference, true);
    }

    public AbstractTask(WeakReference<Context> contextWeakReference, boolean isShowProgressDialog){
        // By default a progress dialog is shown, with the given waiting text as its message.
        this(contextWeakReference, isShowProgressDialog, "请稍候...");
    }

    public AbstractTask(WeakReference<Context> contextWeakReference, boolean isShowProgressDialog, String tip){
        this.mContextWeakReference = contextWeakReference;
        this.isShowProgressDialog = isShowProgressDialog;
        this.tip = tip;
        // The dialog is built here, once, with the tip text, and the later show and dismiss calls
        // reuse this same instance.
        if(null != getContext()) {
            mProgressDialog = ProgressDialogUtils.createDialog(getContext(), tip);
        }
    }

    @Override
    protected void onPreExecute() {
        if(isShowProgressDialog) {
            ProgressDialogUtils.show(getContext(), mProgressDialog);
        }
    }

    @Override
    protected Results doInBackground(Params... paramargs) {
        Results r = null;
        try {
            r = this.doHttpRequest(paramargs);
        } catch (Exception ex) {
            LogUtils.error("error.out", "CallPhoneTask获取数据异常：" + ex);
        }
        return r;
    }

    @Override
    protected void onPostExecute(Results results) {
        // A null result means doHttpRequest threw or returned null. It becomes a failed Results,
        // so the code below and the callbacks always get a non-null object.
        if (results == null) {
            results = new Results(false, "连接服务器错误");
        }

        if (results.isSuccess()) {
            if(null != asyncTaskSuccessCallback){
                asyncTaskSuccessCallback.successCallback(results);
            }else{
                // With no callback set, a toast with the result message appears only for tasks
                // that show a dialog. A task without a dialog and without a callback reports
                // nothing.
                if(isShowProgressDialog){
                    ToastUtils.displayTextShort(ToastUtils.SUCCESS, results.getMessage());
                }
            }
        } else {
            if(null != asyncTaskFailCallback){
                asyncTaskFailCallback.failCallback(results);
            }else{
                if(isShowProgressDialog){
                    ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                }
            }
        }

        // Dismissal comes after the callbacks, so the dialog stays up while they run.
        if(isShowProgressDialog) {
            ProgressDialogUtils.dismiss(mProgressDialog);
        }
    }

    @Override
    protected void onCancelled(Results results) {
        // onPostExecute is not called for a cancelled task, so the dialog must also be closed
        // here.
        if(isShowProgressDialog) {
            ProgressDialogUtils.dismiss(mProgressDialog);
        }
        // Subclasses that override onCancelled() are still called.
        super.onCancelled(results);
    }

    public void setAsyncTaskSuccessCallback(AsyncTaskSuccessCallback asyncTaskSuccessCallback) {
        this.asyncTaskSuccessCallback = asyncTaskSuccessCallback;
    }

    public void setAsyncTaskFailCallback(AsyncTaskFailCallback asyncTaskFailCallback) {
        this.asyncTaskFailCallback = asyncTaskFailCallback;
    }

    public Context getContext() {
        // Returns null when no reference was given or the referenced context is gone. The
        // constructor checks for this before building the dialog.
        if(null == mContextWeakReference){
            return null;
        }
        return mContextWeakReference.get();
    }
}
