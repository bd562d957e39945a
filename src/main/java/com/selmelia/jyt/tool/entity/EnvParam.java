/*
 * Holds the app's environment and feature settings as one mutable bean: server base address,
 * environment flag, app identity, notification switches, channel-list display, group and chat
 * options, web request headers and a home search view. Defaults come from the field initializers.
 * Every accessor reads or writes its field directly, with no validation, persistence or
 * synchronization. The nine-argument constructor fills only the basic identity fields and leaves
 * the rest at their defaults, so every other option must be set through its setter.
 */
package com.selmelia.jyt.tool.entity;

import android.view.View;

import java.util.Map;

/**
 * 环境参数
 */
public class EnvParam {
    //是否记录详细日志
    private boolean showLog;
    // 环境,1:线上 0:开发
    private int env = 1;

    //接口基址
    private String openApi = "http://192.168.30.235:8083";

    //地图类型
    private String mapType;

    //通知栏图标
    private int notificationIcon;

    //应用名称
    private String appName;

    //应用版本号
    private String appVer;

    //应用对应的区域名称
    private String appRegionName;

    //应用包名
    private String appPkgName;

    //WEB请求时，添加的用户代理
    private String webViewUserAgent;

    //号码在频道列表中的显示方式，0~2：号码、负责+号码、负责+区班级+号码（默认1）
    private int channelShowType = 1;

    //定制图标在频道号码前展示的时机：0：无图标、1：有组织身份展示图标、2：仅教师身份展示图标
    private int iconShowType = 0;

    //推送版本
    private String pushVersion;

    //web请求需要携带的header参数
    private Map<String, String> webHeaderMap;

    //空状态视图
    private int emptyIcon;

    /**
     * Tip text shown with emptyIcon; it is null until set, and nothing here supplies fallback
     * text.
     */
    private String emptyTip;

    //创建群动作权限,1:教师和家长，2:教师
    private int groupActionType = 1;

    /**
     * Starts at 0. Its setter stores any int without a range check, so what each value means rests
     * with the code that reads it.
     */
    private int agentJoinType = 0;

    //消息提示音
    private boolean soundEnable = true;

    //消息通知震动
    private boolean shakeEnable = true;

    //消息是否通知 用于免打扰
    private boolean notificationEnable = true;

    //群通知问题功能 和 测试环境处理 公用变量
    private boolean enableVisitExtraNet = true;

    //首页搜索控件
    private View homeSearchView;

    /**
     * Kept apart from homeSearchView and zero until set. Nothing here measures the view, so a
     * caller that sets a view must also set a matching height.
     */
    private int homeSearchViewHeight;

    /**
     * Starts false, unlike soundEnable or showGroupManage, so this switch stays off until
     * setEnableVoip(true) is called.
     */
    private boolean enableVoip;

    /**
     * Also starts false and must be turned on explicitly.
     */
    private boolean enableMeet;

    //是否显示群管理
    private boolean showGroupManage = true;

    // 是否开启多选消息操作
    private boolean enableChatMultiOpr = true;

    // 是否显示群简介
    private boolean showGroupBrief = true;

    /**
     * False until set; nothing in this class derives it from the other notification switches.
     */
    private boolean notificationCheck;

    // 获取群聊成员是否要传值
    private boolean needRequestGroupMember;

    /**是否需要强提醒消息，仅限@消息，群通知，私聊消息，会议主持人消息，待办消息，评论，点赞消息，连续签到消息**/
    private boolean needStrongReminder = false;

    /**
     * Held only in memory on this instance; nothing here saves it, so it is gone once the object
     * is discarded.
     */
    private String loginToken;

    /**
     * Null until set; unlike openApi, it has no built-in default.
     */
    private String conferenceDomain;

    /**
     * Leaves every field at its initializer default, e.g. env 1, channelShowType 1, iconShowType 0
     * and the sound, shake and notification switches true. The header map and every string except
     * openApi are null.
     */
    public EnvParam() {
    }

    /**
     * Only these nine fields are overwritten. No null checks run, so passing null for openApi
     * replaces the built-in base address with null.
     */
    public EnvParam(boolean showLog, int env, String openApi, String mapType, int notificationIcon, String appName,
            String appVer, String appRegionName, String appPkgName) {
        this.showLog = showLog;
        this.env = env;
        this.openApi = openApi;
        this.mapType = mapType;
        this.notificationIcon = notificationIcon;
        this.appName = appName;
        this.appVer = appVer;
        this.appRegionName = appRegionName;
        this.appPkgName = appPkgName;
    }

    /**
     * 是否显示日志
     *
     * @return
     */
    public boolean isShowLog() {
        return showLog;
    }

    /**
     * 设置是否显示日志
     *
     * @param showLog
     */
    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    /**
     * 获取开发环境
     *
     * @return
     */
    public int getEnv() {
        return env;
    }

    /**
     * 设置开发环境
     *
     * @param env
     */
    public void setEnv(int env) {
        // Any int is stored; nothing here rejects values other than the two described on the
        // field.
        this.env = env;
    }

    /**
     * 获取开放平台URI
     *
     * @return
     */
    public String getOpenApi() {
        return openApi;
    }

