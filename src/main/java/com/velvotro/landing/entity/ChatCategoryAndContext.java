/*
 * Holds a chat category together with an Android Context so both travel as one object; the
 * constructor sets both, and each setter replaces one without touching the other.
 */
package com.velvotro.landing.entity;

import android.content.Context;

import com.selmelia.jyt.sdk.entity.ChatCategory;

import java.io.Serializable;

/**
 * 会话类别和上下文
 *
 */
public class ChatCategoryAndContext implements Serializable {

    private ChatCategory chatCategory;
    private Context context;
    /**
     * Both references are stored as given, with no null check.
     */
    public ChatCategoryAndContext(ChatCategory chatCategory, Context context) {
        this.chatCategory = chatCategory;
        this.context = context;
    }
    public ChatCategory getChatCategory() {
        return chatCategory;
    }
    public void setChatCategory(ChatCategory chatCategory) {
        this.chatCategory = chatCategory;
    }
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }

}
