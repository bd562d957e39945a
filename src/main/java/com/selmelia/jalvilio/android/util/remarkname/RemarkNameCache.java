/*
 * Looks up remark names in two places: a static map of the current user's friend remarks, and one
 * map per group held in CacheUtils. The friend map is loaded once from the database and reloads
 * only after setFriendRemarkMapNull clears it.
 */
package com.selmelia.jalvilio.android.util.remarkname;

import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.Map;

/**
 * 备注姓名助手
 */
public class RemarkNameCache {

    private static Map<String, String> remarkMap = null;

    //获取好友备注
    public static Map<String, String> getRemarkMap(String userId) {
        // The map loads only while the field is null, so the first map loaded is returned for any
        // later userId until setFriendRemarkMapNull runs.
        if (remarkMap == null) {
            remarkMap = DBManager.getNameRemarkDao().getAllRemarkName(userId);
        }
        return remarkMap;
    }

    public static void setFriendRemarkMapNull() {
        remarkMap = null;
    }
    
    //获取群内用户备注
    public static Map<String, String> getGroupUserRemarkMap(String groupId){
    	// The cache key is a fixed prefix plus the group id; on a miss the group's member remarks
    	// are read from the database and stored under that key.
    	Object remarkCache = CacheUtils.getObjectFromCache("group_user_remark" + groupId);
		Map<String, String> groupRemarkMap = null;
		if(remarkCache == null){
			LogUtils.debug("devtag", "群聊缓存获取新map");
			groupRemarkMap = DBManager.getMsgGroupMemberDaoAdapter().getAllMemberRemarkName(groupId);
			CacheUtils.setObjectToCache("group_user_remark" + groupId, groupRemarkMap);
		}else{
			groupRemarkMap = (Map<String, String>)remarkCache;
		}
		return groupRemarkMap;
    }
}
