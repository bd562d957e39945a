/*
 * Identifies the phone's system by Build.MANUFACTURER, compared ignoring case, so "xiaomi" and
 * "Xiaomi" both match.
 */
package com.selmelia.jyt.tool.utils;

import android.os.Build;

/**
 * 按厂商判断手机系统
 */
public class Rom {

    public static boolean isEmui() {
        // Both HUAWEI and HONOR devices count as EMUI.
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") || Build.MANUFACTURER.equalsIgnoreCase("HONOR");
    }

    public static boolean isMiui() {
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    public static boolean isFlyme() {
        return Build.MANUFACTURER.equalsIgnoreCase("Meizu");
    }

    public static boolean isOppo() {
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO");
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }
}
