/*
 * Runs as an IntentService that takes a logged-in user and a group share from each intent, saves
 * the share locally, checks the network and forbidden words, may upload images and sound or video,
 * and then posts the share to the server. onHandleIntent fills the fields and picks a path by
 * share type. dealPicSoundAndVideo prepares and uploads the media, then hands the uploaded paths
 * to uploadNotice, which posts on a scheduled thread. Every outcome ends in broadcastClassCircle,
 * which writes the result to the local share table, may refresh the home-page latest message, and
 * sends broadcasts to listeners. Each new intent overwrites the fields, so the asynchronous steps
 * take their values as parameters.
 */
package com.selmelia.jalvilio.android.service.clazzcircle;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.GroupShareDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.GroupShare;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class NewShareService extends IntentService {

    public static final String TAG = "NewShareService";

    /**
     * Extra keys that the sender of the intent must use; onHandleIntent casts each extra to its
     * type without a null check.
     */
    public static final String LOGINED_USER = "loginedUser";
    public static final String SHARE = "share";
    /**
     * These three fields are set at the start of each onHandleIntent call and read by the
     * overloads that take no explicit share, so they describe only the intent now being handled.
     */
    private LoginedUser loginedUser;
    private GroupShare share;
    private int shareType;

    public NewShareService() {
        super(TAG);
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time; a missing SHARE extra
     * would fail at getShareType.
     */
    protected void onHandleIntent(Intent workIntent) {
        loginedUser = (LoginedUser) workIntent.getSerializableExtra(LOGINED_USER);
        share = (GroupShare) workIntent.getSerializableExtra(SHARE);
        shareType = share.getShareType();

        // Runs before any check so that non-SHARE types appear locally in progress even when
        // sending then fails.
        saveToLocal();
        // The status stays FAILURE on every early return and on a failed post, because only a
        // server reply whose success is "1" sets SUCCESS.
        share.setStatus(ShareStatusEnum.FAILURE.getValue());
        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort2Ui(this, "发送失败，请先连接Wifi或蜂窝网络");
            // With false, listeners get the failure broadcast; for the SHARE type nothing is
            // stored locally, while other types have their stored row updated to the failed
            // status.
            broadcastClassCircle(false);
            return;
        }

        // The forbidden-word query is a blocking call and runs only when the share has words; a
        // share with no words skips straight to the type switch.
        if (!Validators.isEmpty(share.getWords())) {
            Results results = ForbiddenWordsHttpUtils.queryForbiddenWords(this, loginedUser, share.getWords());
            if (!results.isSuccess()) {
                // A forbidden result is recorded as SENSITIVE so the local row shows why it was
                // blocked; any other failure keeps FAILURE and shows the server message.
                if (results.isForbidden()) {
                    LogUtils.error(TAG, "发现敏感词");
                    share.setStatus(ShareStatusEnum.SENSITIVE.getValue());
                    ToastUtils.displayTextShort2Ui(this, "文字中含有敏感词，禁止发送");
                    broadcastClassCircle(false);
                } else {
                    ToastUtils.displayTextShort2Ui(this, results.getMessage());
                    broadcastClassCircle(false);
                }
                return;
            }
        }

        // Types 1 and 8 may carry media and go through the upload path, types 6 and 9 post at once
        // with no media paths, and any other type stops here with no post and no broadcast.
        switch (shareType) {
        case 1:
            dealPicSoundAndVideo();
            break;
        case 6:
            uploadNotice(share, loginedUser, shareType, "", null);
            break;
        case 8:
            dealPicSoundAndVideo();
            break;
        case 9:
            uploadNotice(share, loginedUser, shareType, "", null);
            break;
        default:
            break;
        }
    }

    @SuppressWarnings("unchecked")
    private void dealPicSoundAndVideo() {
        // The upload and the post finish after the next intent may have replaced the fields, so
        // they work on this share's own values.
        final GroupShare share = this.share;
        final LoginedUser loginedUser = this.loginedUser;
        final int shareType = this.shareType;
        boolean hasPics = false;
        // Commons Lang split returns null for a null input and an empty array for an empty one, so
        // pics may be null; hasPics covers both cases.
        String[] pics = StringUtils.split(share.getPics(), ",");
        if (!Validators.isEmpty(pics)) {
            hasPics = true;
        }

        boolean hasSounds = false;
        if (!Validators.isEmpty(share.getSounds())) {
            hasSounds = true;
        }
        // A video share with no video file fails at once, while a SHARE type with neither pictures
        // nor sound skips image processing and upload and posts the words directly.
        if(shareType == ShareTypeEnum.VIDEO.getValue()) {
            if(!hasSounds) {
                LogUtils.debug(TAG, "视频不存在");
                ToastUtils.displayTextShort2Ui(this, "视频不存在");
                broadcastClassCircle(false);
                return;
            }
        } else if(shareType == ShareTypeEnum.SHARE.getValue()) {
            if(!hasPics && !hasSounds) {
                LogUtils.debug(TAG, "没有图片和语音");
                uploadNotice(share, loginedUser, shareType, "", null);
                return;
            }
        }
        
        // Image processing runs even when there are no pictures, and its failure aborts the send
        // before anything is uploaded.
        Results results = ImageUtils.dealPic(this, pics, FileUtils.getClassCircleImageDir(this));
        if(!results.isSuccess()) {
            String msg = results.getMessage();
            if(!Validators.isEmpty(msg)) {
                ToastUtils.displayTextShort2Ui(this, msg);
            }
            broadcastClassCircle(false);
            return;
        }
        
        Map<String, String> resultParams = (Map<String, String>) results.getObject();
        
        
        // The picture tip is kept only for a single picture; hasPics is checked first so
        // pics.length is never read on a null array.
        if (hasPics && pics.length == 1) {
            share.setPicsTip(resultParams.get("picTip"));
        }

        String imagePaths = resultParams.get("picPaths");
        String soundPath = "";
        String videoPath = "";
        // The sounds field holds the video file for the VIDEO type and the voice file for the
        // SHARE type, so exactly one of the two paths is non-empty for those types.
        if(shareType == ShareTypeEnum.VIDEO.getValue()) {
            videoPath = share.getSounds();
        } else if(shareType == ShareTypeEnum.SHARE.getValue()) {
            soundPath = share.getSounds();
        }
        
        FileUploadModel.uploadPicAndSounds(new WeakReference<Context>(this),
                loginedUser, "/upload/class/",
                imagePaths, soundPath, videoPath, new CommonCallback() {

                    @Override
                    public void onFailed(Results results) {
                        // The failure callback may get a null result, so the message is shown only
                        // when one exists; the broadcast still reports failure either way.
                        if(results != null && !Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort2Ui(NewShareService.this, results.getMessage());
                            LogUtils.debug(TAG, results.getMessage());
                        }
                        
                        // Uses the captured share, user and type rather than the fields, which a
                        // later intent may already have replaced.
                        broadcastClassCircle(false, share, loginedUser, shareType);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // Missing or empty result maps leave imgPaths empty and voicePath null,
                        // and uploadNotice then leaves out the pics and sounds parameters.
                        Map<String, String> resultParams = (Map<String, String>) results.getObject();
                        String imgPaths = "";
                        String voicePath = null;
                        if (resultParams != null && !resultParams.isEmpty()) {
                            imgPaths = resultParams.get("pics");
                            // The server reply holds the uploaded voice under "sound" and the
                            // video under "video", and both go out later under the same "sounds"
                            // parameter.
                            if(shareType == ShareTypeEnum.SHARE.getValue()) {
                                voicePath = resultParams.get("sound");
                            } else if(shareType == ShareTypeEnum.VIDEO.getValue()) {
                                voicePath = resultParams.get("video");
                            }
                        }
                        
                        uploadNotice(share, loginedUser, shareType, imgPaths, voicePath);
                    }
                });
    }

    private void uploadNotice(final GroupShare share, final LoginedUser loginedUser, final int shareType,
            final String imgPaths, final String voicePath) {
        // The request runs on a scheduled thread, so onHandleIntent can return before it finishes.
        // The runnable works on the share, user, type and paths it is given, not on the fields.
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {
                // Every type posts to the group notice endpoint except type 6, which switches the
                // URL to the user share endpoint in its branch below.
                String url = loginedUser.getWebsiteConfig().getEtohUrl()+ "/group/sendGroupNotice.htm";
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", share.getId());
                params.put("groupId", share.getGroupId());
                params.put("userId", loginedUser.getUserId());
                params.put("senderName", loginedUser.getNickName());
                if (!Validators.isEmpty(share.getWords())) {
                    params.put("words", share.getWords());
                }
                params.put("shareType", String.valueOf(shareType));
                params.put("timeLength", String.valueOf(share.getTimeLength()));
                // A new NoticeDB is opened for each post to read the stored yunMode value, which
                // is sent as the storeType parameter.
                params.put("storeType", String.valueOf(new NoticeDB(NewShareService.this, "upYun").getIntegerValue("yunMode")));
                params.put("signSwitch", String.valueOf(share.getSignSwitch()));

                // The ticket goes both in the form parameters and as the separate argument to
                // requestURLPost.
                params.put("ticket", loginedUser.getTicket());
                switch (shareType) {
                case 1: {
                    params.put("isUrgentMsg", share.getUrgent());
                    if (!Validators.isEmpty(imgPaths)) {
                        params.put("pics", imgPaths);
                    }
                    if (!Validators.isEmpty(share.getPicsTip())) {
                        params.put("picsTip", share.getPicsTip());
                    }

                    if (!Validators.isEmpty(voicePath)) {
                        params.put("sounds", voicePath);
                    }
                    
                    params.put("sendType", String.valueOf(share.getSendType()));
                    // A send time is posted only for sendType 1; for sendType 0 the send time is
                    // set locally to now after a successful post.
                    if(share.getSendType() == 1) {
                        params.put("sendTime", String.valueOf(share.getSendTime()));
                    }
                    
                    break;
                }
                case 6: {
                    url = loginedUser.getWebsiteConfig().getEtohUrl()+ "/usershare/share.htm";

                    if (!Validators.isEmpty(share.getDocId())) {
                        params.put("docs", share.getDocId());
                        params.put("title", share.getDocName());
                    }
                    
                    // The current time in milliseconds is sent as salt, so two otherwise equal
                    // document shares still differ in their parameters.
                    params.put("salt", String.valueOf(new Date().getTime()));
                    
                    break;
                }
                case 8: {
                    if (!Validators.isEmpty(imgPaths)) {
                        params.put("pics", imgPaths);
                    }
                    if (!Validators.isEmpty(share.getPicsTip())) {
                        params.put("picsTip", share.getPicsTip());
                    }

                    if (!Validators.isEmpty(voicePath)) {
                        params.put("sounds", voicePath);
                    }
                    break;
                }
                case 9: {
                    // Votes send only their option text beyond the common parameters; no media
                    // paths are posted for type 9.
                    params.put("optionContent", share.getVoteText());

                    break;
                }
                default:
                    break;
                }

                try {
                    // The blocking HTTP call is safe here because it runs on the scheduled thread,
                    // not the main thread.
                    String response = HttpUtils.requestURLPost(url, params, loginedUser.getTicket());
                    LogUtils.debug("debug.out", response);
                    if (StringUtils.isEmpty(response)) {
                        LogUtils.error("error.out", "分享数据上传失败，原因：服务器返回数据空");
                        ToastUtils.displayTextShort2Ui(NewShareService.this, "服务器返回错误");
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // org.json getString throws when the key is missing, which the catch below
                        // logs, so the share keeps its non-success status and is reported as
                        // failed.
                        String success = jsonObject.getString("success");
                        if ("1".equals(success)) {
                            share.setStatus(ShareStatusEnum.SUCCESS.getValue());
                            // A toast is shown on success only for document shares; the other
                            // types learn of success through the broadcasts.
                            if(shareType == ShareTypeEnum.DOC.getValue()) {
                                ToastUtils.displayTextShort2Ui(NewShareService.this, "分享成功");
                            }
                        } else {
                            LogUtils.error("error.out", "服务返回失败");
                            if(shareType == ShareTypeEnum.DOC.getValue()) {
                                ToastUtils.displayTextShort2Ui(NewShareService.this, "分享失败");
                            } else if(!Validators.isEmpty(JsonUtils.getString(jsonObject, "message"))) {
                                ToastUtils.displayTextShort2Ui(NewShareService.this, JsonUtils.getString(jsonObject, "message"));
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.error("error.out", e.getMessage(), e);
                }

                // The flag is true only when the reply set SUCCESS; every other outcome, including
                // an exception, reports failure.
                broadcastClassCircle((share.getStatus() != ShareStatusEnum.SUCCESS.getValue()) ? false : true,
                        share, loginedUser, shareType);
            }
        });
    }

    /**
     * SHARE types are skipped here and stored only after a successful post in
     * broadcastClassCircle, so a failed SHARE never reaches the local table.
     */
    private void saveToLocal() {
        if(shareType != ShareTypeEnum.SHARE.getValue()) {
            share.setStatus(ShareStatusEnum.ING.getValue());
            share.setCreationTime(new Date().getTime());
            share.setSendTime(new Date().getTime());
            // Uses the add-if-absent insert, so handling the same share id again does not make a
            // second row.
            groupShareDao.addShareDataIfNotExists(share, loginedUser.getUserId(), share.getType());
            broadcastClassCircle(share);
        }
    }

    /**
     * Sends the whole share as an extra so listeners can redraw its row without reading the
     * database.
     */
    private void broadcastClassCircle(GroupShare share) {
        Intent intent = new Intent(Constants.CLASS_CIRCLE_SHARE_CHANGE);
        intent.putExtra("groupShare", share);
        sendBroadcast(intent);
    }

    /**
     * Reads the fields, so call it only on the synchronous path of the current intent; callbacks
     * and scheduled work use the four-argument form.
     */
    private void broadcastClassCircle(boolean latestMsgNeedUpdate) {
        broadcastClassCircle(latestMsgNeedUpdate, share, loginedUser, shareType);
    }

    /**
     * Failure always sends the failed-write broadcast first. The SHARE type then stops, while
     * other types keep their local row and have its status, times and data written again.
     */
    private void broadcastClassCircle(boolean latestMsgNeedUpdate, GroupShare share, LoginedUser loginedUser,
            int shareType) {
        if(!latestMsgNeedUpdate) {
            sendBroadcast(new Intent(Constants.CLAZZ_WRITE_NOTICE_FAILED));
        }
        
        if (!latestMsgNeedUpdate && shareType == ShareTypeEnum.SHARE.getValue()) {
            return;
        }

        // A successful SHARE is stored now with the current creation time; the latest message and
        // send time are set only for sendType 0.
        if(shareType == ShareTypeEnum.SHARE.getValue()) {
            share.setCreationTime(new Date().getTime());
            if(share.getSendType() == 0) {
                share.setSendTime(new Date().getTime());
            }
            groupShareDao.addShareDataIfNotExists(share, loginedUser.getUserId(), share.getType());
            if(share.getSendType() == 0) {
                updateLatestMsg(share, loginedUser, shareType);
            }
            
            broadcastClassCircle(share);
            sendBroadcast(new Intent(Constants.CLAZZ_WRITE_NOTICE_SUCCESS));
        } else {
            // These batch updates work on the row saved earlier by saveToLocal, looked up by share
            // id, user and type, and the status written is the final SUCCESS, FAILURE or SENSITIVE
            // value.
            groupShareDao.modifyShareStatusMayBatch(share.getStatus(), share.getId(), loginedUser.getUserId(), share.getType());
            groupShareDao.modifyCreationTimeBatch(share.getId(), loginedUser.getUserId(), share.getType());
            groupShareDao.modifySendTimeBatch(share.getId(), loginedUser.getUserId(), share.getType());
            groupShareDao.modifyShareDataBatch(share, loginedUser.getUserId(), share.getType());

            // The home-page latest message changes only on success, so a failed send leaves the
            // previous summary in place.
            if (latestMsgNeedUpdate) {
                updateLatestMsg(share, loginedUser, shareType);
            }
            broadcastClassCircle(share);
        }
    }

    /**
     * Builds "nickname:" plus a short summary: a media tag when the share has media, else its
     * words; for an unlisted type the summary is just the nickname and colon.
     */
    private void updateLatestMsg(GroupShare share, LoginedUser loginedUser, int shareType) {
        String content = loginedUser.getNickName() + ":";
        switch (shareType) {
        case 1: {
            if (!Validators.isEmpty(share.getPics())) {
                content += "[图片]";
            } else if (!Validators.isEmpty(share.getSounds())) {
                content += "[语音]";
            } else {
                content += share.getWords();
            }
            break;
        }
        case 6: {
            if (!Validators.isEmpty(share.getDocId())) {
                content += "[文档]" + share.getDocName();
            } else {
                content += share.getWords();
            }
            
            break;
        }
        case 8: {
            if (!Validators.isEmpty(share.getSounds())) {
                content += "[视频]";
            } else {
                content += share.getWords();
            }
            break;
        }
        case 9: {
            // A vote summary gets the vote tag only when the vote has a non-empty option list;
            // otherwise only the words are shown.
            if (share.getVote() != null && share.getVote().getOptionList() != null && !Validators.isEmpty(share.getVote().getOptionList())) {
                content += "[投票]" + share.getWords();
            } else {
                content += share.getWords();
            }
            
            break;
        }
        default:
            break;
        }

        // The group id may list several groups separated by commas, and each group's home-page
        // entry gets the same content and current time.
        String[] groupIds = StringUtils.split(share.getGroupId(), ",");
        for (String groupId : groupIds) {
            homePageMsgListDaoAdapter.modifyModifyTime(groupId, NewMsgTypeEnum.BANJIQUAN.getValue(), loginedUser.getUserId(), new Date(), content);
        }
        
        Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
        // The LOCAL_REFRESH value tells listeners to reload from the local database and not to
        // treat this as a new message from the server.
        intent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
        sendBroadcast(intent);
    }

    /**
     * Both DAO adapters are fetched from DBManager when the service is created and are used by the
     * worker and scheduled threads.
     */
    private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();
    private final GroupShareDaoAdapter groupShareDao = DBManager.getGroupShareDaoAdapter();
}
