/*
 * Holds one recent picture as a URL and an int type code. The code defaults to 0 and the URL to
 * null until set.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 最近的图片
 */
public class RecentPic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String picUrl;
    private int type;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
