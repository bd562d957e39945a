/*
 * Carries one group application's url as a serializable value, null until setUrl is called.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群应用信息
 */
public class GroupAppInfo implements Serializable {

    private String url;

    public GroupAppInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
