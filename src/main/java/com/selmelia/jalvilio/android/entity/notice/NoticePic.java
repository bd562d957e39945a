/*
 * Serializable bean for one picture inside a Notice, holding its picture URL, link URL and
 * position through plain getters and setters with no logic.
 */
package com.selmelia.jalvilio.android.entity.notice;

import java.io.Serializable;

/**
 * 公告中的图片
 */
public class NoticePic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String noticeId;
    /**
     * displayOrder is a String, so sorting by it as text puts "10" before "9"; a numeric order
     * needs parsing first.
     */
    private String displayOrder;
    private String picUrl;
    private String linkUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
