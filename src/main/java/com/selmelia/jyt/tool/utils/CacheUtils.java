/*
 * Wraps the framework's shared in-memory object cache and ignores empty keys: a read with one
 * gives null, and a write or removal with one does nothing. A null value is never stored, so a
 * null read cannot mean that null was cached.
 */
package com.selmelia.jyt.tool.utils;

import android.text.TextUtils;

import com.selmelia.andframe.bigapple.cache.AnCacheUtils;

/**
 * 内存中的对象缓存
 */
public abstract class CacheUtils {

    public static Object getObjectFromCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return AnCacheUtils.getObjectMemoryCache().get(key);
    }

    public static void setObjectToCache(String key, Object obj) {
        if (TextUtils.isEmpty(key) || obj == null) {
            return;
        }
        AnCacheUtils.getObjectMemoryCache().put(key, obj);
    }

    public static void clearObjectMemoryCache(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        AnCacheUtils.getObjectMemoryCache().remove(key);
    }
}
