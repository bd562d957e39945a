package com.selmelia.andframe.bigapple.bitmap.local;

import android.graphics.Bitmap;

/**
 * Holder of one bitmap in the LocalImageLoader memory cache.
 */
public interface CacheBean {
    void setBitmap(Bitmap bitmap);

    Bitmap getBitmap();
}
