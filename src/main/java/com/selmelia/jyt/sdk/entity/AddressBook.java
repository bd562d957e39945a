/*
 * Serializable data holder for one address-book node. It carries ids, names, numeric type codes,
 * display order, an avatar URL, member count, JSON text for the child and class lists, and the
 * book and user a teacher is linked to. Most String getters turn an empty value into "", so
 * callers can use the result without null checks. parentId and addressTypeName are returned as
 * stored, and getTopBookName falls back to bookName. Int fields are 0 until set.
 */
package com.selmelia.jyt.sdk.entity;

import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.Serializable;

public class AddressBook implements Serializable {
    
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after the class
     * changes.
     */
    private static final long serialVersionUID = -6461448866438968121L;
    
    /**
     * 创建人
     */
    private String ownerId;
    
    /**
     * 通信录ID
     */
    private String bookId;
    
    /**
     * 上级id
     */
    private String parentId;
    
    /**
     * 通信录名称
     */
    private String bookName;
    
    /**
     * 通信录级别类型
     */
    private int bookType;
    
    /**
     * 通信录对象类型
     */
    private int addressType;
    
    /**
     * 对象类型名称
     */
    private String addressTypeName;
    
    /**
     * 子节点展示顺序
     */
    private int displayOrder;
    
    /**
     * 头像url
     */
    private String headUrl;
    
    /**
     * 用户标识语
     */
    private String userTage;
    
    /**
     * 人数
     */
    private int personNum;
    
    /**
     * 父节点 名字
     */
    private String topBookName;
    
    /**
     * 孩子列表json
     */
    private String ownerList;
    
    /**
     * 班级列表json
     */
    private String catalogList;
    
    /**
     * 群组id
     */
    private String groupId;

    /**
     * 是否是 我所管理的班级中 的老师
     */
    private int state;

    /**
     * 是谁的老师;这个老师管理的班级
     */
    private String ownedBookId;
    /**
     * Same as ownedBookId below, and their getters also turn empty into "".
     */
    private String ownedBookName;

    private String ownedUserName;
    private String ownedUserTag;

    /**
     * Gives "" instead of an empty value. The same pattern is repeated in every normalising getter
     * here.
     */
    public String getOwnerId() {
        if (!Validators.isEmpty(ownerId)) {
            return ownerId;
        } else {
            return "";
        }
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getBookId() {
        if (!Validators.isEmpty(bookId)) {
            return bookId;
        } else {
            return "";
        }
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Not normalised, so this can return null when the parent was never set.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBookName() {
        if (!Validators.isEmpty(bookName)) {
            return bookName;
        } else {
            return "";
        }
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /**
     * Type codes are plain ints and are not checked against any set of values here.
     */
    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    /**
     * Returned as stored and may be null.
     */
    public String getAddressTypeName() {
        return addressTypeName;
    }

    public void setAddressTypeName(String addressTypeName) {
        this.addressTypeName = addressTypeName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * An empty URL comes back as "" rather than null.
     */
    public String getHeadUrl() {
        if (!Validators.isEmpty(headUrl)) {
            return headUrl;
        } else {
            return "";
        }
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserTage() {
        if (!Validators.isEmpty(userTage)) {
            return userTage;
        } else {
            return "";
        }
    }

    public void setUserTage(String userTage) {
        this.userTage = userTage;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    /**
     * An empty topBookName falls back to the raw bookName field, not getBookName, so the result
     * can still be null. For example, topBookName "" and bookName "Class 3" returns "Class 3".
     */
    public String getTopBookName() {
        return Validators.isEmpty(topBookName) ? bookName : topBookName;
    }

    public void setTopBookName(String topBookName) {
        this.topBookName = topBookName;
    }

    /**
     * The JSON text is returned as-is without parsing, or "" when empty.
     */
    public String getOwnerList() {
        if (!Validators.isEmpty(ownerList)) {
            return ownerList;
        } else {
            return "";
        }
    }

    public void setOwnerList(String ownerList) {
        this.ownerList = ownerList;
    }

    /**
     * Also unparsed JSON text, or "".
     */
    public String getCatalogList() {
        if (!Validators.isEmpty(catalogList)) {
            return catalogList;
        } else {
            return "";
        }
    }

    public void setCatalogList(String catalogList) {
        this.catalogList = catalogList;
    }

    public String getGroupId() {
        if (!Validators.isEmpty(groupId)) {
            return groupId;
        } else {
            return "";
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Together with the three owned-name getters below, this uses the same empty-to-"" rule.
     */
    public String getOwnedBookId() {
        if (!Validators.isEmpty(ownedBookId)) {
            return ownedBookId;
        } else {
            return "";
        }
    }

    public void setOwnedBookId(String ownedBookId) {
        this.ownedBookId = ownedBookId;
    }

    public String getOwnedBookName() {
        if (!Validators.isEmpty(ownedBookName)) {
            return ownedBookName;
        } else {
            return "";
        }
    }

    public void setOwnedBookName(String ownedBookName) {
        this.ownedBookName = ownedBookName;
    }

    public String getOwnedUserName() {
        if (!Validators.isEmpty(ownedUserName)) {
            return ownedUserName;
        } else {
            return "";
        }
    }

    public void setOwnedUserName(String ownedUserName) {
        this.ownedUserName = ownedUserName;
    }

    /**
     * The last of the normalising getters. Setters store values unchanged.
     */
    public String getOwnedUserTag() {
        if (!Validators.isEmpty(ownedUserTag)) {
            return ownedUserTag;
        } else {
            return "";
        }
    }

    public void setOwnedUserTag(String ownedUserTag) {
        this.ownedUserTag = ownedUserTag;
    }
}
