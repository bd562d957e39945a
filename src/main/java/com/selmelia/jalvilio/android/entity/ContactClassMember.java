/*
 * Row of a class contact list held as a Serializable bean, filled field by field through setters
 * after default construction, so any field reads null, 0 or false until assigned. Its one piece of
 * logic is toEtohUser, which copies the fields shared with EtohUser into a new object.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 班级通讯录成员（表contact_class_member）
 */
public class ContactClassMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ownerUserId;
    private String classId;
    private String userId;
    private String realName;
    private String showName;
    private String headUrl;
    private int ownerType;
    // 孩子姓名等附加信息
    private String subInfo;
    /**
     * Kept as an int rather than a boolean and handed unchanged to EtohUser.setIsHeadMaster.
     */
    private int isHeadMaster;
    private boolean hasLogin;
    private boolean hasRemark;

    /**
     * Builds a new EtohUser on every call, with realName becoming name, headUrl becoming
     * headIconUrl and the rest copied under the same names. ownerUserId, classId and hasRemark are
     * not carried over. EtohUser fields with no source here (username, friend, updateTime, pinyin
     * and others) keep their defaults, so a later toContentValues on the result writes a null
     * username, false for is_friend and the current time as update_time.
     */
    public EtohUser toEtohUser() {
        EtohUser user = new EtohUser();
        user.setUserId(userId);
        user.setName(realName);
        user.setShowName(showName);
        user.setHeadIconUrl(headUrl);
        user.setOwnerType(ownerType);
        user.setSubInfo(subInfo);
        user.setIsHeadMaster(isHeadMaster);
        user.setHasLogin(hasLogin);
        return user;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public String getSubInfo() {
        return subInfo;
    }

    public void setSubInfo(String subInfo) {
        this.subInfo = subInfo;
    }

    public int getIsHeadMaster() {
        return isHeadMaster;
    }

    public void setIsHeadMaster(int isHeadMaster) {
        this.isHeadMaster = isHeadMaster;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public boolean isHasRemark() {
        return hasRemark;
    }

    public void setHasRemark(boolean hasRemark) {
        this.hasRemark = hasRemark;
    }
}
