/*
 * Uploads queued network-disk files one at a time, driven by the shared queue and map in
 * NetWorkDiskHelper. onHandleIntent reads the logged-in user from the intent, then
 * startNextUploadOrFinish and startUpload call each other to pick the first waiting file, check
 * cancellation, state and local presence, then refresh the upload token if it has expired. The
 * storage SDK then uploads the file, and the resulting object key is committed to the server. Each
 * outcome ends by calling startNextUploadOrFinish again, and progress and state changes are posted
 * on EventBus and by broadcast.
 */
package com.velvotro.landing.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.CompanySpaceDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.FileUpload;
import com.velvotro.landing.entity.FileUploadCompleteMessage;
import com.velvotro.landing.entity.FileUploadEventMessage;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.model.FileUploadManager;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.FileSize;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件上传服务
 */
public class FileUploadService extends IntentService {

	private static final String TAG = "FileUploadService";
	/**
	 * Per-file state overwritten by each startUpload pass; the callbacks read these fields, so
	 * they always refer to the file currently being processed.
	 */
	private FileUpload fileUpload;
	private LoginedUser loginedUser;
	private String fileId;
	private CompanySpace space;
	/**
	 * Obtained once when the service is constructed and reused for every space lookup.
	 */
	private CompanySpaceDao mSpaceDao = DBManager.getCompanySpaceDao();
	private String userId;
	private long totalSize;
	private String companyId;
	private String spaceId;

	public FileUploadService() {
		super(TAG);
	}

	@Override
	public void onDestroy() {
		LogUtils.debug(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {

		// A null intent ends the run straight away, still sending the completion notifications.
		if (!checkInvalidate(intent)) {
			finishUpload();
			return;
		}

		startNextUploadOrFinish();
	}

	/**
	 * Moves only files in state 0 to state 1. Every early return hands control back to
	 * startNextUploadOrFinish, so a bad entry is skipped rather than stopping the queue.
	 */
	private void startUpload() {

		LogUtils.debug(TAG, "startUpload");

		fileId = NetWorkDiskHelper.getFirstWaitingUploadFileId();

		LogUtils.debug(TAG, "等待上传的文件id：" + fileId);

		if (Validators.isEmpty(fileId)) {
			LogUtils.error(TAG, "等待上传的文件id为空，不处理");
			startNextUploadOrFinish();
			return;
		}

		fileUpload = NetWorkDiskHelper.sFileUploadMap.get(fileId);

		if (fileUpload == null) {
			LogUtils.error(TAG, "等待上传的文件对象为空，不做处理");
			startNextUploadOrFinish();
			return;
		}

		companyId = fileUpload.getCompanyId();
		spaceId = fileUpload.getSpaceId();
		totalSize = fileUpload.getRealFileSize();

		//判断是否取消了上传,如果取消了就结束当前面文件的上传
		if (isCancel(fileUpload)) {
			notifyEvent(new FileUploadEventMessage());
			startNextUploadOrFinish();
			return;
		}

		// States used here: 0 waiting, 1 uploading, 2 upload failed, 3 processing, 4 commit
		// failed, 5 commit succeeded.
		int preFileState = fileUpload.getState();

		LogUtils.debug(TAG, "上传之前的状态：" + preFileState);

		// 0：等待上传
		if (preFileState != 0) {
			LogUtils.debug(TAG, "不是正常要处理的状态值，只有等待上传的文件才做上传处理");
			startNextUploadOrFinish();
			return;
		}

		//先检查文件是否存在吧
		boolean fileExists = fileExist(fileUpload);

		LogUtils.debug(TAG, "本地文件是否存在：" + fileExists);

		if (!fileExists) {
			//本地文件不存在，直接通知页面就可以了

			LogUtils.debug(TAG, "本地文件不存在，不做上传处理，通知上传列表页面刷新");

			uploadFailed("本地文件不存在");
			startNextUploadOrFinish();

			return;
		}

		//将状态改成上传中,上传文件，并在上传开始前将页面的文件显示成上传中而不是等待上传
		fileUpload.setState(1);
		//上传之前初始化一下网速为0
		fileUpload.setSpeed("0B/S");

		//重新put map，然后通知页面刷新单个条目
		NetWorkDiskHelper.sFileUploadMap.put(fileId, fileUpload);
		notifyEvent(new FileUploadEventMessage());

		//再次判断是否取消了上传
		if (isCancel(fileUpload)) {
			notifyEvent(new FileUploadEventMessage());
			startNextUploadOrFinish();
			return;
		}

		checkValidateToken();

	}

	/**
	 * Forms a mutual recursion with startUpload; the run ends only when the waiting count reaches
	 * zero or below.
	 */
	private void startNextUploadOrFinish() {
		LogUtils.debug(TAG, "startNextUploadOrFinish");
		int waitingUploadCounts = NetWorkDiskHelper.getWaitingUploadFileCounts();

		if (waitingUploadCounts <= 0) {
			finishUpload();
			return;
		}

		startUpload();
	}

	private void finishUpload() {

		LogUtils.debug(TAG, "没有任何文件要上传，结束上传服务");

		notifyAllFilesComplete();
		// Clears the shared flag after the completion broadcast and the FileUploadCompleteMessage
		// have been sent.
		NetWorkDiskHelper.hasStartedUploadService = false;
	}

	private void notifyAllFilesComplete() {
		//所有的文件上传完毕，或者用户取消上传
		//发送广播通知刷新文件列表

		Intent intent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);

		//发通知的类型，上传完毕，或者刷新列表
		intent.putExtra("refresh_folder_file_type", 2);

		sendBroadcast(intent);

		notifyEvent(new FileUploadCompleteMessage());

		LogUtils.debug(TAG, "notifyAllFilesComplete");
	}

	private void notifyOnFileComplete() {

		Intent intent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);

		intent.putExtra("refresh_folder_file_type", 1);

		sendBroadcast(intent);

		LogUtils.debug(TAG, "notifyOnFileComplete");
	}

