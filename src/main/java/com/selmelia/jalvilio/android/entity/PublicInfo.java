/*
 * Carries three strings for one subscription account: a code, a display name and an icon URL. Each
 * is returned exactly as last set and is null before that.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 订阅号信息
 */
public class PublicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String publicCode;
    private String name;
    private String iconUrl;

    public String getPublicCode() {
        return publicCode;
    }

    public void setPublicCode(String publicCode) {
        this.publicCode = publicCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
