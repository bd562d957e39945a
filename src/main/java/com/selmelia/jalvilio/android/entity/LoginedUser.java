/*
 * Holds the state of the currently logged-in user as one serializable object. It covers identity
 * and school data, credentials, a UserType, a set of int options and switches, a skin choice,
 * branding paths, a WebsiteConfig, and lists of classes, children and school contacts. Every field
 * is a private member behind a plain getter and setter, with no derived values or cross-field
 * checks, so an instance is only as consistent as the code that fills it. The lists are typed as
 * ArrayList, a Serializable class, rather than the List interface.
 */
package com.selmelia.jalvilio.android.entity;

import com.selmelia.jalvilio.android.enums.UserType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 当前登录的用户，由登录接口的返回填充，以JSON保存在偏好设置中（ApplicationConfigHelper）
 */
public class LoginedUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 默认皮肤 */
    public static final int SKIN_DEFAULT = 0;
    /** 蓝色皮肤（有OA的教师） */
    public static final int SKIN_BLUE = 1;

    /**
     * ticket stays null until set, and nothing here ties it to the login flag.
     */
    private String ticket;
    private String userId;
    private String syncUserId;
    private String schoolId;
    private String schoolName;
    private String nickName;
    private String headIcon;
    private String phone;
    /**
     * password and passwordSet are independent: passwordSet is an int that is not derived from
     * whether password is null.
     */
    private String password;
    private int passwordSet;
    /**
     * username and password here are separate from the same-named fields of LoginUser; the two
     * classes share no code.
     */
    private String username;
    /**
     * sequence is a String here, unlike the int sequence in GroupSharePraise, so values cannot
     * move between the two without conversion.
     */
    private String sequence;
    /**
     * userType is null until set, unlike the int fields, which default to 0; a switch on a null
     * enum reference throws NullPointerException.
     */
    private UserType userType;
    /**
     * These option and switch fields are ints rather than booleans. Each defaults to 0 and no
     * range is enforced, so whatever value the source supplies is kept as is.
     */
    private int mapType;
    private int dataOption;
    private int level;
    private int unitType;
    private int underOption;
    private int openAttendance;
    private int smsEnable;
    private int scoreRankEnable;
    private int setType;
    /**
     * skinType is a plain int, and nothing here restricts it to SKIN_DEFAULT or SKIN_BLUE. An
     * unset instance reads 0, which equals SKIN_DEFAULT.
     */
    private int skinType;
    private String sexName;
    private String shortName;
    private String logoPath;
    private String coverImageUrl;
    /**
     * The OA domain is stored as given, with no format check; it is null when the source does not
     * provide it.
     */
    private String oaApiDomain;
    private String szxyUserName;
    /**
     * jxhdEnable, login and autoLogin all default to false; isLogin returns false until
     * setLogin(true) is called.
     */
    private boolean jxhdEnable;
    private boolean login;
    private boolean autoLogin;
    /**
     * websiteConfig is null until set, so reading it from a fresh instance gives null.
     */
    private WebsiteConfig websiteConfig;
    /**
     * Each list getter returns the stored ArrayList itself, so changes made through it alter this
     * user's data. All three lists are null until set, not empty.
     */
    private ArrayList<Clazz> classList;
    private ArrayList<Student> childList;
    private ArrayList<SchoolContactElement> schoolContactList;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSyncUserId() {
        return syncUserId;
    }

    public void setSyncUserId(String syncUserId) {
        this.syncUserId = syncUserId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getDataOption() {
        return dataOption;
    }

    public void setDataOption(int dataOption) {
        this.dataOption = dataOption;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public int getUnderOption() {
        return underOption;
    }

    public void setUnderOption(int underOption) {
        this.underOption = underOption;
    }

    public int getOpenAttendance() {
        return openAttendance;
    }

    public void setOpenAttendance(int openAttendance) {
        this.openAttendance = openAttendance;
    }

    public int getSmsEnable() {
        return smsEnable;
    }

    public void setSmsEnable(int smsEnable) {
        this.smsEnable = smsEnable;
    }

    public int getScoreRankEnable() {
        return scoreRankEnable;
    }

    public void setScoreRankEnable(int scoreRankEnable) {
        this.scoreRankEnable = scoreRankEnable;
    }

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getOaApiDomain() {
        return oaApiDomain;
    }

    public void setOaApiDomain(String oaApiDomain) {
        this.oaApiDomain = oaApiDomain;
    }

    public String getSzxyUserName() {
        return szxyUserName;
    }

    public void setSzxyUserName(String szxyUserName) {
        this.szxyUserName = szxyUserName;
    }

    public boolean isJxhdEnable() {
        return jxhdEnable;
    }

    public void setJxhdEnable(boolean jxhdEnable) {
        this.jxhdEnable = jxhdEnable;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public WebsiteConfig getWebsiteConfig() {
        return websiteConfig;
    }

    public void setWebsiteConfig(WebsiteConfig websiteConfig) {
        this.websiteConfig = websiteConfig;
    }

    public ArrayList<Clazz> getClassList() {
        return classList;
    }

    public void setClassList(ArrayList<Clazz> classList) {
        this.classList = classList;
    }

    public ArrayList<Student> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<Student> childList) {
        this.childList = childList;
    }

    public ArrayList<SchoolContactElement> getSchoolContactList() {
        return schoolContactList;
    }

    public void setSchoolContactList(ArrayList<SchoolContactElement> schoolContactList) {
        this.schoolContactList = schoolContactList;
    }
}
