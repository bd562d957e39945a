/*
 * Holds one channel row of the content_channel table: setters fill the fields, and toContentValues
 * maps them to the column constants for a database write. The channel code arrives as text and is
 * stored as an int, so parsing happens at set time rather than when the row is written.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 内容工具实体类
 *
 */
public class ContentChannel implements Serializable {
    /**
     * 序列ID
     */
    private static final long serialVersionUID = -8119096380320808115L;

    public static final String TABLE_NAME = "content_channel";
    public static final String OWNER_ID = "owner_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_CODE = "channel_code";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String CHANNEL_ICON = "channel_icon";
    public static final String DISPLAY_ORDER = "display_order";
    public static final String CHANNEL_TYPE = "channel_type";

    private String ownerId;

    private long channelId;

    /**
     * Stays 0 until setChannelCode parses a value, and 0 is also what a failed parse stores.
     */
    private int channelCode;

    private String channelName;

    private String channelIcon;

    private int displayOrder;

    private int channelType;

    /**
     * Writes all seven fields as given, with ownerId passed raw, so a null owner becomes a null
     * column value.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(OWNER_ID, ownerId);
        cv.put(CHANNEL_ID, channelId);
        cv.put(CHANNEL_CODE, channelCode);
        cv.put(CHANNEL_NAME, channelName);
        cv.put(CHANNEL_ICON, channelIcon);
        cv.put(DISPLAY_ORDER, displayOrder);
        cv.put(CHANNEL_TYPE, channelType);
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

    public int getChannelCode() {
        return channelCode;
    }

    /**
     * Accepts text but stores an int. "12" sets 12, while null, "abc", " 12" or a value beyond int
     * range each throw NumberFormatException, which is caught and leaves 0. A stored 0 may
     * therefore mean either a code of 0 or unparseable input.
     */
    public void setChannelCode(String channelCode) {
        int channelC = 0;
        try {
            channelC = Integer.parseInt(channelCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.channelCode = channelC;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon) {
        this.channelIcon = channelIcon;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
