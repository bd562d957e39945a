package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 免打扰的会话，对应表 jyt_chat_forbidden
 */
public class ChatForbidden implements Serializable {
    public static final String TABLE_NAME = "jyt_chat_forbidden";

    private String userId;
    private String chatId;
    private int chatType;

    public ChatForbidden() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("chat_id", chatId);
        values.put("chat_type", chatType);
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
}