	/**
	 * Needs userId from checkInvalidate and companyId and spaceId from startUpload. It either uses
	 * the cached token or requests a new one before uploading.
	 */
	private void checkValidateToken() {

		space = mSpaceDao.getCompanySpaceById(userId, companyId, spaceId);

		if (space == null) {
			//本地空间数据不存在

			LogUtils.debug(TAG, "本地空间数据不存在");

			uploadFailed("本地空间数据不存在");
			startNextUploadOrFinish();
			return;
		}

		LogUtils.debug(TAG, "校验上传token是否过期");

		// A one-element array so the anonymous callback can replace the token while the variable
		// stays effectively final.
		String[] uploadToken = {space.getSpaceUploadToken()};

		long expireTime = space.getSpaceUploadTokenExpire();

		// The expiry is compared with System.currentTimeMillis, so it must be stored as epoch
		// milliseconds; an expiry equal to now still counts as valid.
		if (expireTime < System.currentTimeMillis()) {

			LogUtils.debug(TAG, "上传七牛token过期，需要重新请求token");

			//token过期，再次获取token
			NetWorkDiskHelper.createToken(this,
					false,
					loginedUser.getWebsiteConfig().getOpenApiUrl(),
					loginedUser.getJytUserId(),
					companyId,
					spaceId,
					1,
					false,
					new CommonCallback() {

						@Override
						public void onFailed(Results results) {

							String msg = results == null || Validators.isEmpty(results.getMessage())
									? "上传失败，请重试"
									: results.getMessage();

							uploadFailed(msg);
							startNextUploadOrFinish();
						}

						@Override
						public void onSuccess(Results results) {
							Map<String, String> spaceMap = (Map<String, String>) results.getObject();

							if (spaceMap != null && !spaceMap.isEmpty()) {
								// Only the "token" entry of the returned map is used. A null or
								// empty map is treated as a failure.
								uploadToken[0] = spaceMap.get("token");
								uploadFile2QiNiu(uploadToken[0]);
							} else {
								uploadFailed("上传失败，请重试");
								startNextUploadOrFinish();

							}
						}
					});
		} else {

			LogUtils.debug(TAG, "上传七牛token未过期，直接上传文件");

			uploadFile2QiNiu(uploadToken[0]);
		}
	}

