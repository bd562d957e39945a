/*
 * Friend request record for the friend_request table, filled through setters and turned into a
 * table row by toContentValues.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;
import java.io.Serializable;
import java.util.Date;

import com.selmelia.jalvilio.android.util.DateUtils;

/**
 * 好友请求（表friend_request）
 */
public class FriendRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String fromUserId;
    /**
     * state and isRead are plain int codes, written to the row unchanged and read as 0 when never
     * set.
     */
    private int state;
    private String verifyMessage;
    /**
     * Stored by reference as a mutable Date and null when unset, in which case toContentValues
     * substitutes a time only at write time.
     */
    private Date creationTime;
    private int isRead;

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

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Writes all seven fields as columns. creation_time is the string
     * DateUtils.date2StringBySecond makes from creationTime. When creationTime is null the current
     * time is used, so a request saved without a time gets the moment of saving in the row while
     * the field itself stays null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("user_id", userId);
        values.put("from_user_id", fromUserId);
        values.put("state", state);
        values.put("verify_message", verifyMessage);
        values.put("creation_time", DateUtils.date2StringBySecond(creationTime == null ? new Date() : creationTime));
        values.put("is_read", isRead);
        return values;
    }
}
