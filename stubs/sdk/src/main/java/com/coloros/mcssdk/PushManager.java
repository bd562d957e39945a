/*
 * Stand-in for the old OPPO ColorOS push SDK (com.coloros.mcssdk.PushManager), which no registry
 * serves. register makes a registration id once (kept in the app's preferences) and hands it to
 * the app's PushAdapter through onRegister; unRegister answers onUnRegister. No server, no messages.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.coloros.mcssdk.callback.PushAdapter;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushAdapter callback;
    private String registerId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The stand-in registers on every device. */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter pushCallback) {
        callback = pushCallback;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("com.coloros.mcssdk", Context.MODE_PRIVATE);
        registerId = prefs.getString("registerId", null);
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registerId", registerId).apply();
        }
        if (callback != null) {
            callback.onRegister(0, registerId);
        }
    }

    public void unRegister() {
        registerId = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    /** The id of the current registration, or null. */
    public String getRegisterID() {
        return registerId;
    }
}