	/**
	 * Builds the storage key and starts the SDK upload. Success passes the returned object key on
	 * to commit2Server, and failure marks the file with state 2.
	 */
	private void uploadFile2QiNiu(String upToken) {

		if (isCancel(fileUpload)) {
			notifyEvent(new FileUploadEventMessage());
			startNextUploadOrFinish();
			return;
		}

		if (Validators.isEmpty(upToken)) {
			uploadFailed("上传失败，请重试");
			startNextUploadOrFinish();
			return;
		}

		String fileAbstactPath = fileUpload.getFilePath();

		if (space == null) {
			uploadFailed("上传失败，请重试");
			startNextUploadOrFinish();
			return;
		}

		String dateFormat = DateUtils.getNetDiskUploadIndexName(companyId, fileId);

		if (Validators.isEmpty(dateFormat)) {
			LogUtils.debug(TAG, "上传地址为空");
			uploadFailed("上传地址为空");
			startNextUploadOrFinish();
			return;
		}

		// /netdisk/索引名.后缀
		String key = "/netdisk/" + dateFormat +
				(Validators.isEmpty(fileUpload.getSuffix()) ? "" : "." + fileUpload.getSuffix());

		//上传文件
		FileUploadManager.uploadFile(this,
				false,
				fileAbstactPath,
				key,
				0,
				loginedUser.getJytUserId(),
				companyId,
				spaceId,
				new CommonCallback() {

					@Override
					public void onFailed(Results results) {

						if (results == null) {
							uploadFailed("上传失败，请重试");
							startNextUploadOrFinish();
							return;
						}

						String msg = Validators.isEmpty(results.getMessage())
								? "上传失败，请重试"
								: results.getMessage();

						uploadFailed(msg);

						startNextUploadOrFinish();
					}

					@Override
					public void onSuccess(Results results) {

						if (results == null) {
							uploadFailed("上传失败，请重试");
							startNextUploadOrFinish();
							return;
						}

						String objectKey = (String) results.getObject();

						commit2Server(objectKey);
					}
				},
				new UpProgressHandler() {

					@Override
					public void progress(String key, double percent) {

						// A percent that is not higher than the last one only refreshes the
						// timestamp, so the next speed sample measures from this call.
						double preFilePercent = fileUpload.getPercent();

						long currentTime = System.currentTimeMillis();

						if (preFilePercent >= percent) {
							//避免进度倒退和过快启动就结束的

							fileUpload.setUploadTime(currentTime);

							return;
						}

						LogUtils.debug(TAG, "上传进度：" + percent);
						LogUtils.debug(TAG, "文件总大小：" + totalSize);

						long uploadTime = fileUpload.getUploadTime();

						if (uploadTime == 0) {
							uploadTime = currentTime;
						}

						long preReadFileSize = fileUpload.getUploadRealFileSize();

						// Example: totalSize 1,000,000 and percent 0.5 give 500,000 bytes; with
						// 300,000 recorded before and 0.5 s elapsed, the speed is 400,000 bytes
						// per second.
						long readFileSize = (long) (totalSize * percent);

						LogUtils.debug(TAG, "上一次记录的已上传文件大小：" + preReadFileSize);

						LogUtils.debug(TAG, "当前已上传的文件大小：" + readFileSize);

						double timeDelta = (double) (currentTime - uploadTime) / 1000;

						LogUtils.debug(TAG, "两次记录的时间差：" + timeDelta);

						// Intervals under 0.1 s keep the previous speed text instead of dividing
						// by a tiny time span.
						if (timeDelta >= 0.1) {

							long avspeed = (long) (((double) (readFileSize - preReadFileSize)) / timeDelta);

							String strAvspeed = FileSize.format(avspeed,true);

							LogUtils.debug(TAG, "每秒上传大小：" + strAvspeed);

							fileUpload.setSpeed(strAvspeed + "/S");
						}

						fileUpload.setUploadTime(currentTime);
						fileUpload.setUploadRealFileSize(readFileSize);

						fileUpload.setPercent(percent);

						notifyEvent(new FileUploadEventMessage());
					}
				},
				new UpCancellationSignal() {

					// The SDK polls this, so cancelling all files or the current file interrupts
					// an upload already in progress.
					@Override
					public boolean isCancelled() {

						boolean isCancel = isCancel(fileUpload);

						if (isCancel) {
							LogUtils.debug(TAG, "文件被取消---" + fileId);
							notifyEvent(new FileUploadEventMessage());
						}

						return isCancel;
					}
				});
	}

