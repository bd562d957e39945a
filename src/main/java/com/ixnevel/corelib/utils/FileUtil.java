/*
 * Formats byte counts, sizes and deletes directory trees, reads free and total space on the data
 * partition, builds cache and recording paths, reads media duration, and computes MD5 hex strings
 * for text and files. All methods are static; the only shared state is the two DecimalFormat
 * instances. The cache-path builders keep the last "/" segment of a URL and place it under
 * NativeConfigs.getTaskDownloadPath(), so two URLs ending in the same file name map to one path.
 * Most methods catch exceptions and return a fallback value instead of throwing.
 */
package com.ixnevel.corelib.utils;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.galnerex.mrouter.core.NativeConfigs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;

public class FileUtil {
    /**
     * "#0" gives whole numbers and "#0.#" at most one decimal, e.g. 1536 bytes formats as "2K" or
     * "1.5K".
     */
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");

    public static String formatFileSize(long b, boolean isInteger) {
        DecimalFormat df = isInteger ? fileIntegerFormat : fileDecimalFormat;
        String fileSizeString = "";
        // Units are 1024-based. Zero fails the first test and lands in the K branch, so 0 formats
        // as "0K".
        if (b < 1024 && b > 0) {
            fileSizeString = df.format((double) b) + "B";
        } else if (b < 1048576) {
            fileSizeString = df.format((double) b / 1024) + "K";
        } else if (b < 1073741824) {
            fileSizeString = df.format((double) b / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) b / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Sums file lengths under dir recursively. Each subdirectory also adds its own File.length(),
     * so the total includes directory entry sizes. A null dir or a non-directory yields 0.
     */
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        long dirSize = 0;
        try {
            if (!dir.isDirectory()) {
                return 0;
            }
            // If listFiles returns null, the loop throws, the catch logs it, and that directory
            // contributes nothing to its parent's sum.
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    dirSize += file.length();
                } else if (file.isDirectory()) {
                    dirSize += file.length();
                    dirSize += getDirSize(file); // 递归调用继续统计
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * Deletes depth-first, with children before their parent, because File.delete() removes only
     * empty directories. Results of delete() are ignored. Any exception, including one from a null
     * file, is logged inside the call that hit it.
     */
    public static void deleteFile(File file) {
        try {
            if (!file.exists())
                return;
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    file.delete();
                } else {
                    for (File item : files) {
                        deleteFile(item);
                    }
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回手机内部剩余存储空间
     */
    public static long getAvailableInternalMemorySize() {
        // Free bytes are available blocks times block size, both held as long for the product.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 判断手机剩余存储空间是否支持写入
     */
    public static boolean hasEnoughStorageSpace() {
        // The threshold is 100 MB, so writing is allowed only while more than 104857600 bytes are
        // free.
        return hasFreeSpaceAbove(100);
    }

    private static boolean hasFreeSpaceAbove(int count) {
        boolean state = true;
        try {
            // count is in megabytes, and count * 1024 * 1024 is evaluated in int before the
            // comparison widens it; 100 gives 104857600. If the StatFs query throws, state stays
            // true.
            if (getAvailableInternalMemorySize() <= count * 1024 * 1024) {
                state = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 返回手机内部总的存储空间
     */
    public static long getTotalInternalMemorySize() {
        // Total capacity of the data partition, computed as block count times block size.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static boolean isExisted(String path) {
        // Null or empty paths are reported as missing without touching the file system.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        return file.exists();
    }

    public static String getAudioPath(String path) {
        String[] p = path.split("/");
        String name = p[p.length - 1];
        String savePath = getInteractiveCachePath(name);
        return savePath;
    }

    @NonNull
    public static String getInteractiveCachePath(String url) {
        return getInteractiveCachePath(url, false);
    }

    @NonNull
    public static String getInteractiveCachePathWithName(String name) {
        return getInteractiveCachePath(name, true);
    }

    @NonNull
    private static String getInteractiveCachePath(String url, boolean isFielName) {
        String name = url;
        // isFielName true means url is already a bare name and is used unchanged; false keeps only
        // the text after the last "/".
        if (isFielName == false) {
            String[] p = url.split("/");
            name = p[p.length - 1];
        }
        String path = NativeConfigs.getTaskDownloadPath() + File.separator + name;
        return path;
    }

    /**
     * 获取录音文件地址
     */
    public static String getRecordPath(String time) {
        // time is appended right after the record directory with no separator, so that value must
        // already end in one; a directory ending in "/" and time "123" gives that directory plus
        // "123.wav".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(NativeConfigs.getTaskRecordPath());
        stringBuilder.append(time);
        stringBuilder.append(".wav");
        return stringBuilder.toString();
    }

    /**
     * 获取网络文件的播放时长
     */
    public static long getDuration(String url) {
        // 1500 ms is returned whenever the duration cannot be read, including for a null url or
        // missing metadata.
        long duration = 1500;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String result = null;
        try {
            if (url != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    headers.put(
                            "User-Agent",
                            "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                // Only http and https URLs get the User-Agent header; any other string goes to the
                // single-argument setDataSource as a local path.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    mmr.setDataSource(url, headers);
                } else {
                    mmr.setDataSource(url);
                }
            }

            result = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);// 播放时长单位为毫秒
            // Long.valueOf throws on a null result, and the empty catch turns that into the 1500
            // default.
            duration = Long.valueOf(result);
            return duration;
        } catch (Exception e) {
        } finally {
            // The retriever is released on every path, including the early return. (release()
            // declares IOException from Android 10 on.)
            try { mmr.release(); } catch (java.io.IOException ignored) { }
        }
        return duration;
    }


    public static String getFileUrl(String url) {
        String[] p = url.split("/");
        String name = p[p.length - 1];
        String savePath = getInteractiveCachePath(name);
        return savePath;

    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 获取MD5
     */
    public static String getMd5(String s) {
        // Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
        // digits. It returns "" only if MD5 is unavailable.
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            BigInteger bigInt = new BigInteger(1, messageDigest);
            StringBuilder hexString = new StringBuilder(
                    bigInt.toString(16));
            // BigInteger drops leading zero digits, so a digest starting with byte 0x0a prints
            // only 31 digits; left-padding restores the fixed 32-character width.
            while (hexString.length() < 32) {
                hexString.insert(0, "0");
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    /**
     * 获取文件的md5
     */
    @WorkerThread
    public static String getMd5ByFile(String filepath) {
        // Maps the whole file read-only and digests it in one pass, giving the same 32-digit
        // zero-padded hex as getMd5. It returns null if the file cannot be opened, mapped or
        // hashed.
        MappedByteBuffer byteBuffer = null;
        FileInputStream in = null;
        String md5 = null;
        try {
            File file = new File(filepath);
            in = new FileInputStream(file);
            byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5File = MessageDigest.getInstance("MD5");
            md5File.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5File.digest());
            md5 = bi.toString(16);
            StringBuilder hexString = new StringBuilder(
                    md5);
            while (hexString.length() < 32) {
                hexString.insert(0, "0");
            }
            md5 = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != byteBuffer) {
                byteBuffer.clear();
            }
            // The stream is closed in finally, so it is released whether or not hashing succeeded.
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }
}
