/*
 * Keeps a short child entry for an owning user: the ids, the name and a head icon URL, without the
 * relationship, code or mapping data that MyChildInfo holds.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 我的孩子列表（表child_list）
 */
public class MyChildList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ownerUserId;
    private String childId;
    private String childName;
    /**
     * The image field is named headIconUrl here but childHead in MyChildInfo, so copying between
     * the two must rename it.
     */
    private String headIconUrl;

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }
}
