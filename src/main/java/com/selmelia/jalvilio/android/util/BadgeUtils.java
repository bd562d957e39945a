/*
 * Sets app icon badges on launchers that offer a badge hook, choosing by manufacturer string. On
 * other devices the methods return at once, and failures are logged instead of thrown.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * App icon badges on launchers that support them: OPPO (its badge provider) and Xiaomi (the
 * message count of the notification).
 */
public abstract class BadgeUtils {

    private static final String TAG = "BadgeUtils";

    /**
     * OPPO桌面角标；其它品牌不处理
     */
    public static void setOppoBadgeCount(Context context, int count) {
        // The manufacturer string is compared ignoring case.
        if (!Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            return;
        }
        try {
            Bundle extras = new Bundle();
            // Negative counts are clamped, so -3 is sent as 0.
            extras.putInt("app_badge_count", Math.max(count, 0));
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"), "setAppBadgeCount", null, extras);
        } catch (Exception e) {
            LogUtils.error(TAG, "OPPO角标设置失败：" + e.getMessage());
        }
    }

    /**
     * 小米桌面角标：随通知设置消息数1；其它品牌不处理
     */
    public static void setBadgeCountInBackground(Context context, Notification notification, String messageType) {
        if (!Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || notification == null) {
            return;
        }
        try {
            // The field and method are looked up at run time on the notification object. When they
            // are missing, the exception is logged and the notification is left unchanged.
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            // The count is always 1, whatever messageType is; messageType only appears in the log.
            method.invoke(extraNotification, 1);
        } catch (Exception e) {
            LogUtils.error(TAG, "小米角标设置失败(" + messageType + ")：" + e.getMessage());
        }
    }
}
