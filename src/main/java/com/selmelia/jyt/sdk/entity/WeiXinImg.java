/*
 * One cell of the emoji panel. type picks the kind of cell, name is its label and resId is the
 * Android resource id of its image. All three come from the constructor and can later be changed
 * through setters.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 表情面板的一项：type 0 标题，1 表情
 */
public class WeiXinImg implements Serializable {

    private int type;
    private String name;
    private int resId;

    public WeiXinImg(int type, String name, int resId) {
        this.type = type;
        this.name = name;
        this.resId = resId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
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
