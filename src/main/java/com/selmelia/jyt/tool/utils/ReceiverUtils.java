/*
 * Registers and unregisters a broadcast receiver for a single action name, doing nothing when the
 * receiver is null.
 */
package com.selmelia.jyt.tool.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverUtils {
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            // Only null is screened. Context.unregisterReceiver throws IllegalArgumentException
            // for a receiver that is not currently registered.
            context.unregisterReceiver(receiver);
        }
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String filterName) {
        if (receiver != null) {
            // The filter matches only the single action filterName.
            context.registerReceiver(receiver, new IntentFilter(filterName));
        }
    }
}
