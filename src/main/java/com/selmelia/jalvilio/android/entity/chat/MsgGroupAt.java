/*
 * Maps one group-message record to a row of msg_group_at_me. The constants name the seven columns,
 * toContentValues builds the row, and getAllColumns lists the same columns in the same order.
 * receiveTime is a long written straight to its column, unlike MsgDetail, which formats its Date
 * through DateUtils. Identity for equals and hashCode is msgId alone.
 */
package com.selmelia.jalvilio.android.entity.chat;

import android.content.ContentValues;

import java.io.Serializable;

public class MsgGroupAt implements Serializable {

    public static final String TABLE_NAME = "msg_group_at_me";

    
    public static final String MSG_ID = "msg_id";
    
    public static final String USER_ID  = "user_id";
    
    public static final String GROUP_ID = "group_id";
    
    public static final String CONTENT= "content";
    
    public static final String RECEIVE_TIME = "receive_time";
    
    public static final String IS_READ = "is_read";
    
    public static final String IS_CLICK = "is_click";
    
    private String msgId;//消息id
    
    private String userId;//消息所属用户
    
    private String groupId;//所属群
    
    /**
     * content starts non-null, so a no-argument instance writes an empty string rather than null.
     * The seven-argument constructor overwrites it with whatever is passed, null included.
     */
    private String content = "";//消息内容
    
    private long receiveTime;//收到时间
    
    private int isRead;//是否读取 0 未读 1已读
    
    private int isClick = 0;//是否点击 0 未点击 1已点击
    
    /**
     * Leaves the strings null apart from content, and receiveTime, isRead and isClick at 0.
     */
    public MsgGroupAt() {}
    
    public MsgGroupAt(String msgId,String userId,String groupId,String content,long receiveTime,int isRead,int isClick) {
        super();
        this.msgId = msgId;
        this.userId = userId;
        this.groupId = groupId;
        this.content = content;
        this.receiveTime = receiveTime;
        this.isRead = isRead;
        this.isClick = isClick;
    }
    
    /**
     * All seven fields are put unconditionally, so a null msgId, userId or groupId goes into the
     * row as a null value; receiveTime is stored as its raw long.
     */
    public ContentValues toContentValues() {

        ContentValues cValues = new ContentValues();

        cValues.put(MsgGroupAt.MSG_ID, this.msgId);
        cValues.put(MsgGroupAt.USER_ID, this.userId);
        cValues.put(MsgGroupAt.GROUP_ID, this.groupId);
        cValues.put(MsgGroupAt.CONTENT, this.content);
        cValues.put(MsgGroupAt.RECEIVE_TIME, this.receiveTime);
        cValues.put(MsgGroupAt.IS_READ, this.isRead);
        cValues.put(MsgGroupAt.IS_CLICK, this.isClick);
        
        return cValues;
    }

    public static String[] getAllColumns() {
        return new String[] { MsgGroupAt.MSG_ID, MsgGroupAt.USER_ID, MsgGroupAt.GROUP_ID, MsgGroupAt.CONTENT, MsgGroupAt.RECEIVE_TIME, MsgGroupAt.IS_READ, MsgGroupAt.IS_CLICK };
    }
    
    
    
    /**
     * The hash is 31 + msgId.hashCode(), or 31 for a null msgId, matching equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
        return result;
    }

    /**
     * Two records are equal when they are the same class and have equal msgIds, ignoring read and
     * click state. An updated copy of a record is therefore equal to the old one, and two records
     * with null msgIds are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MsgGroupAt other = (MsgGroupAt) obj;
        if (msgId == null) {
            if (other.msgId != null)
                return false;
        } else if (!msgId.equals(other.msgId))
            return false;
        return true;
    }

    
    public String getMsgId() {
        return msgId;
    }

    
    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    
    public String getContent() {
        return content;
    }

    
    public void setContent(String content) {
        this.content = content;
    }

    
    public long getReceiveTime() {
        return receiveTime;
    }

    
    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    
    public int getIsRead() {
        return isRead;
    }

    
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    
    public int getIsClick() {
        return isClick;
    }

    
    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }
}
