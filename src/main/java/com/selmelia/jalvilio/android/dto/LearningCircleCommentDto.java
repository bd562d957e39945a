/*
 * Holds one comment from the learning circle as plain fields filled through setters, and turns it
 * into JSON object text with toJsonString. The class is Serializable, so the whole object can
 * travel through Java serialization. The JSON form carries only part of the fields.
 */
package com.selmelia.jalvilio.android.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 学习圈评论
 */
public class LearningCircleCommentDto implements Serializable {
    /**
     * Fixed serialization id. Changing it makes instances serialized under the old value
     * unreadable by this class.
     */
    private static final long serialVersionUID = 4508960622206427516L;
    private String commentId;
    private String topId;
    private String userId;
    private String realName;
    private String showName;
    private String headIconUrl;

    private String replyUserId;
    private String replyName;
    private String replyShowName;
    private String words;
    private String sounds;
    private int timeLength;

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

    /**
     * 注意，这里使用的是showName
     * 
     * @return
     */
    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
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

    public String getReplyShowName() {
        return replyShowName;
    }

    public void setReplyShowName(String replyShowName) {
        this.replyShowName = replyShowName;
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

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    /**
     * Builds one flat JSON object with keys in a fixed order. commentId goes out under the key
     * "id", followed by topId, userId, realName, headIconUrl, replyUserId, replyName, words,
     * sounds, timeLength and creationTime. showName and replyShowName are never written, so this
     * text cannot carry them.
     */
    public String toJsonString() {
        JSONStringer js = new JSONStringer();
        try {
            js.object().key("id").value(commentId).key("topId").value(topId).key("userId").value(userId).key("realName")
                    .value(realName).key("headIconUrl").value(headIconUrl).key("replyUserId").value(replyUserId).key("replyName")
                    .value(replyName).key("words").value(words).key("sounds").value(sounds).key("timeLength").value(timeLength)
                    .key("creationTime").value(creationTime).endObject();
        } catch (JSONException e) {

            // A stringer failure is only printed and no exception reaches the caller. The method
            // still returns whatever text the stringer holds at that point.
            e.printStackTrace();
        }

        return js.toString();
    }

}
