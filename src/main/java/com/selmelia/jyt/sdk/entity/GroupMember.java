/*
 * Holds one group member as a serializable row for the jyt_group_member table. Setters fill the
 * fields, and toContentValues turns them into the column map that a database insert or update
 * takes. Each field maps to one snake_case column, and creationTime is the only value converted on
 * the way.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import java.io.Serializable;
import java.util.Date;

/**
 * 群成员，对应表 jyt_group_member
 */
public class GroupMember implements Serializable {
    /**
     * Table that the map from toContentValues is written to; its column names are the keys put
     * there.
     */
    public static final String TABLE_NAME = "jyt_group_member";

    private String groupId;
    private String userId;
    private String appUserId;
    private String name;
    private String pinYin;
    /**
     * role_id and role_type are primitives, so a member whose role was never set writes 0 for both
     * rather than a null column.
     */
    private long roleId;
    private int roleType;
    private String userIcon;
    private String userTag;
    private String groupTag;
    private Date creationTime;

    public GroupMember() {
    }

    /**
     * Builds a fresh ContentValues on each call with all eleven columns. Null String fields are
     * put as null values rather than left out, so an update with this map sets those columns to
     * NULL instead of keeping their old values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("user_id", userId);
        values.put("app_user_id", appUserId);
        values.put("name", name);
        values.put("pin_yin", pinYin);
        values.put("role_id", roleId);
        values.put("role_type", roleType);
        values.put("user_icon", userIcon);
        values.put("user_tag", userTag);
        values.put("group_tag", groupTag);
        // The Date is stored as the string DateUtils.date2StringBySecond returns; a null
        // creationTime is checked first, so the formatter is never handed null and the column gets
        // NULL.
        values.put("creation_time", creationTime == null ? null : DateUtils.date2StringBySecond(creationTime));
        return values;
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

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }
}
