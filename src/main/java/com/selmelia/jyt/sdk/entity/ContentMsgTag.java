/*
 * Represents one tag attached to one message for one owner, as a row of the content_msg_tag table.
 * toContentValues writes the three string fields under owner_id, msg_id and tag_code.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class ContentMsgTag implements Serializable {
    private static final long serialVersionUID = -7085256814349611307L;

    public static final String TABLE_NAME = "content_msg_tag";

    public static final String OWNER_ID = "owner_id";
    public static final String MSG_ID = "msg_id";
    public static final String TAG_CODE = "tag_code";

    private String ownerId;

    private String msgId;

    private String tagCode;

    /**
     * Returns a new ContentValues on each call. Null fields are stored as null values rather than
     * skipped.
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
