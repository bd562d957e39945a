/*
 * Uploads local files to Qiniu cloud storage through one lazily created shared instance that wraps
 * a single UploadManager. The constructor sets up resumable chunk records and, if one is stored, a
 * fixed upload region. Two public entry points check their inputs and then hand off to private
 * uploaders. Each uploader calls put with the static FileUploadManager.upToken. If that token is
 * rejected, it fetches a new token once and retries with tokenRe set to true. Every outcome
 * reaches the caller's CommonCallback on the main thread through sHandler.
 */
package com.velvotro.landing.qiniu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.FileRecorder;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.model.FileUploadManager;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.StringUtil;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;

import org.json.JSONObject;

/**
 * 功能介绍:七牛上传
 *
 */
public class QiniuManager {

    private static final String TAG = "QiniuManager";

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread the SDK
     * completion handler uses.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so that the double-checked locking in instance() never publishes a half-built
     * object to another thread.
     */
    private static volatile QiniuManager sQiniuManager;

    /**
     * Lazily builds the singleton with double-checked locking. The class lock is taken only while
     * no instance has been published yet.
     */
    public static QiniuManager instance() {
        if (sQiniuManager == null) {
            synchronized (QiniuManager.class) {
                if (sQiniuManager == null) {
                    sQiniuManager = new QiniuManager();
                } else {
                    // Reached only when another thread published an instance between the two
                    // checks. It is rebuilt if that instance has no upload manager.
                    if (sQiniuManager.mUploadManager == null) {
                        sQiniuManager = new QiniuManager();
                    }
                }
            }
        }
        return sQiniuManager;
    }

    /**
     * Set once at the end of the constructor. Both uploaders reuse it for every put call.
     */
    private UploadManager mUploadManager;

