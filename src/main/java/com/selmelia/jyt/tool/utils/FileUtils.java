/*
 * Resolves a storage root for the app, builds named subfolders under it, and offers copying,
 * downloading, Base64 reading, video metadata, gallery notification, and opening or sharing files
 * with other apps. Directory getters go through getDir, which joins the root from getAppRootDir
 * with a relative name and creates the folder on every call, so callers can write into the result
 * at once. Helpers without a Context parameter take it from JytApplication. The I/O and media
 * helpers log their failures and answer false, null or 0, or just return, instead of throwing.
 */
package com.selmelia.jyt.tool.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.selmelia.jyt.tool.JytApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

/**
 * App directories (under the external files dir, else the internal one) and file helpers.
 * Every directory getter returns a path that ends with "/" and exists.
 */
public abstract class FileUtils {

    private static final String TAG = "FileUtils";

    public static String getAppRootDir(Context context) {
        File root = null;
        // The external files directory is used only when external storage is mounted.
        // getExternalFilesDir can still return null, and then the internal files directory is the
        // fallback. If the storage state changes between calls, the root changes too, so stored
        // absolute paths can point at the other root.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + "/";
    }

    private static String getDir(Context context, String name) {
        return mkdirs(new File(getAppRootDir(context) + name));
    }

    /**
     * The path is returned whether or not the folders were created, so a failure shows up only
     * when something is written there.
     */
    private static String mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getTempImageDir(Context context) {
        return getDir(context, "image/temp");
    }

    public static String getChatImageDir(Context context) {
        return getDir(context, "image/chat");
    }

    public static String getImageEditDir(Context context) {
        return getDir(context, "image/edit");
    }

    public static String getProfileImageDir(Context context) {
        return getDir(context, "image/profile");
    }

    public static String getDownloadImageDir(Context context) {
        return getDir(context, "download/image");
    }

    public static String getMergeMsgFileDir(Context context) {
        return getDir(context, "chat/merge");
    }

    public static String getQiniuUploadFileDir(Context context) {
        return getDir(context, "upload");
    }

    public static String getVideoDir(Context context) {
        return getDir(context, "video");
    }

    public static String getVoiceDir(Context context) {
        return getDir(context, "voice");
    }

    public static String getLogDir(Context context) {
        return getDir(context, "log");
    }

    /**
     * 系统相册目录（DCIM/Camera），保存到相册的图片和视频放在这里
     */
    public static String getPublicDcimDir(Context context) {
        // This folder is not under the app root but in the shared public DCIM folder; whether the
        // app may write there depends on storage permissions and the platform version.
        return mkdirs(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
    }

    /**
     * 图片在本地的路径，name形如 uuid/l：聊天图片目录下，ImageCuttingUtils 切出的文件
     */
    public static String getDrawableFileName(String name) {
        // name can contain a subfolder: uuid/l resolves to image/chat/uuid/l under the root. That
        // is why the parent of the full path is created, not only the chat image folder.
        String path = getChatImageDir(JytApplication.getContext()) + name;
        File parent = new File(path).getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return path;
    }

    /**
     * 录音文件在本地的路径，id 为录音的文件名
     */
    public static String getVoiceFileName(String id) {
        // .amr is always appended: id abc gives voice/abc.amr, and abc.amr would give abc.amr.amr.
        return getVoiceDir(JytApplication.getContext()) + id + ".amr";
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // The result of delete is ignored, so a missing file, or a folder that is not empty,
            // is skipped without any sign.
            new File(path).delete();
        }
    }

    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * 扩展名（不含点，小写）
     */
    public static String getExtension(String fileName) {
        if (fileName == null) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        // Only the text after the last dot counts: archive.tar.GZ gives gz, and a name without a
        // dot gives the empty string. The dot can also sit in a folder name: dir.v2/readme gives
        // v2/readme.
        return index < 0 ? "" : fileName.substring(index + 1).toLowerCase();
    }

