/*
 * Downloads an update APK in a background IntentService and reports progress both as local
 * broadcasts and as a status-bar notification. onHandleIntent validates the request, reuses an
 * existing file whose MD5 matches, or calls downApk, which shows the notification and runs a
 * Progress download wired to four callbacks. Those callbacks only post numbered messages to
 * handler, which performs the broadcasts and notification updates on the main thread. savePath and
 * expectedMd5 are set per request and read later by the completion and cancel callbacks, so they
 * must be assigned before downApk runs.
 */
package com.velvotro.landing.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvotro.landing.R;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.helper.ApkUpdateManager;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.MD5;
import com.velvotro.landing.utils.okHttp.Progress;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ApkUpdateService extends IntentService {
    private static final String TAG = "ApkUpdateService";

    /**
     * Current download task, kept so cancelDownload can stop it.
     */
    private Progress progress;

    private static final int NOTIFY_ID = 0;
    private NotificationCompat.Builder mBuilder;
    /**
     * Only one of the two builders is created, chosen by the same SDK check that every notify call
     * repeats, so the matching one is non-null once setNotification has run.
     */
    private Notification.Builder _mBuilder;
    private NotificationManager mNotificationManager;

    private static String NOTIFICATION_CHANNEL_ID = "download_apk";
    private static String NOTIFICATION_CHANNEL_NAME = "download";

    private LocalBroadcastManager mLocalBroadcastManager;

    private String savePath;

    /**
     * MD5 from the request intent; when empty, the finished download is accepted without
     * verification.
     */
    private String expectedMd5;

    /**
     * Last percentage posted, used so a message is sent only when the whole-number percentage
     * changes.
     */
    private float rate = 0;
    /**
     * Built with the Callback-only constructor while the service object is created, so it binds to
     * the main thread's Looper; codes 0 to 4 mean prepare, fail, progress, complete and clear
     * notification.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:   prepare();                  break;
                case 1:
                    clearNotification();
                    fail((String) msg.obj);
                    break;
                case 2:
                    // Each progress message both broadcasts the value and redraws the
                    // notification, e.g. 25 is shown as 25%.
                    int progress = (Integer)msg.obj;

                    progress(progress);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        _mBuilder.setContentTitle("正在下载：新版本...")
                                .setContentText(String.format(Locale.CHINESE,"%d%%",progress))
                                .setProgress(100, progress, false)
                                .setWhen(System.currentTimeMillis());
                        Notification notification = _mBuilder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;//指定通知被用户点击，通知将被自动删除
                        mNotificationManager.notify(NOTIFY_ID, notification);
                    }
                    else {
                        mBuilder.setContentTitle("正在下载：新版本...")// 标题
                                .setContentText(String.format(Locale.CHINESE,"%d%%",progress))
                                .setProgress(100, progress, false)//进度条
                                .setWhen(System.currentTimeMillis());
                        Notification notification = mBuilder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;//指定通知被用户点击，通知将被自动删除
                        mNotificationManager.notify(NOTIFY_ID, notification);//发送通知
                    }
                    break;
                case 3:
                    clearNotification();
                    // Removes the download notification first; the broadcast then carries the
                    // file's absolute path.
                    File file = (File)msg.obj;
                    complete(file);
                    break;
                case 4:   clearNotification();      break;
            }

            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    public ApkUpdateService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Broadcasts sent through this manager stay inside the app and reach only locally
        // registered receivers.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    private void prepare() {
        Intent intent = new Intent(Constants.ACTION_TYPE_APK_UPDATE_PREPARE);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void progress(int progress) {
        Intent intent = new Intent(Constants.ACTION_TYPE_APK_UPDATE_PROGRESS);
        intent.putExtra("progress", progress);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void complete(File file) {
        Intent intent = new Intent(Constants.ACTION_TYPE_APK_UPDATE_COMPLETE);
        String filePath = "";
        if(file != null){
            filePath = file.getAbsolutePath();
        }
        intent.putExtra("filePath", filePath);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    private void fail(String error) {
        Intent intent = new Intent(Constants.ACTION_TYPE_APK_UPDATE_FAIL);
        intent.putExtra("error", error);
        mLocalBroadcastManager.sendBroadcast(intent);
    }


    /**
     * Runs on the IntentService worker thread, one intent at a time; each early exit reports
     * failure through the handler instead of throwing.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent == null){
            sendFailMsg("Intent为空");
            return;
        }

        if(!ContextUtils.hasSdCard()){
            sendFailMsg("SD卡不可用，无法下载，请安装SD卡后再试。");
            return;
        }

        String md5 = intent.getStringExtra("md5");
        // Stored in a field so the completion callback built in downApk can verify against it.
        expectedMd5 = md5;

        // The path is fixed per app, so a later request can find and reuse an earlier download.
        savePath = FileUtils.getDownloadApkDir(this) + FileUtils.getUpdateApkName(this);
        File apkFile = new File(savePath);

        if(apkFile.exists()){//本地的存在该新版本apk文件，则判断md5值是否相同
            try {
                String localMd5 = MD5.getFileMD5String(apkFile);
                LogUtils.debug(TAG, "新版本下载apk的md5:"+md5+";本地的md5:"+localMd5);
                // Reuse needs a non-empty expected MD5 equal to the local one; with no expected
                // MD5 an existing file is deleted and fetched again.
                if(!Validators.isEmpty(md5) && md5.equals(localMd5)){//md5值相同，则不需要下载
                    sendCompleteMsg(apkFile);
                    return;
                }else{//md5值不同，则删除
                    apkFile.delete();
                }
            }catch (IOException e){
                // A file that cannot be hashed is treated as unusable and removed before
                // downloading.
                e.printStackTrace();
                apkFile.delete();
            }
        }

        // Checked only after the reuse path, so a matching cached file completes even when no URL
        // is given.
        String downloadUrl = intent.getStringExtra("downloadUrl");
        if(Validators.isEmpty(downloadUrl)){
            sendFailMsg("下载地址为空");
            return;
        }

        downApk(downloadUrl);
    }

    private void sendFailMsg(String error){
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    private void sendCompleteMsg(File file){
        Message msg = Message.obtain();
        msg.what = 3;
        // The handler casts this object to File when it handles message 3.
        msg.obj = file != null ? file.getAbsoluteFile() : "";
        handler.sendMessage(msg);
    }

    private void setNotification() {
        // Manager, channel and builder are created only on the first call; later calls just repost
        // the current builder state.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });

                _mBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
                _mBuilder.setContentTitle("开始下载")// 标题
                        .setSmallIcon(getNotifyId())// 设置小图标
                        .setContentText("更新中...")
                        .setOngoing(true)// 设置为一个进行中的通知，此时不能被用户滑动清除
                        .setAutoCancel(true)// 点击后自动清除
                        .setWhen(System.currentTimeMillis());

                // The channel is registered before the first notify below, which Android 8.0 and
                // later require for a channel id.
                mNotificationManager.createNotificationChannel(notificationChannel);
            }else {
                mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setContentTitle("开始下载")// 标题
                        .setContentText("更新中...")
                        .setSmallIcon(getNotifyId())// 设置小图标
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), getNotifyId()))
                        .setOngoing(true)// 设置为一个进行中的通知，此时不能被用户滑动清除
                        .setAutoCancel(true)// 点击后自动清除
                        .setWhen(System.currentTimeMillis());
            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.notify(NOTIFY_ID, _mBuilder.build());
        }else {
            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        }
    }

    /**
     * The same icon resource serves as the small icon and, below Android 8.0, as the decoded large
     * icon.
     */
    private int getNotifyId(){
        return AreaPackageConfig.getLogo(this);
    }

    /**
     * Shows a final text on the existing notification and stops the service; the builder checks
     * cover a call made before setNotification.
     */
    private void complete(String content) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (_mBuilder != null) {
                _mBuilder.setContentTitle("新版本")// 标题
                        .setContentText(content);
                Notification notification = _mBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;//指定通知被用户点击，通知将被自动删除
                mNotificationManager.notify(NOTIFY_ID, notification);// 把通知显示上去
            }
        }
        else {
            if (mBuilder != null) {
                mBuilder.setContentTitle("新版本")// 标题
                        .setContentText(content);
                Notification notification = mBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;//指定通知被用户点击，通知将被自动删除
                mNotificationManager.notify(NOTIFY_ID, notification);// 把通知显示上去
            }
        }
        stopSelf();
    }

    /**
     * 下载APK
     */
    public void downApk(String downloadUrl) {

        // Must run before any progress message, since message 2 uses the builder and manager it
        // creates.
        setNotification();

        handler.sendEmptyMessage(0);

        Progress.ProgressListener progressListener = new Progress.ProgressListener() {
            @Override
            public void update(final long soFar, final long total, boolean b) {
                // An unknown or zero total length gives no usable percentage, so such updates are
                // dropped.
                if (total <= 0) {
                    return;
                }
                // For example 512 of 2048 bytes gives 0.25 * 100, cast to 25; multiplying by 1f
                // keeps the division in floating point.
                int progress = (int)(soFar*1f/total*100);//下载百分比
                if (ApkUpdateService.this.rate != progress) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = progress;
                    handler.sendMessage(msg);
                    // The float field holds the int percentage, so the next update compares
                    // against it exactly.
                    rate = progress;
                }
            }
        };

        Progress.OnCompletion onCompletion = new Progress.OnCompletion() {
            @Override
            public void onCompete() {
                // Opens the file at savePath, the same path handed to Progress, so the hash covers
                // what the download wrote.
                File downloadedFile = new File(savePath);
                if (!Validators.isEmpty(expectedMd5)) {
                    try {
                        String downloadedMd5 = MD5.getFileMD5String(downloadedFile);
                        LogUtils.debug(TAG, "新版本下载apk的md5:"+expectedMd5+";下载文件的md5:"+downloadedMd5);
                        // A mismatch or hashing error deletes the file so it is not reused on the
                        // next request.
                        if (!expectedMd5.equals(downloadedMd5)) {
                            downloadedFile.delete();
                            sendFailMsg("安装包校验失败");
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        downloadedFile.delete();
                        sendFailMsg("安装包校验失败");
                        return;
                    }
                }
                sendCompleteMsg(downloadedFile);
            }
        };

        Progress.OnFailure onFailure = new Progress.OnFailure() {
            @Override
            public void onFailure(String error) {
                // The error text from the download is passed unchanged to the fail broadcast.
                sendFailMsg(error);
            }
        };

        Progress.DownloadCancelSignal downloadCancelSignal = new Progress.DownloadCancelSignal() {
            @Override
            public boolean isCanceled() {
                // Reads a shared static flag; once set, the task is cancelled, the partial file
                // deleted and the notification cleared before true is returned.
                boolean isCanceled = ApkUpdateManager.isCancel;
                if(isCanceled){
                    LogUtils.debug(TAG, "apk下载已取消");
                    cancelDownload();
                    clearNotification();
                }
                return isCanceled;
            }
        };

        progress = new Progress(progressListener, downloadUrl, savePath, onCompletion, onFailure, downloadCancelSignal);
        try {
            // Started directly from the caller's thread; any exception it throws is reported as a
            // generic download failure.
            progress.run();
        } catch (Exception e) {
            e.printStackTrace();

            sendFailMsg("下载包时发生错误");
        }
    }

    private void clearNotification(){
        if(mNotificationManager != null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * 中断下载
     */
    private void cancelDownload() {
        if(progress != null){
            progress.cancelTask();
        }

        // Removes the partial file so a later request does not find it and hash an incomplete
        // download.
        File apk = new File(savePath);
        apk.delete();
    }

    /**
     * 提示安装
     */
    private void notifyInstall(File files) {
        String fileName = files.getName();
        // Takes the text after the last dot, so update.apk gives apk; a name with no dot yields
        // the whole name.
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1);

        if ("apk".equals(extension)) {    //apk文件直接安装
            // In the foreground the installer opens at once; otherwise the notification becomes a
            // tap-to-install entry.
            if (onFront()) {
                Intent intent = installIntent(files);
                startActivity(intent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = installIntent(files.getAbsoluteFile());
                    // FLAG_UPDATE_CURRENT with request code 0 makes any earlier matching pending
                    // intent take this intent's extras.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    _mBuilder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("下载完成，点击安装")
                            .setProgress(0, 0, false)
                            .setDefaults(Notification.DEFAULT_ALL);
                    Notification notification = _mBuilder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;//指定通知被用户点击，通知将被自动删除
                    mNotificationManager.notify(NOTIFY_ID, notification);
                }
                else {
                    Intent intent = installIntent(files.getAbsoluteFile());
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(pendingIntent)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText("下载完成，点击安装")
                            .setProgress(0, 0, false)
                            .setDefaults(Notification.DEFAULT_ALL);
                    Notification notification = mBuilder.build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;//指定通知被用户点击，通知将被自动删除
                    mNotificationManager.notify(NOTIFY_ID, notification);
                }
            }
        }
    }

    /**
     * 是否处于前端
     */
    private boolean onFront() {

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        if (appProcessInfos != null && !appProcessInfos.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                // True only if a process named exactly as this package reports foreground
                // importance.
                if (appProcessInfo.processName.equals(getPackageName()) && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 进行安装apk
     */
    private Intent installIntent(File file) {

        Uri fileUri = null;
        try {
            // The authority must match a FileProvider declared for this package, and getUriForFile
            // throws for files outside its configured paths; any such exception makes the method
            // return null.
            String AUTHORITY = getApplicationContext().getPackageName() + ".provider";
            fileUri = FileProvider.getUriForFile(getApplicationContext(), AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)//判读版本是否在7.0以上
            {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                //执行的数据类型
            }
            else
            {
                // Below Android 7.0 a plain file URI is used instead of the content URI computed
                // above.
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            return intent;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; work arrives only through started intents.
        return null;
    }
}