	/**
	 * Builds the public URL as file domain + "/" + object key and marks the file as processing
	 * (state 3) before registering it with the server.
	 */
	private void commit2Server(String objectKey) {

		if (isCancel(fileUpload)) {
			notifyEvent(new FileUploadEventMessage());
			startNextUploadOrFinish();
			return;
		}

		String strFilePath = space.getFileDomain() + "/" + objectKey;
		fileUpload.setFileUrl(strFilePath);

		// 3：处理中
		fileUpload.setState(3);
		NetWorkDiskHelper.sFileUploadMap.put(fileId, fileUpload);

		notifyEvent(new FileUploadEventMessage());

		if (space == null) {
			commitFailed("处理失败，请重试");
			startNextUploadOrFinish();
			return;
		}

		NetWorkDiskHelper.uploadFile(this,
				false,
				loginedUser,
				companyId,
				spaceId,
				fileUpload,
				new CommonCallback() {

					@Override
					public void onFailed(Results results) {

						String errMsg = results == null || Validators.isEmpty(results.getMessage())
								? "处理失败，请重试"
								: results.getMessage();

						commitFailed(errMsg);

						startNextUploadOrFinish();
					}

					@Override
					public void onSuccess(Results results) {

						commitSuccess();

						// Both commit outcomes continue with the next queued file, so one failed
						// commit does not halt the rest.
						startNextUploadOrFinish();
					}
				});

	}

	/**
	 * The speed text is overwritten with the failure message, and the file stays in the map with
	 * state 2.
	 */
	private void uploadFailed(String msg) {
		fileUpload.setSpeed(msg);
		// 2：上传失败
		fileUpload.setState(2);
		notifyEvent(new FileUploadEventMessage());
		notifyOnFileComplete();
	}

	private void commitFailed(String msg) {
		fileUpload.setSpeed(msg);
		// 4：提交失败
		fileUpload.setState(4);
		notifyEvent(new FileUploadEventMessage());
		notifyOnFileComplete();
	}

	/**
	 * Only this path calls completeUpload to remove the file from the waiting queue; failed files
	 * stay in the map with state 2 or 4.
	 */
	private void commitSuccess() {
		// 5：提交成功
		fileUpload.setState(5);
		//上传成功后从待上传文件队列移除
		NetWorkDiskHelper.completeUpload(fileId);
		notifyEvent(new FileUploadEventMessage());
		notifyOnFileComplete();
	}

	/**
	 * Cancelling all uploads takes precedence over cancelling one file, and a null file object
	 * also counts as cancelled.
	 */
	private boolean isCancel(FileUpload fileUpload) {
		if (isCancelAllFiles()) {
			//用户取消了所有的待上传任务，不做处理
			LogUtils.debug(TAG, "取消所有上传文件");
			cancelAllFiles();
			return true;
		}

		if (isCancelFile(fileUpload)) {
			//取消了当前正在上传的文件，不做处理
			LogUtils.debug(TAG, "文件被取消了");
			cancelUploadFile(fileUpload != null ? fileUpload.getId() : "");
			return true;
		}
		return false;
	}

	private boolean isCancelAllFiles() {
		return NetWorkDiskHelper.isCancelAllUpload;
	}

	private boolean isCancelFile(FileUpload fileUpload) {
		if (fileUpload == null) {
			return true;
		}

		return fileUpload.isCancel();
	}

	private void cancelUploadFile(String fileId) {
		NetWorkDiskHelper.cancelOnUploadingFile(fileId);
	}

	private void cancelAllFiles() {
		NetWorkDiskHelper.cancelAllUploadingFiles();
	}

	private void notifyEvent(Object message) {
		EventBus.getDefault().post(message);
	}

	/**
	 * Returns true only for a non-empty path that exists and is not a directory.
	 */
	private boolean fileExist(FileUpload fileUpload) {

		if (fileUpload == null) {
			return false;
		}

		String filePath = fileUpload.getFilePath();

		if (Validators.isEmpty(filePath)) {
			//文件地址为空

			LogUtils.debug(TAG, "文件地址为空");
			return false;
		}

		File file = new File(filePath);

		if (file.isDirectory()) {
			//是一个文件夹

			LogUtils.debug(TAG, "不是一个文件，是一个目录");
			return false;
		} else {
			//是一个文件，是否存在

			if (!file.exists()) {
				LogUtils.debug(TAG, "文件不存在");
				return false;
			}
		}

		return true;
	}

	/**
	 * Stores loginedUser and userId for the rest of the run; it returns false only for a null
	 * intent.
	 */
	private boolean checkInvalidate(Intent intent) {
		if (intent == null) {
			return false;
		}

		loginedUser = (LoginedUser) intent.getSerializableExtra("loginedUser");
		userId = loginedUser.getJytUserId();

		return true;
	}

}
