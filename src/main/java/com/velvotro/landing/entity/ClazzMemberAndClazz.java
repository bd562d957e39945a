/*
 * Serializable grouping of one member's unit, user id, app user id, head icon and name with the
 * list of Clazz objects for that member.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 成员及其所在班级
 */
public class ClazzMemberAndClazz implements Serializable {

    /**
     * Serializing this object also serializes clazzList, each Clazz in it and their ClazzType
     * lists. Those list types and ClazzType must be Serializable, or writing fails with
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private String unitId;
    private String userId;
    private String appUserId;
    private String headIcon;
    private String name;
    private List<Clazz> clazzList;

    /**
     * Sets every field except clazzList, which stays null until setClazzList is called.
     */
    public ClazzMemberAndClazz(String unitId, String userId, String appUserId, String headIcon, String name) {
        this.unitId = unitId;
        this.userId = userId;
        this.appUserId = appUserId;
        this.headIcon = headIcon;
        this.name = name;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing classes through it changes
     * this object.
     */
    public List<Clazz> getClazzList() {
        return clazzList;
    }

    public void setClazzList(List<Clazz> clazzList) {
        this.clazzList = clazzList;
    }

}
