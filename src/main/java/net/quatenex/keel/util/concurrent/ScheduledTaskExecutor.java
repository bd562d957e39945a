/*
 * Wraps one ScheduledThreadPoolExecutor created in the constructor, and both methods pass tasks
 * straight to it.
 */
package net.quatenex.keel.util.concurrent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A scheduled thread pool of a fixed core size.
 */
public class ScheduledTaskExecutor {

	private final ScheduledThreadPoolExecutor executor;

	public ScheduledTaskExecutor(int poolSize) {
		executor = new ScheduledThreadPoolExecutor(poolSize);
	}

	public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
		// Each run starts delay after the previous run ends; if a run throws, the later runs are
		// cancelled.
		return executor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
