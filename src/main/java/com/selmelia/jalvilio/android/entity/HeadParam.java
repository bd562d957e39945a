/*
 * Holds one web request header as a serializable name/value pair; both strings start null and are
 * set independently, with no checks on either.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 网页请求头中的一项
 */
public class HeadParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
