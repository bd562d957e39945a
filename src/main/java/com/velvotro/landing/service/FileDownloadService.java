/*
 * Downloads queued enterprise-disk files one at a time in an IntentService and publishes progress
 * through EventBus and a list-refresh broadcast. The queue and per-file records live in
 * NetWorkDiskHelper: startNextDownloadOrFinish checks the waiting count, startDownload takes the
 * first waiting URL and its FileDownload, checkValidateToken refreshes the space's download token
 * if it has expired, and downloadFileFromQiNiu runs the transfer through Progress on a ThreadUtils
 * task. Every way out of a file (cancel, failure, success) calls startNextDownloadOrFinish again,
 * so the chain continues from callbacks rather than from onHandleIntent. The current file lives in
 * the shared fields fileDownload, downloadUrl, companyId, spaceId and totalSize, which the next
 * file overwrites.
 */
package com.velvotro.landing.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.CompanySpaceDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NearDownloadFileDao;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.FileDownload;
import com.velvotro.landing.entity.FileDownloadCompleteMessage;
import com.velvotro.landing.entity.FileDownloadEventMessage;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.NearDownloadFile;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.FileSize;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.HttpUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.SecurityUtils;
import com.velvotro.landing.utils.ThreadUtils;
import com.velvotro.landing.utils.okHttp.Progress;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件下载的service
 */
public class FileDownloadService extends IntentService{

    private static final String TAG = "FileDownloadService";

    //下载地址
    private String downloadUrl;
    //本地存储目录
    private String downloadDir;

    /**
     * Both DAOs are fetched once when the service object is built and reused for every file in the
     * chain.
     */
    private CompanySpaceDao mSpaceDao = DBManager.getCompanySpaceDao();

    private NearDownloadFileDao nearDownloadFileDao = DBManager.getNearDownloadFileDao();

    /**
     * Real byte size of the current file; progress callbacks multiply it by the fraction read to
     * get bytes downloaded.
     */
    private long totalSize;

    private CompanySpace space;

    /**
     * Set from the start intent in checkInvalidate; later steps read it for the user id, the open
     * API URL and the downloaded-file record.
     */
    private LoginedUser loginedUser;

    /**
     * userId comes from the logged-in user, while companyId and spaceId come from the current
     * file; together they key the company space lookup.
     */
    private String userId;
    private String companyId;
    private String spaceId;

    //等待下载的文件对象
    private FileDownload fileDownload;

