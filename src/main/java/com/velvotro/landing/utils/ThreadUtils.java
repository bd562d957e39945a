/*
 * Runs tasks on one shared scheduled pool of 20 core threads, created lazily on first use and
 * discarded by resetScheduleThreadPool. The next schedule call after a reset builds a new pool.
 */
package com.velvotro.landing.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具类
 */

public abstract class ThreadUtils {

    private static ScheduledExecutorService scheduleThreadPool;

    private static synchronized ScheduledExecutorService getExecutor() {
        if (scheduleThreadPool == null) {
            scheduleThreadPool = Executors.newScheduledThreadPool(20);
        }
        return scheduleThreadPool;
    }

    public static void schedule(Runnable runnable, long millis) {
        getExecutor().schedule(runnable, millis, TimeUnit.MILLISECONDS);
    }

    public static void schedule(Runnable runnable) {
        getExecutor().submit(runnable);
    }


    /**
     * shutdown() refuses new submissions but lets already queued tasks finish. Clearing the field
     * is what makes later calls get a fresh pool.
     */
    public static synchronized void resetScheduleThreadPool() {
        if (scheduleThreadPool != null) {
            if (!scheduleThreadPool.isShutdown()) {
                scheduleThreadPool.shutdown();
            }
        }
        scheduleThreadPool = null;
    }
}
