/*
 * Produces a Uri for a local file that other apps can open, choosing by API level: a FileProvider
 * content Uri on Android 7 (API 24) and later, a plain file Uri before that. setIntentDataAndType
 * puts that Uri on an intent together with the grant flags the receiving app needs.
 */
package com.selmelia.jalvilio.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * android 7以上 调用系统软件，文件需要通过FileProvider（授权名：包名 + ".fileprovider"）
 */
public class FileProvider7 {

    /**
     * 兼容android 7
     */
    public static Uri getUriForFile(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = getUriForFile24(context, file);
        }
        else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Always uses FileProvider, whatever the API level; FileProvider throws
     * IllegalArgumentException when the file lies outside the paths configured for that provider.
     */
    public static Uri getUriForFile24(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * 兼容android 7
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean editable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getUriForFile(context, file), type);
            // Read access is always granted. Write access is granted only when editable, and only
            // on the content-URI path.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (editable) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        else {
            // Below API 24 the file Uri is used directly and no grant flags are added.
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
