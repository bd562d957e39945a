/*
 * Holds one of the user's circles and converts it into ContentValues for a database row.
 * toContentValues copies all ten fields, so a new field must also be added there before it is
 * stored. The column keys mix camelCase and snake_case and must match the table exactly.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 我的圈子（表circle_list）
 */
public class MyCircle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String owner_id;
    private String name;
    private String headIcon;
    private String summary;
    private int allowSendTopic;
    private int unReadStatus;
    private int isSpace;
    private long shareTime;
    private long updatestamp;

    public ContentValues toContentValues() {
        // Null string fields are still put into the map as null values rather than left out.
        ContentValues values = new ContentValues();
        values.put("id", id);
        // The field owner_id is written to the column owner_user_id, so renaming either side
        // breaks the mapping.
        values.put("owner_user_id", owner_id);
        values.put("name", name);
        values.put("headIcon", headIcon);
        values.put("summary", summary);
        values.put("allowSendTopic", allowSendTopic);
        values.put("unReadStatus", unReadStatus);
        // isSpace has a setter but no getter, so toContentValues is the only place its value
        // leaves the object.
        values.put("is_space", isSpace);
        // shareTime and updatestamp are put as longs unchanged, unlike LoginUser, which formats
        // its dates as text.
        values.put("share_time", shareTime);
        values.put("updatestamp", updatestamp);
        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getAllowSendTopic() {
        return allowSendTopic;
    }

    public void setAllowSendTopic(int allowSendTopic) {
        this.allowSendTopic = allowSendTopic;
    }

    public int getUnReadStatus() {
        return unReadStatus;
    }

    public void setUnReadStatus(int unReadStatus) {
        this.unReadStatus = unReadStatus;
    }

    public void setIsSpace(int isSpace) {
        this.isSpace = isSpace;
    }

    public long getShareTime() {
        return shareTime;
    }

    public void setShareTime(long shareTime) {
        this.shareTime = shareTime;
    }

    public long getUpdatestamp() {
        return updatestamp;
    }

    public void setUpdatestamp(long updatestamp) {
        this.updatestamp = updatestamp;
    }
}
