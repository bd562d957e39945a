/*
 * Builds database rows for group chats the user has saved. The constructor or the setters fill the
 * fields, and toContentValues writes four of the five as camelCase columns.
 */
package com.selmelia.jalvilio.android.entity.chat;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * One row of appstore_group_isadded: a group chat the user saved to the address book. addTime
 * (when it was saved) is not stored in the table.
 */
public class MsgGroupAdded implements Serializable {

    private String userId;// ownerUserId

    private String groupId;

    private String groupName;

    private String avatarUrl;

    /**
     * addTime stays 0 when an object is built by the no-argument constructor and never given one.
     */
    private long addTime;

    public MsgGroupAdded() {
    }

    public MsgGroupAdded(String userId, String groupId, String groupName, String avatarUrl, long addTime) {
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.avatarUrl = avatarUrl;
        this.addTime = addTime;
    }

    /**
     * userId is written under the ownerUserId column, while groupId, groupName and avatarUrl keep
     * their own names as keys.
     */
    public ContentValues toContentValues() {
        ContentValues cValues = new ContentValues();
        cValues.put("ownerUserId", userId);
        cValues.put("groupId", groupId);
        cValues.put("groupName", groupName);
        cValues.put("avatarUrl", avatarUrl);
        return cValues;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
