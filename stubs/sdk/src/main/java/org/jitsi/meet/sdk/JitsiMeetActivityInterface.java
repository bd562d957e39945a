/*
 * Stand-in for the Jitsi Meet SDK's activity contract (org.jitsi.meet.sdk.JitsiMeetActivityInterface),
 * React Native's permission-aware activity.
 */
package org.jitsi.meet.sdk;

import com.facebook.react.modules.core.PermissionListener;

public interface JitsiMeetActivityInterface {

    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
