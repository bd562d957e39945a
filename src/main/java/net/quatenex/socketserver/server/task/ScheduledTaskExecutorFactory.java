/*
 * Keeps one process-wide ScheduledTaskExecutor, built once at class load with the argument 100,
 * and returns that same instance to every caller.
 */
package net.quatenex.socketserver.server.task;

import net.quatenex.keel.util.concurrent.ScheduledTaskExecutor;

public abstract class ScheduledTaskExecutorFactory {

	private static ScheduledTaskExecutor scheduledTaskExecutor = new ScheduledTaskExecutor(100);

	public static ScheduledTaskExecutor getInstance() {
		return scheduledTaskExecutor;
	}

}
