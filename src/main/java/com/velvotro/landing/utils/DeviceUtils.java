/*
 * Passes device-identifier checking and reading straight through to DeviceUtil, and reads the
 * app's own version name and version code from PackageManager using its own package name. Both
 * version lookups catch NameNotFoundException, print it and return a default instead of throwing.
 */
package com.velvotro.landing.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.selmelia.jyt.tool.utils.DeviceUtil;

/**
 * 设备信息：设备识别码（与jyt共用同一份）和应用版本
 */
public class DeviceUtils {

    /**
     * 检查并生成设备识别码，保存在 sp.device.id
     */
    public static void checkDeviceId(Context context) {
        DeviceUtil.checkDeviceId(context);
    }

    public static String readDeviceID(Context context) {
        return DeviceUtil.readDeviceID(context);
    }

    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays empty when the package lookup throws, so callers get "" rather than an exception.
        String version = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 when the package lookup throws, so 0 signals a failed read.
        int version = 0;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
