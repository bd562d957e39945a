/*
 * Carries one video message for transfer to a chat: the target chat's id and name, the message id,
 * local video and thumbnail paths, and size, tip and duration details. The constructor sets the
 * five id and path fields. realFileSize and duration stay 0, and showFileSize and picTips stay
 * null, until their setters run. The class is Serializable, so all these fields travel with the
 * object.
 */
package com.selmelia.jyt.tool.entity;

import java.io.Serializable;

public class TransferVideoMsg implements Serializable {

    private String chatId;

    private String chatName;

    private String msgId;

    private String videoPath;

    private String thumbnailPath;

    /**
     * Numeric size, kept apart from showFileSize. Setting one does not update the other, so
     * callers must set both.
     */
    private long realFileSize;

    private String showFileSize;

    private String picTips;

    /**
     * Starts at 0 and is not derived from the video file here.
     */
    private long duration;

    public TransferVideoMsg(String chatId, String chatName, String msgId, String videoPath, String thumbnailPath) {
        this.chatId = chatId;
        this.chatName = chatName;
        this.msgId = msgId;

        this.videoPath = videoPath;
        this.thumbnailPath = thumbnailPath;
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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getRealFileSize() {
        return realFileSize;
    }

    public void setRealFileSize(long realFileSize) {
        this.realFileSize = realFileSize;
    }

    public String getShowFileSize() {
        return showFileSize;
    }

    public void setShowFileSize(String showFileSize) {
        this.showFileSize = showFileSize;
    }

    public String getPicTips() {
        return picTips;
    }

    public void setPicTips(String picTips) {
        this.picTips = picTips;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
