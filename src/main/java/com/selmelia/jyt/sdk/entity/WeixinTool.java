/*
 * One entry of the input box's more panel. Unlike WeiXinImg, type here is a String key; name is
 * the label and resId the Android resource id of the icon. All three are set in the constructor.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 输入框更多面板的一项
 */
public class WeixinTool implements Serializable {

    private String type;
    private String name;
    private int resId;

    public WeixinTool(String type, String name, int resId) {
        this.type = type;
        this.name = name;
        this.resId = resId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
