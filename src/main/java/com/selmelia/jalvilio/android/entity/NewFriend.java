/*
 * Holds one entry of a friend request list: an id for the entry and ids for two users, contact and
 * display details, the message sent with it, and int codes for its state and read status. Each
 * value is stored and returned as given.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 新的朋友
 */
public class NewFriend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    /**
     * fromFriUserId is a separate field from userId, so an entry carries both users and callers
     * must not mix the two up.
     */
    private String fromFriUserId;
    private String name;
    private String headIconUrl;
    private String phone;
    private String verifyMessage;
    /**
     * state and isRead are ints that start at 0 when unset. Their meanings come from the code that
     * sets them, not from this class.
     */
    private int state;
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

    public String getFromFriUserId() {
        return fromFriUserId;
    }

    public void setFromFriUserId(String fromFriUserId) {
        this.fromFriUserId = fromFriUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVerifyMessage() {
        return verifyMessage;
    }

    public void setVerifyMessage(String verifyMessage) {
        this.verifyMessage = verifyMessage;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
