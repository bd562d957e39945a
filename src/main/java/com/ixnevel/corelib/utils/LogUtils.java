package com.ixnevel.corelib.utils;

import android.util.Log;

/**
 * Log of the partner module (tag "XSLog").
 */
public class LogUtils {

    private static final String TAG = "XSLog";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
