package com.jalvilio.wk.api.video.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtil {

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes the file if it exists; a null path does nothing.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A new, time-stamped file in the public Pictures (image) or Movies (video) folder; null for an
     * unknown type or when the folder cannot be made.
     */
    public static File getOutputMediaFile(int type) {
        String dirType = type == MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES
                : type == MEDIA_TYPE_VIDEO ? Environment.DIRECTORY_MOVIES : null;
        if (dirType == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(dir, (type == MEDIA_TYPE_IMAGE ? "IMG_" + stamp + ".jpg" : "VID_" + stamp + ".mp4"));
    }
}
