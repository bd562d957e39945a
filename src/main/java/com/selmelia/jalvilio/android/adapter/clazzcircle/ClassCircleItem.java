/*
 * Holds one class circle list row as a type code plus an optional GroupShare. The type codes are
 * sparse (0, 1, 2, 5 to 9, 99), and a static table maps each onto a dense index from 0 to 8.
 * getCacheType gives that index, and any unmapped code shares the slot of TYPE_ELSE.
 * getCacheTypeCount gives the number of slots.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.annotation.SuppressLint;

import com.selmelia.jalvilio.android.entity.GroupShare;

import java.util.HashMap;
import java.util.Map;

public class ClassCircleItem
{
    public static final int TYPE_OPERATION = 0;
    public static final int TYPE_SHARE = 1;
    public static final int TYPE_NOTICE = 2;
    public static final int TYPE_IMAGE_AND_VOICE = 5;
    public static final int TYPE_DOCUMENT = 6;
    public static final int TYPE_WEB = 7;
    public static final int TYPE_VIDEO = 8;
    public static final int TYPE_VOTE = 9;
    public static final int TYPE_ELSE = 99;
    
    @SuppressLint("UseSparseArrays")
	private static final Map<Integer, Integer> type2CacheMap = new HashMap<Integer, Integer>();
    
    static
    {
        type2CacheMap.put(TYPE_OPERATION, 0);
        type2CacheMap.put(TYPE_SHARE, 1);
        type2CacheMap.put(TYPE_NOTICE, 2);
        type2CacheMap.put(TYPE_IMAGE_AND_VOICE, 3);
        type2CacheMap.put(TYPE_DOCUMENT, 4);
        // TYPE_ELSE takes index 5 even though its code is the largest, so its index does not
        // follow code order.
        type2CacheMap.put(TYPE_ELSE, 5);
        type2CacheMap.put(TYPE_WEB, 6);
        type2CacheMap.put(TYPE_VIDEO, 7);
        type2CacheMap.put(TYPE_VOTE, 8);
    }
    
    private int type;
    private GroupShare groupShare;
    
    public ClassCircleItem(int type)
    {
        super();
        this.type = type;
    }
    
    public int getType()
    {
        return type;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public GroupShare getGroupShare()
    {
        return groupShare;
    }
    
    public void setGroupShare(GroupShare groupShare)
    {
        this.groupShare = groupShare;
    }
    
    public int getCacheType()
    {
        // For example, TYPE_WEB (7) maps to 6, while an unmapped code such as 3 returns null here.
        Integer cacheType = type2CacheMap.get(type);
        if (null == cacheType)
        {
            // Unknown types share the cache slot of TYPE_ELSE
            cacheType = 5;
        }
        return cacheType;
    }
    
    public static int getCacheTypeCount()
    {
        // Returns 9, and every index getCacheType can return, the fallback 5 included, lies from 0
        // to 8.
        return type2CacheMap.size();
    }
    
}
