/*
 * Records when a user pinned a chat, as one serializable row of jyt_chat_top_time. toContentValues
 * maps the four fields to their snake_case columns for a database write.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 会话置顶时间，对应表 jyt_chat_top_time
 */
public class TopMsg implements Serializable {
    public static final String TABLE_NAME = "jyt_chat_top_time";

    private String userId;
    private String chatId;
    private int chatType;
    private long topTime;

    public TopMsg() {
    }

    /**
     * Every column is put, so an unset chatType or topTime is written as 0 rather than left out.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("chat_id", chatId);
        values.put("chat_type", chatType);
        values.put("top_time", topTime);
        return values;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }
}
