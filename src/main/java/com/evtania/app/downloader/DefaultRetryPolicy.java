package com.evtania.app.downloader;

/**
 * Timeout and retries of a download: each retry multiplies the timeout by the backoff factor.
 * A negative retry count means no retry.
 */
public class DefaultRetryPolicy {

    private int currentTimeoutMs;
    private final int maxNumRetries;
    private final float backoffMultiplier;
    private int currentRetryCount;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /**
     * @return true when one more attempt is allowed; the timeout then grows by the backoff factor
     */
    boolean retry() {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        return currentRetryCount <= maxNumRetries;
    }
}
