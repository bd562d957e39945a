/*
 * Sends a learning-circle share to the server in the background. onHandleIntent reads the user and
 * the share from the intent extras and marks the share as failed. It then checks the network and,
 * for document and web shares, checks the words for forbidden content. dealImage processes and
 * uploads any local pictures, and uploadShare posts the share fields on a thread scheduled through
 * ThreadUtils. Each branch ends by broadcasting the share with its final status, so listeners
 * learn of failure, a sensitive-word rejection or success. The learningCircle and loginedUser
 * fields are overwritten by every intent, which is why the asynchronous steps take them as
 * parameters.
 */
package com.selmelia.jalvilio.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningCircleDao;
import com.selmelia.jalvilio.android.db.LearningUserCenterDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningShareService extends IntentService {

	/**
	 * Serves as the log tag and as the name passed to IntentService, which names its worker
	 * thread.
	 */
	private static String TAG = LearningShareService.class.getSimpleName();

	/**
	 * Holds the share from the intent being handled now. Only the synchronous part of
	 * onHandleIntent and dealImage reads it.
	 */
	private LearningCircle learningCircle;
	private LearningCircleDao learningCircleDao;

	private LearningUserCenterDao learningUserCenterDao;

	private LoginedUser loginedUser;

	/**
	 * The system creates the service through this no-argument constructor, so the DAOs are fetched
	 * once here and reused for every intent.
	 */
	public LearningShareService() {
		super(TAG);

		learningCircleDao = DBManager.getLearningCircleDao();
		learningUserCenterDao = DBManager.getLearningUserCenterDao();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.debug(TAG, "come in !");
		loginedUser = (LoginedUser) intent.getSerializableExtra("loginedUser");
		learningCircle = (LearningCircle) intent.getSerializableExtra("learningCircle");

		// Starting at FAILURE means every early return broadcasts a failure. Only a server reply
		// whose success value is "1" moves the status to SUCCESS.
		learningCircle.setStatus(ShareStatusEnum.FAILURE.getValue());

		if (!ContextUtils.hasNetwork(this)) {
			ToastUtils.displayTextShort2Ui(this, "发送失败，请先连接Wifi或蜂窝网络");

			broadcastLearningCircle();

			return;
		}

		// Only document and web shares have their words checked. Other types go straight to image
		// handling.
		if (learningCircle.getShareType() == ShareTypeEnum.DOC.getValue()
				|| learningCircle.getShareType() == ShareTypeEnum.WEB.getValue()) {
			Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(this, loginedUser, learningCircle.getWords());
			// A forbidden result sets SENSITIVE. Any other failure keeps FAILURE and shows the
			// message returned by the check.
			if (!results.isSuccess()) {
				if (results.isForbidden()) {
					LogUtils.error(TAG, "发现敏感词");

					learningCircle.setStatus(ShareStatusEnum.SENSITIVE.getValue());
					ToastUtils.displayTextShort2Ui(this, "文字中含有敏感词，禁止发送");

					broadcastLearningCircle();
				} else {
					ToastUtils.displayTextShort2Ui(this, results.getMessage());
					broadcastLearningCircle();
				}

				return;
			}
		}

		// onHandleIntent can return before the share is finished, because the picture upload and
		// the post complete later on other threads.
		dealImage();
	}

	/**
	 * 处理图片
	 */
	private void dealImage() {
		// The upload and the share request finish after the next intent may have replaced the
		// fields, so they work on this share's own values.
		final LearningCircle learningCircle = this.learningCircle;
		final LoginedUser loginedUser = this.loginedUser;
		// Commons Lang split returns null for null input and drops empty tokens. So "a,,b" gives
		// two paths, and null or "" give none.
		String[] pics = StringUtils.split(learningCircle.getPics(), ",");
		if (Validators.isEmpty(pics)) {
			LogUtils.debug(TAG, "没有图片");

			// With no pictures, no upload is made. imagePaths is null, so a non-web share is
			// posted without a "pics" parameter.
			uploadShare(learningCircle, loginedUser, null);
			return;
		}

		// On success the result object is a map with "picTip" and "picPaths". picPaths is what
		// gets uploaded.
		Results results = ImageUtils.dealPic(this, pics, FileUtils.getLearningImageDir(this));
		if (!results.isSuccess()) {
			String errMsg = results.getMessage();
			if (!Validators.isEmpty(errMsg)) {
				ToastUtils.displayTextShort2Ui(this, errMsg);
			}

			broadcastLearningCircle();

			return;
		} else {
			Map returnMap = (Map) results.getObject();

			learningCircle.setPicsTip((String) returnMap.get("picTip"));
			String picPaths = (String) returnMap.get("picPaths");

			// The context is passed inside a WeakReference, so the upload holds no strong
			// reference to the service. No sounds are sent for this kind of share.
			FileUploadModel.uploadPicAndSounds(new WeakReference<Context>(this), loginedUser, "/upload/study/",
					picPaths, StringUtils.EMPTY, StringUtils.EMPTY, new CommonCallback() {
						@Override
						public void onFailed(Results results) {
							if (results != null && !Validators.isEmpty(results.getMessage())) {
								ToastUtils.displayTextShort2Ui(LearningShareService.this, results.getMessage());

								LogUtils.debug(TAG, results.getMessage());
							}

							// Uses the captured share, not the field, so the broadcast reports
							// this share even if a later intent has replaced the field.
							broadcastLearningCircle(learningCircle);
						}

						@Override
						public void onSuccess(Results results) {
							// The uploaded picture paths come back under "pics". A null or empty
							// map leaves imagePaths null, and the post then omits them.
							Map returnMap = (Map) results.getObject();
							String imagePaths = null;
							if (returnMap != null && !returnMap.isEmpty()) {
								imagePaths = (String) returnMap.get("pics");
							}

							uploadShare(learningCircle, loginedUser, imagePaths);
						}
					});
		}
	}

	/**
	 * 发文字和图片
	 */
	private void uploadShare(final LearningCircle learningCircle, final LoginedUser loginedUser,
			final String imagePaths) {
		// Runs on a ThreadUtils thread rather than the IntentService worker. The status change,
		// the DAO writes and the final broadcast all happen here.
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", learningCircle.getId());
				params.put("userId", loginedUser.getUserId());
				params.put("words", learningCircle.getWords());

				// A web share sends its cover picture, title, remark, URL and web parameter
				// instead of uploaded pictures. Every other type sends the uploaded paths and the
				// document name as its title.
				if (learningCircle.getShareType() == ShareTypeEnum.WEB.getValue()) {
					params.put("pics", learningCircle.getWebCoverPic());
					params.put("title", learningCircle.getWebTitle());
					params.put("remark", learningCircle.getWebRemark());
					params.put("linkUrl", learningCircle.getWebUrl());
					params.put("publicId", learningCircle.getWebParam());
				} else {
					if (!Validators.isEmpty(imagePaths)) {
						params.put("pics", imagePaths);
					}

					// 文件名称
					params.put("title", learningCircle.getDocName());
				}

				// picsTip, docs, timeLength and shareType are sent for every share type. The
				// numbers are turned into strings by concatenation.
				params.put("picsTip", learningCircle.getPicsTip());

				params.put("docs", learningCircle.getDocId());
				params.put("timeLength", learningCircle.getTimeLength() + "");
				params.put("shareType", learningCircle.getShareType() + "");

				NoticeDB noticeDB = new NoticeDB(LearningShareService.this, "upYun");
				// The storage mode is read from the "upYun" NoticeDB under "yunMode" and sent as
				// storeType.
				int upYunModel = noticeDB.getIntegerValue("yunMode");
				params.put("storeType", String.valueOf(upYunModel));
				params.put("creationTime", new Date().getTime() + "");

				// The ticket goes both into the form parameters and as the third argument of the
				// POST.
				params.put("ticket", loginedUser.getTicket());

				try {
					String json = HttpUtils.requestURLPost(loginedUser.getWebsiteConfig().getEtohUrl()
							+ "/usershare/share.htm", params, loginedUser.getTicket());

					LogUtils.debug(TAG, "分享返回!" + json);

					// An empty response leaves the status at FAILURE and shows no toast here.
					// Document and web shares still get the failure toast below.
					if (!StringUtils.isEmpty(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// A reply without a "success" key throws JSONException, which leads to
							// the "return error" toast with the status left at FAILURE.
							if ("1".equals(jsonObject.getString("success"))) {
								learningCircle.setStatus(ShareStatusEnum.SUCCESS.getValue());

								// 分享记录保存到用户空间
								learningUserCenterDao.addLearningUserCenter(learningCircle);
							}
						} catch (JSONException e) {
							LogUtils.error(TAG, "异常!", e);
							ToastUtils.displayTextShort2Ui(LearningShareService.this, "提交分享数据返回错误");
						}
					}
				} catch (Exception e) {
					LogUtils.error(TAG, "异常!", e);
					ToastUtils.displayTextShort2Ui(LearningShareService.this, "提交分享数据错误");
				}

				// Only document and web shares get a result toast and are stored in
				// learningCircleDao on success. Other types are only broadcast.
				if (learningCircle.getShareType() == ShareTypeEnum.DOC.getValue()
						|| learningCircle.getShareType() == ShareTypeEnum.WEB.getValue()) {
					if (learningCircle.getStatus() == ShareStatusEnum.SUCCESS.getValue()) {
						ToastUtils.displayTextShort2Ui(LearningShareService.this, "分享成功");

						learningCircleDao.addLearningCircle(learningCircle);
					} else {
						ToastUtils.displayTextShort2Ui(LearningShareService.this, "分享失败");
					}
				}

				broadcastLearningCircle(learningCircle);
			}
		});
	}

	/**
	 * 广播
	 */
	private void broadcastLearningCircle() {
		// Reads the field, so it is called only from the synchronous steps, where the field still
		// holds the share of the current intent.
		broadcastLearningCircle(learningCircle);
	}

	/**
	 * Broadcasts LEARNING_CIRCLE_SHARE_CHANGE with the serialized share under "learningCircle",
	 * the same key the service reads from its own intents.
	 */
	private void broadcastLearningCircle(LearningCircle learningCircle) {
		Intent intent = new Intent(Constants.LEARNING_CIRCLE_SHARE_CHANGE);
		intent.putExtra("learningCircle", learningCircle);
		sendBroadcast(intent);
	}

}
