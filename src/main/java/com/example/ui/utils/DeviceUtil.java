/*
 * Reads the display size in pixels from the resources' display metrics.
 */
package com.example.ui.utils;

import android.content.Context;

/**
 * Size of the display in pixels.
 */
public class DeviceUtil {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the same value as getDisplayWidth.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayWidth(context);
    }
}
