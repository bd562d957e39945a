/*
 * Contact record for the etoh_user table, gathering identity, display and ordering fields for one
 * user. setNewEtohUser refreshes the fields that come from a UserInfo and stamps the update time,
 * and toContentValues writes a subset of the fields as a table row. Fields outside that subset,
 * such as pinyin, sequence, showName or ifTop, live only on the object and are not part of the row
 * it writes.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;
import java.io.Serializable;
import java.util.Date;

import com.selmelia.jalvilio.android.util.DateUtils;

/**
 * 联系人（表etoh_user）
 */
public class EtohUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String username;
    private String name;
    private int ownerType;
    private String extInfo;
    private boolean friend;
    private Date updateTime;
    private String headIconUrl;
    private int isHeadMaster;
    private String pinyin;
    private String firstLetter;
    private String subInfo;
    private String sequence;
    private String showName;
    private boolean ifTop;
    private boolean hasLogin;

    public EtohUser() {
    }

    /**
     * Leaves every other field at its default, so updateTime may be null here, and toContentValues
     * then falls back to the current time.
     */
    public EtohUser(String userId, String username, String name, int ownerType, Date updateTime, boolean friend) {
        this.userId = userId;
        this.username = username;
        this.name = name;
        this.ownerType = ownerType;
        this.updateTime = updateTime;
        this.friend = friend;
    }

    /**
     * 用用户详情更新本联系人
     */
    public void setNewEtohUser(UserInfo userInfo) {
        // Overwrites userId, username, name, ownerType, extInfo, subInfo and headIconUrl from
        // userInfo and sets updateTime to now. friend, isHeadMaster, pinyin, firstLetter,
        // sequence, showName, ifTop and hasLogin keep their current values. A null userInfo throws
        // NullPointerException on this first call, before any field changes.
        this.userId = userInfo.getUserId();
        this.username = userInfo.getUserName();
        this.name = userInfo.getName();
        this.ownerType = userInfo.getOwnerType();
        this.extInfo = userInfo.getExtInfos();
        this.subInfo = userInfo.getSubInfos();
        this.headIconUrl = userInfo.getHeadIconUrl();
        this.updateTime = new Date();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public int getIsHeadMaster() {
        return isHeadMaster;
    }

    public void setIsHeadMaster(int isHeadMaster) {
        this.isHeadMaster = isHeadMaster;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getSubInfo() {
        return subInfo;
    }

    public void setSubInfo(String subInfo) {
        this.subInfo = subInfo;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isIfTop() {
        return ifTop;
    }

    public void setIfTop(boolean ifTop) {
        this.ifTop = ifTop;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    /**
     * Builds an etoh_user row of eight columns, whose keys are used as column names and must match
     * the table. is_friend is put as a Boolean. update_time is the string
     * DateUtils.date2StringBySecond makes from updateTime, or from the current time when
     * updateTime is null. isHeadMaster, pinyin, firstLetter, subInfo, sequence, showName, ifTop
     * and hasLogin are not written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("username", username);
        values.put("name", name);
        values.put("owner_type", ownerType);
        values.put("ext_info", extInfo);
        values.put("is_friend", friend);
        values.put("update_time", DateUtils.date2StringBySecond(updateTime == null ? new Date() : updateTime));
        values.put("head_icon_url", headIconUrl);
        return values;
    }
}
