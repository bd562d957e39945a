/*
 * Records, per owner, one message id as a row of the ding_unread table. Both fields are set
 * through the constructor, and toContentValues writes them under owner_id and msg_id.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class DingUnread implements Serializable {
    public static final String TABLE_NAME = "ding_unread";

    public static final String OWNER_ID = "owner_id";
    public static final String MSG_ID = "msg_id";

    // 当前账号
    private String ownerId;

    // 系統消息id 氣泡消息id
    private String msgId;
    
    /**
     * The only constructor takes both values, so every instance starts with an owner and a message
     * id, though either may be null.
     */
    public DingUnread(String ownerId, String msgId) {
        this.ownerId = ownerId;
        this.msgId = msgId;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, ownerId);
        values.put(MSG_ID, msgId);
        return values;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    
    
}
