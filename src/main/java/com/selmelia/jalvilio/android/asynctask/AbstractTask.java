/*
 * Base for background tasks built on Android's AsyncTask. A subclass supplies doHttpRequest, which
 * runs off the UI thread. This class shows an optional progress dialog before that call and turns
 * a thrown exception or a null into a failed Results. Afterwards it routes the outcome to the
 * success or fail callback, which must be set before the task finishes. When no matching callback
 * is set, the message is toasted, but only if the dialog is enabled.
 */
package com.selmelia.jalvilio.android.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

public abstract class AbstractTask extends AsyncTask<Params, Integer, Results> {

    private final Context context;

    private AsyncTaskSuccessCallback asyncTaskSuccessCallback;

    private AsyncTaskFailCallback asyncTaskFailCallback;

    /**
     * Also gates the fallback toasts in onPostExecute, so a task created with false stays silent
     * when no callback is set.
     */
    private boolean isShowProgressDialog = true;

    private String tip = "请稍候...";

    public AbstractTask(Context context) {
        this.context = context;
    }

    public AbstractTask(Context context, boolean isShowProgressDialog) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
    }

    public AbstractTask(Context context, boolean isShowProgressDialog, String tip) {
        this.context = context;
        this.isShowProgressDialog = isShowProgressDialog;
        this.tip = tip;
    }

    @Override
    protected void onPreExecute() {
        if (isShowProgressDialog) {
            ProgressDialogUtils.instance(getContext()).show(tip);
        }
    }

    @Override
    protected Results doInBackground(Params... params) {
        Results result;

        try {
            result = doHttpRequest(params);
        } catch (Exception e) {
            LogUtils.error("error.out", "CallPhoneTask获取数据异常：" + e);

            return null;
        }

        return result;
    }

    protected abstract Results doHttpRequest(Params... params);

    @Override
    protected void onPostExecute(Results result) {
        // A null, from an exception or from a subclass returning null, becomes a failed Results,
        // so the branches below never see null.
        result = (null == result) ? new Results(false, "连接服务器错误") : result;

        if (result.isSuccess()) {
            if (null != asyncTaskSuccessCallback) {
                asyncTaskSuccessCallback.successCallback(result);
            } else {
                if (isShowProgressDialog) {
                    ToastUtils.displayTextShort(getContext(), result.getMessage());
                }
            }
        } else {
            if (null != asyncTaskFailCallback) {
                asyncTaskFailCallback.failCallback(result);
            } else {
                if (isShowProgressDialog) {
                    ToastUtils.displayTextShort(getContext(), result.getMessage());
                }
            }
        }

        // Dismissed only after the callback has run, so the dialog stays up while the callback
        // works.
        if (isShowProgressDialog) {
            ProgressDialogUtils.instance(getContext()).dismiss(getContext());
        }
    }

    @Override
    protected void onCancelled(Results result) {
        // Cancellation skips onPostExecute, so the dialog is dismissed here too, and no callback
        // is invoked.
        if (isShowProgressDialog) {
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
        return context;
    }

}
