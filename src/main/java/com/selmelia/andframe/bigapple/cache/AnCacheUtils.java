package com.selmelia.andframe.bigapple.cache;

import android.graphics.Bitmap;

import com.selmelia.andframe.bigapple.bitmap.cache.LruMemoryCache;

/**
 * The process-wide memory caches: one for objects (by count) and one for bitmaps (by bytes, an
 * eighth of the heap).
 */
public abstract class AnCacheUtils {
    private static final LruMemoryCache<String, Object> OBJECT_CACHE = new LruMemoryCache<String, Object>(100);

    private static final LruMemoryCache<String, Object> BITMAP_CACHE = new LruMemoryCache<String, Object>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Object value) {
            return ((Bitmap) value).getByteCount();
        }
    };

    public static LruMemoryCache<String, Object> getObjectMemoryCache() {
        return OBJECT_CACHE;
    }

    public static LruMemoryCache<String, Object> getBitmapMemoryCache() {
        return BITMAP_CACHE;
    }
}