    private QiniuManager() {
        // This directory holds the records of uploaded chunks, so an interrupted chunked upload
        // can resume where it stopped.
        String recorderDir = FileUtils.getQiniuUploadFileDir(AppApplication.getContext());
        FileRecorder fr = null;
        try {
            // If the recorder cannot be created, the error is only printed, and fr stays null when
            // it is passed to config.recorder below.
            fr = new FileRecorder(recorderDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 记录键：上传 key + 反转后的文件绝对路径
        KeyGenerator keyGen = new KeyGenerator() {

            // Builds the record key from the upload key plus the reversed absolute path. For key
            // "a/b.txt" and file "/sdcard/x.txt" it yields "a/b.txt_._txt.x/dracds/".
            public String gen(String key, File file) {
                StringBuffer reverseFP = new StringBuffer(file.getAbsolutePath());
                String recorderKey = key + "_._" + reverseFP.reverse();
                return recorderKey;
            }

            // This overload uses the plain file name, and a null name becomes an empty suffix.
            public String gen(String key, String fileName) {
                return key + "_._" + (fileName == null ? "" : fileName);
            }
        };
        Configuration.Builder config = new Configuration.Builder();
        // Reads a region stored under "region" in the "upYun" NoticeDB store, with an empty string
        // as the default.
        String region = new NoticeDB(AppApplication.getContext(), "upYun")
                .getStringValue("region", "");
        // The zone is pinned only when a region is stored. Otherwise the builder keeps its default
        // zone.
        if (!Validators.isEmpty(region)) {
            config.zone(new FixedZone(new String[]{region}));
        }
        config.recorder(fr, keyGen); // recorder分片上传时，已上传片记录器
        // keyGen 分片上传时，生成标识符，用于片记录器区
        // 分辨是那个文件已上传的记录
        Configuration configuration = config.build();
        mUploadManager = new UploadManager(configuration);
    }

    /**
     * Entry point for net-disk uploads. A null context, an empty target path or an empty local
     * path fails at once through the callback. The first attempt always starts with tokenRe false.
     */
    public void uploadNetDiskFile(Context context, String userId, String companyId, String spaceId, String fromPath, String targetPath,
                                  final CommonCallback callback, UpProgressHandler upProgressHandler, UpCancellationSignal cancellationSignal) {
        if (context == null) {
            sendFailedCallback(callback, new Results(false, "上下文为空"));
            return;
        }
        LogUtils.debug(TAG, "异步上传网盘文件--本地文件地址：" + fromPath + "，上传路径：" + targetPath);

        Results results;

        // 1、前置参数校验
        if (Validators.isEmpty(targetPath)) {
            results = new Results(false, "上传路径为空");
            sendFailedCallback(callback, results);
            return;
        }
        if (Validators.isEmpty(fromPath)) {
            results = new Results(false, "本地地址为空");
            sendFailedCallback(callback, results);
            return;
        }

        // 2、异步上传
        uploadNetDiskFileAsync(context, userId, companyId, spaceId, fromPath, targetPath, false, callback,
                upProgressHandler, cancellationSignal);

    }

    /**
     * The retry path calls this method again with tokenRe true. That caps the token refresh at one
     * per upload chain.
     */
    private void uploadNetDiskFileAsync(final Context context, final String userId, final String companyId, final String spaceId,
                                        String fromPath, final String targetPath, boolean tokenRe, final CommonCallback callback,
                                        final UpProgressHandler upProgressHandler, final UpCancellationSignal cancellationSignal) {
        // A one-element array, so the anonymous completion handler can assign a result from inside
        // its callback.
        final Results[] results = new Results[1];
        try {
            // Passes the caller's progress handler and cancellation signal to the SDK. The other
            // arguments are null, null and false.
            UploadOptions uploadOptions = new UploadOptions(null, null, false, upProgressHandler,
                    cancellationSignal);
            // The target path is converted by StringUtil.getQiniuFilePath before upload. The token
            // is read from the static field at the moment of this call.
            mUploadManager.put(fromPath, StringUtil.getQiniuFilePath(targetPath), FileUploadManager.upToken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            LogUtils.debug(TAG, key + ",\r\n " + info + ",\r\n " + response);
                            if (info.isOK()) {
                                LogUtils.debug(TAG, "上传成功");
                                // On success the Results carry the key returned by the SDK, not
                                // the original targetPath.
                                results[0] = new Results(true, "", key);
                                sendSuccessCallback(callback, results[0]);
                            } else {
                                // The code treats status -5 or HTTP 401 as a rejected token. Every
                                // other failure status is reported straight away without a retry.
                                if (info.statusCode == -5 || info.statusCode == 401) {
                                    // A second rejection after a refreshed token ends the chain
                                    // with a failure.
                                    if (tokenRe) {// 已经重新获取过token
                                        LogUtils.debug(TAG, "再次上传文件，token无效，上传失败");
                                        results[0] = new Results(false, "再次上传文件，token无效，上传失败", key);
                                        sendFailedCallback(callback, results[0]);
                                    } else {// 第一次获取的token
                                        LogUtils.debug(TAG, "第一次上传文件，token无效，重新获取token，并重新上传文件");
                                        // Fetches a net-disk token scoped by userId, companyId and
                                        // spaceId. Only onSuccess starts another upload.
                                        FileUploadManager.getNetDiskToken(context, userId, companyId, spaceId, new CommonCallback() {
                                            @Override
                                            public void onFailed(Results tokenResults) {
                                                LogUtils.debug(TAG, "再次获取token失败, 上传失败");
                                                results[0] = new Results(false, "再次获取token失败, 上传失败", key);
                                                sendFailedCallback(callback, results[0]);
                                            }

                                            @Override
                                            public void onSuccess(Results tokenResults) {
                                                LogUtils.debug(TAG, "再次获取token成功，重新上传文件");
                                                // The retry passes the SDK-returned key as
                                                // targetPath and reuses the same progress handler
                                                // and cancellation signal.
                                                uploadNetDiskFileAsync(context, userId, companyId, spaceId, fromPath, key,
                                                        true, callback, upProgressHandler, cancellationSignal);
                                            }
                                        });
                                    }
                                } else {
                                    LogUtils.debug(TAG, "上传失败");
                                    results[0] = new Results(false, "上传失败", key);
                                    sendFailedCallback(callback, results[0]);
                                }
                            }
                        }
                    }, uploadOptions);
        } catch (Exception e) {
            // An exception thrown while starting the upload is written to yunResp.log and reported
            // as a failure, so the callback still fires.
            e.printStackTrace();
            FileUtils.saveLog(TAG + "---" + targetPath + "---", e.toString(), "yunResp.log");
            results[0] = new Results(false, "上传文件异常");
            sendFailedCallback(callback, results[0]);
        }
    }