    /**
     * 同类文件的扩展名归一：docx→doc、xlsx→xls、pptx→ppt
     */
    public static String getReExtName(String extName) {
        if (extName == null) {
            return "";
        }
        String ext = extName.toLowerCase();
        // Only these three lose their trailing x; docm and xlsm come back unchanged.
        if (ext.equals("docx") || ext.equals("xlsx") || ext.equals("pptx")) {
            return ext.substring(0, ext.length() - 1);
        }
        return ext;
    }

    public static boolean isGif(String path) {
        // Looks only at the extension, which getExtension lowercases, so GIF matches but a GIF
        // saved under another extension does not.
        return "gif".equals(getExtension(path));
    }

    /**
     * 地址中的非 ASCII 字符和空格按 UTF-8 编码，其余保持不变
     */
    public static String encodeDocumentUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (int i = 0; i < url.length(); ) {
                // Steps by code point, so a character outside the basic plane (two chars) is
                // encoded as one four-byte UTF-8 sequence rather than as two broken halves.
                int c = url.codePointAt(i);
                String s = new String(Character.toChars(c));
                i += s.length();
                // URLEncoder writes a space as +, which is then turned into %20. ASCII characters
                // such as / ? & % are kept as they are, so an existing %20 is not encoded a second
                // time. Example: a b becomes a%20b, and é becomes %C3%A9.
                builder.append(c > 0x7f || c == ' ' ? URLEncoder.encode(s, "UTF-8").replace("+", "%20") : s);
            }
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this fallback to the raw url is not expected
            // to run.
            return url;
        }
        return builder.toString();
    }

    public static boolean copyFile(String from, String to) {
        try {
            // A source that cannot be opened throws FileNotFoundException, which is caught below
            // and returns false. The destination folder is not created here and has to exist
            // already.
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
            // The caller handed over an already open source, so it is closed here before the error
            // goes up.
            in.close();
            throw e;
        }
        copy(in, out);
    }

    /**
     * Takes ownership of both streams and closes them in the finally, even when reading or writing
     * throws.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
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
     * 下载url到本地path（阻塞）
     */
    public static void loadVoiceUrl(String url, String path) {
        HttpURLConnection conn = null;
        try {
            // Blocking network I/O: on the main thread the platform throws
            // NetworkOnMainThreadException, so this has to run on a background thread.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            File file = new File(path);
            file.getParentFile().mkdirs();
            // For an HTTP error status getInputStream throws an IOException, so a server error
            // takes the same path as a dropped connection.
            copy(conn.getInputStream(), file);
        } catch (IOException e) {
            LogUtils.error(TAG, "下载失败：" + url, e);
            // Deleting the partial file keeps a later existence check from taking a cut-off
            // download for a finished one.
            deleteFile(path);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String fileToBase64(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            // Reads as many bytes as available() reports, in a single read call.
            byte[] data = new byte[in.available()];
            in.read(data);
            // NO_WRAP leaves out the line breaks that the default flags insert every 76
            // characters, giving one continuous string.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return null;
        }
    }

    public static void writeStringToFile(String text, String path) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // FileWriter overwrites an existing file and uses the platform default charset, which
            // on Android is UTF-8.
            FileWriter writer = new FileWriter(file);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    /**
     * 视频时长，毫秒；读不出时为0
     */
    public static long getVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds. Missing metadata, a
            // non-numeric value and an unreadable source all give 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            return 0;
        } finally {
            try {
                // Released in the finally so the native retriever is freed on every path. An
                // exception from release is only logged, so it cannot replace the value being
                // returned.
                retriever.release();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
    }

    /**
     * 视频在 timeUs 微秒处的一帧，地址可以是本地路径或网络地址
     */
    public static Bitmap getVideoThumbnail(String videoUrl, long timeUs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Addresses starting with http, https included, go through the overload that takes
            // headers and reads from the network, which blocks. A null address throws inside the
            // try and gives null.
            if (videoUrl.startsWith("http")) {
                retriever.setDataSource(videoUrl, new java.util.HashMap<String, String>());
            } else {
                retriever.setDataSource(videoUrl);
            }
            // With no option given, getFrameAtTime returns a sync frame near timeUs, not always
            // the exact one. The time is in microseconds: one second is 1000000.
            return retriever.getFrameAtTime(timeUs);
        } catch (Exception e) {
            LogUtils.error(TAG, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
    }

    /**
     * 视频封面存为 jpg，成功时返回 true
     */
    public static boolean saveVideoThumbnail(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Always JPEG at quality 80, whatever extension path has. The result is the value
            // compress returns.
            boolean isSuc = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return isSuc;
        } catch (IOException e) {
            LogUtils.error(TAG, e);
            return false;
        }
    }

    /**
     * 通知相册有新文件
     */
    public static void notifyRefreshAlbum(Activity activity, String path) {
        // Sends the media scanner broadcast for the path so that the gallery picks up the new
        // file.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    private static String getMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(fileName));
        return type == null ? "*/*" : type;
    }

    /**
     * 用系统中能打开该类型的应用打开文件
     */
    public static void openDocument(final Context context, final String fileName, String filePath) {
        if (filePath.startsWith("http")) {
            // a received file (its address): fetched into the download folder first, then opened
            final String url = filePath;
            // Only the last name segment of fileName is kept, so any folders in it are dropped. A
            // file of the same name already in the download folder is overwritten.
            final File file = new File(getDir(context, "download/file") + new File(fileName).getName());
            // The download runs on a new thread because the platform refuses network I/O on the
            // main thread.
            new Thread(() -> {
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // Posting to the main looper calls openDocument again with the local path,
                    // which now takes the non-http branch.
                    new Handler(Looper.getMainLooper()).post(() -> openDocument(context, fileName, file.getAbsolutePath()));
                } catch (IOException e) {
                    // On an I/O error only a warning toast is shown, and nothing is opened.
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "文件下载失败");
                }
            }).start();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The MIME type comes from fileName's extension, not from filePath, so a file stored
        // without an extension still gets a type when fileName has one.
        FileProvider7.setIntentDataAndType(context, intent, getMimeType(fileName), new File(filePath), false);
        try {
            // When no installed app handles the type, a warning toast is shown instead of the
            // exception being thrown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有可以打开该文件的应用");
        }
    }

    /**
     * 用系统中能打开该类型的应用打开本地文件
     */
    public static void openLocalFile(Context context, String filePath) {
        // The file's own name supplies the extension used to pick the MIME type.
        openDocument(context, new File(filePath).getName(), filePath);
    }

    /**
     * 分享文件给其他应用
     */
    public static void shareFile(Activity activity, String fileName, String filePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(fileName));
        // The file goes out as a content URI, and the flag grants the chosen app read access to
        // it. The chooser is titled with the file name.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider7.getUriForFile(activity, new File(filePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, fileName));
    }

    /**
     * 日志追加到日志目录下的 fileName
     */
    public static void saveLog(String tag, String text, String fileName) {
        try {
            // Opened in append mode, so entries pile up across calls. Each line starts with Date's
            // toString in the default time zone, followed by the tag and the text.
            FileWriter writer = new FileWriter(getLogDir(JytApplication.getContext()) + fileName, true);
            writer.write(new Date() + " " + tag + " " + text + "\n");
            writer.close();
        } catch (IOException e) {
            LogUtils.error(TAG, e);
        }
    }

    public static void saveErrorLog(String tag, Throwable ex) {
        StringWriter writer = new StringWriter();
        // The full stack trace, causes included, is written to error.log as one multi-line entry.
        ex.printStackTrace(new PrintWriter(writer));
        saveLog(tag, writer.toString(), "error.log");
    }
}
