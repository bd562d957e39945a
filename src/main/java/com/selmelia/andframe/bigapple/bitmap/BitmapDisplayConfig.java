/*
 * Mutable settings for one display call, read by LocalImageLoader: the loading and failed
 * placeholders, whether to decode at full size, the bounds to use otherwise, and a callback that
 * takes over showing the result.
 */
package com.selmelia.andframe.bigapple.bitmap;

import android.graphics.Bitmap;

import com.selmelia.andframe.bigapple.bitmap.callback.ImageLoadCallBack;

/**
 * How an image is shown: placeholders, the bounds it is decoded to (unless showOriginal), and an
 * optional callback that shows the result.
 */
public class BitmapDisplayConfig {
    /**
     * Null leaves the view showing what it had while the decode runs.
     */
    private Bitmap loadingBitmap;
    private Bitmap loadFailedBitmap;
    /**
     * When true, the bounds are ignored and the cache key is the bare path.
     */
    private boolean showOriginal;
    /**
     * A bound of 0 or less makes the sample size 1, so the file decodes at full size even though
     * the cache key still carries the bounds.
     */
    private int bitmapMaxWidth;
    private int bitmapMaxHeight;
    private ImageLoadCallBack imageLoadCallBack;

    public Bitmap getLoadingBitmap() {
        return loadingBitmap;
    }

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        this.loadingBitmap = loadingBitmap;
    }

    public Bitmap getLoadFailedBitmap() {
        return loadFailedBitmap;
    }

    public void setLoadFailedBitmap(Bitmap loadFailedBitmap) {
        this.loadFailedBitmap = loadFailedBitmap;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public int getBitmapMaxWidth() {
        return bitmapMaxWidth;
    }

    public void setBitmapMaxWidth(int bitmapMaxWidth) {
        this.bitmapMaxWidth = bitmapMaxWidth;
    }

    public int getBitmapMaxHeight() {
        return bitmapMaxHeight;
    }

    public void setBitmapMaxHeight(int bitmapMaxHeight) {
        this.bitmapMaxHeight = bitmapMaxHeight;
    }

    public ImageLoadCallBack getImageLoadCallBack() {
        return imageLoadCallBack;
    }

    public void setImageLoadCallBack(ImageLoadCallBack imageLoadCallBack) {
        this.imageLoadCallBack = imageLoadCallBack;
    }
}
