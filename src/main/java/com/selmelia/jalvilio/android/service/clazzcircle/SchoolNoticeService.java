/*
 * Sends one school notice per intent. onHandleIntent reads the user and notice from the extras,
 * stops early when there is no network or the text fails the forbidden-words query, then hands off
 * to dealImageAndSound. dealImageAndSound prepares any local pictures, uploads pictures and sound,
 * and passes the returned server paths to uploadNotice, which posts the notice in a scheduled
 * task. Failures along the way send the failure broadcast. A server success instead stores the
 * notice locally, then sends a change broadcast followed by a success broadcast. IntentService
 * delivers intents one at a time on its worker thread, but the fields are overwritten by each
 * intent.
 */
package com.selmelia.jalvilio.android.service.clazzcircle;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.SchoolNoticeDaoAdapter;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SchoolNotice;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class SchoolNoticeService extends IntentService {
    private static final String TAG = SchoolNoticeService.class.getSimpleName();

    /**
     * Extra keys the caller must set: a serializable LoginedUser and a serializable SchoolNotice;
     * the notice must be non-null because its content is read without a null check.
     */
    public static final String LOGINEDUSER = "loginedUser";
    public static final String SHARE = "share";

    /**
     * Used only after a server success, to store the sent notice locally.
     */
    private final SchoolNoticeDaoAdapter schoolShareDao = DBManager
            .getSchoolNoticeDaoAdapter();

    /**
     * Set for each intent; the upload callback and the scheduled task work on copies taken before
     * the upload starts, as the next intent may replace these.
     */
    private LoginedUser loginedUser;
    private SchoolNotice share;

    /**
     * IntentService needs a no-argument constructor so the system can create it; the string names
     * its worker thread.
     */
    public SchoolNoticeService() {
        super("SchoolNoticeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // These fields are replaced on every intent, so later asynchronous steps must not read
        // them.
        loginedUser = (LoginedUser) intent.getSerializableExtra(LOGINEDUSER);
        share = (SchoolNotice) intent.getSerializableExtra(SHARE);

        // Without a network the notice fails at once, before any remote call is made.
        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort2Ui(SchoolNoticeService.this, "发送失败，请先连接Wifi或蜂窝网络");
            sendFailedBroadCast();
            return;
        }

        // Only non-empty text is checked remotely, so a notice with only pictures or sound skips
        // this query. A forbidden result gets a fixed toast; any other failure shows the server's
        // message.
        if (!Validators.isEmpty(share.getContent())) {
            Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(SchoolNoticeService.this, loginedUser,
                    share.getContent());
            if (!results.isSuccess()) {
                if (results.isForbidden()) {
                    ToastUtils.displayTextShort2Ui(SchoolNoticeService.this, "文字中含有敏感词，不能发送");
                } else {
                    ToastUtils.displayTextShort2Ui(SchoolNoticeService.this, results.getMessage());
                }
                sendFailedBroadCast();
                return;
            }
        }

        dealImageAndSound();
    }

    /**
     * Treats picUrl as a comma-separated list, so "a.jpg,b.jpg" gives two entries; commons-lang
     * split returns null for null input and an empty array for "". Sound comes from soundUrl. With
     * neither, the notice is sent directly; otherwise pictures are processed and uploaded before
     * sending.
     */
    private void dealImageAndSound() {
        // Snapshot of this intent's values for the upload callback and the scheduled send.
        final SchoolNotice share = this.share;
        final LoginedUser loginedUser = this.loginedUser;
        String[] imgs = StringUtils.split(share.getPicUrl(), ",");
        boolean hasImages = !Validators.isEmpty(imgs);
        boolean hasVoice = !Validators.isEmpty(share.getSoundUrl());

        if (!hasImages && !hasVoice) {
            LogUtils.debug(TAG, "没有图片和语音");
            // Null paths make uploadNotice leave out the picUrl and sounds parameters.
            uploadNotice(share, loginedUser, null, null);
        } else {
            // The result object is expected to be a map holding the processed picture paths under
            // picPaths and, for a single picture, a tip under picTip.
            Results results = ImageUtils.dealPic(this, imgs, FileUtils.getClassCircleImageDir(this));
            if (!results.isSuccess()) {
                String message = results.getMessage();
                if (!Validators.isEmpty(message)) {
                    ToastUtils.displayTextShort2Ui(SchoolNoticeService.this, message);
                }
                sendFailedBroadCast();
                return;
            }

            Map<String, String> infoMap = (Map<String, String>) results.getObject();
            // A tip is taken only for exactly one picture; with several pictures the notice keeps
            // whatever picTip it already had.
            if (hasImages && imgs.length == 1) {
                String picTip = infoMap.get("picTip");
                share.setPicTip(picTip);
            }

            // The processed copies from picPaths are uploaded, not the original picUrl entries,
            // into the /upload/school/ folder together with the notice's sound.
            String picUrl = infoMap.get("picPaths");
            FileUploadModel.uploadPicAndSounds(new WeakReference<Context>(this),
                    loginedUser, "/upload/school/", picUrl, share.getSoundUrl(), "", new CommonCallback() {
                        @Override
                        public void onSuccess(Results r) {
                            // The server-side paths arrive under pics and sound; a null or empty
                            // map leaves both null, so the notice is sent without media.
                            Map<String, Object> resultMap = (Map<String, Object>) r.getObject();
                            String imgPaths = null;
                            String voicePath = null;
                            if (resultMap != null && !resultMap.isEmpty()) {
                                imgPaths = (String) resultMap.get("pics");
                                voicePath = (String) resultMap.get("sound");
                            }
                            uploadNotice(share, loginedUser, imgPaths, voicePath);
                        }

                        @Override
                        public void onFailed(Results r) {
                            // A message is shown only when there is one, but the failure broadcast
                            // is always sent.
                            if (r != null) {
                                if(!Validators.isEmpty(r.getMessage())) {
                                    ToastUtils.displayTextShort2Ui(SchoolNoticeService.this, r.getMessage());
                                    LogUtils.debug(TAG, r.getMessage());
                                }
                            }
                            sendFailedBroadCast();
                        }
                    });
        }
    }

    /**
     * Runs only after the server accepted the notice. It stamps the creation time with the current
     * time. For sendType 0 it also sets the send time to now; other types keep the send time they
     * were posted with. It stores the notice under the user's id if it is not already stored, then
     * broadcasts the change carrying the notice, followed by the success action.
     */
    private void sendSuccessBroadcast(SchoolNotice share, LoginedUser loginedUser) {
        share.setCreationTime(new Date().getTime());
        if(share.getSendType() == 0) {
            share.setSendTime(new Date().getTime());
        }
        schoolShareDao.addNoticeIfNotExists(share, loginedUser.getUserId());

        int sendType = share.getSendType();
        Intent intent = new Intent(Constants.SCHOOL_SHARE_CHANGE);
        intent.putExtra("param.notice", share);
        sendBroadcast(intent);
        sendBroadcast(new Intent(Constants.SCHOOL_WRITE_NOTICE_SUCCESS));
    }

    private void sendFailedBroadCast() {
        sendBroadcast(new Intent(Constants.SCHOOL_WRITE_NOTICE_FAILED));
    }

    /**
     * Takes the notice and user as arguments rather than reading the fields. It builds the form
     * parameters and posts them inside a task given to ThreadUtils.schedule, then reports the
     * outcome through one of the two broadcasts.
     */
    private void uploadNotice(final SchoolNotice share, final LoginedUser loginedUser, final String imgPaths,
            final String voicePath) {
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", share.getId());
                params.put("userId", loginedUser.getUserId());
                params.put("isUrgentMsg", String.valueOf(share.getIsUrgent()));
                params.put("isShowSender", String.valueOf(share.getIsShowSender()));
                params.put("noticeType", share.getNoticeObjectType() + "");
                params.put("receiverObjects", share.getReceiverObjets());
                params.put("schoolId", loginedUser.getSchoolId());
                params.put("receiverOwnerTypes", share.getOwnerTypes());
                // Only sendType 1 carries a send time; every other type omits it.
                if (share.getSendType() == 1) {
                    params.put("sendTime", share.getSendTime() + "");
                }

                // Content, picture paths, picture tip and sound paths are each sent only when
                // non-empty.
                if(!Validators.isEmpty(share.getContent())) {
                    params.put("content", share.getContent());
                }

                if(!Validators.isEmpty(imgPaths)) {
                    params.put("picUrl", imgPaths);
                }

                if (!Validators.isEmpty(share.getPicTip())) {
                    params.put("picTip", share.getPicTip());
                }

                if(!Validators.isEmpty(voicePath)) {
                    params.put("sounds", voicePath);
                }

                // timeLength is sent in every case, even when there is no sound.
                params.put("timeLength", String.valueOf(share.getTimeLength()));

                // 是否存储到upyun
                NoticeDB db = new NoticeDB(SchoolNoticeService.this, "upYun");
                // The storage mode comes from the locally stored upYun settings and is passed to
                // the server as storeType.
                int yunMode = db.getIntegerValue("yunMode");
                params.put("storeType", String.valueOf(yunMode));

                params.put("sendType", String.valueOf(share.getSendType()));
                params.put("ticket", loginedUser.getTicket());

                boolean success = false;
                try {
                    // The endpoint is built on the base URL from the user's website configuration.
                    String requestUrl = loginedUser.getWebsiteConfig().getEtohUrl()
                            + "/schoolNotice/sendSchoolNotice.htm";
                    String result = HttpUtils.requestURLPost(requestUrl, params, loginedUser.getTicket());

                    LogUtils.debug("debug.out", result);
                    // An empty reply counts as a failure without a toast. Success needs the
                    // success field to equal the string "1". A missing field or a non-JSON reply
                    // throws and ends up in the catch below.
                    if (StringUtils.isEmpty(result)) {
                        LogUtils.error("error.out", "分享数据上传失败，原因：服务器返回数据空");
                    } else {
                        JSONObject jo = new JSONObject(result);
                        if ("1".equals(jo.getString("success"))) {
                            success = true;
                        } else {
                            LogUtils.error("error.out", "服务返回失败");
                            ToastUtils.displayTextShort2Ui(SchoolNoticeService.this, JsonUtils.getString(jo, "message"));
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.error("error.out", e.getMessage(), e);
                }

                if (success) {
                    sendSuccessBroadcast(share, loginedUser);
                } else {
                    sendFailedBroadCast();
                }
            }
        });
    }
}
