/*
 * Registers and unregisters broadcast receivers, doing nothing for a null receiver, and limits
 * registration to senders holding Constants.SEND_BROADCAST_PERMISSION.
 */
package com.velvotro.landing.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.velvotro.landing.common.Constants;

public abstract class ReceiverUtils {

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            // Android throws if this receiver is not currently registered.
            context.unregisterReceiver(receiver);
        }
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        if(receiver != null) {
            IntentFilter filter = new IntentFilter(action);
            // With a null scheduler, onReceive runs on the main thread.
            context.registerReceiver(receiver, filter, Constants.SEND_BROADCAST_PERMISSION, null);
        }
    }

}
