/*
 * Gathers the network-disk client logic into static members: HTTP calls to /netdisk endpoints, a
 * permission table, and in-memory upload and download queues. Each request method checks the
 * Context and the user, builds a BaseHttpTask, and attaches success, failure and sometimes data
 * callbacks. It then fills a parameter map, executes the task and forwards the outcome to a
 * CommonCallback. addConfigs fills sAuthConfigMap, which the hasAuth overloads and every can*
 * check read, so those checks return false until it has run with data. addUploadFile and
 * addDownloadFile append to the shared list and map pair for their direction and start the
 * matching service once, while the cancel and complete methods remove entries from both
 * structures.
 */
package com.velvotro.landing.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.activity.netdisk.AuthManageActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AuthConfig;
import com.velvotro.landing.entity.AuthItem;
import com.velvotro.landing.entity.FileDownload;
import com.velvotro.landing.entity.FileUpload;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.AuthModuleEnum;
import com.velvotro.landing.enums.AuthValueEnum;
import com.velvotro.landing.enums.DocOperateEnum;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.service.FileDownloadService;
import com.velvotro.landing.service.FileUploadService;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 网盘助手
 */
public class NetWorkDiskHelper {

    private static final String TAG = "NetWorkDiskHelper";

    /**
     * 网盘权限配置(key：authType权限类型，key1：模块_操作、value：authValue权限值)
     */
    public static Map<Integer, Map<String, Integer>> sAuthConfigMap = new HashMap<>();

    /**
     * Holds the last non-empty config list passed to addConfigs, exactly as given, including null
     * entries and configs whose JSON failed to parse; it is replaced only after sAuthConfigMap has
     * been rebuilt.
     */
    public static List<AuthConfig> sAuthConfigList = new ArrayList<>();

    // 是否取消所有文件上传
    public static volatile boolean isCancelAllUpload = false;

    // 文件上传Service是否启动中
    public static volatile boolean hasStartedUploadService = false;

    // 文件上传集合
    public static volatile List<String> sFileUploadIdList = new ArrayList<>();

    // 文件上传队列
    public static volatile Map<String, FileUpload> sFileUploadMap = new HashMap<>();

    // 是否取消所有文件下载
    public static volatile boolean isCancelAllDownload = false;

    // 文件下载Service是否启动中
    public static volatile boolean hasStartedDownloadService = false;

    // 文件下载地址集合
    public static volatile List<String> sFileDownloadUrlList = new ArrayList<>();

    // 文件下载队列
    public static volatile Map<String, FileDownload> sFileDownloadMap = new HashMap<>();


    /**
     * Tears down both transfer pipelines, downloads first. Each side empties its queue and raises
     * its cancel-all flag, stops its service, then clears the started flag so the next
     * addUploadFile or addDownloadFile starts the service again. A null context still clears the
     * queues and flags, because only the two stop calls check it.
     */
    public static void reset(Context context) {
        cancelAllDownloadFiles();
        destroyFileDownloadService(context);
        hasStartedDownloadService = false;
        cancelAllUploadFiles();
        destroyFileUploadService(context);
        hasStartedUploadService = false;
    }

