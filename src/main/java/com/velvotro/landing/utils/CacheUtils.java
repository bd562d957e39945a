package com.velvotro.landing.utils;

import com.selmelia.andframe.bigapple.cache.AnCacheUtils;

/**
 * 内存缓存
 */
public class CacheUtils {

	/**
	 * 清空所有缓存（对象和图片的内存缓存）
	 */
	public static void clearAll() {
		AnCacheUtils.getObjectMemoryCache().removeAll();
		AnCacheUtils.getBitmapMemoryCache().removeAll();
	}
}
