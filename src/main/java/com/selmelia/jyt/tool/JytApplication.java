/*
 * Holds the process-wide Application and runs one-time startup setup for the app. getInstance
 * creates a single instance; its constructor stores the Application in a static field and caches
 * its context, which the rest of the setup reads. onCreate must be called after construction: it
 * loads the audio converter library, then preInit runs env configs, locale, database and device
 * key, album helper, notification channels and cached screen and network values, in that order.
 * getContext returns null until an instance has been constructed.
 */
package com.selmelia.jyt.tool;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.db.MsgDbHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.helper.AlbumHelper;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.NetWorkUtils;
import com.selmelia.jyt.tool.utils.StatusBarUtil;

import java.util.Locale;

public class JytApplication {

    private static final String                    TAG           = JytApplication.class.getSimpleName();

    private static Application sApplication;
    private static JytApplication instance;

    /**
     * Later calls return the first instance and ignore their argument.
     */
    public static JytApplication getInstance(Application application) {
        if (instance == null) {
            instance = new JytApplication(application);
        }
        return instance;
    }


    /**
     * Stores the Application statically before reading the context, because getContext depends on
     * sApplication being set.
     */
    public JytApplication(Application application) {
        sApplication = application;
        context = getContext();
    }

    /**
     * Instance field initializers run before the constructor body, so this null is assigned first
     * and the value set in the constructor is kept.
     */
    private Context                                context       = null;

    public static Context getContext() {
        // Before any instance exists there is no Application to ask, so callers get null.
        boolean initFinished = (sApplication != null);
        return initFinished ? sApplication.getApplicationContext() : null;
    }


    public void onCreate() {
        LogUtils.debug(TAG, "onCreate");
        // Only reachable if the instance was constructed with a null Application; every later init
        // step needs it.
        if (sApplication == null) {
            LogUtils.error(TAG, "application is null");
            return;
        }
        // 加载音频转换库
        AndroidAudioConverter.load(context, new ILoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception error) {
            }
        });

        // Runs regardless of whether the converter load reports success or failure.
        preInit();
    }

    private void preInit() {
        if (sApplication == null) {
            LogUtils.error(TAG, "application为空，不进行preInit");
            return;
        }
        LogUtils.error(TAG, "preInit");
        JytEnvConfigs.init(sApplication);

        initResource();

        // 初始化图片相关
        initImage();

        // 初始化通知
        initNotification();

        // 初始化相关常量
        initAppConstants();
    }

    /**
     * Checks the static field set by the constructor, not the argument passed here; when it is
     * set, the method only logs.
     */
    public static void initialize(Application application) {
        if (sApplication == null) {
            LogUtils.error(TAG, "application为空，不进行initialize");
            return;
        }
        LogUtils.error(TAG, "initialize");
    }

    private void initResource() {
        MsgBasicDao.DEBUG = true;
        // This JDK property makes object sorts use the legacy merge sort, which does not throw
        // when a comparator breaks its contract.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Resources resources = sApplication.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = Locale.TRADITIONAL_CHINESE;
        config.locale = Locale.SIMPLIFIED_CHINESE;
        // Applies the locale to the app's resources, which then resolve as simplified Chinese, the
        // value assigned last.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        // 初始化数据库
        MsgDbHelper.init(21, "msg", sApplication);
        LogUtils.debug(TAG, "数据库初始化完成");
        PreferenceModel preferenceModel = PreferenceModel.instance(context);
        // An empty default means no key is stored yet; a key is generated only then and persisted,
        // so later starts reuse the same id.
        String unique_key = preferenceModel.getString("unique_key", "");
        if (Validators.isEmpty(unique_key)) {
            String key = UUIDUtils.createId();
            preferenceModel.putString("unique_key", key);
        }


    }

    private void initImage() {
        // On Android N and later, a VmPolicy built from a fresh builder replaces the current one
        // before the album helper starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        AlbumHelper.getHelper().init(sApplication);
    }

    private void initNotification() {
        // Channels exist only from Android O. Two old channel ids are deleted, then each current
        // channel is created only if it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) sApplication.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.deleteNotificationChannel("msgNotice");
            manager.deleteNotificationChannel("serviceChannelId");
            if (manager.getNotificationChannel("newMsgNotice") == null) {
                LogUtils.debug(TAG, "通知通道没有创建");
                // New-message channel: high importance with sound and vibration.
                createNotificationChannel("newMsgNotice", "新消息通知", NotificationManager.IMPORTANCE_HIGH, true, true);
            } else {
                LogUtils.debug(TAG, "通知通道已经创建");
            }
            if (manager.getNotificationChannel("msgClientServiceId") == null) {
                LogUtils.debug(TAG, "service通道没有创建");
                // Service channel: low importance, silent and without vibration.
                createNotificationChannel("msgClientServiceId", "msgClientService", NotificationManager.IMPORTANCE_LOW, false, false);
            } else {
                LogUtils.debug(TAG, "service通道已经创建");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance, boolean sound, boolean vibration) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableVibration(vibration);
        // Clearing the sound makes the channel silent; otherwise the system default sound is kept.
        if (!sound) {
            channel.setSound(null, null);
        }
        NotificationManager manager = (NotificationManager) sApplication.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        LogUtils.debug(TAG, "创建了channelId：" + channelId + "channelName：" + channelName + "的通知通道");
    }

    /**
     * Values are read once at startup into static AppConstants fields and are not refreshed here
     * when the network or screen changes.
     */
    private void initAppConstants() {
        AppConstants.netType = NetWorkUtils.getNetType(context);
        DisplayMetrics dm = sApplication.getResources().getDisplayMetrics();
        AppConstants.screenWidth = dm.widthPixels;
        AppConstants.screenHeight = dm.heightPixels;
        AppConstants.scaledDensity = dm.scaledDensity;
        AppConstants.statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
    }


}
