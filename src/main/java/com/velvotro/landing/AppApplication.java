/*
 * On start, the application keeps a static handle to itself, opens the "landing" database, creates
 * its tables and seeds a website_config row on first run. It then starts the jyt tool's
 * JytApplication and installs a crash handler, the album helper, an activity lifecycle observer
 * and screen and version constants. initialize is the later step, run once the user has agreed to
 * the privacy policy: it starts UMConfigure and calls initMsgSdkEnv. initMsgSdkEnv builds the
 * message sdk's EnvParam from the region config of the logged-in user or of the stored region.
 * setNotificationConfig applies that user's saved notification, sound and vibration switches.
 */
package com.velvotro.landing;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.umeng.commonsdk.UMConfigure;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.helper.AlbumHelper;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.CrashHandler;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.DeviceUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.DBHelper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.EnvParam;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.LifecycleCallbacks;

/**
 * 应用入口：打开数据库、启动jyt消息sdk的基础部分、登记界面生命周期；
 * 用户同意隐私协议后由 {@link #initialize(Application)} 启动统计等sdk。
 */
public class AppApplication extends Application {

    private static final String TAG = AppApplication.class.getSimpleName();

    /**
     * Set in onCreate, so getContext returns null before that. initMsgSdkEnv reads preferences
     * through this field rather than through its context argument.
     */
    private static Application application;

