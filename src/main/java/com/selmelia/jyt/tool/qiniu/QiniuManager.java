/*
 * Uploads local files to Qiniu cloud storage and reports the outcome to a CommonCallback on the
 * main thread. A single lazily created instance holds one UploadManager. Its configuration is
 * built once in the constructor from a resume-record directory, a record-key generator and the
 * optional upload region. Callers go through uploadAsyncFile, which checks its inputs before
 * uploadAsync calls put with the shared upload token. If the server rejects the token, the token
 * is fetched again and the upload is retried once. Results and failures are posted through the
 * main-thread Handler, so callbacks never run on the upload thread.
 */
package com.selmelia.jyt.tool.qiniu;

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
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.entity.UploadConfig;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.FileUploadManager;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 七牛管理类
 *
 */
public class QiniuManager {

    private static final String TAG = QiniuManager.class.getSimpleName();

    /**
     * Bound to the main looper, so every onSuccess/onFailed call is queued onto the UI thread,
     * whatever thread the upload completes on.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private UploadManager mUploadManager;

    /**
     * Volatile so that a thread passing the first unsynchronized null check in getInstance sees a
     * fully constructed instance.
     */
    private volatile static QiniuManager sQiniuManager;

    /**
     * Double-checked lazy creation. The first call builds the UploadManager from the region
     * UploadConfig holds at that moment, so the upload settings must already be loaded by then.
     */
    public static QiniuManager getInstance() {
        if (sQiniuManager == null) {
            synchronized (QiniuManager.class) {
                if (sQiniuManager == null) {
                    sQiniuManager = new QiniuManager();
                }
                else if (sQiniuManager.mUploadManager == null) {
                    sQiniuManager = new QiniuManager();
                }
            }
        }
        return sQiniuManager;
    }

    /**
     * Runs once per instance. Region and recorder are fixed here, and later changes to
     * UploadConfig do not reach the existing UploadManager.
     */
    private QiniuManager() {
        // 记录已上传过的数据，每次上传时先查询这个文件。
        String qiniuUploadFileDir = FileUtils.getQiniuUploadFileDir(JytApplication.getContext());
        FileRecorder fileRecorder = null;
        try {
            // If the record directory cannot be opened, the recorder stays null. That null is
            // still passed to the builder below.
            fileRecorder = new FileRecorder(qiniuUploadFileDir);
        }
        catch (Exception e) {
            // 如果初始化失败，则缓存不可用
            fileRecorder = null;
            e.printStackTrace();
        }

        // 断点记录的key：上传key加反转后的文件绝对路径（或文件名）
        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                // Example: key "a/b.jpg" and file "/sd/x.jpg" give "a/b.jpg_._gpj.x/ds/". The same
                // target and the same path map to the same record, which lets an interrupted
                // upload find its earlier progress.
                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }

