/*
 * Shows a non-cancellable dialog that downloads a file from a URL to a local path, with a progress
 * bar tracking it. show builds the dialog through Builder, whose create inflates the layout and
 * immediately starts a DownLoadDocTask, so the download starts before the dialog is visible. The
 * task's success and failure callbacks dismiss the dialog and forward to the caller's
 * DownloadCallback. The cancel button cancels the task, deletes the file at savePath and dismisses
 * the dialog; the button itself calls neither callback.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.asynctask.DownLoadDocTask;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;

import java.lang.ref.WeakReference;

public class ProgressBarDialogUtils extends AlertDialogUtils {

    /**
     * Same as the titled overload with an empty title, which leaves the layout's own title text.
     */
    public static void show(Activity context, String netUrl, String savePath, final DownloadCallback downloadCallback) {

        show(context, "", netUrl, savePath, downloadCallback);

    }

    public static void show(Activity context, String title, String netUrl, String savePath, final DownloadCallback downloadCallback) {
        if (context == null) {
            return;
        }
        // isDestroyed exists only from API 17, so older systems check isFinishing instead. On a
        // gone Activity nothing is shown and no download starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed()) {
                return;
            }
        } else {
            if (context.isFinishing()) {
                return;
            }
        }
        // create starts the download, so the task is already running when show is called.
        Builder builder = new Builder(context, netUrl, savePath);
        builder.setDownloadCallback(downloadCallback);
        builder.setTitle(title);
        Dialog dialog = builder.create();
        // Back presses and outside touches are ignored. Only the cancel button or the task's
        // callbacks close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The 600 goes through DisplayUtils.getRealPx and becomes the window width in pixels; the
        // height is left unchanged.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) DisplayUtils.getRealPx(context, 600f);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Each method is called after the dialog has been dismissed.
     */
    public interface DownloadCallback {
        void onComplete();
        void onFailed();
    }

    /**
     * Holds one download. Each create call starts a new task and replaces the task field that the
     * cancel button uses, so create should run once per Builder.
     */
    public static class Builder {
        private String savePath;
        private String title;
        private String netUrl;
        private DownloadCallback downloadCallback;
        private Context context;
        private DownLoadDocTask task;

        public Builder(Context context, String netUrl, String savePath) {
            this.context = context;
            this.netUrl = netUrl;
            this.savePath = savePath;
        }

        public void setDownloadCallback(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.jyt_dialog);
            View layout = inflater.inflate(R.layout.jyt_progress_bar_tip, null);
            ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
            Button btnCancel = (Button) layout.findViewById(R.id.cancleBtn);

            TextView tvTitle = (TextView) layout.findViewById(R.id.updateVersion);
            if (!Validators.isEmpty(title)) {
                tvTitle.setText(title);
            }
            btnCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // cancel(false) does not interrupt a download already in progress. The file at
                    // savePath is deleted right away either way.
                    if(task != null) {
                        task.cancel(false);
                    }
                    FileUtils.deleteFile(savePath);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(layout);
            downLoadDoc(context, progressBar, savePath, netUrl, dialog);
            return dialog;
        }
        private void downLoadDoc(final Context activity, final ProgressBar dialog, String savePath, String netUrl, Dialog dlg) {
            // The Context and the ProgressBar reach the task only through WeakReference.
            task = new DownLoadDocTask(new WeakReference<Context>(activity), false, new WeakReference<ProgressBar>(dialog));
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    // The dialog is dismissed before the caller's callback runs.
                    dlg.dismiss();
                    if (downloadCallback != null) {
                        downloadCallback.onComplete();
                    }
                }
            });
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                    dlg.dismiss();
                    if(downloadCallback != null) {
                        downloadCallback.onFailed();
                    }
                }
            });

            // The task receives the URL first and the save path second.
            Params docParam = new Params(netUrl);
            Params docPathParam = new Params(savePath);

            task.execute(docParam, docPathParam);
        }

    }

}
