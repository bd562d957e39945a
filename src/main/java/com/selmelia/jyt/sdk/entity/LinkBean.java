/*
 * Stores a link preview's URL, title, description and cover image together with a long timestamp.
 * It turns them into a ContentValues row for the link_preview table, keyed by the constants below.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class LinkBean implements Serializable {
    /**
     * link_url	url
     * link_title	链接标题
     * link_remark	描述
     * link_img	链接封面
     */
    public static final String TABLE_NAME = "link_preview";
    public static final String LINK_URL = "link_url";
    public static final String LINK_TITLE = "link_title";
    public static final String LINK_REMARK = "link_remark";
    public static final String LINK_IMG = "link_img";
    public static final String LINK_TIME = "link_time";//获取时间
    private String linkUrl;
    private String linkTitle;
    private String linkRemark;
    private String linkImg;
    /**
     * Defaults to 0 until set. toContentValues writes whatever value it holds, 0 included, without
     * substituting the current time.
     */
    private long linkTime;

    /**
     * Creates a new map on every call without changing the object. The four strings are put as
     * given, so a null field becomes a null column value, and linkTime is boxed as a Long.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(LINK_URL, linkUrl);
        values.put(LINK_TITLE, linkTitle);
        values.put(LINK_REMARK, linkRemark);
        values.put(LINK_IMG, linkImg);
        values.put(LINK_TIME, linkTime);
        return values;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkRemark() {
        return linkRemark;
    }

    public void setLinkRemark(String linkRemark) {
        this.linkRemark = linkRemark;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public long getLinkTime() {
        return linkTime;
    }

    public void setLinkTime(long linkTime) {
        this.linkTime = linkTime;
    }
}
