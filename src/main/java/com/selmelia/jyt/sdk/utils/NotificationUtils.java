/*
 * Builds, shows, looks up and cancels the app's status-bar notifications, and plays the vibration
 * and sound that go with them. A push payload comes in through createPushNotification. That method
 * parses the JSON, builds a deep-link intent, triggers doVibration and playVoice, then posts one
 * notification through showNotification and createNotification. Posting, lookup and cancel calls
 * share one NotificationManager fetched at class load and one fixed notification id, so each new
 * post replaces the previous one. Vibration and sound keep static timestamps that limit each to
 * once per two minutes, and separate helpers check whether notifications are allowed and open the
 * matching system settings screen.
 */
package com.selmelia.jyt.sdk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * 通知栏工具类
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    /**
     * Filled once by the static block and shared by posting, lookup, cancel and channel queries;
     * only showNotification checks it for null.
     */
    private static NotificationManager notificationMgr = null;
    /**
     * 120000 ms is 2 × 60 × 1000, the throttle window used for both sound and vibration.
     */
    private static final long TWO_MINUTES = 120000L;
    /**
     * Starts at 0, so the first playVoice call after process start passes the window. It is
     * updated before the sound setting is checked, so a call muted by configuration still restarts
     * the two-minute window.
     */
    private static long lastPlayTime = 0L;
    /**
     * Updated only when a vibration actually runs, so a call refused because shaking is disabled
     * does not delay the next one.
     */
    private static long lastVibrateTime = 0L;

    static {
        // Runs at class load, so the application context must already exist before any method of
        // this class is first used.
        notificationMgr = (NotificationManager) JytApplication
                .getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * <p>
     * 通知栏渠道，是否可用
     *
     * @param context
     * @param channelId
     * @return
     */
    public static boolean isNotificationEnabled(Context context, String channelId) {
        if (context == null) {
            return false;
        }

        // Stays false if the reflective lookup below throws, so an error reads as disabled.
        boolean isEnabled = false;

        // Android 4.4 以后，可以直接使用NotificationManagerCompat.from(context).areNotificationsEnabled()
        // 来判断通知是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            NotificationManagerCompat notificationMangerCompat = NotificationManagerCompat.from(context);
            isEnabled = notificationMangerCompat.areNotificationsEnabled();
            // Android 8以上判断特定的channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Validators.isEmpty(channelId)) {
                NotificationChannel notificationChannel = notificationMgr.getNotificationChannel(channelId);
                if (notificationChannel == null) {
                    // An unknown channel falls back to the app-wide result instead of counting as
                    // disabled.
                    return isEnabled;
                }
                // Both conditions must hold: app notifications on but the channel set to
                // IMPORTANCE_NONE gives false.
                isEnabled = isEnabled && (notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE);
            }

        } else {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Method appOpMethod;
            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                // Before KitKat there is no public check, so checkOpNoThrow(op, uid, package) and
                // the OP_POST_NOTIFICATION constant are reached by reflection.
                appOpMethod = appOpsClass.getMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationField = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                Integer opPostNotificationInteger = (Integer) opPostNotificationField.get(Integer.class);
                int value = (Integer) appOpMethod.invoke(appOps, opPostNotificationInteger, uid, pkg);
                // Any mode other than MODE_ALLOWED counts as disabled.
                isEnabled = value == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isEnabled;
    }

    /**
     * <p>
     * 打开通知设置
     *
     * @param context
     * @param forAppSettings 是否跳转到app的设置，如果为true则跳转到app的通知设置，如果为false则跳转到特定通知设置
     */
    public static void goToSetting(Context context, boolean forAppSettings) {
        if (context == null) {
            return;
        }
        Intent localIntent = new Intent();
        // The oldest devices get only the general settings screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            localIntent.setAction(Settings.ACTION_SETTINGS);
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (forAppSettings) {
                        localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    } else {
                        // The channel screen needs both the package and a channel id. The id is
                        // fixed to "newMsgNotice", the same channel createNotification posts to.
                        localIntent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    }
                    localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

                    // 只针对特定渠道
                    if (!forAppSettings) {
                        localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, "newMsgNotice");
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // Between Lollipop and O, this screen reads these plain-string extras instead
                    // of the EXTRA_ constants.
                    localIntent.putExtra("app_package", context.getPackageName());
                    localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                } else {
                    // KitKat goes to the app details page, addressed by a package: URI.
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    localIntent.setData(uri);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the intent falls back to the app details page.
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                localIntent.setData(uri);
            }
        }
        // Required because the context may not be an Activity, for example the application
        // context.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    /**
     * 创建通知栏推送
     *
     * @param context
     */
    public static void createPushNotification(Context context, String message) {

        if (context == null) {
            return;
        }

        // A finishing Activity is skipped, so no sound, vibration or post is produced for a
        // closing screen.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        LogUtils.debug(TAG, "推送返回的message内容：" + message);

        if (Validators.isEmpty(message)) {
            LogUtils.debug(TAG, "推送返回的message内容为空");
            return;
        }

        // Expects an object with title, content and an optional nested pushNoticeParamJson object;
        // missing title or content are read through getNotNullString.
        JSONObject defObject = JSON.parseObject(message);
        String title = JsonEntityUtils.getNotNullString(defObject, "title");
        String content = JsonEntityUtils.getNotNullString(defObject, "content");
        JSONObject pushNoticeParamJson = defObject.getJSONObject("pushNoticeParamJson");

        Intent intent = new Intent();
        // The nested object is serialized and percent-encoded into one query parameter. For
        // example, {"a":1} becomes %7B%22a%22%3A1%7D, and a missing object becomes the encoded
        // form of "{}".
        intent.setData(Uri.parse("xizang_push://com.selmelia.jalvilio.xizang/notification?pushNoticeParamJson="
                + Uri.encode(pushNoticeParamJson == null ? "{}" : pushNoticeParamJson.toJSONString())));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Vibration and sound run before posting, each under its own throttle. Passing isFirst as
        // false makes the sound obey the two-minute window too.
        doVibration(context);

        playVoice(context, "newMsgNotice", false);

        showNotification(context, intent, title, content);
    }

    /**
     * <p>
     * 创建通知
     *
     * @param context 上下文
     * @param intent  意图
     * @param title   标题
     * @param content 内容
     * @return
     */
    public static Notification createNotification(Context context, Intent intent, String title, String content) {
        if (context == null) {
            return null;
        }

        // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // rewrite an earlier notification's intent. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                UUID.randomUUID().hashCode(), intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // A null or empty title becomes "", so the builder never gets null.
        if (Validators.isEmpty(title)) {
            title = "";
        }

        // 去掉富文本类型中附件的标签
        content = StringUtil.filterImgTag(content);

        int iconRid = JytEnvConfigs.getInstance().getNotificationIcon();
        // 0 means no icon is configured. Because a notification without a small icon is not shown,
        // null is returned and callers must skip posting.
        if (iconRid == 0) {
            LogUtils.debug(TAG, "smallIcon未设置，通知栏的小图标必须要设置");
            return null;
        }

        NotificationCompat.Builder builder;
        // From O onward a channel id is required; "newMsgNotice" matches the id used by
        // goToSetting and by createPushNotification's playVoice call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "newMsgNotice");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // The same resource serves as both the small and the large icon. Lights blink with 1000 ms
        // on and 300 ms off, and the post time is taken at build time.
        builder.setContentIntent(contentIntent)
                // 设置标题
                .setContentTitle(title)
                // 设置通知内容
                .setContentText(content)
                // 设置通知小ICON,必须要设置，否则通知出不来
                .setSmallIcon(iconRid)
                // 设置通知大ICON
                .setLargeIcon(
                        BitmapFactory.decodeResource(
                                context.getResources(), iconRid))
                // 设置通知产生时间
                .setWhen(System.currentTimeMillis())
                // 设置在trickBar提示文字
                .setTicker(content)
                // 点击通知后自动消失
                .setAutoCancel(true)
                // 设置灯光
                .setLights(0x00FF00, 1000, 300)
                // 声音和震动由playVoice、doVibration自己处理
                .setSound(null).setVibrate(new long[]{})
                .setDefaults(8);

        // BigTextStyle lets long content expand beyond the single collapsed line set by
        // setContentText.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));

        return builder.build();
    }

    /**
     * <p>
     * 通知栏消息
     *
     * @param context 上下文
     * @param intent  意图
     * @param title   标题
     * @param content 内容
     */
    private static void showNotification(Context context, Intent intent, String title, String content) {

        // Returns early when createNotification gives null, which happens for a null context or a
        // missing icon.
        Notification notification = createNotification(context, intent, title, content);
        if (notification == null) {
            return;
        }

        // 使用固定的id，保证每次只会产生一个通知栏信息
        if (notificationMgr != null) {
            // Posted with a null tag. getNotification and cancelNotification match on a tag as
            // well as this id, so they only reach posts made with that tag.
            notificationMgr.notify(1314312973, notification);
        }
    }

    /**
     * 震动
     *
     * @param context
     */
    public static void doVibration(Context context) {

        // With lastVibrateTime at 0 the first call passes. After that, a call 90000 ms after the
        // last vibration is skipped, and one at 130000 ms vibrates.
        boolean intervalPassed = System.currentTimeMillis() - lastVibrateTime > TWO_MINUTES;
        boolean isShakeEnable = JytEnvConfigs.getInstance().isShakeEnable();

        LogUtils.debug(TAG, "isShakeEnable：" + isShakeEnable);
        if (intervalPassed && isShakeEnable) {
            lastVibrateTime = System.currentTimeMillis();
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 500 ms.
            vibrator.vibrate(500L);
        } else {
            LogUtils.debug(TAG, "上次震动的时间间隔不到2分钟或不允许震动");
        }
    }

    /**
     * 播放声音
     */
    public static void playVoice(Context context, String channelId, boolean isFirst) {
        LogUtils.debug(TAG, "是否每次都播放声音：" + isFirst);
        // isFirst bypasses only the throttle; the sound setting below still applies.
        boolean needPlay = isFirst || System.currentTimeMillis() - lastPlayTime > TWO_MINUTES;
        if (!needPlay) {
            LogUtils.debug(TAG, "上次播放的时间间隔不到2分钟，本次不播放声音");
            return;
        }

        lastPlayTime = System.currentTimeMillis();

        boolean isSoundEnable = JytEnvConfigs.getInstance().isSoundEnable();

        LogUtils.debug(TAG, "isSoundEnable：" + isSoundEnable);

        if (!isSoundEnable) {
            LogUtils.debug(TAG, "不允许播放声音");
            return;
        }

        try {
            // The system default notification sound is used unless a channel sound applies.
            Uri notificationUri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_NOTIFICATION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Validators.isEmpty(channelId)) {
                // Android 8以上判断特定的channel
                NotificationChannel notificationChannel = notificationMgr.getNotificationChannel(channelId);
                // The channel's own sound replaces the default only if the channel exists, is not
                // IMPORTANCE_NONE and has a sound set.
                if (notificationChannel != null && notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE
                        && notificationChannel.getSound() != null) {
                    notificationUri = notificationChannel.getSound();
                }
            }

            if (notificationUri != null) {
                LogUtils.debug(TAG, "声音播放uri：" + notificationUri.toString());
            }
            Ringtone r = RingtoneManager.getRingtone(context, notificationUri);

            if (r == null) {
                LogUtils.debug(TAG, "ringtone对象为空");
                return;
            }

            try {
                // Skipping while playing avoids overlapping the same ringtone.
                if (r.isPlaying()) {
                    LogUtils.debug(TAG, "正在播放声音，跳过本次播放");
                } else {
                    r.play();
                }
            } catch (Exception b) {
                b.printStackTrace();
                LogUtils.error(TAG, b.toString());

                if (r != null) {
                    // Stops the ringtone after a playback error so it is not left playing.
                    r.stop();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG, e.toString());
        }
    }

    /**
     * <p>
     * 获得指定的通知栏消息
     *
     * @param tag
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static Notification getNotification(String tag) {
        if (Validators.isEmpty(tag)) {
            return null;
        }

        Notification result = null;

        try {
            StatusBarNotification[] notifications = null;

            // getActiveNotifications needs M; below M the array stays null and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notifications = notificationMgr.getActiveNotifications();
            }

            if (notifications == null || notifications.length == 0) {
                return result;
            }

            for (StatusBarNotification sbn : notifications) {
                // Matches both the fixed id and the given tag, and the first match wins.
                if (sbn != null && 1314312973 == sbn.getId() && tag.equals(sbn.getTag())) {
                    result = sbn.getNotification();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        LogUtils.debug(TAG, "获得的指定通知栏消息：" + result);

        return result;

    }

    /**
     * <p>
     * 获得应用所有的通知栏消息
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static Set<Notification> getAllNotifications(Context context) {

        if (context == null) {
            return null;
        }

        String packageName = context.getPackageName();

        LogUtils.debug(TAG, "当前包名：" + packageName);

        if (Validators.isEmpty(packageName)) {
            return null;
        }

        // result keeps one notification per tag. The first one seen for each tag wins, and a null
        // tag counts as one tag because HashSet accepts null.
        Set<Notification> result = new HashSet<>();

        Set<String> tags = new HashSet<>();

        try {
            StatusBarNotification[] notifications = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notifications = notificationMgr.getActiveNotifications();
            }

            if (notifications == null || notifications.length == 0) {
                // Returns null, not an empty set, when nothing is active or the OS is below M. An
                // empty set means active notifications exist but none match.
                return null;
            }

            for (StatusBarNotification sbn : notifications) {

                if (sbn == null) {
                    continue;
                }

                // Only this package's posts with the fixed id are collected.
                if (!packageName.equals(sbn.getPackageName())) {
                    continue;
                }

                if (1314312973 != sbn.getId()) {
                    continue;
                }

                String tag = sbn.getTag();

                if (!tags.contains(tag)) {
                    tags.add(tag);
                    result.add(sbn.getNotification());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "应用所有的通知栏：" + JSON.toJSONString(result));

        return result;

    }

    /**
     * 取消所有的通知
     */
    public static void cancelAllNotification() {
        try {
            notificationMgr.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Vendor-side clearing runs only when push tokens are in use; local notifications are
        // already cancelled above either way.
        if (!SocketHelper.needPushToken) {
            return;
        }

        //小米手机清理所有的角标
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            MiPushClient.clearNotification(JytApplication.getContext());
        }
    }

    /**
     * 取消当前的通知
     *
     * @param messageId
     */
    public static void cancelNotification(String messageId) {

        if (Validators.isEmpty(messageId)) {
            return;
        }

        try {
            // Cancels only the post with tag messageId and the fixed id; a post made with a null
            // tag is not affected.
            notificationMgr.cancel(messageId, 1314312973);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //小米手机清理角标
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            MiPushClient.clearNotification(JytApplication.getContext());
        }
    }
}
