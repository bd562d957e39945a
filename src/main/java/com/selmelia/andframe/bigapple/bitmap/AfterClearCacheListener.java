package com.selmelia.andframe.bigapple.bitmap;

/**
 * Called on the main thread after a cache entry was cleared.
 */
public interface AfterClearCacheListener {
    /**
     * @param count the number of entries removed
     */
    void afterClearCache(int count);
}
