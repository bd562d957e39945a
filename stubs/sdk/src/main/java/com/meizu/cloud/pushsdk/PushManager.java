/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.PushManager), which no registry serves.
 * register makes a push id once (kept in the app's preferences) and hands it, like the alias
 * results, to the app's MzPushMessageReceiver through a broadcast to the app's own package
 * (action com.meizu.flyme.push.intent.REGISTER.FEEDBACK). No push server, no messages.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String pushId = prefs.getString("pushId", null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("pushId", pushId).apply();
        }
        send(context, MzPushMessageReceiver.METHOD_REGISTER, pushId, null);
    }

    /** The push id, or null before register. */
    public static String getPushId(Context context) {
        return prefs(context).getString("pushId", null);
    }

    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        send(context, MzPushMessageReceiver.METHOD_SUB_ALIAS, pushId, alias);
    }

    public static void unSubScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
        send(context, MzPushMessageReceiver.METHOD_UNSUB_ALIAS, pushId, alias);
    }

    private static void send(Context context, String method, String pushId, String alias) {
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK)
                .setPackage(context.getPackageName())
                .putExtra("method", method)
                .putExtra("pushId", pushId)
                .putExtra("alias", alias));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.meizu.cloud.pushsdk", Context.MODE_PRIVATE);
    }
}
