package com.selmelia.andframe.bigapple.bitmap;

/**
 * Settings of an AnBitmapUtils memory cache.
 */
public class BitmapGlobalConfig {
    private int memoryCacheSize = 1024 * 1024 * 4;
    private long defaultCacheExpiry = Long.MAX_VALUE;

    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    /** In bytes; takes effect when the cache is first used. */
    public void setMemoryCacheSize(int memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
    }

    /** In milliseconds after an entry is cached. */
    public void setDefaultCacheExpiry(long defaultCacheExpiry) {
        this.defaultCacheExpiry = defaultCacheExpiry;
    }
}
