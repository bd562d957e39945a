/*
 * Builds per-purpose storage folders under the app-specific external files directory, falling back
 * to internal storage, and offers file helpers around them. The helpers cover extension and type
 * lookup, size, recursive delete, Base64 reading, URI-to-path resolution, blocking HTTP download,
 * WebView cache and cookie clearing, and appending timestamped lines to log files. Every directory
 * getter goes through getDir, which creates the folder on demand and returns it with a trailing
 * slash so callers append file names directly. Logging takes its context from AppApplication, and
 * getAllIntent hands file URIs to FileProvider7 so they open on Android 7 and above.
 */
package com.velvotro.landing.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.velvotro.landing.AppApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具：应用的各个目录、文件读写、日志
 */
public abstract class FileUtils {

    /**
     * Tag passed to LogUtils.error when a read, query or download fails.
     */
    private static final String TAG = "FileUtils";

    /**
     * 应用根目录（外部存储可用时在外部私有目录，否则在内部目录）下的子目录，不存在时创建，以"/"结尾
     */
    private static String getDir(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used and the same name can resolve under either root depending on
        // storage state.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            // mkdirs creates nested names such as download/apk in one call.
            dir.mkdirs();
        }
        // The trailing slash lets callers concatenate a file name, as in getLogDir(context) +
        // "error.log".
        return dir.getAbsolutePath() + "/";
    }

    public static String getFileDir(Context context) {
        return getDir(context, "file");
    }

    public static String getTempImageDir(Context context) {
        return getDir(context, "temp");
    }

    public static String getImageCacheDir(Context context) {
        return getDir(context, "imageCache");
    }

    public static String getImageFeedBackDir(Context context) {
        return getDir(context, "feedback");
    }

    public static String getDownloadImageDir(Context context) {
        return getDir(context, "download/image");
    }

    public static String getDownloadDisDir(Context context) {
        return getDir(context, "download/netdisk");
    }

    public static String getDownloadApkDir(Context context) {
        return getDir(context, "download/apk");
    }

    public static String getVoiceDir(Context context) {
        return getDir(context, "voice");
    }

    public static String getLogDir(Context context) {
        return getDir(context, "log");
    }

    public static String getQiniuUploadFileDir(Context context) {
        return getDir(context, "qiniu");
    }

    /**
     * 升级安装包的文件名
     */
    public static String getUpdateApkName(Context context) {
        return context.getPackageName() + ".apk";
    }

    public static String getImageFileName(String name) {
        return name + ".jpg";
    }

    /**
     * 后缀名（不含"."，小写），没有后缀时返回""
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // The last dot decides: "a.tar.GZ" gives "gz", while "name." and "noext" both give "".
        int index = fileName.lastIndexOf('.');
        if (index < 0 || index == fileName.length() - 1) {
            return "";
        }
        return fileName.substring(index + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 按后缀名分类：1 图片，2 视频，3 音频，4 文档，0 其他
     */
    public static int getFileTypeBySuffix(String suffix) {
        // Lowercasing first makes "JPG" map the same as "jpg" in MimeTypeMap.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix == null ? "" : suffix.toLowerCase(Locale.ROOT));
        if (mimeType == null) {
            return 0;
        }
        if (mimeType.startsWith("image/")) {
            return 1;
        } else if (mimeType.startsWith("video/")) {
            return 2;
        } else if (mimeType.startsWith("audio/")) {
            return 3;
        } else if (mimeType.startsWith("text/") || mimeType.startsWith("application/")) {
            return 4;
        }
        return 0;
    }

    public static long getFileSize(File file) {
        // Null and missing files both report 0, the same as an empty file.
        if (file == null || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Returns false both when the file is absent and when the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * Children are removed depth-first because File.delete cannot remove a non-empty directory.
     */
    public static void deleteFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        File[] files = folder.listFiles();
        // listFiles returns null for a plain file or on an I/O error, and then only the entry
        // itself is deleted.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteFolder(file);
                } else {
                    file.delete();
                }
            }
        }
        folder.delete();
    }

    /**
     * 文件内容的base64，读取失败时返回""
     */
    public static String fileToBase64(String path) {
        InputStream in = null;
        try {
            File file = new File(path);
            // The buffer is sized from file.length(), so the whole file is held in memory. A
            // missing file has length 0, and FileInputStream then throws, which returns "".
            byte[] data = new byte[(int) file.length()];
            in = new FileInputStream(file);
            int offset = 0;
            int read;
            // read can return fewer bytes than asked, so the loop keeps filling from offset until
            // the buffer is full or the stream ends.
            while (offset < data.length && (read = in.read(data, offset, data.length - offset)) > 0) {
                offset += read;
            }
            // Base64.DEFAULT wraps lines, so the returned text contains newlines.
            return Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 打开文件的Intent，类型按后缀名判断
     */
    public static Intent getAllIntent(String path) {
        File file = new File(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // editable false means only read permission is granted on the content URI.
        FileProvider7.setIntentDataAndType(AppApplication.getContext(), intent, mimeType == null ? "*/*" : mimeType, file, false);
        return intent;
    }

    /**
     * uri对应的本地文件路径，取不到时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already carries the local path.
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the MediaStore DATA column is asked for. A provider without it gives a
                // column index of -1, and the method returns null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Query failures are logged and treated as no path.
                LogUtils.error(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 下载语音文件到本地路径（在调用者的线程中执行）
     */
    public static void loadVoiceUrl(String url, String localPath) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // The request runs on the calling thread, and Android rejects network calls on the
            // main thread.
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            out = new FileOutputStream(localPath);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until the stream ends.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            // A failed download removes the partial file, so no truncated voice file is left at
            // localPath.
            deleteFile(localPath);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void clearWebViewCache(Context context) {
        // The disk cache is shared, so clearing it through a new, unattached WebView affects every
        // WebView in the app.
        new WebView(context).clearCache(true);
        // Also deletes the private app_webview data folder.
        deleteFolder(context.getDir("webview", Context.MODE_PRIVATE));
    }

    public static void clearWebViewCookies(Context context) {
        // A null callback means removal finishes asynchronously with no notification.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * 把异常追加到日志目录的 error.log
     */
    public static void saveErrorLog(String tag, Throwable ex) {
        StringWriter writer = new StringWriter();
        // The full stack trace, not just the message, is written.
        ex.printStackTrace(new PrintWriter(writer));
        saveLog(tag, writer.toString(), "error.log");
    }

    /**
     * 追加一行日志到日志目录下的fileName
     */
    public static void saveLog(String tag, String content, String fileName) {
        Context context = AppApplication.getContext();
        // Logs are silently dropped until the application context is available.
        if (context == null) {
            return;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Time
        // is in the device's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        FileOutputStream out = null;
        try {
            // The true flag opens the file in append mode, so each call adds to its end.
            out = new FileOutputStream(getLogDir(context) + fileName, true);
            // Multi-line content such as stack traces keeps its own line breaks, and one newline
            // is appended after it.
            out.write((time + " " + tag + " " + content + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
