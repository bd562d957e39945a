/*
 * Holds one group row for the jyt_my_group table and converts it into Android ContentValues keyed
 * by the column-name constants declared below. The getters and setters only read and write fields.
 * toContentValues is the only place that derives a value: it substitutes the current time when no
 * creation time is set. The groupType integer uses the same 0 to 4 codes that
 * GroupTypeEnums.valueOf maps back to constants.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class MyGroupInfo extends BaseMenuDto implements Serializable{
    /**
     * Table the values from toContentValues are meant for; the string constants after it are that
     * table's column names and must match its schema.
     */
    public static final String TABLE_NAME = "jyt_my_group";
    
    /**
     * Each of these keys is written once by toContentValues, so renaming a constant moves that
     * field to a different column.
     */
    public static final String OWNER_ID = "owner_id";
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_TYPE = "group_type";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ICON = "group_icon";
    public static final String CREATOR_ID = "creator_id";
    public static final String GROUP_BRIEF = "group_brief";
    public static final String MEMBER_NUM = "member_num";
    public static final String MEMBER_HASH = "member_hash";
    public static final String CREATION_TIME = "creation_time";
    public static final String TOP_TIME = "top_time";
    public static final String AP_GROUP_TYPE = "ap_group_type";
    public static final String HISTORY_MSG = "history_msg";

    /**群ID*/
    private String groupId;

    /**群类型 0:用户自建；1：通讯录群； 2：数字校园；3：部门；4 班级*/
    private int groupType;

    /**群名称*/
    private String groupName;

    /**群头像*/
    private String iconUrl;

    /**群主*/
    private String creatorId;

    /**群介绍*/
    private String brief;

    /**成员人数*/
    private int memberNum;

    /**成员列表hash*/
    private String memberHash;

    /**创建时间*/
    private Date creationTime;

    /** 所属当前用户ID*/
    private String ownerId;

    /**置顶时间*/
    private long topTime;

    /**应用群类型*/
    private int apGroupType;

    
    /**历史消息数*/
    private int historyMsg;

    /**
     * Copies every field into a new ContentValues, one put per column constant, ready for a SQLite
     * insert or update. Null strings are stored as null values, while int and long fields always
     * carry a number, 0 when never set.
     */
    public ContentValues toContentValues(){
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
        // A missing creation time is replaced with the moment of the call and is not stored back,
        // so two calls on the same unset object can give different stamps; the Date is written as
        // text by DateUtils.date2StringBySecond, not as a number.
        values.put(CREATION_TIME, DateUtils.date2StringBySecond(null == creationTime ? new Date() : creationTime));
        // topTime goes in as a raw long with no conversion, unlike creationTime.
        values.put(TOP_TIME, topTime);
        values.put(AP_GROUP_TYPE, apGroupType);
        values.put(HISTORY_MSG, historyMsg);
        return values;
    }

    public String getGroupId(){
        return groupId;
    }

    public void setGroupId(String groupId){
        this.groupId = groupId;
    }

    /**
     * Returns the raw code; GroupTypeEnums.valueOf turns it into a constant and returns SELF for
     * any code outside 0 to 4.
     */
    public int getGroupType(){
        return groupType;
    }

    public void setGroupType(int groupType){
        this.groupType = groupType;
    }

    public String getGroupName(){
        return groupName;
    }

    public void setGroupName(String groupName){
        this.groupName = groupName;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public String getCreatorId(){
        return creatorId;
    }

    public void setCreatorId(String creatorId){
        this.creatorId = creatorId;
    }

    public String getBrief(){
        return brief;
    }

    public void setBrief(String brief){
        this.brief = brief;
    }

    public int getMemberNum(){
        return memberNum;
    }

    public void setMemberNum(int memberNum){
        this.memberNum = memberNum;
    }

    public String getMemberHash(){
        return memberHash;
    }

    public void setMemberHash(String memberHash){
        this.memberHash = memberHash;
    }

    /**
     * May return null, since the default used by toContentValues is never written into this field.
     */
    public Date getCreationTime(){
        return creationTime;
    }

    public void setCreationTime(Date creationTime){
        this.creationTime = creationTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getApGroupType(){
        return apGroupType;
    }

    public void setApGroupType(int apGroupType){
        this.apGroupType = apGroupType;
    }

    public int getHistoryMsg() {
        return historyMsg;
    }

    public void setHistoryMsg(int historyMsg) {
        this.historyMsg = historyMsg;
    }
}
