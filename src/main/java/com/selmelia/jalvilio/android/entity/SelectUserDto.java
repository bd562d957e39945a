/*
 * Carries one selectable account for login: an ordering number, the user id and UserType, a
 * display name and icon URL, a password string and two int flags. Each is stored and returned as
 * given.
 */
package com.selmelia.jalvilio.android.entity;

import com.selmelia.jalvilio.android.enums.UserType;
import java.io.Serializable;

/**
 * 一个手机号下的多个账号之一（登录时选择）
 */
public class SelectUserDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * sequence defaults to 0 when unset, and nothing here makes values unique across the accounts
     * of one phone number.
     */
    private int sequence;
    private String password;
    /**
     * passwordSet and isSync are ints rather than booleans, so callers compare them against
     * numeric codes; both read 0 until set.
     */
    private int passwordSet;
    private UserType userType;
    private String realName;
    private String userId;
    private String iconUrl;
    private int isSync;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPasswordSet() {
        return passwordSet;
    }

    public void setPasswordSet(int passwordSet) {
        this.passwordSet = passwordSet;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIsSync() {
        return isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }
}
