/*
 * Holds one group's details as a serializable value object and turns them into an Android
 * ContentValues row for the jyt_group_info table. Fields are filled through setters, and
 * toContentValues reads them all at once, keyed by the column-name constants declared at the top.
 * Only the creation time is converted on the way out. Numbers go in as boxed Integer or Long, and
 * strings go in as given, null included. The isDeleted flag has no column constant and is not
 * written by toContentValues, so it exists only on the in-memory object.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class GroupInfo implements Serializable
{

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 5705310565752573414L;
    /**
     * The column-name constants below are the keys toContentValues writes. The map carries these
     * strings, not the Java field names, so a renamed field needs no change here but a renamed
     * column does.
     */
    public static final String TABLE_NAME = "jyt_group_info";
    public static final String OWNER_ID = "owner_id";
    public static final String CREATOR_ID = "creator_id";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TYPE = "group_type";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ICON = "group_icon";
    public static final String GROUP_BRIEF = "group_brief";
    public static final String MEMBER_NUM = "member_num";
    public static final String MEMBER_HASH = "member_hash";
    public static final String CREATION_TIME = "creation_time";
    public static final String TOP_TIME = "top_time";
    public static final String AP_GROUP_TYPE = "ap_group_type";
    public static final String AP_GROUP_ID = "ap_group_id";
    public static final String MAP_TYPE = "map_type";
    public static final String HISTORY_MSG = "history_msg";
    public static final String QR_CODE = "qr_code";
    private String groupId;
    private int groupType;
    private String groupName;
    private String iconUrl;
    private String creatorId;
    private String brief;
    private int memberNum;
    private String memberHash;
    private Date creationTime;
    private String ownerId;
    private long topTime;
    private int apGroupType;
    private String apGroupId;
    /**
     * Not mapped to any column in toContentValues. Its value travels only with the object itself,
     * including through Java serialization, since the field is not transient.
     */
    private boolean isDeleted;
    private int mapType;
    private int historyMsg;
    private String qrCode;

    /**
     * Builds a fresh map on each call and leaves the object unchanged. Every field except
     * isDeleted is copied under its column key.
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, ownerId);
        values.put(CREATOR_ID, creatorId);
        values.put(GROUP_ID, groupId);
        values.put(GROUP_TYPE, groupType);
        values.put(GROUP_NAME, groupName);
        values.put(GROUP_ICON, iconUrl);
        values.put(GROUP_BRIEF, brief);
        values.put(MEMBER_NUM, memberNum);
        values.put(MEMBER_HASH, memberHash);
        // A null creationTime is replaced by the current time for this row only. The field stays
        // null, so two calls made a second apart can write different creation times for the same
        // object. The date is passed through DateUtils.date2StringBySecond rather than stored as a
        // number.
        values.put(CREATION_TIME, DateUtils.date2StringBySecond(creationTime == null ? new Date() : creationTime));
        // topTime is a long and goes in as a Long, so the column receives the full 64-bit value.
        // Zero is written as is when the field was never set.
        values.put(TOP_TIME, topTime);
        values.put(AP_GROUP_TYPE, apGroupType);
        values.put(AP_GROUP_ID, apGroupId);
        values.put(MAP_TYPE, mapType);
        values.put(HISTORY_MSG, historyMsg);
        values.put(QR_CODE, qrCode);
        return values;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public int getGroupType()
    {
        return groupType;
    }

    public void setGroupType(int groupType)
    {
        this.groupType = groupType;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public String getCreatorId()
    {
        return creatorId;
    }

    public void setCreatorId(String creatorId)
    {
        this.creatorId = creatorId;
    }

    public String getBrief()
    {
        return brief;
    }

    public void setBrief(String brief)
    {
        this.brief = brief;
    }

    public int getMemberNum()
    {
        return memberNum;
    }

    public void setMemberNum(int memberNum)
    {
        this.memberNum = memberNum;
    }

    public String getMemberHash()
    {
        return memberHash;
    }

    public void setMemberHash(String memberHash)
    {
        this.memberHash = memberHash;
    }

    public Date getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(Date creationTime)
    {
        this.creationTime = creationTime;
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public void setOwnerId(String ownerId)
    {
        this.ownerId = ownerId;
    }

    public long getTopTime()
    {
        return topTime;
    }

    public void setTopTime(long topTime)
    {
        this.topTime = topTime;
    }

    public int getApGroupType()
    {
        return apGroupType;
    }

    public void setApGroupType(int apGroupType)
    {
        this.apGroupType = apGroupType;
    }

    public String getApGroupId()
    {
        return apGroupId;
    }

    public void setApGroupId(String apGroupId)
    {
        this.apGroupId = apGroupId;
    }

    public int getMapType()
    {
        return mapType;
    }

    public void setMapType(int mapType)
    {
        this.mapType = mapType;
    }

    public int getHistoryMsg()
    {
        return historyMsg;
    }

    public void setHistoryMsg(int historyMsg)
    {
        this.historyMsg = historyMsg;
    }

    public String getQrCode()
    {
        return qrCode;
    }

    public void setQrCode(String qrCode)
    {
        this.qrCode = qrCode;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }
}
