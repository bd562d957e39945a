/*
 * Stand-in for the Xiaomi push SDK client (com.xiaomi.mipush.sdk.MiPushClient), which no registry
 * serves. registerPush makes a registration id once (kept in the app's preferences) and hands it,
 * like the alias commands' results, to the app's PushMessageReceiver through a broadcast to the
 * app's own package (action com.xiaomi.mipush.RECEIVE_MESSAGE). No push server, no messages.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    public static void registerPush(Context context, String appID, String appToken) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).apply();
        }
        Logger.log("register " + appID + " -> " + regId);
        sendResult(context, COMMAND_REGISTER, regId);
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        sendResult(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        sendResult(context, COMMAND_UNSET_ALIAS, alias);
    }

    /** The stand-in shows no notification, so there is none to clear. */
    public static void clearNotification(Context context) {
    }

    private static void sendResult(Context context, String command, String argument) {
        // Commands other than register fail (code 70000001) until a registration id exists.
        long code = COMMAND_REGISTER.equals(command) || getRegId(context) != null ? 0L : 70000001L;
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra("command", command)
                .putExtra("argument", argument)
                .putExtra("resultCode", code));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.xiaomi.mipush", Context.MODE_PRIVATE);
    }
}
