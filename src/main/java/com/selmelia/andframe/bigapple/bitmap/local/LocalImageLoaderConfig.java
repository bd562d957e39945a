package com.selmelia.andframe.bigapple.bitmap.local;

/**
 * Settings of a LocalImageLoader.
 */
public class LocalImageLoaderConfig {
    private float memCacheSizePercent = 0.25f;

    public float getMemCacheSizePercent() {
        return memCacheSizePercent;
    }

    /** Share of the heap for the memory cache; takes effect when the cache is first used. */
    public void setMemCacheSizePercent(float memCacheSizePercent) {
        this.memCacheSizePercent = memCacheSizePercent;
    }
}
