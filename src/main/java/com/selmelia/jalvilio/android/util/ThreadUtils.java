/*
 * Runs tasks on one shared scheduled pool with 20 core threads, which is created on first use. A
 * task can start at once or after a delay in milliseconds.
 */
package com.selmelia.jalvilio.android.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * scheduleThreadPool的使用封装
 */
public abstract class ThreadUtils {

    private static ScheduledExecutorService scheduleThreadPool;

    /**
     * Synchronized, so concurrent first calls still create only one pool.
     */
    private static synchronized ScheduledExecutorService getExecutor() {
        if (scheduleThreadPool == null) {
            scheduleThreadPool = Executors.newScheduledThreadPool(20);
        }
        return scheduleThreadPool;
    }

    public static void schedule(Runnable runnable, long delay) {
        getExecutor().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void schedule(Runnable runnable) {
        getExecutor().submit(runnable);
    }
}
