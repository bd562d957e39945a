/*
 * Holds the app-wide environment and feature settings in one lazily created singleton, and
 * persists most of them as a single JSON string under the preference key "env_configs". init
 * stores the Application, restores that JSON and then initialises UploadConfig. setConfigs copies
 * an EnvParam into the fields and picks the open API base URL from the environment type. It then
 * sends two HTTP requests built on that base URL: one fetches business domains that overwrite
 * several fields, the other fetches cloud upload settings that are handed to UploadConfig. Sound,
 * shake, notification and image-URL entries are kept as separate preference keys rather than
 * fields.
 */
package com.selmelia.jyt.tool.entity;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.helper.ApplicationConfigHelper;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.DeviceUtil;
import com.selmelia.jyt.tool.utils.JsonUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JytEnvConfigs {

    private static final String TAG = JytEnvConfigs.class.getSimpleName();

    /**
     * Environment codes stored in env; setConfigs treats any code other than DEV_ENV and TEST_ENV
     * like CUSTOM_ENV and takes the open API URL from the EnvParam.
     */
    public static final int DEV_ENV = 1;  // 开发环境

    public static final int TEST_ENV = 2; // 测试环境

    public static final int CUSTOM_ENV = 3; // 自定义环境

    /**
     * Fixed base URLs that setConfigs assigns to openApi for the development and test
     * environments, ignoring any URL in the EnvParam.
     */
    public static final String DEV_OPEN_API = "http://192.168.30.235:8083";
    public static final String TEST_OPEN_API = "http://192.168.20.240:8013";

    public static final int NONE = 0;

    public static final int VERTICAL = 1;

    public static final int HORIZONTAL = 2;

    public static final int LEFT = 1;

    public static final int RIGHT = 2;

    public static final int INNER_TYPE = 0;

    public static final int OUT_TYPE = 1;

    private boolean showLog; //是否显示Log

    /**
     * Starts at DEV_ENV until loadConfig or setConfigs replaces it; a stored JSON without an "env"
     * key loads as 0.
     */
    private int env = DEV_ENV; // 1：开发环境  2：测试环境 3：自定义环境

    /**
     * Filled from the "entryServer" value of the getSystemConfigInfo response; the port comes from
     * the response key "entryPort".
     */
    private String entryServer; // tcp网关


    private int entryServerPort;

    /**
     * Prefix of both server requests; when it is empty, getServerConfigs reports failure and
     * getServerAppUpdate falls back to the default upload config, and neither sends a request.
     */
    private String openApi = DEV_OPEN_API; // 其他业务网关

    private int agentJoinType = INNER_TYPE; //内网、外网连接类型


    /**
     * Set from the response key "jytOpenUrl" in getServerConfigs.
     */
    private String open; //开放平台域名

    private String mapType; //地图类型

    /**
     * Set from the response key "mpUrl" in getServerConfigs.
     */
    private String mp; //小程序域名

    private String classH5Domain; //班级圈H5二维码域名

    /**
     * Null whenever the stored JSON or the server response has no "scenes" array.
     */
    private List<String> scenes; //小程序场景

    /**
     * Set from the response key "upyunFileDomain" and copied into UploadConfig in the same step.
     */
    private String fileDomain; //文件访问域名

    private String upDomain; //文件上传域名

    private int notificationIcon;//消息通知图标

    private String appVer; //应用版本号

    private String appName; //应用名称

    private String appRegionName;

    private String appPkgName;

    private String pushVersion;

    private int channelShowType = 1;//频道样式

    private int iconShowType = 0;//图标样式


    /**
     * Not part of saveConfig, so it lasts only for the process and must be supplied again through
     * setConfigs.
     */
    private Map<String, String> webHeaderMap; //用于向H5中注入的header

    private String webViewUserAgent;

    private int emptyIcon; //用于设置列表空视图的缺省icon，可以自定义

    private String emptyTip; //用于设置列表空视图的缺省提示文案

    private boolean createGroup; //是否在组织架构页面中显示创建班级按钮（默认不显示）

    private int groupActionType = 1; //群操作类型

    /**
     * Set only by init; every preference access and both HTTP tasks use it, and saveConfig skips
     * writing while it is null.
     */
    private static Application sApplication;

    private View homeSearchView; //首页中间的搜索框，可支持自定义

    private int homeSearchViewHeight; //首页中间搜索框的高度

    private boolean enableVoip; //是否启用语音会议功能

    private boolean enableMeet; //是否启用视讯会议功能

    private boolean enableVisitExtraNet = true; //是否允许访问外网

    private boolean showGroupManage = true; //是否显示班级群管理

    private boolean enableChatMultiOpr = true; //是否启用聊天模块多选、批量转发功能

    private boolean showGroupBrief = true; //是否显示群简报功能

    private boolean notificationCheck; //是否检查通知权限

    private boolean needRequestGroupMember; //是否请求群成员信息

    private String loginToken; //登录token值

    private String conferenceDomain; //会议域名

    private boolean needStrongReminder; //是否需要强提示

    /**
     * Applies every setting before the network calls, because getServerConfigs and
     * getServerAppUpdate read openApi, mapType and appRegionName from this instance. Each
     * persisting setter rewrites the whole JSON snapshot, so one call to setConfigs stores it many
     * times. The device ID check and the upload-config request are made whatever the configuration
     * request returns.
     */
    public void setConfigs(EnvParam envParam, final CommonCallback callback) {
        // A null argument is replaced by a fresh EnvParam, so every field takes that class's
        // default values.
        if (envParam == null) {
            envParam = new EnvParam();
        }

        // For example, envType TEST_ENV gives openApi TEST_OPEN_API even if the EnvParam carries
        // its own URL; envType 3, or any other unknown code, uses envParam.getOpenApi() unchanged.
        int envType = envParam.getEnv();
        setEnv(envType);
        if (envType == DEV_ENV) {
            setOpenApi(DEV_OPEN_API);
        } else if (envType == TEST_ENV) {
            setOpenApi(TEST_OPEN_API);
        } else {
            setOpenApi(envParam.getOpenApi());
        }

        setShowLog(envParam.isShowLog());
        // The log flag is passed on at once, so that logging elsewhere follows the new value
        // before the requests below start.
        ApplicationConfigHelper.setProperties(isShowLog());

        setMapType(envParam.getMapType());

        setNotificationIcon(envParam.getNotificationIcon());

        setAppVer(envParam.getAppVer());
        setAppName(envParam.getAppName());
        setAppRegionName(envParam.getAppRegionName());
        setAppPkgName(envParam.getAppPkgName());
        setPushVersion(envParam.getPushVersion());
        setWebViewUserAgent(envParam.getWebViewUserAgent());

        setChannelShowType(envParam.getChannelShowType());
        setIconShowType(envParam.getIconShowType());
        setWebHeaderMap(envParam.getWebHeaderMap());

        setAgentJoinType(envParam.getAgentJoinType());
        setEmptyIcon(envParam.getEmptyIcon());
        setEmptyTip(envParam.getEmptyTip());
        setGroupActionType(envParam.getGroupActionType());

        // These three write straight to preferences instead of fields, so they need init to have
        // set sApplication first.
        setSoundEnable(envParam.isSoundEnable());
        setShakeEnable(envParam.isShakeEnable());
        setNotificationEnable(envParam.isNotificationEnable());

        // The View is held by the singleton for as long as the process lives, or until it is
        // replaced.
        setHomeSearchView(envParam.getHomeSearchView());
        setHomeSearchViewHeight(envParam.getHomeSearchViewHeight());
        setEnableVoip(envParam.isEnableVoip());
        setEnableMeet(envParam.isEnableMeet());
        setEnableVisitExtraNet(envParam.isEnableVisitExtraNet());
        setShowGroupManage(envParam.isShowGroupManage());
        setEnableChatMultiOpr(envParam.isEnableChatMultiOpr());
        setShowGroupBrief(envParam.isShowGroupBrief());
        setNotificationCheck(envParam.isNotificationCheck());
        setNeedRequestGroupMember(envParam.isNeedRequestGroupMember());
        setLoginToken(envParam.getLoginToken());
        setConferenceDomain(envParam.getConferenceDomain());
        setNeedStrongReminder(envParam.isNeedStrongReminder());

        // 获取其他业务地址
        getServerConfigs(callback);

        //校验设备id
        DeviceUtil.checkDeviceId(JytApplication.getContext());

        // Issued right after the configuration request, without depending on it; it fetches the
        // app info and the cloud storage settings.
        getServerAppUpdate();
    }

    /**
     * Returns the Application given to init, or null if init has not been called.
     */
    public static Application getApplication() {
        return sApplication;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public int getEnv() {
        return env;
    }

    /**
     * Like most private setters here, it calls saveConfig after assigning, so the stored JSON
     * always matches the current field values.
     */
    private void setEnv(int env) {
        this.env = env;

        saveConfig();
    }

    public String getEntryServer() {
        return entryServer;
    }

    private void setEntryServer(String entryServer) {
        this.entryServer = entryServer;

        saveConfig();
    }

    public int getEntryServerPort() {
        return entryServerPort;
    }

    private void setEntryServerPort(int entryServerPort) {
        this.entryServerPort = entryServerPort;

        saveConfig();
    }

    public String getOpenApi() {
        return openApi;
    }

    private void setOpenApi(String openApi) {
        this.openApi = openApi;
        saveConfig();
    }

    public String getOpen() {
        return open;
    }

    private void setOpen(String open) {
        this.open = open;
        saveConfig();
    }

    public String getMapType() {
        return mapType;
    }

    private void setMapType(String mapType) {
        this.mapType = mapType;
        saveConfig();
    }


    public String getMp() {
        return mp;
    }

    private void setMp(String mp) {
        this.mp = mp;
        saveConfig();
    }


    public String getClassH5Domain() {
        return classH5Domain;
    }

    private void setClassH5Domain(String classH5Domain) {
        this.classH5Domain = classH5Domain;
        saveConfig();
    }

    public String getFileDomain() {
        return fileDomain;
    }

    private void setFileDomain(String fileDomain) {
        this.fileDomain = fileDomain;
        saveConfig();
    }

    public List<String> getScenes() {
        return scenes;
    }

    private void setScenes(List<String> scenes) {
        this.scenes = scenes;
        saveConfig();
    }

    public String getUpDomain() {
        return upDomain;
    }

    private void setUpDomain(String upDomain) {
        this.upDomain = upDomain;
        saveConfig();
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    private void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
        saveConfig();
    }

    /**
     * Returns "1.0" when the field is null or empty; saveConfig stores the raw field, so an empty
     * value is still empty after a reload.
     */
    public String getAppVer() {
        return Validators.isEmpty(appVer) ? "1.0" : appVer;
    }

    private void setAppVer(String appVer) {
        this.appVer = appVer;
        saveConfig();
    }

    /**
     * Falls back to "sdk" when the field is null or empty; the raw value is what gets persisted.
     */
    public String getAppName() {
        return Validators.isEmpty(appName) ? "sdk" : appName;
    }

    private void setAppName(String appName) {
        this.appName = appName;
        saveConfig();
    }

    public String getAppRegionName() {
        return appRegionName;
    }

    public void setAppRegionName(String appRegionName) {
        this.appRegionName = appRegionName;
        saveConfig();
    }

    public Map<String, String> getWebHeaderMap() {
        return webHeaderMap;
    }

    /**
     * Not persisted; unlike the private setters it does not call saveConfig.
     */
    public void setWebHeaderMap(Map<String, String> webHeaderMap) {
        this.webHeaderMap = webHeaderMap;
    }

    /**
     * Returns an empty string instead of null, so callers can use the result without a null check.
     */
    public String getWebViewUserAgent() {
        return Validators.isEmpty(webViewUserAgent) ? "" : webViewUserAgent;
    }

    public void setWebViewUserAgent(String webViewUserAgent) {
        this.webViewUserAgent = webViewUserAgent;
    }

    public int getAgentJoinType() {
        return agentJoinType;
    }

    public void setAgentJoinType(int agentJoinType) {
        this.agentJoinType = agentJoinType;
    }

    public String getAppPkgName() {
        return appPkgName;
    }

    private void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
        saveConfig();
    }

    public String getPushVersion() {
        return pushVersion;
    }

    private void setPushVersion(String pushVersion) {
        this.pushVersion = pushVersion;
        saveConfig();
    }

    public int getChannelShowType() {
        return channelShowType;
    }

    private void setChannelShowType(int channelShowType) {
        this.channelShowType = channelShowType;
        saveConfig();
    }

    public int getIconShowType() {
        return iconShowType;
    }

    private void setIconShowType(int iconShowType) {
        this.iconShowType = iconShowType;
        saveConfig();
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

    public boolean isCreateGroup() {
        return createGroup;
    }

    public void setCreateGroup(boolean createGroup) {
        this.createGroup = createGroup;
    }

    public int getGroupActionType() {
        return groupActionType;
    }

    public void setGroupActionType(int groupActionType) {
        this.groupActionType = groupActionType;
    }

    /**
     * Stored under "notificationEnable"; isNotificationEnable reads it back with true as the
     * default.
     */
    public void setNotificationEnable(boolean b) {
        PreferenceModel.instance(sApplication).putBoolean("notificationEnable", b);
    }

    /**
     * The original URL itself is the preference key, sharing the store with the other keys;
     * deleteStartWith can remove such entries by prefix.
     */
    public void setOImage2LocalUrl(String originUrl, String localUrl) {
        PreferenceModel.instance(sApplication).putString(originUrl, localUrl);
    }

    /**
     * Returns an empty string when no mapping was stored for originUrl.
     */
    public String getOImage2LocalUrl(String originUrl) {
        return PreferenceModel.instance(sApplication).getString(originUrl, "");
    }

    /**
     * Goes through every key the preference store reports and removes each key that starts with at
     * least one of the given prefixes. For example, with prefix "img_", the key "img_42" is
     * removed and "soundEnable" is kept. If no prefixes are passed, nothing is removed.
     */
    public void deleteStartWith(String... keyPrefix) {
        PreferenceModel preference = PreferenceModel.instance(sApplication);
        Iterator<String> imgUrlDBkeys = preference.getAllSystemProperties().keySet().iterator();
        while (imgUrlDBkeys.hasNext()) {
            String imgUrlDBkey = imgUrlDBkeys.next();
            LogUtils.debug(TAG, "图片urlDBkey=" + imgUrlDBkey);
            // The break stops at the first matching prefix, so a key that matches several prefixes
            // is removed only once.
            boolean shouldDelKey = false;
            for (String prefix : keyPrefix) {
                if (imgUrlDBkey.startsWith(prefix)) {
                    shouldDelKey = true;
                    break;
                }
            }
            if (shouldDelKey) {
                preference.removeSystemProperties(imgUrlDBkey);
            }
        }
    }

    /**
     * Defaults to true, so notifications count as enabled until setNotificationEnable(false) has
     * been stored.
     */
    public boolean isNotificationEnable() {
        return PreferenceModel.instance(sApplication).getBoolean("notificationEnable", true);
    }

    public void setSoundEnable(boolean b) {
        PreferenceModel.instance(sApplication).putBoolean("soundEnable", b);
    }

    public boolean isSoundEnable() {
        return PreferenceModel.instance(sApplication).getBoolean("soundEnable", true);
    }

    public void setShakeEnable(boolean b) {
        PreferenceModel.instance(sApplication).putBoolean("shakeEnable", b);
    }

    public boolean isShakeEnable() {
        return PreferenceModel.instance(sApplication).getBoolean("shakeEnable", true);
    }

    public View getHomeSearchView() {
        return homeSearchView;
    }

    public void setHomeSearchView(View homeSearchView) {
        this.homeSearchView = homeSearchView;
    }

    public int getHomeSearchViewHeight() {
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

    /**
     * The shared instance, created by getInstance or init; all static helpers below work on it.
     */
    private static JytEnvConfigs sJytEnvConfigs;

    /**
     * 使用单例来操作相关参数配置
     */
    public static JytEnvConfigs getInstance() {
        // Double-checked locking: only the first call takes the class lock, and later calls return
        // the existing instance directly.
        if (sJytEnvConfigs == null) {
            synchronized (JytEnvConfigs.class) {
                if (sJytEnvConfigs == null) {
                    sJytEnvConfigs = new JytEnvConfigs();
                }
            }
        }
        return sJytEnvConfigs;
    }

    /**
     * Must run before setConfigs, because saveConfig, the preference-based flags and both HTTP
     * tasks rely on sApplication. The instance is created here if needed so that loadConfig has a
     * target.
     */
    public static void init(Application application) {
        sApplication = application;
        if (sJytEnvConfigs == null) {
            sJytEnvConfigs = new JytEnvConfigs();
        }
        // loadConfig goes through the persisting setters, so each restored value is written back
        // to the snapshot as it is loaded.
        loadConfig();
        UploadConfig.init(application);
    }

    /**
     * Restores the fields from the "env_configs" JSON. If init has not set the application, or
     * nothing is stored, it returns and the defaults stay. If parsing fails partway, the stack
     * trace is printed and the fields already set keep their restored values.
     */
    private static void loadConfig() {
        JytEnvConfigs configs = sJytEnvConfigs;
        String configJson = "";
        if (sApplication != null) {
            configJson = PreferenceModel.instance(sApplication).getString("env_configs", "");
        }

        if (Validators.isEmpty(configJson)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(configJson);
            // fastjson's getBooleanValue and getIntValue return false and 0 for missing keys, so
            // absent numeric fields load as 0 rather than as the field defaults.
            configs.setShowLog(jsonObject.getBooleanValue("showLog"));
            configs.setEnv(jsonObject.getIntValue("env"));
            configs.setEntryServer(JsonUtils.getNotNullString(jsonObject, "entryServer"));
            configs.setEntryServerPort(jsonObject.getIntValue("entryServerPort"));
            configs.setOpenApi(JsonUtils.getNotNullString(jsonObject, "openApi"));
            configs.setOpen(JsonUtils.getNotNullString(jsonObject, "open"));
            configs.setMapType(JsonUtils.getNotNullString(jsonObject, "mapType"));
            configs.setMp(JsonUtils.getNotNullString(jsonObject, "mp"));
            configs.setClassH5Domain(JsonUtils.getNotNullString(jsonObject, "classH5Domain"));
            // The array is written back to a string and parsed into a List of String, so that
            // setScenes receives a typed list.
            JSONArray jsonArray = jsonObject.getJSONArray("scenes");
            if (jsonArray == null) {
                configs.setScenes(null);
            } else {
                configs.setScenes(JSON.parseArray(jsonArray.toJSONString(), String.class));
            }
            configs.setFileDomain(JsonUtils.getNotNullString(jsonObject, "fileDomain"));
            configs.setUpDomain(JsonUtils.getNotNullString(jsonObject, "upDomain"));
            configs.setNotificationIcon(jsonObject.getIntValue("notificationIcon"));
            configs.setAppVer(JsonUtils.getNotNullString(jsonObject, "appVer"));
            configs.setAppName(JsonUtils.getNotNullString(jsonObject, "appName"));
            configs.setAppRegionName(JsonUtils.getNotNullString(jsonObject, "appRegionName"));
            configs.setAppPkgName(JsonUtils.getNotNullString(jsonObject, "appPkgName"));
            configs.setPushVersion(JsonUtils.getNotNullString(jsonObject, "pushVersion"));
            configs.setChannelShowType(jsonObject.getIntValue("channelShowType"));
            configs.setIconShowType(jsonObject.getIntValue("iconShowType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the nineteen persisted fields into one JSONObject and overwrites "env_configs".
     * showLog, the feature flags, the web headers, the user agent and the login token are not in
     * this snapshot. The write is skipped while sApplication is null.
     */
    private void saveConfig() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("env", env);
            jsonObject.put("entryServer", entryServer);
            jsonObject.put("entryServerPort", entryServerPort);
            jsonObject.put("openApi", openApi);
            jsonObject.put("open", open);
            jsonObject.put("mapType", mapType);
            jsonObject.put("mp", mp);
            jsonObject.put("classH5Domain", classH5Domain);
            jsonObject.put("scenes", scenes);
            jsonObject.put("fileDomain", fileDomain);
            jsonObject.put("upDomain", upDomain);
            jsonObject.put("notificationIcon", notificationIcon);
            jsonObject.put("appVer", appVer);
            jsonObject.put("appName", appName);
            jsonObject.put("appRegionName", appRegionName);
            jsonObject.put("appPkgName", appPkgName);
            jsonObject.put("pushVersion", pushVersion);
            jsonObject.put("channelShowType", channelShowType);
            jsonObject.put("iconShowType", iconShowType);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sApplication != null) {
            PreferenceModel.instance(sApplication).putString("env_configs", jsonObject.toJSONString());
        }
    }

    /**
     * 获取其他业务地址
     */
    private static void getServerConfigs(final CommonCallback callback) {
        // Asks the server for the other business domains and stores them, then reports to the
        // optional callback: onSuccess with the raw result, or onFailed if openApi is empty, the
        // request fails or the response cannot be applied.
        final JytEnvConfigs envConfigs = JytEnvConfigs.getInstance();
        // Without a base URL, no request is built; the failure is reported at once and the fields
        // keep their values.
        if (Validators.isEmpty(envConfigs.getOpenApi())) {
            LogUtils.debug(TAG, "获取其他业务地址失败，原因：未设置openApi");
            if (callback != null) {
                callback.onFailed(new Results(false, "获取其他业务地址失败，原因：未设置openApi"));
            }
            return;
        }

        BaseHttpTask asyncTask = new BaseHttpTask(sApplication, false, 2);
        asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                LogUtils.debug(TAG, "配置信息获取成功");

                // A null payload ends the callback early, and in that case neither onSuccess nor
                // onFailed is called.
                JSONObject jsonObject = (JSONObject) result.getObject();
                if (jsonObject == null) {
                    return;
                }

                // Becomes false only if reading or applying a value throws; fields assigned before
                // the exception keep their new values.
                boolean isTrue = true;
                try {
                    JytEnvConfigs configs = JytEnvConfigs.getInstance();
                    // The server's key names differ from the field names: "jytOpenUrl" fills open,
                    // "mpUrl" fills mp and "entryPort" fills entryServerPort; each setter saves
                    // the snapshot again.
                    configs.setOpen(JsonUtils.getNotNullString(jsonObject, "jytOpenUrl"));
                    configs.setMp(JsonUtils.getNotNullString(jsonObject, "mpUrl"));
                    configs.setEntryServer(JsonUtils.getNotNullString(jsonObject, "entryServer"));
                    configs.setEntryServerPort(jsonObject.getIntValue("entryPort"));
                    JSONArray jsonArray = jsonObject.getJSONArray("scenes");
                    if (jsonArray == null) {
                        configs.setScenes(null);
                    } else {
                        configs.setScenes(JSON.parseArray(jsonArray.toJSONString(), String.class));
                    }
                    configs.setFileDomain(JsonUtils.getNotNullString(jsonObject, "upyunFileDomain"));
                    configs.setClassH5Domain(JsonUtils.getNotNullString(jsonObject, "classH5Domain"));

                    // The file domain just stored is passed to the UploadConfig singleton, so
                    // uploads use the same domain.
                    UploadConfig.getInstance().setFileDomain(configs.getFileDomain());
                } catch (Exception e) {
                    e.printStackTrace();
                    isTrue = false;
                }

                // The callback is optional; on success it receives the original HTTP result, not
                // the parsed fields.
                if (isTrue && callback != null) {
                    callback.onSuccess(result);
                } else if (callback != null) {
                    callback.onFailed(new Results(false, "获取其他业务地址失败，原因：json解析出错"));
                }
            }
        });
        asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, "配置信息获取失败");
                if (callback != null) {
                    callback.onFailed(result);
                }
            }
        });

        // Passes the response through unchanged; all parsing happens in the success callback
        // above.
        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(final JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        asyncTask.setRequestType(1);

        // The endpoint is openApi followed by "/sys/getSystemConfigInfo.htm"; with TEST_ENV it is
        // the test base URL followed by that path.
        String url = envConfigs.getOpenApi() + "/sys/getSystemConfigInfo.htm";
        Params params = new Params(url);
        Map<String, Object> valuesMap = new HashMap<>();
        valuesMap.put("mapType", envConfigs.getMapType());
        // The first Params carries the URL and the second carries the form values, here only
        // mapType.
        asyncTask.execute(params, new Params(valuesMap));

    }

    /**
     * 从服务器获取应用信息及云存储配置
     */
    private void getServerAppUpdate() {
        // isFirstRequest is true when there is no preference store or the
        // "isFirstRequestYunConfig" flag has not been cleared yet. Only on that first run does a
        // missing or failed response fall back to UploadConfig.setDefaultConfig with the app
        // region name. After that, the flag is cleared whether the request succeeded or failed.
        final PreferenceModel preference = PreferenceModel.instance(sApplication);
        final boolean isFirstRequest = preference == null || preference.getBoolean("isFirstRequestYunConfig", true);
        // With no base URL there is nothing to ask; the first run still gets the default upload
        // config and then clears the flag.
        if (Validators.isEmpty(getInstance().getOpenApi())) {
            LogUtils.debug(TAG, "获取版本更新失败，原因：未设置openApi");
            if (isFirstRequest) {
                UploadConfig.setDefaultConfig(getInstance().appRegionName);
                dealFirstRequestYunConfigFlag(preference);
            }
            return;
        }

        BaseHttpTask asyncTask = new BaseHttpTask(sApplication, false, 0);
        asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                LogUtils.debug(TAG, "getAppInfo.htm成功");
                // Success only clears the first-run flag; the upload settings themselves are
                // applied in dealYunConfig from the data callback.
                if (isFirstRequest) {
                    dealFirstRequestYunConfigFlag(preference);
                }
            }
        });
        asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, "getAppInfo.htm失败");
                // On failure during the first run, the default upload config is applied before the
                // flag is cleared; later failures leave the current config untouched.
                if (isFirstRequest) {
                    UploadConfig.setDefaultConfig(getInstance().appRegionName);
                    dealFirstRequestYunConfigFlag(preference);
                }
            }
        });

        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(final JSONObject jsonObject) throws JSONException {
                // Parses the cloud storage block before the response is passed on; the parsing
                // itself is posted to the handler.
                dealYunConfig(jsonObject, isFirstRequest);
                return jsonObject;
            }
        });
        String url = getInstance().getOpenApi() + "/sys/getAppInfo.htm";
        Params params = new Params(url);
        Map<String, Object> valuesMap = new HashMap<>();
        // getAppInfo takes no form parameters, so the values map is sent empty.
        asyncTask.execute(params, new Params(valuesMap));
    }

    /**
     * Clears the first-run flag through the handler; with no preference store it does nothing, so
     * isFirstRequest stays true on later runs.
     */
    private void dealFirstRequestYunConfigFlag(final PreferenceModel preference) {
        if (preference == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                preference.putBoolean("isFirstRequestYunConfig", false);
            }
        });
    }

    /**
     * Created during construction of the singleton, so posted work runs on the looper of the
     * thread that first built the instance.
     */
    private final Handler handler = new Handler(Looper.myLooper());

    /**
     * Applies the "upYunOption" block from the app info response on the handler thread. A null
     * response or a missing block falls back to defaults only during the first request; otherwise
     * the current UploadConfig is kept.
     */
    private void dealYunConfig(final JSONObject jsonObject, final boolean isFirstRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (jsonObject == null) {
                    if (isFirstRequest) {
                        UploadConfig.setDefaultConfig(getInstance().appRegionName);
                    }
                    return;
                }

                JSONObject upYunOption = jsonObject.getJSONObject("upYunOption");
                if (upYunOption == null) {
                    if (isFirstRequest) {
                        UploadConfig.setDefaultConfig(getInstance().appRegionName);
                    }
                    return;
                }

                // Copies the storage fields into a new UploadConfig; the JSON key "bucket" fills
                // bucketName, and a missing "yunMode" becomes 0.
                UploadConfig config = new UploadConfig();
                config.setYunMode(upYunOption.getIntValue("yunMode"));
                config.setFileDomain(JsonUtils.getNotNullString(upYunOption, "fileDomain"));
                config.setRegion(JsonUtils.getNotNullString(upYunOption, "region"));
                config.setEndPoint(JsonUtils.getNotNullString(upYunOption, "endPoint"));
                config.setBucketName(JsonUtils.getNotNullString(upYunOption, "bucket"));

                // Hands the new config to UploadConfig.setConfigs in place of the current
                // settings.
                UploadConfig.setConfigs(config);
            }
        });
    }
}
