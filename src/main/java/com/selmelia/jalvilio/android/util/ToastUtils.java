/*
 * Shows text and image toasts. The plain display methods build and show the toast on the calling
 * thread. The *2Ui and *2Handler variants wrap that same call in a Runnable and post it, either to
 * the Activity's UI thread or to the given Handler, whose looper then runs it.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Toast helpers; the *2Ui and *2Handler variants may be called from any thread.
 */
public abstract class ToastUtils {

    public static void displayTextShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void displayTextLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 在UI线程显示
     */
    public static void displayTextShort2Ui(final Context context, final String text) {
        // An Activity runs the toast through runOnUiThread. Any other Context falls back to a
        // Handler on the main looper.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayTextShort(context, text);
                }
            });
        } else {
            // A new Handler is built on each call, and it is bound to the main looper rather than
            // to the calling thread.
            displayTextShort2Handler(context, text, new Handler(Looper.getMainLooper()));
        }
    }

    public static void displayTextShort2Handler(final Context context, final String text, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayTextShort(context, text);
            }
        });
    }

    public static void displayTextLong2Handler(final Context context, final String text, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayTextLong(context, text);
            }
        });
    }

    /**
     * 显示一张图片的Toast
     */
    public static void displayImageToastShort(Context context, int drawableId) {
        // The toast's only view is the ImageView, so no text is shown.
        Toast toast = new Toast(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableId);
        toast.setView(imageView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
