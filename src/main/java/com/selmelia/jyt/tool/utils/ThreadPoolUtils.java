/*
 * Keeps one cached thread pool, created lazily by getExecutor, for running background Runnables;
 * schedule submits to it and so creates the pool on first use. resetThreadPool shuts the pool down
 * and clears the field, so the next call builds a fresh pool.
 */
package com.selmelia.jyt.tool.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池的使用封装
 * 
 */
public abstract class ThreadPoolUtils {

    private static ExecutorService executorService;

    public static ExecutorService getExecutor() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        
        return executorService;
    }
    
    public static void schedule(Runnable runnable) {
        getExecutor().submit(runnable);
    }
    
    public void resetThreadPool() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        
        executorService = null;
    }
}
