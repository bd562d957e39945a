/*
 * Stand-in for the Jitsi Meet SDK's logger (org.jitsi.meet.sdk.log.JitsiMeetLogger): writes to logcat.
 */
package org.jitsi.meet.sdk.log;

import android.util.Log;

public class JitsiMeetLogger {

    private static final String TAG = "JitsiMeetSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
