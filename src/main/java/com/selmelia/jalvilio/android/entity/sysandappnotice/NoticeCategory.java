/*
 * Holds one category of system or app messages for a user, with its message counters and its
 * latest message, and turns it into ContentValues for a database write. Every field is written
 * under a snake_case key. msgCount, msgUnreadNotice and isSlient have setters but no getters, so
 * in this class their values go only from the setters into toContentValues.
 */
package com.selmelia.jalvilio.android.entity.sysandappnotice;

import android.content.ContentValues;

import com.selmelia.jalvilio.android.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统和应用消息的分类（表notice_category）
 */
public class NoticeCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String name;
    private String iconUrl;
    private int superType;
    /**
     * The three counters are independent ints, each written to its own column. Nothing here keeps
     * them consistent, for example unread at most count; callers must set all of them.
     */
    private int msgCount;
    private int msgUnread;
    private int msgUnreadNotice;
    private String lastMsg;
    private Date lastMsgTime;
    /**
     * The is_slient key keeps this exact spelling; it has to match the column name or the write
     * fails.
     */
    private int isSlient;
    private String version;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("user_id", userId);
        values.put("name", name);
        values.put("icon_url", iconUrl);
        values.put("super_type", superType);
        values.put("msg_count", msgCount);
        values.put("msg_unread", msgUnread);
        values.put("msg_unread_notice", msgUnreadNotice);
        values.put("last_msg", lastMsg);
        // The pattern is fixed-width down to milliseconds, so two times in the same second still
        // differ and the text values sort in time order. Unlike Subscription there is no null
        // check, so the value stored for an unset time is whatever DateUtils.date2String returns
        // for null.
        values.put("last_msg_time", DateUtils.date2String(lastMsgTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        values.put("is_slient", isSlient);
        values.put("version", version);
        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getSuperType() {
        return superType;
    }

    public void setSuperType(int superType) {
        this.superType = superType;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getMsgUnread() {
        return msgUnread;
    }

    public void setMsgUnread(int msgUnread) {
        this.msgUnread = msgUnread;
    }

    public void setMsgUnreadNotice(int msgUnreadNotice) {
        this.msgUnreadNotice = msgUnreadNotice;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public Date getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(Date lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setIsSlient(int isSlient) {
        this.isSlient = isSlient;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
