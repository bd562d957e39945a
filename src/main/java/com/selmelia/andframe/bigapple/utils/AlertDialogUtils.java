package com.selmelia.andframe.bigapple.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Base of the applications' dialog helpers.
 */
public abstract class AlertDialogUtils {

    /**
     * From any thread: shows a dialog with one button, which closes it, on the handler's thread.
     */
    public static void displayAlert2Handler(final Context context, final String title, final String message,
            final String buttonText, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(buttonText, null)
                        .show();
            }
        });
    }
}
