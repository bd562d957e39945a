/*
 * Loads a bitmap from a path, turns any drawable into a bitmap, writes a bitmap to a file in a
 * chosen format, and copies a cached image file to another path. On missing input or a failed
 * write, each of these returns null or false instead of throwing.
 */
package com.selmelia.jyt.tool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片的读取、转换和保存
 */
public abstract class BitmapUtils {

    public static Bitmap getBitmapFromFile(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        // decodeFile also returns null for a file that is not a decodable image, so a null result
        // covers both a missing file and an unreadable one.
        return BitmapFactory.decodeFile(filePath);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy, so recycling the result also breaks
            // the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1, so each side is clamped to at least 1
        // pixel; a color drawable, for example, gives a 1x1 bitmap filled with its color.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 把 bitmap 按 format 存到 filePath
     */
    public static boolean saveBitmap2FileName(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        if (filePath == null || bitmap == null) {
            return false;
        }
        try {
            File file = new File(filePath);
            // Creates any missing parent folders. A bare file name has no parent, and the
            // NullPointerException that follows is caught below and returns false.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value; for JPEG and WEBP, 100 means the
            // highest quality.
            bitmap.compress(format, 100, out);
            out.close();
            return true;
        } catch (Exception e) {
            LogUtils.error("error.out", "存储Bitmap到[" + filePath + "]路径下异常", e);
            return false;
        }
    }

    /**
     * 将缓存图片保存到指定的文件
     */
    public static boolean savePicCache2FileName(String srcFilePath, String destFilePath) {
        if (destFilePath == null || srcFilePath == null) {
            return false;
        }
        return FileUtils.copyFile(srcFilePath, destFilePath);
    }
}
