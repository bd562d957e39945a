package com.selmelia.andframe.bigapple.bitmap.core;

import android.graphics.BitmapFactory;

public abstract class BitmapDecoder {

    /**
     * The largest power of two that keeps both sides of the decoded image at least as large as
     * requested (options holds the size from an inJustDecodeBounds pass). A request <= 0 gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
