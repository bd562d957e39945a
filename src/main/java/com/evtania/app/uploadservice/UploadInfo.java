package com.evtania.app.uploadservice;

/**
 * State of one upload when a callback is made.
 */
public class UploadInfo {

    private final String uploadId;
    private final long startTime;
    private final long uploadedBytes;
    private final long totalBytes;

    UploadInfo(String uploadId, long startTime, long uploadedBytes, long totalBytes) {
        this.uploadId = uploadId;
        this.startTime = startTime;
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public String getUploadId() {
        return uploadId;
    }

    /**
     * Milliseconds since the upload started.
     */
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public int getProgressPercent() {
        return totalBytes == 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes);
    }

    /**
     * Average rate in kilobits per second.
     */
    public double getUploadRate() {
        long elapsed = getElapsedTime();
        return elapsed < 1 ? 0 : (uploadedBytes * 8.0 / 1024) / (elapsed / 1000.0);
    }
}
