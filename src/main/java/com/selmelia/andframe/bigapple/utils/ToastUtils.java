package com.selmelia.andframe.bigapple.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public abstract class ToastUtils {

    /** Call on the UI thread. */
    public static void displayTextShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Call on the UI thread. */
    public static void displayTextLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * From any thread: the toast is shown on the handler's thread.
     */
    public static void displayTextShort2Handler(final Context context, final String text, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayTextShort(context, text);
            }
        });
    }
}
