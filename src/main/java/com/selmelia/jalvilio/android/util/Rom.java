/*
 * Identifies the ROM family from Build.MANUFACTURER alone, compared case-insensitively; getName
 * turns the first match into a system name.
 */
package com.selmelia.jalvilio.android.util;

import android.os.Build;

/**
 * 按厂商判断手机系统
 */
public class Rom {

    public static boolean isEmui() {
        // Two manufacturer strings map to the same family.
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

    /**
     * 系统名：EMUI、MIUI、FLYME、COLOROS、FUNTOUCH，其它为Android
     */
    public static String getName() {
        // Same check order as OSUtils.getRomType, so both agree on devices that match more than
        // one check.
        if (isEmui()) {
            return "EMUI";
        } else if (isMiui()) {
            return "MIUI";
        } else if (isFlyme()) {
            return "FLYME";
        } else if (isOppo()) {
            return "COLOROS";
        } else if (isVivo()) {
            return "FUNTOUCH";
        }
        return "Android";
    }
}
