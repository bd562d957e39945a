/*
 * Describes one HTTP or HTTPS download for ThinDownloadManager. The caller builds it with chained
 * setters and passes it to add(). The manager then fills in downloadId, and its worker thread
 * updates status and reads cancelled.
 */
package com.evtania.app.downloader;

import android.net.Uri;

/**
 * One file to download: source URI, destination (its path is the local file), listener and retry
 * policy.
 */
public class DownloadRequest {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final Uri uri;
    private Uri destinationURI;
    private Priority priority = Priority.NORMAL;
    private DownloadStatusListener listener;
    /**
     * Default policy: a 5000 ms timeout and one retry. The multiplier of 1 doubles the timeout on
     * that retry, so a slow server gets one try at 5000 ms and one at 10000 ms.
     */
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 1, 1f);
    /**
     * Assigned by ThinDownloadManager.add before the task is queued; it is 0 until then.
     */
    int downloadId;
    /**
     * Volatile because cancel() writes these fields on the caller's thread while the worker thread
     * reads and writes them during the download.
     */
    volatile boolean cancelled;
    volatile int status = ThinDownloadManager.STATUS_PENDING;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        String scheme = uri.getScheme();
        // The scheme must match exactly, so it must be lowercase; a null scheme, as in a relative
        // URI, is rejected too.
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        this.uri = uri;
    }

    /**
     * Its path is used as the local file path, so it must be set before the download reaches the
     * writing stage.
     */
    public DownloadRequest setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationURI;
    }

    Priority getPriority() {
        return priority;
    }

    DownloadStatusListener getListener() {
        return listener;
    }

    DefaultRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }
}
