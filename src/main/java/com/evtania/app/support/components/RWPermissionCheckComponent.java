/*
 * Asks an Activity for external storage read and write permissions when either one is missing, and
 * turns the result into a call to one of two empty hooks that a subclass can override. The result
 * only arrives here if the host Activity passes its own onRequestPermissionsResult call on to this
 * component.
 */
package com.evtania.app.support.components;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 检查SDCard读写权限。
 */
public class RWPermissionCheckComponent implements SupportComponent, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Ties the request in install to its result; results carrying any other request code are
     * ignored.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 10;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void install(ContextCallback callback) {
        Context context = callback.getContext();

        // Non-Activity contexts are skipped because requestPermissions needs an Activity; both
        // permissions are requested together even if only one is missing.
        if (context != null && context instanceof Activity
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }

    }

    @Override
    public void uninstall(ContextCallback callback) {
        //do nothing
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // 读写两项权限都需要被授予
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                rwStoragePermissionGranted();
            } else {
                rwStoragePermissionDenied();
            }
        }
    }

    /**
     * Empty hooks; override in a subclass to react to the outcome.
     */
    public void rwStoragePermissionDenied() {
    }

    public void rwStoragePermissionGranted() {
    }
}
