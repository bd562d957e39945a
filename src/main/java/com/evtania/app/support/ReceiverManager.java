/*
 * Keeps one process-wide instance that registers and unregisters broadcast receivers against a
 * weakly held Context and tracks them in a static list. The list blocks double registration and
 * turns unregistering an unknown receiver into a no-op, and clear undoes every registration at
 * once.
 */
package com.evtania.app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReceiverManager {

    private static ReceiverManager ref;
    private static List<BroadcastReceiver> receivers = new ArrayList<>();

    private WeakReference<Context> context;

    private ReceiverManager(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * Only the first call's Context is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized ReceiverManager init(Context context) {
        if (ref == null) {
            ref = new ReceiverManager(context);
        }

        return ref;
    }

    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Context receiverContext = context.get();
        if (receiverContext != null) {
            // A receiver already in the list is not registered again, and the method returns null.
            // Otherwise it returns what Context.registerReceiver returns, which is a matching
            // sticky Intent or null.
            if (!isReceiverRegistered(receiver)) {
                receivers.add(receiver);
                return receiverContext.registerReceiver(receiver, filter);
            }
        }

        return null;
    }

    private boolean isReceiverRegistered(BroadcastReceiver receiver) {
        return receivers.contains(receiver);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        Context receiverContext = context.get();
        // Does nothing if the Context has been garbage-collected or the receiver was never
        // registered through this manager.
        if (receiverContext != null && isReceiverRegistered(receiver)) {
            receivers.remove(receiver);
            receiverContext.unregisterReceiver(receiver);
        }
    }


    public void clear() {
        // iterate over a copy, unregisterReceiver removes entries from the list
        for (BroadcastReceiver receiver : new ArrayList<>(receivers)) {
            unregisterReceiver(receiver);
        }

        // Afterwards the weak reference is empty, so this instance, which init keeps returning,
        // can no longer register or unregister anything.
        receivers.clear();
        context.clear();
    }
}
