package com.selmelia.jalvilio.android.socket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.jalvilio.android.activity.mycircle.MyCircleActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.CircleInfoMessage;
import net.quatenex.weixinserver.message.httptype.CircleUnReadMessage;

public class MsgClient {

    private static final String TAG;

    /**
     * These fields are volatile, so the runnable posted to the handler and the task callbacks see
     * the latest assigned context and user.
     */
    private volatile Context context;
    private volatile LoginedUser loginedUser;
    private NoticeDB noticeDB;
    private Handler handler;

    //消息客户端操作类
    private class WeixinClientHandler implements WpcfClientHandler {

        private void addGroupSpaceChatMsg(String userId, String circleId, String content, long creationTime, String topId) {
            // The user's own shares are skipped, so they add no chat record and do not raise the
            // conversation count.
            if (loginedUser.getUserId().equals(userId)) {
                return;
            }
            Date mCreationTime = new Date(creationTime);
            MsgDetail msgDetail = new MsgDetail(topId, loginedUser.getUserId(), userId, ToType.GROUP.getValue(), circleId, false,
                    MsgType.GROUPSPACE.getValue(), content, mCreationTime, VoiceMsgType.READED, ChatSendEnum.READED.getValue(),
                    0, mCreationTime);
            // Stored group-space records always carry "0" as their extension.
            msgDetail.setContentExt(Integer.toString(0));
            DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail);

            // Increase the message count of the conversation
            noticeDB.addIntVal("conversation_count:" + circleId, 1);
        }

        /**
         * 存储动态信息
         *
         * @param json
         * @param type
         * @param circleId
         * @return 保存的动态信息，类型不符时为 null
         */
        private CircleMessage getCircleCommentOrPraise(JSONObject json, int type, String circleId) {
            CircleMessage circleMessage = null;
            // Types 1 and 2 are both stored as COMMENT and type 3 as PRAISE. Any other type stores
            // nothing and returns null.
            if (1 == type || 2 == type) {
                circleMessage = new CircleMessage();
                circleMessage.setId(json.getString("id"));
                circleMessage.setCircleId(circleId);
                circleMessage.setCreationTime(json.getLongValue("creationTime"));
                circleMessage.setHeadIconUrl(json.getString("avatarUrl"));
                circleMessage.setRealName(json.getString("realName"));
                circleMessage.setOwerUserId(loginedUser.getUserId());
                circleMessage.setShareType(ShareTypeEnum.COMMENT.getValue());
                circleMessage.setStatus(MessageStatusEnum.RECEIVED.getValue());
                circleMessage.setDocId("");
                circleMessage.setDocName("");
                circleMessage.setDocType(json.getIntValue("docType"));
                circleMessage.setSounds("");
                circleMessage.setTimeLength(json.getLong("timeLength"));
                circleMessage.setTitle(json.getString("shareTitle"));
                circleMessage.setTopId(json.getString("shareId"));
                circleMessage.setTopPics(json.getString("sharePics"));
                circleMessage.setTopShareType(json.getIntValue("shareType"));
                circleMessage.setTopSounds("");
                circleMessage.setTopWords(json.getString("shareWords"));
                circleMessage.setUserId(json.getString("userId"));
                circleMessage.setWords(json.getString("word"));
            } else if (3 == type) {
                String userId = json.getString("userId");
                String shareId = json.getString("shareId");
                long creationTime = json.getLongValue("creationTime");
                circleMessage = new CircleMessage();
                // A praise has no id of its own, so one is derived from the MD5 of shareId
                // followed by userId. For example, share "s1" praised by "u2" always hashes
                // "s1u2", so the same user praising the same share yields the same id.
                circleMessage.setId(SecurityUtils.encodeByMD5(shareId + userId));
                circleMessage.setCircleId(circleId);
                circleMessage.setCreationTime(creationTime);
                circleMessage.setHeadIconUrl(json.getString("avatarUrl"));
                circleMessage.setRealName(json.getString("realName"));
                circleMessage.setOwerUserId(loginedUser.getUserId());
                circleMessage.setShareType(ShareTypeEnum.PRAISE.getValue());
                circleMessage.setStatus(MessageStatusEnum.RECEIVED.getValue());
                circleMessage.setDocId("");
                circleMessage.setDocName("");
                circleMessage.setDocType(json.getIntValue("docType"));
                circleMessage.setSounds("");
                circleMessage.setTimeLength(json.getLongValue("timeLength"));
                circleMessage.setTitle(json.getString("shareTitle"));
                circleMessage.setTopId(shareId);
                circleMessage.setTopPics(json.getString("sharePics"));
                circleMessage.setTopShareType(json.getIntValue("shareType"));
                circleMessage.setTopSounds("");
                circleMessage.setTopWords(json.getString("shareWords"));
                circleMessage.setUserId(userId);
                circleMessage.setWords(json.getString("word"));
            }
            if (null != circleMessage) {
                DBManager.getCircleMessageDao().addCircleMessage(circleMessage);
            }
            return circleMessage;
        }

