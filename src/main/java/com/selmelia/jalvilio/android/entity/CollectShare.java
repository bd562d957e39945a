/*
 * Serializable bean for a collected item: its id, owning user and avatar, source id and name,
 * title, content, picture URLs held in one string with a picture tip, a sound length, resource and
 * origin type codes, and a creation time. Every field has a plain getter and setter with no
 * validation or conversion, and this class does no database mapping.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 我的收藏（表collect_share）
 */
public class CollectShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String avatarUrl;
    private String sourceId;
    private String sourceName;
    private String title;
    private String content;
    /**
     * All picture URLs are kept in one String, and this class never splits or joins them, so their
     * format is set by whoever fills the field.
     */
    private String picUrls;
    private String picTip;
    /**
     * Stored as given with no unit conversion, and 0 when it is never set.
     */
    private long soundTimeLength;
    // 收藏的资源类型
    private int resType;
    /**
     * Int code with no range check; resType and fromType both read 0 when never set, so a reader
     * cannot tell an unset code from a code of 0.
     */
    private int fromType;
    private long creationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getPicTip() {
        return picTip;
    }

    public void setPicTip(String picTip) {
        this.picTip = picTip;
    }

    public long getSoundTimeLength() {
        return soundTimeLength;
    }

    public void setSoundTimeLength(long soundTimeLength) {
        this.soundTimeLength = soundTimeLength;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
