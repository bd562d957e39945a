/*
 * Holds one channel row for the content_channel table. The string constants name its columns, and
 * the fields carry the values. toContentValues copies every field under its column so the row can
 * be written through Android's ContentValues. Fields are filled through setters, and the channel
 * code arrives as text and is converted to an int.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class ContentChannel implements Serializable{
    private static final long serialVersionUID = -8119096380320808115L;

    public static final String TABLE_NAME = "content_channel";

    public static final String OWNER_ID = "owner_id";
    public static final String CHANNEL_ID ="channel_id";
    public static final String CHANNEL_CODE = "channel_code";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String CHANNEL_ICON = "channel_icon";
    public static final String DISPLAY_ORDER = "display_order";
    public static final String CHANNEL_TYPE = "channel_type";

    private String ownerId;
    private long channelId;
    private int channelCode;
    private String channelName;
    private String channelIcon;
    private int displayOrder;
    private int channelType;

    /**
     * Builds a fresh ContentValues on each call and puts all seven fields under the matching
     * column constants. A null ownerId, channelName or channelIcon is put as a null value.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, ownerId);
        values.put(CHANNEL_ID, channelId);
        values.put(CHANNEL_CODE, channelCode);
        values.put(CHANNEL_NAME, channelName);
        values.put(CHANNEL_ICON, channelIcon);
        values.put(DISPLAY_ORDER, displayOrder);
        values.put(CHANNEL_TYPE, channelType);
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

    public int getChannelCode() {
        return channelCode;
    }

    /**
     * Parses the text as a base-10 int. Any failure, such as null, an empty string or "12a",
     * prints the stack trace and stores 0, so "12" gives 12 while "12a" gives 0. The getter
     * therefore returns an int even though callers pass a String.
     */
    public void setChannelCode(String channelCode) {
        try {
            this.channelCode = Integer.parseInt(channelCode);
        } catch (Exception e) {
            e.printStackTrace();
            this.channelCode = 0;
        }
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
