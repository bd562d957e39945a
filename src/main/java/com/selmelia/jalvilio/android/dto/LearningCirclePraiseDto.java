/*
 * Carries one praise entry of the learning circle, holding a user's id, names and avatar link, and
 * writes it out as a small JSON object.
 */
package com.selmelia.jalvilio.android.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 学习圈点赞
 */
public class LearningCirclePraiseDto implements Serializable {
    private static final long serialVersionUID = -71232165319807820L;
    private String userId;
    private String realName;
    private String headIconUrl;
    private String showName;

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

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    /**
     * Only userId, realName and headIconUrl go into the JSON. showName stays on the object but is
     * not part of this text.
     */
    public String toJsonString() {
        JSONStringer js = new JSONStringer();
        try {
            js.object().key("userId").value(userId).key("realName").value(realName).key("headIconUrl").value(headIconUrl).endObject();
        } catch (JSONException e) {

            // A stringer failure is printed, not thrown. The caller still gets the stringer's
            // text.
            e.printStackTrace();
        }

        return js.toString();
    }

}
