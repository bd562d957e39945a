/*
 * Holds process-wide device and screen values as mutable statics. The device fields read Build
 * when the class loads, the screen fields stay zero until other code assigns them, and the ROM
 * type is looked up lazily.
 */
package com.selmelia.jyt.tool.common;

import android.os.Build;

import com.selmelia.jyt.tool.utils.OSUtils;

public abstract class AppConstants {

    public static String deviceType = "1";
    public static String deviceModel = Build.MODEL;
    public static String osVersion = Build.VERSION.RELEASE;
    public static String netType;
    public static String sdkVersion = "1.1.0.0";
    public static boolean needUpdate = false;
    public static float scaledDensity;
    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;

    public static OSUtils.ROM_TYPE romType;

    /**
     * Asks OSUtils once and caches the answer in romType; later calls return the cached value.
     */
    public static OSUtils.ROM_TYPE getRomType() {
        if (romType != null)
            return romType;
        romType = OSUtils.getRomType();
        return romType;
    }

}
