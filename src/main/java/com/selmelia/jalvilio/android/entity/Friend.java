/*
 * Friendship row for the friend table linking userId to friendUserId, with an optional hash and
 * remark name. Three constructors fill the key fields, and toContentValues turns all four fields
 * into a row.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 好友（表friend）
 */
public class Friend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String friendUserId;
    private String friendHash;
    private String remarkName;

    public Friend() {
    }

    /**
     * Leaves friendHash and remarkName null, and toContentValues writes them as null column
     * values.
     */
    public Friend(String userId, String friendUserId) {
        this.userId = userId;
        this.friendUserId = friendUserId;
    }

    public Friend(String userId, String friendUserId, String friendHash) {
        this.userId = userId;
        this.friendUserId = friendUserId;
        this.friendHash = friendHash;
    }

    /**
     * Puts all four fields under the table's column names. remarkName can only arrive through
     * setRemarkName, since no constructor takes it.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("friend_user_id", friendUserId);
        values.put("friend_hash", friendHash);
        values.put("remark_name", remarkName);
        return values;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public void setFriendHash(String friendHash) {
        this.friendHash = friendHash;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }
}
