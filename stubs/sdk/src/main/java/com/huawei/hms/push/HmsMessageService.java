/*
 * Stand-in for Huawei HMS Push Kit's callback service (com.huawei.hms.push.HmsMessageService).
 * The stand-in delivers no message from outside; the callbacks are the app's to override.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception e) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
