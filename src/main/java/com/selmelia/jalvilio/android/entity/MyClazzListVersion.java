/*
 * Pairs an owner's user id with a version string, both stored exactly as given with no checks. A
 * null from either getter means that value was never set.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 班级列表的版本（表clazz_list_version）
 */
public class MyClazzListVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ownerUserId;
    private String version;

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
