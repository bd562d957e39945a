/*
 * Shows an update dialog with a progress bar and downloads a file from a URL to a save path while
 * the dialog is open. Builder.create inflates the layout and starts the download through
 * jalvilioUpgrade. Its listeners move the progress bar, close the dialog and install the file from
 * savePath on completion, or close it with a toast on failure. The running Progress object is kept
 * in a static field so the cancel button can stop it.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.okHttp.Progress;

import java.io.File;

public class UpgradeProgressBarUtils {
    
    /**
     * Holds the most recently started download. Each create() replaces it, and the cancel button
     * cancels whatever it holds at click time.
     */
    private static Progress progress;
    
    public static Dialog show(Activity activity, boolean isForceUpdate, final String netUrl, String savePath, CancelOnclickListner cancelOnclickListner, boolean isCanceledOnTouchOutside) {
        // The force flag is written to AppConstants.needUpdate even when no dialog can be shown.
        AppConstants.needUpdate = isForceUpdate;
        // A missing or finishing activity yields null, and no download starts, because the
        // download begins inside create().
        if (activity != null && !activity.isFinishing()) {
            Builder builder = new Builder(activity, isForceUpdate, netUrl, savePath);
            builder.setNegativeButtonClickListener(cancelOnclickListner);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            // One flag controls both outside touches and the back key, so a non-cancelable dialog
            // closes only through its button or the download callbacks.
            dialog.setCancelable(isCanceledOnTouchOutside);
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = DisplayUtils.getRealPx(activity, 600); // 设置对话框宽度
            dialog.getWindow().setAttributes(layoutParams);
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Unlike the other show method, this one does not check the activity and returns nothing. Its
     * Builder leaves isForceUpdate false, so the cancel row is always visible.
     */
    public static void show(Activity activity, final String netUrl, String savePath, CancelOnclickListner cancelOnclickListner,
                               boolean isCanceledOnTouchOutside, String downloadTip) {
        Builder builder = new Builder(activity, netUrl, savePath,downloadTip);
        builder.setNegativeButtonClickListener(cancelOnclickListner);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setCancelable(isCanceledOnTouchOutside);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = DisplayUtils.getRealPx(activity, 600); // 设置对话框宽度
        dialog.getWindow().setAttributes(layoutParams);
    }

    public interface CancelOnclickListner {
        /**
         * @param contentView
         *            content view that show on this dialog
         * @param dialogInterface
         *            the object of dialog
         * @param which
         *            the dialog button which is clicked
         */
        public void onClick(View contentView, DialogInterface dialogInterface, int which);
    }
    
    
    /**
     * Collects the dialog settings. create() both builds the dialog and starts a download, so each
     * call starts a new download.
     */
    public static class Builder {
        private Context context;
        private boolean isForceUpdate;
        private String netUrl;
        private String savePath;
        private String downloadTip;
        private CancelOnclickListner negativeButtonClickListener;

        public Builder(Context context, boolean isForceUpdate, String netUrl, String savePath) {
            this.context = context;
            this.isForceUpdate = isForceUpdate;
            this.netUrl = netUrl;
            this.savePath = savePath;
        }

        public Builder(Context context, String netUrl, String savePath, String downloadTip) {
            this.context = context;
            this.netUrl = netUrl;
            this.savePath = savePath;
            this.downloadTip = downloadTip;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }

        /**
         * Create the custom dialog
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.progress_bar_tip, null);
            TextView updateVersion = (TextView) layout.findViewById(R.id.updateVersion);
            ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
            LinearLayout cancelLayout = (LinearLayout) layout.findViewById(R.id.cancelLayout);
            Button cancleBtn = (Button) layout.findViewById(R.id.cancleBtn);

            // A non-empty custom tip replaces the default waiting text.
            if(!Validators.isEmpty(downloadTip)) {
                updateVersion.setText(downloadTip);
            } else {
                updateVersion.setText("正在更新,请稍后...");
            }

            // Forced updates hide the cancel row, so the dialog offers no cancel button.
            if (isForceUpdate) {
                // 若需要强制更新
                cancelLayout.setVisibility(View.GONE);
            } else {
                // 若不需要强制更新
                cancelLayout.setVisibility(View.VISIBLE);
                //cancle update download
                cancleBtn.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // Cancel stops the shared download and deletes the file at FileUtils'
                        // download directory plus update file name. It then reports
                        // BUTTON_NEGATIVE to the listener, which must have been set.
                        if(progress != null) {
                            progress.cancelTask();
                        }
                        File f = new File(FileUtils.getDownloadApkDir(Builder.this.context) + FileUtils.getUpdateApkName(Builder.this.context));
                        f.delete();
                        Builder.this.negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                        
                    }
                });
            }

            // The download is started here, before the layout is attached and before the caller
            // shows the dialog.
            jalvilioUpgrade(context, progressBar, savePath, netUrl, dialog);

            dialog.setContentView(layout);
            return dialog;
        }
    }

    private static void  jalvilioUpgrade(final Context context, final ProgressBar progressBar, final String savePath,
            String netUrl, final Dialog dialog) {
        Progress.ProgressListener progressListener = new Progress.ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // A non-positive length gives no percentage, so the bar is left as is.
                if (contentLength <= 0) {
                    return;
                }
                // Multiplying by 100 before dividing, in long arithmetic, keeps integer precision;
                // for example, 512 of 2048 bytes gives 25.
                int progress = (int) (100 * bytesRead / contentLength);
                progressBar.setProgress(progress);
            }
        };
        
        Progress.OnCompletion completionListener = new Progress.OnCompletion() {
            @Override
            public void onCompete() {
                //download finish
                dialog.cancel();
                // Installs the file at savePath, the same path handed to Progress for the
                // download.
                BaseActivityUtils.installApk(context, new File(savePath));
            }
        };
        
        Progress.OnFailure failureListener = new Progress.OnFailure() {
            @Override
            public void onFailure() {
                ToastUtils.displayTextLong(context, "下载失败");
                dialog.cancel();
            }
        };
        
        // The new Progress is stored in the static field before run() so the cancel button can
        // reach it.
        progress = new Progress(progressListener, netUrl, savePath, completionListener, failureListener);
        try {
            // Any exception thrown by run() closes the dialog and shows an error toast.
            progress.run();
        } catch (Exception e) {
            dialog.cancel();
            ToastUtils.displayTextLong(context, "下载包时发生错误");
            e.printStackTrace();
        }
    }
}
