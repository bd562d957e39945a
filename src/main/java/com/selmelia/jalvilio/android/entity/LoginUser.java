/*
 * Stores a locally remembered account and converts it to ContentValues for a database row.
 * toContentValues copies the region, username, password, auto-login flag and the two timestamps.
 * loginMode is left out of the row.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import com.selmelia.jalvilio.android.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 本机登录过的账号（表login_user）；loginMode 0为密码登录，1为验证码登录，authCode只在内存中
 */
public class LoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String regionId;
    private String username;
    private String password;
    private boolean autoLogin;
    private Date creationTime;
    private Date modifyTime;
    private int loginMode;
    private String authCode;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * creationTime and modifyTime have setters only; their values leave the object only through
     * toContentValues.
     */
    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    /**
     * Column names are literal strings here, so renaming a table column means editing these keys
     * as well.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("region_id", regionId);
        values.put("username", username);
        values.put("password", password);
        values.put("auto_login", autoLogin);
        // now is taken once, so when both times are null they get the same value. For a new
        // account with neither time set, creation_time and modify_time both hold the same
        // formatted instant.
        Date now = new Date();
        // A null time falls back to now. Each date is turned into text by
        // DateUtils.date2StringBySecond before it is stored.
        values.put("creation_time", DateUtils.date2StringBySecond(creationTime == null ? now : creationTime));
        values.put("modify_time", DateUtils.date2StringBySecond(modifyTime == null ? now : modifyTime));
        return values;
    }
}
