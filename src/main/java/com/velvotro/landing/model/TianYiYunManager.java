/*
 * Uploads local files to an S3-compatible object store through the AWS SDK. Files up to 10 MiB go
 * in one PUT and larger files go as a multipart upload. Credentials come from a Base64 upload
 * token held in FileUploadManager, which is decoded into access key, secret key and session token,
 * and the client is rebuilt only when that token changes. Each network request runs in a task
 * handed to ThreadUtils.schedule, and every result, including validation failures, is posted
 * through one static Handler to the caller's callback. The multipart path chains initiate, one
 * request per part, then complete, and aborts on the first failed part.
 */
package com.velvotro.landing.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.amazonaws.auth.AWSSessionCredentials;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ThreadUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TianYiYunManager {
    private static final String TAG = "TianYiYunManager";
    /**
     * Bound to the looper of whichever thread first initializes this class, so every onSuccess and
     * onFailed runs on that thread, one at a time.
     */
    private static final Handler sHandler = new Handler(Looper.myLooper());
    private static TianYiYunManager sTianYiYunManager;
    /**
     * Replaced each time a new token is decoded; scheduled tasks read this field when they run,
     * not when they are scheduled, so they use whichever client is current at that moment.
     */
    private AmazonS3Client mS3Client;
    /**
     * Last upToken taken by createS3Client or createS3Client2; both compare against this one field
     * and skip rebuilding the client when upToken is equal to it.
     */
    private String token;
    /**
     * Built only by createS3Client2 and read only by uploadFile2.
     */
    private TransferUtility utility;


    /**
     * Lazily creates the single shared instance, so the client, token and TransferUtility fields
     * are shared by every caller.
     */
    public static TianYiYunManager getInstance() {
        if (sTianYiYunManager == null) {
            synchronized (TianYiYunManager.class) {
                if (sTianYiYunManager == null) {
                    sTianYiYunManager = new TianYiYunManager();
                }
            }
        }
        return sTianYiYunManager;
    }

    /**
     * 解码上传的token，然后新建client
     */
    private void createS3Client2() throws JSONException {
        // With no upload token there is nothing to decode, so any client built earlier stays in
        // place.
        if (Validators.isEmpty(com.selmelia.jyt.tool.model.FileUploadManager.upToken)) {
            return;
        }
        //如果token没变，那就不需要重复换client
        if (com.selmelia.jyt.tool.model.FileUploadManager.upToken.equals(token)) {
            com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "天翼云token在有效期内，不需要重新初始化client");
            return;
        }
        // The token is recorded before decoding, so the equality check above compares against this
        // value on the next call.
        token = com.selmelia.jyt.tool.model.FileUploadManager.upToken;
        byte[] decode = null;
        try {
            decode = Base64.decode(token, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decode == null) {
            com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "token解密失败");
            return;
        }
        // The decoded text is split on ':' into access key, secret key and session token; for
        // "a:b:c" the three parts are "a", "b" and "c", and any missing part becomes an empty
        // string.
        String decode2 = new String(decode);
        String[] split = decode2.split(":");
        final String accessKey = split[0];
        final String secretKey = split.length > 1 ? split[1] : "";
        final String sessionToken = split.length > 2 ? split[2] : "";
        com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "accessKey：" + accessKey);
        JSONObject jsonObject = new JSONObject();
        JSONObject s3Json = new JSONObject();
        // This JSON becomes the AWSConfiguration for the TransferUtility, with the
        // S3TransferUtility section giving its region and default bucket.
        jsonObject.putOpt("S3TransferUtility", s3Json);
        s3Json.put("Region", Region.getRegion(Regions.CN_NORTH_1));
        s3Json.put("Bucket", com.selmelia.jyt.tool.model.FileUploadManager.bucketName);
        // Creates the SDK's network-loss handler for the application context before the
        // TransferUtility below is built.
        TransferNetworkLossHandler.getInstance(JytEnvConfigs.getApplication().getApplicationContext());
        // Credentials that return the three captured token parts unchanged.
        AWSSessionCredentials credentials = new AWSSessionCredentials() {

            @Override
            public String getSessionToken() {
                return sessionToken;
            }

            @Override
            public String getAWSAccessKeyId() {
                return accessKey;
            }

            @Override
            public String getAWSSecretKey() {
                return secretKey;
            }
        };
        AWSConfiguration configuration = new AWSConfiguration(jsonObject);
        mS3Client = new AmazonS3Client(credentials, Region.getRegion(Regions.CN_NORTH_1));
        // Here the endpoint is set even when it is empty, unlike createS3Client, which keeps the
        // SDK default in that case.
        mS3Client.setEndpoint(com.selmelia.jyt.tool.model.FileUploadManager.endPoint);
        // This path takes its token, bucket and endpoint from
        // com.selmelia.jyt.tool.model.FileUploadManager, not from the FileUploadManager read by
        // createS3Client.
        utility = TransferUtility.builder().context(JytEnvConfigs.getApplication().getApplicationContext()).s3Client(mS3Client).awsConfiguration(configuration).build();
    }

    /**
     * 解码上传的token，然后新建client
     */
    private void createS3Client() {
        // Used by every public upload method, so each call re-checks the token and reuses the
        // existing client while the token is unchanged.
        if (Validators.isEmpty(FileUploadManager.upToken)) {
            return;
        }
        //如果token没变，那就不需要重复换client
        if (FileUploadManager.upToken.equals(token)) {
            LogUtils.debug(TAG, "天翼云token在有效期内，不需要重新初始化client");
            return;
        }
        token = FileUploadManager.upToken;
        byte[] decode = null;
        try {
            decode = Base64.decode(token, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decode == null) {
            LogUtils.debug(TAG, "token解密失败");
            return;
        }
        String decode2 = new String(decode);
        // Same format as in createS3Client2: "a:b:c" gives access key "a", secret key "b" and
        // session token "c", and missing parts become empty strings.
        String[] split = decode2.split(":");
        String accessKey = split[0];
        String secretKey = split.length > 1 ? split[1] : "";
        String sessionToken = split.length > 2 ? split[2] : "";
        LogUtils.debug(TAG, "accessKey：" + accessKey);
        BasicSessionCredentials credentials = new BasicSessionCredentials(accessKey, secretKey, sessionToken);
        String region = FileUploadManager.region;
        // The client's region is always CN_NORTH_1; a non-empty endPoint below sends the requests
        // to that endpoint instead.
        mS3Client = new AmazonS3Client(credentials, Region.getRegion(Regions.CN_NORTH_1));

        String endPoint = FileUploadManager.endPoint;
        LogUtils.debug(TAG, "订阅地址：" + endPoint);
        // An empty endpoint keeps the SDK's default endpoint for the region.
        if (!Validators.isEmpty(endPoint)) {
            mS3Client.setEndpoint(endPoint);
        }
        mS3Client.setNotificationThreshold(1);
    }

    /**
     * 上传文件，小于等于10MB的直接上传，大于10MB的使用分段上传
     *
     * @param context
     * @param filePath         本地文件路径
     * @param remotePath       上传路径
     * @param commonCallback
     */
    public void uploadFile(Context context, final String filePath, final String remotePath, final CommonCallback commonCallback) {
        // Only this entry point reads the bucket name itself; the two upload paths it picks take
        // it as a parameter.
        String bucketName = FileUploadManager.bucketName;
        LogUtils.info(TAG, "存储空间名称：" + bucketName + "，上传路径：" + remotePath + "，本地文件地址：" + filePath);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "存储空间为空");
            sendFailedCallback(commonCallback, new Results(false, "存储空间为空"));
            return;
        }
        if (Validators.isEmpty(remotePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(commonCallback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        if (Validators.isEmpty(filePath)) {
            LogUtils.error(TAG, "本地文件地址为空");
            sendFailedCallback(commonCallback, new Results(false, "本地文件地址为空"));
            return;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(commonCallback, new Results(false, "本地文件不存在"));
            return;
        }
        //如果文件大于10M，使用分段上传
        if (file.length() > THRESHOLD) {
            uploadFileByBlock(context, bucketName, filePath, remotePath, commonCallback);
        } else {
            uploadFileByNormal(context, bucketName, filePath, remotePath, commonCallback);
        }
    }

    /**
     * Uploads through TransferUtility instead of direct client calls; the key is passed through
     * StringUtil.getQiniuFilePath, but the success result carries the key as passed in.
     */
    private void uploadFile2(Context context, final File file, final String key, final CommonCallback callback) {
        try {
            // A JSONException while building the configuration ends the upload with a failure
            // callback before any transfer starts.
            createS3Client2();
        } catch (JSONException e) {
            e.printStackTrace();
            this.sendFailedCallback(callback, new Results(false, "client创建失败"));
            return;
        }
        utility.upload(StringUtil.getQiniuFilePath(key), file).setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // In onStateChanged only COMPLETED produces a callback; errors reach the caller
                // through onError below.
                if (state == TransferState.COMPLETED) {
                    sendSuccessCallback(callback, new Results(true, "", key));
                }
            }

            @Override
            public void onProgressChanged(int transferRecord, long bytesCurrent, long bytesTotal) {
                LogUtils.info(TAG, "onProgressChanged---transferRecord：" + transferRecord + "，bytesCurrent：" + bytesCurrent + "，bytesTotal：" + bytesTotal);
            }

            @Override
            public void onError(int transferRecord, Exception exception) {
                LogUtils.error(TAG, "上传出错");
                LogUtils.error(TAG, exception.getMessage());
                sendFailedCallback(callback, new Results(false, exception.getMessage()));
            }
        });

    }

    /**
     * 直接上传文件，不进行分段
     *
     * @param context
     * @param bucketName       存储空间名称
     * @param filePath         本地文件路径
     * @param remotePath       上传路径
     * @param commonCallback   回调的结果
     */
    public void uploadFileByNormal(Context context, String bucketName, String filePath, String remotePath, CommonCallback commonCallback) {
        // The checks from uploadFile are repeated because this method is public and may be called
        // directly.
        LogUtils.info(TAG, "uploadFileByNormal---存储空间名称：" + bucketName + "，上传路径：" + remotePath + "，本地文件地址：" + filePath);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "存储空间为空");
            sendFailedCallback(commonCallback, new Results(false, "存储空间为空"));
            return;
        }
        if (Validators.isEmpty(remotePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(commonCallback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        if (Validators.isEmpty(filePath)) {
            LogUtils.error(TAG, "本地文件地址为空");
            sendFailedCallback(commonCallback, new Results(false, "本地文件地址为空"));
            return;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(commonCallback, new Results(false, "本地文件不存在"));
            return;
        }

        //初始化mS3client
        createS3Client();
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The object key is the result of StringUtil.getQiniuFilePath on remotePath,
                    // while the success result below returns remotePath itself.
                    PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, StringUtil.getQiniuFilePath(remotePath), file);
                    putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
                    putObjectRequest.setGeneralProgressListener(new ProgressListener() {
                        @Override
                        public void progressChanged(ProgressEvent progressEvent) {
                            LogUtils.info(TAG, "progressChanged--bytesTransferred：" + progressEvent.getBytesTransferred());
                        }
                    });
                    // putObject returns only after the whole file is sent, so the callback is sent
                    // from inside the scheduled task once the request has finished.
                    PutObjectResult putObjectResult = mS3Client.putObject(putObjectRequest);
                    if (putObjectResult != null) {
                        LogUtils.debug(TAG, "上传成功");
                        sendSuccessCallback(commonCallback, new Results(true, "上传成功", remotePath));
                    } else {
                        LogUtils.error(TAG, "上传完成，返回结果为空");
                        sendFailedCallback(commonCallback, new Results(false, "上传完成，返回结果为空"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(TAG, e.getMessage());
                    sendFailedCallback(commonCallback, new Results(false, e.getMessage()));
                }
            }
        });
    }

    /**
     * 分段上传文件，需要保证在服务器上文件的key相同，才能确保是同一文件的分片
     *
     * @param context
     * @param bucketName     存储空间名称
     * @param filePath       本地文件路径
     * @param remotePath     上传路径
     * @param commonCallback 回调的结果
     */
    public void uploadFileByBlock(Context context, String bucketName, String filePath, String remotePath, final CommonCallback commonCallback) {
        LogUtils.info(TAG, "uploadFileByBlock---存储空间名称：" + bucketName + "，上传路径：" + remotePath + "，本地文件地址：" + filePath);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "存储空间为空");
            sendFailedCallback(commonCallback, new Results(false, "存储空间为空"));
            return;
        }
        if (Validators.isEmpty(remotePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(commonCallback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        if (Validators.isEmpty(filePath)) {
            LogUtils.error(TAG, "本地文件地址为空");
            sendFailedCallback(commonCallback, new Results(false, "本地文件地址为空"));
            return;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(commonCallback, new Results(false, "本地文件不存在"));
            return;
        }

        // Nothing is sent until the multipart task exists, because every part needs its uploadId;
        // on failure the initiate result is passed to the caller unchanged.
        initiateMultipartUpload(bucketName, remotePath, new CommonCallback() {
            @Override
            public void onFailed(final Results results) {
                LogUtils.error(TAG, "创建分片任务失败");
                if (!Validators.isEmpty(results.getMessage())) {
                    LogUtils.error(TAG, results.getMessage());
                }
                sendFailedCallback(commonCallback, results);
            }

            @Override
            public void onSuccess(final Results results) {
                LogUtils.error(TAG, "创建分片任务成功");
                long length = file.length();
                LogUtils.info(TAG, "文件总大小：" + length);
                //需要上传次数
                final int partCount = (int) (length / BLOCK_SIZE + ((length % BLOCK_SIZE) > 0 ? 1 : 0));

                // initiateMultipartUpload puts its InitiateMultipartUploadResult into the Results
                // object, which is why this cast holds.
                final String uploadId = ((InitiateMultipartUploadResult) results.getObject()).getUploadId();
                // One-element arrays let the anonymous callbacks change these values. The
                // callbacks are posted through sHandler, so the list and counters are only touched
                // on its thread.
                final List<PartETag> partETags = new ArrayList<>();
                long position = 0;
                final int[] successUploadCount = {0};
                final boolean[] failed = {false};
                long remainLength = length;

                // Part numbers start at 1 and run up to partCount. Each part is scheduled as its
                // own request, and the parts may finish in any order.
                for (int i = 1; i <= partCount; i++) {
                    LogUtils.info(TAG, "文件起始位置：" + position);
                    LogUtils.info(TAG, "正在上传uploadId为：" + uploadId + "，文件路径为：" + filePath + "的第" + i + "片分片");
                    //上传分片的大小
                    long partSize = Math.min(remainLength, BLOCK_SIZE);
                    LogUtils.info(TAG, "分片大小：" + partSize);
                    final int finalI = i;
                    uploadOnePart(bucketName, remotePath, uploadId, i, file, position, partSize, new CommonCallback() {
                        @Override
                        public void onFailed(Results results) {
                            LogUtils.error(TAG, "uploadId为：" + uploadId + "，文件路径为：" + filePath + "的第" + finalI + "片分片上传失败");
                            if (!Validators.isEmpty(results.getMessage())) {
                                LogUtils.error(TAG, results.getMessage());
                            }
                            // Only the first failed part aborts the upload and reports it.
                            if (failed[0]) {
                                return;
                            }
                            failed[0] = true;
                            ThreadUtils.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The abort is sent in its own scheduled task with the
                                        // same key and uploadId. An error from it is only logged,
                                        // and the caller gets the failure of the part.
                                        mS3Client.abortMultipartUpload(new AbortMultipartUploadRequest(bucketName, StringUtil.getQiniuFilePath(remotePath), uploadId));
                                    } catch (Exception e) {
                                        LogUtils.error(TAG, e.getMessage());
                                    }
                                }
                            });
                            sendFailedCallback(commonCallback, results);
                        }

                        @Override
                        public void onSuccess(Results results) {
                            LogUtils.info(TAG, "uploadId为：" + uploadId + "，文件路径为：" + filePath + "的第" + finalI + "片分片上传成功");
                            // uploadOnePart wraps the UploadPartResult in the Results object. A
                            // null PartETag is not added to the list, but the part still counts
                            // toward partCount.
                            PartETag partETag = ((UploadPartResult) results.getObject()).getPartETag();
                            if (partETag != null) {
                                partETags.add(partETag);
                            }
                            successUploadCount[0]++;
                            // Completion is requested once, when the success count reaches
                            // partCount. A failed part is never counted, so after any part fails
                            // completion is never requested.
                            if (successUploadCount[0] >= partCount) {
                                LogUtils.info(TAG, "所有的分片都已上传成功，调用完成上传分片任务接口");
                                // partETags holds one entry per successful part, in the order the
                                // parts finished.
                                completeMultipartUpload(bucketName, remotePath, uploadId, partETags, new CommonCallback() {
                                    @Override
                                    public void onFailed(Results results) {
                                        LogUtils.error(TAG, "uploadId为：" + uploadId + "，文件路径为：" + filePath + "的分片上传失败");
                                        if (!Validators.isEmpty(results.getMessage())) {
                                            LogUtils.error(TAG, results.getMessage());
                                        }
                                        sendFailedCallback(commonCallback, results);
                                    }

                                    @Override
                                    public void onSuccess(Results results) {
                                        // The caller gets remotePath, not the
                                        // CompleteMultipartUploadResult.
                                        Results success = new Results(true, "", remotePath);
                                        sendSuccessCallback(commonCallback, success);
                                    }
                                });
                            }
                        }
                    });
                    // In the 12582912-byte example, position goes 0, 5242880, 10485760. After the
                    // third part it would be 15728640, which is at least the length, so it steps
                    // back to 10485760. That step only happens after the last part, so no part's
                    // offset changes.
                    position += BLOCK_SIZE;
                    if (position >= length) {
                        position -= BLOCK_SIZE;
                    }
                    //上传了一部分，就会少一部分
                    remainLength -= partSize;
                    LogUtils.info(TAG, "剩下的文件大小：" + remainLength);
                }
            }
        });
    }

    /**
     * 创建上传分片任务
     *
     * @param commonCallback
     */
    public void initiateMultipartUpload(final String bucketName, final String remotePath, final CommonCallback commonCallback) {
        // Validates before touching the client, so a blank bucket or path fails without any
        // network call.
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "bucket为空");
            sendFailedCallback(commonCallback, new Results(false, "bucket为空"));
            return;
        }
        if (Validators.isEmpty(remotePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(commonCallback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        createS3Client();
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key is derived from remotePath the same way in the initiate, part, abort
                    // and complete requests, so they all refer to the same object.
                    InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(bucketName, StringUtil.getQiniuFilePath(remotePath));
                    // The PublicRead ACL is given at initiation because parts carry no ACL of
                    // their own; it applies to the object assembled on completion.
                    initiateMultipartUploadRequest.setCannedACL(CannedAccessControlList.PublicRead);
                    LogUtils.debug(TAG, "创建分片上传任务成功");
                    InitiateMultipartUploadResult result = mS3Client.initiateMultipartUpload(initiateMultipartUploadRequest);
                    // The raw SDK result is passed back so the caller can read its uploadId.
                    Results results = new Results(true, "", result);
                    sendSuccessCallback(commonCallback, results);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "创建分片上传任务失败");
                    sendFailedCallback(commonCallback, new Results(false, e.getMessage()));
                }
            }
        });
    }

    /**
     * 上传一个分片
     *
     * @param bucketName     存储空间名称
     * @param remotePath     上传路径
     * @param uploadId       分片上传任务id
     * @param partNum        第几个分片
     * @param file           上传的文件
     * @param filePosition   分片在文件中的开始位置
     * @param partSize       分片大小
     * @param commonCallback 回调的结果
     */
    public void uploadOnePart(final String bucketName, final String remotePath, final String uploadId, final int partNum, final File file, final long filePosition, final long partSize, final CommonCallback commonCallback) {
        // Each part is a separate request under the same uploadId; the server assembles the parts
        // by part number when the upload is completed.
        LogUtils.info(TAG, "uploadOnePart---bucket：" + bucketName + "，uploadKey：" + remotePath + "，uploadId：" + uploadId + "，partNum：" + partNum + "，filePosition：" + filePosition + "，partSize：" + partSize);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "bucket为空");
            sendFailedCallback(commonCallback, new Results(false, "bucket为空"));
            return;
        }
        if (Validators.isEmpty(remotePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(commonCallback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        // Unlike the other entry points, this method takes a File, so it also checks for null.
        if (file == null || !file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(commonCallback, new Results(false, "本地文件不存在"));
            return;
        }
        createS3Client();
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The SDK reads partSize bytes of the file starting at filePosition, so each
                    // part maps to one slice of the file without copying it.
                    UploadPartRequest uploadPartRequest = new UploadPartRequest()
                            .withBucketName(bucketName)
                            .withKey(StringUtil.getQiniuFilePath(remotePath))
                            .withUploadId(uploadId)
                            .withPartNumber(partNum)
                            .withFileOffset(filePosition)
                            .withFile(file)
                            .withPartSize(partSize);
                    uploadPartRequest.setGeneralProgressListener(new ProgressListener() {
                        // Running total for this part only, since each request gets its own
                        // listener.
                        long transferedBytes = 0;

                        @Override
                        public void progressChanged(ProgressEvent progressEvent) {
                            transferedBytes += progressEvent.getBytesTransferred();
                            LogUtils.info(TAG, "uploadOnePart--progressChanged，partNum：" + partNum + "，bytesTransferred：" + progressEvent.getBytesTransferred() + "，已经完成的大小：" + transferedBytes);
                        }
                    });
                    UploadPartResult partResult = mS3Client.uploadPart(uploadPartRequest);
                    // The UploadPartResult is returned as is; uploadFileByBlock takes the PartETag
                    // from it.
                    sendSuccessCallback(commonCallback, new Results(true, "", partResult));
                } catch (Exception e) {
                    // Any exception, including one from a missing client, fails only this part;
                    // the caller decides whether to abort.
                    sendFailedCallback(commonCallback, new Results(false, e.getMessage()));
                }
            }
        });
    }


    /**
     * 完成上传文件
     *
     * @param bucketName     存储空间名称
     * @param remotePath     上传路径
     * @param uploadId       分片上传任务id
     * @param partETags      分片上传结果
     * @param commonCallback 回调的结果
     */
    public void completeMultipartUpload(final String bucketName, final String remotePath, final String uploadId, final List<PartETag> partETags, final CommonCallback commonCallback) {
        // The list of part ETags is logged as JSON for tracing before the request is checked.
        LogUtils.info(TAG, "completeMultipartUpload---bucket：" + bucketName + "，uploadKey：" + remotePath + "，uploadId：" + uploadId + "，partETags：" + JSON.toJSONString(partETags));
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "bucket为空");
            sendFailedCallback(commonCallback, new Results(false, "bucket为空"));
            return;
        }
        if (Validators.isEmpty(remotePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(commonCallback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        createS3Client();
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request lists the ETags of the parts collected so far under this
                    // uploadId and key.
                    CompleteMultipartUploadRequest complete = new CompleteMultipartUploadRequest(bucketName, StringUtil.getQiniuFilePath(remotePath), uploadId, partETags);
                    CompleteMultipartUploadResult multipartUploadResult = mS3Client.completeMultipartUpload(complete);
                    // The CompleteMultipartUploadResult is wrapped for the caller;
                    // uploadFileByBlock ignores it and reports remotePath.
                    Results results = new Results(true, "", multipartUploadResult);
                    sendSuccessCallback(commonCallback, results);
                    LogUtils.debug(TAG, "分片上传成功，结束上传");
                } catch (Exception e) {
                    sendFailedCallback(commonCallback, new Results(false, e.getMessage()));
                    LogUtils.debug(TAG, "分片上传失败");

                }
            }
        });
    }

    /**
     * A null callback is dropped. Otherwise the result is posted to sHandler, so even failures
     * found during validation are delivered after the calling method returns.
     */
    private void sendSuccessCallback(final CommonCallback callback, final Results values) {
        if (callback == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(values);
            }
        });
    }

    /**
     * Same delivery rules as sendSuccessCallback: null callbacks are dropped, and onFailed runs
     * later on sHandler's thread.
     */
    private void sendFailedCallback(final CommonCallback callback, final Results values) {
        if (callback == null) {
            return;
        }

        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(values);
            }
        });
    }

    /**
     * 分段上传的阈值
     */
    private static final long THRESHOLD = 10 * 1024 * 1024L;
    /**
     * 分段上传的分片大小
     */
    private static final long BLOCK_SIZE = 5 * 1024 * 1024L;
}
