/*
 * Keeps a list of subscribers. Each post copies that list under the lock, then runs one Runnable
 * on the main looper that calls each copied subscriber in turn, so handlers run on the UI thread
 * whatever thread posts.
 */
package com.ixnevel.corelib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of the partner module: a posted MessageEvent reaches every registered subscriber on the
 * main thread.
 */
public final class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    private final List<SubscriberListener> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBusManager() {
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(SubscriberListener subscriber) {
        // Registering twice is ignored, so each subscriber gets each event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unRegister(SubscriberListener subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final MessageEvent event) {
        final List<SubscriberListener> targets;
        synchronized (this) {
            // The copy is taken at post time: a subscriber registered afterwards misses the event,
            // and one unregistered afterwards still gets it.
            targets = new ArrayList<>(subscribers);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SubscriberListener subscriber : targets) {
                    subscriber.onEventHandler(event);
                }
            }
        });
    }

    public interface SubscriberListener {
        void onEventHandler(MessageEvent event);
    }

    /**
     * An event identified by its code.
     */
    public static class MessageEvent {
        private final int code;

        public MessageEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
