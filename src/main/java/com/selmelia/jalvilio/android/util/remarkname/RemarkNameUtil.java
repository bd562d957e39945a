/*
 * Picks the name shown for another user. A personal remark comes first, then a remark set inside
 * the given group, and otherwise the real name passed in. All lookups go through RemarkNameCache,
 * so results follow its cached maps.
 */
package com.selmelia.jalvilio.android.util.remarkname;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.Map;

public class RemarkNameUtil {
	//获取显示名称（同时判断是否群用户备注）
	public static String getShowName(String userId, String otherUserId, String groupId, String realName) {
		String aliasName = RemarkNameCache.getRemarkMap(userId).get(otherUserId);
		if (!Validators.isEmpty(aliasName)) {
			return aliasName;
		}
		// An empty or missing personal remark falls through to here; an empty group id skips the
		// group map and returns realName.
		if (!Validators.isEmpty(groupId)) {
			String groupAliasName = RemarkNameCache.getGroupUserRemarkMap(groupId).get(otherUserId);
			if (!Validators.isEmpty(groupAliasName)) {
				return groupAliasName;
			}
		}
		return realName;
	}
	
	//获取显示名称（只通过用户id获取备注）
	public static String getShowName(String userId, String memberId, String realName){
		String aliasName = realName;
		// When the two ids match, the user's own real name is returned as given rather than
		// replaced by a remark.
		if((Validators.isEmpty(userId) || Validators.isEmpty(memberId)) || userId.equals(memberId)){//如果当前id为空 或者 查询的用户id为空 或者 两者id一致 则不查数据库
			return aliasName;
		}
		// Passing an empty group id means only the personal remark map is consulted.
		return getShowName(userId, memberId, "", realName);
	}

	//获取显示名称（只通过群id获取用户备注）
	public static String getShowNameByGroupId(String otherUserId, String groupId, String realName){
		String aliasName = realName;
		if(!Validators.isEmpty(groupId)){
			Map<String, String> groupUserRemarkNameMap = RemarkNameCache.getGroupUserRemarkMap(groupId);
			String remarkName = groupUserRemarkNameMap.get(otherUserId);
			if(!Validators.isEmpty(remarkName)){
				aliasName = remarkName;
			}
		}
		return aliasName;
	}
}
