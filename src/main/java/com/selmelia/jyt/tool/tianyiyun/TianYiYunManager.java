/*
 * Uploads local files to an S3-compatible object store through the AWS Android SDK, using one
 * shared instance. uploadFile checks the bucket, the paths and the local file. It then sends files
 * of at most THRESHOLD bytes with one PutObject call, and larger ones as a multipart upload:
 * initiate, one scheduled request per BLOCK_SIZE part, then complete, or abort on the first part
 * failure. Every network step first calls createS3Client, which rebuilds the shared client from
 * FileUploadManager's token and endpoint only when the token has changed. Network calls are handed
 * to ThreadUtils.schedule, and every result, including validation failures, reaches the
 * CommonCallback through sHandler.
 */
package com.selmelia.jyt.tool.tianyiyun;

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
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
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
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.FileUploadManager;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TianYiYunManager {
    private static final String TAG = TianYiYunManager.class.getSimpleName();

    /**
     * Bound to the looper of the thread on which this class is first initialized.
     * sendSuccessCallback and sendFailedCallback post through it, so every CommonCallback runs on
     * that thread rather than on the thread that made the request.
     */
    private static final Handler sHandler = new Handler(Looper.myLooper());

    /**
     * Part size for multipart uploads, 5 MiB (5,242,880 bytes). Every part except the last has
     * exactly this size, and the last holds the remainder.
     */
    private final static long BLOCK_SIZE = 1024 * 1024 * 5;
    /**
     * uploadFile compares with strict greater-than, so a file of exactly 10,485,760 bytes still
     * goes through a single PutObject request.
     */
    private final static long THRESHOLD = 1024 * 1024 * 10; // 大于10M的文件使用分片上传

    /**
     * Created lazily by getInstance; all callers share its client and its token cache.
     */
    private static TianYiYunManager sTianYiYunManager;

    /**
     * Replaced by createS3Client or createS3Client2 whenever the token changes. Scheduled
     * runnables read this field when they run, not when they were scheduled, so they use whichever
     * client is current at that moment.
     */
    private AmazonS3Client mS3Client;

    /**
     * Built only by createS3Client2 and used only by uploadFile2; the other upload paths call
     * mS3Client directly.
     */
    private TransferUtility utility;

    /**
     * The last FileUploadManager.upToken that triggered a client rebuild; comparing against it
     * lets repeated calls reuse the existing client.
     */
    private String token;

    /**
     * Checks for null once without the lock and again inside it. The lock is therefore taken only
     * while no instance exists, and a thread that waited on the lock does not create a second one.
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
     * Builds both mS3Client and the TransferUtility used by uploadFile2 from the current upload
     * token, and returns without changes when the token is empty or equal to the cached one.
     * Declares JSONException because the configuration is assembled with org.json put calls.
     */
    private void createS3Client2() throws JSONException {
        if (Validators.isEmpty(FileUploadManager.upToken)) {
            return;
        } else {
            if (FileUploadManager.upToken.equals(token)) {
                LogUtils.debug(TAG, "天翼云token在有效期内，不需要重新初始化client");
                return;
            } else {
                token = FileUploadManager.upToken;

                byte[] decode = null;
                try {
                    // Base64.decode throws IllegalArgumentException on malformed input. The catch
                    // turns that into a null array, so the method logs and leaves the existing
                    // client untouched.
                    decode = Base64.decode(token, Base64.DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (decode == null) {
                    LogUtils.debug(TAG, "token解密失败");
                    return;
                }

                String tokenData = new String(decode);
                // Colon-separated fields map in order to access key, secret key and session token,
                // and fields after the third are ignored. String.split drops trailing empty
                // fields, so a decoded string with only one field leaves secretKey and
                // sessionToken as empty strings.
                String[] split = tokenData.split(":");
                final String accessKey = split[0]; // accessKey
                final String secretKey = split.length > 1 ? split[1] : ""; // secretKey
                final String sessionToken = split.length > 2 ? split[2] : ""; // sessionToken

                LogUtils.debug(TAG, "accessKey：" + accessKey);

                // 配置信息
                JSONObject objectConfig = new JSONObject();

                // The transfer settings sit under an S3TransferUtility key, which is where
                // AWSConfiguration looks for the TransferUtility region and default bucket.
                JSONObject transferConfig = new JSONObject();
                objectConfig.putOpt("S3TransferUtility", transferConfig);

                Region region = Region.getRegion(Regions.CN_NORTH_1);
                transferConfig.put("Region", region);
                transferConfig.put("Bucket", FileUploadManager.bucketName);

                // The handler is obtained before the TransferUtility is built; this local is not
                // read afterward.
                TransferNetworkLossHandler transferNetworkLossHandler =
                    TransferNetworkLossHandler.getInstance(JytEnvConfigs.getApplication().getApplicationContext());

                // Anonymous session credentials returning the three decoded fields. createS3Client
                // builds the same values with BasicSessionCredentials instead.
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

                AWSConfiguration awsConfiguration = new AWSConfiguration(objectConfig);

                // CN_NORTH_1 fixes the client's signing region, and setEndpoint then directs
                // requests to FileUploadManager.endPoint.
                mS3Client = new AmazonS3Client(credentials, Region.getRegion(Regions.CN_NORTH_1));
                mS3Client.setEndpoint(FileUploadManager.endPoint);

                // The TransferUtility wraps the new client, so it is reassigned in the same branch
                // as mS3Client to stay tied to the current credentials.
                utility = TransferUtility.builder()
                    .context(JytEnvConfigs.getApplication().getApplicationContext())
                    .s3Client(mS3Client)
                    .awsConfiguration(awsConfiguration)
                    .build();
            }
        }
    }

    /**
     * Called by every network method before it schedules its request, so a token refreshed in
     * FileUploadManager takes effect on the next request. It decodes the token like
     * createS3Client2 and builds a client in CN_NORTH_1. When the token is empty, equal to the
     * cached one or undecodable, mS3Client is left as it was.
     */
    private void createS3Client() {
        if (Validators.isEmpty(FileUploadManager.upToken)) {
            return;
        } else {
            if (FileUploadManager.upToken.equals(token)) {
                LogUtils.debug(TAG, "天翼云token在有效期内，不需要重新初始化client");
                return;
            } else {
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

                String tokenData = new String(decode);
                String[] split = tokenData.split(":");
                String accessKey = split[0]; // accessKey
                String secretKey = split.length > 1 ? split[1] : ""; // secretKey
                String sessionToken = split.length > 2 ? split[2] : ""; // sessionToken

                LogUtils.debug(TAG, "accessKey：" + accessKey);

                BasicSessionCredentials basicSessionCredentials = new BasicSessionCredentials(accessKey, secretKey, sessionToken);

                String region = FileUploadManager.region;

                mS3Client = new AmazonS3Client(basicSessionCredentials, Region.getRegion(Regions.CN_NORTH_1));

                String endPoint = FileUploadManager.endPoint; // 订阅地址
                LogUtils.debug(TAG, "订阅地址：" + endPoint);
                // An empty endpoint keeps the SDK's default host for CN_NORTH_1.
                if (!Validators.isEmpty(endPoint)) {
                    mS3Client.setEndpoint(endPoint);
                }

                mS3Client.setNotificationThreshold(1); // 当传输的数据大于等于1的时候有通知
            }
        }
    }

    /**
     * Entry point for callers. It validates in the order bucket, remote path, local path, file
     * existence, reports the first failure through callback, then picks the upload mode by file
     * size. Example: a 12 MiB file exceeds the 10 MiB THRESHOLD and goes to uploadFileByBlock,
     * while an 8 MiB file goes to uploadFileByNormal.
     */
    public void uploadFile(final Context context, final String localFilePath, final String uploadFilePath, final CommonCallback callback) {
        final String bucketName = FileUploadManager.bucketName;
        LogUtils.info(TAG, "存储空间名称：" + bucketName + "，上传路径：" + uploadFilePath + "，本地文件地址：" + localFilePath);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "存储空间为空");
            sendFailedCallback(callback, new Results(false, "存储空间为空"));
            return;
        }
        if (Validators.isEmpty(uploadFilePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(callback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        if (Validators.isEmpty(localFilePath)) {
            LogUtils.error(TAG, "本地文件地址为空");
            sendFailedCallback(callback, new Results(false, "本地文件地址为空"));
            return;
        }

        File file = new File(localFilePath);
        if (!file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(callback, new Results(false, "本地文件不存在"));
            return;
        }

        // 若文件大小大于THRESHOLD，则使用分片上传
        if (file.length() > THRESHOLD) {
            uploadFileByBlock(context, bucketName, localFilePath, uploadFilePath, callback);
        } else {
            uploadFileByNormal(context, bucketName, localFilePath, uploadFilePath, callback);
        }
    }

    /**
     * Uploads through TransferUtility instead of direct client calls, so it needs createS3Client2
     * to have built utility first. Success is reported only on the COMPLETED state and failure
     * only through onError; other state changes produce no callback.
     */
    private void uploadFile2(final Context context, File file, final String uploadFilePath, final CommonCallback callback) {
        try {
            createS3Client2();
        } catch (JSONException e) {
            e.printStackTrace();
            sendFailedCallback(callback, new Results(false, "client创建失败"));
            return;
        }

        // StringUtil.getQiniuFilePath turns uploadFilePath into the object key. TransferUtility
        // takes the bucket from the configuration built in createS3Client2.
        TransferObserver transferObserver = utility.upload(StringUtil.getQiniuFilePath(uploadFilePath), file);

        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED) {
                    sendSuccessCallback(callback, new Results(true, "", uploadFilePath));
                }
            }

            @Override
            public void onProgressChanged(final int id, final long bytesCurrent, final long bytesTotal) {
                // Progress is only logged and never passed to the callback.
                LogUtils.info(TAG, "onProgressChanged---transferRecord：" + id + "，bytesCurrent：" + bytesCurrent + "，bytesTotal："
                    + bytesTotal);
            }

            @Override
            public void onError(int id, final Exception ex) {
                LogUtils.error(TAG, "上传出错");
                LogUtils.error(TAG, ex.getMessage());
                sendFailedCallback(callback, new Results(false, ex.getMessage()));
            }
        });
    }

    /**
     * Single-request upload for files up to THRESHOLD. It repeats the checks from uploadFile
     * because it is public and can be called directly. After validation it refreshes the client on
     * the caller's thread, then a scheduled runnable sends one PutObject.
     */
    public void uploadFileByNormal(final Context context, final String bucketName, final String localFilePath, final String uploadFilePath,
                                   final CommonCallback callback) {
        LogUtils.info(TAG, "uploadFileByNormal---存储空间名称：" + bucketName + "，上传路径：" + uploadFilePath + "，本地文件地址：" + localFilePath);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "存储空间为空");
            sendFailedCallback(callback, new Results(false, "存储空间为空"));
            return;
        }
        if (Validators.isEmpty(uploadFilePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(callback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        if (Validators.isEmpty(localFilePath)) {
            LogUtils.error(TAG, "本地文件地址为空");
            sendFailedCallback(callback, new Results(false, "本地文件地址为空"));
            return;
        }

        final File file = new File(localFilePath);
        if (!file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(callback, new Results(false, "本地文件不存在"));
            return;
        }

        createS3Client();

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // The object key goes through the same getQiniuFilePath conversion as the
                    // multipart requests. The public-read ACL lets the stored object be read
                    // without credentials.
                    PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, StringUtil.getQiniuFilePath(uploadFilePath), file);
                    putObjectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
                    PutObjectResult putObjectResult = mS3Client.putObject(putObjectRequest);

                    // Any exception, as well as a null result, is reported as a failure with its
                    // message. On success the callback receives uploadFilePath as passed in, not
                    // the converted key.
                    if (putObjectResult == null) {
                        LogUtils.error(TAG, "上传完成，返回结果为空");
                        sendFailedCallback(callback, new Results(false, "上传完成，返回结果为空"));
                        return;
                    }

                    LogUtils.debug(TAG, "上传成功");
                    sendSuccessCallback(callback, new Results(true, "上传成功", uploadFilePath));
                } catch (final Exception e) {
                    e.printStackTrace();
                    LogUtils.error(TAG, e.getMessage());
                    sendFailedCallback(callback, new Results(false, e.getMessage()));
                }
            }
        });
    }

    /**
     * Multipart upload: initiateMultipartUpload supplies the upload id, every part is then
     * scheduled at once from inside that callback, and completeMultipartUpload runs when the last
     * success arrives. Because the initiate callback is posted through sHandler, the part loop
     * itself runs on the handler's thread.
     */
    public void uploadFileByBlock(final Context context, final String bucketName, final String filePath, final String uploadFilePath,
                                  final CommonCallback callback) {
        LogUtils.info(TAG, "uploadFileByBlock---存储空间名称：" + bucketName + "，上传路径：" + uploadFilePath + "，本地文件地址：" + filePath);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "存储空间为空");
            sendFailedCallback(callback, new Results(false, "存储空间为空"));
            return;
        }
        if (Validators.isEmpty(uploadFilePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(callback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        if (Validators.isEmpty(filePath)) {
            LogUtils.error(TAG, "本地文件地址为空");
            sendFailedCallback(callback, new Results(false, "本地文件地址为空"));
            return;
        }

        final File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(callback, new Results(false, "本地文件不存在"));
            return;
        }

        initiateMultipartUpload(bucketName, uploadFilePath, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                LogUtils.error(TAG, "创建分片任务成功");
                long fileSize = file.length();
                LogUtils.info(TAG, "文件总大小：" + fileSize);
                // Ceiling division of fileSize by BLOCK_SIZE. Example: 12,582,912 bytes divided by
                // 5,242,880 gives 2 with remainder 2,097,152, so partCount is 3.
                final int partCount = (int) (fileSize / BLOCK_SIZE + (fileSize % BLOCK_SIZE > 0 ? 1 : 0)); // 分片的个数
                // The cast relies on initiateMultipartUpload putting its
                // InitiateMultipartUploadResult in the Results object.
                InitiateMultipartUploadResult initiateMultipartUploadResult = ((InitiateMultipartUploadResult) results.getObject());
                String upload_id = initiateMultipartUploadResult.getUploadId();

                // These are touched only inside callbacks posted to sHandler, so they change on one
                // thread even though parts upload concurrently. ETags arrive in completion order,
                // not part-number order.
                final List<PartETag> partETags = new ArrayList<PartETag>();
                // One-element arrays act as mutable counters that the anonymous callbacks can
                // update, since captured locals must be final.
                final int[] successUploadCount = new int[] { 0 };
                final boolean[] failed = new boolean[] { false };

                long filePosition = 0; // 文件起始填充位置

                long remainFileSize = fileSize; // 剩下的没有被分割的文件大小
                // Part numbers start at 1, as the S3 multipart API requires. Each iteration only
                // schedules a part and does not wait for it to finish.
                for (int i = 1; i <= partCount; i++) {
                    LogUtils.info(TAG, "文件起始位置：" + filePosition);

                    LogUtils.info(TAG, "正在上传uploadId为：" + upload_id + "，文件路径为：" + filePath + "的第" + i + "片分片");

                    // Example for the 12 MiB file: the parts get 5,242,880, 5,242,880 and then the
                    // remaining 2,097,152 bytes, at offsets 0, 5,242,880 and 10,485,760.
                    long partSize = Math.min(remainFileSize, BLOCK_SIZE);
                    LogUtils.info(TAG, "分片大小：" + partSize);
                    // Copy of the loop index for the anonymous callback's log messages.
                    final int finalI = i;
                    uploadOnePart(bucketName, uploadFilePath, upload_id, i, file, filePosition, partSize, new CommonCallback() {
                        @Override
                        public void onSuccess(Results results) {
                            LogUtils.info(TAG, "uploadId为：" + upload_id + "，文件路径为：" + filePath + "的第" + finalI + "片分片上传成功");
                            UploadPartResult uploadPartResult = (UploadPartResult) results.getObject();
                            PartETag partETag = uploadPartResult.getPartETag();
                            if (partETag != null) {
                                partETags.add(partETag);
                            }
                            // Counted even when the part returned no ETag, so completion is
                            // triggered by the number of finished parts rather than by the size of
                            // partETags.
                            successUploadCount[0]++;
                            // 上传成功
                            if (successUploadCount[0] >= partCount) {
                                // 所有的分片都已上传成功
                                LogUtils.info(TAG, "所有的分片都已上传成功，调用完成上传分片任务接口");
                                // Reached on the success of whichever part finishes last, since
                                // the count cannot exceed partCount. Complete is therefore
                                // requested once, and its outcome becomes the caller's single
                                // result, with uploadFilePath as the payload.
                                completeMultipartUpload(bucketName, uploadFilePath, upload_id, partETags, new CommonCallback() {
                                    @Override
                                    public void onSuccess(Results results) {
                                        Results results1 = new Results(true, "", uploadFilePath);
                                        sendSuccessCallback(callback, results1);
                                    }

                                    @Override
                                    public void onFailed(Results results) {
                                        LogUtils.error(TAG, "uploadId为：" + upload_id + "，文件路径为：" + filePath + "的分片上传失败");
                                        if (!Validators.isEmpty(results.getMessage())) {
                                            LogUtils.error(TAG, results.getMessage());
                                        }
                                        sendFailedCallback(callback, results);
                                    }
                                });
                            }
                        }

                        // Only the first failed part aborts the upload and reports, so the caller
                        // receives one onFailed call. Once any part fails, the success count never
                        // reaches partCount and complete is never called.
                        @Override
                        public void onFailed(Results results) {
                            LogUtils.error(TAG, "uploadId为：" + upload_id + "，文件路径为：" + filePath + "的第" + finalI + "片分片上传失败");
                            if (!Validators.isEmpty(results.getMessage())) {
                                LogUtils.error(TAG, results.getMessage());
                            }
                            if (failed[0]) {
                                return;
                            }
                            failed[0] = true;
                            // The abort runs as its own scheduled task, and the failure is posted
                            // to the caller without waiting for it. An exception from the abort is
                            // only logged.
                            ThreadUtils.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mS3Client.abortMultipartUpload(new AbortMultipartUploadRequest(bucketName,
                                            StringUtil.getQiniuFilePath(uploadFilePath), upload_id));
                                    } catch (Exception e) {
                                        LogUtils.error(TAG, e.getMessage());
                                    }
                                }
                            });
                            sendFailedCallback(callback, results);
                        }
                    });

                    // Advances the offset for the next part. Only after the final part does the
                    // sum reach fileSize; it is pulled back by one block, but the loop ends there
                    // and the value is never used. Example for 12 MiB: the offset goes 0,
                    // 5,242,880, 10,485,760, then 15,728,640 drops back to 10,485,760.
                    filePosition += BLOCK_SIZE;
                    if (filePosition >= fileSize) {
                        filePosition = filePosition - BLOCK_SIZE; // 如果大于等于fileSize，那么就不再往后继续填位置了
                    }

                    // Reaches 0 after the last part, since each partSize is the smaller of the
                    // remainder and BLOCK_SIZE.
                    remainFileSize -= partSize;

                    LogUtils.info(TAG, "剩下的文件大小：" + remainFileSize);
                }
            }

            // A failure to start the upload ends the whole operation; no parts are scheduled.
            @Override
            public void onFailed(Results results) {
                LogUtils.error(TAG, "创建分片任务失败");
                if (!Validators.isEmpty(results.getMessage())) {
                    LogUtils.error(TAG, results.getMessage());
                }
                sendFailedCallback(callback, results);
            }
        });
    }

    /**
     * Starts a multipart upload for the converted key with a public-read ACL and reports the
     * InitiateMultipartUploadResult. Its upload id must accompany every later part, complete and
     * abort request. Any exception thrown inside the runnable is caught and reported as a failure
     * with its message.
     */
    public void initiateMultipartUpload(final String bucketName, final String uploadFilePath, final CommonCallback callback) {
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "bucket为空");
            sendFailedCallback(callback, new Results(false, "bucket为空"));
            return;
        }
        if (Validators.isEmpty(uploadFilePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(callback, new Results(false, "文件上传服务器路径为空"));
            return;
        }

        createS3Client();

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    InitiateMultipartUploadRequest initiateMultipartUploadRequest =
                        new InitiateMultipartUploadRequest(bucketName, StringUtil.getQiniuFilePath(uploadFilePath));
                    //添加访问控制
                    initiateMultipartUploadRequest.setCannedACL(CannedAccessControlList.PublicRead);

                    LogUtils.debug(TAG, "创建分片上传任务成功");

                    InitiateMultipartUploadResult initiateMultipartUploadResult =
                        mS3Client.initiateMultipartUpload(initiateMultipartUploadRequest);

                    sendSuccessCallback(callback, new Results(true, "", initiateMultipartUploadResult));
                } catch (Exception e) {
                    LogUtils.debug(TAG, "创建分片上传任务失败");
                    sendFailedCallback(callback, new Results(false, e.getMessage()));
                }
            }
        });
    }

    /**
     * Uploads one slice of the file: the request reads partSize bytes starting at filePosition, so
     * parts are taken from the same File without splitting it on disk. The UploadPartResult, which
     * carries the part's ETag, is returned in the Results object.
     */
    public void uploadOnePart(final String bucketName, final String uploadFilePath, final String uploadId, final int partNum,
                              final File file, final long filePosition, final long partSize, final CommonCallback callback) {
        LogUtils.info(TAG, "uploadOnePart---bucket：" + bucketName + "，uploadKey：" + uploadFilePath + "，uploadId：" + uploadId
            + "，partNum：" + partNum + "，filePosition：" + filePosition + "，partSize：" + partSize);
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "bucket为空");
            sendFailedCallback(callback, new Results(false, "bucket为空"));
            return;
        }
        if (Validators.isEmpty(uploadFilePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(callback, new Results(false, "文件上传服务器路径为空"));
            return;
        }
        if (file == null || !file.exists()) {
            LogUtils.error(TAG, "本地文件不存在");
            sendFailedCallback(callback, new Results(false, "本地文件不存在"));
            return;
        }

        createS3Client();

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadPartRequest uploadPartRequest =
                        new UploadPartRequest().withBucketName(bucketName).withKey(StringUtil.getQiniuFilePath(uploadFilePath))
                            .withUploadId(uploadId).withPartNumber(partNum).withFileOffset(filePosition).withFile(file)
                            .withPartSize(partSize);

                    // Counts bytes for this part only and writes them to the log; the running
                    // total is not reported to the caller.
                    uploadPartRequest.setGeneralProgressListener(new ProgressListener() {
                        long transferedBytes = 0;

                        @Override
                        public void progressChanged(ProgressEvent progressEvent) {
                            transferedBytes += progressEvent.getBytesTransferred(); // 已经传输的大小
                            LogUtils.info(TAG,
                                "uploadOnePart--progressChanged，partNum：" + partNum + "，bytesTransferred："
                                    + progressEvent.getBytesTransferred() + "，已经完成的大小：" + transferedBytes);
                        }
                    });

                    UploadPartResult uploadPartResult = mS3Client.uploadPart(uploadPartRequest);

                    sendSuccessCallback(callback, new Results(true, "", uploadPartResult));
                } catch (Exception e) {
                    sendFailedCallback(callback, new Results(false, e.getMessage()));
                }
            }
        });
    }

    /**
     * Asks the store to assemble the parts in partETags under the given upload id, passing the
     * list to the request as it stands. On success the callback receives the
     * CompleteMultipartUploadResult, and any exception becomes a failure with its message.
     */
    public void completeMultipartUpload(final String bucketName, final String uploadFilePath, final String uploadId,
                                        final List<PartETag> partETags, final CommonCallback callback) {
        LogUtils.info(TAG, "completeMultipartUpload---bucket：" + bucketName + "，uploadKey：" + uploadFilePath + "，uploadId：" + uploadId
            + "，partETags：" + JSON.toJSONString(partETags));
        if (Validators.isEmpty(bucketName)) {
            LogUtils.error(TAG, "bucket为空");
            sendFailedCallback(callback, new Results(false, "bucket为空"));
            return;
        }
        if (Validators.isEmpty(uploadFilePath)) {
            LogUtils.error(TAG, "上传路径为空");
            sendFailedCallback(callback, new Results(false, "文件上传服务器路径为空"));
            return;
        }

        createS3Client();

        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    CompleteMultipartUploadRequest completeMultipartUploadRequest =
                        new CompleteMultipartUploadRequest(bucketName, StringUtil.getQiniuFilePath(uploadFilePath), uploadId,
                            partETags);
                    CompleteMultipartUploadResult completeMultipartUploadResult =
                        mS3Client.completeMultipartUpload(completeMultipartUploadRequest);

                    sendSuccessCallback(callback, new Results(true, "", completeMultipartUploadResult));

                    LogUtils.debug(TAG, "分片上传成功，结束上传");
                } catch (Exception e) {
                    sendFailedCallback(callback, new Results(false, e.getMessage()));
                    LogUtils.debug(TAG, "分片上传失败");
                }
            }
        });
    }

    /**
     * Does nothing when callback is null. Otherwise it posts the call to sHandler, so even
     * failures found before any request is scheduled reach the caller asynchronously on the
     * handler's thread.
     */
    private void sendSuccessCallback(final CommonCallback callback, final Results results) {
        if (callback == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(results);
            }
        });
    }

    /**
     * Counterpart of sendSuccessCallback for onFailed. Every failure path in this class reports
     * through here, so callers receive failures on sHandler's thread.
     */
    private void sendFailedCallback(final CommonCallback callback, final Results results) {
        if (callback == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(results);
            }
        });
    }
}
