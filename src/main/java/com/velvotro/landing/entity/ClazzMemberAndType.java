/*
 * Holds one member of a class with their display fields and a list of ClazzType entries, so a
 * single user can carry several identities in the same class.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 成员及其在班级中的身份
 */
public class ClazzMemberAndType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String name;
    private String headIcon;
    /**
     * The getter and setter pass this list reference through as is, so changes made to a returned
     * list show up in this object.
     */
    private List<ClazzType> tagList;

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

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public List<ClazzType> getTagList() {
        return tagList;
    }

    public void setTagList(List<ClazzType> tagList) {
        this.tagList = tagList;
    }

}
