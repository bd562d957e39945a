/*
 * Factory helpers that preset XSDialog builders with a logo for each situation and return loading
 * dialogs set as non-cancelable. They also show ready-made permission and network dialogs whose
 * positive buttons send the user to system settings. Builders returned here are not yet created;
 * callers chain more setters and then call create() and show().
 */
package com.example.ui.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.example.ui.R;

public class XSDialogHelper {

    /**
     * Drawable ids passed to XSDialog.Builder.setLogo by the create methods below.
     */
    @DrawableRes
    private static int ERROR_LOGO = R.drawable.ic_bg_tips_failed;
    @DrawableRes
    private static int WAIT_LOGO = R.drawable.ic_logo_dialog_wait;
    @DrawableRes
    private static int DOWNLOAD_LOGO = R.drawable.ic_logo_dialog_download;
    @DrawableRes
    private static int NOT_BINDING_PHONE_LOGO = R.drawable.ic_not_binding_phone;
    @DrawableRes
    private static int SUCCESS_LOGO = R.drawable.ic_logo_dialog_successful;

    public static TipsEvalDialog createTipsDialog(Context context) {
        return new TipsEvalDialog(context, R.style.Dialog);
    }

    /**
     * Every logo-specific factory goes through here, so they differ only in the drawable.
     */
    private static XSDialog.Builder createDialog(Context context, @DrawableRes int logo) {
        return new XSDialog.Builder(context).setLogo(logo);
    }

    /**
     * 错误提示
     */
    public static XSDialog.Builder createErrorDialog(Context context) {
        return createDialog(context, ERROR_LOGO);
    }

    /**
     * 下载提示
     */
    public static XSDialog.Builder createDownloadDialog(Context context) {
        return createDialog(context, DOWNLOAD_LOGO);
    }

    /**
     * 等待提示
     */
    public static XSDialog.Builder createWaitDialog(Context context) {
        return createDialog(context, WAIT_LOGO);
    }

    public static XSDialog.Builder createSuccessDialog(Context context) {
        return createDialog(context, SUCCESS_LOGO);
    }

    public static XSDialog.Builder createNotBindingPhoneDialog(Context context) {
        return createDialog(context, NOT_BINDING_PHONE_LOGO);
    }

    /**
     * Returns a builder for the logo-less dialog with no preset applied.
     */
    public static XSNoLogoDialog.Builder createNoDialog(Context context) {
        return new XSNoLogoDialog.Builder(context);
    }

    /**
     * 没有权限的提示对话框
     */
    public static void showNoPermissionDialog(final Activity activity, String permission) {
        // A null activity makes this a no-op instead of failing on getResources or startActivity.
        if (activity == null) {
            return;
        }

        // Microphone permission gets the app's own error-logo dialog naming the app. Any other
        // permission, including null, falls through to an AppCompat AlertDialog with a generic
        // message.
        if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            createErrorDialog(activity).setMsgTitle("录音权限未开启")
                    .setMsgDesc("请到设置中允许\"" + activity.getResources().getString(R.string.app_name) + "\"访问麦克风，\n才能进行录音")
                    .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings through a package:
                            // URI, then dismisses, since XSDialog buttons never dismiss by
                            // themselves.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                            dialog.dismiss();
                        }
                    }).setPositiveButtonText(R.string.txt_dialog_setting)
                    .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButtonText(R.string.txt_dialog_common_cancel).create().show();

            // Returning here keeps the generic AlertDialog from also appearing.
            return;
        }

        // AlertDialog buttons dismiss the dialog on click by themselves; the explicit dismiss
        // calls repeat that.
        new AlertDialog.Builder(activity)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                .setNegativeButton(R.string.txt_dialog_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.txt_dialog_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .show();

    }

    public static void showNoNetDialog(final Activity activity) {
        if (activity == null) {
            return;
        }

        // Each button gets both a text resource and a listener, which XSDialog.Builder.create()
        // requires before it shows a button.
        createErrorDialog(activity).setMsgTitle("网络不稳定")
                .setMsgDesc("请切换其他网络后进行重试")
                .setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the general system settings screen rather than the app details
                        // page.
                        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        dialog.dismiss();
                    }
                }).setPositiveButtonText(R.string.txt_dialog_setting)
                .setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButtonText(R.string.txt_dialog_common_cancel).create().show();
    }

    public static XSLoadingDialog createLoadingDialog(Context context) {
        // setCancelable(false) means the back key does not close it, so callers must dismiss it.
        XSLoadingDialog dialog = new XSLoadingDialog(context, R.style.CustomDialog);
        dialog.setCancelable(false);
        return dialog;
    }


    public static XSLoadingTextDialog createLoadingTextDialog(Context context) {
        // Delegates with a default audio-downloading message.
        return createLoadingTextDialog(context, "音频下载中");
    }

    public static XSLoadingTextDialog createLoadingTextDialog(Context context, String text) {
        XSLoadingTextDialog dialog = new XSLoadingTextDialog(context, R.style.CustomDialog);
        // The text is only stored at this point; the dialog copies it into its view in onCreate,
        // so it must be set before show().
        dialog.setText(text);
        dialog.setCancelable(false);
        return dialog;
    }

}