            // Overload taking a file name; a null name contributes an empty suffix, e.g.
            // "a/b.jpg_._".
            public String gen(String key, String fileName) {
                return key + "_._" + (fileName == null ? "" : fileName);
            }
        };

        Configuration.Builder configBuilder = new Configuration.Builder();
        // the upload host is the region of the upload settings the backend gives (getAppInfo's upYunOption)
        String upDomain = UploadConfig.getInstance().getRegion();
        // The zone is only forced when a region is configured. With an empty region the builder
        // keeps its own default zone handling.
        if (!Validators.isEmpty(upDomain)) {// 因为可配，所以非空判断
            configBuilder.zone(new FixedZone(new String[] {
                    upDomain
            }));// 设置上传域
        }
        configBuilder.recorder(fileRecorder, keyGen);
        Configuration config = configBuilder.build(); // 设置配置参数
        mUploadManager = new UploadManager(config);
    }

    /**
     * 异步上传文件
     * 
     * @param context 上下文
     * @param localPath 本地地址
     * @param targetUrl 上传目标文件路径{objectKey}
     * @param invalidToken 是否已因token无效重新上传过
     * @param callback 回调
     * @param progressHandler 进程
     * @param cancellationSignal 是否取消
     */
    public void uploadAsyncFile(Context context, String localPath, final String targetUrl, final boolean invalidToken,
            final CommonCallback callback, final UpProgressHandler progressHandler,
            final UpCancellationSignal cancellationSignal) {
        // Input checks run in order (context, target, local path). The first failure is reported
        // through the callback and returns, so callers must not expect an exception.
        if (context == null) {
            sendFailedCallback(callback, new Results(false, "上下文为空"));
            return;
        }

        LogUtils.debug(TAG, "异步上传文件--上传路径：" + targetUrl + "，本地文件地址：" + localPath);

        final Results[] result = new Results[1];

        if (Validators.isEmpty(targetUrl)) {
            result[0] = new Results(false, "上传路径为空");
            sendFailedCallback(callback, result[0]);
            return;
        }

        if (Validators.isEmpty(localPath)) {
            result[0] = new Results(false, "本地地址为空");
            sendFailedCallback(callback, result[0]);
            return;
        }

        // invalidToken is passed through unchanged. Passing true here means a token rejection
        // fails immediately, without fetching a new token.
        uploadAsync(context, localPath, targetUrl, invalidToken, callback, progressHandler, cancellationSignal);
    }

    private void uploadAsync(final Context context, final String data, final String targetUrl,
            final boolean invalidToken, final CommonCallback callback, final UpProgressHandler progressHandler,
            final UpCancellationSignal cancellationSignal) {
        final Results[] result = new Results[1];

        try {
            // Only the progress handler and the cancellation signal are supplied. The other option
            // arguments are left null/false.
            UploadOptions options = new UploadOptions(null, null, false, progressHandler, cancellationSignal);
            // upToken is read from the static field on every call, so the retry below uses
            // whatever value the field holds after getToken returns.
            mUploadManager.put(data, StringUtil.getQiniuFilePath(targetUrl), FileUploadManager.upToken,
                    new UpCompletionHandler() {
                        // 结束上传
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            LogUtils.debug(TAG, key + ",\r\n " + info + ",\r\n " + res);
                            // A successful Results carries targetUrl as given by the caller, not
                            // the key returned by the SDK.
                            if (info.isOK()) {
                                LogUtils.debug(TAG, "上传成功");
                                result[0] = new Results(true, "", targetUrl);
                                sendSuccessCallback(callback, result[0]);
                            }
                            else if (info.statusCode == -5 || info.statusCode == 401) {
                                if (invalidToken) {
                                    LogUtils.debug(TAG, "再次上传文件，token无效，上传失败");
                                    result[0] = new Results(false, "再次上传文件，token无效，上传失败", targetUrl);
                                    sendFailedCallback(callback, result[0]);
                                }
                                else {
                                    LogUtils.debug(TAG, "第一次上传文件，token无效，重新获取token，并重新上传文件");
                                    FileUploadManager.getToken(context, true, new CommonCallback() {

                                        @Override
                                        public void onFailed(Results tokenResult) {
                                            LogUtils.debug(TAG, "再次获取token失败, 上传失败");
                                            result[0] = new Results(false, "再次获取token失败, 上传失败", targetUrl);
                                            sendFailedCallback(callback, result[0]);
                                        }

                                        @Override
                                        public void onSuccess(Results tokenResult) {
                                            LogUtils.debug(TAG, "再次获取token成功，重新上传文件");
                                            // The recursive call passes invalidToken = true, which
                                            // stops a second rejection from triggering another
                                            // token fetch.
                                            uploadAsync(context, data, targetUrl, true, callback, progressHandler,
                                                    cancellationSignal);
                                        }

                                    });
                                }
                            }
                            else {
                                LogUtils.debug(TAG, "上传失败");
                                result[0] = new Results(false, "上传失败", targetUrl);
                                sendFailedCallback(callback, result[0]);
                            }
                        }
                    }, options);
        }
        catch (Exception e) {
            // This path only covers exceptions thrown by put itself. The error is appended to
            // yunResp.log, and unlike the other failures the result does not include targetUrl.
            e.printStackTrace();
            FileUtils.saveLog("qiniu:" + targetUrl + "---", e.toString(), "yunResp.log");
            result[0] = new Results(false, "上传文件异常");
            sendFailedCallback(callback, result[0]);
        }
    }

    /**
     * A null callback is silently ignored. Otherwise onSuccess is posted, not called directly, so
     * it runs later on the main thread.
     */
    private void sendSuccessCallback(final CommonCallback callback, final Results result) {
        if (callback == null) {
            return;
        }

        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Mirrors sendSuccessCallback for onFailed. It is also used by the input checks, so even
     * immediate validation failures arrive asynchronously.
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
