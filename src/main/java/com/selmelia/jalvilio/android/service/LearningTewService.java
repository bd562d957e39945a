/*
 * Posts a picture-and-sound share to the server in the background. onHandleIntent marks the share
 * as failed and stops with a "data lost" toast unless it has both pictures and sounds.
 * dealImageAndSound then processes the pictures and uploads them together with the sounds, and
 * uploadHairTew posts the returned paths on a thread scheduled through ThreadUtils. The share is
 * broadcast after each outcome, and only a success reply sets SUCCESS and saves it through the
 * user-center DAO. There is no network or forbidden-word check here. The user is read only after
 * the data check has passed.
 */
package com.selmelia.jalvilio.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningUserCenterDao;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.FileUtils;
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

public class LearningTewService extends IntentService {

	private static String TAG = LearningTewService.class.getSimpleName();

	/**
	 * Holds the share from the intent being handled now. Only the synchronous steps read it, and
	 * the asynchronous steps receive captured copies.
	 */
	private LearningCircle learningCircle;
	private LearningUserCenterDao learningUserCenterDao;

	private LoginedUser loginedUser;

	public LearningTewService() {
		super(TAG);

		learningUserCenterDao = DBManager.getLearningUserCenterDao();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		learningCircle = (LearningCircle) intent.getSerializableExtra("learningCircle");

		learningCircle.setStatus(ShareStatusEnum.FAILURE.getValue());

		// Either one missing ends the share, so both pictures and sounds are preconditions for
		// everything below.
		if (Validators.isEmpty(learningCircle.getPics()) || Validators.isEmpty(learningCircle.getSounds())) {
			ToastUtils.displayTextShort2Ui(this, "图说数据丢失");

			broadcastLearningCircle();

			return;
		}

		// The user is read only after the check, because the early broadcast does not need it.
		loginedUser = (LoginedUser) intent.getSerializableExtra("loginedUser");

		dealImageAndSound();
	}

	/**
	 * 处理图片和语音
	 */
	private void dealImageAndSound() {
		// The upload and the share request finish after the next intent may have replaced the
		// fields, so they work on this share's own values.
		final LearningCircle learningCircle = this.learningCircle;
		final LoginedUser loginedUser = this.loginedUser;
		String[] pics = StringUtils.split(learningCircle.getPics(), ",");
		boolean hasImg = !Validators.isEmpty(pics);
		boolean hasSound = !Validators.isEmpty(learningCircle.getSounds());

		// The upload is skipped only when both flags are false. If either is true, dealPic runs
		// even when the picture list split to no entries.
		if (!hasImg && !hasSound) {
			LogUtils.debug(TAG, "没有图片和语音");

			// Both paths are null here, so the post goes out without "pics" or "sounds".
			uploadHairTew(learningCircle, loginedUser, null, null);
			return;
		}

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

			// The share's local sound value is uploaded alongside the processed picture paths in a
			// single call.
			FileUploadModel.uploadPicAndSounds(new WeakReference<Context>(this), loginedUser, "/upload/study/", picPaths,
					learningCircle.getSounds(), StringUtils.EMPTY, new CommonCallback() {
						@Override
						public void onFailed(Results results) {
							if (results != null && !Validators.isEmpty(results.getMessage())) {
								ToastUtils.displayTextShort2Ui(LearningTewService.this, results.getMessage());

								LogUtils.debug(TAG, results.getMessage());
							}

							// Broadcasts the captured share, which still has FAILURE status, so
							// listeners see the upload failure.
							broadcastLearningCircle(learningCircle);
						}

						@Override
						public void onSuccess(Results results) {
							Map returnMap = (Map) results.getObject();
							String imgPath = null;
							String soundPath = null;
							if (returnMap != null && !returnMap.isEmpty()) {
								// The server returns the sound path under "sound". It is sent back
								// as "sounds". A missing key leaves the path unset, and that
								// parameter is then omitted.
								imgPath = (String) returnMap.get("pics");
								soundPath = (String) returnMap.get("sound");
							}

							uploadHairTew(learningCircle, loginedUser, imgPath, soundPath);
						}
					});
		}
	}

	/**
	 * 发图说
	 */
	private void uploadHairTew(final LearningCircle learningCircle, final LoginedUser loginedUser,
			final String imgPath, final String soundPath) {
		// Runs on a ThreadUtils thread after the upload callback or the no-media branch. The
		// status change, the DAO write and the broadcast happen here.
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", learningCircle.getId());
				params.put("userId", loginedUser.getUserId());
				params.put("words", learningCircle.getWords());

				// Pictures and sounds are added only when non-empty. picsTip, timeLength and
				// shareType are always sent.
				if (!Validators.isEmpty(imgPath)) {
					params.put("pics", imgPath);
				}

				params.put("picsTip", learningCircle.getPicsTip());

				if (!Validators.isEmpty(soundPath)) {
					params.put("sounds", soundPath);
				}

				params.put("timeLength", learningCircle.getTimeLength() + "");
				params.put("shareType", learningCircle.getShareType() + "");

				NoticeDB noticeDB = new NoticeDB(LearningTewService.this, "upYun");
				// The storage mode is read from the "upYun" NoticeDB under "yunMode" and sent as
				// storeType, as in the document share path.
				int upYunModel = noticeDB.getIntegerValue("yunMode");
				params.put("storeType", String.valueOf(upYunModel));

				params.put("creationTime", new Date().getTime() + "");

				params.put("ticket", loginedUser.getTicket());

				try {
					String json = HttpUtils.requestURLPost(loginedUser.getWebsiteConfig().getEtohUrl()
							+ "/usershare/share.htm", params, loginedUser.getTicket());

					// An empty response leaves the status at FAILURE with no toast.
					if (!StringUtils.isEmpty(json)) {
						LogUtils.debug("debug.out", json);

						try {
							JSONObject jsonObject = new JSONObject(json);
							// Only a success value of "1" counts. A missing key throws
							// JSONException and leads to the "return error" toast.
							if ("1".equals(jsonObject.getString("success"))) {
								learningCircle.setStatus(ShareStatusEnum.SUCCESS.getValue());

								// 分享成功后保存到个人空间
								learningUserCenterDao.addLearningUserCenter(learningCircle);
							}
						} catch (JSONException e) {
							LogUtils.error("error.out", e);
							ToastUtils.displayTextShort2Ui(LearningTewService.this, "提交图说数据返回错误");
						}
					}
				} catch (Exception e) {
					ToastUtils.displayTextShort2Ui(LearningTewService.this, "提交图说数据错误");
					LogUtils.error("error.out", e);
				}

				// Broadcast after every outcome of the post. Unlike document shares, no success or
				// failure toast is shown here.
				broadcastLearningCircle(learningCircle);
			}
		});
	}

	/**
	 * 广播
	 */
	private void broadcastLearningCircle() {
		broadcastLearningCircle(learningCircle);
	}

	/**
	 * Sends LEARNING_CIRCLE_SHARE_CHANGE with the share under "learningCircle".
	 */
	private void broadcastLearningCircle(LearningCircle circle) {
		Intent intent = new Intent(Constants.LEARNING_CIRCLE_SHARE_CHANGE);
		intent.putExtra("learningCircle", circle);
		sendBroadcast(intent);
	}

}
