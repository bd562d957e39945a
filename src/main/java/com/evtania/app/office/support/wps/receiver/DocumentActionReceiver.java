package com.evtania.app.office.support.wps.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the document broadcasts WPS sends (SendSaveBroad / SendCloseBroad): a save becomes
 * onReceiveDocSaveBroadcast, a close or the writer's back/home key becomes onReceiveDocCloseBroadcast
 * with the document path WPS reports.
 */
public abstract class DocumentActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.wps.moffice.broadcast.AfterSaved".equals(action)) {
            onReceiveDocSaveBroadcast();
        } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(action)
                || "com.kingsoft.writer.back.key.down".equals(action)
                || "com.kingsoft.writer.home.key.down".equals(action)) {
            onReceiveDocCloseBroadcast(intent.getStringExtra("CloseFile"));
        }
    }

    protected abstract void onReceiveDocSaveBroadcast();

    protected abstract void onReceiveDocCloseBroadcast(String docFullPath);
}
