/*
 * Turns one picked image into JPEG copies at fixed sizes, written to paths taken from a map under
 * the keys "s", "m" and "l". Each public entry point first reads the source's dimensions without
 * decoding pixels and gets its rotation from ImageUtils.getBitmapDegree. It then runs each
 * requested size through the same steps: decode with a sample size, scale and rotate, optionally
 * crop, and compress at JPEG quality 70. Each size is decoded again from the source Uri. The
 * bitmap handed to the compressor is recycled once it has been written. cutingChatImage also
 * returns the middle copy's size as "width,height".
 */
package com.velvotro.landing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.selmelia.andframe.bigapple.bitmap.core.BitmapDecoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 图片裁切工具
 * 
 *
 */
public abstract class ImageCuttingUtils {

    /**
     * Writes three files: small 180x180 centre-cropped, middle bounded by 480x480, and large 852
     * wide. If a key is missing from the map, get returns null and new File(null) throws
     * NullPointerException while writing that size.
     */
    public static void cutCircleImage(Context context, Uri imageUri, Map<String, String> tempFilePathsMap) throws IOException {
        BitmapFactory.Options options = getOriginalImageSize(context, imageUri);
    	int orientationDegree = ImageUtils.getBitmapDegree(context, imageUri);
    	// 小图
    	saveSmallImage(context, imageUri, options, tempFilePathsMap.get("s"), orientationDegree , 180, 180);
    	// 中图
        saveMiddleImage(context, imageUri, options, tempFilePathsMap.get("m"), orientationDegree , 480, 480);
        // 大图
        saveLargeImage(context, imageUri, options, tempFilePathsMap.get("l"), orientationDegree , 852);
    }
    
    /**
     * Writes only the "s" and "l" entries, and an "m" entry is not needed.
     */
    public static void cutSmallImage(Context context, Uri imageUri, Map<String, String> tempFilePathsMap) throws IOException {
        BitmapFactory.Options options = getOriginalImageSize(context, imageUri);
        int orientationDegree = ImageUtils.getBitmapDegree(context, imageUri);
    	// 小图
    	saveSmallImage(context, imageUri, options, tempFilePathsMap.get("s"), orientationDegree , 180, 180);
    	// 大图
        saveLargeImage(context, imageUri, options, tempFilePathsMap.get("l"), orientationDegree , 852);
    }

    /**
     * Writes only the "m" and "l" entries.
     */
    public static void cutingMiddleImage(Context context, Uri imageUri, Map<String, String> tempFilePathsMap) throws IOException {
        BitmapFactory.Options options = getOriginalImageSize(context, imageUri);
        int orientationDegree = ImageUtils.getBitmapDegree(context, imageUri);
        // 中图
        saveMiddleImage(context, imageUri, options, tempFilePathsMap.get("m"), orientationDegree , 480, 480);
        // 大图
        saveLargeImage(context, imageUri, options, tempFilePathsMap.get("l"), orientationDegree , 852);
    }

    /**
     * The middle copy is bounded by 240x240. For example, a 480x640 source scales to 180x240, is
     * left uncropped and returns "180,240".
     */
    public static String cutingChatImage(Context context, Uri imageUri, Map<String, String> tempFilePathsMap) throws IOException {
        int orientationDegree = ImageUtils.getBitmapDegree(context, imageUri);
        BitmapFactory.Options options = getOriginalImageSize(context, imageUri);
        // 中图
        String size = saveMiddleImage(context, imageUri, options, tempFilePathsMap.get("m"), orientationDegree , 240, 240);
        // 大图
        saveLargeImage(context, imageUri, options, tempFilePathsMap.get("l"), orientationDegree , 852);
        return size;
    }

    /**
     * Scales without crop mode so the shorter side reaches the target, then centre-crops the
     * overflow. For example, 240x180 becomes 180x180 starting at x 30.
     */
    private static void saveSmallImage(Context context, Uri imageUri, BitmapFactory.Options options, String tempFilePath, int orientationDegree, int outputX, int outputY) throws IOException {
        // 居中适应缩放
        Bitmap scaleBitmap = getFitBitmap(context, imageUri, options, outputX, outputY);
        // 缩放图片
        scaleBitmap = getScaleBitmap(scaleBitmap, outputX, outputY, false, orientationDegree);
        // 图片裁切
        Bitmap cutBitmap = getCutBitmap(scaleBitmap, outputX, outputY, true, orientationDegree);
        // 压缩大小
        imageComprese(tempFilePath, cutBitmap);
    }

