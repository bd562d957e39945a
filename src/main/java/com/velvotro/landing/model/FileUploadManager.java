/*
 * Uploads a local file to the cloud storage chosen by yunMode, using shared static configuration
 * loaded by initConfig from preferences and the local database. uploadFile optionally sends the
 * image to a moderation endpoint first (Qiniu mode only), then uploadingFile runs
 * checkValidateToken, and only on its success does dealUploadTask hand the file to QiniuManager or
 * TianYiYunManager. Token state lives in the static upToken plus tokenExpireTimeMap (token to
 * expiry millis), and it is written by getToken, getNetDiskToken and the database branch of
 * checkValidateToken. Results are delivered through sendSuccessCallback/sendFailedCallback, which
 * post to sHandler, so caller callbacks run on that handler's looper rather than on the network
 * thread.
 */
package com.velvotro.landing.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.YunModeEnums;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.qiniu.QiniuManager;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.util.HashMap;
import java.util.Map;

public class FileUploadManager {

    private static final String TAG = "FileUploadManager";

    /** 七牛网盘token */
    public static final int NET_DISK_QI_NIU_TOKEN = 0;
    /** 普通七牛token */
    public static final int COMMON_TOKEN = 1;
    public static final String IMAGE_JPG = "image/jpg";
    /** 云存储模式 */
    public static int yunMode;

    /** openApiDomain */
    private static String openApiDomain;

    /** 云存储端点 */
    public static String endPoint;
    public static String region;
    public static String fileDomain;
    public static String bucketName;

    /** 上传token与Token过期时间 */
    public static String upToken;
    /**
     * Keyed by token string, valued by expiry time in epoch milliseconds; the refresh paths remove
     * the old token's entry before adding the new one, so it normally holds only the entry for the
     * current upToken.
     */
    public static Map<String, Long> tokenExpireTimeMap = new HashMap<>();

    /** 回调handler */
    private static final Handler sHandler = new Handler(Looper.myLooper());

    /** 清除token */
    public static void resetToken() {
        // Clearing both the token and the expiry map makes the next checkValidateToken find an
        // empty upToken and request a fresh token instead of reusing a cached one.
        upToken = "";
        if (tokenExpireTimeMap != null) {
            tokenExpireTimeMap.clear();
        }
    }

    /** 初始化客户端配置 */
    public static void initConfig() {
        // initConfig must run before any upload, because getImgValidity, getToken and
        // getNetDiskToken build their URLs from openApiDomain and every branch depends on yunMode.
        String selectedRegion = (String) PreferenceModel.instance(AppApplication.getContext())
                .getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);

        // The API domain comes from the website config matching the current area type and the
        // region saved in preferences, falling back to the default region when none was saved.
        openApiDomain = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(AreaPackageConfig.getAreaType(), selectedRegion).getOpenApiUrl();

