/*
 * On Android 8.0 and above, puts whatever service it is given into the foreground with a
 * notification, then leaves the foreground and stops. Below 8.0 both static helpers do nothing, so
 * only stopSelf has an effect. onCreate and onStartCommand run the same three steps in the same
 * order, so the service stops whichever callback runs first. The helpers are public, static and
 * accept any Service, and do nothing when given null.
 */
package com.selmelia.jyt.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.LogUtils;

/**
 * Android 8.0及以上，在服务中通过startForeground()弹出通知，
 * 再调用stopForeground()和stopSelf()关闭通知并关闭服务
 */
public class CancelNoticeService extends Service {

    private static final String TAG = CancelNoticeService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG,"--onCreate--");
        silentForegroundNotification(this);
        stopForegroundService(this);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG,"--onStartCommand--");
        silentForegroundNotification(this);
        stopForegroundService(this);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG,"--onDestroy--");
    }
    public static void silentForegroundNotification(Service service) {
        if (service == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // "msgClientServiceId" is the same channel id that MsgClientService and
            // UserStateTimerService use.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "msgClientServiceId");

            builder.setSmallIcon(JytEnvConfigs.getInstance().getNotificationIcon());
            builder.setContentTitle("MsgClientService");
            builder.setContentText("");
            builder.setAutoCancel(true);

            // Notification id 100 is the value of MsgClientService.NOTICE_ID.
            service.startForeground(100, builder.build());
        }
    }

    public static void stopForegroundService(Service service) {
        if (service == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true removes the notification as well as ending the foreground state.
            service.stopForeground(true);
        }
    }
}
