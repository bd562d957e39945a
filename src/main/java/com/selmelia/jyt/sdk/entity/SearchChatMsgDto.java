/*
 * One chat-record hit in search results. As a BaseMenuDto it can sit in the same list as the other
 * result and title items. It names the chat and the matched message and carries the text to show
 * together with the word to highlight.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 搜索结果：聊天记录
 */
public class SearchChatMsgDto extends BaseMenuDto implements Serializable {

    private String chatId;
    private String chatName;
    private int chatType;
    private String icon;
    private String msgId;
    private String content;
    private String highLightWord;
    /**
     * num is a boxed Integer, unlike the int and long fields, so it can be null when no count was
     * given; unboxing it into an int without a check throws NullPointerException.
     */
    private Integer num;
    private long sendTime;

    public SearchChatMsgDto() {
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHighLightWord() {
        return highLightWord;
    }

    public void setHighLightWord(String highLightWord) {
        this.highLightWord = highLightWord;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
