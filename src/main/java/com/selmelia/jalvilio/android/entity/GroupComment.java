/*
 * Serializable bean for one class circle comment, holding its author, an optional reply target,
 * its text, an optional sound with its length and a creation time, all filled through setters.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 班级圈的评论
 */
public class GroupComment implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String topId;
    private String userId;
    private String realName;
    private String headIconUrl;
    private String commentRemarkName;
    /**
     * The three reply fields are independent and nothing here keeps them consistent, so one may be
     * set while the others are null.
     */
    private String replyUserId;
    private String replyName;
    private String replyRemarkName;
    private String words;
    private String sounds;
    /**
     * Primitive int, so an unset length reads as 0.
     */
    private int timeLength;
    /**
     * A boxed Long, so it can be null. Assigning getCreationTime() to a long or using it in
     * arithmetic unboxes it and throws NullPointerException when it was never set.
     */
    private Long creationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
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

    public String getCommentRemarkName() {
        return commentRemarkName;
    }

    public void setCommentRemarkName(String commentRemarkName) {
        this.commentRemarkName = commentRemarkName;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyRemarkName() {
        return replyRemarkName;
    }

    public void setReplyRemarkName(String replyRemarkName) {
        this.replyRemarkName = replyRemarkName;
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

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }
}
