/*
 * Holds the settings of one app entry (launch URLs and package, login parameters, billing and
 * category data, and title bar look) and turns them into a ContentValues row for the
 * study_work_recommend table. Fields are filled through the setters, and toContentValues then
 * copies the persisted subset, keyed by the column-name constants declared further down. The class
 * is Serializable, so a whole entry, including the fields that have no column, can also be passed
 * around in serialized form.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class StudyBaoFast implements Serializable {

    /**
     * Fixed so that serialized instances keep deserializing after the class changes; changing this
     * value makes older serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1384651570061869111L;

    private String appId;
    private String ownerUserId;
    private String appName;
    private String appLogo;
    private String appUrl;
    private String downloadUrl;//下载地址
    private String appPackage;
    private String remark;//描述
    private int initType;//初始化方式
    private int isOAuth;//是否授权
    private String appFixedValue;//固定值
    private String loginParam;//登录参数
    /**
     * number has no column constant and is not put by toContentValues, so it survives only in
     * memory or in serialized form.
     */
    private int number;
    /**
     * Persisted under the APP_CODE column, not under a column named after the field.
     */
    private String code;//客户端应用编号

    private int homePage;
    /**
     * subApps is never written by toContentValues, so a row built from this object loses it.
     */
    private String[] subApps;

    private int feeType;//收费类型
    private int categoryId;//应用分类
    private int displayOrder;//显示顺序
    private String infoUrl;//详情连接
    private int experiencePermit;//体验权限
    private String unSupportSystemVersion;//不支持的系统版本;

    private String barColor;//栏颜色
    /**
     * Both booleans go into the row as the integers 1 or 0, because SQLite has no boolean type;
     * code reading the row back must compare against 1.
     */
    private boolean barHidden;//是否隐藏栏
    private boolean customBack;//返回图标
    /**
     * Not persisted either; its accessors are isSetup and setIsSetup, not the usual setSetup.
     */
    private boolean isSetup;

    /**
     * Builds a new ContentValues on each call with 23 entries, one for every column constant
     * except TABLE_NAME. Null String fields are put as null and end up as NULL in the row. number,
     * subApps and isSetup are left out. A new persisted field needs its own constant, a put here
     * and a matching column in the table, or inserts naming that column fail.
     */
    public ContentValues toContentValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(APP_ID, appId);
        contentValues.put(OWNER_USER_ID, ownerUserId);
        contentValues.put(APP_NAME, appName);
        contentValues.put(APP_LOGO, appLogo);
        contentValues.put(APP_URL, appUrl);
        contentValues.put(DOWNLOAD_URL, downloadUrl);
        contentValues.put(APP_PACKAGE, appPackage);
        contentValues.put(REMARK, remark);
        contentValues.put(INIT_TYPE, initType);
        contentValues.put(IS_OAUTH, isOAuth);
        contentValues.put(APP_FIXED_VALUE, appFixedValue);
        contentValues.put(LOGIN_PARAM, loginParam);
        contentValues.put(APP_CODE, code);
        contentValues.put(FEE_TYPE, feeType);
        contentValues.put(CATEGORY_ID, categoryId);
        contentValues.put(INFO_URL, infoUrl);
        contentValues.put(EXPERIENCE_PERMIT, experiencePermit);
        contentValues.put(DISPLAY_ORDER, displayOrder);
        contentValues.put(BAR_COLOR, barColor);
        // For example, barHidden true is written as 1 and false as 0; customBack is written the
        // same way on the next line.
        contentValues.put(BAR_HIDDEN, barHidden ? 1 : 0);
        contentValues.put(CUSTOM_BACK, customBack ? 1 : 0);
        contentValues.put(UNSUPPORT_SYSTEM_VERSION, unSupportSystemVersion);
        contentValues.put(HOME_PAGE, homePage);
        return contentValues;
    }

    /**
     * The ContentValues returned above carry no table name, so the insert or update call must be
     * given TABLE_NAME separately.
     */
    public static final String TABLE_NAME = "study_work_recommend";
    public static final String APP_ID = "app_id";
    public static final String OWNER_USER_ID = "owner_user_id";
    public static final String APP_NAME = "app_name";
    public static final String APP_LOGO = "app_logo";
    public static final String APP_URL = "app_url";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String APP_PACKAGE = "app_package";
    public static final String REMARK = "remark";
    public static final String INIT_TYPE = "init_type";
    public static final String IS_OAUTH = "is_oauth";
    public static final String APP_FIXED_VALUE = "app_fixed_value";
    public static final String LOGIN_PARAM = "login_param";
    /**
     * This column backs the field named code, not a field named appCode.
     */
    public static final String APP_CODE = "app_code";
    public static final String FEE_TYPE = "fee_type";
    public static final String CATEGORY_ID = "category_id";
    public static final String INFO_URL = "info_url";
    public static final String EXPERIENCE_PERMIT = "experience_permit";
    public static final String DISPLAY_ORDER = "display_order";
    public static final String BAR_COLOR = "bar_color";
    public static final String BAR_HIDDEN = "bar_hidden";
    public static final String CUSTOM_BACK = "custom_back";
    public static final String UNSUPPORT_SYSTEM_VERSION = "unsupport_system_version";
    public static final String HOME_PAGE = "home_page";

    public String[] getSubApps() {
        return subApps;
    }

    public void setSubApps(String[] subApps) {
        this.subApps = subApps;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Pairs with setIsSetup below; the two names differ from the usual getter and setter pattern.
     */
    public boolean isSetup() {
        return isSetup;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsSetup(boolean isSetup) {
        this.isSetup = isSetup;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setInitType(int initType) {
        this.initType = initType;
    }

    public void setIsOAuth(int isOAuth) {
        this.isOAuth = isOAuth;
    }

    public void setAppFixedValue(String appFixedValue) {
        this.appFixedValue = appFixedValue;
    }

    public void setLoginParam(String loginParam) {
        this.loginParam = loginParam;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLoginParam() {
        return loginParam;
    }

    public int getInitType() {
        return initType;
    }

    public int getIsOAuth() {
        return isOAuth;
    }

    public String getAppFixedValue() {
        return appFixedValue;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public boolean isBarHidden() {
        return barHidden;
    }

    public void setBarHidden(boolean barHidden) {
        this.barHidden = barHidden;
    }

    public String getBarColor() {
        return barColor;
    }

    public void setBarColor(String barColor) {
        this.barColor = barColor;
    }

    public boolean isCustomBack() {
        return customBack;
    }

    public void setCustomBack(boolean customBack) {
        this.customBack = customBack;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public int getExperiencePermit() {
        return experiencePermit;
    }

    public void setExperiencePermit(int experiencePermit) {
        this.experiencePermit = experiencePermit;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getUnSupportSystemVersion() {
        return unSupportSystemVersion;
    }

    public void setUnSupportSystemVersion(String unSupportSystemVersion) {
        this.unSupportSystemVersion = unSupportSystemVersion;
    }

    public int getHomePage() {
        return homePage;
    }

    public void setHomePage(int homePage) {
        this.homePage = homePage;
    }

}
