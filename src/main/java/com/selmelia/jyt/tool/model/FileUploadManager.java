/*
 * Uploads a local file to whichever cloud storage backend the static configuration selects,
 * optionally screening an image through an open-API check first. A call flows from uploadFile
 * through the optional getImgValidity to uploadingFile, then checkValidateToken (which may call
 * getToken), and finally dealUploadTask, which hands the file to QiniuManager or TianYiYunManager.
 * All state is static and shared: initConfig fills the endpoint fields, getToken writes upToken
 * and tokenExpireTimeMap, and checkValidateToken reads them. initConfig has to run before any
 * upload, because openApiDomain and yunMode are only read from these fields.
 */
package com.selmelia.jyt.tool.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.entity.UploadConfig;
import com.selmelia.jyt.tool.enums.YunModeEnums;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.qiniu.QiniuManager;
import com.selmelia.jyt.tool.tianyiyun.TianYiYunManager;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.JsonUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
* @ClassName: FileUploadManager
* @Description: 文件上传管理类
*/
public class FileUploadManager {
    private static final String TAG = "FileUploadManager";
    /**
     * Token mode for net-disk uploads. No path uploads with it: under Qiniu, checkValidateToken
     * passes it and dealUploadTask then fails it; under other backends, checkValidateToken fails
     * it.
     */
    public static final int NET_DISK_QI_NIU_TOKEN = 0;
    public static final int COMMON_TOKEN = 1; //普通token
    public static final String IMAGE_JPG = "image/jpg";

    /**
     * Base URL for both the image-check and the token endpoints; set only by initConfig.
     */
    private static String openApiDomain;

    /**
     * Compared against YunModeEnums values to pick the backend in checkValidateToken and
     * dealUploadTask.
     */
    public static int yunMode;
    public static String endPoint;
    public static String region;
    public static String fileDomain;
    public static String bucketName;
    /**
     * Current upload token, replaced only by getToken's data callback; an empty value makes
     * checkValidateToken fetch a new one rather than refresh.
     */
    public static String upToken;

    // token过期时间
    public static Map<String, Long> tokenExpireTimeMap = new HashMap<>();
    /**
     * Bound to the looper of the thread that first initialises this class; every result sent
     * through sendSuccessCallback or sendFailedCallback is delivered on that looper.
     */
    private static final Handler sHandler = new Handler(Looper.myLooper());

    /**
     * Clearing both the token and its expiry map means the next check for TianYiYun or a Qiniu
     * common upload asks for a fresh token, not a refresh.
     */
    public static void resetToken() {
        upToken = "";
        if (tokenExpireTimeMap != null) {
            tokenExpireTimeMap.clear();
        }
    }

    /**
     * Takes a one-time snapshot: later changes to JytEnvConfigs or UploadConfig are not seen until
     * this runs again.
     */
    public static void initConfig() {
        openApiDomain = JytEnvConfigs.getInstance().getOpenApi(); // openapi环境地址
        yunMode = UploadConfig.getInstance().getYunMode();
        endPoint = UploadConfig.getInstance().getEndPoint();
        region = UploadConfig.getInstance().getRegion();
        fileDomain = UploadConfig.getInstance().getFileDomain();
        bucketName = UploadConfig.getInstance().getBucketName();
    }

    /**
     * The image check runs only when imgCheck is set and the backend is Qiniu; userId is used only
     * by that check, and a rejected or failed check stops the upload and goes straight to the
     * caller.
     */
    public static void uploadFile(final Context context, boolean imgCheck, final String filePath, final String fileKey, final int tokenMode, final String userId, final CommonCallback callback,
                                  UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        LogUtils.debug(TAG, "是否需要鉴黄：" + imgCheck);
        if (imgCheck && yunMode == YunModeEnums.QINIU.getValue()) {
            //判断是否需要图片鉴黄
            getImgValidity(context, userId, filePath, new CommonCallback() {
                @Override
                public void onFailed(Results result) {
                    if (callback != null) {
                        callback.onFailed(result);
                    }
                }

                @Override
                public void onSuccess(Results result) {
                    // A passed check continues exactly like the unchecked branch below.
                    FileUploadManager.uploadingFile(context, filePath, fileKey, tokenMode, callback, progressHandler, cancellationSignal);
                }
            });
        } else {
            FileUploadManager.uploadingFile(context, filePath, fileKey, tokenMode, callback, progressHandler, cancellationSignal);
        }
    }

