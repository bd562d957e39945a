/*
 * Builds the app's storage paths and does blocking file work on them. Each directory getter goes
 * through getDir, which appends a relative name to getRootDir and creates the folder on demand;
 * name helpers such as getVoiceFile and getDrawableFileName build on those getters with the
 * application context. Stream copies go through the two private copy methods, which take ownership
 * of the streams they get and close them; copyFile, copyImageToSD and loadVoiceUrl feed them from
 * a file, a raw resource and an HTTP connection. The rest resolves Uris to paths, extracts video
 * covers, opens files with an ACTION_VIEW intent and appends text and stack traces to log files.
 */
package com.selmelia.jalvilio.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.selmelia.jalvilio.android.AppApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * App directories (under the external files dir, else the internal one) and file helpers.
 * Every directory getter returns a path that ends with "/" and exists.
 */
public abstract class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * External storage is used only when mounted, and getExternalFilesDir can still return null,
     * so the internal files dir is the fallback; the trailing "/" lets getDir append a name.
     */
    private static String getRootDir(Context context) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + "/";
    }

    /**
     * mkdirs creates every missing level, so nested names such as "image/group/temp" work on first
     * use.
     */
    private static String getDir(Context context, String name) {
        File dir = new File(getRootDir(context) + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getLogDir(Context context) {
        return getDir(context, "log");
    }

    public static String getImageRootDir(Context context) {
        return getDir(context, "image");
    }

    public static String getImageCacheDir(Context context) {
        return getDir(context, "image/cache");
    }

    public static String getGroupImageDir(Context context) {
        return getDir(context, "image/group");
    }

    public static String getGroupTempImageDir(Context context) {
        return getDir(context, "image/group/temp");
    }

    public static String getHeadImageDir(Context context) {
        return getDir(context, "image/head");
    }

    public static String getTempImageDir(Context context) {
        return getDir(context, "image/temp");
    }

    public static String getChatImageDir(Context context) {
        return getDir(context, "image/chat");
    }

    public static String getClassCircleImageDir(Context context) {
        return getDir(context, "image/class");
    }

    public static String getLearningImageDir(Context context) {
        return getDir(context, "image/learning");
    }

    public static String getProfileImageDir(Context context) {
        return getDir(context, "image/profile");
    }

    public static String getDownloadImageDir(Context context) {
        return getDir(context, "download/image");
    }

    public static String getDownloadAttachmentDir(Context context) {
        return getDir(context, "download/attachment");
    }

    public static String getDownloadVideoDir(Context context) {
        return getDir(context, "download/video");
    }

    public static String getDownloadApkDir(Context context) {
        return getDir(context, "download/apk");
    }

    public static String getVideoDir(Context context) {
        return getDir(context, "video");
    }

    public static String getVoiceDir(Context context) {
        return getDir(context, "voice");
    }

    public static String getClassVoiceDir(Context context) {
        return getDir(context, "voice/class");
    }

    public static String getUpdateApkName(Context context) {
        return context.getPackageName() + ".apk";
    }

    public static File getFile(Context context, String name) {
        return new File(getVoiceDir(context) + name);
    }

    public static String getImageFileName(Context context, String id) {
        return getImageRootDir(context) + id + ".jpg";
    }

    /**
     * 图片在本地的路径，name形如 uuid/l
     */
    public static String getDrawableFileName(String name) {
        // name may contain "/": "uuid/l" maps to the cache dir plus "uuid/l.jpg", so the uuid
        // subfolder is created here as well.
        String path = getImageCacheDir(AppApplication.getApplication()) + name + ".jpg";
        File parent = new File(path).getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return path;
    }

    /**
     * Resolving the path also creates its parent folder, even though the file is being deleted.
     */
    public static void deleteDrawable(String name) {
        deleteFile(getDrawableFileName(name));
    }

    public static String getVoiceFile(String id) {
        if (id == null || id.length() == 0) {
            return "";
        }
        // For id "a1" the path is the voice dir plus "a1.amr"; a null or empty id gives ""
        // instead.
        return getVoiceDir(AppApplication.getApplication()) + id + ".amr";
    }

    /**
     * 录音文件的路径：录音的id（VoiceRecorder.getVoiceFileName）在语音目录下的 .amr 文件
     */
    public static String getVoiceFileName(String id) {
        return getVoiceFile(id);
    }

    public static void deleteVoice(String id) {
        deleteFile(getVoiceFile(id));
    }

    public static boolean exist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The boolean from delete is ignored, so a missing file or a failed delete passes silently.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * A missing file and an empty one both report 0.
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static FileInputStream readFile(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    /**
     * 扩展名（不含点，小写）
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Only the last dot counts: "a.tar.gz" gives "gz", and a name with no dot gives "".
        int index = fileName.lastIndexOf('.');
        return index < 0 ? "" : fileName.substring(index + 1).toLowerCase();
    }

    /**
     * 附件的类型名（图标 img_fj_类型名）：Word 文档（doc、docx）为 word，只有它可在 WPS 中编辑；其余为小写扩展名
     */
    public static String getReExtName(String extName) {
        if (extName == null) {
            return "";
        }
        String ext = extName.toLowerCase();
        return ext.equals("doc") || ext.equals("docx") ? "word" : ext;
    }

    /**
     * A missing source throws FileNotFoundException, which is an IOException, so the result is
     * false after logging; an existing destination is overwritten.
     */
    public static boolean copyFile(String from, String to) {
        try {
            copy(new FileInputStream(from), new File(to));
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return false;
        }
    }

    /**
     * The source is already open: it is closed when the destination cannot be opened.
     */
    private static void copy(InputStream in, File to) throws IOException {
        FileOutputStream out;
        try {
            out = new FileOutputStream(to);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        // From here the two-stream copy owns both streams and closes them.
        copy(in, out);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Reads in 8 KiB chunks until read returns -1; both streams are closed in finally
            // whether the loop ends normally or throws.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * 把raw资源复制到path（已存在时不复制）
     */
    public static void copyImageToSD(Context context, String path, int rawId) {
        // An existing file is never replaced, so only the first call copies the resource; copy
        // failures are logged and swallowed.
        File file = new File(path);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try {
            copy(context.getResources().openRawResource(rawId), file);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * 下载url到本地path（阻塞）
     */
    public static void loadVoiceUrl(String url, String path) {
        HttpURLConnection conn = null;
        try {
            // Any IOException, including the one getInputStream throws for an HTTP error status,
            // deletes the partial file, so a half-written download is not left behind as if
            // complete.
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The 15-second connect and read timeouts bound how long the calling thread blocks.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            File file = new File(path);
            file.getParentFile().mkdirs();
            copy(conn.getInputStream(), file);
        } catch (IOException e) {
            LogUtils.error(TAG, "下载失败：" + url, e);
            deleteFile(path);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String fileToBase64(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            byte[] data = new byte[in.available()];
            in.read(data);
            // NO_WRAP gives a single line with no line breaks; null is returned after logging when
            // the file cannot be read.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }

    /**
     * 视频第一帧保存为同名jpg，返回其路径
     */
    public static String getVideoCoverByVideo(String videoPath) {
        // The extension is replaced by .jpg, or .jpg is appended when there is no dot: "/v/a.mp4"
        // gives "/v/a.jpg".
        String coverPath = videoPath.substring(0, videoPath.lastIndexOf('.') < 0 ? videoPath.length() : videoPath.lastIndexOf('.')) + ".jpg";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime();
            // The JPEG is written, at quality 80, only when a frame was returned; the path is
            // returned regardless, so the file may not exist afterwards.
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(coverPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            try {
                // release has its own try, so a failure there is only logged and the path is still
                // returned.
                retriever.release();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
        return coverPath;
    }

    public static String getPath(Context context, Uri uri) {
        // file Uris map straight to their path; any other scheme, including none, is looked up in
        // the MediaStore DATA column.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // null when the query has no row; the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static Intent openFile(String filePath) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mime == null ? "*/*" : mime);
        return intent;
    }

    public static void getLocalFileIntent(Context context, int docType, String savePath) {
        try {
            context.startActivity(openFile(savePath));
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(context, "没有可以打开该文件的应用");
        }
    }

    /**
     * 打开文档：本地已有时直接打开，否则先下载到附件目录
     */
    public static void openDocument(Context context, String fileName, String filePath, int docType) {
        // The copy in the attachment download folder wins over filePath; when neither exists and
        // context is not an Activity, nothing happens.
        String savePath = getDownloadAttachmentDir(context) + fileName;
        if (exist(savePath)) {
            getLocalFileIntent(context, docType, savePath);
        } else if (exist(filePath)) {
            getLocalFileIntent(context, docType, filePath);
        } else if (context instanceof android.app.Activity) {
            ProgressBarDialogUtils.show((android.app.Activity) context, docType, filePath, savePath, null);
        }
    }

    /**
     * 追加一行到文件
     */
    public static void logToFile(String text, String path) {
        FileWriter writer = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // true opens the file in append mode; the parent folder is created first so that a
            // fresh log path works.
            writer = new FileWriter(file, true);
            writer.write(text + "\n");
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        } finally {
            if (writer != null) {
                try {
                    // The writer is closed in finally whether or not writing succeeded.
                    writer.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, e);
                }
            }
        }
    }

    public static void writeLogcat(String text, String path, Context context) {
        logToFile(text, path);
    }

    /**
     * 异常写入日志目录下的 error_<type>.log
     */
    public static void saveErrorLog(String type, Throwable ex, Context context) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        // Each entry is a timestamp line followed by the stack trace; type "crash" appends to
        // error_crash.log in the log dir.
        logToFile(DateUtils.date2StringBySecond(new Date()) + "\n" + sw, getLogDir(context) + "error_" + type + ".log");
    }
}
