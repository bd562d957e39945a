/*
 * One file hit in search results. As a BaseMenuDto it shares a list with the other result kinds.
 * It identifies the chat and the message that carried the file, describes the file and where to
 * download it, and carries the word to highlight.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 搜索结果：文件
 */
public class SearchFileDto extends BaseMenuDto implements Serializable {

    private String chatId;
    private String chatName;
    private int chatType;
    private String chatIcon;
    private String msgId;
    private String fileName;
    /**
     * fileSize is a long here, while ReplyMsg keeps its file size as a String, so values moved
     * between the two need converting.
     */
    private long fileSize;
    private String fileType;
    private String downloadUrl;
    private String highLightWord;
    /**
     * out is a plain boolean read through isOut, the bean-style getter that maps like JSON binders
     * use for a property named out.
     */
    private boolean out;
    private long sendTime;

    public SearchFileDto() {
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

    public String getChatIcon() {
        return chatIcon;
    }

    public void setChatIcon(String chatIcon) {
        this.chatIcon = chatIcon;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHighLightWord() {
        return highLightWord;
    }

    public void setHighLightWord(String highLightWord) {
        this.highLightWord = highLightWord;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
