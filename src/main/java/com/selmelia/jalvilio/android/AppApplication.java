/*
 * Handles start-up for each app process. attachBaseContext records the instance. Below Android 5.0
 * it then installs MultiDex, first launching LoadResActivity and polling until the stored SHA1
 * digest of the second dex matches the APK's, or ten seconds pass; installFinish stores that
 * digest. onCreate then sets locale, database, a unique id, a crash handler, third-party
 * libraries, push registration by ROM type, a notification channel, shared values in AppConstants,
 * and skin files. Both callbacks return early in a process whose name contains ":mini", so that
 * process skips all of this.
 */
package com.selmelia.jalvilio.android;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.meizu.cloud.pushsdk.PushManager;
import com.ixnevel.corelib.core.BugReport;
import com.ixnevel.corelib.core.download.XSFileDownloadUrlConnection;
import com.galnerex.mrouter.core.BuildConfigs;
import com.tencent.smtt.sdk.QbSdk;
import com.vivo.push.PushClient;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.DBHelper;
import com.selmelia.andframe.bigapple.utils.StringUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.activity.LoadResActivity;
import com.selmelia.jalvilio.android.getui.GetuiPushService;
import com.selmelia.jalvilio.android.getui.IntentService;
import com.selmelia.jalvilio.android.helper.AlbumHelper;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.util.AnBitmapUtilsFace;
import com.selmelia.jalvilio.android.util.AppstoreConfigManager;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapDisplayConfigManager;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.bitmaploader.LocalImageLoaderFace;
import com.selmelia.jalvilio.android.util.getuipush.GetuiPushUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import solid.ren.skinlibrary.loader.SkinManager;
import solid.ren.skinlibrary.utils.SkinFileUtils;

public class AppApplication extends Application
{

