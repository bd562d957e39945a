/*
 * One banner image: its image URL, its click URL and an int sequence.
 */
package com.selmelia.jalvilio.android.entity.banner;

import java.io.Serializable;

/**
 * 首页轮播图
 */
public class BannerPic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String imgUrl;
    private String clickUrl;
    /**
     * sequence is stored as given. Any ordering by it happens outside this class, and nothing
     * stops two banners from sharing a value.
     */
    private int sequence;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
