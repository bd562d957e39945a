/*
 * Serializable row of user details: a code, a display title and its value, set together by the
 * constructor and changeable later through setters.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 用户详情的一行信息
 */
public class UserInfo implements Serializable {

    /**
     * A fixed serial version keeps saved instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String value;

    public UserInfo(String code, String title, String value) {
        this.code = code;
        this.title = title;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
