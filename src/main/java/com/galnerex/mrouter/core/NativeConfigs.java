package com.galnerex.mrouter.core;

import java.io.File;

/**
 * Local folders of the partner module, under the app's external files folder (or its files folder
 * when there is no external storage); each is created when asked for.
 */
public final class NativeConfigs {

    private NativeConfigs() {
    }

    /**
     * Recordings made while doing a task.
     */
    public static String getTaskRecordPath() {
        return folder("task" + File.separator + "record");
    }

    /**
     * Files downloaded for a task.
     */
    public static String getTaskDownloadPath() {
        return folder("task" + File.separator + "download");
    }

    private static String folder(String name) {
        File base = BuildConfigs.getInstance().getApplication().getExternalFilesDir(null);
        if (base == null) {
            base = BuildConfigs.getInstance().getApplication().getFilesDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
