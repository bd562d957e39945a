/*
 * Short-lived activity that asks for the permissions the Xiaomi push client needs.
 * XiaoMiPushReceiver starts it with the list in the "permissions" extra. It closes at once when
 * everything is already granted or the device is below API 23. Otherwise the system dialog is
 * shown, and a grant restarts XiaoMiPusher registration through create().
 */
package com.selmelia.jyt.sdk.xiaomi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.selmelia.jyt.tool.utils.LogUtils;

public class PermissionActivity extends Activity {

    private static final int PERMISSION_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = getIntent().getStringArrayExtra("permissions");
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    // The whole array is requested as soon as one entry is missing, including
                    // permissions already held.
                    requestPermissions(permissions, PERMISSION_REQUEST);
                    return;
                }
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            boolean granted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // One granted entry is enough: results of {granted, denied} still count as
                    // granted.
                    granted = true;
                }
            }
            if (granted) {
                LogUtils.warn("PermissionActivity", "Permissions granted:");
                if (XiaoMiPusher.get() != null) {
                    XiaoMiPusher.get().create();
                }
            }
            finish();
        }
    }
}
