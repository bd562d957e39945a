/*
 * Navigation bar settings for a web page: a hidden flag and a colour fixed at construction, plus a
 * changeable flag for custom back handling.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 网页的导航栏设置
 */
public class WebSettingConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean barHidden;
    /**
     * barColor is kept as the string passed in, with no parsing or validation here.
     */
    private String barColor;
    /**
     * customBack starts false and changes only through setCustomBack.
     */
    private boolean customBack;

    public WebSettingConfig(boolean barHidden, String barColor) {
        this.barHidden = barHidden;
        this.barColor = barColor;
    }

    public boolean isBarHidden() {
        return barHidden;
    }

    public String getBarColor() {
        return barColor;
    }

    public boolean isCustomBack() {
        return customBack;
    }

    public void setCustomBack(boolean customBack) {
        this.customBack = customBack;
    }
}
