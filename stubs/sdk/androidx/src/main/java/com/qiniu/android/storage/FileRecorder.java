/*
 * Stand-in for qiniu's com.qiniu.android.storage.FileRecorder (its place in qiniu 8.x, which no
 * registry serves): a Recorder that hands every call to the served qiniu 7.3.15's
 * storage.persistent.FileRecorder (final there, so wrapped rather than extended).
 */
package com.qiniu.android.storage;

import java.io.IOException;

public final class FileRecorder implements Recorder {

    private final com.qiniu.android.storage.persistent.FileRecorder recorder;

    public FileRecorder(String directory) throws IOException {
        recorder = new com.qiniu.android.storage.persistent.FileRecorder(directory);
    }

    @Override
    public void set(String key, byte[] data) {
        recorder.set(key, data);
    }

    @Override
    public byte[] get(String key) {
        return recorder.get(key);
    }

    @Override
    public void del(String key) {
        recorder.del(key);
    }
}
