/*
 * Groups users under one owner type: an int code, its display name and the list of EtohUser
 * objects in that group, all serializable.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 按身份分组的用户
 */
public class UserType implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * ownerType and ownerName are set separately, so they match only if the caller sets both.
     */
    private int ownerType;
    private String ownerName;
    private List<EtohUser> userList;

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public List<EtohUser> getUserList() {
        return userList;
    }

    public void setUserList(List<EtohUser> userList) {
        this.userList = userList;
    }
}
