/*
 * Links one message id to a tag code for a given owner, one row per pairing in
 * content_msg_second_tag. It turns the three strings into ContentValues keyed by the column
 * constants.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class MsgSecondTag implements Serializable

{
    public static final String TABLE_NAME = "content_msg_second_tag";
    public static final String OWNER_ID = "owner_id";
    public static final String MSG_ID = "msg_id";
    public static final String TAG_CODE = "tag_code";

    private String ownerId;
    private String msgId;
    private String tagCode;

    /**
     * Builds a new map each call without touching the object. Null fields are put as null values
     * rather than left out.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, ownerId);
        values.put(MSG_ID, msgId);
        values.put(TAG_CODE, tagCode);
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

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }
}
