/*
 * Serializable bean carrying five string fields for shared web content: title, remark, image URL,
 * target URL and weChatPicUrl. Each field is written and read only through its own getter and
 * setter, with no checks or defaults, so any field that is never set stays null.
 */
package com.selmelia.jalvilio.android.dto;

import java.io.Serializable;

/**
 * 网页分享的内容
 */
public class ShareDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String remark;
    private String imageUrl;
    private String targetUrl;
    private String weChatPicUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getWeChatPicUrl() {
        return weChatPicUrl;
    }

    public void setWeChatPicUrl(String weChatPicUrl) {
        this.weChatPicUrl = weChatPicUrl;
    }
}
