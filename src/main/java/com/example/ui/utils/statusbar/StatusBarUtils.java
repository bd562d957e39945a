package com.example.ui.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.example.ui.R;

/**
 * Status bar colouring of the partner module's screens.
 */
public class StatusBarUtils {

    /**
     * Colours the status bar with the module's primary colour (Android 5.0 and later).
     */
    public static void setStatusBarColorDefault(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
    }
}
