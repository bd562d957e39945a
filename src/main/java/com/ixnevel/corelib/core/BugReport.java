/*
 * Installs itself once as the default uncaught exception handler and keeps the handler it
 * replaced. On a crash it writes the thread name and stack trace to a time-stamped text file, then
 * passes the exception on to that earlier handler.
 */
package com.ixnevel.corelib.core;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash report: an uncaught exception is written to crash/crash-&lt;time&gt;.txt under the app's files
 * folder, then handed on to the handler that was installed before.
 */
public final class BugReport implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "BugReport";

    private final File folder;
    private final Thread.UncaughtExceptionHandler previous;

    private BugReport(Application application, Thread.UncaughtExceptionHandler previous) {
        this.folder = new File(application.getFilesDir(), "crash");
        this.previous = previous;
    }

    public static void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init returns here, so the handler never wraps itself.
        if (current instanceof BugReport) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new BugReport(application, current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (folder.exists() || folder.mkdirs()) {
                // The name has one-second resolution, so two crashes in the same second share a
                // file name and FileWriter overwrites the first report.
                String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
                PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, "crash-" + time + ".txt")));
                writer.println("thread: " + thread.getName());
                throwable.printStackTrace(writer);
                writer.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "crash report not written", e);
        }
        // Handing on only after the file is closed means the report is on disk before the earlier
        // handler takes over.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
