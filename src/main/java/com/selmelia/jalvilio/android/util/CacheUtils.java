/*
 * Wraps the shared in-memory object and bitmap caches from AnCacheUtils in static getters and
 * setters that skip empty keys and null values. Home-page entries are grouped in one map stored
 * under a single object-cache key. The clear methods remove entries from both caches, and the
 * no-argument clearAll also resets the friend remark names and the local image loader cache.
 */
package com.selmelia.jalvilio.android.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selmelia.andframe.bigapple.cache.AnCacheUtils;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameCache;

import java.util.HashMap;
import java.util.Map;

public abstract class CacheUtils {

	/**
	 * Minute counts meant to be passed as expiryTime to setObjectToCacheExpiryTime.
	 */
	public static final int FIVE_MINUTES = 5;
	public static final int TEN_MINUTES = 10;
	public static final int HALF_HOUR = 30;
	public static final int ONE_HOUR = 60;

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
		return;
	}

	/**
	 * 首页缓存
	 * 
	 * @param key
	 * @param obj
	 */
	public static void setHomePageCache(String key, Object obj) {
		// On the first call no map is cached yet, so a new one is made; later calls add to the
		// cached map and store it again under the same key.
		Object cacheObj = CacheUtils.getObjectFromCache("cache.in.homepage");
		Map<String, Object> map = null;
		if (cacheObj == null) {
			map = new HashMap<String, Object>();
		} else {
			// Anything other than a Map stored under this key would throw ClassCastException here
			// and in getHomePageCache.
			map = (Map<String, Object>) cacheObj;
		}
		map.put(key, obj);
		CacheUtils.setObjectToCache("cache.in.homepage", map);
	}

	/**
	 * 首页缓存
	 * 
	 * @param key
	 */
	public static Object getHomePageCache(String key) {
		Object cacheObj = CacheUtils.getObjectFromCache("cache.in.homepage");
		if (cacheObj == null) {
			return null;
		}
		Map<String, Object> map = (Map<String, Object>) cacheObj;
		return map.get(key);
	}

	/**
	 * 设置过期时间（分钟）,5分钟，10分钟，30分钟，1小时
	 */
	public static void setObjectToCacheExpiryTime(String key, Object obj, int expiryTime) {
		if (TextUtils.isEmpty(key) || obj == null) {
			return;
		}
		// Turns minutes into an absolute deadline in milliseconds, e.g. TEN_MINUTES gives now + 10
		// * 60 * 1000 = now + 600000 ms.
		long outTime = System.currentTimeMillis() + expiryTime * 60 * 1000;

		AnCacheUtils.getObjectMemoryCache().put(key, obj, outTime);
	}

	public static Bitmap getBitmapFromCache(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		// The cast holds because setBitmapToCache is the setter shown for this cache and it stores
		// only Bitmap values.
		return (Bitmap) AnCacheUtils.getBitmapMemoryCache().get(key);
	}

	public static void setBitmapToCache(String key, Bitmap bmp) {
		if (TextUtils.isEmpty(key) || bmp == null) {
			return;
		}
		AnCacheUtils.getBitmapMemoryCache().put(key, bmp);
		return;
	}

	/**
	 * 清空所有缓存
	 */
	public static void clearAll() {
		// Clears the remark-name cache along with every in-memory image and object cache.
		RemarkNameCache.setFriendRemarkMapNull();
		
		// 清理objectmap的所有内容
		AnCacheUtils.getObjectMemoryCache().removeAll();

		// 清理bitmap的所有内容
		AnCacheUtils.getBitmapMemoryCache().removeAll();

		// 清理本地图片加载缓存
		LocalImageLoaderFace.clearCacheAll();

	}

	/**
	 * 清空objectmap缓存
	 */
	public static void clearObjectMemoryCache() {
		// 清理objectmap的所有内容
		AnCacheUtils.getObjectMemoryCache().removeAll();
	}

	/**
	 * 清理bitmap缓存
	 */
	public static void clearBitmapMemoryCache() {
		// 清理bitmap的所有内容
		AnCacheUtils.getBitmapMemoryCache().removeAll();
	}

	/**
	 * 清除指定key的缓存
	 * 
	 * @param key
	 */
	public static void clearAll(String key) {
		// 清理objectmap中该key的内容
		AnCacheUtils.getObjectMemoryCache().remove(key);
		// 清理bitmap中该key的内容
		AnCacheUtils.getBitmapMemoryCache().remove(key);
	}

	/**
	 * 清除指定key的缓存
	 * 
	 * @param key
	 */
	public static void clearObjectMemoryCache(String key) {
		// 清理objectmap中该key的内容
		AnCacheUtils.getObjectMemoryCache().remove(key);
	}

	/**
	 * 清除指定key的缓存
	 * 
	 * @param key
	 */
	public static void clearBitmapMemoryCache(String key) {
		// 清理bitmap中该key的内容
		AnCacheUtils.getBitmapMemoryCache().remove(key);
	}

}
