/*
 * Publishes a video share in the background: each intent carries a logged-in user and a share
 * under the extra keys below. The worker thread checks the network and forbidden words, prepares
 * the cover picture, and uploads the picture and video files. It then posts the share record to
 * the server on a scheduled thread. The share's status starts as failure and is raised to success
 * only after the server answers "1", when the share is also stored locally. Each handled outcome
 * ends by broadcasting the share with its final status.
 */
package com.selmelia.jalvilio.android.service;

import android.app.IntentService;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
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

/**
 * 
 * 视频分享 <br/>
 * 
 */
public class UploadLearingVideoService extends IntentService {
    public static final String TAG = "UploadLearingVideoService";
    /**
     * Extra key for the LoginedUser; SHARE below keys the LearningCircle, and onHandleIntent reads
     * both by these keys.
     */
    public static final String LOGINEDUSER = "loginedUser";
    public static final String SHARE = "share";
    /**
     * Set at the start of each onHandleIntent and read by dealPicAndVideo and by the no-argument
     * broadcast.
     */
    private LoginedUser loginedUser;
    private LearningCircle learningCircle;

    /**
     * Obtained once when the service instance is created, and used only after a confirmed server
     * success to keep the share locally.
     */
    private LearningUserCenterDao learningUserCenterDao = DBManager.getLearningUserCenterDao();

    /**
     * The name passed to IntentService names its worker thread, on which onHandleIntent runs one
     * intent at a time.
     */
    public UploadLearingVideoService() {
        super("UploadLearingVideoService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loginedUser = (LoginedUser) intent.getSerializableExtra(LOGINEDUSER);
        learningCircle = (LearningCircle) intent.getSerializableExtra(SHARE);

        // Marking failure up front means each early return below broadcasts a failed share without
        // setting the status again; only uploadVideo moves it to success.
        learningCircle.setStatus(ShareStatusEnum.FAILURE.getValue());
        // With no network nothing is checked or uploaded; the user is told and the failed share is
        // broadcast.
        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort2Ui(this, "发送失败，请先连接Wifi或蜂窝网络");// 分享显示
            broadcastLearningCircle();
            return;
        }
 
        
        //敏感词过滤
        if(!Validators.isEmpty(learningCircle.getWords())){
        	// The text is checked against the server's forbidden-word list only when there is
        	// text; a share with no words goes straight to the media step.
        	com.selmelia.jalvilio.android.entity.Results ckResults = ForbiddenWordsHttpUtils.queryForbiddenWords(this, loginedUser, learningCircle.getWords());
        	if(!ckResults.isSuccess()){
        		// A forbidden-word hit gets its own SENSITIVE status so listeners can tell it from
        		// other failures; any other failed check shows the check's message and keeps
        		// FAILURE.
        		if(ckResults.isForbidden()){
        			LogUtils.error(TAG, "发现敏感词");
        			learningCircle.setStatus(ShareStatusEnum.SENSITIVE.getValue());
        			ToastUtils.displayTextShort2Ui(this, "文字中含有敏感词，禁止发送");// 分享显示
        			broadcastLearningCircle();
        			return ;
        		}else{
        			ToastUtils.displayTextShort2Ui(this, ckResults.getMessage());// 分享显示
        			broadcastLearningCircle();
        			return ;
        		}
        	}
        }

        // Past all checks, the work continues in dealPicAndVideo and then through the upload
        // callback.
        dealPicAndVideo();
    }

    /**
     * 处理图片并上传图片和视频
     */
    private void dealPicAndVideo() {
        // The sounds field holds the video to upload; without it there is nothing to share, so the
        // failure is broadcast.
        if (Validators.isEmpty(learningCircle.getSounds())) {
            LogUtils.debug(TAG, "视频不存在");
            ToastUtils.displayTextShort2Ui(this, "视频不存在");
            broadcastLearningCircle();
            return;
        }

        String picPaths = learningCircle.getPics();
        // The single pics value is passed as a one-element array; on success the result object is
        // a map whose picTip and picPaths entries supply the tip and the path to upload.
        com.selmelia.jalvilio.android.entity.Results results = ImageUtils.dealPic(this, new String[] { picPaths },
                FileUtils.getLearningImageDir(this));
        if (!results.isSuccess()) {
            String msg = results.getMessage();
            if (!Validators.isEmpty(msg)) {
                ToastUtils.displayTextShort2Ui(this, msg);
            }
            broadcastLearningCircle();
            return;
        }

        Map<String, Object> res = (Map<String, Object>) results.getObject();
        learningCircle.setPicsTip((String) res.get("picTip"));
        // The upload reports back after the next intent may have replaced the fields, so the
        // callback and the post work on this share's own values.
        final LearningCircle learningCircle = this.learningCircle;
        final LoginedUser loginedUser = this.loginedUser;
        // From here on picPaths refers to the processed image, not the path the share was created
        // with.
        picPaths = (String) res.get("picPaths");

        // The service is handed over as a weak reference so the pending upload does not keep it
        // alive; the outcome arrives through the callback below.
        FileUploadModel.uploadPicAndSounds(new WeakReference<>(this), loginedUser, "/upload/study/", picPaths, "",
                learningCircle.getSounds(), new CommonCallback() {

                    @Override
                    public void onSuccess(com.selmelia.jalvilio.android.entity.Results results) {
                        Map<String, Object> res = (Map<String, Object>) results.getObject();
                        // A null or empty map leaves coverPath and videoPath empty, and uploadVideo
                        // then sends no pics and no sounds.
                        String coverPath = null;
                        String videoPath = null;
                        if (res != null && !res.isEmpty()) {
                            coverPath = (String) res.get("pics");
                            videoPath = (String) res.get("video");
                        }
                        // 往服务器上传数据
                        uploadVideo(learningCircle, loginedUser, coverPath, videoPath);
                    }

                    @Override
                    public void onFailed(com.selmelia.jalvilio.android.entity.Results results) {
                        if (results != null && !Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort2Ui(UploadLearingVideoService.this, results.getMessage());
                            LogUtils.debug(TAG, results.getMessage());
                        }
                        broadcastLearningCircle(learningCircle);
                    }
                });
    }

