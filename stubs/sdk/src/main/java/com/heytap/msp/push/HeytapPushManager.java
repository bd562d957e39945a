/*
 * Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push.HeytapPushManager), which no registry
 * serves. register makes a registration id once (kept in the app's preferences) and hands it to the
 * app's callback through onRegister; unRegister answers onUnRegister. No push server, no messages.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static Context appContext;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean needLog) {
        appContext = context.getApplicationContext();
    }

    /** The stand-in registers on every device. */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callBackResultService) {
        appContext = context.getApplicationContext();
        callback = callBackResultService;
        SharedPreferences prefs = appContext.getSharedPreferences("com.heytap.msp.push", Context.MODE_PRIVATE);
        String regId = prefs.getString("registerId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registerId", regId).apply();
        }
        if (callback != null) {
            callback.onRegister(0, regId);
        }
    }

    public static void unRegister() {
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