    /**
     * Same checks as uploadNetDiskFile, but the caller chooses the initial tokenRe. Passing true
     * turns off the automatic token refresh.
     */
    public void uploadAsyncFile(Context context, String localFilePath, String targetUrl, boolean tokenRe,
                                final CommonCallback callback) {
        if (context == null) {
            sendFailedCallback(callback, new Results(false, "上下文为空"));
            return;
        }
        LogUtils.debug(TAG, "异步上传文件--上传路径：" + targetUrl + "，本地文件地址：" + localFilePath);

        Results results;

        // 1、前置参数校验
        if (Validators.isEmpty(targetUrl)) {
            results = new Results(false, "上传路径为空");
            sendFailedCallback(callback, results);
            return;
        }
        if (Validators.isEmpty(localFilePath)) {
            results = new Results(false, "本地地址为空");
            sendFailedCallback(callback, results);
            return;
        }

        // 2、异步上传
        uploadAsync(context, localFilePath, targetUrl, tokenRe, callback);

    }

    /**
     * Plain uploader without progress or cancellation, because the options argument to put is
     * null. It gets its token from FileUploadManager.getToken instead of the net-disk token.
     */
    private void uploadAsync(final Context context, String localFilePath, final String targetUrl, boolean tokenRe, final CommonCallback callback) {
        final Results[] results = new Results[1];
        try {
            mUploadManager.put(localFilePath, StringUtil.getQiniuFilePath(targetUrl), FileUploadManager.upToken,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            LogUtils.debug(TAG, key + ",\r\n " + info + ",\r\n " + response);
                            if (info.isOK()) {
                                LogUtils.debug(TAG, "上传成功");
                                // Unlike the net-disk path, success reports the caller's targetUrl
                                // rather than the SDK key.
                                results[0] = new Results(true, "", targetUrl);
                                sendSuccessCallback(callback, results[0]);
                            } else {
                                if (info.statusCode == -5 || info.statusCode == 401) {
                                    if (tokenRe) {// 已经重新获取过token
                                        LogUtils.debug(TAG, "再次上传文件，token无效，上传失败");
                                        results[0] = new Results(false, "再次上传文件，token无效，上传失败", targetUrl);
                                        sendFailedCallback(callback, results[0]);
                                    } else {// 第一次获取的token
                                        LogUtils.debug(TAG, "第一次上传文件，token无效，重新获取token，并重新上传文件");
                                        // Requests a fresh general token. The true argument is
                                        // passed through as is.
                                        FileUploadManager.getToken(context, true, new CommonCallback() {
                                            @Override
                                            public void onFailed(Results tokenResults) {
                                                LogUtils.debug(TAG, "再次获取token失败, 上传失败");
                                                results[0] = new Results(false, "再次获取token失败, 上传失败", targetUrl);
                                                sendFailedCallback(callback, results[0]);
                                            }

                                            @Override
                                            public void onSuccess(Results tokenResults) {
                                                LogUtils.debug(TAG, "再次获取token成功，重新上传文件");
                                                // Retries with the same local path and unconverted
                                                // targetUrl, so getQiniuFilePath is applied to it
                                                // once again.
                                                uploadAsync(context, localFilePath, targetUrl, true, callback);
                                            }
                                        });
                                    }
                                } else {
                                    LogUtils.debug(TAG, "上传失败");
                                    results[0] = new Results(false, "上传失败", targetUrl);
                                    sendFailedCallback(callback, results[0]);
                                }
                            }
                        }
                    }, null);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.saveLog("qiniu:" + targetUrl + "---", e.toString(), "yunResp.log");
            results[0] = new Results(false, "上传文件异常");
            sendFailedCallback(callback, results[0]);
        }
    }

    /**
     * A null callback is ignored. Otherwise the success is posted to the main thread rather than
     * called inline.
     */
    private void sendSuccessCallback(final CommonCallback callback, final Results result) {
        if (callback == null) {
            return;
        }
        // Posting keeps delivery asynchronous even when the SDK completes on the main thread, so
        // onSuccess runs after the current call stack unwinds.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Mirrors sendSuccessCallback. Validation failures in the public methods also go through here,
     * so they arrive later on the main thread, never synchronously.
     */
    private void sendFailedCallback(final CommonCallback callback, final Results result) {
        if (callback == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(result);
            }
        });
    }
}
