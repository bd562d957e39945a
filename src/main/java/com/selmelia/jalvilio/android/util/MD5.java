/*
 * Produces lowercase hex MD5 digests. Text goes through SecurityUtils.encodeByMD5 as UTF-8, and
 * files are streamed through a MessageDigest.
 */
package com.selmelia.jalvilio.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件或文本的MD5（32位小写十六进制）
 */
public class MD5 {

    public static String get(String text) {
        return SecurityUtils.encodeByMD5(text);
    }

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this wraps a failure that should not
            // happen.
            throw new IllegalStateException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            // Streaming in 8 KB chunks keeps memory use flat for large files.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // Masking with 0xff avoids sign extension, so -1 prints as ff and every byte yields
            // exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
