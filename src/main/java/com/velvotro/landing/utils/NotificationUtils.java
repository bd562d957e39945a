/*
 * Cancels every notification this app has posted, using the application context from
 * AppApplication so that no Activity is needed.
 */
package com.velvotro.landing.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.velvotro.landing.AppApplication;

/**
 * 通知栏工具类
 */
public class NotificationUtils {

    /**
     * 清除本应用的所有通知
     */
    public static void cancelAllNotification() {
        try {
            NotificationManager manager = (NotificationManager) AppApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
