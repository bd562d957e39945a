/*
 * Holds one learning-circle message: the owning user, the poster's id, name and avatar, the
 * message text or sound with its length, and a share type. A group of top-prefixed fields
 * describes a shared item: its id, type, text, pictures, sounds, document name and type, and web
 * title. A status and a creation time complete the record. All fields are plain values set and
 * read through accessors, and this class has no conversion to database columns.
 */
package com.selmelia.jalvilio.android.entity.learning;

import java.io.Serializable;

/**
 * 学习圈消息（表appstore_learning_message）
 */
public class LearningCircleMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * ownerUserId and userId are separate fields and may hold different ids; nothing here relates
     * them.
     */
    private String ownerUserId;
    private String userId;
    private String realName;
    private String headIconUrl;
    private String words;
    private String sounds;
    /**
     * timeLength is stored independently of sounds, so setting one does not update the other, and
     * no unit is fixed here.
     */
    private int timeLength;
    /**
     * shareType and topShareType are separate ints, so the message's own kind and the kind of the
     * item in the top fields can differ.
     */
    private int shareType;
    private String topId;
    private int topShareType;
    private String topWords;
    /**
     * topPics and topSounds are single strings. If several pictures or sounds are packed into one,
     * the format is set by the code that fills them.
     */
    private String topPics;
    private String topSounds;
    private String topDocName;
    private int topDocType;
    private String topWebTitle;
    /**
     * status is an int whose values are given meaning by the code that reads it.
     */
    private int status;
    /**
     * creationTime is a long that stays 0 until set, and its time unit is chosen by the code that
     * fills it.
     */
    private long creationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getSounds() {
        return sounds;
    }

    public void setSounds(String sounds) {
        this.sounds = sounds;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public int getTopShareType() {
        return topShareType;
    }

    public void setTopShareType(int topShareType) {
        this.topShareType = topShareType;
    }

    public String getTopWords() {
        return topWords;
    }

    public void setTopWords(String topWords) {
        this.topWords = topWords;
    }

    public String getTopPics() {
        return topPics;
    }

    public void setTopPics(String topPics) {
        this.topPics = topPics;
    }

    public String getTopSounds() {
        return topSounds;
    }

    public void setTopSounds(String topSounds) {
        this.topSounds = topSounds;
    }

    public String getTopDocName() {
        return topDocName;
    }

    public void setTopDocName(String topDocName) {
        this.topDocName = topDocName;
    }

    public int getTopDocType() {
        return topDocType;
    }

    public void setTopDocType(int topDocType) {
        this.topDocType = topDocType;
    }

    public String getTopWebTitle() {
        return topWebTitle;
    }

    public void setTopWebTitle(String topWebTitle) {
        this.topWebTitle = topWebTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
