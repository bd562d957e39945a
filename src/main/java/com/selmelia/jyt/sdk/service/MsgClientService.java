/*
 * Keeps a MsgClient socket session open for the current user id, JytUserHelper.curJytId, and lets
 * bound callers reach it through MBinder. onCreate registers three receivers. On network changes
 * they re-initialise the client or tell it the network is gone. On the one-minute time tick and on
 * screen unlock they reconnect a client that is neither logged in nor kicked out. onStartCommand
 * and onBind both lead to initMsgClient, which runs the client's init on a background thread.
 * onDestroy destroys the client, sets the field to null and unregisters the receivers.
 */
package com.selmelia.jyt.sdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.receiver.NetworkBroadcastReceiver;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.enums.NetTypeEnums;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.NetWorkUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;

import java.util.List;

public class MsgClientService extends Service {
    private static final String TAG = MsgClientService.class.getSimpleName();

    /**
     * Foreground notification id. CancelNoticeService and UserStateTimerService pass the same
     * value, 100.
     */
    public static final int NOTICE_ID = 100;

    /**
     * onBind returns this binder; getService hands the caller this instance, so it can call
     * getMsgClient directly.
     */
    private MBinder binder = new MBinder();

    private NetworkBroadcastReceiver networkReceiver;

    private BroadcastReceiver timeReceiver;

    private BroadcastReceiver screenLock;

    /**
     * Stays true until the first network callback. That first call only records the net type,
     * because registering for CONNECTIVITY_ACTION delivers the current sticky state immediately
     * rather than a real change.
     */
    private boolean isFirst = true;

    public class MBinder extends Binder {
        public MsgClientService getService() {
            return MsgClientService.this;
        }
    }

    /**
     * Created eagerly but does not connect until initMsgClient runs. Only onDestroy sets it to
     * null, and initMsgClient creates a new one if it is null.
     */
    public MsgClient msgClient = new MsgClient();
    /**
     * The user id the current session belongs to. onStartCommand compares it with
     * JytUserHelper.curJytId to detect a user switch.
     */
    private String curJytId;

    /**
     * The default constructor binds to the Looper of the thread that builds the service, so
     * delayed runnables and the handler passed to MsgClient.init run there.
     */
    private Handler handler = new Handler();

