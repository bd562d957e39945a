/*
 * Wraps a CircleShare with an item type and maps that type to a dense view-type index for list
 * adapters. The static table sends the six type constants to 0 through 5, and getCacheType falls
 * back to 0 for any type not in it.
 */
package com.selmelia.jalvilio.android.adapter.mycircle;

import android.annotation.SuppressLint;

import com.selmelia.jalvilio.android.entity.CircleShare;

import java.util.HashMap;
import java.util.Map;

public class CircleShareItem {
	public static final int TYPE_NEW_MSG = -1;
	public static final int TYPE_UNKNOW = 0;
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_DOCUMENT = 6;
	public static final int TYPE_WEB = 7;
	public static final int TYPE_VIDEO = 8;
	
	
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, Integer> type2CacheMap;
	
	static{
		type2CacheMap = new HashMap<Integer, Integer>();
		type2CacheMap.put(TYPE_NEW_MSG, TYPE_UNKNOW);
		type2CacheMap.put(TYPE_UNKNOW, TYPE_SHARE);
		type2CacheMap.put(TYPE_SHARE, 2);
		type2CacheMap.put(TYPE_DOCUMENT, 3);
		type2CacheMap.put(TYPE_WEB, 4);
		type2CacheMap.put(TYPE_VIDEO, 5);
	}
	
	
	private int type;
	private CircleShare circleShare;
	
	public CircleShareItem(){}
	
	public CircleShareItem(int type){
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public CircleShare getCircleShare() {
		return circleShare;
	}

	public void setCircleShare(CircleShare circleShare) {
		this.circleShare = circleShare;
	}
	
	public int getCacheType(){
		// For example, TYPE_WEB (7) gives 4, the default type 0 gives 1, and an unlisted 9 gives
		// 0, which is the same slot as TYPE_NEW_MSG.
		Integer i = type2CacheMap.get(type);
		return i==null?TYPE_UNKNOW:i;
	}
	
	/**
	 * Returns 6, one more than the largest index getCacheType can return, so every index it yields
	 * falls inside the count.
	 */
	public static int getCacheTypeCount(){
		return type2CacheMap.size();
	}
}
