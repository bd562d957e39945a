/*
 * Shows text as a short toast; call it from a thread that has a Looper.
 */
package com.jalvilio.wk.api.video.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void displayTextShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