    /**
     * 创建服务时被调用
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug(TAG, "onCreate");
        initAndRegister();
    }

    /**
     * On Android 8.0 and above, enters the foreground and leaves it 300 ms later, which also
     * removes the notification. Any exception is only printed, so onStartCommand continues either
     * way.
     */
    private void silentForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "msgClientServiceId");

                builder.setSmallIcon(JytEnvConfigs.getInstance().getNotificationIcon());
                builder.setContentTitle(TAG);
                builder.setContentText("MsgClientService正在运行");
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

    /**
     * onDestroy unregisters the three instances stored in these fields, so they are created and
     * registered once, from onCreate.
     */
    private void initAndRegister() {
        // 屏幕锁屏监听
        screenLock = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Screen on and screen off are only logged. Only USER_PRESENT, meaning unlock, can
                // start a reconnect.
                LogUtils.debug(TAG, intent.getAction());
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    LogUtils.debug(TAG, "屏幕亮屏");
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    LogUtils.debug(TAG, "屏幕锁屏");
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    LogUtils.debug(TAG, "屏幕解锁");
                    if (msgClient != null) {
                        LogUtils.debug(TAG, "解锁 msgClient不为空");
                        boolean hasNetWork = ContextUtils.isNetworkAvailable(MsgClientService.this);
                        LogUtils.debug(TAG, "解锁后，hasNetWork = " + hasNetWork);
                        // Reconnects only when the session dropped on its own. A kicked-out client
                        // is left alone, and without network the reconnect is left to the network
                        // receiver.
                        if (!msgClient.isKickedOut() && !msgClient.isLogined()) {
                            LogUtils.error(TAG, "解锁后，msgClient isKickedOut = false , isLogin = false");
                            MsgClient.saveRespLog("解锁后，msgClient isKickedOut = false , isLogin = false");
                            if (hasNetWork) {
                                msgClient.reconnect();
                            }
                        }
                    }
                }
            }
        };

        // 网络变化监听
        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {
            @Override
            public void callback(boolean netWorkOn) {
                LogUtils.debug(TAG, "Receiver:消息页面--网络连接通知:网络状态：" + netWorkOn +
                        "；isFirst:" + isFirst);

                // Both values are numeric strings mapped through NetTypeEnums.
                // AppConstants.netType holds the previous type and is overwritten just below, so
                // the next callback compares against this one.
                String netType = NetWorkUtils.getNetType(MsgClientService.this);
                String strNetTypeNew = NetTypeEnums.valueOf(Integer.parseInt(netType)).getNetName();
                String strNetTypeOld = NetTypeEnums.valueOf(Integer.parseInt(AppConstants.netType)).getNetName();
                LogUtils.debug(TAG, "之前网络类型：" + strNetTypeOld + "，当前网络类型：" + strNetTypeNew);
                AppConstants.netType = netType;

                if (msgClient != null) {
                    LogUtils.debug(TAG, "msgClient不为空");
                    // The net type above is still recorded on this first call; only the client
                    // handling is skipped.
                    if (isFirst) {
                        isFirst = false;
                        return;
                    }
                    if (netWorkOn) {
                        // 网络连接上了
                        if (msgClient.isKickedOut()) {
                            LogUtils.debug(TAG, "msgClient isKickedOut = true");
                        } else {
                            LogUtils.debug(TAG, "msgClient重连连接");
                            initMsgClient();
                        }
                    } else {
                        // 网络连接断了
                        LogUtils.debug(TAG, "msgClient断开连接");
                        // On loss the client is only told the network is down. A reconnect waits
                        // for a later connect callback, or for a time tick or unlock that finds
                        // network.
                        msgClient.notifyNetworkEnabled(false);
                    }
                }
            }
        });

        // 时间变化监听:时间滴答广播(每分钟)
        timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // ACTION_TIME_TICK arrives once a minute, and only at receivers registered at
                // runtime like this one. Work happens only when isAlive finds this service in the
                // running-service list.
                if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    boolean alive = isAlive(context);
                    if (alive) {// msgClient存活状态
                        LogUtils.debug(TAG, "MsgClientService存活中");
                        if (msgClient != null) {
                            if (msgClient.isLogined()) {
                                LogUtils.debug(TAG, "socket登录中");
                            } else if (msgClient.isKickedOut()) {
                                LogUtils.debug(TAG, "socket被踢");
                            } else {
                                LogUtils.debug(TAG, "socket已断开");
                                boolean hasNetWork = ContextUtils.isNetworkAvailable(MsgClientService.this);
                                //没网则不重连，等待网络接口广播来重连
                                if (hasNetWork) {
                                    msgClient.reconnect();
                                }
                            }
                        }
                    }
                }
            }
        };

        // Both receivers are registered on this service's context and stay active until onDestroy
        // unregisters them.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Screen on, screen off and user-present share one receiver, registered at runtime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenLock, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Three cases follow. With no recorded user, it records the current one. With the same
        // user, it returns early and leaves the client untouched, although the brief notification
        // above has already been shown. With a different user, it closes the old client and
        // records the new id. The first and third cases fall through to initMsgClient. Example:
        // curJytId "a" and helper id "b" leads to close, then curJytId = "b", then init with "b".
        // START_STICKY asks the system to recreate the service after it is killed.
        super.onStartCommand(intent, flags, startId);
        LogUtils.debug(TAG, "onStartCommand");
        silentForegroundNotification();
        if (Validators.isEmpty(curJytId)) {
            curJytId = JytUserHelper.curJytId;
        } else if (curJytId.equals(JytUserHelper.curJytId)) {
            return START_STICKY;
        } else {
            LogUtils.debug(TAG, "不是同一个用户，即将socket退出重连");
            curJytId = JytUserHelper.curJytId;
            if (msgClient != null) {
                msgClient.close();
            }
        }
        LogUtils.error(TAG, msgClient == null ? "msgClient == null" : msgClient.toString());
        initMsgClient();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        // Leaves the foreground state before the client is torn down. A failure here is printed
        // and destruction continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        msgClient.destroy();
        // The init thread reads this field and returns when it is null, so an init already queued
        // connects nothing.
        msgClient = null;
        unregisterReceiver(networkReceiver);
        unregisterReceiver(timeReceiver);
        unregisterReceiver(screenLock);
        super.onDestroy();
    }

    /**
     * onCreate ->onBind
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(TAG, "onBind");
        // Only a missing or not-logged-in client is initialised here, so binding to a live session
        // does not restart it.
        if (msgClient == null || !msgClient.isLogined()) {
            LogUtils.debug(TAG, "onBind---msgClient为空或socket未登录，初始化msgClient");
            initMsgClient();
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.debug(TAG, "onUnBind");
        // Returning true makes the system call onRebind, not onBind, when a caller binds again
        // after all callers had unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtils.debug(TAG, "onReBind");
        super.onRebind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    public MsgClient getMsgClient() {
        return msgClient;
    }

    /**
     * Scans the running services for one whose class name equals this class's canonical name. If
     * Validators.isEmpty treats the list as empty, the result is false.
     */
    public static boolean isAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = manager
                .getRunningServices(Integer.MAX_VALUE);
        if (!Validators.isEmpty(runningServices)) {
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                ComponentName service = serviceInfo.service;
                if (service.getClassName().equals(MsgClientService.class.getCanonicalName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 初始化
     */
    private void initMsgClient() {
        if (msgClient == null) {
            msgClient = new MsgClient();
        }
        if (Validators.isEmpty(curJytId)) {
            curJytId = JytUserHelper.curJytId;
        }

        msgClient.setContext(this);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // onDestroy may have run since the thread was started; a destroyed service
                // connects nothing.
                MsgClient client = msgClient;
                if (client == null) {
                    return;
                }
                String jytIp = JytEnvConfigs.getInstance().getEntryServer();
                int jytPort = JytEnvConfigs.getInstance().getEntryServerPort();
                // curJytId is read when the thread runs, not when it was started, so a user switch
                // in between uses the newer id.
                String jytId = curJytId;
                // The server ticket is the user id as hashed by SecurityUtils.encodeByMD5; the id
                // itself is also passed to init.
                String serverTicket = SecurityUtils.encodeByMD5(jytId);
                client.init(jytIp, jytPort, jytId, serverTicket, handler);
            }
        });
        thread.setName("msgClientInit");
        thread.start();
    }
}
