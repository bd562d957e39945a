/*
 * Registers and unregisters broadcast receivers on a given context, and skips both calls when the
 * receiver is null.
 */
package com.selmelia.jalvilio.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverUtils {

    /**
     * unregister receiver
     * 
     * @param context
     * @param receiver
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }

        context.unregisterReceiver(receiver);
    }

    /**
     * register receiver
     * 
     * @param context
     * @param receiver
     * @param action
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
        if (receiver == null) {
            return;
        }

        // The filter matches one action only. The receiver must later be unregistered from this
        // same context.
        context.registerReceiver(receiver, new IntentFilter(action));
    }

}
