/*
 * Turns image bytes into a Bitmap, or copies them unchanged into the file returned by
 * FileUtil.getOutputMediaFile(1); the Bitmap-taking methods do no work.
 */
package com.jalvilio.wk.api.video.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;

/**
 * 图片与字节流工具类
 */
public class BitmapUtil {

    // 将字节流数组转为Bitmap
    public static Bitmap byte2Bitmap(byte[] buffer) {
        // decodeByteArray returns null when the bytes are not a decodable image, and a null buffer
        // throws at buffer.length.
        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        return bitmap;
    }

    // 将字节流数组保存为图片
    public static void saveBitmap2File(byte[] buffer) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            FileOutputStream outputStream = new FileOutputStream(FileUtil.getOutputMediaFile(1));
            try {
                byte[] b = new byte[2048];
                int len;
                // Copies in 2048-byte chunks until read returns -1, so 5000 bytes go out as 2048,
                // 2048 and 904.
                while ((len = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, len);
                }
            } finally {
                // The finally block closes the file even when a write fails.
                outputStream.close();
            }
            inputStream.close();
        } catch (Exception ex) {
            // Every failure, including a null buffer, is only printed, so the caller cannot tell
            // whether the file was written.
            ex.printStackTrace();
        }
    }

    // 空实现
    public static void saveBitmap2File(Bitmap bitmap) {
    }

    // 空实现, 始终返回null
    public static Bitmap clipFromTop(Bitmap bitmap, int width, int height) {
        return null;
    }
}
