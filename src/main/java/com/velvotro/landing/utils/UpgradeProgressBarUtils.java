/*
 * Shows a progress dialog that downloads and then installs an APK update. show builds the dialog
 * through Builder, whose create wires up the layout and defers the download until the dialog's
 * show event. jalvilioUpgrade then registers a callback with ApkUpdateManager that moves the
 * progress bar, installs the file on completion, or shows an error toast on failure. Each end path
 * shown dismisses the dialog and calls ApkUpdateManager.unBinder. In forced mode the cancel row is
 * hidden, so there is no button to stop the download.
 */
package com.velvotro.landing.utils;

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

import com.velvotro.landing.R;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.helper.ApkUpdateManager;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;

public class UpgradeProgressBarUtils {

    private static final String TAG = "UpgradeProgressBarUtils";

    /**
     * needUpdate is set even when no dialog is shown. Returns null for a missing or finishing
     * activity. The download starts as soon as the dialog is shown.
     */
    public static Dialog show(Activity activity, boolean isForceUpdate, String netUrl, String apkMd5, UpgradeProgressBarUtils.CancelOnclickListner listener, boolean cancelable) {
        AppConstants.needUpdate = isForceUpdate;
        if (activity != null && !activity.isFinishing()) {
            Builder builder = new Builder(activity, isForceUpdate, netUrl, apkMd5);
            builder.setNegativeButtonClickListener(listener);
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.show();
            // The width is applied after show() and replaces the layout's own width with 600 units
            // converted by DisplayUtils.getRealPx.
            WindowManager.LayoutParams w = dialog.getWindow().getAttributes();
            w.width = (int) DisplayUtils.getRealPx(600.0f);// 设置提示框的宽度
            dialog.getWindow().setAttributes(w);
            return dialog;
        }
        return null;
    }


    /**
     * init, registerDownload and download run in that order, so the callback is attached before
     * any progress can be reported. An exception from any of them gets the same cleanup as a
     * failed download, with a generic error toast.
     */
    private static void jalvilioUpgrade(final Context context, final ProgressBar progressBar, String netUrl, String apkMd5, final Dialog dialog) {
        ApkUpdateManager.DownloadCallback downloadCallback = new ApkUpdateManager.DownloadCallback() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onComplete(File apk) {
                // Dismisses the dialog before handing the file to the installer, then releases the
                // manager binding.
                dialog.dismiss();
                BaseActivityUtils.installApk(context, apk);
                ApkUpdateManager.unBinder();
            }

            @Override
            public void onFail(String errorInfo) {
                // A null or empty errorInfo falls back to a generic failure message.
                ToastUtils.displayTextLong(ToastUtils.ERROR, Validators.isEmpty(errorInfo) ? "下载失败" : errorInfo);
                dialog.dismiss();
                ApkUpdateManager.unBinder();
            }
        };
        try {
            ApkUpdateManager.init(context);
            ApkUpdateManager.registerDownload(downloadCallback);
            ApkUpdateManager.download(netUrl, apkMd5);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e);
            dialog.dismiss();
            ToastUtils.displayTextLong(ToastUtils.ERROR, "下载包时发生错误");
            ApkUpdateManager.unBinder();
        }
    }

    public static class Builder {
        private Context context;

        private boolean isForceUpdate;

        private String downloadTip;
        private String netUrl;
        private String md5;

        private UpgradeProgressBarUtils.CancelOnclickListner negativeButtonClickListener;

        public Builder(Context context, boolean isForceUpdate, String netUrl, String md5) {
            this.context = context;
            this.isForceUpdate = isForceUpdate;
            this.netUrl = netUrl;
            this.md5 = md5;
        }

        /**
         * Leaves isForceUpdate false, so dialogs from this constructor always show the cancel
         * button. It also sets a custom tip that replaces the default text.
         */
        public Builder(Context context, String netUrl, String md5, String downloadTip) {
            this.context = context;
            this.netUrl = netUrl;
            this.md5 = md5;
            this.downloadTip = downloadTip;
        }


        public void setNegativeButtonClickListener(UpgradeProgressBarUtils.CancelOnclickListner listener) {
            this.negativeButtonClickListener = listener;
        }

        /**
         * Create the custom dialog
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.progress_bar_tip, null);

            TextView versionTv = layout.findViewById(R.id.updateVersion);
            ProgressBar progressBar = layout.findViewById(R.id.progressBar);

            LinearLayout cancelLayout = layout.findViewById(R.id.cancelLayout);
            Button cancelBtn = layout.findViewById(R.id.cancleBtn);
            // A null or empty downloadTip, as with the first constructor, shows the default
            // updating message.
            if (!Validators.isEmpty(downloadTip))
                versionTv.setText(downloadTip);
            else
                versionTv.setText("正在更新,请稍后...");

            if (isForceUpdate) {
                cancelLayout.setVisibility(View.GONE);
            } else {
                cancelLayout.setVisibility(View.VISIBLE);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel flag is set on ApkUpdateManager before the listener runs. The
                        // listener receives the dialog and must dismiss it itself, since nothing
                        // here does. setNegativeButtonClickListener is expected to have been
                        // called for non-forced dialogs.
                        ApkUpdateManager.isCancel = true;
                        negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // The download starts once the dialog is shown, so a download that fails at once is
            // dismissed after show() and does not leave the dialog on screen.
            dialog.setOnShowListener(d -> jalvilioUpgrade(context, progressBar, netUrl, md5, dialog));
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Receives the dialog's root view, the dialog and BUTTON_NEGATIVE when cancel is tapped.
     */
    public interface CancelOnclickListner {
        public void onClick(View view, DialogInterface dialogInterface, int dialogCode);
    }
}
