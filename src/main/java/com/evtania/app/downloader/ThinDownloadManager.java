/*
 * Runs HTTP downloads on a fixed thread pool and reports back on the main thread. add() gives each
 * request an id, records it in the shared requests map and queues a Task. A Task connects, streams
 * the body to the destination file and posts progress, completion or failure through mainHandler.
 * On a socket timeout it retries with the request's growing timeout. The map entry lives until
 * success, failure or cancel, so query() and cancel() only see downloads still in flight.
 */
package com.evtania.app.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files over HTTP on a fixed number of worker threads; requests with a higher priority
 * start first. Listener callbacks run on the main thread.
 */
public class ThinDownloadManager {

    /**
     * Each status is a distinct power of two, so they can also be combined or tested as bit flags.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 1 << 1;
    public static final int STATUS_CONNECTING = 1 << 2;
    public static final int STATUS_RUNNING = 1 << 3;
    public static final int STATUS_SUCCESSFUL = 1 << 4;
    public static final int STATUS_FAILED = 1 << 5;
    public static final int STATUS_NOT_FOUND = 1 << 6;

    /**
     * These codes are passed to onDownloadFailed; an HTTP error instead passes the raw response
     * code, for example 404.
     */
    public static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES = 1009;

    private static final int BUFFER_SIZE = 4096;

    /**
     * incrementAndGet starts at 1, so 0 is never a valid download id.
     */
    private final AtomicInteger sequence = new AtomicInteger(0);
    /**
     * Concurrent because caller threads (add, cancel, query) and worker threads (success, fail)
     * modify it at the same time.
     */
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        // Sizes below 1 become 1. Core and maximum sizes are equal, so the pool never grows or
        // shrinks. The first tasks up to that count start at once whatever their priority; only
        // tasks waiting for a free thread are ordered by the PriorityBlockingQueue.
        int threads = Math.max(1, threadPoolSize);
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    public int add(final DownloadRequest request) {
        // The id and map entry are set before execute, so the worker and query() see them from the
        // start.
        final int id = sequence.incrementAndGet();
        request.downloadId = id;
        requests.put(id, request);
        // execute passes the Task itself to the queue, which needs it to be Comparable; submit
        // would wrap it in a FutureTask that is not.
        executor.execute(new Task(request));
        return id;
    }

    public int query(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        // Finished, failed and cancelled downloads have already been removed, so they also give
        // STATUS_NOT_FOUND.
        return request == null ? STATUS_NOT_FOUND : request.status;
    }

    /**
     * Returns 1 if the id was still tracked, else 0. A queued task then ends silently when it
     * starts. A running one stops at its next read, deletes the partial file and reports
     * ERROR_DOWNLOAD_CANCELLED.
     */
    public int cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request == null) {
            return 0;
        }
        request.cancelled = true;
        return 1;
    }

    public void cancelAll() {
        // The keySet of a ConcurrentHashMap tolerates removal during iteration, so cancel can
        // remove entries inside this loop.
        for (Integer id : requests.keySet()) {
            cancel(id);
        }
    }

    private class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            // Higher ordinal comes first; for HIGH (2) against NORMAL (1) this gives 1 - 2 = -1,
            // so HIGH runs first. Equal priorities fall back to the lower id, which keeps
            // first-in-first-out order.
            int byPriority = other.request.getPriority().ordinal() - request.getPriority().ordinal();
            return byPriority != 0 ? byPriority : request.downloadId - other.request.downloadId;
        }

        @Override
        public void run() {
            // A request cancelled while queued exits here without any listener callback.
            if (request.cancelled) {
                return;
            }
            request.status = STATUS_STARTED;
            // SocketTimeoutException is a subclass of IOException, so its catch must come first.
            // Each timeout asks the policy for another try, and the next download() uses the
            // enlarged timeout. With the default policy that means one retry at 10000 ms, then
            // failure with code 1009. A timeout in the middle of the body also retries and
            // restarts the file from byte zero.
            while (true) {
                try {
                    download();
                    return;
                } catch (SocketTimeoutException e) {
                    if (!request.getRetryPolicy().retry()) {
                        fail(ERROR_CONNECTION_TIMEOUT_AFTER_RETRIES, "Connection time out after maximum retries attempted");
                        return;
                    }
                } catch (IOException e) {
                    // Any other I/O error, including a failed connection or a failed file write,
                    // ends the download at once without retry.
                    fail(ERROR_FILE_ERROR, e.toString());
                    return;
                }
            }
        }

        private void download() throws IOException {
            request.status = STATUS_CONNECTING;
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            // Both timeouts come from the policy's current value, which retry() has already
            // enlarged before a repeated attempt.
            conn.setConnectTimeout(request.getRetryPolicy().getCurrentTimeout());
            conn.setReadTimeout(request.getRetryPolicy().getCurrentTimeout());
            conn.setInstanceFollowRedirects(true);
            try {
                int code = conn.getResponseCode();
                // Only 200 counts as success. fail() is called here and download() then returns
                // normally, so run() does not retry an HTTP error.
                if (code != HttpURLConnection.HTTP_OK) {
                    fail(code, "Unhandled HTTP response:" + code + " message:" + conn.getResponseMessage());
                    return;
                }
                // getContentLength gives -1 when the length is unknown or exceeds
                // Integer.MAX_VALUE; progress then stays at 0.
                long total = conn.getContentLength();
                File target = new File(request.getDestinationURI().getPath());
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                request.status = STATUS_RUNNING;
                InputStream in = conn.getInputStream();
                // FileOutputStream truncates an existing file, so each attempt rewrites the
                // destination from scratch.
                OutputStream out = new FileOutputStream(target);
                long done = 0;
                int lastProgress = -1;
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Checked after each read and before the write. The early return still
                        // runs the finally block, which closes the already closed output stream a
                        // second time.
                        if (request.cancelled) {
                            out.close();
                            target.delete();
                            fail(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // Long arithmetic avoids overflow; for example total 8192 and done 4096
                        // give 50.
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posting only when the whole percentage changes limits progress callbacks
                        // to about 101 per download.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            progress(total, done, progress);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                request.status = STATUS_SUCCESSFUL;
                // The entry is removed before the completion is posted, so query() already gives
                // STATUS_NOT_FOUND when onDownloadComplete runs.
                requests.remove(request.downloadId);
                final DownloadStatusListener listener = request.getListener();
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(request.downloadId);
                        }
                    });
                }
            } finally {
                // Runs on every path out of download(), including HTTP errors, cancellation and
                // exceptions.
                conn.disconnect();
            }
        }

        /**
         * Posts a snapshot of the values captured at this moment; the listener is looked up on
         * each call.
         */
        private void progress(final long total, final long done, final int progress) {
            final DownloadStatusListener listener = request.getListener();
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(request.downloadId, total, done, progress);
                    }
                });
            }
        }

        /**
         * Shared by HTTP errors, cancellation, exhausted retries and I/O errors. It marks the
         * request failed, drops it from the map and posts the code and message to the listener on
         * the main thread.
         */
        private void fail(final int code, final String message) {
            request.status = STATUS_FAILED;
            requests.remove(request.downloadId);
            final DownloadStatusListener listener = request.getListener();
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(request.downloadId, code, message);
                    }
                });
            }
        }
    }
}
