package com.evtania.app.uploadservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings shared by all uploads, and the threads they run on.
 */
public final class UploadService {

    /**
     * Prefix of the notification channel and tags of this app's uploads.
     */
    public static String NAMESPACE = "com.evtania.app.uploadservice";

    /**
     * The wait before a retry is 1 s times this factor to the power of the retries already made.
     */
    public static int BACKOFF_MULTIPLIER = 2;

    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private UploadService() {
    }
}
