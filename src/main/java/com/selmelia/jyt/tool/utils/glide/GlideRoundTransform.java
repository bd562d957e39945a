/*
 * A Glide bitmap transformation that draws an image with rounded corners, optionally after
 * cropping it to a centered square. transform picks roundCrop or roundCropSquare by isNeedSquare.
 * Both paint the source through a BitmapShader into a round rect, then repaint each excepted
 * corner as a plain square so that corner stays sharp. The radius and flags are fixed at
 * construction and fed into updateDiskCacheKey, so differently configured instances cache
 * separately.
 */
package com.selmelia.jyt.tool.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private float radius;//半径
    private boolean isNeedSquare;
    private boolean exceptLeftTop;//除了左上角 其他切圆角
    private boolean exceptRightTop;//除了右上角 其他切圆角
    private boolean exceptLeftBottom;//除了左下角 其他切圆角
    private boolean exceptRightBottom;//除了右下角 其他切圆角

    public GlideRoundTransform(int dp) {
        this(false,dp);
    }

    public GlideRoundTransform(boolean isNeedSquare, float dp) {
        this(isNeedSquare, dp,false,false,false,false);
    }

    public GlideRoundTransform(boolean isNeedSquare, float dp, boolean exceptLeftTop, boolean exceptRightTop, boolean exceptLeftBottom, boolean exceptRightBottom) {
        // dp is scaled by the system-wide display density, e.g. 10 dp at density 3 gives a 30 px
        // radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
        this.isNeedSquare = isNeedSquare;
        this.exceptLeftTop = exceptLeftTop;
        this.exceptRightTop = exceptRightTop;
        this.exceptLeftBottom = exceptLeftBottom;
        this.exceptRightBottom = exceptRightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used: the result keeps the source size, or the shorter
        // side of the source when squared.
        if (isNeedSquare){
            return roundCropSquare(pool, toTransform);
        }
        return roundCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every field that changes the drawing goes into the key, so a different radius or flag
        // gives a separate disk cache entry. A new field that affects output needs to be added
        // here too.
        messageDigest.update((getClass().getName() + radius + isNeedSquare + exceptLeftTop
                + exceptRightTop + exceptLeftBottom + exceptRightBottom).getBytes(CHARSET));
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        // A pooled bitmap of the same size is reused when available; a new bitmap is only
        // allocated on a pool miss.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP with no matrix maps source pixels 1:1 onto the canvas, so any shape drawn with
        // this paint shows the image underneath it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // 绘制图片
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                radius, radius, paint);
        //单独处理,除了左上角-其他圆角--主要作用戳一角

        if (exceptLeftTop) {
            // Filling the radius-by-radius square at a corner with the same shader paint covers
            // the rounded cut and leaves that corner square. For example, radius 30 repaints the
            // area from 0 to 30 on both axes.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            // The canvas wraps result, which has the source's size, so its width and height match
            // the rounded rect drawn above.
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        return result;
    }

    private Bitmap roundCropSquare(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        int maxSize;
        if (source.getWidth() == source.getHeight()) {
            maxSize = source.getWidth();
        } else {
            // Non-square input is center-cropped to its shorter side, e.g. 400x300 gives maxSize
            // 300, x 50 and y 0.
            maxSize = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - maxSize) / 2;
            int y = (source.getHeight() - maxSize) / 2;
            // The local source is replaced by the square crop, so the shader below samples the
            // cropped square rather than the original.
            source = Bitmap.createBitmap(source, x, y, maxSize, maxSize);
        }
        Bitmap result = pool.get(maxSize, maxSize,
                Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(maxSize, maxSize,
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // 绘制图片
        canvas.drawRoundRect(new RectF(0, 0, maxSize, maxSize), radius, radius, paint);
        if (exceptLeftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(maxSize - radius, 0, maxSize, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, maxSize - radius, radius, maxSize, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(maxSize - radius, maxSize - radius, maxSize, maxSize, paint);
        }

        return result;
    }

    /**
     * Builds an id from the class name and the radius rounded to whole pixels; unlike the disk
     * cache key, it leaves out isNeedSquare and the corner flags.
     */
    public String getId() {
        return getClass().getName() + Math.round(radius);
    }


}
