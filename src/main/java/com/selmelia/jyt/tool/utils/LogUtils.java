/*
 * Wraps android.util.Log so that each level prints only when its own switch in
 * ApplicationConfigHelper allows it. A null message is dropped before the switch is read. The
 * Throwable-only error variant uses the Throwable's message as the log text.
 */
package com.selmelia.jyt.tool.utils;

import android.util.Log;

import com.selmelia.jyt.tool.helper.ApplicationConfigHelper;

/**
 * 打印log的工具类，开关见 {@link ApplicationConfigHelper}
 */
public abstract class LogUtils {

    public static void debug(String tag, String msg) {
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowD())
            Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowD())
            Log.d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowI())
            Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowW())
            Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowE())
            Log.e(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        if (tr == null)
            return;
        if (ApplicationConfigHelper.isAllowE())
            Log.e(tag, String.valueOf(tr.getMessage()), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        // The Throwable is dropped along with a null msg; use error(tag, tr) to log it without a
        // message.
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowE())
            Log.e(tag, msg, tr);
    }
}
