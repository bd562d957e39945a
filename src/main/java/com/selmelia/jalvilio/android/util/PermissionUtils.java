/*
 * Handles runtime permissions for an Activity or a support Fragment. It requests only the
 * permissions not yet granted, and checkPermission then judges the grant results that come back in
 * the callback.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.content.pm.PackageManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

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
        // Only the missing permissions are requested, so the dialog shows just those. An empty
        // permissions array counts as fully granted.
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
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
        // An empty result array, which Android delivers when a request is interrupted, counts as
        // not granted.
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

    /**
     * 在Fragment中申请未授予的权限（结果回到Fragment的 onRequestPermissionsResult）
     */
    public static void checkAndApplyfPermissionFragment(Fragment fragment, String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // The fragment must be attached, because its activity is used for the check.
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            // Requesting through the fragment sends the result to the fragment's callback. Unlike
            // the activity variant, nothing is returned, so callers cannot tell whether a request
            // was made.
            fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    public static void showPermissionsToast(Context context, String[] permissions) {
        ToastUtils.displayTextShort(context, "请在设置中开启所需的权限");
    }
}
