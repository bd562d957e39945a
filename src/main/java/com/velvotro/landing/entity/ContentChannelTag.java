/*
 * Holds one tag code for a channel of an owner, as a row of content_channel_tag. Its owner_id and
 * channel_id column names match those in ContentChannel, and toContentValues writes the three
 * fields under them.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 内容的跟踪标识实体类
 */
public class ContentChannelTag implements Serializable {
    /**
     * 序列ID
     */
    private static final long serialVersionUID = -201037537309105494L;

    public static final String TABLE_NAME = "content_channel_tag";
    public static final String OWNER_ID = "owner_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String TAG_CODE = "tag_code";

    private String ownerId;

    private long channelId;

    private String tagCode;

    /**
     * All three values go in as given: a null ownerId or tagCode becomes a null column value, and
     * an unset channelId becomes 0.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(OWNER_ID, ownerId);
        cv.put(CHANNEL_ID, channelId);
        cv.put(TAG_CODE, tagCode);
        return cv;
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