    /**
     * Crop mode scales so the longer side fits, and the top-left crop only trims what still
     * exceeds the bounds. For example, 960x1280 into 480x480 becomes 360x480 with no crop.
     */
    private static String saveMiddleImage(Context context, Uri imageUri, BitmapFactory.Options options, String tempFilePath, int orientationDegree, int outputX, int outputY) throws IOException {
        // 居中适应缩放
        Bitmap scaleBitmap = getFitBitmap(context, imageUri, options, outputX, outputY);
        // 缩放图片
        scaleBitmap = getScaleBitmap(scaleBitmap, outputX, outputY, true, orientationDegree);
        // 图片裁切
        Bitmap cutBitmap = getCutBitmap(scaleBitmap, outputX, outputY, false, orientationDegree);
        // The size is read before imageComprese, because that method recycles the bitmap.
        String size = cutBitmap != null ? cutBitmap.getWidth() + "," + cutBitmap.getHeight() : "";
        // 压缩大小
        imageComprese(tempFilePath, cutBitmap);
        return size;
        
    }

    /**
     * A height of 10000 makes the decode bound depend almost only on width. outputY 0 selects
     * width-only scaling, so 1704 wide becomes 852 and narrower images keep their size.
     */
    private static void saveLargeImage(Context context, Uri imageUri, BitmapFactory.Options options, String tempFilePath, int orientationDegree, int outputX) throws IOException {
        // 居中适应缩放
        Bitmap scaleBitmap = getFitBitmap(context, imageUri, options, outputX, 10000);
        // 缩放图片
        scaleBitmap = getScaleBitmap(scaleBitmap, outputX, 0, false, orientationDegree);
        // 压缩大小
        imageComprese(tempFilePath, scaleBitmap);

    }

    /**
     * 获取图片原有尺寸
     */
    public static BitmapFactory.Options getOriginalImageSize(Context context, Uri imageUri) throws IOException {
        InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so the
        // returned options hold only the size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        return options;
    }

    /**
     * 按照原比例指定区域缩放到适中
     */
    private static Bitmap getFitBitmap(Context context, Uri imageUri, BitmapFactory.Options options, int outputX, int outputY) throws IOException {
        // 计算采样率
        int sampleSize = BitmapDecoder.calculateInSampleSize(options, outputX, outputY);

        // The stream is reopened because the bounds pass has already consumed the first one.
        InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
        // New options, so the bounds-only flag and size fields from the first pass do not carry
        // into the real decode.
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        Bitmap fitBitmap;
        try {
            // Catching Throwable also covers OutOfMemoryError on large images. It is rethrown as
            // IOException, so callers handle one type.
            fitBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        } catch (Throwable e) {
            throw new IOException(e);
        } finally {
            imageStream.close();
        }
        // decodeStream returns null for data it cannot read, and this turns that into an exception
        // instead of a later null dereference.
        if (fitBitmap == null) {
            throw new IOException("Unable to decode image: " + imageUri);
        }
        return fitBitmap;

    }

