/*
 * Holds process-wide mutable static values; deviceModel and osVersion are read from Build when the
 * class loads, and the rest start at zero, null or false.
 */
package com.velvotro.landing.common;

import android.os.Build;

public abstract class AppConstants {
    public static int device = 1;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float scaledDensity = 0;
    public static int StatusBarHeight = 0;

    // APP 客户端版本
    public static String deviceModel = Build.MODEL;
    /**
     * Has no initializer, so it stays null until assigned.
     */
    public static String appVersion;
    public static String osVersion = Build.VERSION.RELEASE;
    public static String netType; //网络环境

    /**
     * true 当前版本过旧，需要更新
     * false 当前版本为最后版本
     */
    public static boolean needUpdate = false;
}
