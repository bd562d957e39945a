/*
 * Maps a history mark to a database row. The fields are filled by the full constructor or by
 * setters, and toContentValues writes each one under a snake_case column. markTime becomes text on
 * write, so reading a row back needs the same pattern to parse mark_time.
 */
package com.selmelia.jalvilio.android.entity.chat;

import android.content.ContentValues;

import com.selmelia.jalvilio.android.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of msg_detail_sub: a mark in a conversation's history where older messages are still on
 * the server (msgUnget of them), anchored at the message msgId received at markTime.
 */
public class MsgDetailSub implements Serializable {

    private String userId;// 所属用户

    private int toType;

    private String toId;

    private String msgId;// 标注所在的消息

    private Date markTime;// 标注时间，存为yyyy-MM-dd HH:mm:ss.SSS

    private int msgUnget;// 未获取的消息数

    public MsgDetailSub() {
    }

    /**
     * Assigns all six fields in declaration order. Argument order matters, because toType and
     * msgUnget are both ints and a swap would still compile.
     */
    public MsgDetailSub(String userId, int toType, String toId, String msgId, Date markTime, int msgUnget) {
        this.userId = userId;
        this.toType = toType;
        this.toId = toId;
        this.msgId = msgId;
        this.markTime = markTime;
        this.msgUnget = msgUnget;
    }

    /**
     * Column names differ from field names, so userId is written as user_id, msgUnget as
     * msg_unget, and so on. For markTime, a mark at 09:05:03.042 produces text ending in
     * 09:05:03.042, and because the pattern has fixed width, text order matches time order.
     */
    public ContentValues toContentValues() {
        ContentValues cValues = new ContentValues();
        cValues.put("user_id", userId);
        cValues.put("to_type", toType);
        cValues.put("to_id", toId);
        cValues.put("msg_id", msgId);
        // markTime goes to DateUtils.date2String as it is, so a null markTime is passed straight
        // through.
        cValues.put("mark_time", DateUtils.date2String(markTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        cValues.put("msg_unget", msgUnget);
        return cValues;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Date getMarkTime() {
        return markTime;
    }

    public void setMarkTime(Date markTime) {
        this.markTime = markTime;
    }

    public int getMsgUnget() {
        return msgUnget;
    }

    public void setMsgUnget(int msgUnget) {
        this.msgUnget = msgUnget;
    }
}