    /**
     * 图片缩放
     * 
     * @param isCrop 是否剪裁
     * @param orientationDegree 多角度补偿
     */
    private static Bitmap getScaleBitmap(Bitmap bitmap, int outputX, int outputY, boolean isCrop, int orientationDegree) {
        // scale is a divisor, and 0 means leave the size as is. Rotation is applied with or without
        // a rescale. For example, 360x270 into 180x180 without crop gives 2 and 1.5, takes
        // 1.5, and yields 240x180.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scale = 0;
        float scaleWidth = 0;
        // outputY 0 is the width-only mode used for the large copy.
        if (outputY != 0) {
            float scale1 = bitmapWidth * 1.0f / outputX;
            float scale2 = bitmapHeight * 1.0f / outputY;
            if (isCrop) {
                // Crop mode scales only when at least one side exceeds the target, so smaller
                // images are never enlarged.
                if (scale1 > 1 || scale2 > 1) {
                    // scaleWidth holds height divided by width, despite its name.
                    scaleWidth = bitmapHeight * 1.0f / bitmapWidth;
                    if (scaleWidth >= 3) {// 宽:高=1:3
                        // Taller than 1:3 sets the width to a third of outputX. For example,
                        // 300x1200 into 480 gives 1.875, which yields 160x640.
                        scale = bitmapWidth / (outputX / 3.0f);
                    } else if (scaleWidth >= 1 && scaleWidth < 3) {
                        // Heights from 1 to under 3 times the width fit the height to outputY. For
                        // example, 960x1280 into 480 gives 2.667, which yields 360x480.
                        scale = scale2;
                    } else if (scaleWidth > 1 / 3.0f && scaleWidth < 1) {
                        scale = scale1;
                    } else if (scaleWidth > 0 && scaleWidth < 1 / 3.0f) {// 宽:高=3:1
                        scale = bitmapHeight / (outputY / 3.0f);
                    }
                }
            } else {
                // Without crop mode, the image shrinks only when both sides exceed the target. The
                // smaller ratio is taken so the shorter side lands exactly on the target.
                if (scale1 > 1 && scale2 > 1) {
                    scale = scale1 >= scale2 ? scale2 : scale1;
                }
            }

        } else {
            if (bitmapWidth * 1.0f / outputX > 1) {
                scale = bitmapWidth * 1.0f / outputX;
            }
        }
        if (scale != 0 || orientationDegree != 0) {
            // The divisor is inverted into a matrix factor, and 1 keeps the size when only
            // rotation is needed.
            scale = scale != 0 ? 1 / scale : 1;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // 根据角度纠正图片
            matrix.postRotate(orientationDegree);
            // With a rotation of 90 or 270, the new bitmap's width and height are swapped relative
            // to the source.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        }

        return bitmap;
    }

    /**
     * 获取剪切图
     * 
     * @param isCenter 是否居中剪裁
     * @param orientationDegree 多角度补偿
     */
    private static Bitmap getCutBitmap(Bitmap bitmap, int outputX, int outputY, boolean isCenter, int orientationDegree) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // A square bitmap is returned as it is, whatever its size.
        if(bitmapWidth == bitmapHeight){//方图无需裁剪
            return bitmap;
        }
        // Crops only when a side exceeds its target, and the crop box is clamped to the bitmap
        // below.
        if (bitmapWidth * 1.0f / outputX > 1 || bitmapHeight * 1.0f / outputY > 1) {
            // 剪切
            int startX = 0;
            int startY = 0;

            if (isCenter) {
                if (bitmapWidth <= outputX) {
                    // The bitmap is narrower than the target, so the height is trimmed evenly. For
                    // example, 180x240 into 180x180 starts at y 30.
                    startY = (bitmapHeight - outputY) / 2;
                } else {
                    // The bitmap is wider, so the width is trimmed evenly. Without isCenter the
                    // crop keeps the top-left corner.
                    startX = (bitmapWidth - outputX) / 2;
                }
            }

            int width = bitmapWidth > outputX ? outputX : bitmapWidth;
            int height = bitmapHeight > outputY ? outputY : bitmapHeight;
            
            Matrix matrix = new Matrix(); // 创建操作图片用的矩阵对象
            matrix.reset();
            matrix.postRotate(orientationDegree); // 执行图片的旋转动作

            bitmap = Bitmap.createBitmap(bitmap, startX, startY, width, height, null, true);
        }

        return bitmap;
    }

    /**
     * 图片压缩
     */
    private static void imageComprese(String filePath, Bitmap bitmap) throws IOException {
        OutputStream tempFileStream = null;
        try {
            File tempFile = new File(filePath);
            createParentDirs(tempFile);
            tempFileStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            // compress returns false when encoding fails, and this turns it into an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, tempFileStream)) {
                throw new IOException("Unable to write image");
            }
            tempFileStream.flush();
        } catch (IOException e) {
            // The error is logged and rethrown, so the caller still sees it.
            LogUtils.error("error.out", "", e);
            throw e;
        } finally {
            // Errors from flushing or closing are only logged, so they never replace an exception
            // already thrown from the try.
            try {
                if (tempFileStream != null) {
                    try {
                        tempFileStream.flush();
                    } finally {
                        tempFileStream.close();
                    }
                }
            } catch (IOException e) {
                LogUtils.error("error.out", "", e);
            }
            // The bitmap is recycled on every path, including failure, so callers must not touch
            // it after this call.
            if(bitmap != null){
                bitmap.recycle();
            }
        }
    }

    /**
     * 若父目录不存在的话，先创建父目录
     * 
     * @param file 文件对象
     */
    private static void createParentDirs(File file) {
        File parent = file.getParentFile();
        // The mkdirs result is ignored. If the parent cannot be created, opening the stream
        // throws, and the error reaches the caller.
        if (!parent.exists() || !parent.isDirectory()) {
            parent.mkdirs();
        }
    }
}
