/*
 * Holds one user choice returned by login, with ids, profile and contact fields, a token, unit and
 * tag, and its owner types as a raw JSON string. getOwnerTypes parses that string on request, so
 * the stored form stays text and each call builds a new list.
 */
package com.velvotro.landing.entity;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import java.io.Serializable;
import java.util.List;

/**
 * 登录返回的用户（一个账号可对应多个用户）
 */
public class SelectUserDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String jytUserId;
    private String appUserId;
    private String nickName;
    private String headIcon;
    private String phone;
    private String email;
    private String token;
    private String unitId;
    private String unitName;
    private String tag;
    /**
     * Kept as text; setOwnerTypeJson does not parse it, so bad JSON shows up only when
     * getOwnerTypes runs.
     */
    private String ownerTypeJson;

    public String getJytUserId() {
        return jytUserId;
    }

    public void setJytUserId(String jytUserId) {
        this.jytUserId = jytUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOwnerTypeJson() {
        return ownerTypeJson;
    }

    public void setOwnerTypeJson(String ownerTypeJson) {
        this.ownerTypeJson = ownerTypeJson;
    }

    /**
     * 用户身份列表，由 ownerTypeJson 解析
     */
    public List<Object> getOwnerTypes() {
        // An empty or missing string, as judged by Validators.isEmpty, gives null rather than an
        // empty list, so callers must null-check the result.
        if (Validators.isEmpty(ownerTypeJson)) {
            return null;
        }
        // Parses on every call and returns a new list; edits to it are not written back to
        // ownerTypeJson, and any parse error is not caught here and reaches the caller.
        return JSON.parseArray(ownerTypeJson);
    }

}