    /**
     * The token must be confirmed or obtained before any bytes are sent; a token failure is
     * forwarded and no upload starts.
     */
    private static void uploadingFile(final Context context, final String filePath, final String fileKey, final int tokenMode, final CommonCallback callback,
                                      final UpProgressHandler progressHandler, final UpCancellationSignal cancellationSignal) {
        //检查当前token
        FileUploadManager.checkValidateToken(context, tokenMode, new CommonCallback() {
            @Override
            public void onFailed(Results result) {
                FileUploadManager.sendFailedCallback(callback, result);
            }

            @Override
            public void onSuccess(Results result) {
                FileUploadManager.dealUploadTask(context, filePath, fileKey, tokenMode, callback, progressHandler, cancellationSignal);
            }
        });

    }

    /**
     * Routes to the backend chosen by yunMode. The TianYiYun branch receives neither the progress
     * handler nor the cancellation signal, so those only take effect for Qiniu.
     */
    private static void dealUploadTask(final Context context, final String filePath, final String fileKey, final int tokenMode, final CommonCallback callback,
                                       UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        if (yunMode == YunModeEnums.QINIU.getValue()) {
            if (tokenMode == COMMON_TOKEN) {//普通文件上传
                QiniuManager.getInstance().uploadAsyncFile(context, filePath, fileKey, false, callback, progressHandler, cancellationSignal);
            } else if (tokenMode == NET_DISK_QI_NIU_TOKEN) {
                LogUtils.debug(TAG, "当前上传模式暂不支持");
                FileUploadManager.sendFailedCallback(callback, new Results(false, "当前上传模式暂不支持"));
            }
        } else if (yunMode == YunModeEnums.TIANYIYUN.getValue()) {
            TianYiYunManager.getInstance().uploadFile(context, filePath, fileKey, callback);
        } else {
            LogUtils.debug(TAG, "当前上传模式暂不支持");
            FileUploadManager.sendFailedCallback(callback, new Results(false, "当前上传模式暂不支持"));
        }
    }


