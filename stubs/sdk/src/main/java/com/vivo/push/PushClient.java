/*
 * Stand-in for the vivo push SDK (com.vivo.push.PushClient), which no registry serves.
 * turnOnPush makes a registration id once (kept in the app's preferences), answers the listener
 * with state 0 and hands the id to the app's OpenClientPushMessageReceiver through a broadcast to
 * the app's own package (action com.vivo.pushclient.action.RECEIVE). No push server, no messages.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    /** The stand-in registers on every device. */
    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            // vivo's "not initialized" state code
            listener.onStateChanged(101);
            return;
        }
        SharedPreferences prefs = prefs();
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).apply();
        }
        listener.onStateChanged(0);
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .setPackage(context.getPackageName()).putExtra("regId", regId));
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(initialized ? 0 : 101);
    }

    /** The registration id, or null before the first turnOnPush. */
    public String getRegId() {
        return prefs().getString("regId", null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("com.vivo.push", Context.MODE_PRIVATE);
    }
}
