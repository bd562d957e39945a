/*
 * Serializable pair of a user id and an avatar URL that toJsonString renders as a small JSON
 * object.
 */
package com.selmelia.jalvilio.android.entity;

import org.json.JSONException;
import org.json.JSONStringer;

import java.io.Serializable;

/**
 * 圈子分享的点赞
 */
public class CircleSharePraise implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String avatarUrl;

    /**
     * Builds an object with the keys userId and avatarUrl through JSONStringer. On a JSONException
     * it prints the stack trace and returns whatever text was built so far instead of throwing.
     */
    public String toJsonString() {
        JSONStringer js = new JSONStringer();
        try {
            js.object().key("userId").value(userId).key("avatarUrl").value(avatarUrl).endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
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
}
