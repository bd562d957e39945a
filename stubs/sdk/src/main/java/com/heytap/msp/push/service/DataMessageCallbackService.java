/*
 * Stand-in for the OPPO/HeyTap push SDK's message service (com.heytap.msp.push.service.DataMessageCallbackService).
 * The stand-in delivers no message from outside; processMessage is the app's to override.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage dataMessage) {
    }
}
