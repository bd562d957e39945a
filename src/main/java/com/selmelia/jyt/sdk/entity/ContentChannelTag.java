/*
 * Links a tag code to a channel for one owner as a row of the content_channel_tag table.
 * toContentValues maps the three fields onto the owner_id, channel_id and tag_code columns.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class ContentChannelTag implements Serializable {
    private static final long     serialVersionUID = -201037537309105494L;

    public static final String TABLE_NAME = "content_channel_tag";

    public static final String OWNER_ID = "owner_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String TAG_CODE = "tag_code";

    private String ownerId;

    private long channelId;

    private String tagCode;

    /**
     * Creates a new ContentValues with all three columns. channelId is put as a long, and null
     * strings are stored as null values.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, ownerId);
        values.put(CHANNEL_ID, channelId);
        values.put(TAG_CODE, tagCode);
        return values;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

}
