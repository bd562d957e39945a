/*
 * Maps a chat group between its fields and a row of msg_group, in the same pattern as MsgDetail:
 * column-name constants, toContentValues to build a row, and getAllColumns listing the nine
 * columns in put order. allowTopic starts at 1 for every constructor that does not pass it.
 * toContentValues also rewrites an empty memberHash or creatorId on the object itself, so calling
 * it changes what the getters return.
 */
package com.selmelia.jalvilio.android.entity.chat;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;

public class MsgGroup implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public static final String TABLE_NAME = "msg_group";
    
    public static final String ID = "id";
    
    public static final String OWNER_ID = "owner_id";
    
    public static final String NAME = "name";
    
    // 头像url
    public static final String AVATAR_URL = "avatar_url";
    
    // 成员hash
    public static final String MEMBER_HASH = "member_hash";
    
    // 组id（圈主id）
    public static final String CREATOR_ID = "creator_id";
    
    // 是否置顶：0否，1是
    public static final String ISHIGHER = "is_higher";
    
    public static final String SUMMARY = "summary";
    
    public static final String ALLOW_TOPIC = "allow_topic";
    
    // 主键ID，PK
    private String id;
    
    // 群对应用户id
    private String ownerId;
    
    // 名称
    private String name;

    // 头像url
    private String avatarUrl;

    // 成员hash
    private String memberHash;
    
    // 组id（圈主id）
    private String creatorId;
    
    // 是否置顶：0否，1是
    private int isHigher;
    
    // 群简介
    private String summary;
    
    //是否可以讨论 0：不可以 1可以
    private int allowTopic = 1;

    /**
     * All strings start null, isHigher starts at 0 and allowTopic at 1.
     */
    public MsgGroup() {
    }

    /**
     * Leaves ownerId null and allowTopic at its default of 1; the nine-argument form sets both at
     * construction.
     */
    public MsgGroup(String id, String name, String avatarUrl, String memberHash, String creatorId, int isHigher, String summary) {
        super();
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.memberHash = memberHash;
        this.creatorId = creatorId;
        this.isHigher = isHigher;
        this.summary = summary;
    }
    
    /**
     * Sets every persisted field, including ownerId and allowTopic.
     */
    public MsgGroup(String id,String ownerId, String name, String avatarUrl, String memberHash, String creatorId, int isHigher, String summary, int allowTopic) {
        super();
        this.id = id;
        this.ownerId = ownerId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.memberHash = memberHash;
        this.creatorId = creatorId;
        this.isHigher = isHigher;
        this.summary = summary;
        this.allowTopic = allowTopic;
    }

    public ContentValues toContentValues() {

        ContentValues cValues = new ContentValues();

        cValues.put(MsgGroup.ID, this.id);
        cValues.put(MsgGroup.OWNER_ID, this.ownerId);
        cValues.put(MsgGroup.NAME, this.name);
        cValues.put(MsgGroup.AVATAR_URL, this.avatarUrl);
        // TextUtils.isEmpty covers both null and "". Either one is replaced by the constant below
        // and written back into the field before the put, so the column never receives an empty
        // value and getMemberHash afterwards returns the constant.
        if(TextUtils.isEmpty(memberHash)){
            memberHash = "00000000000000000000000000000000";
        }
        cValues.put(MsgGroup.MEMBER_HASH, this.memberHash);
        // creatorId gets the same treatment: a null or empty value becomes the same constant,
        // stored first in the field and then in the row.
        if(TextUtils.isEmpty(creatorId)){
            creatorId = "00000000000000000000000000000000";
        }
        cValues.put(MsgGroup.CREATOR_ID, this.creatorId);
        // isHigher and allowTopic are written as the ints they hold, with no range check, so
        // values other than 0 and 1 reach the table unchanged.
        cValues.put(MsgGroup.ISHIGHER, this.isHigher);
        cValues.put(MsgGroup.SUMMARY, this.summary);
        cValues.put(MsgGroup.ALLOW_TOPIC, this.allowTopic);
       
        return cValues;
    }

    /**
     * Returns a new array per call, in the same order as the puts in toContentValues. ownerId is
     * included even though the seven-argument constructor leaves it null.
     */
    public static String[] getAllColumns() {
        return new String[] { MsgGroup.ID, MsgGroup.OWNER_ID, MsgGroup.NAME, MsgGroup.AVATAR_URL, MsgGroup.MEMBER_HASH, MsgGroup.CREATOR_ID,
                MsgGroup.ISHIGHER, MsgGroup.SUMMARY, MsgGroup.ALLOW_TOPIC};
    }

    
    public String getMemberHash() {
        return memberHash;
    }

    
    public void setMemberHash(String memberHash) {
        this.memberHash = memberHash;
    }

    
    public String getId() {
        return id;
    }

    
    public void setId(String id) {
        this.id = id;
    }

    
    public String getOwnerId() {
        return ownerId;
    }

    
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    
    public String getName() {
        return name;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public String getAvatarUrl() {
        return avatarUrl;
    }

    
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    
    public String getCreatorId() {
        return creatorId;
    }

    
    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    
    public int getIsHigher() {
        return isHigher;
    }

    
    public void setIsHigher(int isHigher) {
        this.isHigher = isHigher;
    }

    
    public String getSummary() {
        return summary;
    }

    
    public void setSummary(String summary) {
        this.summary = summary;
    }

    
    public int getAllowTopic() {
        return allowTopic;
    }

    
    public void setAllowTopic(int allowTopic) {
        this.allowTopic = allowTopic;
    }
    
}