    /**
     * Static reference returned by getApplication(); it is null until attachBaseContext runs in
     * this process.
     */
    private static Application application;

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Set before anything else, so getApplication() and initGalneRex can use it.
        application = this;
        LogUtils.debug("loadDex", "App attachBaseContext ");
        // A ":mini" process stops here, before the MultiDex wait and install below.
        if (quickStart())
        {
            return;
        }
        // 5.0以下的设备需要手动安装MultiDex
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            // Waiting is needed only while the stored digest differs from the APK's; otherwise
            // MultiDex installs at once.
            if (needWait(base))
            {
                waitForDexopt(base);
            }
            MultiDex.install(this);

        }
    }

    public boolean quickStart()
    {
        // getCurProcessName returns an empty string when lookup fails, which counts as not
        // ":mini", so full start-up runs.
        if (getCurProcessName(this).contains(":mini"))
        {
            LogUtils.debug("loadDex", ":mini start!");
            return true;
        }
        return false;
    }

    /**
     * 5.0以下的设备，判断第二个dex是否还需要等待安装完成
     *
     * @param context
     * @return 已保存的dex2摘要与当前不一致时返回true
     */
    private boolean needWait(Context context)
    {
        // The stored digest lives in a preferences file named after versionName, so a new app
        // version starts with none and waits again. MODE_MULTI_PROCESS makes this read pick up a
        // value written by another process.
        String flag = get2thDexSHA1(context);
        LogUtils.debug("loadDex", "dex2-sha1 " + flag);
        boolean isInstalled =
                StringUtils.equals(flag, context.getSharedPreferences(getPackageInfo(context).versionName, MODE_MULTI_PROCESS).getString(KEY_DEX2_SHA1, ""));
        return !isInstalled;
    }

    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";
    public static final String TAG = AppApplication.class.getSimpleName();

    private String get2thDexSHA1(Context context)
    {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        JarFile jar = null;
        try
        {
            // The APK at sourceDir is opened as a jar. The manifest section for the classes2.dex
            // entry carries its SHA1-Digest. A missing manifest or entry throws inside the try,
            // and the method returns null.
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes a = map.get("classes2.dex");
            return a.getValue("SHA1-Digest");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The jar is closed in finally, so the file handle is released whether or not the
            // digest was read.
            if (jar != null)
            {
                try
                {
                    jar.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 保存当前dex版本
     */
    public void installFinish(Context context)
    {
        // commit() writes synchronously, so the digest is on disk before a process polling
        // needWait reads it.
        context.getSharedPreferences(getPackageInfo(context).versionName, MODE_MULTI_PROCESS).edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).commit();
    }

    public static String getCurProcessName(Context context)
    {
        try
        {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Finds this process by its pid among running processes. It returns "" when there is
            // no match, the name is null, or any exception occurs.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
            {
                if (appProcess.pid == pid)
                {
                    return appProcess.processName != null ? appProcess.processName : "";
                }

            }
        }
        catch (Exception e)
        {
        }
        return "";
    }

    public void waitForDexopt(Context base)
    {
        Intent intent = new Intent();
        // Starts LoadResActivity in a new task, which a non-Activity context requires, while this
        // thread blocks in the loop below.
        intent.setComponent(new ComponentName(getPackageName(), LoadResActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        base.startActivity(intent);
        long startWait = System.currentTimeMillis();
        long waitTime = 10 * 1000;
        // Polls every 200 ms until the digests match or 10,000 ms pass, which is about 50 sleeps.
        // An interrupt is only logged, and polling goes on.
        while (needWait(base))
        {
            try
            {
                long nowWait = System.currentTimeMillis() - startWait;
                LogUtils.debug("loadDex", "wait ms :" + nowWait);
                // 最多等待10秒
                if (nowWait >= waitTime)
                {
                    return;
                }
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static PackageInfo getPackageInfo(Context context)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            return pm.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            LogUtils.error("", e.getLocalizedMessage());
            // On lookup failure, returns a fresh PackageInfo whose fields, including versionName,
            // are unset.
            return new PackageInfo();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        if (quickStart())
        {
            return;
        }
        // Runs before the isDevMode() checks in initGalneRex and initPush.
        initDevMode();
        BasicDao2.DEBUG = ApplicationConfigHelper.isAllowD();
        // Makes java.net prefer IPv4 addresses for lookups done after this point.
        System.setProperty("java.net.preferIPv6Addresses", "false");

        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = Locale.TRADITIONAL_CHINESE;
        //		 设定为中文(简体)   
        configuration.locale = Locale.SIMPLIFIED_CHINESE;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // The database version is parsed from a string resource; a non-numeric value throws
        // NumberFormatException here.
        DBHelper.init(Integer.valueOf(getString(R.string.database_version)), "jalvilio", this);
        LogUtils.debug("debug.out", "AppApplication init");

        // 没有唯一标识时生成一个
        if (Validators.isEmpty(AppstoreConfigManager.getString("00000000000000000000000000000000", "unique_key")))
        {
            AppstoreConfigManager.setString("00000000000000000000000000000000", "unique_key", UUIDUtils.createId());
        }

        // The previous handler is captured before the new one is installed, so the fallback below
        // never points back at this handler.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
        {

            public void uncaughtException(Thread thread, Throwable ex)
            {
                // handleException returns false only for a null throwable, and then a previous
                // handler takes over if one exists. In every other case the thread sleeps 2 s so
                // the toast can show, writes a "DEAD" error log, and kills the process.
                if (!handleException(ex) && defaultUncaughtExceptionHandler != null)
                {
                    defaultUncaughtExceptionHandler.uncaughtException(thread, ex);
                }
                else
                {
                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e)
                    {
                        LogUtils.error("error.out", e);
                    }

                    FileUtils.saveErrorLog("DEAD", ex, AppApplication.this);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }

            /**
             * 自定义异常处理:提示用户并记录错误
             *
             * @param ex
             * @return true:如果处理了该异常信息;否则返回false
             */
            private boolean handleException(Throwable ex)
            {
                if (ex == null)
                {
                    return false;
                }

                final String tip;
                if (ex instanceof OutOfMemoryError)
                {
                    tip = "很抱歉，程序内存溢出崩溃，即将退出。";
                }
                else
                {
                    tip = "很抱歉，程序出现异常，即将退出。";
                }
                // A Toast needs a Looper, so a new thread prepares and runs one to show the
                // message while the crashing thread sleeps.
                Thread tipThread = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            Looper.prepare();
                            Toast.makeText(AppApplication.this.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                };
                tipThread.setName("AppApplication");
                tipThread.start();

                LogUtils.error("error.out", "检测到严重错误，程序即将退出", ex);
                return true;
            }
        };
        initGalneRex();

        initTencentX5WebView();
        // The handler is installed only after initGalneRex and the X5 init, so a crash in those
        // still goes to the previous handler.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        AlbumHelper.getHelper().init(this);
        AnBitmapUtilsFace.init(this);
        LocalImageLoaderFace.init(this);
        BitmapDisplayConfigManager.init(this);

        // On Android 7.0 and later, the current VM policy is replaced with one built before any
        // detection was added to the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
        {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        initPush();
        initNotification();
        initAppConstants();
        initSkinLoader();
    }

    private boolean shouldInit()
    {
        // True only when this pid's process name equals the package name, that is, the main
        // process; Xiaomi registration uses it to run only there.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos)
        {
            if (info.pid == myPid && mainProcessName.equals(info.processName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 8.0以上需要初始化推送通道
     */
    private void initNotification()
    {
        //android 8.0以上送通知需要添加渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = "msgNotice";
            String channelName = "消息通知";
            // The channel is created only when absent, so later starts leave the existing channel
            // and its user settings alone.
            NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
            //如果channel不存在的话，就说明没有创建默认的推送通道
            if (channel == null)
            {
                LogUtils.debug(TAG, "通知通道没有创建");
                //重要度为高的时候，出现屏幕横幅通知形式
                createNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            }
            else
            {
                LogUtils.debug(TAG, "通知通道已经创建");
            }
        }
    }

    /**
     * 创建具有重要度的通道渠道
     *
     * @param channelId   渠道Id
     * @param channelName 渠道名称
     * @param importance  渠道重要度
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance)
    {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

        LogUtils.debug(TAG, "创建了channelId：" + channelId + "channelName：" + channelName + "的通知通道");
    }

    private void initPush()
    {
        LogUtils.debug(TAG, "当前系统：" + AppConstants.getRomType().getName());
        // The branch is picked by the type string plus a support check. Huawei and OPPO need no
        // setup here, and any other or unsupported type falls through to the Getui SDK. The type
        // is saved afterwards whatever branch ran.
        String pushType = GetuiPushUtil.getCurPushType(this);
        LogUtils.debug(TAG, "当前推送类型：" + pushType);
        if ("xiaomi".equals(pushType) && GetuiPushUtil.isSupportXiaomi())
        {
            if (shouldInit())
            {
                MiPushClient.registerPush(this, getResources().getString(R.string.xiaoMiAppId), getResources().getString(R.string.xiaoMiAppKey));
            }
            if (ApplicationConfigHelper.isDevMode())
            {
                // Xiaomi SDK logging is routed to logcat under "mipush.debug" only in dev mode.
                Logger.setLogger(this, new LoggerInterface()
                {
                    @Override
                    public void setTag(String tag)
                    {
                        // ignore
                    }

                    @Override
                    public void log(String content, Throwable t)
                    {
                        Log.d("mipush.debug", content, t);
                    }

                    @Override
                    public void log(String content)
                    {
                        Log.d("mipush.debug", content);
                    }
                });
            }
        }
        else if ("huawei".equals(pushType) && GetuiPushUtil.isSupportHuawei())
        {
            // 此处无需初始化
        }
        else if ("meizu".equals(pushType) && GetuiPushUtil.isSupportMeizu())
        {
            PushManager.register(this, getResources().getString(R.string.meiZuAppId), getResources().getString(R.string.meiZuAppKey));
        }
        else if ("oppo".equals(pushType) && GetuiPushUtil.isSupportOppo(this))
        {
            // 此处无需初始化
        }
        else if ("vivo".equals(pushType) && GetuiPushUtil.isSupportVivo(this))
        {
            PushClient.getInstance(getApplicationContext()).initialize();
        }
        else
        {
            com.igexin.sdk.PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
            com.igexin.sdk.PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IntentService.class);
        }
        GetuiPushUtil.setLastPushType(pushType);
    }

    private void initAppConstants()
    {
        // Fills the shared static fields of AppConstants; appVersion is also saved as the system
        // property "app.version".
        AppConstants.appVersion = getResources().getString(R.string.appVerName);
        PreferenceModel.instance(this.getApplication()).saveSystemProperties("app.version", AppConstants.appVersion, Types.STRING);
        AppConstants.netType = NetWorkUtils.getNetType(getApplicationContext());
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        AppConstants.screenWidth = dm.widthPixels;
        AppConstants.screenHeight = dm.heightPixels;
        AppConstants.scaledDensity = dm.scaledDensity;
    }

    private void initDevMode()
    {
        // Dev mode follows the stored isDebugOpen flag and is false when none is stored.
        ApplicationConfigHelper.setProperties(PreferenceModel.instance(this.getApplication()).getBoolean("isDebugOpen", false));
    }

    private void initGalneRex()
    {
        Fresco.initialize(this);
        BuildConfigs.init(application);
        BugReport.init(application);
        // Download connections use 15 s connect and read timeouts and bypass any proxy.
        FileDownloader.init(getApplicationContext(),
                (new DownloadMgrInitialParams.InitCustomMaker()).connectionCreator(
                        new XSFileDownloadUrlConnection.Creator(
                                new XSFileDownloadUrlConnection.Configuration()
                                        .connectTimeout(15000)
                                        .readTimeout(15000)
                                        .proxy(Proxy.NO_PROXY)
                        )
                )
        );
        // ARouter logging and debug are switched on before ARouter.init, and only in dev mode.
        if (ApplicationConfigHelper.isDevMode())
        {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }

    private void initTencentX5WebView()
    {
        // The callbacks only log the outcome of X5 kernel and view initialisation; start-up does
        // not wait on them.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback()
        {
            @Override
            public void onCoreInitFinished()
            {
                LogUtils.debug(TAG, "X5内核初始化完成");
            }

            @Override
            public void onViewInitFinished(boolean isSuccess)
            {
                LogUtils.debug(TAG, "X5内核初始化是否成功：" + isSuccess);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate()
    {
        LogUtils.warn("warn.out", "注意" + AreaPackageConfig.getAppShortName() + "被结束！！！");
        super.onTerminate();
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        LogUtils.warn("warn.out", "注意低内存状态！！！");
    }

    public static Application getApplication()
    {
        return application;
    }

    private void initSkinLoader()
    {
        setUpSkinFile();
        // Skin files are copied first, so the manager finds them when it initialises and loads the
        // skin.
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().loadSkin();
    }

    private void setUpSkinFile()
    {
        try
        {
            // On every start, each asset under "skin" replaces its copy in the skin directory: the
            // old file is deleted, then copied afresh. An IOException logs and abandons the rest.
            String[] fileNames = getAssets().list("skin");
            for (String fileName : fileNames)
            {
                File file = new File(SkinFileUtils.getSkinDir(this), fileName);
                file.delete();
                SkinFileUtils.copySkinAssetsToDir(this, fileName, SkinFileUtils.getSkinDir(this));
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
