/*
 * Stand-in for GSYVideoPlayer's logger (com.shuyu.gsyvideoplayer.utils.Debuger), which no registry serves.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        Log.i(TAG, log);
    }

    public static void printfError(String log) {
        Log.e(TAG, log);
    }
}