    /**
     * Passes TAG to IntentService, which uses it as the worker thread's name.
     */
    public FileDownloadService(){
        super(TAG);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Resolved once per service instance; later paths join this directory directly to a file
        // name with no separator added.
        downloadDir = FileUtils.getDownloadDisDir(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent ends the run at once, which still posts the completion event and clears
        // the shared started flag.
        if (!checkInvalidate(intent)) {
            finishDownload();
            return;
        }
        startNextDownloadOrFinish();
    }

    /**
     * 获取下载任务的downloadUrl开始下载文件
     */
    private void startDownload() {
        LogUtils.debug(TAG, "startDownload");
        //获取需要下载的文件
        downloadUrl = NetWorkDiskHelper.getFirstWaitingDownloadFileUrl();
        LogUtils.debug(TAG, "等待下载的文件下载地址：" + downloadUrl);
        if (Validators.isEmpty(downloadUrl)) {
            LogUtils.error(TAG, "等待下载的文件下载地址为空，不处理");
            startNextDownloadOrFinish();
            return;
        }
        //获取需要下载的FileDownload对象
        fileDownload = NetWorkDiskHelper.sFileDownloadMap.get(downloadUrl);
        if (fileDownload == null) {
            LogUtils.error(TAG, "等待下载的文件对象为空，不做处理");
            startNextDownloadOrFinish();
            return;
        }
        companyId = fileDownload.getCompanyId();
        spaceId = fileDownload.getSpaceId();
        // Cached here because the progress listener runs later on another thread and reads
        // totalSize rather than the FileDownload.
        totalSize = fileDownload.getRealFileSize();

        //判断是否取消
        if (isCancel(fileDownload)) {
            notifyEvent(new FileDownloadEventMessage());
            startNextDownloadOrFinish();
            return;
        }
        int state = fileDownload.getState();
        LogUtils.debug(TAG, "下载之前的状态：" + state);
        //只处理等待下载(0)的文件
        if (state != 0) {
            LogUtils.debug(TAG, "不是正常要处理的状态值，只有等待下载的文件才做下载处理");
            startNextDownloadOrFinish();
            return;
        }
        //判断本地文件是否存在
        boolean fileExist = fileExist(fileDownload);
        LogUtils.debug(TAG, "本地文件是否存在：" + fileExist);
        //执行下载动作
        //下载状态改为：下载中
        fileDownload.setState(1);
        fileDownload.setSpeed("0B/S");
        NetWorkDiskHelper.sFileDownloadMap.put(downloadUrl, fileDownload);
        notifyEvent(new FileDownloadEventMessage());

        // A second check catches a cancel that arrived while the state was being switched.
        if (isCancel(fileDownload)) {
            notifyEvent(new FileDownloadEventMessage());
            startNextDownloadOrFinish();
            return;
        }
        //校验七牛临时下载token是否过期，如果过期则重新请求，如果没过期直接下载
        checkValidateToken();
    }

    /**
     * 启动下一个下载任务或全部结束
     */
    private void startNextDownloadOrFinish() {
        LogUtils.debug(TAG, "startNextDownloadOrFinish");
        // Zero or fewer waiting files ends the run; otherwise the next file starts on this same
        // call stack.
        int waitingDownloadFileCounts = NetWorkDiskHelper.getWaitingDownloadFileCounts();
        if (waitingDownloadFileCounts <= 0) {
            finishDownload();
        } else {
            startDownload();
        }
    }

    /**
     * 全部任务完成或退出下载
     */
    private void finishDownload() {
        LogUtils.debug(TAG, "没有任何文件要下载，结束下载服务");
        notifyAllFilesDownloadComplete();
        // This is the only place in this class that resets
        // NetWorkDiskHelper.hasStartedDownloadService.
        NetWorkDiskHelper.hasStartedDownloadService = false;
    }

    /**
     * 通知下载完文件了
     */
    private void notifyAllFilesDownloadComplete() {
        notifyEvent(new FileDownloadCompleteMessage());
        LogUtils.debug(TAG, "notifyAllFilesDownloadComplete");
    }

    private void notifyOnFileComplete() {
        //通知刷新列表
        Intent uploadIntent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
        // Listeners receive action REFRESH_FOLDER_FILE_LIST with refresh_folder_file_type 1; both
        // success and failure send it.
        uploadIntent.putExtra("refresh_folder_file_type", 1);
        sendBroadcast(uploadIntent);
        LogUtils.debug(TAG, "notifyOnFileComplete");
    }

    private void checkValidateToken() {
        // With no local space record, no token can be checked, so the file fails and the queue
        // moves on.
        space = mSpaceDao.getCompanySpaceById(userId, companyId, spaceId);
        if (space == null) {
            LogUtils.debug(TAG, "本地空间数据不存在");
            downloadFailed("本地空间数据不存在");
            startNextDownloadOrFinish();
            return;
        }
        LogUtils.debug(TAG, "校验下载token是否过期");
        // A one-element array lets the anonymous callback below store the new token.
        final String[] validToken = {space.getSpaceValidToken()};
        boolean isTokenValidate = true;
        // The expiry is compared with System.currentTimeMillis, so it is held in epoch
        // milliseconds; an expiry equal to the current time still counts as valid.
        if (space != null && space.getSpaceValidTokenExpire() < System.currentTimeMillis()) {
            isTokenValidate = false;
        }
        if (!isTokenValidate) {
            LogUtils.debug(TAG, "下载七牛token过期，需要重新请求token");
            // Requests a fresh token for this company and space using the open API URL from the
            // user's website config; the download continues only from the callback.
            NetWorkDiskHelper.createToken(this, false, loginedUser.getWebsiteConfig().getOpenApiUrl(),
                    loginedUser.getJytUserId(), companyId, spaceId, 2, false,
                    new CommonCallback() {
                        @Override
                        public void onFailed(Results results) {
                            String msg;
                            // The server message is shown when present; otherwise a generic retry
                            // message is stored on the file.
                            if (results != null && !Validators.isEmpty(results.getMessage())) {
                                msg = results.getMessage();
                            } else {
                                msg = "下载失败，请重试";
                            }
                            downloadFailed(msg);
                            startNextDownloadOrFinish();
                        }

                        @Override
                        public void onSuccess(Results results) {
                            // A null or empty result map is treated as a failure before the token
                            // key is read.
                            Map<String, Object> resultMap = (Map<String, Object>) results.getObject();
                            if (resultMap == null || resultMap.isEmpty()) {
                                downloadFailed("下载失败，请重试");
                                startNextDownloadOrFinish();
                                return;
                            }
                            validToken[0] = (String) resultMap.get("token");
                            downloadFileFromQiNiu(validToken[0]);
                        }
                    });
        } else {
            LogUtils.debug(TAG, "下载七牛token未过期，直接下载文件");
            downloadFileFromQiNiu(validToken[0]);
        }
    }
    
    /**
     * Runs either right away or from the token callback, so it checks cancellation again before
     * building the request.
     */
    private void downloadFileFromQiNiu(String validToken) {
        //判断是否取消
        if (isCancel(fileDownload)) {
            notifyEvent(new FileDownloadEventMessage());
            startNextDownloadOrFinish();
            return;
        }
        if (Validators.isEmpty(validToken)) {
            downloadFailed("下载失败，请重试");
            startNextDownloadOrFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The token goes in as p1, together with p2 "2" and the file's folder and id, as query
        // parameters on the stored download URL.
        params.put("p1", validToken);
        params.put("p2", "2");
        params.put("folderId", fileDownload.getFolderId());
        params.put("fileId", fileDownload.getId());

        final String fileDownloadUrl = HttpUtils.appendParams(downloadUrl, params);
        // The hash covers the bare downloadUrl without the token, so one file always maps to one
        // local name; with suffix "pdf" the target is downloadDir + hash + ".pdf".
        String downloadUUID = SecurityUtils.encodeByMD5(downloadUrl);
        String suffix = fileDownload.getSuffix();
        final boolean isDuplicateDownload = fileDownload.isDuplicateDownload();
        //计算本地存储路径，防止重复下载
        final String originSavePath = downloadDir + downloadUUID + (Validators.isEmpty(suffix) ? "" : ("." + suffix));
        //副本下载时先存到临时文件
        final String savePath;
        // A repeat download writes to hash + ".temp" so the earlier copy survives until the new
        // one is complete.
        if (isDuplicateDownload) {
            savePath = downloadDir + downloadUUID + ".temp";
        } else {
            savePath = originSavePath;
        }
        LogUtils.debug(TAG, "下载地址：" + downloadUrl);
        LogUtils.debug(TAG, "保存地址：" + savePath);
        final String finalSavePath = savePath;
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // Progress takes four callbacks: a progress listener, completion, failure, and a
                // cancel signal it can poll during the transfer.
                Progress progress = new Progress(new Progress.ProgressListener() {

                    // Time of the last UI notification, kept per transfer; it starts at the first
                    // callback, so the first event comes at least 0.5 s later.
                    long notifyTime = 0;

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        //计算下载进度
                        double percent = bytesRead * 1.0 / contentLength;
                        //上次记录的百分比
                        double percent3 = fileDownload.getPercent();
                        //当前时间
                        long currentTime = System.currentTimeMillis();
                        // A callback with no new progress only refreshes the timestamp, so the
                        // next speed sample measures from now.
                        if (percent3 >= percent) {
                            fileDownload.setDownloadTime(currentTime);
                            return;
                        }

                        LogUtils.debug(TAG, "下载进度：" + percent);
                        LogUtils.debug(TAG, "文件总大小：" + totalSize);

                        //初始化刷新速度需要的取值
                        long downloadTime = fileDownload.getDownloadTime();
                        // Zero means no earlier sample for this file, so the elapsed time starts
                        // from the current callback.
                        if (downloadTime == 0) downloadTime = currentTime;
                        long uploadRealFileSize;
                        if (notifyTime == 0) notifyTime = currentTime;
                        uploadRealFileSize = fileDownload.getUploadRealFileSize();
                        //当前已下载文件大小
                        long uploadRealFileSize2 = (long) (totalSize * percent);
                        LogUtils.debug(TAG, "上一次记录的已下载文件大小：" + uploadRealFileSize);
                        LogUtils.debug(TAG, "当前已下载的文件大小：" + uploadRealFileSize2);
                        double costTime = 1.0 * (currentTime - downloadTime) / 1000;
                        LogUtils.debug(TAG, "两次下载记录的时间差：" + costTime);
                        //设置下载速度
                        double costTime2 = (currentTime - notifyTime) * 1.0 / 1000;
                        if (costTime2 >= 0.5) {//每0.5秒刷新一次UI
                            // Speed is the byte gain since the previous callback divided by the
                            // seconds between them: going from 2,800,000 to 3,000,000 in 0.2 s
                            // gives 1,000,000 B, formatted with "/S" added.
                            String avgDownloadSpeedS = FileSize.format((long) ((uploadRealFileSize2 - uploadRealFileSize) / costTime), true);
                            LogUtils.debug(TAG, "每秒下载大小：" + avgDownloadSpeedS);
                            fileDownload.setSpeed(avgDownloadSpeedS + "/S");
                        }

                        fileDownload.setDownloadTime(currentTime);
                        fileDownload.setUploadRealFileSize(uploadRealFileSize2);
                        fileDownload.setPercent(percent);
                        // Speed updates and events are limited to one every 0.5 seconds, while the
                        // percent, size and time fields update on each callback that makes
                        // progress.
                        if (costTime2 >= 0.5) {
                            notifyTime = currentTime;
                            notifyEvent(new FileDownloadEventMessage());
                        }
                    }
                }, fileDownloadUrl, finalSavePath, new Progress.OnCompletion() {
                    @Override
                    public void onCompete() {
                        LogUtils.debug(TAG, "下载成功");
                        String savedPath = finalSavePath;
                        //是否副本下载
                        if (isDuplicateDownload) {
                            LogUtils.debug(TAG, "需要覆盖原先的文件");
                            // The original is deleted before the temp file is renamed over it; if
                            // either step fails, savedPath stays on the .temp file and that path
                            // is recorded.
                            try {
                                boolean delete = FileUtils.deleteFile(originSavePath);
                                if (delete) {
                                    LogUtils.debug(TAG, "删除原先已下载的文件操作成功");
                                    //重命名
                                    boolean rename = new File(finalSavePath).renameTo(new File(originSavePath));
                                    if (rename) {
                                        LogUtils.debug(TAG, "重命名成功");
                                        savedPath = originSavePath;
                                    } else {
                                        LogUtils.debug(TAG, "重命名失败");
                                    }
                                } else {
                                    LogUtils.debug(TAG, "删除原先已下载的文件操作失败");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Records success before the next file begins, because the next file
                        // overwrites the shared fields.
                        downloadSuccess(savedPath);
                        startNextDownloadOrFinish();
                    }
                }, new Progress.OnFailure() {
                    @Override
                    public void onFailure(String e) {
                        LogUtils.error(TAG, "下载失败");
                        downloadFailed("下载失败，请重试");
                        startNextDownloadOrFinish();
                    }
                }, new Progress.DownloadCancelSignal() {
                    @Override
                    public boolean isCanceled() {
                        //检测是否继续下载
                        boolean cancel = isCancel(fileDownload);
                        if (cancel) {
                            LogUtils.debug(TAG, "正在下载的文件被取消---" + downloadUrl);
                            //删除已下载的文件
                            FileUtils.deleteFile(finalSavePath);
                            notifyEvent(new FileDownloadEventMessage());
                        }
                        return cancel;
                    }
                });
                try {
                    // An exception thrown by the transfer is handled like a failure callback, so
                    // the queue still moves on.
                    progress.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadFailed("下载失败，请重试");
                    startNextDownloadOrFinish();
                }
            }
        });
    }

    /**
     * 下载失败
     */
    private void downloadFailed(String err) {
        // The speed field carries the error text for display, and state 2 marks the file as
        // failed.
        fileDownload.setSpeed(err);
        fileDownload.setState(2);
        notifyEvent(new FileDownloadEventMessage());
        notifyOnFileComplete();
    }

    /**
     * 下载成功
     */
    private void downloadSuccess(String savePath) {
        // Called with no callback, so its outcome does not affect the steps below.
        NetWorkDiskHelper.downloadFile(this, loginedUser, companyId, fileDownload.getFolderId(), fileDownload.getId(), null);
        //将下载完成的文件插入到数据库集中管理
        NearDownloadFile nearDownloadFile = new NearDownloadFile();
        nearDownloadFile.setUserId(loginedUser.getJytUserId());
        nearDownloadFile.setFileId(fileDownload.getId());
        nearDownloadFile.setFileName(fileDownload.getFileName());
        int fileType = fileDownload.getFileType();
        String suffix = fileDownload.getSuffix();
        //类型99的图片后缀文件按图片类型(4)记录
        if (fileType == 99 && ("bmp".equals(suffix) || "gif".equals(suffix) || "ico".equals(suffix)
                || "jpg".equals(suffix) || "jpeg".equals(suffix) || "png".equals(suffix))) {
            // The suffix match is case-sensitive, so "JPG" keeps type 99.
            fileType = 4;
        }
        nearDownloadFile.setFileType(fileType);
        nearDownloadFile.setFileSizeText(fileDownload.getFileSize());
        nearDownloadFile.setFileSuffix(fileDownload.getSuffix());
        nearDownloadFile.setFileUrl(fileDownload.getFileUrl());
        nearDownloadFile.setFilePath(savePath);
        nearDownloadFile.setDownloadTime(System.currentTimeMillis());
        nearDownloadFile.setFromName("企业盘");
        // Every record written by this service is tagged with source name 企业盘 and source type 1.
        nearDownloadFile.setFromType(1);
        nearDownloadFile.setFileSize(fileDownload.getRealFileSize());
        // The local record uses the file's own URL and size plus the path where the download
        // actually ended up.
        nearDownloadFileDao.addDownloadFile(nearDownloadFile);

        //修改下载状态
        fileDownload.setState(5);
        // State 5 marks success; completeDownload is given the same URL used as the queue key.
        NetWorkDiskHelper.completeDownload(downloadUrl);
        notifyEvent(new FileDownloadEventMessage());
        notifyOnFileComplete();
    }

    /**
     * 判断是否取消下载
     * @param fileDownload
     */
    private boolean isCancel(FileDownload fileDownload){
        // The global cancel flag wins: it cancels every queued file through NetWorkDiskHelper,
        // whatever the state of this file.
        if (isCancelAllFiles()) {
            LogUtils.debug(TAG, "取消所有下载文件");
            cancelAllFiles();
            return true;
        }
        if (isCancelFile(fileDownload)) {
            LogUtils.debug(TAG, "文件被取消了");
            // Per-file cancellation is passed on by the file's fileUrl, not by downloadUrl; a null
            // file passes an empty string.
            cancelDownloadFile(fileDownload != null ? fileDownload.getFileUrl() : "");
            return true;
        }
        return false;
    }


    private boolean isCancelAllFiles() {
        return NetWorkDiskHelper.isCancelAllDownload;
    }

    private boolean isCancelFile(FileDownload fileDownload) {
        // A missing FileDownload is treated as cancelled, so callers drop it and move on.
        if (fileDownload == null) {
            return true;
        }
        return fileDownload.isCancel();
    }

    private void cancelDownloadFile(String fileUrl) {
        NetWorkDiskHelper.cancelOnDownloadingFile(fileUrl);
    }

    private void cancelAllFiles() {
        NetWorkDiskHelper.cancelAllDownloadFiles();
    }

    private void notifyEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * 判断本地文件是否存在
     */
    private boolean fileExist(FileDownload fileDownload) {
        if (fileDownload == null) {
            return false;
        }
        // fileUrl is read as a local path: empty, directory or missing all count as absent.
        String fileUrl = fileDownload.getFileUrl();
        boolean exist;
        if (Validators.isEmpty(fileUrl)) {
            LogUtils.debug(TAG, "文件地址为空");
            exist = false;
        } else {
            File localFile = new File(fileUrl);
            if (localFile.isDirectory()) {
                LogUtils.debug(TAG, "不是一个文件，是一个目录");
                exist = false;
            } else if (!localFile.exists()) {
                LogUtils.debug(TAG, "文件不存在");
                exist = false;
            } else {
                exist = true;
            }
        }
        return exist;
    }

    private boolean checkInvalidate(Intent intent) {
        if (intent == null) {
            return false;
        }
        // Reads the serialized user from the "loginedUser" extra; userId is set once here for the
        // whole run.
        loginedUser = (LoginedUser)intent.getSerializableExtra("loginedUser");
        userId = loginedUser.getJytUserId();
        return true;
    }
}
