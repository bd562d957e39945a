/*
 * Models one message row of the content_msg table. The string constants name its columns, and the
 * private fields hold the values set by callers. toContentValues turns the fields into a
 * ContentValues row keyed by those constants; tagList and userId are carried on the object but
 * have no column in that row. When fastjson serializes the object, extJson goes through
 * StringToJsonSerializer rather than the default string handling. chatType and linkStatus start
 * from enum values rather than zero, so an object whose fields are never set still writes a
 * defined chat type and link status.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmelia.jyt.sdk.ObjectSerializer.StringToJsonSerializer;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.tool.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 内容表
 */
public class ContentMsg implements Serializable {
    private static final long serialVersionUID = 8693088690348406920L;

    public static final String TABLE_NAME = "content_msg";

    public static final String OWNER_ID = "owner_id";
    public static final String MSG_ID = "msg_id";
    public static final String EXTERNAL_MSG_ID = "external_msg_id";
    
    public static final String SEND_OBJ_ID = "send_obj_id";
    public static final String SEND_OBJ_TYPE = "send_obj_type";
    public static final String RECEIVE_ID = "receive_id";
    
    public static final String SEND_NAME = "send_name";
    public static final String SEND_TIME = "send_time";
    /**
     * sendStatus is stored under the audit_type column and readStatus under audit_status. Queries
     * against the table must use these column names, not names built from the field names.
     */
    public static final String SEND_STATUS = "audit_type";
    public static final String READ_STATUS = "audit_status";
    
    public static final String CHAT_ID = "chat_id";
    public static final String IS_OUT = "is_out";
    
    public static final String EXT_JSON = "ext_json";
    public static final String CHAT_TYPE = "chat_type";

    public static final String SPECIAL_TYPE = "special_type";
    public static final String SPECIAL_TEXT = "special_text";

    public static final String MSG_TEXT = "msg_text";
    public static final String MSG_TYPE = "msg_type";
    
    public static final String CONFERENCING_ID = "conferencing_id";
    public static final String CONFERENCING_STATE = "conferencing_state";

    public static final String LINK_TITLE = "link_title";
    public static final String LINK_REMARK = "link_remark";
    public static final String LINK_IMG = "link_img";
    public static final String LINK_STATUS = "link_status";
    
    public static final String IS_STRONG_REMIND = "is_strong_remind";
    
    /**
     * Values for readStatus: UNREAD is 0 and READED is 1, matching the field comment.
     */
    public static final int UNREAD = 0;
    public static final int READED = 1;

    public static final int CANCEL_TYPE = 1;
    public static final int REPLY_TYPE = 2;
    
    // 当前账号
    private String ownerId;

    // 系統消息id 氣泡消息id
    private String msgId;
    
    // 外部消息id：该字段用于录入外部第三第应用提供的一些消息Id供二次检索用的。
    private String externalMsgId;

    // 氣泡id
    private String sendObjId;

    // 氣泡類型
    private int sendObjType;

    private String receiveId;

    // 發布者姓名 , 群組公告則各自接收方發送者不一樣
    private String sendName;

    // 發表時間
    private long sendTime;

    // 應答類型
    private int sendStatus;

    // 0: 未读 , 1: 已读
    private int readStatus;

    private String chatId;

    // 1: 發件 , 0: 收件
    private int isOut;

    // 擴展屬性
    @JSONField(serializeUsing = StringToJsonSerializer.class)
    private String extJson;

    /**
     * Starts at ChatTypeEnum.UNKNOWN's value, so a message whose chat type is never set is written
     * with that value.
     */
    private int chatType = ChatTypeEnum.UNKNOWN.getValue();

    /**
     * Held only on the object. No content_msg column exists for it, and toContentValues does not
     * write it.
     */
    private List<String> tagList;

    /**
     * Like tagList, it has no column constant and is not written by toContentValues.
     */
    private String userId;

    private int specialType;

    private String specialText;

    private String msgText;

    private int msgType;
    
    // 会议视频ID
    private String conferencingId;
    // 会议状态 1：会议中。0：会议结束。
    private int conferencingState;

    // 链接标题
    private String linkTitle;
    // 链接摘要
    private String linkRemark;
    // 链接图片
    private String linkImg;
    // 链接状态
    private int linkStatus = LinkStatusEnum.ING.getValue();
    
