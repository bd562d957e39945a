/*
 * Pairs a sent message's detail with the latest chat category in one serializable holder.
 */
package com.velvotro.landing.entity;

import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.MsgDetail;

import java.io.Serializable;

/**
 * 发送的消息
 *
 */
public class SendMsg implements Serializable {

    // 消息详情
    private MsgDetail msgDetail;
    // 最新会话详情
    private ChatCategory chatCategory;

    /**
     * Stores both arguments as given; either can later be swapped through its setter without
     * affecting the other.
     */
    public SendMsg(MsgDetail msgDetail, ChatCategory chatCategory) {
        this.msgDetail = msgDetail;
        this.chatCategory = chatCategory;
    }

    public MsgDetail getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(MsgDetail msgDetail) {
        this.msgDetail = msgDetail;
    }

    public ChatCategory getChatCategory() {
        return chatCategory;
    }

    public void setChatCategory(ChatCategory chatCategory) {
        this.chatCategory = chatCategory;
    }
}
