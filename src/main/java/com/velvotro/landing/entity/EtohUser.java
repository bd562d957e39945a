/*
 * Represents a user row of the etoh_user table, carrying the jyt user id, name, pinyin, head icon
 * and update time. toContentValues prepares it for storage: text fields other than the id pass
 * through JsonUtils.getStringValue, and the update time is formatted to a string to the second.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import com.velvotro.landing.utils.JsonUtils;
import com.selmelia.andframe.bigapple.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class EtohUser implements Serializable {

    public static final String TABLE_NAME = "etoh_user";
    public static final String JYT_USER_ID = "jyt_user_id";
    public static final String NAME = "name";
    public static final String PIN_YIN = "pin_yin";
    public static final String UPDATE_TIME = "update_time";
    public static final String HEAD_ICON = "head_icon";

    private String jytUserId;
    private String name;
    /**
     * Starts as an empty string rather than null, unlike the other text fields.
     */
    private String pinyin = "";
    private Date updateTime;
    private String headIcon;


    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        // The id is the only text field put in without going through JsonUtils.getStringValue.
        contentValues.put(JYT_USER_ID, jytUserId);
        contentValues.put(NAME, JsonUtils.getStringValue(name));
        contentValues.put(PIN_YIN, JsonUtils.getStringValue(pinyin));
        // A null updateTime is replaced by the current time for this call only. The field itself
        // stays null, so two calls can write different times.
        contentValues.put(UPDATE_TIME, DateUtils.date2StringBySecond(updateTime == null ? new Date() : updateTime));
        contentValues.put(HEAD_ICON, JsonUtils.getStringValue(headIcon));
        return contentValues;
    }

    public String getJytUserId() {
        return jytUserId;
    }

    public void setJytUserId(String jytUserId) {
        this.jytUserId = jytUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

}
