/*
 * Holds process-wide static values, filled at start-up by AppApplication (version, network type,
 * screen size and density). It also holds defaults for device type and the build's model and OS
 * release.
 */
package com.selmelia.jalvilio.android;

import android.os.Build;

import com.selmelia.jalvilio.android.util.OSUtils;

public abstract class AppConstants
{
    public static String appVersion;
    public static boolean needUpdate;
    public static String netType; //网络状态
    public static int screenWidth;
    public static int screenHeight;
    public static float scaledDensity;
    public static int device = 1; //设备类型
    public static String FILE_DOMAIN = "";
    public static boolean isActive = true;
    public static String deviceModel = Build.MODEL;
    public static String osVersion = Build.VERSION.RELEASE;
    private static OSUtils.ROM_TYPE romType = null;

    /**
     * Asks OSUtils for the ROM type on first use and returns the cached value on later calls.
     */
    public static OSUtils.ROM_TYPE getRomType()
    {
        if (romType != null)
        {
            return romType;
        }
        else
        {
            romType = OSUtils.getRomType();
            return romType;
        }
    }
}
