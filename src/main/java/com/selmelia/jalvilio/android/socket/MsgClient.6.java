package com.selmelia.jalvilio.android.socket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClient;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.activity.NoticeCategoryActivity;
import com.selmelia.jalvilio.android.activity.ScoreManageActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.activity.mycircle.MyCircleActivity;
import com.selmelia.jalvilio.android.activity.unitnotice.UnitNoticeActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.notice.Notice;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import java.util.Date;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.ToClientNoticeMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.ToClientNoticeRespMessage;

/**
 * Fields are volatile so a value written on one thread is seen by any thread reading it, including
 * the handler.
 */
public class MsgClient {
    private static final String TAG;

    private volatile WpcfClient client;
    private volatile Context context;
    private volatile LoginedUser loginedUser;
    private NoticeDB noticeDB;

    /**
     * Inner class, so it reads the enclosing client's context, loginedUser and noticeDB directly.
     */
    private class WeixinClientHandler implements WpcfClientHandler {

        /**
         * 接收通知
         */
        private void dealToClientNoticeMessage(AbstractMessage message, String uuid) {
            // 收到服务器消息后回复
            sendMessage(null, uuid, new ToClientNoticeRespMessage());

            // The reply goes out before the cast and any handling, so the server gets its
            // acknowledgement even when a type returns early or its handling throws.
            ToClientNoticeMessage noticeMessage = (ToClientNoticeMessage) message;

            String promptStr = noticeMessage.getPromptMessage();
            String targetId = noticeMessage.getTargetId();
            LogUtils.debug(TAG, "targetId:" + targetId);
            String extJson = noticeMessage.getExt();

            Intent nonitifyMsgIntent = new Intent(Constants.NOTIFICATION_BROADCAST);

            Intent intent = new Intent();

            boolean isNotifyAction = true;

            // Defaults to the raw notice type. Cases 10 and 11 may overwrite it before the
            // broadcast is sent.
            nonitifyMsgIntent.putExtra("new_msg", noticeMessage.getNoticeType());
            LogUtils.debug(TAG, "NEW_MSG." + noticeMessage.getNoticeType());
            LogUtils.debug(TAG, "MsgClient--jxhdEnable:" + loginedUser.isJxhdEnable());
            // Cases that return skip the broadcast at the end: types 1, 2 and 7 with jxhd
            // disabled, type 3, and type 14 under GuanKong. Every other path sends it, including
            // unknown types.
            switch (noticeMessage.getNoticeType()) {
                case 1: // 班级消息
                    // Class, score and school notices are dropped entirely when jxhd is disabled:
                    // no notification and no broadcast.
                    if (!loginedUser.isJxhdEnable()) {
                        return;
                    }
                    isNotifyAction = true;

                    Clazz clazz = DBManager.getClazzDaoAdapter().getClazzInfo(loginedUser.getUserId(), targetId);
                    String value;
                    // A missing class gives an empty name rather than null.
                    if (clazz == null) {
                        value = "";
                    } else {
                        value = clazz.getName();
                    }
                    // With no targetId there is nothing to open, so a tap falls back to the main
                    // screen.
                    if (Validators.isEmpty(targetId)) {
                        intent.setClass(context, MainActivity.class);
                    } else {
                        intent.setClass(context, ClassCircleActivity.class);
                    }
                    intent.putExtra("groupId", targetId);
                    intent.putExtra("groupName", value);

                    if (!Validators.isEmpty(promptStr)) {
                        notifyToWindow(promptStr, value, "clazzMessage", isNotifyAction, intent);
                    }
                    break;
                case 2: // 成绩单
                    if (!loginedUser.isJxhdEnable()) {
                        return;
                    }
                    isNotifyAction = true;
                    intent.setClass(context, ScoreManageActivity.class);
                    if (!Validators.isEmpty(targetId)) {
                        intent.putExtra("toId", targetId);
                    }
                    if (!Validators.isEmpty(promptStr)) {
                        notifyToWindow(promptStr, "成绩单", "scoreManager", isNotifyAction, intent);
                    }
                    break;
                case 3:
                    return;
                case 4: // 平安考勤
                    // Attendance ignores jxhd and posts only when there is prompt text. The
                    // broadcast goes out either way.
                    if (!Validators.isEmpty(promptStr)) {
                        isNotifyAction = true;
                        intent.setClass(context, MainActivity.class);
                        notifyToWindow(promptStr, "平安考勤", "attendance", isNotifyAction, intent);
                    }
                    break;
                case 7: // 学校通知
                    if (!loginedUser.isJxhdEnable()) {
                        return;
                    }
                    intent.setClass(context, UnitNoticeActivity.class);
                    if (!Validators.isEmpty(promptStr)) {
                        isNotifyAction = true;
                        intent.putExtra("param.current.tab", 0);
                        intent.putExtra("param.toId", loginedUser.getUserId());
                        notifyToWindow(promptStr, "学校通知", "schoolNotice", isNotifyAction, intent);
                    }
                    break;
                case 8: // 在线作业
                    isNotifyAction = true;
                    intent.setClass(context, MainActivity.class);

                    // Homework types post fixed text and ignore promptStr, so they notify even
                    // when the server sends none.
                    notifyToWindow("你收到一份在线作业。", "在线作业", "homework", isNotifyAction, intent);
                    break;
                case 9: // 口语作业
                    isNotifyAction = true;
                    intent.setClass(context, MainActivity.class);

                    notifyToWindow("你收到一份口语作业。", "口语作业", "homework", isNotifyAction, intent);
                    break;
                case 11: // 圈子新消息
                    try {
                        // 通知处理
                        nonitifyMsgIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
                        // Any exception in this block is caught and printed, so the LOCAL_REFRESH
                        // broadcast below still goes out.
                        JSONObject extJSON2 = JSON.parseObject(extJson);
                        LogUtils.debug(TAG, "在线-圈子新消息提醒promptStr：" + promptStr);
                        LogUtils.debug(TAG, "在线-圈子新消息提醒targetId：" + targetId);
                        LogUtils.debug(TAG, "在线-圈子新消息提醒extJson：" + extJSON2.toString());
                        MyCircle circleTemp = DBManager.getCircleListDao().getSingleCircle(targetId,
                                loginedUser.getUserId());

                        // newsType 0 writes the circle row from ext fields. Types 1, 2 and 3 take
                        // the time from getCircleCommentOrPraise. Any other value leaves
                        // creationTime at 0.
                        int newsType = extJSON2.getIntValue("newsType");
                        long creationTime = 0L;
                        if (newsType == 0) {
                            creationTime = extJSON2.getLongValue("creationTime");
                            String circleName = extJSON2.getString("circleName");
                            String circleLogo = extJSON2.getString("logoPath");
                            int memberState = extJSON2.getIntValue("memberState");
                            String summary = "";
                            if (!Validators.isEmpty(promptStr)) {
                                summary = promptStr;
                            }
                            if (circleTemp != null) {
                                // 更新数据库
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("share_time", creationTime);
                                contentValues.put("summary", summary);
                                // Name and icon are written only when non-empty and different, so
                                // an empty ext field never blanks the stored value.
                                if (!Validators.isEmpty(circleName) && !circleName.equals(circleTemp.getName())) {
                                    contentValues.put("name", circleName);
                                }
                                if (!Validators.isEmpty(circleLogo) && !circleLogo.equals(circleTemp.getHeadIcon())) {
                                    contentValues.put("headIcon", circleLogo);
                                }

                                // memberState 2 allows posting and 3 forbids it. Other values keep
                                // the stored permission here, but default to 0 for a new circle.
                                if (memberState == 2) {
                                    // 更新发言权限
                                    circleTemp.setAllowSendTopic(1);
                                } else if (memberState == 3) {
                                    // 更新发言权限
                                    circleTemp.setAllowSendTopic(0);
                                }
                                contentValues.put("allowSendTopic", circleTemp.getAllowSendTopic());
                                // Every update marks the circle unread.
                                contentValues.put("unReadStatus", 1);
                                DBManager.getCircleListDao().updateCircle(contentValues, loginedUser.getUserId(),
                                        targetId);
                            } else {
                                // A circle missing locally is built from ext alone, with
                                // updatestamp 0 and isSpace 0.
                                circleTemp = new MyCircle();
                                circleTemp.setId(targetId);
                                circleTemp.setIsSpace(0);
                                circleTemp.setOwner_id(loginedUser.getUserId());
                                circleTemp.setUpdatestamp(0L);
                                circleTemp.setShareTime(creationTime);
                                circleTemp.setSummary(summary);
                                circleTemp.setName(circleName);
                                circleTemp.setHeadIcon(circleLogo);
                                if (memberState == 2) {
                                    circleTemp.setAllowSendTopic(1);
                                } else if (memberState == 3) {
                                    circleTemp.setAllowSendTopic(0);
                                } else {
                                    circleTemp.setAllowSendTopic(0);
                                }
                                circleTemp.setUnReadStatus(1);
                                DBManager.getCircleListDao().addCircle(circleTemp);
                            }
                        } else {
                            if (newsType == 1 || newsType == 2 || newsType == 3) {
                                creationTime = getCircleCommentOrPraise(extJSON2, newsType, targetId).getCreationTime();
                            }
                        }
                        // The unread reply is sent only when a creation time was found. 0 means
                        // none, e.g. for newsType 4.
                        if (creationTime != 0) {
                            sendCircleUnReadRespMsg(targetId, creationTime, uuid);
                        }
                        // For a circle just created this is the name from ext, which may be null.
                        String circleName = circleTemp == null ? "" : circleTemp.getName();
                        if (!Validators.isEmpty(targetId)) {
                            intent.setClass(context, MyCircleActivity.class);
                        } else {
                            intent.setClass(context, MainActivity.class);
                        }
                        intent.putExtra("circleId", targetId);
                        intent.putExtra("circleName", circleName);
                        intent.putExtra("messageNum", 1);

                        // Per-circle switch keyed "circle_new_msg" plus targetId, on by default.
                        boolean circleNotifyEnabled = noticeDB.getBooleanValue("circle_new_msg" + targetId, true);
                        if (!Validators.isEmpty(promptStr)) {
                            // newsType 1 and 2 notify even when the circle's switch is off.
                            if (circleNotifyEnabled || newsType == 2 || newsType == 1) {
                                notifyToWindow(promptStr, circleName, "clazzMessage", true, intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10: // 系统通知
                    String categoryId = "";
                    long creationTime = 0L;
                    int refreshType = 0;
                    // With no ext, categoryId stays "", creationTime 0 and refreshType 0, so no
                    // refresh is triggered.
                    JSONObject extJSON3 = JSON.parseObject(extJson);
                    LogUtils.debug(TAG, "圈子、班级事物 extJson：" + (extJSON3 == null ? null : extJSON3.toJSONString()));
                    if (extJSON3 != null) {
                        categoryId = extJSON3.getString("categoryId");
                        creationTime = extJSON3.getLongValue("creationTime");
                        refreshType = extJSON3.getIntValue("refreshType");
                    }
                    // 刷新圈子列表
                    if (refreshType == 1) {
                        refreshCircleList(nonitifyMsgIntent);
                    } else if (refreshType == 2) {
                        // refreshType 2 switches the broadcast to BANJIQUAN instead of the raw
                        // notice type.
                        nonitifyMsgIntent.putExtra("new_msg", NewMsgTypeEnum.BANJIQUAN.getValue());
                    }

                    String categoryName = "";
                    // Stays -1 when the category is not stored locally, and that -1 goes into the
                    // intent.
                    int superType = -1;
                    NoticeCategory nc = DBManager.getNoticeCategoryDaoAdapter().getNoticeCategory(categoryId,
                            loginedUser.getUserId());
                    if (nc == null) {
                        if (Validators.isEmpty(categoryId)) {
                        }
                    } else {
                        categoryName = nc.getName();
                        // 更新本地数据库
                        nc.setLastMsg(promptStr);
                        // A missing creationTime of 0 gives the epoch, 1970-01-01, as the last
                        // message time.
                        nc.setLastMsgTime(new Date(creationTime));
                        DBManager.getNoticeCategoryDaoAdapter().updateNoticeCategoryAddOne(nc);
                        superType = nc.getSuperType();
                        // 添加到首页
                        NewMsgTypeEnum nmte = NewMsgTypeEnum.get(superType);
                        // The home page entry is keyed by superType as text, e.g. 5 becomes "5".
                        HomePageMsg msg = new HomePageMsg(loginedUser.getUserId(), nmte, superType + "", new Date());
                        msg.setTitle(nmte.getNameValue());
                        DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(msg);
                        DBManager.getHomePageMsgListDaoAdapter().modifyModifyTimeForSysNotice(superType + "", superType,
                                loginedUser.getUserId(), new Date(creationTime));
                    }
                    if (!Validators.isEmpty(targetId)) {
                        intent.setClass(context, NoticeCategoryActivity.class);
                    } else {
                        intent.setClass(context, MainActivity.class);
                    }
                    intent.putExtra("notice_super_type", superType);
                    if (!Validators.isEmpty(promptStr)) {
                        notifyToWindow(promptStr, categoryName, "", true, intent);
                    }
                    break;
                case 12: // 话题权限管理
                    LogUtils.debug(TAG, "圈子话题管理 promptStr:" + promptStr);
                    LogUtils.debug(TAG, "群空间话题权限提醒extJson：" + extJson);
                    // 1 群空间提醒，其他为圈子提醒
                    if (!TextUtils.isEmpty(extJson) && extJson.equals("1")) {
                        if (!Validators.isEmpty(promptStr) && !Validators.isEmpty(targetId)) {
                            MsgGroup g = DBManager.getMsgGroupDaoAdapter().getGroup(targetId, loginedUser.getUserId());
                            if (g == null) {
                                updateGroupInfoFull(targetId, null);
                                g = DBManager.getMsgGroupDaoAdapter().getGroup(targetId, loginedUser.getUserId());
                            }
                            // promptStr carries the permission as a number, 1 allow and 0 forbid.
                            // Any other number is still stored but adds no chat notice.
                            int intPromptStr = Integer.parseInt(promptStr);
                            // The group row is written only when the value actually changed.
                            if (g.getAllowTopic() != intPromptStr) {
                                DBManager.getMsgGroupDaoAdapter().updateAllowTopic(intPromptStr, targetId,
                                        loginedUser.getUserId());
                            }
                            String toastMsg = "";
                            if (intPromptStr == 1) {
                                toastMsg = "2#群主已允许你在群空间发动态";
                            } else if (intPromptStr == 0) {
                                toastMsg = "2#群主已禁止你在群空间发动态";
                            }
                            if (!TextUtils.isEmpty(toastMsg)) {
                                // 构建消息
                                String id = com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils.createId();
                                // 将消息保存本地
                                DBManager.getMsgDetailDaoAdapter().addDetails(
                                        new MsgDetail(id, loginedUser.getUserId(), loginedUser.getUserId(),
                                                ToType.GROUP.getValue(), targetId, false, MsgType.NOTICE.getValue(),
                                                toastMsg, new Date(), VoiceMsgType.UNREAD,
                                                ChatSendEnum.READED.getValue(), 0, new Date()));
                                noticeToChatPage(id, targetId, loginedUser.getUserId(), loginedUser.getNickName(),
                                        false, false);
                                addHomepageWithSaveGroup(targetId, g);
                            }
                            Intent objIntentTag = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                            objIntentTag.putExtra("param.group.id", targetId);
                            context.sendBroadcast(objIntentTag);
                        }
                    } else {
                        if (!Validators.isEmpty(promptStr) && !Validators.isEmpty(targetId)) {
                            MyCircle circle = DBManager.getCircleListDao().getSingleCircle(targetId,
                                    loginedUser.getUserId());
                            if (circle != null) {
                                // Values other than 0 and 1 leave the permission as stored, but it
                                // is still written back and broadcast.
                                int intPromptStr = Integer.parseInt(promptStr);
                                if (intPromptStr == 1) {
                                    // 更新发言权限
                                    circle.setAllowSendTopic(1);
                                } else if (intPromptStr == 0) {
                                    // 更新发言权限
                                    circle.setAllowSendTopic(0);
                                }
                                DBManager.getCircleListDao().updateAllowSendTopic(targetId, loginedUser.getUserId(), circle.getAllowSendTopic());

                                Intent objIntentTag = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                                // Unlike the group-space broadcast, this one carries no id.
                                context.sendBroadcast(objIntentTag);
                            }
                        }
                    }
                    break;
                case 13: // 最新公告
                    try {
                        // 通知处理
                        JSONObject extJSON1 = JSON.parseObject(extJson);
                        Notice notice = JsonEntityUtils.getLatestNotice(extJSON1, loginedUser.getUserId());
                        if (notice != null) {
                            if (notice.getId() != null) {
                                String deviceType = notice.getDeviceType();
                                // Only deviceType exactly "1" or "1,2" is handled. Other lists,
                                // e.g. "2,1", are ignored.
                                if ("1".equals(deviceType) || "1,2".equals(deviceType)) {
                                    // A new NoticeDB for this user, separate from the noticeDB
                                    // field.
                                    NoticeDB noticeDB = new NoticeDB(context, loginedUser.getUserId());
                                    Notice lastNoticeInfo = ApplicationConfigHelper.getLastNoticeInfo(noticeDB);
                                    // The closed flags reset only for a notice id different from
                                    // the last stored one, so a repeated push does not reopen a
                                    // dismissed notice.
                                    if (lastNoticeInfo == null || !notice.getId().equals(lastNoticeInfo.getId())) {
                                        noticeDB.setNoticeClosed(loginedUser.getUserId(), false);
                                        noticeDB.setAdvertClosed(false);
                                        noticeDB.setNoticeId(loginedUser.getUserId(), notice.getId());
                                        ApplicationConfigHelper.setLastNoticeInfo(noticeDB, notice);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 14: // 群空间作业
                    // Under GuanKong this type is dropped before any handling or broadcast, after
                    // the acknowledgement has already gone out.
                    if (AreaPackageConfig.isGuanKong()) {
                        LogUtils.debug(TAG, "管控不能收取在线消息");
                        return;
                    } else {
                        dealGroupSpaceWork(extJson, promptStr, targetId, uuid, nonitifyMsgIntent, intent);
                    }
                    break;
                default:
                    break;
            }

            // 通知处理
            if (isNotifyAction) {
                context.sendBroadcast(nonitifyMsgIntent);
            }
        }

    }
}
