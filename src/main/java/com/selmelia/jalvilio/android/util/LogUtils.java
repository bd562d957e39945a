/*
 * Forwards messages to android.util.Log, printing each level only when its ApplicationConfigHelper
 * flag allows it. saveLog2File2 also appends a tab-separated, timestamped line to log.txt in the
 * app's log directory.
 */
package com.selmelia.jalvilio.android.util;

import android.util.Log;

import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;

import java.util.Date;

/**
 * 打印log的工具类；各级别的开关由ApplicationConfigHelper（开发模式）决定
 */
public abstract class LogUtils {

    public static void debug(String tag, String msg) {
        // A null message prints nothing, whatever the flags say.
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowD())
            Log.d(tag, msg);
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

    public static void error(String tag, Throwable tr) {
        // This overload has no null check; it logs an empty message plus the stack trace.
        if (ApplicationConfigHelper.isAllowE())
            Log.e(tag, "", tr);
    }

    public static void error(String tag, String msg) {
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowE())
            Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        // A null message suppresses the whole entry, including the stack trace of tr.
        if (msg == null)
            return;
        if (ApplicationConfigHelper.isAllowE())
            Log.e(tag, msg, tr);
    }

    /**
     * 写入日志目录下的log.txt
     */
    public static void saveLog2File2(String tag, String msg) {
        // The logcat copy depends on the error flag, but the file write below does not depend on
        // any flag.
        error(tag, msg);
        // Without an application instance there is no log directory, so only the logcat line is
        // kept.
        if (AppApplication.getApplication() == null) {
            return;
        }
        // Each line is the timestamp, tag and message separated by tabs.
        FileUtils.logToFile(DateUtils.date2StringBySecond(new Date()) + "\t" + tag + "\t" + msg,
                FileUtils.getLogDir(AppApplication.getApplication()) + "log.txt");
    }
}
