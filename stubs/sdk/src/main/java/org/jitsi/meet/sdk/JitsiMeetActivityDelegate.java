/*
 * Stand-in for the Jitsi Meet SDK's activity helper (org.jitsi.meet.sdk.JitsiMeetActivityDelegate):
 * asks the system for permissions and hands the answer to the waiting PermissionListener.
 */
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.os.Build;

import com.facebook.react.modules.core.PermissionListener;

public class JitsiMeetActivityDelegate {

    private static PermissionListener permissionListener;

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionListener != null && permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            permissionListener = null;
        }
    }
}
