/*
 * Each method runs the steps in one direction and logs any failure instead of throwing. On
 * failure, encoding returns an empty string and decoding returns null.
 */
package com.selmelia.jalvilio.android.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text for the OA remote calls: UTF-8, GZIP, then Base64 without line breaks (and back).
 */
public abstract class ZipUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String zipEncode(String content) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(content.getBytes(UTF_8));
            // close() must come before toByteArray(), because it finishes the deflate stream and
            // writes the GZIP trailer; without it the output is incomplete.
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.error("ZipUtils", e);
            return "";
        }
    }

    public static String unzipDecode(String content) {
        try {
            // Decoding with DEFAULT also accepts input that contains line breaks. Malformed
            // Base64, or data that is not GZIP, ends up in the catch.
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(content, Base64.DEFAULT)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KiB chunks until read returns -1 at the end of the decompressed data.
            while ((len = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            gzip.close();
            return new String(out.toByteArray(), UTF_8);
        } catch (Exception e) {
            LogUtils.error("ZipUtils", e);
            return null;
        }
    }
}
