package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 会话未读数的延时更新任务，对应表 chat_unread_task
 */
public class ChatUnreadTask implements Serializable {
    public static final String TABLE_NAME = "chat_unread_task";

    private String userId;
    private String chatId;
    private int unreadType;
    private long updateTime;

    public ChatUnreadTask() {
    }

    public ChatUnreadTask(String userId, String chatId, int unreadType, long updateTime) {
        this.userId = userId;
        this.chatId = chatId;
        this.unreadType = unreadType;
        this.updateTime = updateTime;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("chat_id", chatId);
        values.put("unread_type", unreadType);
        values.put("update_time", updateTime);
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

    public int getUnreadType() {
        return unreadType;
    }

    public void setUnreadType(int unreadType) {
        this.unreadType = unreadType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
