/*
 * Represents one message session row of msg_session for an owner. A session is identified by
 * session type and id and carries display text, a modify time, a top time and unread counters. The
 * four-argument constructor fills the identifying fields and the modify time, the setters fill the
 * rest, and toContentValues turns the whole object into column values. Dates are formatted with
 * the app's own DateUtils, not the framework one that EtohUser uses.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.JsonUtils;

import java.io.Serializable;
import java.util.Date;

public class MsgSession implements Serializable {

    public static final String TABLE_NAME = "msg_session";
    public static final String OWNER_ID = "owner_id";
    public static final String SESSION_ID = "session_id";
    public static final String SESSION_TYPE = "session_type";
    public static final String ICON = "icon";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String MODIFY_TIME = "modify_time";
    public static final String TOP_TIME = "top_time";
    public static final String UNREAD_STATE = "unread_state";
    public static final String UNREAD_NUM = "unread_num";
    public static final String MSG_TYPE = "msg_type";


    private static final long serialVersionUID = 3164885472097853493L;

    private String ownerId;

    private long sessionId;

    private int sessionType;

    private String icon;

    private String title;

    private String content;

    private Date modifyTime;

    /**
     * A long kept separate from modifyTime and written as is; it is zero when never set.
     */
    private long topTime;

    /**
     * Kept apart from unreadNum: the two ints are set and written independently, so nothing here
     * keeps them in step.
     */
    private int unreadState;

    private int unreadNum;

    private int msgType;

    /**
     * Leaves icon, title, content, topTime, unread state, unread count and message type at null or
     * zero until their setters run.
     */
    public MsgSession(String ownerId, int sessionType, long sessionId, Date modifyTime) {
        this.ownerId = ownerId;
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.modifyTime = modifyTime;
    }

    /**
     * Leaves every field null or zero, including modifyTime.
     */
    public MsgSession() {

    }

    /**
     * Writes all eleven fields: text fields pass through JsonUtils.getStringValue, and numbers go
     * in as they are.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(OWNER_ID, JsonUtils.getStringValue(ownerId));
        contentValues.put(SESSION_ID, sessionId);
        contentValues.put(SESSION_TYPE, sessionType);
        contentValues.put(ICON, JsonUtils.getStringValue(icon));
        contentValues.put(TITLE, JsonUtils.getStringValue(title));
        contentValues.put(CONTENT, JsonUtils.getStringValue(content));
        // Unlike EtohUser, there is no fallback to the current time, so a null modifyTime is
        // handed straight to DateUtils.date2String.
        contentValues.put(MODIFY_TIME, DateUtils.date2String(modifyTime));
        contentValues.put(TOP_TIME, topTime);
        contentValues.put(UNREAD_STATE, unreadState);
        contentValues.put(UNREAD_NUM, unreadNum);
        contentValues.put(MSG_TYPE, msgType);
        return contentValues;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getUnreadState() {
        return unreadState;
    }

    public void setUnreadState(int unreadState) {
        this.unreadState = unreadState;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
