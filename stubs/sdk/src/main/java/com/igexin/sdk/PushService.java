/*
 * Stand-in for the Getui push SDK's connection service (com.igexin.sdk.PushService).
 * The stand-in keeps no connection, so this service does nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
