/*
 * Holds one role as a serializable value: a numeric id, a name, and sendList, a list of Long
 * values stored by reference as given to setSendList and null until set.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 角色信息
 */
public class RoleInfo implements Serializable {

    private long id;
    private String name;
    private List<Long> sendList;

    public RoleInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getSendList() {
        return sendList;
    }

    public void setSendList(List<Long> sendList) {
        this.sendList = sendList;
    }
}