    // 是否强提醒
    private int strongRemind;
    
    /**
     * Builds a new ContentValues with one entry per column constant. The identifier and name
     * strings and extJson pass through JsonUtils.getStringValue before being put. specialText,
     * msgText, conferencingId and the link strings are put as they are, so a null in those goes in
     * as a null value. Numeric fields are put directly, including the enum-based defaults of
     * chatType and linkStatus.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, JsonUtils.getStringValue(ownerId));
        values.put(MSG_ID, JsonUtils.getStringValue(msgId));
        values.put(EXTERNAL_MSG_ID, JsonUtils.getStringValue(externalMsgId));
        
        values.put(SEND_OBJ_ID, JsonUtils.getStringValue(sendObjId));
        values.put(SEND_OBJ_TYPE, sendObjType);
        values.put(RECEIVE_ID, JsonUtils.getStringValue(receiveId));
        
        values.put(SEND_NAME, JsonUtils.getStringValue(sendName));
        values.put(SEND_TIME, sendTime);
        values.put(SEND_STATUS, sendStatus);
        values.put(READ_STATUS, readStatus);
        
        values.put(CHAT_ID, JsonUtils.getStringValue(chatId));
        values.put(IS_OUT, isOut);
        
        // extJson is written here as plain text. The serializer on the field affects only fastjson
        // output, not this row.
        values.put(EXT_JSON, JsonUtils.getStringValue(extJson));
        values.put(CHAT_TYPE, chatType);

        values.put(SPECIAL_TYPE, specialType);
        values.put(SPECIAL_TEXT, specialText);

        values.put(MSG_TEXT, msgText);
        values.put(MSG_TYPE, msgType);

        values.put(CONFERENCING_ID, conferencingId);
        values.put(CONFERENCING_STATE, conferencingState);

        values.put(LINK_TITLE, linkTitle);
        values.put(LINK_REMARK, linkRemark);
        values.put(LINK_IMG, linkImg);
        values.put(LINK_STATUS, linkStatus);
        
        values.put(IS_STRONG_REMIND, strongRemind);
        
        return values;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExternalMsgId() {
        return externalMsgId;
    }

    public void setExternalMsgId(String externalMsgId) {
        this.externalMsgId = externalMsgId;
    }

    public String getSendObjId() {
        return sendObjId;
    }

    public void setSendObjId(String sendObjId) {
        this.sendObjId = sendObjId;
    }

    public int getSendObjType() {
        return sendObjType;
    }

    public void setSendObjType(int sendObjType) {
        this.sendObjType = sendObjType;
    }

    public String getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(String receiveId) {
        this.receiveId = receiveId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * The long is kept as given, with no unit conversion, and goes into send_time exactly as set.
     */
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getReadStatus() {
        return readStatus;
    }

    /**
     * Meant to be UNREAD or READED, but any int is stored and written as is.
     */
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getIsOut() {
        return isOut;
    }

    public void setIsOut(int isOut) {
        this.isOut = isOut;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Replaces the UNKNOWN default. The value is not checked against ChatTypeEnum.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this message's list.
     */
    public List<String> getTagList() {
        return tagList;
    }

    /**
     * Keeps the caller's list reference rather than copying it.
     */
    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    public String getSpecialText() {
        return specialText;
    }

    public void setSpecialText(String specialText) {
        this.specialText = specialText;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getConferencingId() {
        return conferencingId;
    }

    public void setConferencingId(String conferencingId) {
        this.conferencingId = conferencingId;
    }

    public int getConferencingState() {
        return conferencingState;
    }

    public void setConferencingState(int conferencingState) {
        this.conferencingState = conferencingState;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkRemark() {
        return linkRemark;
    }

    public void setLinkRemark(String linkRemark) {
        this.linkRemark = linkRemark;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public int getLinkStatus() {
        return linkStatus;
    }

    /**
     * Replaces the LinkStatusEnum.ING default. The value is not checked against the enum.
     */
    public void setLinkStatus(int linkStatus) {
        this.linkStatus = linkStatus;
    }

    public int getStrongRemind() {
        return strongRemind;
    }

    public void setStrongRemind(int strongRemind) {
        this.strongRemind = strongRemind;
    }

}