        // Storage mode, endpoint, region, file domain and bucket are all read from the "upYun"
        // NoticeDB store, so they reflect whatever was saved there before this call.
        NoticeDB noticeDB = new NoticeDB(AppApplication.getContext(), "upYun");
        yunMode = noticeDB.getIntegerValue("yunMode");
        endPoint = noticeDB.getStringValue("endPoint");
        region = noticeDB.getStringValue("region");
        fileDomain = noticeDB.getStringValue("fileDomain");
        bucketName = noticeDB.getStringValue("bucket");
    }

    /**
     * 上传文件
     *
     * @param context context
     * @param needImgValidity 是否需要鉴定图片
     * @param filePath 文件路径
     * @param destDirectoryName 目录
     * @param tokenMode token模式
     * @param userId userId
     * @param unitId unitId
     * @param spaceId spaceId
     * @param commonCallback 请求回调
     * @param upProgressHandler 进度回调
     * @param upCancellationSignal 取消操作
     */
    public static void uploadFile(final Context context, final boolean needImgValidity, final String filePath, final String destDirectoryName, final int tokenMode, final String userId, final String unitId, final String spaceId, final CommonCallback commonCallback, final UpProgressHandler upProgressHandler, final UpCancellationSignal upCancellationSignal) {

        LogUtils.debug(TAG, "是否需要鉴黄：" + needImgValidity);

        // Moderation runs only when requested and in Qiniu mode; in any other mode needImgValidity
        // is ignored and the file goes straight to the upload step.
        if (needImgValidity && yunMode == YunModeEnums.QINIU.getValue()) {
            // 图鉴定
            getImgValidity(context, userId, filePath, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    // 鉴黄通过，执行上传
                    uploadingFile(context, filePath, destDirectoryName, tokenMode, userId, unitId, spaceId, commonCallback, upProgressHandler, upCancellationSignal);
                }

                @Override
                public void onFailed(Results results) {
                    // The null check is needed because commonCallback is invoked directly here
                    // rather than through sendFailedCallback.
                    if (commonCallback != null) {
                        commonCallback.onFailed(results);
                    }
                }
            });
        } else {
            // 文件上传
            uploadingFile(context, filePath, destDirectoryName, tokenMode, userId, unitId, spaceId, commonCallback, upProgressHandler, upCancellationSignal);
        }
    }

    /** 正在执行文件上传 */
    private static void uploadingFile(final Context context, final String filePath, final String destDirectoryName, final int tokenMode, final String userId, final String unitId, final String spaceId, final CommonCallback commonCallback, final UpProgressHandler upProgressHandler, final UpCancellationSignal upCancellationSignal) {
        // 校验token
        checkValidateToken(context, tokenMode, userId, unitId, spaceId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // 处理上传
                dealUploadTask(context, filePath, destDirectoryName, tokenMode, userId, unitId, spaceId, commonCallback, upProgressHandler, upCancellationSignal);
            }

            @Override
            public void onFailed(Results results) {
                sendFailedCallback(commonCallback, results);
            }
        });
    }

    /** 处理具体上传任务 */
    private static void dealUploadTask(Context context, String filePath, String destDirectoryName, int tokenMode, String userId, String unitId, String spaceId, CommonCallback commonCallback, UpProgressHandler upProgressHandler, UpCancellationSignal upCancellationSignal) {
        // Qiniu mode picks the upload route by tokenMode; a tokenMode other than COMMON_TOKEN or
        // NET_DISK_QI_NIU_TOKEN starts no upload and sends no callback.
        if (yunMode == YunModeEnums.QINIU.getValue()) {
            // 七牛
            if (tokenMode == COMMON_TOKEN) {
                // 普通上传
                QiniuManager.instance().uploadAsyncFile(context, filePath, destDirectoryName, false, commonCallback);
            } else if (tokenMode == NET_DISK_QI_NIU_TOKEN) {
                // 网盘：分配网盘空间token进行上传
                QiniuManager.instance().uploadNetDiskFile(context, userId, unitId, spaceId, filePath, destDirectoryName, commonCallback, upProgressHandler, upCancellationSignal);
            }
        } else if (yunMode == YunModeEnums.TIANYIYUN.getValue()) {
            // 天翼云
            TianYiYunManager.getInstance().uploadFile(context, filePath, destDirectoryName, commonCallback);
        } else {
            LogUtils.debug(TAG, "当前上传模式暂不支持");
            // Any other yunMode fails through the posted callback, though checkValidateToken
            // already rejects unsupported modes before this method runs.
            sendFailedCallback(commonCallback, new Results(false, "当前上传模式暂不支持"));
        }
    }

    /** 鉴黄 */
    public static void getImgValidity(Context context, String userId, String imgUrl, CommonCallback commonCallback) {
        BaseHttpTask imgValidityTask = new BaseHttpTask(context, false, 2);

        // One-element array so the lambdas below can assign the Results they build, since captured
        // locals must be effectively final.
        final Results[] results = new Results[1];

        imgValidityTask.setAsyncTaskSuccessCallback((result) -> {
            LogUtils.debug(TAG, "鉴定图片接口调用成功");
            JSONObject resultJson = (JSONObject) result.getObject();
            // The response field "result" is true when the image passes; a missing field reads as
            // false and so counts as a rejected image.
            boolean isValidity = resultJson.getBooleanValue("result");
            LogUtils.debug(TAG, "是否是黄图：" + !isValidity);

            // With a null callback the success path skips building a result, while the failure
            // path below relies on sendFailedCallback to ignore null.
            if(commonCallback != null){
                if (isValidity) {
                    results[0] = new Results(true, "");
                    sendSuccessCallback(commonCallback, results[0]);
                } else {
                    results[0] = new Results(false, "图片包含违规内容");
                    sendFailedCallback(commonCallback, results[0]);
                }
            }
        });

        imgValidityTask.setAsyncTaskFailCallback((result) -> {
            LogUtils.debug(TAG, "鉴定图片接口调用失败");
            if (!Validators.isEmpty(result.getMessage())) {
                LogUtils.error(TAG, result.getMessage());
            }

            results[0] = new Results(false, "图片上传失败");
            sendFailedCallback(commonCallback, results[0]);
        });

        // The data callback returns the response JSON unchanged; the success handler above reads
        // it back from result.getObject() as a JSONObject.
        imgValidityTask.setAsyncTaskDataCallback((jsonObject) -> {
            return jsonObject;
        });

        String url = openApiDomain + "/sys/getImgValidity.htm";
        Params param = new Params(url);

        Map<String, Object> postMap = new HashMap<>();
        // The file at imgUrl is read and Base64-encoded on the calling thread before the request
        // is sent, so the whole image is sent inline in the post body.
        postMap.put("imgData", FileUtils.fileToBase64(imgUrl));
        postMap.put("jytUserId", userId);
        Params subParam = new Params(postMap);
        Params baseParam = new Params(true);

        imgValidityTask.execute(param, subParam, baseParam);
    }

    /** 校验token */
    public static void checkValidateToken(final Context context, final int tokenMode, final String userId, final String unitId, final String spaceId, final CommonCallback commonCallback) {
        // The token is masked as "******" in the log so only its presence, not its value, is
        // recorded.
        LogUtils.debug(TAG, "当前token：" + (Validators.isEmpty(upToken) ? "" : "******") + "，模式：" + YunModeEnums.valueOf(yunMode).getDescription() + "，tokenMode：" + tokenMode);

        // Net-disk tokens exist only for Qiniu, so this combination fails before any token lookup.
        if (yunMode != YunModeEnums.QINIU.getValue() && tokenMode == NET_DISK_QI_NIU_TOKEN) {
            LogUtils.error(TAG, "还没适配网盘上传");
            sendFailedCallback(commonCallback, new Results(false, "还没适配网盘上传"));
            return;
        }

        if (yunMode == YunModeEnums.QINIU.getValue() || yunMode == YunModeEnums.TIANYIYUN.getValue()) {
            if (yunMode == YunModeEnums.TIANYIYUN.getValue()) {
                if (Validators.isEmpty(FileUploadManager.upToken)) {
                    LogUtils.debug(TAG, "token为空，请求获取token");
                    getToken(context, false, commonCallback);
                } else {
                    long tokenLoseTime = 0;
                    try {
                        // Unboxing a missing map entry throws, and the catch leaves tokenLoseTime
                        // at 0, which the check below treats as having no known expiry and fetches
                        // a new token rather than refreshing.
                        tokenLoseTime = tokenExpireTimeMap.get(upToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long currentTime = System.currentTimeMillis();
                    LogUtils.debug(TAG, "当前时间戳：" + currentTime + "，token失效时间戳：" + tokenLoseTime);

                    // A token counts as expired once now reaches its expiry: with expiry 1000 and
                    // now 1000 the difference is 0, so it refreshes; an expiry of 0 fetches a new
                    // token with isForceRefresh false.
                    if (tokenLoseTime == 0 || currentTime - tokenLoseTime >= 0) {
                        boolean isForceRefresh = tokenLoseTime != 0;
                        LogUtils.debug(TAG, "token无效，请求" + (isForceRefresh ? "刷新" : "获取") + "token");
                        getToken(context, isForceRefresh, commonCallback);
                    } else {
                        if (commonCallback != null) {
                            LogUtils.debug(TAG, "token有效");
                            sendSuccessCallback(commonCallback, new Results(true, ""));
                        }
                    }
                }
            } else if (FileUploadManager.yunMode == YunModeEnums.QINIU.getValue() && tokenMode == COMMON_TOKEN) {
                // 七牛普通上传模式校验token
                if (Validators.isEmpty(FileUploadManager.upToken)) {
                    // token为空，获取token
                    LogUtils.debug(TAG, "token为空，请求获取token");
                    getToken(context, false, commonCallback);
                } else {
                    if (commonCallback != null) {
                        LogUtils.debug(TAG, "token有效");
                        sendSuccessCallback(commonCallback, new Results(true, ""));
                    }
                }
            } else if (FileUploadManager.yunMode == YunModeEnums.QINIU.getValue() && tokenMode == NET_DISK_QI_NIU_TOKEN) {
                // 七牛网盘模式校验token
                if (Validators.isEmpty(FileUploadManager.upToken)) {
                    // token为空，查询数据库存储的token
                    LogUtils.debug(TAG, "token为空，查询本地token");

                    long currentTime = System.currentTimeMillis();

                    String tempToken = "";
                    // Defaulting the expiry to now means a stored token without a usable expiry is
                    // treated as already expired.
                    long tempTokenExpireTime = currentTime;

                    CompanySpace companySpace = DBManager.getCompanySpaceDao().getCompanySpaceById(userId, unitId, spaceId);
                    if (companySpace != null) {
                        tempToken = companySpace.getSpaceUploadToken();
                        tempTokenExpireTime = companySpace.getSpaceUploadTokenExpire();
                    }
                    LogUtils.debug(TAG, "本地token：" + (Validators.isEmpty(tempToken) ? "" : "******") + "，token过期时间：" + tempTokenExpireTime);

                    if (Validators.isEmpty(tempToken)) {
                        // token为空，获取token
                        LogUtils.debug(TAG, "本地token也为空，请求获取token");
                        getNetDiskToken(context, userId, unitId, spaceId, commonCallback);
                    } else {
                        LogUtils.debug(TAG, "当前时间戳：" + currentTime + "，token失效时间戳：" + tempTokenExpireTime);

                        // Same expiry rule as above: an expiry of 0 or one not later than now
                        // triggers a new net-disk token request.
                        if (tempTokenExpireTime == 0 || currentTime - tempTokenExpireTime >= 0) {
                            LogUtils.debug(TAG, "token失效，重新获取token");
                            getNetDiskToken(context, userId, unitId, spaceId, commonCallback);
                        } else {
                            // A still-valid database token is promoted to the in-memory cache so
                            // later checks take the faster branch below instead of querying the
                            // database again.
                            upToken = tempToken;
                            FileUploadManager.tokenExpireTimeMap.put(upToken, tempTokenExpireTime);

                            LogUtils.debug(TAG, "token有效");
                            if (commonCallback != null) {
                                sendSuccessCallback(commonCallback, new Results(true, ""));
                            }
                        }
                    }
                } else {
                    // Uses the expiry stored by getToken, getNetDiskToken or the branch above for
                    // the current upToken; a missing entry counts as 0.
                    Long storedLoseTime = FileUploadManager.tokenExpireTimeMap.get(FileUploadManager.upToken);
                    // Defaulting to 0 means a token with no map entry is always refetched.
                    long tokenLoseTime = storedLoseTime == null ? 0 : storedLoseTime;
                    long currentTime = System.currentTimeMillis();
                    LogUtils.debug(TAG, "当前时间戳：" + currentTime + "，token失效时间戳：" + tokenLoseTime);

                    if (tokenLoseTime == 0 || currentTime - tokenLoseTime >= 0) {
                        LogUtils.debug(TAG, "token失效，重新获取token");
                        getNetDiskToken(context, userId, unitId, spaceId, commonCallback);
                    } else {
                        if (commonCallback != null) {
                            LogUtils.debug(TAG, "token有效");
                            sendSuccessCallback(commonCallback, new Results(true, ""));
                        }
                    }
                }
            } else {
                // Reached only for Qiniu mode with a tokenMode that is neither constant; it
                // reports success without any token check.
                if (commonCallback != null) {
                    LogUtils.debug(TAG, "token有效");
                    sendSuccessCallback(commonCallback, new Results(true, ""));
                }
            }
        } else {
            LogUtils.error(TAG, "暂不支持上传");
            sendFailedCallback(commonCallback, new Results(false, "暂不支持上传"));
        }
    }

    /** 获取七牛token */
    public static void getToken(final Context context, final boolean isForceRefresh, final CommonCallback commonCallback) {
        // A null context or a finishing Activity fails immediately without starting the request;
        // the finishing case sends an empty message.
        if (context == null) {
            sendFailedCallback(commonCallback, new Results(false, "context上下文为空"));
            return;
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                sendFailedCallback(commonCallback, new Results(false, ""));
                return;
            }
        }

        BaseHttpTask qiNiuTokenTask = new BaseHttpTask(context, false, 2);

        qiNiuTokenTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                LogUtils.debug(TAG, (isForceRefresh ? "刷新" : "获取") + "token成功");
                sendSuccessCallback(commonCallback, results);
            }
        });

        qiNiuTokenTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                LogUtils.debug(TAG, (isForceRefresh ? "刷新" : "获取") + "token失败");
                if (!Validators.isEmpty(results.getMessage())) {
                    LogUtils.error(TAG, results.getMessage());
                }
                sendFailedCallback(commonCallback, results);
            }
        });

        qiNiuTokenTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException {
                // 解析七牛返回
                String tempToken = JsonEntityUtils.getNotNullString(resultJson, "token");
                // expireTime is read as epoch millis; 0 or absent becomes now, so the stored token
                // counts as expired on the next TianYiYun check and triggers a refresh.
                long tempTokenLoseTime = resultJson.getLongValue("expireTime");
                if (tempTokenLoseTime == 0) {
                    tempTokenLoseTime = System.currentTimeMillis();
                }
                // The old token's expiry entry is dropped even if the new token is empty, in which
                // case upToken keeps the old value but has no entry, so the next check reads 0 and
                // fetches again.
                if (!Validators.isEmpty(FileUploadManager.upToken)) {
                    FileUploadManager.tokenExpireTimeMap.remove(FileUploadManager.upToken);
                }
                if (!Validators.isEmpty(tempToken)) {
                    FileUploadManager.upToken = tempToken;
                    FileUploadManager.tokenExpireTimeMap.put(FileUploadManager.upToken, tempTokenLoseTime);
                }

                // Returning null means the success callback receives no parsed object; the token
                // is taken only from the shared static fields.
                return null;
            }
        });

        // A forced refresh uses the refresh endpoint; otherwise a new token is requested.
        String url = openApiDomain + (isForceRefresh ? "/api/getQiNiuRefreshToken.htm" : "/api/getQiNiuToken.htm");
        Params param = new Params(url);

        Map<String, Object> subParams = new HashMap<>();
        // 刷新token要传原token
        if (isForceRefresh && !Validators.isEmpty(FileUploadManager.upToken)) {
            subParams.put("upToken", FileUploadManager.upToken);
        }
        Params subParam = new Params(subParams);

        Params baseParam = new Params(true);

        qiNiuTokenTask.execute(param, subParam, baseParam);
    }

    /** 获取网盘token */
    public static void getNetDiskToken(final Context context, final String userId, String unitId, String spaceId, final CommonCallback commonCallback) {
        if (context == null) {
            sendFailedCallback(commonCallback, new Results(false, "context上下文为空"));
            return;
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                sendFailedCallback(commonCallback, new Results(false, ""));
                return;
            }
        }

        NetWorkDiskHelper.createToken(context, false, openApiDomain, userId, unitId, spaceId, 1, true, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // The result object is expected to be a map containing "token" and a Long
                // "expireTime", as produced by NetWorkDiskHelper.createToken.
                Map<String, Object> resultMap = (Map<String, Object>) results.getObject();

                // 解析七牛返回
                String tempToken = (String) resultMap.get("token");
                long tempTokenLoseTime = (long) resultMap.get("expireTime");
                // Same rule as getToken: an expiry of 0 is replaced with now, making the token
                // expire at once for later checks.
                if (tempTokenLoseTime == 0) {
                    tempTokenLoseTime = System.currentTimeMillis();
                }
                if (!Validators.isEmpty(FileUploadManager.upToken)) {
                    FileUploadManager.tokenExpireTimeMap.remove(FileUploadManager.upToken);
                }
                if (!Validators.isEmpty(tempToken)) {
                    FileUploadManager.upToken = tempToken;
                    FileUploadManager.tokenExpireTimeMap.put(FileUploadManager.upToken, tempTokenLoseTime);
                }

                // The token is stored before the success callback is posted, so dealUploadTask
                // sees the new upToken.
                sendSuccessCallback(commonCallback, results);
            }

            @Override
            public void onFailed(Results results) {
                sendFailedCallback(commonCallback, results);
            }
        });
    }

    // --------------------工具方法--------------------

    private static void sendSuccessCallback(final CommonCallback commonCallback, final Results results) {
        // A null callback makes both senders do nothing, so callers may pass null to ignore the
        // outcome.
        if (commonCallback == null) return;

        // Posting to sHandler moves the callback onto the looper of the thread that loaded this
        // class, and it runs later, not inside this call.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                commonCallback.onSuccess(results);
            }
        });
    }

    private static void sendFailedCallback(final CommonCallback commonCallback, final Results results) {
        if (commonCallback == null) return;

        sHandler.post(new Runnable() {
            @Override
            public void run() {
                commonCallback.onFailed(results);
            }
        });
    }
}
