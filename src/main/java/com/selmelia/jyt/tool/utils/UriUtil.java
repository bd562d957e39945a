package com.selmelia.jyt.tool.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtil {

    private static final String TAG = UriUtil.class.getSimpleName();

    public static String uri2Path(@NonNull Uri uri, Context context) {
        if (context == null || uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        String filePath = null;
        switch (scheme == null ? "" : scheme) {
            case ContentResolver.SCHEME_FILE:// file:// uri
                filePath = uri.getPath();
                break;
            case ContentResolver.SCHEME_CONTENT:// content:// uri
                filePath = getFileFromContentUri(uri, context);
                break;
            default:
                break;
        }
        return filePath;
    }

    /**
     * Opens the Uri's stream only when it has an authority and copies it to a file named
     * displayName. Any failure is logged and leaves the result null, and the stream is closed in
     * finally whether or not the copy worked.
     */
    public static String getPathFromInputStreamUri(Context context, Uri originUri, String displayName) {
        InputStream inputStream = null;
        String filePath = null;

        if (originUri.getAuthority() != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(originUri);
                File file = createTemporalFileFrom(context, inputStream, displayName);
                filePath = file.getPath();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                }
            }
        }

        return filePath;
    }

    private static String getFileFromContentUri(Uri uri, Context context) {

        if (uri == null) {
            return null;
        }

        String filePath = null;
        // Only the first column's value is used as the path; the display name names the copy if
        // one has to be made.
        String[] filePathColumn = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            // The result of moveToFirst is not checked, so on an empty cursor the getString calls
            // throw and the catch blocks supply the fallbacks.
            cursor.moveToFirst();
            String name;
            try {
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            } catch (Exception e) {
                // column missing, fall back to the input stream below
            }

            try {
                name = cursor.getString(cursor.getColumnIndex(filePathColumn[1]));
            } catch (Exception e) {
                // Falls back to the last segment of the Uri's path, e.g. "/external/images/42"
                // gives "42".
                name = new File(uri.getPath()).getName();
            }

            cursor.close();

            File file = null;
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
            }

            // A reported path is kept only if the file exists and has at least one byte; otherwise
            // the content is copied out through the resolver.
            if (TextUtils.isEmpty(filePath) || file == null || !file.exists() || file.length() <= 0) {
                // 文件不存在， 从输入流取
                filePath = getPathFromInputStreamUri(context, uri, name);
            }
        }

        return filePath;
    }

    private static File createTemporalFileFrom(Context context, InputStream inputStream, String filename) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8 * 1024];
            targetFile = resolveChildFile(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
            // A copy with the same display name from an earlier call is replaced, so each name
            // maps to one file holding the latest content.
            if (targetFile.exists())
                targetFile.delete();
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(targetFile);
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } catch (IOException e) {
                throw e;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return targetFile;
    }

    private static File resolveChildFile(File dir, String filename) throws IOException {
        // getName strips directory parts, so "a/b.jpg" becomes "b.jpg". The canonical-path prefix
        // check then throws IOException for names such as ".." or "." that do not resolve to a
        // child under dir. With dir null, the base is the current directory.
        File target = new File(dir, new File(filename).getName());
        String base = (dir != null ? dir : new File("")).getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + filename);
        }
        return target;
    }
}
