/*
 * Uploads the app's response log to the server from time to time and trims the part that was sent.
 * Each start with a non-null intent schedules a task on the one shared Timer that runs at once and
 * then every 15 minutes. onDestroy cancels the timer and all of its tasks. A run reads up to
 * maxSize bytes from the head of respLog.log and posts them with the user id, OS version and
 * network type. On a success reply it removes that many bytes with dropHead, so anything written
 * after the read stays for a later run.
 */
package com.selmelia.jalvilio.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class LogPushService extends Service {

    private static final String TAG = "LogPushService";

    private LoginedUser loginedUser;

    /**
     * One timer is shared by every start. All tasks run on its single thread, one after another.
     */
    private final Timer timer = new Timer();

    /**
     * Caps a single push at 1,000,000 bytes of log.
     */
    private int maxSize = 1000000;

    @Override
    public void onCreate() {
        super.onCreate();
        loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default implementation calls onStart, and for modern target SDKs returns
        // START_STICKY. A sticky restart can deliver a null intent, hence the check in onStart.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent == null) {
            return;
        }

        // The task uses the user from this intent, not the one loaded in onCreate.
        final LoginedUser loginedUser = (LoginedUser) intent.getSerializableExtra("loginedUser");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                LogUtils.debug(TAG, "logPush start");
                String logDir = FileUtils.getLogDir(LogPushService.this);
                // The file name is appended directly, so the directory string from getLogDir must
                // end with a separator.
                File logFile = new File(logDir + "respLog.log");

                if (!logFile.exists()) {
                    LogUtils.debug(TAG, "logFile not exist");
                    return;
                }
                if (!ContextUtils.hasNetwork(LogPushService.this)) {
                    LogUtils.debug(TAG, "no network");
                    return;
                }

                FileInputStream fin;
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", loginedUser.getUserId());
                    params.put("osVersion", Build.VERSION.RELEASE);
                    String netType = NetWorkUtils.getNetType(LogPushService.this);
                    params.put("netType", netType);

                    fin = new FileInputStream(logDir + "respLog.log");
                    // available() is used as the file length, then capped. For example, a
                    // 2,500,000-byte log sends its first 1,000,000 bytes and keeps 1,500,000 for
                    // the next run.
                    int startLogLen = fin.available();

                    if (startLogLen > maxSize) {
                        startLogLen = maxSize;
                    }

                    byte[] buffer = new byte[startLogLen];
                    fin.read(buffer, 0, startLogLen);

                    String startLog = EncodingUtils.getString(buffer, "UTF-8");

                    fin.close();

                    params.put("errorInfo", startLog);

                    String json = HttpUtils.requestURLPost(
                            loginedUser.getWebsiteConfig().getEtohUrl() + "/log/logException.htm", params,
                            loginedUser.getTicket());

                    if (StringUtils.isEmpty(json)) {
                        LogUtils.warn(TAG, "logPush failed,return empty");
                    } else {
                        JSONObject jsonObject = new JSONObject(json);
                        if ("1".equals(jsonObject.getString("success"))) {
                            LogUtils.info(TAG, "logPush success");

                            // If the file grew during the post, or was longer than the capped
                            // part, only the sent head is removed. Otherwise the whole file is
                            // deleted.
                            if (logFile.length() > startLogLen) {
                                dropHead(logFile, startLogLen);
                            } else {
                                logFile.delete();
                            }
                        } else {
                            LogUtils.warn(TAG, "logPush failed,return failed");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(TAG, "logPush error");
                }

                LogUtils.debug(TAG, "logPush end");
            }
        }, 0, 15 * 60 * 1000);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes the first count bytes in place by copying the rest toward the start in 8 KB chunks,
     * then truncating. Each write lands count bytes behind the read position, so unread data is
     * never overwritten. For example, with a 20,000-byte file and count 12,000, the 8,000 bytes
     * from offset 12,000 move to offset 0 and the length becomes 8,000.
     */
    private static void dropHead(File file, int count) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            byte[] buf = new byte[8192];
            long readPos = count;
            long writePos = 0;
            int n;
            while (true) {
                raf.seek(readPos);
                n = raf.read(buf);
                // read returns -1 at end of file, which ends the copy.
                if (n <= 0) {
                    break;
                }
                raf.seek(writePos);
                raf.write(buf, 0, n);
                readPos += n;
                writePos += n;
            }
            // Truncating to the number of bytes copied discards the now-duplicated tail.
            raf.setLength(writePos);
        } finally {
            raf.close();
        }
    }

}
