/*
 * Stand-in for the Getui push SDK's callback service (com.igexin.sdk.GTIntentService).
 * The stand-in PushManager makes the app's subclass and hands it the client id through
 * onReceiveClientId on the main thread. Nothing else ever arrives.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    void receiveClientId(Context context, String cid) {
        attachBaseContext(context);
        onReceiveServicePid(context, android.os.Process.myPid());
        onReceiveClientId(context, cid);
        onReceiveOnlineState(context, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
