/*
 * Shows toasts in three styles: plain system toasts centred by GRAVITY, one reused custom centred
 * toast, and a freshly built warning toast. The custom variants switch to the main thread through
 * UIThreadUtil before touching views, while the plain show methods run on the calling thread.
 * String variants use the application context from BuildConfigs, and resource-id variants use the
 * Context passed in.
 */
package com.ixnevel.corelib.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnevel.corelib.R;
import com.galnerex.mrouter.core.BuildConfigs;

public class ToastUtils {
    private static Toast mToast;
    private static int GRAVITY = Gravity.CENTER;

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, @StringRes int resId) {
        show(context, resId, Toast.LENGTH_SHORT);
    }

    public static void show(String message, int duration) {
        // Each call builds a new Toast by passing null text to makeText and then calling setText,
        // so repeated calls create separate toasts rather than updating one.
        Toast toast = Toast.makeText(
                BuildConfigs.getInstance().getApplication(), null, duration);
        toast.setText(message);
        toast.setGravity(GRAVITY, 0, 0);
        toast.show();
    }

    public static void show(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, null, duration);
        toast.setText(resId);
        toast.setGravity(GRAVITY, 0, 0);
        toast.show();
    }

    /**
     * 居中的toast
     */
    public static void showCenterToast(final String str) {
        // All calls reuse mToast, so each one changes the text of the same Toast object before
        // showing it.
        UIThreadUtil.ensureRunOnMainThread(() -> {
            ensureToast();
            ((TextView) mToast.getView().findViewById(R.id.id_tv_toast)).setText(str);
            mToast.show();
        });
    }

    /**
     * synchronized guards the lazy creation. A Toast built with its constructor has no view until
     * setView, so the custom layout is inflated on first use.
     */
    private static synchronized void ensureToast() {
        if (null == mToast) {
            Application ctx = BuildConfigs.getInstance().getApplication();
            mToast = new Toast(ctx);
            if (null == mToast.getView()) {
                View view = LayoutInflater.from(ctx).inflate(R.layout.layout_toast_login, null);
                mToast.setView(view);
            }
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
    }
    /**
     * 居中的toast
     */
    public static void showCenterToast(@StringRes final int resid) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            ensureToast();
            View view = mToast.getView();
            // Unlike the String variant, this one checks for a missing view before looking up the
            // text field.
            if (null != view) {
                ((TextView) view.findViewById(R.id.id_tv_toast)).setText(resid);
                mToast.show();
            }
        });
    }

    public static void showWarnToast(final String str) {
        UIThreadUtil.ensureRunOnMainThread(() -> {
            Application ctx = BuildConfigs.getInstance().getApplication();
            LayoutInflater inflater =
                    (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (null != inflater) {
                // Each warning toast is built from scratch with the toast_warn layout and centred
                // vertically only.
                View view = inflater.inflate(R.layout.toast_warn, null);
                TextView tv = (TextView) view.findViewById(R.id.id_tv_toast);
                tv.setText(str);
                final Toast toast = new Toast(ctx);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view);
                toast.show();
            }
        });
    }
}
