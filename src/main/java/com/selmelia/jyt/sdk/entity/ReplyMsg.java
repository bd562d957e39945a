/*
 * Describes a message that another message replies to, stored in jyt_reply_msg. Only the id, chat,
 * sender, send time and raw extJson reach the database through toContentValues. The fields from
 * msgType on have setters but are never written by this class, so a stored row holds them only
 * inside ext_json.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 被回复的消息，对应表 jyt_reply_msg；内容与文件信息由 ext_json 解析
 */
public class ReplyMsg implements Serializable {
    /**
     * Table name for the map built by toContentValues.
     */
    public static final String TABLE_NAME = "jyt_reply_msg";

    private String msgId;
    private String chatId;
    private String senderId;
    private String senderName;
    /**
     * sendTime is a primitive long, so an unset value is written as 0.
     */
    private long sendTime;
    /**
     * Raw JSON kept in ext_json; the display fields below are not persisted, so this string is the
     * only stored source for them.
     */
    private String extJson;
    /**
     * From here down the fields live only in memory on this object; toContentValues puts none of
     * them.
     */
    private int msgType;
    private String content;
    private String picTip;
    private boolean ori;
    private String localPicId;
    private int duration;
    private String fileName;
    /**
     * fileSize is a String here, unlike the long fileSize of SearchFileDto, so it keeps whatever
     * text it was given and is never parsed as a number.
     */
    private String fileSize;
    private String fileType;
    private String thumbnailPath;

    public ReplyMsg() {
    }

    /**
     * Puts six columns in a fresh map. Null String fields go in as null values, so an update with
     * this map clears those columns instead of leaving them as they were.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);
        values.put("chat_id", chatId);
        values.put("sender_id", senderId);
        values.put("sender_name", senderName);
        values.put("send_time", sendTime);
        values.put("ext_json", extJson);
        return values;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicTip() {
        return picTip;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

    public boolean isOri() {
        return ori;
    }

    public void setOri(boolean ori) {
        this.ori = ori;
    }

    public String getLocalPicId() {
        return localPicId;
    }

    public void setLocalPicId(String localPicId) {
        this.localPicId = localPicId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