    /**
     * 数据库表，版本见 R.string.database_version
     */
    private static final String[] TABLES = {
            "CREATE TABLE IF NOT EXISTS website_config (area_type TEXT, region_id TEXT, region_name TEXT, mp_url TEXT, open_url TEXT, open_api_url TEXT, weixin_server_url TEXT, weixin_url TEXT, voip_server_url TEXT)",
            "CREATE TABLE IF NOT EXISTS login_user (region_id TEXT, phone TEXT, login_mode INTEGER, login_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS addressbook (owner_id TEXT, book_id TEXT, book_name TEXT, book_type INTEGER, parent_id TEXT, address_type INTEGER, address_type_name TEXT, app_user_id TEXT, catalog_list TEXT, dept_code TEXT, display_order INTEGER, email TEXT, group_id TEXT, head_url TEXT, manage_dept INTEGER, open_state INTEGER, owner_list TEXT, person_num INTEGER, phone TEXT, pin_yin TEXT, show_state INTEGER, top INTEGER, unit_class INTEGER, unit_id TEXT, user_tag TEXT)",
            "CREATE TABLE IF NOT EXISTS auth_config (company_id TEXT, auth_type INTEGER, auth_type_name TEXT, config_list TEXT)",
            "CREATE TABLE IF NOT EXISTS company_space (user_id TEXT, company_id TEXT, space_id TEXT, space_name TEXT, auth_type_list TEXT, creation_time INTEGER, file_domain TEXT, have_sub_folder INTEGER, is_init INTEGER, manage_name TEXT, space_upload_token TEXT, space_upload_token_expire INTEGER, space_valid_token TEXT, space_valid_token_expire INTEGER)",
            "CREATE TABLE IF NOT EXISTS company_owner (company_id TEXT, user_id TEXT)",
            "CREATE TABLE IF NOT EXISTS content_channel (owner_id TEXT, channel_id TEXT, channel_code TEXT, channel_name TEXT, channel_icon TEXT, channel_type INTEGER, display_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS content_channel_tag (owner_id TEXT, channel_id TEXT, tag_code TEXT)",
            "CREATE TABLE IF NOT EXISTS content_tag (owner_id TEXT, tag_code TEXT, tag_value TEXT, tag_logo TEXT, display_order INTEGER)",
            "CREATE TABLE IF NOT EXISTS etoh_user (jyt_user_id TEXT, name TEXT, pin_yin TEXT, head_icon TEXT, update_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS msg_session (owner_id TEXT, session_id TEXT, session_type INTEGER, title TEXT, icon TEXT, content TEXT, msg_type INTEGER, modify_time INTEGER, top_time INTEGER, unread_num INTEGER, unread_state INTEGER)",
            "CREATE TABLE IF NOT EXISTS near_download_file (user_id TEXT, file_id TEXT, file_name TEXT, file_path TEXT, file_size INTEGER, file_size_text TEXT, file_suffix TEXT, file_type INTEGER, file_url TEXT, from_name TEXT, from_type INTEGER, download_time INTEGER)",
            "CREATE TABLE IF NOT EXISTS clazz_member (user_id TEXT, app_user_id TEXT, class_id TEXT, class_name TEXT, class_teacher_id TEXT, head_icon TEXT, name TEXT, pin_yin TEXT, stu_name TEXT, stu_pin_yin TEXT, student_id TEXT, tag TEXT, type INTEGER, unit_id TEXT, user_type INTEGER)"
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getContext works in every step below.
        application = this;

        // Set before the database is opened, so BasicDao2.DEBUG already holds its value when the
        // first queries run.
        BasicDao2.DEBUG = ApplicationConfigHelper.isAllowD();

        // The tables and the seed row must exist before anything reads website_config, which
        // initMsgSdkEnv does.
        initDatabase();

        // jyt消息sdk：msg数据库、相册、通知渠道、常量
        JytApplication.getInstance(this).onCreate();

        new CrashHandler(this).init();
        AlbumHelper.getHelper().init(this);
        // Every override is empty, so whatever this registration does comes from the
        // LifecycleCallbacks base class.
        registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            protected void activityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            protected void activitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            protected void activityStarted(Activity activity) {
            }

            @Override
            protected void activityResumed(Activity activity) {
            }

            @Override
            protected void activityPaused(Activity activity) {
            }

            @Override
            protected void activityStopped(Activity activity) {
            }

            @Override
            protected void activityDestroyed(Activity activity) {
            }
        });
        // This runs after JytApplication.onCreate and copies the sdk's netType as it stands at
        // this point.
        initAppConstants();
    }

    /**
     * Returns null before onCreate has run.
     */
    public static Context getContext() {
        return application;
    }

    /**
     * 用户同意隐私协议后启动的sdk
     */
    public static void initialize(Application app) {
        LogUtils.debug(TAG, "initialize");
        UMConfigure.init(app, UMConfigure.DEVICE_TYPE_PHONE, null);
        // 消息sdk的环境：当前地区（已登录时为用户所在地区）
        initMsgSdkEnv(app, ApplicationConfigHelper.getLastLoginedUserInfo());
    }

    /**
     * 配置jyt消息sdk的环境：使用当前地区（已登录时为用户所在地区）的开放平台地址
     */
    public static void initMsgSdkEnv(Context context, LoginedUser loginedUser) {
        WebsiteConfig websiteConfig = null;
        // Only a user who is still logged in supplies the region. A stored but logged-out user
        // falls through to the selected region.
        if (loginedUser != null && loginedUser.isLogin()) {
            websiteConfig = loginedUser.getWebsiteConfig();
        }
        if (websiteConfig == null) {
            // Falls back to the region saved under landing.selectedRegion, or to the package's
            // default region, looked up for this package's area type.
            String region = (String) PreferenceModel.instance(application).getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);
            websiteConfig = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(AreaPackageConfig.getAreaType(), region);
        }
        if (websiteConfig == null) {
            // With no config from either source, the message sdk is left unconfigured and nothing
            // else happens.
            LogUtils.error(TAG, "地区配置为空，不初始化消息sdk");
            return;
        }

        EnvParam envParam = new EnvParam();
        envParam.setEnv(JytEnvConfigs.CUSTOM_ENV);
        // The sdk's open API address is the region config's open_api_url. On a first run, that is
        // the backend url seeded by initDatabase.
        envParam.setOpenApi(websiteConfig.getOpenApiUrl());
        // Sdk logging follows the isDebugOpen preference and is off when it was never set.
        envParam.setShowLog(PreferenceModel.instance(application).getBoolean("isDebugOpen", false));
        envParam.setMapType(AreaPackageConfig.getMapCode());
        envParam.setNotificationIcon(AreaPackageConfig.getLogo(context));
        envParam.setAppVer(AppConstants.appVersion);
        envParam.setAppName(AreaPackageConfig.getAppShortName());
        envParam.setAppRegionName(websiteConfig.getRegionName());
        envParam.setAppPkgName(context.getPackageName());
        envParam.setPushVersion(AreaPackageConfig.getAppGetuiPversion());
        envParam.setWebViewUserAgent(AreaPackageConfig.webViewUserAgent());
        envParam.setEnableVoip(AreaPackageConfig.enableVoip());
        envParam.setEnableMeet(AreaPackageConfig.enableMeet());
        envParam.setConferenceDomain(AreaPackageConfig.getConferenceDomain());
        envParam.setNeedStrongReminder(AreaPackageConfig.needStrongReminder());
        // The token is set only for a logged-in user, so otherwise the sdk starts without one.
        if (loginedUser != null && loginedUser.isLogin()) {
            envParam.setLoginToken(loginedUser.getToken());
        }
        JytEnvConfigs.getInstance().setConfigs(envParam, null);
    }

    /**
     * 登录后按用户保存的设置打开/关闭消息通知、声音和振动
     */
    public static void setNotificationConfig(Context context, LoginedUser loginedUser) {
        // Without a user or a jyt user id, this returns early and the sdk's current switches stay
        // as they were.
        if (loginedUser == null || Validators.isEmpty(loginedUser.getJytUserId())) {
            return;
        }
        // Settings are stored per jyt user id, and each switch defaults to on when the user never
        // saved it.
        NoticeDB noticeDB = new NoticeDB(context, loginedUser.getJytUserId());
        JytEnvConfigs.getInstance().setNotificationEnable(noticeDB.getBooleanValue("notification.enable", true));
        JytEnvConfigs.getInstance().setSoundEnable(noticeDB.getBooleanValue("notification.sound", true));
        JytEnvConfigs.getInstance().setShakeEnable(noticeDB.getBooleanValue("notification.shake", true));
    }

    /**
     * 打开数据库并建表；首次运行时写入本区域的地区配置（后台地址见 R.string.backend_url，
     * 可用系统属性 landing.backend.url 覆盖）
     */
    private void initDatabase() {
        // The version string must parse as an integer, or Integer.valueOf throws
        // NumberFormatException and onCreate fails.
        DBHelper.init(Integer.valueOf(getString(R.string.database_version)), "landing", this);
        SQLiteDatabase db = DBHelper.getInstance().getWritableDatabase();
        // Every statement is CREATE TABLE IF NOT EXISTS, so running them on each start keeps
        // existing tables and rows. A column added to a statement here does not reach a table that
        // already exists.
        for (String sql : TABLES) {
            db.execSQL(sql);
        }

        String areaType = AreaPackageConfig.getAreaType();
        // A row is inserted only when the table holds none for this area type.
        if (!DBManager.getWebsiteConfigDaoAdapter().getAllWebsiteConfigs(areaType).isEmpty()) {
            return;
        }
        // System.getProperty reads a Java system property of this process, not an Android system
        // property. Without it, the resource value is used.
        String url = System.getProperty("landing.backend.url", getString(R.string.backend_url));
        ContentValues values = new ContentValues();
        values.put("area_type", areaType);
        values.put("region_id", AreaPackageConfig.getDefaultRegion());
        values.put("region_name", getString(R.string.backend_region_name));
        // Every URL column of the seed row gets the same address.
        values.put("mp_url", url);
        values.put("open_url", url);
        values.put("open_api_url", url);
        values.put("weixin_server_url", url);
        values.put("weixin_url", url);
        values.put("voip_server_url", url);
        db.insert("website_config", null, values);
    }

    private void initAppConstants() {
        // The version is kept both in AppConstants and in preferences under app.version.
        AppConstants.appVersion = DeviceUtils.getAppVersion(this);
        PreferenceModel.instance(this).putString("app.version", AppConstants.appVersion);
        AppConstants.netType = com.selmelia.jyt.tool.common.AppConstants.netType;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConstants.screenWidth = dm.widthPixels;
        AppConstants.screenHeight = dm.heightPixels;
        AppConstants.scaledDensity = dm.scaledDensity;
        // The status bar height is looked up by name among the framework resources. When the id is
        // 0, StatusBarHeight keeps its previous value.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            AppConstants.StatusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }
}
