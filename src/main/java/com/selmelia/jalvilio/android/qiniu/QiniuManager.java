/*
 * Uploads local files to Qiniu cloud storage using an upload token fetched from the app's own
 * server, and reports the outcome through QiniuCallBack. uploadAsyncFile first checks the path. It
 * then takes the token from the shared static field, or else from preferences, or else fetches it
 * on a background thread through getQiniuToken, and only then calls uploadAsync. uploadAsync
 * stores the file under a key derived from the target URL; on a token-related failure it refreshes
 * the token once and retries, so one call makes at most two put attempts. Every callback except
 * the empty-path one is posted to the main thread through a shared Handler.
 */
package com.selmelia.jalvilio.android.qiniu;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QiniuManager {
    private static final String TAG = QiniuManager.class.getSimpleName();
    /**
     * Created lazily under double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile QiniuManager sQiniuManager;
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private UploadManager mUploadManager;
    private PreferenceModel preferenceModel;
    /**
     * Static and shared by all uploads; uploadAsyncFile fills it from preferences, and
     * getQiniuToken replaces it after a successful fetch or refresh.
     */
    public static volatile String token;

    private QiniuManager() {
        Configuration config = new Configuration.Builder().build();
        this.mUploadManager = new UploadManager(config);
        // Uses the application context, so the manager can be built without any context from the
        // caller.
        this.preferenceModel = PreferenceModel.instance(AppApplication.getApplication());
    }

    public static QiniuManager instance() {
        if (sQiniuManager == null) {
            synchronized (QiniuManager.class) {
                if (sQiniuManager == null) {
                    sQiniuManager = new QiniuManager();
                } else if (sQiniuManager.mUploadManager == null) {
                    sQiniuManager = new QiniuManager();
                }
            }
        }

        return sQiniuManager;
    }

    /**
     * @param filePath
     * @param cb 回调在主线程
     */
    public void uploadAsyncFile(final LoginedUser loginedUser, final String filePath, final String targetUrl, final boolean isExistNeedUpload,
            final QiniuCallBack cb) {
        LogUtils.debug(TAG, "异步上传文件");
        // A one-element array lets the anonymous Runnables assign the result, since captured
        // locals must be effectively final.
        final Results[] results = new Results[1];
        // An empty path fails at once, and this callback runs on the caller's thread instead of
        // being posted to the main thread.
        if (Validators.isEmpty(filePath)) {
            if (cb != null) {
                results[0] = new Results(false, "本地文件不存在");
                cb.complete(results[0]);
            }
            return;
        }
        // 先判断token
        if (Validators.isEmpty(token)) {
            // The persisted token lets an upload skip the network fetch after the process restarts
            // and the static field starts out empty.
            token = preferenceModel.getString("qi_niu_token", "");
            if (Validators.isEmpty(token)) {
                // The token request is a blocking HTTP call, so it runs on the ThreadUtils
                // scheduler rather than on the calling thread.
                ThreadUtils.schedule(new Runnable() {
                    @Override
                    public void run() {
                        final Results temp = getQiniuToken(loginedUser, false);
                        if (!temp.isSuccess()) {
                            LogUtils.debug(TAG, "第一次获取token失败");
                            // 回调在主线程
                            if (cb != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        results[0] = temp;
                                        cb.complete(results[0]);
                                    }
                                });
                            }
                            return;
                        } else {
                            LogUtils.debug(TAG, "第一次获取token成功");
                            // On success the upload starts from the scheduler thread, using the
                            // token that getQiniuToken just stored.
                            uploadAsync(loginedUser, filePath, targetUrl, isExistNeedUpload, cb);
                        }
                    }
                });
                // Returns so the upload below is not started a second time; the scheduled task now
                // owns the rest of the flow.
                return;
            }
        }

        LogUtils.debug(TAG, "无需请求token，使用本地token");
        uploadAsync(loginedUser, filePath, targetUrl, isExistNeedUpload, cb);
    }

    /**
     * @param path
     * @param cb 回调在主线程
     */
    private void uploadAsync(final LoginedUser loginedUser, final String path, final String targetUrl, final boolean isExistNeedUpload,
            final QiniuCallBack cb) {
        final Results[] results = new Results[1];
        try {
            // The storage key comes from StringUtil.getQiniuFilePath(targetUrl), and a success
            // result carries targetUrl back to the caller as its data.
            mUploadManager.put(path, StringUtil.getQiniuFilePath(targetUrl), token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    LogUtils.debug(TAG, key + ",\r\n " + info + ",\r\n " + response);
                    if (info.isOK()) {
                        // 上传成功,回调
                        LogUtils.debug(TAG, "上传成功");
                        if (cb != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    results[0] = new Results(true, "", targetUrl);
                                    cb.complete(results[0]);
                                }
                            });
                        }
                    } else {
                        // Statuses -5 and 401 are handled as an invalid token, as the log text
                        // says; every other failure reports 上传失败 directly.
                        if (info.statusCode == -5 || info.statusCode == 401) {
                            // isExistNeedUpload marks a retry: true means the token was already
                            // refreshed for this file, so the failure is final. Example: a first
                            // put gets 401 with the flag false, the token is refreshed and
                            // uploadAsync runs again with true; a second 401 then ends in 上传失败. A
                            // caller that passes true gets no retry.
                            if (isExistNeedUpload) {
                                // 再次上传，失败
                                LogUtils.debug(TAG, "再次上传文件，token无效，上传失败");
                                // 回调
                                if (cb != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            results[0] = new Results(false, "上传失败");
                                            cb.complete(results[0]);
                                        }
                                    });
                                }
                            } else {
                                LogUtils.debug(TAG, "第一次上传文件，token无效，重新获取token，并重新上传文件");
                                ThreadUtils.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isRefresh true sends the current token to the refresh
                                        // endpoint instead of asking for a new one.
                                        final Results temp = getQiniuToken(loginedUser, true);
                                        if (!temp.isSuccess()) {
                                            LogUtils.debug(TAG, "再次获取token失败, 上传失败");
                                            // 回调在主线程
                                            if (cb != null) {
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        results[0] = temp;
                                                        cb.complete(results[0]);
                                                    }
                                                });
                                            }
                                            return;
                                        }
                                        LogUtils.debug(TAG, "再次获取token成功，重新上传文件");
                                        uploadAsync(loginedUser, path, targetUrl, true, cb);
                                    }
                                });
                            }
                        } else {
                            final String message = "上传失败";
                            LogUtils.debug(TAG, message);
                            if (cb != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        results[0] = new Results(false, message);
                                        cb.complete(results[0]);
                                    }
                                });
                            }
                        }
                    }
                }
            }, null);
        } catch (Exception e) {
            // An exception thrown while starting the put is printed, written to the log file and
            // reported as 上传失败 on the main thread.
            e.printStackTrace();
            writeErrorToLog(targetUrl, e);
            if (cb != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        results[0] = new Results(false, "上传失败");
                        cb.complete(results[0]);
                    }
                });
            }
        }
    }

    /**
     * Writes the target URL and the exception text to respLog.log in the app's log directory,
     * creating the directory first if it is missing.
     */
    private static void writeErrorToLog(String targetUrl, Exception e) {
        String errorDir = FileUtils.getLogDir(AppApplication.getApplication());
        StringBuilder errorSb = new StringBuilder();
        errorSb.append("qiniu:").append(targetUrl).append("\n").append(e.toString());
        File file = new File(errorDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileUtils.writeLogcat(errorSb.toString(), errorDir + "respLog.log", AppApplication.getApplication());
    }

    /**
     * Receives the upload outcome; on success the Results carries targetUrl, and on failure a
     * message.
     */
    public interface QiniuCallBack {
        void complete(Results res);
    }

    /**
     * 获取token
     */
    private Results getQiniuToken(final LoginedUser loginedUser, boolean isRefresh) {
        // This is a blocking call that starts from a failed Results and replaces it with success
        // only when the server answers success "1". Network and parse exceptions are swallowed,
        // which leaves that default failure in place. The refresh variant uses a different
        // endpoint on the same base URL and sends the current token as upToken; the first fetch
        // posts an empty parameter map.
        String tokenUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/getQiNiuToken.htm";
        if (isRefresh) {
            tokenUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/getQiNiuRefreshToken.htm";
        }
        Map<String, String> paramMap = new HashMap<String, String>();
        if (isRefresh) {
            paramMap.put("upToken", token);
        }
        Results results = new Results(false, "上传失败");
        String jsonStr = null;
        try {
            jsonStr = HttpUtils.requestURLPost(tokenUrl, paramMap, "");
        } catch (Exception e) {
            LogUtils.debug(TAG, "获取token抛错");
        }
        if (!Validators.isEmpty(jsonStr)) {
            try {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
                // On a non-success answer, the server's message replaces the default text while
                // the result stays failed.
                if (!"1".equals(jsonObject.getString("success"))) {
                    results.setMessage(JsonEntityUtils.getNotNullString(jsonObject, "message"));
                } else {
                    String qiniuToken = JsonEntityUtils.getNotNullString(jsonObject, "qiniuToken");
                    // An empty qiniuToken still yields a success result, with both the static
                    // token and the stored token left as they were.
                    if (!Validators.isEmpty(qiniuToken)) {
                        token = qiniuToken;
                        // Persisted under qi_niu_token so that uploadAsyncFile can reuse it after
                        // the static field is lost.
                        preferenceModel.putString("qi_niu_token", qiniuToken);
                        String message = isRefresh ? "刷新token成功" : "获取token成功";
                        LogUtils.debug(TAG, message);
                    }
                    results = new Results(true, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }
}
