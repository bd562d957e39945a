/*
 * Stream helpers: toString buffers every byte before decoding once, so a multibyte character split
 * across 4 KB reads still decodes correctly; closeQuietly ignores null and failed closes.
 */
package com.selmelia.andframe.bigapple.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class IOUtils {

    /**
     * Reads the stream to its end; the stream stays open.
     */
    public static String toString(InputStream input, String charsetName) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return output.toString(charsetName);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