    /**
     * 上传视频信息
     */
    private void uploadVideo(final LearningCircle learningCircle, final LoginedUser loginedUser,
            final String coverPath, final String videoPath) {
        // The post runs on a thread from ThreadUtils rather than the caller's, and the share is
        // broadcast at its end whatever the outcome.
        ThreadUtils.schedule(new Runnable() {
            
            @Override
            public void run() {
                // Optional entries (pics, picsTip, sounds) are sent only when non-empty; numeric
                // fields go as decimal strings, so a timeLength of 15 is sent as "15".
                Map<String,String> params = new HashMap<String,String>();
                params.put("id", learningCircle.getId());
                params.put("userId", loginedUser.getUserId());
                params.put("words", learningCircle.getWords());
                if (!Validators.isEmpty(coverPath)) {
                    params.put("pics", coverPath);
                }
                if (!Validators.isEmpty(learningCircle.getPicsTip())) {
                    params.put("picsTip", learningCircle.getPicsTip());
                }
                if (!Validators.isEmpty(videoPath)) {
                    params.put("sounds", videoPath);
                }
                params.put("timeLength", String.valueOf(learningCircle.getTimeLength()));
                params.put("shareType", String.valueOf(learningCircle.getShareType()));
                // storeType is the integer stored under yunMode in the upYun notice store, read
                // fresh for each post.
                params.put("storeType", String.valueOf((new NoticeDB(UploadLearingVideoService.this, "upYun")).getIntegerValue("yunMode")));
                // creationTime is the current time in milliseconds since the epoch, taken when the
                // post is built rather than when the share was made.
                params.put("creationTime", "" + new Date().getTime());
                params.put("ticket",loginedUser.getTicket());
                try {
                    String result = HttpUtils.requestURLPost(loginedUser.getWebsiteConfig().getEtohUrl() + "/usershare/share.htm", params,loginedUser.getTicket());
                    LogUtils.debug(TAG, "分享返回!" + result);
                    // An empty response shows no message and leaves the status at FAILURE for the
                    // final broadcast.
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // 返回数据的处理
                            if ("1".equals(json.getString("success"))) {
                                learningCircle.setStatus(ShareStatusEnum.SUCCESS.getValue());
                                // The share is stored locally only after the server accepted it,
                                // with SUCCESS already set.
                                learningUserCenterDao.addLearningUserCenter(learningCircle);
                            } else {
                                ToastUtils.displayTextShort2Ui(UploadLearingVideoService.this, "亲，通知提交失败了，请重试一下");
                            }
                        } catch (JSONException e) {
                            LogUtils.error(TAG, "异常!", e);
                            ToastUtils.displayTextShort2Ui(UploadLearingVideoService.this, "提交分享数据返回错误");
                        }
                    }
                } catch (Exception e) {
                    // Any failure of the request itself shows a generic error, and the status
                    // stays FAILURE.
                    LogUtils.error(TAG, "异常!", e);
                    ToastUtils.displayTextShort2Ui(UploadLearingVideoService.this, "提交分享数据错误");
                }
                broadcastLearningCircle(learningCircle);
            }
        });
    }
    
    /**
     * Uses the current field, so it suits only paths that run inside onHandleIntent before another
     * intent can replace it.
     */
    private void broadcastLearningCircle() {
        broadcastLearningCircle(learningCircle);
    }

    private void broadcastLearningCircle(LearningCircle learningCircle) {
        // Receivers of this action get the whole share under the learningCircle extra and read its
        // status to see the outcome.
        Intent intent = new Intent(Constants.LEARNING_CIRCLE_SHARE_CHANGE);
        intent.putExtra("learningCircle", learningCircle);
        sendBroadcast(intent);
    }
}
