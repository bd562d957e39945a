/*
 * Holds one lazily created scheduled pool of 20 core threads for delayed or immediate background
 * work, with delays given in milliseconds. getExecutor and resetScheduleThreadPool are
 * synchronized on the class, so creation and reset cannot interleave. After a reset, the next
 * schedule call creates a new pool.
 */
package com.selmelia.jyt.tool.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * scheduleThreadPool的使用封装
 * 
 */
public abstract class ThreadUtils {

    private static ScheduledExecutorService scheduleThreadPool;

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
    
    public static synchronized void resetScheduleThreadPool() {
        if (scheduleThreadPool != null && !scheduleThreadPool.isShutdown()) {
            scheduleThreadPool.shutdown();
        }
        
        scheduleThreadPool = null;
    }
}
