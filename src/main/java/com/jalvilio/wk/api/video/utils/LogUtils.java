/*
 * Wraps android.util.Log behind four public static switches, one per level, all starting true.
 * Each method first drops a null message, then forwards to Log only when its level's switch is on.
 * Because the switches are mutable statics, setting one to false at runtime silences that level
 * for all callers at once.
 */
package com.jalvilio.wk.api.video.utils;

import android.util.Log;

/**
 * 打印log的工具类
 */
public abstract class LogUtils {
    /**
     * 全局开关, 是否打印debug日志
     */
    public static boolean isAllowD = true;

    /**
     * 全局开关, 是否打印error日志
     */
    public static boolean isAllowE = true;

    /**
     * 全局开关, 是否打印info日志
     */
    public static boolean isAllowI = true;

    /**
     * 全局开关, 是否打印warn日志
     */
    public static boolean isAllowW = true;

    public static void debug(String tag, String msg) {
        // The null check runs before the switch is read, so a null message is never passed to Log
        // at any level.
        if (msg == null)
            return;
        if (isAllowD)
            Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (msg == null)
            return;
        if (isAllowD)
            Log.d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        if (msg == null)
            return;
        if (isAllowI)
            Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (msg == null)
            return;
        if (isAllowI)
            Log.i(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        if (msg == null)
            return;
        if (isAllowW)
            Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (msg == null)
            return;
        if (isAllowW)
            Log.w(tag, msg, tr);
    }

    /**
     * This overload has no message check: it logs an empty message plus the Throwable whenever
     * isAllowE is true, even if tr is null.
     */
    public static void error(String tag, Throwable tr) {
        if (isAllowE)
            Log.e(tag, "", tr);
    }

    public static void error(String tag, String msg) {
        if (msg == null)
            return;
        if (isAllowE)
            Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        if (msg == null)
            return;
        if (isAllowE)
            Log.e(tag, msg, tr);
    }

}
