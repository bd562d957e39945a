/*
 * Holds one school notice as plain fields and converts itself into ContentValues so it can be
 * stored as one database row. The fields cover the sender and school, the text, picture, sound and
 * attachment links, type and delivery codes, int flags and two timestamps. toContentValues reads
 * every instance field, so a field added here is only persisted once it is also put there under
 * its column name. Accessors are plain reads and writes with no checks.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 学校通知（表appstore_school_notice）
 */
public class SchoolNotice implements Serializable {

    /**
     * The fixed id keeps older serialized notices readable after fields change. Fields absent from
     * the stream take null or 0.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String ownerUserId;
    private String schoolId;
    private String schoolName;
    private String sender;
    private String content;
    private String picUrl;
    private String picTip;
    private String soundUrl;
    /**
     * timeLength is a primitive long, so an unset value stays 0 and is written to time_length as
     * 0.
     */
    private long timeLength;
    private String attachmentUrl;
    // 通知类型
    private int type;
    private int sendType;
    private int noticeObjectType;
    private String ownerTypes;
    private String receiverObjets;
    /**
     * isShowSender, isUrgent and showSendSms are ints rather than booleans, so their column values
     * are whatever number was set, 0 by default.
     */
    private int isShowSender;
    private int isUrgent;
    private int showSendSms;
    /**
     * sendTime is a primitive long that defaults to 0, while creationTime below is a boxed Long
     * that may stay null.
     */
    private long sendTime;
    private Long creationTime;

    /**
     * Copies all twenty-two instance fields into a new ContentValues, each under its snake_case
     * column key; for example, ownerUserId becomes owner_user_id and receiverObjets becomes
     * receiver_objets. Primitive ints and longs are boxed, so an unset one is stored as 0, whereas
     * a null String or a null creationTime is stored as a null value. The keys must match the
     * table's column names exactly, and renaming a Java field does not change them.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("user_id", userId);
        values.put("owner_user_id", ownerUserId);
        values.put("school_id", schoolId);
        values.put("school_name", schoolName);
        values.put("sender", sender);
        values.put("content", content);
        values.put("pic_url", picUrl);
        values.put("pic_tip", picTip);
        values.put("sound_url", soundUrl);
        values.put("time_length", timeLength);
        values.put("attachment_url", attachmentUrl);
        values.put("type", type);
        values.put("send_type", sendType);
        values.put("notice_object_type", noticeObjectType);
        values.put("owner_types", ownerTypes);
        values.put("receiver_objets", receiverObjets);
        values.put("is_show_sender", isShowSender);
        values.put("is_urgent", isUrgent);
        values.put("show_send_sms", showSendSms);
        values.put("send_time", sendTime);
        values.put("creation_time", creationTime);
        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicTip() {
        return picTip;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public long getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(long timeLength) {
        this.timeLength = timeLength;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getNoticeObjectType() {
        return noticeObjectType;
    }

    public void setNoticeObjectType(int noticeObjectType) {
        this.noticeObjectType = noticeObjectType;
    }

    public String getOwnerTypes() {
        return ownerTypes;
    }

    public void setOwnerTypes(String ownerTypes) {
        this.ownerTypes = ownerTypes;
    }

    public String getReceiverObjets() {
        return receiverObjets;
    }

    public void setReceiverObjets(String receiverObjets) {
        this.receiverObjets = receiverObjets;
    }

    public int getIsShowSender() {
        return isShowSender;
    }

    public void setIsShowSender(int isShowSender) {
        this.isShowSender = isShowSender;
    }

    public int getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(int isUrgent) {
        this.isUrgent = isUrgent;
    }

    public int getShowSendSms() {
        return showSendSms;
    }

    public void setShowSendSms(int showSendSms) {
        this.showSendSms = showSendSms;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * Returns the boxed value, so assigning the result to a long while it is null throws
     * NullPointerException.
     */
    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }
}
