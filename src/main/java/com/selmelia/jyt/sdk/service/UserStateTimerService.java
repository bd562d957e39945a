/*
 * Runs a one-minute timer through AlarmManager, which fires a broadcast that this service receives
 * itself. On each tick while forcePause is false, it calls the host app's socket callback and
 * sends a REFRESH_USER_STATE broadcast. Every tick re-arms the alarm, because on Android 4.4 and
 * above the alarm fires only once. Screen off cancels the alarm and unlock re-arms it. onCreate
 * registers both receivers and sets the first alarm; onDestroy cancels the alarm and unregisters
 * the receivers.
 */
package com.selmelia.jyt.sdk.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.tool.common.Constants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

/**
 * 描述：用户状态定时刷新服务：每分钟刷新一次用户状态和设备状态
 */
public class UserStateTimerService extends Service {

    private static final String TAG = UserStateTimerService.class.getSimpleName();

    /**
     * The app package name with "user_state_timer" appended, with no separator. This action ties
     * the PendingIntent to timerReceiver.
     */
    private static final String USER_STATE_TIMER_RECEIVER = JytEnvConfigs.getInstance().getAppPkgName() + "user_state_timer";

    private AlarmManager alarmManager;
    /**
     * Built once in onCreate. startTimer and stopTimer use this same instance, so cancel removes
     * whatever alarm startTimer set.
     */
    private PendingIntent pendingIntent;
    /**
     * Delay between ticks: 60000 ms, which is 60 s.
     */
    private static final long INTERVAL_TIME = 60000;//一分钟

    /**
     * Static and public so other code can pause refreshing; onCreate resets it to false. While it
     * is true, ticks still re-arm the alarm but skip both notifications.
     */
    public static boolean forcePause;

    private BroadcastReceiver timerReceiver;

    private BroadcastReceiver screenLock;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receivers are registered before the first alarm is set, so the first tick has a
        // listener.
        registerReceiver();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent();
        intent.setAction(USER_STATE_TIMER_RECEIVER);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        forcePause = false;
        startTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only start commands show the brief notification; creation alone does not.
        silentForegroundNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Enters the foreground and leaves it 300 ms later, on Android 8.0 and above. It uses the
     * handler and NOTICE_ID fields declared further down, which are set up before any lifecycle
     * method runs.
     */
    private void silentForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "msgClientServiceId");

                builder.setSmallIcon(JytEnvConfigs.getInstance().getNotificationIcon());
                builder.setContentTitle(TAG);
                builder.setContentText("UserStateTimerService正在运行");
                builder.setAutoCancel(true);

                startForeground(NOTICE_ID, builder.build());

                /**
                 * 在post消息中延迟300ms关闭通知
                 */
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopForeground(true);
                    }
                }, 300);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        unregisterReceiver();
        // Leaves the foreground state after the timer and receivers are gone. A failure is only
        // printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerReceiver() {
        // Removes any earlier receivers first, so a repeated call does not leave two listeners
        // registered.
        unregisterReceiver();
        timerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Any action other than the timer action is ignored and does not re-arm the alarm.
                final String action = intent.getAction();
                LogUtils.debug(TAG, "UserStateTimerService--timerReceiver");
                //一分钟收到一次广播
                if (!USER_STATE_TIMER_RECEIVER.equals(action)) {
                    return;
                }
                LogUtils.debug(TAG, "轮询一分钟，刷新用户状态和设备状态");
                if (forcePause) {
                    //app不在前台显示，轮询暂停
                    LogUtils.debug(TAG, "app不在前台显示，轮询暂停，不需要刷新用户状态和设备状态");
                } else {
                    //app在前台显示，轮询继续，刷新一次
                    LogUtils.debug(TAG, "app在前台显示，轮询继续，需要刷新用户状态和设备状态");
                    // The host callback is static and may be unset. The broadcast below is sent
                    // regardless.
                    if (CallbackHelper.sSocketCallback != null) {
                        CallbackHelper.sSocketCallback.userStateRefresh();
                        LogUtils.debug(TAG, "通知外部app刷新用户状态和设备状态");
                    }
                    notifyUserStateChanged(UserStateTimerService.this);
                }
                // Re-arms the alarm for the next minute on every matching tick, paused or not.
                // Without this, the exact alarms used on 4.4 and above would fire only once. Below
                // 4.4, a new setRepeating call with the same PendingIntent replaces the earlier
                // alarm.
                startTimer();
            }
        };
        // The alarm's broadcast carries only the timer action, and the receiver is registered for
        // that action through ReceiverUtils.
        ReceiverUtils.registerReceiver(UserStateTimerService.this, timerReceiver, USER_STATE_TIMER_RECEIVER);

        screenLock = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, intent.getAction());
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    LogUtils.debug(TAG, "屏幕亮屏");
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    LogUtils.debug(TAG, "屏幕锁屏");
                    // Screen off cancels the pending alarm. Only unlock, not screen on, re-arms
                    // it, so a lit lock screen produces no ticks.
                    stopTimer();
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    LogUtils.debug(TAG, "屏幕解锁");
                    startTimer();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenLock, intentFilter);
    }

    private void unregisterReceiver() {
        // The null checks and the nulling make this method callable repeatedly, which
        // registerReceiver relies on before any receiver exists.
        if (timerReceiver != null) {
            ReceiverUtils.unregisterReceiver(UserStateTimerService.this, timerReceiver);
            timerReceiver = null;
        }

        if (screenLock != null) {
            ReceiverUtils.unregisterReceiver(this, screenLock);
            screenLock = null;
        }
    }

    private void startTimer() {
        LogUtils.debug(TAG, "开始轮询");
        // Every branch schedules the next tick 60 s after the current elapsed-realtime time and
        // wakes the device. setExactAndAllowWhileIdle also fires during Doze; setExact is used
        // from 4.4; setRepeating is used below that, where alarms were still delivered exactly.
        // Example: elapsedRealtime 1,000,000 ms gives a trigger at 1,060,000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL_TIME, pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL_TIME, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL_TIME, INTERVAL_TIME, pendingIntent);
        }
    }

    private void stopTimer() {
        // Covers a call before onCreate has set alarmManager.
        if (alarmManager == null) {
            return;
        }
        LogUtils.debug(TAG, "停止轮询");
        alarmManager.cancel(pendingIntent);
    }

    private Handler handler = new Handler();
    private static final int NOTICE_ID = 100;

    public void notifyUserStateChanged(Context context) {
        // Sends a REFRESH_USER_STATE broadcast with no extras. A null context or a finishing
        // Activity sends nothing. The timer passes this service, so the Activity branch applies
        // only to other callers.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
        }
        Intent intent = new Intent(Constants.REFRESH_USER_STATE);
        context.sendBroadcast(intent);
    }
}