    /**
     * 销毁文件上传服务
     */
    public static void destroyFileUploadService(Context context) {
        // A null context cannot build the Intent, so nothing is stopped and the caller carries on
        // with its remaining steps.
        if (context == null) {
            return;
        }

        // Any exception from stopService is printed and swallowed, so a teardown sequence such as
        // reset always reaches its next step.
        try {
            context.stopService(new Intent(context, FileUploadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁文件下载服务
     */
    public static void destroyFileDownloadService(Context context) {
        if (context == null) {
            return;
        }

        // Same guard as the upload side: a failure to stop is printed and does not propagate.
        try {
            context.stopService(new Intent(context, FileDownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds sAuthConfigMap from scratch. For each config, configListJson is parsed into entries
     * with module, operate and authValue, and each entry is stored under the key "module_operate"
     * in the inner map for that config's authType. A null or empty list returns before anything is
     * cleared, so the previous table and list stay in effect.
     */
    public static void addConfigs(List<AuthConfig> configs) {
        if (Validators.isEmpty(configs)) {
            return;
        }

        // Cleared only after the empty check; from here on every authType entry comes from this
        // call.
        sAuthConfigMap.clear();
        for (AuthConfig config : configs) {
            if (config == null) {
                continue;
            }

            int authType = config.getAuthType();
            String configListJson = config.getConfigListJson();
            JSONArray configListJa = null;
            // Unparsable JSON leaves configListJa null, so this config is skipped by the emptiness
            // check below instead of aborting the whole rebuild.
            try {
                configListJa = JSONArray.parseArray(configListJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Validators.isEmpty(configListJa)) {
                continue;
            }
            Map<String, Integer> map = null;
            // Two configs with the same authType share one inner map, so their entries are merged
            // by the rule below rather than the later config replacing the earlier one.
            if (sAuthConfigMap.containsKey(authType)) {
                map = sAuthConfigMap.get(authType);
            }
            if (map == null) {
                map = new HashMap<>();
            }
            for (int i = 0; i < configListJa.size(); i++) {
                JSONObject jo = configListJa.getJSONObject(i);
                if (jo == null) {
                    continue;
                }
                // fastjson getIntValue yields 0 for a missing field, so an entry with module 2 and
                // no operate becomes key "2_0", and a missing authValue reads as 0.
                int operate = jo.getIntValue("operate");
                int authValue = jo.getIntValue("authValue");
                int module = jo.getIntValue("module");
                // 模块_操作类型
                String key = module + "_" + operate;
                Integer existAuthValue = map.get(key);
                // A key seen before keeps the stronger value: ALL is never replaced, an existing 0
                // is replaced by any nonzero value, SELF is replaced only by ALL, and every other
                // pair leaves the old value. Trace for one key receiving 0, then SELF, then 0: the
                // map holds 0, then SELF, then still SELF.
                boolean isPut = true;
                if (existAuthValue != null) {
                    if (existAuthValue == AuthValueEnum.ALL.getAuthValue()) {
                        // 已有完全权限，不用覆盖
                        isPut = false;
                    } else if (existAuthValue == 0 && authValue != 0) {
                        // 已有无权限，需要覆盖
                        isPut = true;
                    } else if (existAuthValue == AuthValueEnum.SELF.getAuthValue() &&
                            authValue == AuthValueEnum.ALL.getAuthValue()) {
                        // 已有仅自己权限，且覆盖值为完全权限时需要覆盖
                        isPut = true;
                    } else {
                        // 其他情况不覆盖
                        isPut = false;
                    }
                }

                if (isPut) {
                    map.put(key, authValue);
                }
            }
            // Put back on every pass, which also registers a freshly created inner map for an
            // authType seen for the first time.
            sAuthConfigMap.put(authType, map);
        }
        // The raw list is refreshed only at the end, after the map has been rebuilt.
        sAuthConfigList.clear();
        sAuthConfigList.addAll(configs);
    }

    /**
     * 跳转权限管理页面
     */
    public static void goToAuthManage(Context context, String spaceId, String folderId,
                                      String authTypeListJson, int haveSubfolders) {
        // Nothing is started and no error is reported for a null context or an Activity that is
        // already finishing.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        // The extra named folderId receives spaceId and the extra named parentFolderId receives
        // folderId; the receiving activity reads them under these names.
        Intent intent = new Intent(context, AuthManageActivity.class);
        intent.putExtra("folderId", spaceId);
        intent.putExtra("parentFolderId", folderId);
        intent.putExtra("authTypeListJson", authTypeListJson);
        // haveSubfolders arrives as an int and is sent as a boolean that is true for any nonzero
        // value, so 2 gives true and only 0 gives false.
        intent.putExtra("haveSubfolders", haveSubfolders != 0);
        context.startActivity(intent);
    }

    /**
     * 获取网盘权限定义
     */
    public static void requestAuthConfig(Context context, LoginedUser loginedUser, String companyId,
                                         CommonCallback callback) {
        // Supplies the permission configs for companyId, using the local database copy when the
        // last successful server fetch for that company is less than a day old, and calling
        // /netdisk/getAuthConfig.htm otherwise.
        if (context == null) {
            return;
        }

        // An Activity that is finishing gets no request and no callback, the same as a null
        // context.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        // Unlike the context checks, a missing user is reported through onFailed with a message,
        // so the caller is always told why nothing happened.
        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestAuthConfig---");
        // 1.先判断是否需要重新请求接口
        PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        // The timestamp is stored per company under "lastRequestAuthConfigTime_" plus companyId; a
        // company never fetched reads the default 0, the epoch.
        long lastRequestAuthConfigTime = preferenceModel.getLong("lastRequestAuthConfigTime_" + companyId, 0);
        LogUtils.debug(TAG, "最近请求的时间戳：" + lastRequestAuthConfigTime);
        Date lastRequestAuthConfigDate = new Date(lastRequestAuthConfigTime);
        // 24 * 60 minutes is one day. A fetch stored at time T gives cacheDate T plus 1440
        // minutes; a call before that moment uses the database, a call after it fetches again.
        // With a stored 0, cacheDate lies one day after the epoch, so a request is made.
        Date cacheDate = DateUtils.addMinute(lastRequestAuthConfigDate, 24 * 60);
        boolean needRequest = cacheDate.before(new Date());

        LogUtils.debug(TAG, "是否需要重新请求接口：" + needRequest);
        // 2.无需请求接口，取本地数据
        if (!needRequest) {
            LogUtils.debug(TAG, "无需请求接口，取本地数据");
            // The database is read and addConfigs applied only when a callback is given; with a
            // null callback this branch does nothing at all.
            if (callback != null) {
                List<AuthConfig> configs = DBManager.getAuthConfigDao().getAuthConfigList(companyId, true);
                addConfigs(configs);
                callback.onSuccess(new Results(true, "", configs));
            }
        }
        // 3.需要请求接口
        else {
            LogUtils.debug(TAG, "请求/netdisk/getAuthConfig.htm");
            // The task shows no progress dialog; all three callbacks are attached before execute
            // is called at the end of this branch.
            BaseHttpTask task = new BaseHttpTask(context, false, 2);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                @Override
                public void successCallback(Results rs) {
                    LogUtils.debug(TAG, "网盘权限定义获取成功");
                    // The timestamp is written only on success, so a failed fetch leaves the old
                    // time and the next call goes to the server again.
                    preferenceModel.putLong("lastRequestAuthConfigTime_" + companyId, System.currentTimeMillis());
                    if (callback != null) {
                        callback.onSuccess(rs);
                    }
                }
            });
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                @Override
                public void failCallback(Results rs) {
                    LogUtils.debug(TAG, "网盘权限定义获取失败");
                    // Failure leaves the stored timestamp and sAuthConfigMap untouched and passes
                    // the task's Results straight to the caller.
                    if (callback != null) {
                        callback.onFailed(rs);
                    }
                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                @Override
                public Object dataCallback(JSONObject data) throws JSONException {
                    // Parsing the response into AuthConfig entries for companyId is delegated to
                    // JsonEntityUtils.getAuthConfigList; this path does not call addConfigs
                    // itself.
                    return JsonEntityUtils.getAuthConfigList(data, companyId);
                }
            });
            // The endpoint is appended to the user's open-API base URL, so getWebsiteConfig() must
            // return a non-null object here or this line throws.
            String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                    "/netdisk/getAuthConfig.htm";
            Params param = new Params(url);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userId", loginedUser.getJytUserId());
            paramMap.put("companyId", companyId);
            // The URL and the parameter map travel to the task as two separate Params arguments,
            // URL first.
            task.execute(param, new Params(paramMap));
        }
    }

    /**
     * 空间列表
     */
    public static void requestSpaceList(Context context, LoginedUser loginedUser, String companyId,
                                        String topFolderId, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestSpaceList---");
        // userId is read once here and captured by both the data callback and the parameter map.
        String userId = loginedUser.getJytUserId();

        LogUtils.debug(TAG, "请求/netdisk/listCompanySpace.htm");
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "企业盘-空间-列表获取成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "企业盘-空间-列表获取失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                // The preference store is taken through the application context and handed to
                // getSpaceList together with the user, company and top-folder ids.
                PreferenceModel preferenceModel = PreferenceModel.instance(context.getApplicationContext());
                return JsonEntityUtils.getSpaceList(data, userId, companyId, topFolderId, preferenceModel);
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                "/netdisk/listCompanySpace.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        // topFolderId is sent only when non-empty; null or "" leaves the parameter out of the
        // request entirely.
        if (!Validators.isEmpty(topFolderId)) {
            paramMap.put("topFolderId", topFolderId);
        }
        task.execute(param, new Params(paramMap));
    }

    /**
     * 空间重命名
     */
    public static void requestRenameSpace(Context context, boolean showProgress,
                                          LoginedUser loginedUser, String companyId,
                                          String topFolderId, String topFolderName,
                                          CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestRenameSpace---");
        String userId = loginedUser.getJytUserId();

        // showProgress is passed through to the task, whereas the list and lookup requests fix it
        // to false.
        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "空间重命名成功");

                // 更新本地的空间名称
                ContentValues contentValues = new ContentValues();
                // After the server accepts the rename, the local company-space row for this user,
                // company and topFolderId gets the new space_name before the caller is notified;
                // on failure the local row is left as it was.
                contentValues.put("space_name", topFolderName);
                DBManager.getCompanySpaceDao().modifySpace(userId, companyId,
                        topFolderId, contentValues);
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "空间重命名失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });

        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                "/netdisk/modifyCompanySpace.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("topFolderId", topFolderId);
        paramMap.put("topFolderName", topFolderName);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 空间删除
     */
    public static void requestDeleteSpace(Context context, boolean showProgress,
                                          LoginedUser loginedUser, String companyId,
                                          String topFolderId, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestDeleteSpace---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                // On success the matching local space row is deleted by userId, companyId and
                // topFolderId before the callback runs; a failed request leaves the database
                // unchanged.
                LogUtils.debug(TAG, "空间删除成功");

                // 从本地数据库中删除
                DBManager.getCompanySpaceDao().deleteSpaceBySpaceId(userId,
                        companyId, topFolderId);
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "空间删除失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });

        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                "/netdisk/removeCompanySpace.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("topFolderId", topFolderId);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 删除成员权限
     */
    public static void deleteAuthMember(Context context, boolean showProgress,
                                        LoginedUser loginedUser, String companyId,
                                        String folderId, String authTargetId,
                                        int authScopeType, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---deleteAuthMember---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "删除成员权限成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "删除成员权限失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                // The success result carries only the authType read from the response; fastjson
                // returns 0 when that field is missing.
                return data.getIntValue("authType");
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/removeAuth.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        // folderId, authTargetId and authScopeType are sent as given; none of them is checked for
        // null or emptiness before the request.
        paramMap.put("folderId", folderId);
        paramMap.put("authTargetId", authTargetId);
        paramMap.put("authScopeType", authScopeType);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 修改成员权限
     */
    public static void modifyMemberAuth(Context context, boolean showProgress,
                                        LoginedUser loginedUser, String companyId,
                                        String folderId, int authType,
                                        String authTargetId, int authScopeType,
                                        CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---modifyMemberAuth---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "修改成员权限成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "修改成员权限失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        // No data callback is set, so this method does no response parsing and the caller receives
        // the Results as the task produces them.
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/modifyAuth.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("folderId", folderId);
        // The same target fields as deleteAuthMember, plus the new authType to apply.
        paramMap.put("authType", authType);
        paramMap.put("authTargetId", authTargetId);
        paramMap.put("authScopeType", authScopeType);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 添加成员权限
     */
    public static void addMemberAuth(Context context, boolean showProgress,
                                     LoginedUser loginedUser, String companyId,
                                     String folderId, String parentFolderId,
                                     List<AuthItem> targetList, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---addMemberAuth---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "添加成员权限成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "添加成员权限失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/addAuth.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("folderId", folderId);
        paramMap.put("parentFolderId", parentFolderId);
        // One JSON object is built per non-null AuthItem: getId becomes authTargetId, getType
        // becomes authScopeType and getAuthType becomes authType.
        JSONArray targetListJa = new JSONArray();
        if (!Validators.isEmpty(targetList)) {
            for (AuthItem it : targetList) {
                if (it == null) {
                    continue;
                }

                JSONObject jo = new JSONObject();
                jo.put("authTargetId", it.getId());
                jo.put("authScopeType", it.getType());
                jo.put("authType", it.getAuthType());
                targetListJa.add(jo);
            }
        }
        // targetList is omitted from the request when the input is null, empty or holds only
        // nulls, instead of sending an empty array.
        if (!Validators.isEmpty(targetListJa)) {
            paramMap.put("targetList",targetListJa);
        }
        task.execute(param, new Params(paramMap));
    }

    /**
     * 空间新增
     */
    public static void addSpace(Context context, boolean showProgress,
                                LoginedUser loginedUser, String companyId,
                                String topFolderName, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---addSpace---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "空间新增成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "空间新增失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        // The new space is described only by its name; the response is forwarded without a data
        // callback.
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/addCompanySpace.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("topFolderName", topFolderName);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 文件夹新增
     */
    public static void addFolder(Context context, boolean showProgress, LoginedUser loginedUser,
                                 String parentFolderId, String folderName, int folderLevel,
                                 CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---addFolder---");
        String userId = loginedUser.getJytUserId();
        // companyId comes from loginedUser here rather than from a parameter, and the user's
        // nickname is sent as modifyUsername.
        String companyId = loginedUser.getCompanyId();
        String userName = loginedUser.getNickName();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(rs -> {
            LogUtils.debug(TAG, "文件夹新建成功");
            if (callback != null) {
                callback.onSuccess(rs);
            }
        });
        task.setAsyncTaskFailCallback(rs -> {
            LogUtils.debug(TAG, "新建文件夹失败");
            if (callback != null) {
                callback.onFailed(rs);
            }
        });
        // The data callback returns the response data unchanged, with no entity parsing.
        task.setAsyncTaskDataCallback(data -> {
            return data;
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/addFolder.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("parentFolderId", parentFolderId);
        paramMap.put("folderName", folderName);
        // folderLevel is sent exactly as given; this method does not derive or check it against
        // parentFolderId.
        paramMap.put("folderLevel", folderLevel);
        paramMap.put("modifyUsername", userName);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 文件夹重命名
     */
    public static void requestRenameFolder(Context context, boolean showProgress,
                                           LoginedUser loginedUser, String spaceId,
                                           String folderId, String folderName,
                                           String parentFolderId, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestRenameFolder---");
        String userId = loginedUser.getJytUserId();
        String companyId = loginedUser.getCompanyId();
        String userName = loginedUser.getNickName();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "文件夹重命名成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, "文件夹重命名失败");
                if (callback != null) {
                    callback.onFailed(result);
                }
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/modifyFolder.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        // spaceId and parentFolderId accompany the folderId being renamed; none of the ids is
        // checked before sending.
        paramMap.put("spaceId", spaceId);
        paramMap.put("folderName", folderName);
        paramMap.put("folderId", folderId);
        // This call uses the key modifyUserName, as requestRenameFile does, while the add, delete
        // and move calls use modifyUsername; each spelling is sent exactly as written.
        paramMap.put("modifyUserName", userName);
        paramMap.put("parentFolderId", parentFolderId);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 删除文件或文件夹
     */
    public static void requestDeleteFolderFile(Context context, LoginedUser loginedUser,
                                               String spaceId, List<String> folderList,
                                               List<String> fileList,
                                               String parentFolderId, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestDeleteFolderFileList---");
        String userId = loginedUser.getJytUserId();
        String companyId = loginedUser.getCompanyId();
        String userName = loginedUser.getNickName();

        LogUtils.debug(TAG, "请求/netdisk/removeFolderFile.htm");
        // Deletion shows no progress dialog, since showProgress is fixed to false for this task.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(rs -> {
            LogUtils.debug(TAG, "删除文件/文件夹成功");
            if (callback != null) {
                callback.onSuccess(rs);
            }
        });
        task.setAsyncTaskFailCallback(rs -> {
            LogUtils.debug(TAG, "删除文件/文件夹失败");
            if (callback != null) {
                callback.onFailed(rs);
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                "/netdisk/removeFolderFile.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("spaceId", spaceId);
        // Each id list is turned by switchList2JsonArray into a JSON array of objects keyed
        // folderId or fileId, so one request can remove folders and files together.
        paramMap.put("folderList", JsonEntityUtils.switchList2JsonArray(
                "folderId", folderList));
        paramMap.put("fileList", JsonEntityUtils.switchList2JsonArray("fileId", fileList));
        paramMap.put("modifyUsername", userName);
        paramMap.put("parentFolderId", parentFolderId);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 生成密钥
     */
    public static void createToken(Context context, boolean showProgress, String netDiskDomain,
                                   String userId, String companyId, String spaceId, int type,
                                   boolean forceUpdate, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        // This method takes the domain and ids directly instead of a LoginedUser, so it validates
        // the domain and userId itself; companyId and spaceId are not checked.
        if (Validators.isEmpty(netDiskDomain)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "域名为空"));
            }
            return;
        }

        if (Validators.isEmpty(userId)) {
            if (callback != null) {
                callback.onFailed(new Results(false, "当前用户id为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---createToken---");
        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                String msg = "鉴权token获取成功";
                // type 1 is treated as the upload token; every other value is treated as the
                // validation token, for logging and storage alike.
                if (type == 1) {
                    msg = "上传token获取成功";
                }
                LogUtils.debug(TAG, msg);

                // rs.getObject() is cast to JSONObject, which matches the data callback below
                // returning the response data as is; changing that callback changes what this cast
                // receives.
                JSONObject jo = (JSONObject) rs.getObject();
                String token = JsonEntityUtils.getNotNullString(jo, "token");
                // fastjson getLongValue gives 0 when expireTime is absent, and that 0 is then
                // stored and returned.
                long expireTime = jo.getLongValue("expireTime");

                // 不判断新老的，直接更新
                ContentValues contentValues = new ContentValues();
                // type 1 writes the space_upload_token columns and other types the
                // space_valid_token columns; the stored row is overwritten regardless of its
                // current expiry.
                if (type == 1) {
                    contentValues.put("space_upload_token", token);
                    contentValues.put("space_upload_token_expire", expireTime);
                } else {
                    contentValues.put("space_valid_token", token);
                    contentValues.put("space_valid_token_expire", expireTime);
                }

                // 存储到本地数据库
                DBManager.getCompanySpaceDao().modifySpace(userId, companyId,
                        spaceId, contentValues);

                // The result object is replaced by a map holding only token and expireTime, so
                // callers read those two keys rather than the raw response JSON.
                Map<String, Object> map = new HashMap<>();
                map.put("token", token);
                map.put("expireTime", expireTime);
                rs.setObject(map);
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                String msg = "鉴权token获取失败";
                if (type == 1) {
                    msg = "上传token获取失败";
                }
                // Token failures are logged at error level, followed by the server message when
                // the Results carries one.
                LogUtils.error(TAG, msg);
                if (!Validators.isEmpty(rs.getMessage())) {
                    LogUtils.error(TAG, rs.getMessage());
                }
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return data;
            }
        });
        // Unlike every other request here, the URL is built from netDiskDomain rather than the
        // user's open-API base URL.
        String url = netDiskDomain + "/netdisk/createToken.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        // type is sent as a string, so 1 becomes "1".
        paramMap.put("type", String.valueOf(type));
        // forceUpdate reaches the task as a third Params argument after the URL and the parameter
        // map; its effect is decided inside BaseHttpTask.
        task.execute(param, new Params(paramMap), new Params(forceUpdate));
    }

    /**
     * 文件上传成功回调接口
     */
    public static void uploadFile(Context context, boolean showProgress, LoginedUser loginedUser,
                                  String companyId, String spaceId, FileUpload fileUpload,
                                  CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        // A null FileUpload is reported through onFailed, like a missing user, and no request is
        // made.
        if (fileUpload == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "文件对象为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---uploadFile---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "文件上传成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "文件上传失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return data;
            }
        });

        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/addFile.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        // A null or empty folder id is sent as "", so the folderId key is present in every
        // request.
        paramMap.put("folderId", Validators.isEmpty(fileUpload.getFolderId()) ?
                "" : fileUpload.getFolderId());

        String userName = loginedUser.getNickName();
        paramMap.put("modifyUsername", userName);

        JSONArray fileListJa = new JSONArray();
        JSONObject fileListJo = new JSONObject();
        fileListJo.put("fileName", fileUpload.getFileName());
        fileListJo.put("fileType", fileUpload.getFileType());
        fileListJo.put("fileUrl", fileUpload.getFileUrl());
        // fileSize carries the real size value while fileSizeText carries getFileSize();
        // FileUpload keeps these as two separate fields.
        fileListJo.put("fileSize", fileUpload.getRealFileSize());

        String suffix = fileUpload.getSuffix();
        if (suffix != null) {
            // The suffix is lower-cased before sending, so "PDF" becomes "pdf"; a null suffix
            // leaves fileSuffix out of the file object.
            suffix = suffix.toLowerCase();
            fileListJo.put("fileSuffix", suffix);
        }
        fileListJo.put("fileSizeText", fileUpload.getFileSize());
        fileListJa.add(fileListJo);

        // 接口接收文件列表，这里只传单个文件
        paramMap.put("fileList", fileListJa);
        task.execute(param, new Params(paramMap));
    }

    /**
     * Reports a single file download to /netdisk/downloadFile.htm: fileId is wrapped as a
     * one-element fileList under folderId, no progress dialog is shown, and the raw response data
     * goes to the callback through the data callback that returns it unchanged.
     */
    public static void downloadFile(Context context, LoginedUser loginedUser,
                                    String companyId, String folderId, String fileId,
                                    CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---downloadSuccess---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "downloadFile接口调用成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "downloadFile接口调用失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return data;
            }
        });

        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/downloadFile.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("folderId", folderId);

        JSONArray fileListJa = new JSONArray();
        JSONObject fileListJo = new JSONObject();
        fileListJo.put("fileId", fileId);
        fileListJa.add(fileListJo);

        paramMap.put("fileList", fileListJa);
        // The nickname is sent under the key username here, not modifyUsername as in the editing
        // calls.
        paramMap.put("username", loginedUser.getNickName());
        // 需要增加下载次数
        paramMap.put("needIncrease", 1);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 权限设置列表
     */
    public static void requestListAuth(Context context, boolean showProgress,
                                       LoginedUser loginedUser, String companyId,
                                       String folderId, String parentFolderId,
                                       CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestListAuth---");
        String userId = loginedUser.getJytUserId();

        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "成员权限列表获取成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "成员权限列表获取失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                // The response is parsed for companyId by JsonEntityUtils.getListAuth.
                return JsonEntityUtils.getListAuth(data, companyId);
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/listAuth.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("folderId", folderId);
        // parentFolderId is optional; when null or empty the key is left out of the request.
        if (!Validators.isEmpty(parentFolderId)) {
            paramMap.put("parentFolderId", parentFolderId);
        }
        task.execute(param, new Params(paramMap));
    }

    /**
     * 取消所有文件上传
     */
    public static void cancelAllUploadingFiles() {
        // Empties the upload id list and map but leaves isCancelAllUpload as it is;
        // cancelAllUploadFiles raises that flag after calling this.
        LogUtils.debug(TAG, "--cancelAllUploadingFiles--");
        if (!Validators.isEmpty(sFileUploadIdList)) {
            sFileUploadIdList.clear();
        }
        // The map is cleared in place, so any code holding the same map reference sees it empty.
        if (sFileUploadMap != null && !sFileUploadMap.isEmpty()) {
            sFileUploadMap.clear();
        }
        LogUtils.debug(TAG, "取消所有文件成功");
    }

    /**
     * 取消所有文件下载
     */
    public static void cancelAllDownloadingFiles() {
        // Download counterpart: empties the URL list and the map in place, while
        // cancelAllDownloadFiles sets the cancel-all flag.
        LogUtils.debug(TAG, "--cancelAllDownloadFiles--");
        if (!Validators.isEmpty(sFileDownloadUrlList)) {
            sFileDownloadUrlList.clear();
        }
        if (sFileDownloadMap != null && !sFileDownloadMap.isEmpty()) {
            sFileDownloadMap.clear();
        }
    }

    /**
     * 取消正在上传的某个文件
     */
    public static void cancelOnUploadingFile(String id) {
        LogUtils.debug(TAG, "--cancelOnUploadingFile--");
        // A null or empty id is only logged, and both queue structures stay as they are.
        if (Validators.isEmpty(id)) {
            LogUtils.debug(TAG, "要取消的文件id为空");
            return;
        }

        if (!Validators.isEmpty(sFileUploadIdList)) {
            // Only the first matching id is removed; the break leaves the for-each right after the
            // remove, because continuing to iterate an ArrayList modified this way can throw
            // ConcurrentModificationException.
            for (String it : sFileUploadIdList) {
                if (id.equals(it)) {
                    sFileUploadIdList.remove(it);
                    break;
                }
            }
        }

        if (sFileUploadMap != null && !sFileUploadMap.isEmpty()) {
            // The map entry is removed under the same id; an unknown id leaves both structures
            // unchanged.
            sFileUploadMap.remove(id);
        }
        LogUtils.debug(TAG, "文件取消上传成功--" + id);
    }

    /**
     * 取消正在下载的某个文件
     */
    public static void cancelOnDownloadingFile(String fileUrl) {
        LogUtils.debug(TAG, "--cancelOnDownloadFile--");
        if (Validators.isEmpty(fileUrl)) {
            LogUtils.debug(TAG, "要取消的下载地址为空");
            return;
        }

        // Downloads are keyed by URL, so cancelling removes the first list occurrence of fileUrl
        // and the single map entry. If the same URL was queued twice, one list occurrence remains,
        // and getFirstWaitingDownloadFileUrl then skips it because the map no longer has that key.
        if (!Validators.isEmpty(sFileDownloadUrlList)) {
            for (String it : sFileDownloadUrlList) {
                if (fileUrl.equals(it)) {
                    sFileDownloadUrlList.remove(it);
                    break;
                }
            }
        }

        if (sFileDownloadMap != null && !sFileDownloadMap.isEmpty()) {
            sFileDownloadMap.remove(fileUrl);
        }
        LogUtils.debug(TAG, "文件取消下载成功--" + fileUrl);
    }

    /**
     * 上传完成某个文件
     */
    public static void completeUpload(String id) {
        // Performs the same removal as cancelOnUploadingFile for an upload that has finished; only
        // the log text differs, and afterwards the item no longer counts in any of the tallies
        // below.
        LogUtils.debug(TAG, "--completeUpload--");
        if (Validators.isEmpty(id)) {
            LogUtils.debug(TAG, "已完成的文件id为空");
            return;
        }

        if (!Validators.isEmpty(sFileUploadIdList)) {
            for (String it : sFileUploadIdList) {
                if (id.equals(it)) {
                    sFileUploadIdList.remove(it);
                    break;
                }
            }
        }

        if (sFileUploadMap != null && !sFileUploadMap.isEmpty()) {
            sFileUploadMap.remove(id);
        }
        LogUtils.debug(TAG, "文件完成上传--" + id);
    }

    /**
     * 下载完成某个文件
     */
    public static void completeDownload(String fileUrl) {
        // Performs the same removal as cancelOnDownloadingFile for a finished download, matching
        // on the URL string exactly.
        LogUtils.debug(TAG, "--completeDownload--");
        if (Validators.isEmpty(fileUrl)) {
            LogUtils.debug(TAG, "已完成的下载地址为空");
            return;
        }

        if (!Validators.isEmpty(sFileDownloadUrlList)) {
            for (String it : sFileDownloadUrlList) {
                if (fileUrl.equals(it)) {
                    sFileDownloadUrlList.remove(it);
                    break;
                }
            }
        }

        if (sFileDownloadMap != null && !sFileDownloadMap.isEmpty()) {
            sFileDownloadMap.remove(fileUrl);
        }
        LogUtils.debug(TAG, "文件完成下载--" + fileUrl);
    }

    /**
     * 获取正在上传或正在下载+等待上传或等待下载的文件总数
     */
    public static int getUploadingDownloadingAndWaitingFileCount() {
        // Sums two tallies: uploads count when their state is 0, 1 or 3, downloads when their
        // state is 0 or 1. Example: uploads in states 0, 1, 2 and 3 plus downloads in states 0 and
        // 2 give 3 + 1 = 4.
        int uploadingCounts = 0;
        if (sFileUploadMap != null && !sFileUploadMap.isEmpty()) {
            for (Entry<String, FileUpload> it : sFileUploadMap.entrySet()) {
                FileUpload fileUpload = it.getValue();
                // Null values in the map are skipped rather than counted.
                if (fileUpload == null) {
                    continue;
                }
                int state = fileUpload.getState();
                // 等待上传或正在处理的状态
                if (0 == state || 1 == state || 3 == state) {
                    uploadingCounts++;
                }
            }
        } else {
            LogUtils.debug(TAG, "等待上传或正在处理的文件个数：0");
        }
        LogUtils.debug(TAG, "等待上传或正在处理的文件个数：" + uploadingCounts);

        int downloadingCounts = 0;
        if (sFileDownloadMap != null && !sFileDownloadMap.isEmpty()) {
            for (Entry<String, FileDownload> it : sFileDownloadMap.entrySet()) {
                FileDownload fileDownload = it.getValue();
                if (fileDownload == null) {
                    continue;
                }
                int state = fileDownload.getState();
                // 等待下载或正在下载的状态
                if (0 == state || 1 == state) {
                    downloadingCounts++;
                }
            }
        } else {
            LogUtils.debug(TAG, "等待下载或者正在下载的文件个数：0");
        }
        LogUtils.debug(TAG, "等待下载或者正在下载的文件个数：" + downloadingCounts);
        return uploadingCounts + downloadingCounts;
    }

    /**
     * 获取等待上传的文件个数: 状态是waiting
     */
    public static int getWaitingUploadFileCounts() {
        // Counts only state 0, the state addUploadFile gives every new item; items in any other
        // state are not counted.
        int waitingUploadfileCounts = 0;
        if (sFileUploadMap != null && !sFileUploadMap.isEmpty()) {
            for (Entry<String, FileUpload> it : sFileUploadMap.entrySet()) {
                FileUpload fileUpload = it.getValue();
                if (fileUpload == null) {
                    continue;
                }
                int state = fileUpload.getState();
                if (0 == state) {
                    waitingUploadfileCounts++;
                }
            }
            LogUtils.debug(TAG, "等待上传的文件个数：" + waitingUploadfileCounts);
            return waitingUploadfileCounts;
        } else {
            LogUtils.debug(TAG, "等待上传的文件个数：" + 0);
            return 0;
        }
    }

    /**
     * 获取等待下载的文件个数
     */
    public static int getWaitingDownloadFileCounts() {
        // Counts only state 0, the state addDownloadFile gives every new item; a null or empty map
        // returns 0.
        int waitingDownloadfileCounts = 0;
        if (sFileDownloadMap != null && !sFileDownloadMap.isEmpty()) {
            for (Entry<String, FileDownload> it : sFileDownloadMap.entrySet()) {
                FileDownload fileDownload = it.getValue();
                if (fileDownload == null) {
                    continue;
                }
                int state = fileDownload.getState();
                if (0 == state) {
                    waitingDownloadfileCounts++;
                }
            }
            LogUtils.debug(TAG, "等待下载的文件个数：" + waitingDownloadfileCounts);
            return waitingDownloadfileCounts;
        } else {
            LogUtils.debug(TAG, "等待下载的文件个数：" + 0);
            return 0;
        }
    }

    /**
     * 获取第一个等待上传的文件id
     */
    public static String getFirstWaitingUploadFileId() {
        // Walks sFileUploadIdList in insertion order and returns the first id whose map entry
        // exists with state 0, so the earliest queued waiting upload is chosen. Example: ids A in
        // state 1, B in state 0 and C in state 0 return B. When none is waiting the result is "",
        // not null.
        if (!Validators.isEmpty(sFileUploadIdList)) {
            for (String it : sFileUploadIdList) {
                if (Validators.isEmpty(it)) {
                    continue;
                }

                // An id still in the list but missing from the map, or mapped to null, is skipped.
                FileUpload fileUpload = sFileUploadMap.get(it);
                if (fileUpload != null && fileUpload.getState() == 0) {
                    return it;
                }
            }
        }
        return "";
    }

    /**
     * 获取第一个等待下载的文件下载地址
     */
    public static String getFirstWaitingDownloadFileUrl() {
        // Same scan over sFileDownloadUrlList, returning the first waiting URL, or "" when nothing
        // is waiting.
        if (!Validators.isEmpty(sFileDownloadUrlList)) {
            for (String it : sFileDownloadUrlList) {
                if (Validators.isEmpty(it)) {
                    continue;
                }

                FileDownload fileDownload = sFileDownloadMap.get(it);
                if (fileDownload != null
                        && fileDownload.getState() == 0) {
                    return it;
                }
            }
        }
        return "";
    }

    /**
     * 取消所有上传文件
     */
    public static void cancelAllUploadFiles() {
        // 取消所有文件
        cancelAllUploadingFiles();
        // The flag is raised after the queue is emptied and stays true until addUploadFile sets it
        // back to false.
        isCancelAllUpload = true;
    }

    /**
     * 取消所有下载文件
     */
    public static void cancelAllDownloadFiles() {
        // 取消所有文件
        cancelAllDownloadingFiles();
        // The flag stays true until addDownloadFile sets it back to false.
        isCancelAllDownload = true;
    }

    /**
     * Queues a local file for upload and starts FileUploadService only when it is not marked as
     * running. A FileUpload is built with a fresh UUID id, name, size, suffix and file type,
     * marked state 0, then appended to sFileUploadIdList and sFileUploadMap. A null context or a
     * finishing Activity returns before anything is queued.
     */
    public static void addUploadFile(Context context, LoginedUser loginedUser,
                                     boolean cancelFile, String cancelFileId,
                                     String companyId, String spaceId, String folderId,
                                     String filePath) {
        if (context == null) {
            LogUtils.debug(TAG, "context为空");
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                LogUtils.debug(TAG, "context页面正在关闭");
                return;
            }
        }

        // Cleared before anything is queued, so an earlier cancel-all no longer applies to this
        // upload or to later ones.
        isCancelAllUpload = false;

        // 取消上传
        if (cancelFile) {
            // With cancelFile set, the item cancelFileId is dropped from both structures first, so
            // the new item takes its place in the queue.
            cancelOnUploadingFile(cancelFileId);
        }

        // Each call creates a new id, so queuing the same path twice produces two separate
        // entries.
        String fileUploadId = UUIDUtils.createId();
        FileUpload fileUpload = new FileUpload();
        fileUpload.setId(fileUploadId);
        fileUpload.setCompanyId(companyId);
        fileUpload.setSpaceId(spaceId);
        fileUpload.setFolderId(folderId);
        fileUpload.setFilePath(filePath);

        File file = new File(filePath);
        // Name and real size are filled only when the path exists; otherwise both keep
        // FileUpload's defaults and the item is still queued.
        if (file.exists()) {
            fileUpload.setFileName(file.getName());
            fileUpload.setRealFileSize(FileUtils.getFileSize(file));
        }

        // 等待上传
        fileUpload.setState(0);
        // 查后缀名
        String suffix = FileUtils.getExtension(fileUpload.getFileName());
        fileUpload.setSuffix(suffix);
        // 查文件类型
        int fileType = FileUtils.getFileTypeBySuffix(suffix);

        fileUpload.setFileType(fileType);

        // 向队列增加
        sFileUploadIdList.add(fileUploadId);
        // List and map are written together: getFirstWaitingUploadFileId reads order from the list
        // and state from the map, so an id needs both entries to be picked.
        sFileUploadMap.put(fileUploadId, fileUpload);

        // 文件上传Service中
        if (hasStartedUploadService) {
            LogUtils.debug(TAG, "上传文件服务正在运行，本次无需再次启动");
            return;
        }

        // 开启文件上传Service
        LogUtils.debug(TAG, "启动上传文件服务");
        Intent intent = new Intent(context, FileUploadService.class);
        // The service receives the login user through this extra; the file items themselves reach
        // it only through the static queue, not the Intent.
        intent.putExtra("loginedUser", loginedUser);
        context.startService(intent);
        // Set right after startService; within this class only reset sets it back to false, so
        // later calls just queue their item and return.
        hasStartedUploadService = true;
    }

    /**
     * Queues a remote file for download keyed by its URL and starts FileDownloadService only when
     * it is not marked as running, mirroring addUploadFile; duplicateDownload is stored on the
     * item as given.
     */
    public static void addDownloadFile(Context context, LoginedUser loginedUser,
                                       boolean cancelFile, com.velvotro.landing.entity.File file,
                                       String companyId, String spaceId, String folderId,
                                       boolean duplicateDownload) {
        if (context == null) {
            LogUtils.debug(TAG, "context为空");
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                LogUtils.debug(TAG, "context页面正在关闭");
                return;
            }
        }

        // A null file entity is logged and ignored, with no change to the queue or the cancel
        // flag.
        if (file == null) {
            LogUtils.debug(TAG, "文件对象为空，不下载");
            return;
        }

        // Cleared before queuing so an earlier cancel-all no longer applies to this download.
        isCancelAllDownload = false;
        String fileUrl = file.getFileUrl();
        String fileId = file.getFileId();
        // 取消下载
        if (cancelFile) {
            // With cancelFile set, any queued item with the same URL is removed first, so
            // re-adding replaces it. Without it, queuing one URL twice leaves two list entries
            // pointing at a single map item, the later one.
            cancelOnDownloadingFile(fileUrl);
        }

        FileDownload fileDownload = new FileDownload(fileId, fileUrl);
        fileDownload.setCompanyId(companyId);
        fileDownload.setSpaceId(spaceId);
        fileDownload.setFolderId(folderId);
        fileDownload.setFileName(file.getFileName());
        // The size comes from the entity's getFileSize, whereas uploads measure it on disk.
        fileDownload.setRealFileSize(file.getFileSize());
        // 查后缀名
        String suffix = FileUtils.getExtension(fileDownload.getFileName());
        // 查文件类型
        int fileType = FileUtils.getFileTypeBySuffix(suffix);
        fileDownload.setFileType(fileType);
        // 等待下载
        fileDownload.setState(0);
        fileDownload.setSuffix(suffix);
        fileDownload.setDuplicateDownload(duplicateDownload);

        // 向队列增加
        sFileDownloadUrlList.add(fileUrl);
        // put replaces an existing item under the same URL rather than adding a second one.
        sFileDownloadMap.put(fileUrl, fileDownload);

        // 文件下载Service中
        if (hasStartedDownloadService) {
            LogUtils.debug(TAG, "下载文件服务正在运行，本次无需再次启动");
            return;
        }

        // 开启文件下载Service
        LogUtils.debug(TAG, "启动下载文件服务");
        Intent intent = new Intent(context, FileDownloadService.class);
        intent.putExtra("loginedUser", loginedUser);
        context.startService(intent);
        hasStartedDownloadService = true;
    }

    /**
     * Decides whether any key in authValueList is granted by the union of the permission maps for
     * authTypeList, taking file ownership into account. The maps from sAuthConfigMap are merged
     * with the same precedence addConfigs uses, then a key passes when its merged value is ALL, or
     * SELF with a non-empty userId equal to fileUserId. Example: merged SELF with userId "u1" and
     * fileUserId "u1" gives true; with fileUserId "u2" it gives false.
     */
    public static boolean hasAuth(List<Integer> authTypeList, List<String> authValueList,
                                   String userId, String fileUserId) {
        // A null or empty list on either side means no permission.
        if (Validators.isEmpty(authTypeList) || Validators.isEmpty(authValueList)) {
            return false;
        }

        // 合并各个权限类型的权限值，有交集时按覆盖规则取值
        Map<String, Integer> authTypeMap = new HashMap<>();
        for (Integer authType : authTypeList) {
            // Null types are skipped, and a type absent from sAuthConfigMap contributes nothing to
            // the merge.
            if (authType == null) {
                continue;
            }

            Map<String, Integer> myMap = sAuthConfigMap.get(authType);
            if (myMap != null && !myMap.isEmpty()) {
                for (Entry<String, Integer> it : myMap.entrySet()) {
                    String key = it.getKey();
                    Integer authValue = it.getValue();
                    Integer existAuthValue = authTypeMap.get(key);

                    // The precedence now applies across types, so the result does not depend on
                    // list order: if type A grants SELF and type B grants ALL for one key, the
                    // merged value is ALL whether A or B comes first.
                    boolean isPut = true;
                    if (existAuthValue != null) {
                        if (existAuthValue == AuthValueEnum.ALL.getAuthValue()) {
                            // 已有完全权限，不用覆盖
                            isPut = false;
                        } else if (existAuthValue == 0 && authValue != 0) {
                            // 已有无权限，需要覆盖
                            isPut = true;
                        } else if (existAuthValue == AuthValueEnum.SELF.getAuthValue() &&
                                authValue == AuthValueEnum.ALL.getAuthValue()) {
                            // 已有仅自己权限，且覆盖值为完全权限时需要覆盖
                            isPut = true;
                        } else {
                            // 其他情况不覆盖
                            isPut = false;
                        }
                    }

                    if (isPut) {
                        authTypeMap.put(key, authValue);
                    }
                }
            }
        }

        // No entries for any requested type means false.
        if (authTypeMap.isEmpty()) {
            return false;
        }

        for (String authValue : authValueList) {
            // Empty keys in authValueList are skipped rather than looked up.
            if (Validators.isEmpty(authValue)) {
                continue;
            }

            // A merged value equal to neither SELF nor ALL fails this test, and SELF also fails
            // when either id is empty.
            Integer authMapValue = authTypeMap.get(authValue);
            // 有一个是满足，则表示符合权限
            if (authMapValue != null && ((AuthValueEnum.SELF.getAuthValue() == authMapValue
                    && !Validators.isEmpty(userId) && !Validators.isEmpty(fileUserId)
                    && userId.equals(fileUserId))
                    || AuthValueEnum.ALL.getAuthValue() == authMapValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same merge as the four-argument overload, but a key passes as soon as it is present
     * in the merged map, whatever its value, and no ownership check is made. A key merged to 0
     * therefore still returns true here, while the four-argument version returns true only for ALL
     * or for SELF with a matching owner.
     */
    public static boolean hasAuth(List<Integer> authTypeList, List<String> authValueList) {
        // An empty table, for example before addConfigs has run with data, returns false at once.
        if (sAuthConfigMap == null || sAuthConfigMap.isEmpty()) {
            return false;
        }

        if (Validators.isEmpty(authTypeList) || Validators.isEmpty(authValueList)) {
            return false;
        }

        // 合并各个权限类型的权限值，有交集时按覆盖规则取值
        Map<String, Integer> authTypeMap = new HashMap<>();
        for (Integer authType : authTypeList) {
            if (authType == null) {
                continue;
            }

            Map<String, Integer> myMap = sAuthConfigMap.get(authType);
            if (myMap != null && !myMap.isEmpty()) {
                for (Entry<String, Integer> it : myMap.entrySet()) {
                    String key = it.getKey();
                    Integer authValue = it.getValue();
                    Integer existAuthValue = authTypeMap.get(key);

                    boolean isPut = true;
                    if (existAuthValue != null) {
                        if (existAuthValue == AuthValueEnum.ALL.getAuthValue()) {
                            // 已有完全权限，不用覆盖
                            isPut = false;
                        } else if (existAuthValue == 0 && authValue != 0) {
                            // 已有无权限，需要覆盖
                            isPut = true;
                        } else if (existAuthValue == AuthValueEnum.SELF.getAuthValue() &&
                                authValue == AuthValueEnum.ALL.getAuthValue()) {
                            // 已有仅自己权限，且覆盖值为完全权限时需要覆盖
                            isPut = true;
                        } else {
                            // 其他情况不覆盖
                            isPut = false;
                        }
                    }

                    if (isPut) {
                        authTypeMap.put(key, authValue);
                    }
                }
            }
        }

        if (authTypeMap.isEmpty()) {
            return false;
        }

        for (String authValue : authValueList) {
            if (Validators.isEmpty(authValue)) {
                continue;
            }

            // 有一个是满足，则表示符合权限
            if (authTypeMap.containsKey(authValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否可添加权限成员
     */
    public static boolean canAddAuthMember(List<Integer> authTypeList) {
        // Checks a single key formed from the AUTH_MANAGE module code and the MEMBER_MANAGE
        // operate code joined by "_", the same "module_operate" shape addConfigs builds from the
        // config JSON; presence of the key is enough.
        List<String> authValueList = new ArrayList<>();
        String authAddMember = AuthModuleEnum.AUTH_MANAGE.getCode() + "_"
                + DocOperateEnum.MEMBER_MANAGE.getCode();
        authValueList.add(authAddMember);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可进行空间管理
     */
    public static boolean canSpaceManage(List<Integer> authTypeList) {
        // True when either the space delete key or the space rename key is present.
        List<String> authValueList = new ArrayList<>();
        String authDeleteSpace = AuthModuleEnum.SPACE_MANAGE.getCode() + "_"
                + DocOperateEnum.DELETE.getCode();
        String authRenameSpace = AuthModuleEnum.SPACE_MANAGE.getCode() + "_"
                + DocOperateEnum.RENAME.getCode();
        authValueList.add(authDeleteSpace);
        authValueList.add(authRenameSpace);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可进行空间内容移动
     */
    public static boolean canSpaceMove(List<Integer> authTypeList) {
        // 判断当前空间是否有文件夹或文件的移动权限
        List<String> authValueList = new ArrayList<>();
        // Either the folder move key or the file move key suffices.
        String authFolderMove = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.MOVE.getCode();
        String authFileMove = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.MOVE.getCode();
        authValueList.add(authFolderMove);
        authValueList.add(authFileMove);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可进行空间内容复制
     */
    public static boolean canSpaceCopy(List<Integer> authTypeList) {
        // Either the folder copy key or the file copy key suffices.
        List<String> authValueList = new ArrayList<>();
        // 判断当前空间是否有操作权限
        String authFolderCopy = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.COPY.getCode();
        String authFileCopy = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.COPY.getCode();
        authValueList.add(authFolderCopy);
        authValueList.add(authFileCopy);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可重命名空间
     */
    public static boolean canRenameSpace(List<Integer> authTypeList) {
        // Checks the space rename key on its own, one of the two keys canSpaceManage accepts.
        List<String> authValueList = new ArrayList<>();
        String authDeleteSpace = AuthModuleEnum.SPACE_MANAGE.getCode() + "_"
                + DocOperateEnum.RENAME.getCode();
        authValueList.add(authDeleteSpace);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可删除空间
     */
    public static boolean canDeleteSpace(List<Integer> authTypeList) {
        // Checks only the space delete key.
        List<String> authValueList = new ArrayList<>();
        String authDeleteSpace = AuthModuleEnum.SPACE_MANAGE.getCode() + "_"
                + DocOperateEnum.DELETE.getCode();
        authValueList.add(authDeleteSpace);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可进行权限设置管理
     */
    public static boolean canAuthSetManage(List<Integer> authTypeList) {
        // Checks the AUTH_MANAGE module with the AUTH_SET operate code.
        List<String> authValueList = new ArrayList<>();
        String authSetManage = AuthModuleEnum.AUTH_MANAGE.getCode() + "_"
                + DocOperateEnum.AUTH_SET.getCode();
        authValueList.add(authSetManage);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可上传文件
     */
    public static boolean canUploadFile(List<Integer> authTypeList) {
        // Presence of the file upload key; no owner test is made.
        List<String> authValueList = new ArrayList<>();
        String authFileUpload = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.UPLOAD.getCode();
        authValueList.add(authFileUpload);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可以预览文件
     */
    public static boolean canWatchFile(List<Integer> authTypeList, String userId, String fileUserId) {
        // Uses the owner-aware overload, so a SELF grant allows viewing only a file whose
        // fileUserId equals userId.
        List<String> authValueList = new ArrayList<>();
        String authFileWatch = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.WATCH.getCode();
        authValueList.add(authFileWatch);
        return hasAuth(authTypeList, authValueList, userId, fileUserId);
    }

    /**
     * 是否可下载文件
     */
    public static boolean canDownloadFile(List<Integer> authTypeList, String userId, String fileUserId) {
        // Owner-aware like canWatchFile, for the file download key.
        List<String> authValueList = new ArrayList<>();
        String authFileDownload = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.DOWNLOAD.getCode();
        authValueList.add(authFileDownload);
        return hasAuth(authTypeList, authValueList, userId, fileUserId);
    }

    /**
     * 是否可重命名文件
     */
    public static boolean canRenameFile(List<Integer> authTypeList, String userId, String fileUserId) {
        // Owner-aware check of the file rename key.
        List<String> authValueList = new ArrayList<>();
        String authFileRename = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.RENAME.getCode();
        authValueList.add(authFileRename);
        return hasAuth(authTypeList, authValueList, userId, fileUserId);
    }

    /**
     * 是否可操作文件移动
     */
    public static boolean canMoveFile(List<Integer> authTypeList, String userId, String fileUserId) {
        // With user ids the SELF rule applies; the list-only overload below checks just that the
        // key is present.
        List<String> authValueList = new ArrayList<>();
        String authFileMove = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.MOVE.getCode();
        authValueList.add(authFileMove);
        return hasAuth(authTypeList, authValueList, userId, fileUserId);
    }

    /**
     * 是否可操作文件移动
     */
    public static boolean canMoveFile(List<Integer> authTypeList) {
        // List-only variant: true when the file move key is present for any of the types.
        List<String> authValueList = new ArrayList<>();
        String authFileMove = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.MOVE.getCode();
        authValueList.add(authFileMove);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可操作文件拷贝
     */
    public static boolean canCopyFile(List<Integer> authTypeList, String userId, String fileUserId) {
        // Owner-aware check of the file copy key.
        List<String> authValueList = new ArrayList<>();
        String authFileCopy = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.COPY.getCode();
        authValueList.add(authFileCopy);
        return hasAuth(authTypeList, authValueList, userId, fileUserId);
    }

    /**
     * 是否可操作文件拷贝
     */
    public static boolean canCopyFile(List<Integer> authTypeList) {
        // Presence-only check of the file copy key, without ownership.
        List<String> authValueList = new ArrayList<>();
        String authFileCopy = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.COPY.getCode();
        authValueList.add(authFileCopy);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可删除文件
     */
    public static boolean canDeleteFile(List<Integer> authTypeList, String userId, String fileUserId) {
        // Owner-aware check of the file delete key.
        List<String> authValueList = new ArrayList<>();
        String authFileDel = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.DELETE.getCode();
        authValueList.add(authFileDel);
        return hasAuth(authTypeList, authValueList, userId, fileUserId);
    }

    /**
     * 是否可删除文件
     */
    public static boolean canDeleteFile(List<Integer> authTypeList) {
        // Presence-only check of the file delete key, without ownership.
        List<String> authValueList = new ArrayList<>();
        String authFileDel = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.DELETE.getCode();
        authValueList.add(authFileDel);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可添加文件夹
     */
    public static boolean canAddFolder(List<Integer> authTypeList) {
        // Adding a folder is tied to the FOLDER_MANAGE module with the UPLOAD operate code.
        List<String> authValueList = new ArrayList<>();
        String authFolderUpload = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.UPLOAD.getCode();
        authValueList.add(authFolderUpload);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可文件夹重命名
     */
    public static boolean canRenameFolder(List<Integer> authTypeList) {
        // Presence of the folder rename key.
        List<String> authValueList = new ArrayList<>();
        String authFolderRename = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.RENAME.getCode();
        authValueList.add(authFolderRename);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可操作文件夹移动
     */
    public static boolean canMoveFolder(List<Integer> authTypeList) {
        // Presence of the folder move key.
        List<String> authValueList = new ArrayList<>();
        String authFolderMove = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.MOVE.getCode();
        authValueList.add(authFolderMove);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 是否可删除文件夹
     */
    public static boolean canDeleteFolder(List<Integer> authTypeList) {
        // Presence of the folder delete key.
        List<String> authValueList = new ArrayList<>();
        String authFolderDelete = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.DELETE.getCode();
        authValueList.add(authFolderDelete);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 有部分多选权限。文件夹的移动、复制、删除，文件的复制、移动、删除，都为多选
     */
    public static boolean canSelectMore(List<Integer> authTypeList) {
        // Seven keys, any one suffices. Besides the folder and file move, copy and delete keys the
        // list includes the file upload key, so upload permission alone also returns true.
        List<String> authValueList = new ArrayList<>();
        // 文件夹管理权限
        String authFolderMove = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.MOVE.getCode();
        String authFolderCopy = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.COPY.getCode();
        String authFolderDel = AuthModuleEnum.FOLDER_MANAGE.getCode() + "_"
                + DocOperateEnum.DELETE.getCode();
        // 文件管理权限
        String authFileMove = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.MOVE.getCode();
        String authFileCopy = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.COPY.getCode();
        String authFileDel = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.DELETE.getCode();
        String authFileUpload = AuthModuleEnum.FILE_MANAGE.getCode() + "_"
                + DocOperateEnum.UPLOAD.getCode();
        authValueList.add(authFolderMove);
        authValueList.add(authFolderCopy);
        authValueList.add(authFolderDel);
        authValueList.add(authFileMove);
        authValueList.add(authFileCopy);
        authValueList.add(authFileDel);
        authValueList.add(authFileUpload);
        return hasAuth(authTypeList, authValueList);
    }

    /**
     * 获取文件夹文件列表
     */
    public static void requestFolderFileList(Context context, LoginedUser loginedUser,
                                             String parentFolderId, int pageIndex, long searchTime,
                                             int fileDesc, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestFolderFileList---");
        String userId = loginedUser.getJytUserId();
        LogUtils.debug(TAG, "请求/netdisk/listFolderFile.htm");

        // List loading shows no progress dialog, since showProgress is fixed to false.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "文件列表获取成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results rs) {
                LogUtils.debug(TAG, "文件列表获取失败");
                if (callback != null) {
                    callback.onFailed(rs);
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                // The response is parsed by JsonEntityUtils.getFolderFile.
                return JsonEntityUtils.getFolderFile(data);
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                "/netdisk/listFolderFile.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", loginedUser.getCompanyId());
        paramMap.put("parentFolderId", parentFolderId);
        // Paging uses pageIndex as given with pageSize fixed at 10; searchTime is sent as
        // beforeTime and fileDesc is passed through unchanged.
        paramMap.put("pageIndex", pageIndex);
        paramMap.put("beforeTime", searchTime);
        paramMap.put("pageSize", 10);
        paramMap.put("fileDesc", fileDesc);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 文件重命名
     */
    public static void requestRenameFile(Context context, boolean showProgress,
                                         LoginedUser loginedUser, String spaceId,
                                         String fileId, String fileName,
                                         String folderId, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestRenameFile---");
        String userId =  loginedUser.getJytUserId();
        String companyId =  loginedUser.getCompanyId();
        String userName =  loginedUser.getNickName();

        // Same shape as requestRenameFolder, but identifies the file by fileId together with its
        // containing folderId.
        BaseHttpTask task = new BaseHttpTask(context, showProgress, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results rs) {
                LogUtils.debug(TAG, "文件重命名成功");
                if (callback != null) {
                    callback.onSuccess(rs);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, "文件重命名失败");
                if (callback != null) {
                    callback.onFailed(result);
                }
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl()
                + "/netdisk/modifyFile.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("spaceId", spaceId);
        paramMap.put("fileId", fileId);
        paramMap.put("fileName", fileName);
        paramMap.put("modifyUserName", userName);
        // As in requestRenameFolder, the nickname goes under modifyUserName.
        paramMap.put("folderId", folderId);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 文件夹文件移动
     */
    public static void requestMoveFolderFile(Context context, LoginedUser loginedUser,
                                             List<String> folderList, List<String> fileList,
                                             String fromFolderId, String targetFolderId,
                                             int folderLevel, CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestMoveFolderFileList---");
        String userId =  loginedUser.getJytUserId();
        String companyId =  loginedUser.getCompanyId();
        String userName =  loginedUser.getNickName();

        LogUtils.debug(TAG, "请求/netdisk/moveFolderFile.htm");
        // Moves folders and files from fromFolderId to targetFolderId in one request, building
        // both id lists in the same JSON form as requestDeleteFolderFile; no progress dialog is
        // shown.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(rs -> {
            LogUtils.debug(TAG, "移动文件/文件夹成功");
            if (callback != null) {
                callback.onSuccess(rs);
            }
        });
        task.setAsyncTaskFailCallback(rs -> {
            LogUtils.debug(TAG, "移动文件/文件夹失败");
            if (callback != null) {
                callback.onFailed(rs);
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                "/netdisk/moveFolderFile.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("fromFolderId", fromFolderId);
        paramMap.put("folderList", JsonEntityUtils.switchList2JsonArray(
                "folderId", folderList));
        paramMap.put("fileList", JsonEntityUtils.switchList2JsonArray("fileId", fileList));
        paramMap.put("targetFolderId", targetFolderId);
        paramMap.put("modifyUsername", userName);
        // folderLevel is sent exactly as given, without being derived from the target folder.
        paramMap.put("folderLevel", folderLevel);
        task.execute(param, new Params(paramMap));
    }

    /**
     * 文件拷贝
     */
    public static void requestCopyFile(Context context, LoginedUser loginedUser,
                                       String spaceId, String folderId,
                                       List<com.velvotro.landing.entity.File> fileList,
                                       CommonCallback callback) {
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }

        if (loginedUser == null) {
            if (callback != null) {
                callback.onFailed(new Results(false, "登录用户为空"));
            }
            return;
        }

        LogUtils.debug(TAG, "---requestCopyFile---");
        String userId =  loginedUser.getJytUserId();
        String companyId =  loginedUser.getCompanyId();
        String userName =  loginedUser.getNickName();

        LogUtils.debug(TAG, "请求/netdisk/addFile.htm");
        // Copying shows no progress dialog and uses the user's own companyId rather than a
        // parameter; spaceId is accepted but not sent.
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        task.setAsyncTaskSuccessCallback(rs -> {
            LogUtils.debug(TAG, "拷贝文件成功");
            if (callback != null) {
                callback.onSuccess(rs);
            }
        });
        task.setAsyncTaskFailCallback(rs -> {
            LogUtils.debug(TAG, "拷贝文件失败");
            if (callback != null) {
                callback.onFailed(rs);
            }
        });
        String url = loginedUser.getWebsiteConfig().getOpenApiUrl() +
                "/netdisk/addFile.htm";
        Params param = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("userId", userId);
        paramMap.put("companyId", companyId);
        paramMap.put("folderId", folderId);
        paramMap.put("modifyUsername", userName);
        // Copies by posting the file entities to addFile.htm, the endpoint uploadFile also uses.
        // fileList is serialized with fastjson's JSON.toJSONString and parsed back into a
        // JSONArray, so every property fastjson reads from File becomes a field of the request.
        paramMap.put("fileList", JSONArray.parseArray(JSON.toJSONString(fileList)));
        task.execute(param, new Params(paramMap));
    }

}
