/*
 * Pairs a LearningCircle with an int row type and maps that type to a dense cache index from 0 to
 * 6. getCacheType turns one item's type into its index, and getCacheTypeCount gives how many
 * indices the static table defines.
 */
package com.selmelia.jalvilio.android.entity.learning;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/***
 * 微课圈列表
 *
 */
public class LearningCircleItem {

	/**
	 * Any int is accepted here. Values outside the TYPE_ constants are handled by getCacheType's
	 * fallback.
	 */
	private int type;

	public static final int TYPE_OTHER = 99;

	// 操作
	public static final int TYPE_OPERATION = 0;
	// 分享
	public static final int TYPE_SHARE = 1;
	// 图文语音
	public static final int TYPE_IMAGE_VOICE = 5;
	// 文档
	public static final int TYPE_DOCUMENT = 6;
	// 网页
	public static final int TYPE_WEB = 7;
	// 视频
	public static final int TYPE_VIDEO = 8;

	private LearningCircle learningCircle;

	public LearningCircleItem(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LearningCircle getLearningCircle() {
		return learningCircle;
	}

	public void setLearningCircle(LearningCircle learningCircle) {
		this.learningCircle = learningCircle;
	}

	// 类型到缓存类型的映射
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, Integer> type2CacheMap;
	static {
		// Keys are the TYPE_ values 0, 1, 5, 6, 7, 99 and 8, and each index from 0 to 6 is used
		// exactly once. A new TYPE_ constant needs an entry here, or it falls to index 5.
		type2CacheMap = new HashMap<Integer, Integer>();
		type2CacheMap.put(0, 0);
		type2CacheMap.put(1, 1);
		type2CacheMap.put(5, 2);
		type2CacheMap.put(6, 3);
		type2CacheMap.put(7, 4);
		type2CacheMap.put(99, 5);
		type2CacheMap.put(8, 6);
	}

	/**
	 * Unmapped types return 5, the same index as TYPE_OTHER (99). For example, type 6 gives 3, and
	 * type 3 is not a key, so it gives 5.
	 */
	public int getCacheType() {
		Integer cacheType = type2CacheMap.get(type);
		if (cacheType == null) {
			return 5;
		}
		return cacheType;
	}

	/**
	 * Returns 7 with the current table, one more than the highest index 6. This holds only while
	 * the indices run from 0 to n-1 with no gaps.
	 */
	public static int getCacheTypeCount() {
		return type2CacheMap.size();
	}
}