    /**
     * 设置开放平台URI
     *
     * @param openApi
     */
    public void setOpenApi(String openApi) {
        // The string is kept exactly as given, with no trimming or slash handling.
        this.openApi = openApi;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    /**
     * 获取通知栏图标
     *
     * @return
     */
    public int getNotificationIcon() {
        return notificationIcon;
    }

    /**
     * 设置通知栏图标
     *
     * @param notificationIcon
     */
    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    /**
     * @return the version
     */
    public String getAppVer() {
        return appVer;
    }

    /**
     * @param appVer the version to set
     */
    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppRegionName() {
        return appRegionName;
    }

    public void setAppRegionName(String appRegionName) {
        this.appRegionName = appRegionName;
    }

    public String getWebViewUserAgent() {
        return webViewUserAgent;
    }

    public void setWebViewUserAgent(String webViewUserAgent) {
        this.webViewUserAgent = webViewUserAgent;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public int getChannelShowType() {
        return channelShowType;
    }

    public void setChannelShowType(int channelShowType) {
        // No range check: a value outside the documented 0–2 is stored as is.
        this.channelShowType = channelShowType;
    }

    public int getIconShowType() {
        return iconShowType;
    }

    public void setIconShowType(int iconShowType) {
        // Likewise unchecked; values other than 0, 1 and 2 are stored unchanged.
        this.iconShowType = iconShowType;
    }

    public String getPushVersion() {
        return pushVersion;
    }

    public void setPushVersion(String pushVersion) {
        this.pushVersion = pushVersion;
    }

    public Map<String, String> getWebHeaderMap() {
        // Returns the stored map itself, not a copy, so changes made through it are seen by every
        // later reader; null until a map is set.
        return webHeaderMap;
    }

    public void setWebHeaderMap(Map<String, String> webHeaderMap) {
        // Keeps a reference to the caller's map, so later changes the caller makes to that map
        // also show up here.
        this.webHeaderMap = webHeaderMap;
    }

    public int getAgentJoinType() {
        return agentJoinType;
    }

    //1000+显示类型，0：默认显示1000+，2：显示为1k
    public void setAgentJoinType(int agentJoinType) {
        this.agentJoinType = agentJoinType;
    }

    public int getEmptyIcon() {
        return emptyIcon;
    }

    public void setEmptyIcon(int emptyIcon) {
        this.emptyIcon = emptyIcon;
    }

    public String getEmptyTip() {
        return emptyTip;
    }

    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    public int getGroupActionType() {
        return groupActionType;
    }

    public void setGroupActionType(int groupActionType) {
        // Stored unchecked; values other than the 1 and 2 described on the field are kept as is.
        this.groupActionType = groupActionType;
    }

    public boolean isNotificationEnable() {
        return notificationEnable;
    }

    public void setNotificationEnable(boolean notificationEnable) {
        // Independent of soundEnable and shakeEnable; turning this off does not change the other
        // two.
        this.notificationEnable = notificationEnable;
    }

    public boolean isSoundEnable() {
        return soundEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
    }

    public boolean isShakeEnable() {
        return shakeEnable;
    }

    public void setShakeEnable(boolean shakeEnable) {
        this.shakeEnable = shakeEnable;
    }

    public View getHomeSearchView() {
        return homeSearchView;
    }

    public void setHomeSearchView(View homeSearchView) {
        // Stores a reference to a live View inside this settings object; the view is neither
        // copied nor detached here.
        this.homeSearchView = homeSearchView;
    }

    public int  getHomeSearchViewHeight() {
        return homeSearchViewHeight;
    }

    public void setHomeSearchViewHeight(int homeSearchViewHeight) {
        this.homeSearchViewHeight = homeSearchViewHeight;
    }

    public boolean isEnableVoip() {
        return enableVoip;
    }

    public void setEnableVoip(boolean enableVoip) {
        this.enableVoip = enableVoip;
    }

    public boolean isEnableMeet() {
        return enableMeet;
    }

    public void setEnableMeet(boolean enableMeet) {
        this.enableMeet = enableMeet;
    }

    public boolean isEnableVisitExtraNet() {
        return enableVisitExtraNet;
    }

    public void setEnableVisitExtraNet(boolean enableVisitExtraNet) {
        this.enableVisitExtraNet = enableVisitExtraNet;
    }

    public boolean isShowGroupManage() {
        return showGroupManage;
    }

    public void setShowGroupManage(boolean showGroupManage) {
        this.showGroupManage = showGroupManage;
    }

    public boolean isEnableChatMultiOpr() {
        return enableChatMultiOpr;
    }

    public void setEnableChatMultiOpr(boolean enableChatMultiOpr) {
        this.enableChatMultiOpr = enableChatMultiOpr;
    }

    public boolean isShowGroupBrief() {
        return showGroupBrief;
    }

    public void setShowGroupBrief(boolean showGroupBrief) {
        this.showGroupBrief = showGroupBrief;
    }

    public boolean isNotificationCheck() {
        return notificationCheck;
    }

    public void setNotificationCheck(boolean notificationCheck) {
        this.notificationCheck = notificationCheck;
    }

    public boolean isNeedRequestGroupMember() {
        return needRequestGroupMember;
    }

    public void setNeedRequestGroupMember(boolean needRequestGroupMember) {
        this.needRequestGroupMember = needRequestGroupMember;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getConferenceDomain() {
        return conferenceDomain;
    }

    public void setConferenceDomain(String conferenceDomain) {
        this.conferenceDomain = conferenceDomain;
    }

    public boolean isNeedStrongReminder() {
        return needStrongReminder;
    }

    public void setNeedStrongReminder(boolean needStrongReminder) {
        this.needStrongReminder = needStrongReminder;
    }
}
