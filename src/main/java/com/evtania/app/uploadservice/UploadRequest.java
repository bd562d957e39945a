/*
 * Runs one upload on a shared worker pool and reports it through a status notification and a
 * delegate. The setters return the subclass type, so calls can be chained, and must all come
 * before startUpload. startUpload hands runUpload to UploadService.EXECUTOR and returns the upload
 * id at once. runUpload calls the subclass's upload() in a retry loop, and upload() calls
 * reportProgress while bytes go out. Notification updates run on the worker thread, while delegate
 * callbacks are posted to the main looper.
 */
package com.evtania.app.uploadservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Common part of an upload: the files, retries, notification and delegate. startUpload runs the
 * upload on a worker thread; delegate callbacks come on the main thread.
 */
public abstract class UploadRequest<B extends UploadRequest<B>> {

    protected final Context context;
    /**
     * Random per request; startUpload returns it, every UploadInfo carries it, and its hashCode is
     * the notification id, so all updates of one upload replace the same notification.
     */
    protected final String uploadId = UUID.randomUUID().toString();
    private final TaskParameters params = new TaskParameters();
    /**
     * Callbacks posted through this handler run on the main thread although runUpload and
     * reportProgress run on a worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadNotificationConfig notificationConfig;
    private UploadStatusDelegate delegate;
    /**
     * Defaults to 0, so without setMaxRetries a failed upload gets exactly one attempt.
     */
    private int maxRetries;
    private boolean autoDeleteFiles;
    /**
     * Set at the start of each runUpload, so every UploadInfo of that run carries the same start
     * time.
     */
    private long startTime;

    protected UploadRequest(Context context) {
        // Uses the application context when there is one and falls back to the given context when
        // getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        // The unchecked cast holds as long as each subclass passes itself as B, as
        // FTPUploadRequest extends UploadRequest<FTPUploadRequest> does.
        return (B) this;
    }

    public B setNotificationConfig(UploadNotificationConfig config) {
        this.notificationConfig = config;
        return self();
    }

