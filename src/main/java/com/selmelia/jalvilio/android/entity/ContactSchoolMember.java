/*
 * One entry of a school contact list, either a department or a user, held as a Serializable bean
 * filled through setters. toEtohUser turns the entry into a new EtohUser for code that works with
 * that type.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 学校通讯录的一项，部门或用户（表contact_school_member）
 */
public class ContactSchoolMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ownerUserId;
    private String schoolId;
    private String deptId;
    private String itemId;
    private String itemName;
    private String headUrl;
    private String showName;
    // 为部门时是true
    private boolean hasChild;
    private boolean hasRemark;

    /**
     * Maps itemId to userId, itemName to name and headUrl to headIconUrl, and copies showName as
     * is. No field is checked first, so a department entry (hasChild true) also yields an EtohUser
     * that carries the department's id and name. ownerType and isHeadMaster come out as 0 and
     * hasLogin as false, because nothing is copied into them.
     */
    public EtohUser toEtohUser() {
        EtohUser user = new EtohUser();
        user.setUserId(itemId);
        user.setName(itemName);
        user.setShowName(showName);
        user.setHeadIconUrl(headUrl);
        return user;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isHasRemark() {
        return hasRemark;
    }

    public void setHasRemark(boolean hasRemark) {
        this.hasRemark = hasRemark;
    }
}
