package net.quatenex.keel.util.concurrent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named task whose work is processTask(). run() logs what processTask throws, so a task scheduled
 * with a fixed delay keeps running after an error.
 */
public abstract class AbstractRunnableTask implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(AbstractRunnableTask.class);

	private final String taskName;

	public AbstractRunnableTask(String taskName) {
		this.taskName = taskName;
	}

	@Override
	public void run() {
		try {
			processTask();
		} catch (Throwable e) {
			log.error("task [" + taskName + "] error", e);
		}
	}

	public abstract void processTask() throws Exception;
}
