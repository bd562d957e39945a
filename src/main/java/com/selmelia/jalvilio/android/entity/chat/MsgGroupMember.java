/*
 * Holds one row of the group member table: group id, user id, the member's name in the group and
 * an int forbidden flag. The same four column constants are used by toContentValues for writes and
 * by getAllColumns for reads, so both name the same columns in the same order.
 */
package com.selmelia.jalvilio.android.entity.chat;

import android.content.ContentValues;

/***
 * 群组成员
 *
 */
public class MsgGroupMember {

	public static final String TABLE_NAME = "msg_group_member";

    public static final String GROUP_ID = "group_id";
    public static final String USER_ID = "user_id";
    public static final String REMARK_NAME = "remark_name"; // 成员在群的昵称
    public static final String CHAT_FORBIDDEN = "chat_forbidden"; // 被禁言与否

    private String groupId;
    private String userId;
    private String remarkName;
    /**
     * Starts at 0, so the two- and three-argument constructors and the no-argument one all give a
     * member whose flag is 0.
     */
    private int chatForbidden = 0;

    public MsgGroupMember() {
    }

    public MsgGroupMember(String groupId, String userId) {
    	this.groupId = groupId;
    	this.userId = userId;
    }

	public MsgGroupMember(String groupId, String userId, String remarkName) {
		this.groupId = groupId;
		this.userId = userId;
		this.remarkName = remarkName;
	}


	public MsgGroupMember(String groupId, String userId, String remarkName, int chatForbidden) {
		this.groupId = groupId;
		this.userId = userId;
		this.remarkName = remarkName;
		this.chatForbidden = chatForbidden;
	}


	/**
	 * Puts every field under its column constant, even when it is null. A null remarkName becomes
	 * a null value in ContentValues, so a write can clear that column.
	 */
	public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(GROUP_ID, groupId);
        values.put(USER_ID, userId);
        values.put(REMARK_NAME, remarkName);
        values.put(CHAT_FORBIDDEN, chatForbidden);
        
        return values;
    }

    /**
     * Builds a new array on every call, listing the columns in the same order that toContentValues
     * puts them.
     */
    public static String[] getAllColumns() {
        return new String[] {GROUP_ID, USER_ID, REMARK_NAME, CHAT_FORBIDDEN};
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

	public int getChatForbidden()
	{
		return chatForbidden;
	}

	public void setChatForbidden(int chatForbidden)
	{
		this.chatForbidden = chatForbidden;
	}

}
