/*
 * Records a login as a row of login_user: region id, phone, login mode and login time, which
 * toContentValues turns into column values.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 登录用户
 *
 */
public class LoginUser implements Serializable {

    public static final String TABLE_NAME = "login_user";
    public static final String REGION_ID = "region_id";
    public static final String PHONE = "phone";
    public static final String LOGIN_MODE = "login_mode";
    public static final String LOGIN_TIME = "login_time";


    private static final long serialVersionUID = -4481445906895391614L;

    private String regionId;

    private String phone;
    // 0- 手机号+密码，1-手机+随机码
    private int loginMode;
    private long loginTime;

    /**
     * Leaves every field at its default, null strings and zero numbers, for the setters to fill.
     */
    public LoginUser() {
    }

    /**
     * Sets only region and phone. loginMode stays 0, which the field comment pairs with phone plus
     * password, and loginTime stays 0 until set.
     */
    public LoginUser(String regionId, String phone) {
        this.regionId = regionId;
        this.phone = phone;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * Writes all four fields under their column constants, with null strings kept as null values.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(REGION_ID, regionId);
        cv.put(PHONE, phone);
        cv.put(LOGIN_MODE, loginMode);
        cv.put(LOGIN_TIME, loginTime);
        return cv;
    }
}
