/*
 * Holds a group administrator's user id and name as a plain serializable value; both come from the
 * two-argument constructor or the setters and stay null otherwise.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 群管理员参数
 */
public class GroupAdmin implements Serializable {

    private String userId;
    private String name;

    public GroupAdmin() {
    }

    public GroupAdmin(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