        /**
         * 在线收到圈子与群空间未读消息更新，交互处理
         */
        private void dealGroupSpaceWork(final String content, String promptStr, final String circleId, String unReadPushId, Intent updateIntent, Intent intent) {
            long shareTime;
            String realName;
            try {
                updateIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                JSONObject extJson = JSON.parseObject(content);
                LogUtils.debug(TAG, "在线-群空间新消息提醒promptStr：" + promptStr);
                LogUtils.debug(TAG, "在线-群空间新消息提醒targetId：" + circleId);
                LogUtils.debug(TAG, "在线-群空间新消息提醒extJson：" + extJson.toString());
                int newsType = extJson.getIntValue("newsType");
                realName = extJson.getString("realName");
                String circleName = extJson.getString("circleName");

                MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId());
                // A group that is unknown locally is fetched in full and then re-read. A known
                // group is refreshed only when the pushed name is non-empty and different.
                if (group == null) {
                    MsgClient.this.updateGroupInfoFull(circleId, null);
                    group = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId());
                } else if (!Validators.isEmpty(circleName) && !circleName.equals(group.getName())) {
                    MsgClient.this.updateGroupInfoFull(circleId, group);
                    group = DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId());
                    // Update Group Name and Broadcast for refreshing
                    DBManager.getMsgGroupDaoAdapter().updateGroupName(circleName, circleId);
                    Intent intentName = new Intent(Constants.CHAT_GROUP_NAME_UPDATE);
                    intentName.putExtra("name_update", circleName);
                    context.sendBroadcast(intentName);
                }

                if (newsType == 0) {
                    // Only new-share notices (type 0) prefix the sender's name to the prompt.
                    promptStr = realName + promptStr;
                    shareTime = extJson.getLongValue("creationTime");
                    String topWords = extJson.getString("content");
                    String topId = extJson.getString("shareId");
                    String userId = extJson.getString("shareUserId");
                    // Null content becomes an empty string, so the circle summary and the chat
                    // record never store null.
                    if (TextUtils.isEmpty(topWords)) {
                        topWords = "";
                    }

                    int memberState = extJson.getIntValue("memberState");
                    int topFlag;
                    // memberState 2 and any unrecognized state map to 1, and 3 maps to 0. The
                    // circle-list branches below differ: an existing circle keeps its flag on
                    // other states, and a new one gets 0.
                    if (memberState == 2) {
                        topFlag = 1;
                    } else if (memberState == 3) {
                        topFlag = 0;
                    } else {
                        topFlag = 1;
                    }

                    // The flag is written only when it differs, to avoid a needless update.
                    if (group.getAllowTopic() != topFlag) {
                        DBManager.getMsgGroupDaoAdapter().updateAllowTopic(topFlag, circleId, loginedUser.getUserId());
                    }

                    MyCircle circle = DBManager.getCircleListDao().getSingleCircle(circleId, loginedUser.getUserId());
                    if (circle != null) {
                        LogUtils.debug(TAG, "群空间---圈子不为空");
                        // Update CircleList
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("share_time", shareTime);
                        contentValues.put("summary", topWords);

                        if (!Validators.isEmpty(circleName) && !circleName.equals(circle.getName())) {
                            contentValues.put("name", circleName);
                        }

                        //Update AllowSendTopic
                        if (memberState == 2) {
                            circle.setAllowSendTopic(1);
                        } else if (memberState == 3) {
                            circle.setAllowSendTopic(0);
                        }

                        contentValues.put("allowSendTopic", circle.getAllowSendTopic());
                        contentValues.put("unReadStatus", 1);
                        DBManager.getCircleListDao().updateCircle(contentValues, loginedUser.getUserId(), circleId);
                    } else {
                        LogUtils.debug(TAG, "群空间---圈子为空");
                        MyCircle tempCircle = new MyCircle();
                        tempCircle.setId(circleId);
                        tempCircle.setName(JsonEntityUtils.getNotNullString(extJson, "circleName"));
                        tempCircle.setOwner_id(loginedUser.getUserId());
                        tempCircle.setIsSpace(1);
                        //Update AllowSendTopic
                        if (memberState == 2) {
                            tempCircle.setAllowSendTopic(1);
                        } else if (memberState == 3) {
                            tempCircle.setAllowSendTopic(0);
                        } else {
                            tempCircle.setAllowSendTopic(0);
                        }
                        tempCircle.setHeadIcon("");
                        tempCircle.setShareTime(shareTime);
                        tempCircle.setSummary(topWords);
                        tempCircle.setUpdatestamp(0);
                        tempCircle.setUnReadStatus(1);
                        DBManager.getCircleListDao().addCircle(tempCircle);
                    }

                    addGroupSpaceChatMsg(userId, circleId, topWords, shareTime, topId);
                    // Notify the chat page
                    MsgClient.this.noticeToChatPage(topId, circleId, userId, realName, false, false);
                } else if (1 == newsType || 2 == newsType || 3 == newsType) {
                    // Types 1 to 3 always get a non-null message back, so the creation time can be
                    // read directly.
                    CircleMessage circleMessage = getCircleCommentOrPraise(extJson, newsType, circleId);
                    shareTime = circleMessage.getCreationTime();
                } else {
                    shareTime = 0;
                }

                // An acknowledgement is sent only for a nonzero time. Unknown newsType values
                // leave shareTime at 0 and are not acknowledged, yet the home row below is still
                // written with Date(0).
                if (shareTime != 0) {
                    // 发送收到客户端确认消息
                    sendCircleUnReadRespMsg(circleId, shareTime, unReadPushId);
                }

                // 主页面的消息列表更新
                Date dt = new Date(shareTime);
                HomePageMsg dto = new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(ToType.GROUP.getValue()), circleId, dt);
                // The contact group version is saved only when the home-page row was actually
                // added.
                boolean flag = DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(dto);
                if (flag) {
                    saveNewVerToContactChatGroups(group, true);
                }

                // 发送广播更新 首页
                Intent reviewIntent = new Intent(Constants.CHAT_SPACE_NOTICE_UPDATE);
                context.sendBroadcast(reviewIntent);

                if (Validators.isEmpty(circleId)) {
                    intent.setClass(context, MainActivity.class);
                } else {
                    intent.setClass(context, MyCircleActivity.class);
                }
                intent.putExtra("circleId", circleId);
                intent.putExtra("circleName", circleName);
                intent.putExtra("is_space", true);
                intent.putExtra("messageNum", 1);

                // The notification is shown only when the prompt is non-empty and the stored state
                // for "notice:" + circleId + the group type value is true.
                boolean isDnd = noticeDB.getNoticeState("notice:" + circleId + ToType.GROUP.getValue());
                if (!Validators.isEmpty(promptStr) && isDnd) {
                    MsgClient.this.notifyToWindow(promptStr, circleName, circleId, true, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 更新接口时解析数据并入库
         *
         * @param message
         */
        public void dealMyCircleList(AbstractMessage message) {
            CircleInfoMessage circleInfoMessage = (CircleInfoMessage) message;
            // The same query with false is used in refreshCircleList before non-space circles are
            // removed.
            List<MyCircle> circleListDb = DBManager.getCircleListDao().getCircleListOnlySpaceOrNotByUserId(loginedUser.getUserId(), false);
            List<MyCircle> circleListServer = new ArrayList<MyCircle>();
            try {
                org.json.JSONObject data = new org.json.JSONObject(circleInfoMessage.getParamsJson());
                LogUtils.debug(TAG, "离线-个人已加入的圈子列表:" + data.toString());
                org.json.JSONArray circleList = JsonUtils.getJSONArray(data, "circleList");
                String version = JsonUtils.getString(data, "version");
                if (circleList != null) {
                    for (int i = 0; i < circleList.length(); i++) {
                        org.json.JSONObject circle = circleList.getJSONObject(i);
                        MyCircle circleTemp = new MyCircle();
                        String id = JsonUtils.getString(circle, "id");
                        circleTemp.setId(id);
                        circleTemp.setName(JsonUtils.getString(circle, "name"));
                        circleTemp.setHeadIcon(JsonUtils.getString(circle, "logoPath"));
                        // Every circle in one response shares the same version. An empty version
                        // is stored as updatestamp 0.
                        if (Validators.isEmpty(version)) {
                            circleTemp.setUpdatestamp(0);
                        } else {
                            circleTemp.setUpdatestamp(Long.parseLong(version));
                        }
                        circleTemp.setOwner_id(loginedUser.getUserId());
                        circleTemp.setIsSpace(0);
                        circleTemp.setShareTime(0);
                        circleTemp.setSummary("");
                        circleTemp.setUnReadStatus(0);
                        int memberState = JsonUtils.getInt(circle, "memberState");
                        if (memberState == 2) {
                            circleTemp.setAllowSendTopic(1);
                        } else if (memberState == 3) {
                            circleTemp.setAllowSendTopic(0);
                        } else {
                            circleTemp.setAllowSendTopic(0);
                        }
                        circleListServer.add(circleTemp);
                    }
                }
                // This copy must be taken before removeAll below shrinks circleListDb. The later
                // subtraction needs every circle that was stored before this sync, so that circles
                // already in the table are not inserted a second time.
                List<MyCircle> arr = new ArrayList<>(circleListDb);
                if (!Validators.isEmpty(circleListDb)) {
                    //update DB of name icon and allow_topic
                    for (MyCircle dbCir : circleListDb) {
                        for (MyCircle serverCir : circleListServer) {
                            if (dbCir.getId().equals(serverCir.getId())) {
                                DBManager.getCircleListDao().updateNameIconAndAllowTopic(dbCir.getId(),
                                        serverCir.getName(), serverCir.getHeadIcon(), serverCir.getAllowSendTopic(),
                                        loginedUser.getUserId());
                            }
                        }
                    }
                    // After this call circleListDb holds only stored circles that the server no
                    // longer lists, and exactly those are deleted.
                    circleListDb.removeAll(circleListServer);
                    DBManager.getCircleListDao().deleteBatch(loginedUser.getUserId(), circleListDb);
                }

                // The server list minus the pre-sync copy leaves only circles new to this device.
                // When nothing was stored, every server circle is added.
                circleListServer.removeAll(arr);
                DBManager.getCircleListDao().addBatchCircle(circleListServer);
                Intent intent = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                context.sendBroadcast(intent);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 重新获取我的圈子列表
         * @param controlIntent
         */
        public void refreshCircleList(final Intent controlIntent) {
            // The request is built and started on the handler's thread, not on the caller's.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseHttpTask asyncTask = new BaseHttpTask(context, false);
                    asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @Override
                        public void successCallback(Results results) {
                            List<MyCircle> listCircles = ((List<MyCircle>) results.getObject());
                            // Only an empty, non-null result clears local data; a null result
                            // leaves it untouched. The control broadcast below is sent in every
                            // case.
                            if (listCircles != null && listCircles.size() == 0) {
                                // 服务端返回空列表时清理本地的非空间圈子
                                List<MyCircle> circleListDb = DBManager.getCircleListDao()
                                        .getCircleListOnlySpaceOrNotByUserId(loginedUser.getUserId(), false);
                                DBManager.getCircleListDao().removeAllNotSpaceCircle(loginedUser.getUserId());
                                // 清理这些圈子的详情数据
                                for (MyCircle c : circleListDb) {
                                    DBManager.getCircleInfoDao().removeDetailByOwnerId(loginedUser.getUserId(), c.getId());
                                }
                            }
                            context.sendBroadcast(controlIntent);
                        }
                    });
                    asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException {
                            return JsonEntityUtils.getCircleList(data, loginedUser.getUserId(), EventTypeEnum.PAGE_DOWN.getValue());
                        }

                    });
                    // Parameters are passed in the order ticket, URL, then form fields.
                    Params preParams = new Params(loginedUser.getTicket());
                    String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/circle/my_circle.json";
                    Params params = new Params(url);
                    Map<String, String> stringParams = new HashMap<String, String>();
                    stringParams.put("userId", loginedUser.getUserId());
                    // Sending updatestamp 0 asks for the list without a prior stamp.
                    stringParams.put("updatestamp", "0");
                    asyncTask.execute(preParams, params, new Params(stringParams));
                }
            });
        }

        //处理未读消息
        @SuppressWarnings("unused")
        public void dealCircleUnreadMessageOffLine(AbstractMessage message, String sendGuid) {
            CircleUnReadMessage unReadMessage = (CircleUnReadMessage) message;
            try {
                org.json.JSONObject data = new org.json.JSONObject(unReadMessage.getParamsJson());
                LogUtils.debug(TAG, "离线-未读消息：" + data.toString());
                // Only isSpace equal to 1 goes to group-space handling. Any other value, missing
                // included, is treated as an ordinary circle.
                int isSpace = JsonUtils.getInt(data, "isSpace");
                if (isSpace == 1) {
                    dealGroupSpaceOffLine(data, sendGuid);
                } else {
                    dealCircleOffLine(data, sendGuid);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 处理圈子离线消息
         * @param data
         * @param sendGuid
         * @throws org.json.JSONException
         */
        private void dealCircleOffLine(org.json.JSONObject data, String sendGuid) throws org.json.JSONException {
            String circleId = JsonUtils.getString(data, "circleId");
            MyCircle circle = DBManager.getCircleListDao().getSingleCircle(circleId, loginedUser.getUserId());
            String shareUserId = JsonUtils.getString(data, "shareUserId");
            String realName = JsonUtils.getString(data, "realName");
            String summary = JsonUtils.getString(data, "summary");
            long shareTime = JsonUtils.getLong(data, "shareTime");
            LogUtils.debug(TAG, "离线-最新动态时间：" + shareTime);
            // The circle list is touched only when at least one of name, summary or time is
            // present. The praise and comment scan and the acknowledgement below run either way.
            if (!realName.equals("") || !summary.equals("") || shareTime != 0) {
                if (circle != null) {
                    // Update CircleList
                    boolean isFirstInCircle = ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "isFirstIn_" + circleId);
                    LogUtils.debug(TAG, "离线-是否是第一次进入圈子：" + isFirstInCircle);
                    // On the first entry into a circle the row is always updated. Otherwise it is
                    // updated only for another user's share, and only when that share is newer
                    // than the first element of the local share list, or when that list is empty.
                    if (isFirstInCircle) {
                        updateCircleInfos(circle.getId(), circle.getOwner_id(), shareTime, realName, summary, 1);
                    } else {
                        List<CircleShare> circleShareList = DBManager.getCircleShareDao().getCircleListById(circleId, loginedUser.getUserId());
                        LogUtils.debug(TAG, "离线-最新动态：" + shareUserId);
                        if (!shareUserId.equals(loginedUser.getUserId())) {
                            if (!Validators.isEmpty(circleShareList)) {
                                if (shareTime > circleShareList.get(0).getCreationTime()) {
                                    updateCircleInfos(circle.getId(), circle.getOwner_id(), shareTime, realName, summary, 1);
                                }
                            } else {
                                updateCircleInfos(circle.getId(), circle.getOwner_id(), shareTime, realName, summary, 1);
                            }
                        }
                    }
                } else {
                    MyCircle circleTemp = new MyCircle();
                    circleTemp.setId(circleId);
                    circleTemp.setName("");
                    circleTemp.setOwner_id(loginedUser.getUserId());
                    circleTemp.setUpdatestamp(0);
                    circleTemp.setShareTime(shareTime);
                    // Update Allow_send_topic
                    circleTemp.setAllowSendTopic(1);
                    // Update Summary
                    if (!Validators.isEmpty(realName) && !Validators.isEmpty(summary)) {
                        // This summary joins the parts with a full-width colon and a leading
                        // space, so "A" and "hi" give "A ：hi". updateCircleInfos joins them with
                        // an ASCII colon instead, giving "A:hi".
                        circleTemp.setSummary(realName + " ：" + summary);
                    } else {
                        circleTemp.setSummary("");
                    }
                    circleTemp.setUnReadStatus(0);
                    DBManager.getCircleListDao().addCircle(circleTemp);
                }
            }

            // The acknowledged time is raised to the newest praise or comment. For example,
            // shareTime 1000 with comments at 1500 and 1200 sends 1500. Unlike the online path, it
            // is sent even when it stays 0.
            List<CircleMessage> circleMsgList = getPraiseAndCommentList(data);

            if (!Validators.isEmpty(circleMsgList)) {
                for (int i = 0; i < circleMsgList.size(); i++) {
                    CircleMessage circleMessage = circleMsgList.get(i);
                    if (shareTime < circleMessage.getCreationTime()) {
                        shareTime = circleMessage.getCreationTime();
                    }
                }
            }

            // 更新主页面的列表
            MsgClient.this.noticeToHomePageForLocalRefresh();

            LogUtils.debug(TAG, "离线-最新赞评论时间：" + shareTime);
            sendCircleUnReadRespMsg(circleId, shareTime, sendGuid);
        }

        private void updateCircleInfos(String id, String ownerId, long shareTime, String realName, String summary, int unReadStatus) {
            // Without both an id and an owner nothing is written, including the unread flag.
            if (Validators.isEmpty(id) || Validators.isEmpty(ownerId)) {
                return;
            }
            String summaryTemp = "";
            // Unless both parts are non-empty, an empty summary is written and overwrites any
            // earlier one.
            if (!Validators.isEmpty(realName) && !Validators.isEmpty(summary)) {
                summaryTemp = realName + ":" + summary;
            }
            DBManager.getCircleListDao().updateCircle(id, ownerId, shareTime, summaryTemp);
            // Update UnRead
            DBManager.getCircleListDao().updateUnReadStatus(id, ownerId, unReadStatus);
        }
    }
    
}