    public B setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return self();
    }

    public B setAutoDeleteFilesAfterSuccessfulUpload(boolean autoDeleteFiles) {
        this.autoDeleteFiles = autoDeleteFiles;
        return self();
    }

    public B setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return self();
    }

    public TaskParameters getParams() {
        return params;
    }

    /**
     * @return the id the delegate callbacks carry
     */
    public String startUpload() {
        // Each call queues a new run of the same request; the caller gets the id before any byte
        // is sent.
        UploadService.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runUpload();
            }
        });
        return uploadId;
    }

    /**
     * Transfers the files; reports progress through {@link #reportProgress}. A non-2xx answer is
     * returned as it is.
     */
    protected abstract ServerResponse upload() throws IOException;

    private void runUpload() {
        startTime = System.currentTimeMillis();
        // Shows the in-progress notification at 0 % before the first attempt; notifyState does
        // nothing without a notification config.
        notifyState(notificationConfig == null ? null : notificationConfig.inProgressMessage, 0, false);
        int attempt = 0;
        while (true) {
            try {
                final ServerResponse response = upload();
                // Only 200 to 299 count as success; for example a 404 becomes a
                // ServerErrorException, which the catch below reports without retrying.
                if (response.getHttpCode() < 200 || response.getHttpCode() >= 300) {
                    throw new ServerErrorException(response);
                }
                // The total is taken before the files are deleted, because File.length gives 0 for
                // a file that no longer exists.
                final long total = params.totalBytes();
                if (autoDeleteFiles) {
                    for (File file : params.files) {
                        file.delete();
                    }
                }
                final UploadInfo info = info(total, total);
                // The notification is finished before the completion callback is posted.
                finishNotification(true);
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onCompleted(info, response);
                    }
                });
                return;
            } catch (final Exception e) {
                // Any exception but a server error is retried up to maxRetries times. With
                // BACKOFF_MULTIPLIER 2 the waits are 1000, 2000 and 4000 ms, so maxRetries 3
                // allows up to four attempts.
                if (!(e instanceof ServerErrorException) && attempt < maxRetries) {
                    sleep(1000L * (long) Math.pow(UploadService.BACKOFF_MULTIPLIER, attempt));
                    attempt++;
                    continue;
                }
                // An error reports 0 bytes uploaded out of the current total size of the files.
                final UploadInfo info = info(0, params.totalBytes());
                finishNotification(false);
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onError(info, e);
                    }
                });
                return;
            }
        }
    }

    /**
     * Called by the subclass from inside upload() on the worker thread; each call updates the
     * notification bar and posts onProgress.
     */
    protected void reportProgress(long uploadedBytes, long totalBytes) {
        final UploadInfo info = info(uploadedBytes, totalBytes);
        notifyState(notificationConfig == null ? null : notificationConfig.inProgressMessage, info.getProgressPercent(), false);
        post(new Runnable() {
            @Override
            public void run() {
                delegate.onProgress(info);
            }
        });
    }

    private UploadInfo info(long uploaded, long total) {
        return new UploadInfo(uploadId, startTime, uploaded, total);
    }

    /**
     * Without a delegate the event is dropped.
     */
    private void post(Runnable r) {
        if (delegate != null) {
            mainHandler.post(r);
        }
    }

    private void finishNotification(boolean success) {
        if (notificationConfig == null) {
            return;
        }
        // With auto-clear the notification is removed on success instead of showing the completed
        // message; an error always shows the error message.
        if (success && notificationConfig.autoClearOnSuccess) {
            manager().cancel(UploadService.NAMESPACE, uploadId.hashCode());
            return;
        }
        notifyState(success ? notificationConfig.completedMessage : notificationConfig.errorMessage, 100, true);
    }

    /**
     * The notification is ongoing with a 0..100 bar while running. Once finished, it can no longer
     * be swiped away by the ongoing flag, it is auto-cancelled only if clearOnAction is set, and
     * it plays the default sound if ringToneEnabled is set.
     */
    private void notifyState(String message, int progress, boolean finished) {
        if (notificationConfig == null) {
            return;
        }
        String channel = UploadService.NAMESPACE;
        // Notification channels exist from Android 8.0; the channel is created once, on the first
        // notification, with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager().getNotificationChannel(channel) == null) {
            manager().createNotificationChannel(new NotificationChannel(channel, "Upload", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(notificationConfig.icon)
                .setContentTitle(notificationConfig.title)
                .setContentText(message)
                .setOngoing(!finished)
                .setAutoCancel(finished && notificationConfig.clearOnAction);
        if (!finished) {
            builder.setProgress(100, progress, false);
        } else if (notificationConfig.ringToneEnabled) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        if (notificationConfig.clickIntent != null) {
            // FLAG_IMMUTABLE is only defined from Android 6.0, so older versions pass no flags.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationConfig.clickIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        manager().notify(UploadService.NAMESPACE, uploadId.hashCode(), builder.build());
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; runUpload still goes on to the next
            // attempt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The files of an upload.
     */
    public static class TaskParameters {
        /**
         * Package-private so runUpload can walk it; getFiles returns this same list, and
         * subclasses add to it, as FTPUploadRequest.addFileToUpload does.
         */
        final List<File> files = new ArrayList<>();

        public List<File> getFiles() {
            return files;
        }

        /**
         * Sums File.length over the files; a missing file adds 0.
         */
        long totalBytes() {
            long total = 0;
            for (File f : files) {
                total += f.length();
            }
            return total;
        }
    }

    /**
     * The server answered with a non-2xx status; such an upload is not retried.
     */
    static class ServerErrorException extends IOException {
        ServerErrorException(ServerResponse response) {
            // The message carries the status code and the body text, and is what the delegate sees
            // in onError.
            super("HTTP " + response.getHttpCode() + ": " + response.getBodyAsString());
        }
    }
}
