/*
 * Posts one circle share per intent. onHandleIntent first saves the share locally with the
 * in-progress status and broadcasts it. It then marks the in-memory share as failed, so each early
 * exit reports failure. After the network and forbidden-words checks, dealImage processes and
 * uploads any pictures. sendNotice then schedules uploadNotice, which posts the share and, on
 * success, applies the server time and success status. A successful send also updates the circle
 * list entry and asks for a local refresh. Each path then broadcasts CIRCLE_NOTICE_UPDATE with the
 * share in its final status.
 */
package com.selmelia.jalvilio.android.service.mycircle;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.CommonCallback;
import com.selmelia.jalvilio.android.model.FileUploadModel;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ForbiddenWordsHttpUtils;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class TopicService extends IntentService {
    private static final String TAG = TopicService.class.getSimpleName();

    public static final String LOGINEDUSER = "loginedUser";
    public static final String SHARE = "share";
    /**
     * Optional flag, false when absent; when true a success toast is shown after posting.
     */
    public static final String IS_SHARE = "is.share";

    /**
     * Used to insert the share locally before any sending is tried.
     */
    private final CircleShareDao circleShareDao = DBManager.getCircleShareDao();

    /**
     * Replaced by each intent; the asynchronous steps work on copies taken in dealImage.
     */
    private LoginedUser loginedUser;
    private CircleShare share;
    private boolean isShare = false;

    public TopicService() {
        super("TopicService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loginedUser = (LoginedUser) intent.getSerializableExtra(LOGINEDUSER);
        share = (CircleShare) intent.getSerializableExtra(SHARE);
        isShare = intent.getBooleanExtra(IS_SHARE, false);

        // Saving happens before the network check, so the share is listed as in progress even when
        // it can never be sent. The status switch after it is only on the in-memory object, and
        // uploadNotice replaces it with success.
        saveToLocal();
        share.setStatus(ShareStatusEnum.FAILURE.getValue());

        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort2Ui(TopicService.this, "发送失败，请先连接Wifi或蜂窝网络");
            sendCircleBroadcast();
            return;
        }

        // A forbidden result marks the share as sensitive; any other query failure keeps the
        // failed status and shows the server's message.
        if (!Validators.isEmpty(share.getWords())) {
            Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(TopicService.this, loginedUser,
                    share.getWords());
            if (!results.isSuccess()) {
                if (results.isForbidden()) {
                    share.setStatus(ShareStatusEnum.SENSITIVE.getValue());
                    ToastUtils.displayTextShort2Ui(TopicService.this, "文字中含有敏感词，不能发送");
                    sendCircleBroadcast();
                    return;
                }
                ToastUtils.displayTextShort2Ui(TopicService.this, results.getMessage());
                sendCircleBroadcast();
                return;
            }
        }

        dealImage();
    }

    private void dealImage() {
        // The upload and the post finish after the next intent may have replaced the fields, so
        // they work on this share's own values.
        final CircleShare share = this.share;
        final LoginedUser loginedUser = this.loginedUser;
        final boolean isShare = this.isShare;
        // pics holds comma-separated local picture paths; commons-lang split gives null or an
        // empty array when there are none.
        String[] alreadyImgs = StringUtils.split(share.getPics(), ",");
        boolean hasImages = !Validators.isEmpty(alreadyImgs);

        if (!hasImages) {
            LogUtils.debug(TAG, "没有图片");
            // With no pictures an empty path string is passed, which uploadNotice leaves out of
            // the pics parameter.
            sendNotice(share, loginedUser, isShare, "");
        } else {
            Results results = ImageUtils.dealPic(this, alreadyImgs, FileUtils.getClassCircleImageDir(this));
            if (!results.isSuccess()) {
                String message = results.getMessage();
                if (!Validators.isEmpty(message)) {
                    ToastUtils.displayTextShort2Ui(TopicService.this, message);
                }
                sendCircleBroadcast(share);
                return;
            }

            Map<String, String> infoMap = (Map<String, String>) results.getObject();
            // The tip is taken only for exactly one picture.
            if(hasImages && alreadyImgs.length == 1) {
                String picTip = infoMap.get("picTip");
                share.setPicsTip(picTip);
            }

            String newImgs = infoMap.get("picPaths");
            // Only the processed pictures are uploaded, into /upload/circle/; empty strings are
            // passed for sound and the last argument, so circle sounds are not uploaded here.
            FileUploadModel.uploadPicAndSounds(
                    new WeakReference<Context>(this), loginedUser,
                    "/upload/circle/", newImgs, "", "",
                    new CommonCallback() {
                        @Override
                        public void onSuccess(Results r) {
                            // A null or empty result map leaves the paths as an empty string, so
                            // the share is posted without pictures.
                            Map<String, Object> resultMap = (Map<String, Object>) r
                                    .getObject();
                            String imgPaths = "";
                            if (resultMap != null && !resultMap.isEmpty()) {
                                imgPaths = (String) resultMap.get("pics");
                            }
                            sendNotice(share, loginedUser, isShare, imgPaths);
                        }

                        @Override
                        public void onFailed(Results r) {
                            // The share still has its failed status, so this broadcast reports the
                            // failure.
                            if (r != null) {
                                if(!Validators.isEmpty(r.getMessage())) {
                                    ToastUtils.displayTextShort2Ui(TopicService.this, r.getMessage());
                                    LogUtils.debug(TAG, r.getMessage());
                                }
                            }
                            sendCircleBroadcast(share);
                        }
                    });
        }
    }

    /**
     * Sets the in-progress status, inserts the share only if it is not already stored, and
     * broadcasts it.
     */
    private void saveToLocal() {
        share.setStatus(ShareStatusEnum.ING.getValue());
        circleShareDao.addShareIfNotExists(share);
        sendCircleBroadcast();
    }

    /**
     * Reads the field, so it is called only from onHandleIntent, while the field still belongs to
     * the current intent.
     */
    private void sendCircleBroadcast() {
        sendCircleBroadcast(share);
    }

    private void sendCircleBroadcast(CircleShare share) {
        Intent intent = new Intent(Constants.CIRCLE_NOTICE_UPDATE);
        intent.putExtra(SHARE, share);
        sendBroadcast(intent);
    }

    /**
     * Runs uploadNotice in a task given to ThreadUtils.schedule. On success it updates the circle
     * list preview and sends a local-refresh notification. In both cases it ends by broadcasting
     * the share, now with success or failed status.
     */
    private void sendNotice(final CircleShare share, final LoginedUser loginedUser, final boolean isShare,
            final String imgPaths) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                if (uploadNotice(share, loginedUser, imgPaths)) {
                    if (isShare) {
                        ToastUtils.displayTextShort2Ui(TopicService.this, "分享成功");
                    }

                    // The preview checks, in order, the original local pics, then sounds, then a
                    // link, then the words. For example, nickname X with a link titled T gives
                    // "X:[链接]T".
                    String prevText = loginedUser.getNickName() + ":";
                    String listContent;
                    if (!Validators.isEmpty(share.getPics())) {
                        listContent = prevText + "[图片]";
                    } else if(!Validators.isEmpty(share.getSounds())) {
                        listContent = prevText + "[语音]";
                    } else if(!StringUtils.isEmpty(share.getLinkUrl())){
                        listContent = prevText + "[链接]" + share.getTitle();
                    } else {
                        listContent = prevText + share.getWords();
                    }

                    // At this point the creation time is the server's shareTime, set by
                    // uploadNotice.
                    DBManager.getCircleListDao().updateCircle(share.getCircleId(), share.getOwnerUserId(), share.getCreationTime(), listContent);

                    Intent upIntent = new Intent(Constants.NOTIFICATION_BROADCAST);
                    upIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                    sendBroadcast(upIntent);
                }

                sendCircleBroadcast(share);
            }

        });
    }

    /**
     * Posts synchronously on the caller's thread and returns true only when the success field
     * equals the string "1". On success it writes the server's shareTime and the success status
     * into the share, which the caller's later broadcast carries.
     */
    private boolean uploadNotice(CircleShare share, LoginedUser loginedUser, String imgPaths) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ticket", loginedUser.getTicket());
        params.put("realName", share.getRealName());
        params.put("publicId", share.getPublicId());
        params.put("remark", share.getRemark());
        params.put("title", share.getTitle());
        params.put("linkUrl", share.getLinkUrl());
        // 是否存储到upyun
        NoticeDB db = new NoticeDB(TopicService.this, "upYun");
        int yunMode = db.getIntegerValue("yunMode");
        params.put("storeType", String.valueOf(yunMode));

        params.put("timeLength", String.valueOf(share.getTimeLength()));
        params.put("docs", share.getDocId());
        params.put("picsTip", share.getPicsTip());
        // WEB shares send their square picture as pics and ignore uploaded paths; other types send
        // the uploaded paths only when non-empty.
        if(share.getShareType() == ShareTypeEnum.WEB.getValue()) {
            params.put("pics", share.getSquarePic());
        } else {
            if(!Validators.isEmpty(imgPaths)) {
                params.put("pics", imgPaths);
            }
        }
        params.put("words", share.getWords());
        params.put("userId", loginedUser.getUserId());
        params.put("circleId", share.getCircleId());
        params.put("shareType", String.valueOf(share.getShareType()));
        params.put("shareId", share.getId());
        params.put("signSwitch", String.valueOf(share.getSignSwitch()));
        boolean success = false;
        try {
            String requestUrl = loginedUser.getWebsiteConfig().getEtohUrl() + "/circle/share.json";
            String result = HttpUtils.requestURLPost(requestUrl, params, loginedUser.getTicket());
            LogUtils.debug("debug.out", result);
            // An empty reply returns false without a toast; a missing field or a non-JSON reply
            // throws into the catch below.
            if (StringUtils.isEmpty(result)) {
                LogUtils.error("error.out", "分享数据上传失败，原因：服务器返回数据空");
            } else {
                JSONObject jo = new JSONObject(result);
                if ("1".equals(jo.getString("success"))) {
                    long shareTime = JsonUtils.getLong(jo, "shareTime");
                    share.setCreationTime(shareTime);
                    share.setStatus(ShareStatusEnum.SUCCESS.getValue());

                    success = true;
                } else {
                    LogUtils.error("error.out", "服务返回失败");
                    ToastUtils.displayTextShort2Ui(TopicService.this, JsonUtils.getString(jo, "message"));
                }
            }
        } catch (Throwable e) {
            LogUtils.error("error.out", e.getMessage(), e);
        }
        return success;
    }
}
