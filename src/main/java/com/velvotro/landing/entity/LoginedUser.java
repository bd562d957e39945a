/*
 * Holds the signed-in user's session state: a login flag, two user ids, account and contact
 * fields, a token, company and unit, a login mode, a manageDept code, an owner type list and a
 * WebsiteConfig. Fields are filled one by one through setters; nothing here checks that they agree
 * with each other or with login.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 当前登录用户（以json保存在配置中）
 */
public class LoginedUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to false, so a newly built object counts as signed out until setLogin(true) is
     * called.
     */
    private boolean login;
    /**
     * Two separate user ids are kept; SelectUserDto carries the same pair, so a chosen login
     * result can be copied field by field.
     */
    private String jytUserId;
    private String appUserId;
    private String account;
    private String password;
    private String phone;
    private String email;
    private String nickName;
    private String headIcon;
    private String token;
    private String companyId;
    private String unitName;
    /**
     * Int codes whose meanings live outside this class; 0 is also what an unset value reads as.
     */
    private int loginMode;
    private int manageDept;
    /**
     * Untyped elements; its type matches SelectUserDto.getOwnerTypes, which returns the parsed
     * list or null, so this field may be null after a copy.
     */
    private List<Object> ownerTypeList;
    /**
     * Nested object stored by reference; its getter hands back the same instance.
     */
    private WebsiteConfig websiteConfig;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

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

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getManageDept() {
        return manageDept;
    }

    public void setManageDept(int manageDept) {
        this.manageDept = manageDept;
    }

    public List<Object> getOwnerTypeList() {
        return ownerTypeList;
    }

    public void setOwnerTypeList(List<Object> ownerTypeList) {
        this.ownerTypeList = ownerTypeList;
    }

    public WebsiteConfig getWebsiteConfig() {
        return websiteConfig;
    }

    public void setWebsiteConfig(WebsiteConfig websiteConfig) {
        this.websiteConfig = websiteConfig;
    }

}