    /**
     * 判断图片是否合法
     */
    public static void getImgValidity(final Context context, String userId, String imgFilePath, final CommonCallback callback) {
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        // A one-element array lets the anonymous callbacks assign the result, since captured
        // locals must be effectively final.
        final Results fResult[] = new Results[1];
        AsyncTaskSuccessCallback asyncTaskSuccessCallback = new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                LogUtils.debug(TAG, "鉴定图片接口调用成功");
                JSONObject jsonObject = (JSONObject) result.getObject();
                // fastjson's getBooleanValue yields false when the key is absent, so a response
                // without "result" is treated as a rejected image.
                boolean isSafeImg = jsonObject.getBooleanValue("result");
                LogUtils.debug(TAG, "是否是黄图：" + !isSafeImg);
                if (callback != null) {
                    if (isSafeImg) {
                        fResult[0] = new Results(true, "");
                        FileUploadManager.sendSuccessCallback(callback, fResult[0]);
                    } else {
                        fResult[0] = new Results(false, "图片包含违规内容");
                        FileUploadManager.sendFailedCallback(callback, fResult[0]);
                    }
                }
            }
        };

        AsyncTaskFailCallback asyncTaskFailCallback = new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, "鉴定图片接口调用失败");
                if (!Validators.isEmpty(result.getMessage())) {
                    LogUtils.error(TAG, result.getMessage());
                }
                fResult[0] = new Results(false, "图片上传失败");
                FileUploadManager.sendFailedCallback(callback, fResult[0]);
            }
        };

        AsyncTaskDataCallback asyncTaskDataCallback = new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return data;
            }
        };
        task.setAsyncTaskSuccessCallback(asyncTaskSuccessCallback);
        task.setAsyncTaskFailCallback(asyncTaskFailCallback);
        task.setAsyncTaskDataCallback(asyncTaskDataCallback);
        String url = FileUploadManager.openApiDomain + "/sys/getImgValidity.htm";
        Params params = new Params(url);
        Map<String, Object> map = new HashMap<>();
        String imageString = FileUtils.fileToBase64(imgFilePath);
        map.put("imgData", imageString);
        map.put("jytUserId", userId);
        Params param = new Params(map);
        // Same three-argument shape as the token request in getToken: URL, body map, then a flag
        // parameter.
        task.execute(params, param, new Params(true));
    }

    /**
     * Checks the backend and token mode first, then decides whether the cached token can be used.
     * For TianYiYun, it validates upToken against its recorded expiry. For Qiniu common uploads,
     * any non-empty token is accepted. Otherwise it fetches a new token or refreshes the old one
     * through getToken.
     */
    public static void checkValidateToken(final Context context, final int tokenMode, final CommonCallback callback) {
        LogUtils.debug(TAG, "当前token是否为空：" + Validators.isEmpty(upToken) + "，模式：" + YunModeEnums.valueOf(FileUploadManager.yunMode).getDescription() + "，tokenMode：" + tokenMode);
        // Net-disk mode is only let through when the backend is Qiniu.
        if (FileUploadManager.yunMode != YunModeEnums.QINIU.getValue() && tokenMode == NET_DISK_QI_NIU_TOKEN) {
            LogUtils.error(TAG, "还没适配网盘上传");
            FileUploadManager.sendFailedCallback(callback, new Results(false, "还没适配网盘上传"));
            return;
        }
        // Only the two known backends go past this point.
        if (FileUploadManager.yunMode != YunModeEnums.QINIU.getValue() && FileUploadManager.yunMode != YunModeEnums.TIANYIYUN.getValue()) {
            LogUtils.error(TAG, "暂不支持上传");
            FileUploadManager.sendFailedCallback(callback, new Results(false, "暂不支持上传"));
            return;
        }
        if (FileUploadManager.yunMode == YunModeEnums.TIANYIYUN.getValue()) {//当前模式为天翼云
            if (Validators.isEmpty(upToken)) {//当前token为空
                LogUtils.debug(TAG, "token为空，请求获取token");
                getToken(context, false, callback);
            } else {
                long expireTime = 0L;
                try {
                    // If upToken has no map entry, get returns null and unboxing throws a
                    // NullPointerException. That is caught here, leaving 0, which forces a fresh
                    // fetch below.
                    expireTime = tokenExpireTimeMap.get(upToken);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long nowTime = System.currentTimeMillis() ;
                LogUtils.debug(TAG, "当前时间戳：" + nowTime + "，token失效时间戳：" + expireTime);
                // Expiry is compared as epoch milliseconds. For example, with expireTime 1000: at
                // now 900, 900-1000 = -100 is below 0, so the token is valid; at now 1000 the
                // difference is 0, so it is refreshed.
                if (expireTime != 0 && nowTime - expireTime < 0L) {
                    if (callback != null) {
                        LogUtils.debug(TAG, "token有效");
                        FileUploadManager.sendSuccessCallback(callback, new Results(true, ""));
                    }
                } else {
                    //无过期时间则重新获取，否则刷新
                    LogUtils.debug(TAG, "token无效，请求" + (expireTime == 0 ? "获取" : "刷新") + "token");
                    // A known expiry means the token existed, so the refresh endpoint is used with
                    // the current token; a zero expiry requests a new one.
                    getToken(context, expireTime != 0, callback);
                }
            }
        } else if (FileUploadManager.yunMode == YunModeEnums.QINIU.getValue() && tokenMode == COMMON_TOKEN) {
            //七牛普通上传token，不做时间判断
            if (Validators.isEmpty(upToken)) {//当前token为空
                LogUtils.debug(TAG, "token为空，请求获取token");
                getToken(context, false, callback);
            } else {
                if (callback != null) {
                    LogUtils.debug(TAG, "token有效");
                    FileUploadManager.sendSuccessCallback(callback, new Results(true, ""));
                }
            }
        } else if (FileUploadManager.yunMode == YunModeEnums.QINIU.getValue() && tokenMode == NET_DISK_QI_NIU_TOKEN) {
            // Passes without a token so that dealUploadTask can report the unsupported mode.
            FileUploadManager.sendSuccessCallback(callback, new Results(true, ""));
        } else {
            // Reached for Qiniu with a tokenMode other than the two constants, which is treated as
            // valid.
            if (callback != null) {
                LogUtils.debug(TAG, "token有效");
                FileUploadManager.sendSuccessCallback(callback, new Results(true, ""));
            }
        }
    }

    /**
     * Fails early when there is no context or the Activity is finishing; the finishing case
     * reports an empty message. Otherwise it calls the refresh or get endpoint. The shared token
     * state is updated in the data callback, while the success callback only forwards the task's
     * Results.
     */
    public static void getToken(Context context, final boolean isForceRefresh, final CommonCallback callback) {
        if (context == null) {
            FileUploadManager.sendFailedCallback(callback, new Results(false, "context上下文为空"));
            return;
        } else if (context instanceof Activity
                && ((Activity) context).isFinishing()) {
            FileUploadManager.sendFailedCallback(callback, new Results(false, ""));
            return;
        }
        BaseHttpTask task = new BaseHttpTask(context, false, 2);
        AsyncTaskSuccessCallback asyncTaskSuccessCallback = new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                LogUtils.debug(TAG, (isForceRefresh ? "刷新" : "获取") + "token成功");
                FileUploadManager.sendSuccessCallback(callback, result);
            }
        };

        AsyncTaskFailCallback asyncTaskFailCallback = new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                LogUtils.debug(TAG, (isForceRefresh ? "刷新" : "获取") + "token失败");
                if (!Validators.isEmpty(result.getMessage())) {
                    LogUtils.error(TAG, result.getMessage());
                }
                FileUploadManager.sendFailedCallback(callback, result);
            }
        };

        AsyncTaskDataCallback asyncTaskDataCallback = new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                String token = JsonUtils.getNotNullString(data, "token");
                long newTokenExpireTime = data.getLongValue("expireTime");
                // A missing or zero expiry is replaced by the current time. The token is then
                // recorded as already at its limit, so the next TianYiYun check computes now -
                // expire >= 0 and refreshes it.
                if (newTokenExpireTime == 0L) {
                    newTokenExpireTime = System.currentTimeMillis();
                }
                if (!Validators.isEmpty(upToken)) {
                    // Drops the old token's entry so the map tracks only the current token. If the
                    // response token is empty, upToken stays as it was but has no entry, so the
                    // next check reads expiry 0 and requests a new token.
                    FileUploadManager.tokenExpireTimeMap.remove(upToken);
                }
                if (!Validators.isEmpty(token)) {
                    upToken = token;
                    //token失效时间
                    tokenExpireTimeMap.put(token, newTokenExpireTime);
                }
                // Token data reaches callers only through the static fields, not through this
                // return value.
                return null;
            }
        };
        task.setAsyncTaskSuccessCallback(asyncTaskSuccessCallback);
        task.setAsyncTaskFailCallback(asyncTaskFailCallback);
        task.setAsyncTaskDataCallback(asyncTaskDataCallback);
        String openApi = FileUploadManager.openApiDomain;
        String url = isForceRefresh ? openApi + "/api/getQiNiuRefreshToken.htm" : openApi + "/api/getQiNiuToken.htm";
        Params params = new Params(url);
        Map<String, Object> paramMap = new HashMap<>();
        // A refresh sends the current token as upToken; with an empty upToken, the refresh
        // endpoint is called with no parameters.
        if (isForceRefresh && !Validators.isEmpty(upToken)) {//刷新token
            paramMap.put("upToken", upToken);
        }

        Params map = new Params(paramMap);
        task.execute(params, map, new Params(true));
    }

    /**
     * A null callback is dropped. Posting means the caller's callback never runs synchronously
     * inside these methods, even when a failure is detected immediately.
     */
    private static void sendSuccessCallback(final CommonCallback callback, final Results result) {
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
     * Mirror of sendSuccessCallback for failures, with the same null handling and looper delivery.
     */
    private static void sendFailedCallback(final CommonCallback callback, final Results result) {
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
