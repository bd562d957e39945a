package com.selmelia.andframe.bigapple.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.selmelia.andframe.bigapple.bitmap.cache.LruMemoryCache;

/**
 * Memory cache of bitmaps by URI, with its global and default display settings. Nothing in
 * this class loads images: the cache is read and cleared here.
 */
public class AnBitmapUtils {
    private final BitmapGlobalConfig globalConfig = new BitmapGlobalConfig();
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
    private LruMemoryCache<String, Bitmap> memoryCache;

    public AnBitmapUtils(Context context) {
    }

    public BitmapGlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public BitmapDisplayConfig getDefaultDisplayConfig() {
        return defaultDisplayConfig;
    }

    private synchronized LruMemoryCache<String, Bitmap> memoryCache() {
        if (memoryCache == null) {
            memoryCache = new LruMemoryCache<String, Bitmap>(globalConfig.getMemoryCacheSize()) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
        return memoryCache;
    }

    /**
     * @return the cached bitmap of uri, or null
     */
    public Bitmap getBitmapFromCache(String uri, BitmapDisplayConfig config) {
        return memoryCache().get(uri);
    }

    public void clearCache() {
        memoryCache().removeAll();
    }

    /**
     * Removes the bitmap of uri; the listener, if any, is called on the main thread.
     */
    public void clearCache(String uri, final AfterClearCacheListener listener) {
        final int count = memoryCache().remove(uri) == null ? 0 : 1;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.afterClearCache(count);
                }
            });
        }
    }
}
