/*
 * Holds one comment on a circle share, with its author, reply target and text, and writes it as a
 * JSON object through toJsonString. Its fields parallel LearningCircleCommentDto, but it has word,
 * avatarUrl, toUserId and toUserName instead of words, headIconUrl and the reply fields, and it
 * has no sound fields.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 分享评论
 */
public class CircleShareComment implements Serializable {
    private static final long serialVersionUID = -3321881389388588480L;

    private String commentId;
    private String topId;
    private String userId;
    private String realName;

    private String avatarUrl;
    private String toUserId;
    private String toUserName;
    /**
     * Kept only on the object; toJsonString leaves it out.
     */
    private String replyShowName;

    /**
     * 评论
     */
    private String word;

    private String showName;

    /**
     * 评论时间
     */
    private long creationTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getReplyShowName() {
        return replyShowName;
    }

    public void setReplyShowName(String replyShowName) {
        this.replyShowName = replyShowName;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Emits the keys id (from commentId), topId, userId, realName, avatarUrl, toUserId,
     * toUserName, word and creationTime, in that order. replyShowName and showName are not
     * written, so this form does not carry them.
     */
    public String toJsonString() {
        JSONStringer js = new JSONStringer();
        try {
            js.object().key("id").value(commentId).key("topId").value(topId).key("userId").value(userId).key("realName")
                    .value(realName).key("avatarUrl").value(avatarUrl).key("toUserId").value(toUserId).key("toUserName")
                    .value(toUserName).key("word").value(word).key("creationTime").value(creationTime).endObject();
        } catch (JSONException e) {

            // A stringer failure is only printed. The method still returns the stringer's text and
            // never passes a JSONException to its caller.
            e.printStackTrace();
        }

        return js.toString();
    }

}
