/*
 * Runtime permission helpers for an Activity. The check-and-request method collects only the
 * permissions not yet granted and requests those under requestCode. checkPermission then judges
 * the grantResults that come back in onRequestPermissionsResult. showPermissionsToast shows one
 * fixed warning toast, whatever permissions are passed.
 */
package com.velvotro.landing.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 权限都已授予时返回true；否则申请未授予的权限（结果回到 onRequestPermissionsResult）并返回false
     */
    public static boolean checkAndApplyfPermissionActivity(Activity activity, String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty permissions array yields true without any request.
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * 申请结果是否全部授予
     */
    public static boolean checkPermission(int[] grantResults) {
        // A null or empty array counts as not granted; without this check the loop below would
        // return true for an empty array.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void showPermissionsToast(Activity activity, String[] permissions) {
        ToastUtils.displayTextShort(ToastUtils.WARNING, "请在设置中开启所需的权限");
    }
}
