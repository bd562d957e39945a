/*
 * Handles uncaught exceptions for the whole app. uncaughtExceptions picks a message, shows it as a
 * toast on a separate thread, logs the error, waits two seconds, saves an error log with FileUtils
 * and then ends the process. It extends JytCrashHandler and keeps the Application passed to the
 * constructor.
 */
package com.velvotro.landing.helper;

import android.app.Application;
import android.os.Looper;

import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.jyt.tool.common.JytCrashHandler;
import com.selmelia.jyt.tool.utils.FileUtils;

/**
 * 全局crash异常捕获类：崩溃时日志记录和提示
 * 1、友好提示
 * 2、退出APP
 */
public class CrashHandler extends JytCrashHandler {

    private static final String TAG = "CrashHandler";

    // 主程序的Application对象
    private Application mApplication;

    public CrashHandler(Application application) {
        mApplication = application;
    }

    /**
     * crash时：提示用户，记录日志并保存到本地，然后退出程序
     *
     * @param ex
     */
    @Override
    protected void uncaughtExceptions(final Thread thread, final Throwable ex) {
        try {
            String tip = "很抱歉，程序出现异常，即将退出。";
            // An OutOfMemoryError gets its own message; every other throwable gets the general
            // one.
            if (ex instanceof OutOfMemoryError) {
                tip = "很抱歉，程序内存溢出崩溃，即将退出。";
            }

            final String displayText = tip;
            // The toast is shown from a new thread. Looper.prepare gives that thread a message
            // queue so a toast can be shown from it, and Looper.loop keeps the thread running
            // while the toast is displayed.
            Thread toastThread = new Thread() {
                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        ToastUtils.displayTextLong(ToastUtils.ERROR, displayText);
                        Looper.loop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            toastThread.setName(TAG);
            toastThread.start();

            LogUtils.error(TAG, "检测到严重错误，程序即将退出", ex);
            // The 2000 ms pause gives the toast time to appear before the process is killed.
            Thread.sleep(2000);
            // 错误信息保存到本地
            FileUtils.saveErrorLog(TAG, ex);
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            // Reached only if killProcess returns.
            System.exit(1);
        } catch (Exception e) {
            // Only Exception is caught here. For example, an InterruptedException from the sleep
            // ends up here, which skips saving the error log and ending the process.
            LogUtils.error(TAG, e);
        }
    }

}
