/*
 * Closes the activity after five minutes without a call to onActivity. Each call cancels the
 * pending close and schedules a new one on a single daemon timer thread. shutdown cancels the
 * close and stops the timer.
 */
package zbar.lib.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫描界面5分钟无操作时关闭
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    /**
     * A daemon thread does not keep the JVM alive.
     */
    private final ScheduledExecutorService inactivityTimer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // Starts the first five-minute countdown.
        onActivity();
    }

    public void onActivity() {
        // Rescheduling resets the countdown: the activity closes 300 s after the last call.
        cancel();
        inactivityFuture = inactivityTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the timer's thread, not the main thread.
                activity.finish();
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private void cancel() {
        if (inactivityFuture != null) {
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancel();
        // After shutdown, a call to onActivity throws RejectedExecutionException from schedule.
        inactivityTimer.shutdown();
    }
}
