package com.selmelia.jalvilio.android.socket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.GroupDetailResponse;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgDetailSub;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.weixin.MsgDetailModel;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.BagMsgMessage;
import net.quatenex.weixinserver.message.httptype.FromClientMsgReaded;
import net.quatenex.weixinserver.message.resp.ToClientBigBagMsgRespMessage;

import org.apache.commons.lang.StringUtils;

public class MsgClient {

    private final static String TAG;


    /**
     * This bounded queue receives one token per handled offline bag.
     */
    private volatile Queue<Integer> queue = new ArrayBlockingQueue<Integer>(100);

    private volatile Context context;
    private volatile LoginedUser loginedUser;

    private NoticeDB noticeDB;



    private class WeixinClientHandler implements WpcfClientHandler {

        /**
         * 处理离线消息
         */
        private void dealToClientBigBagMsgMessage(AbstractMessage msg) {
            LogUtils.debug(TAG, "收到离线打包消息");
            ToClientBigBagMsgMessage bigBagMsgMessage = (ToClientBigBagMsgMessage) msg;

            String toId = bigBagMsgMessage.getToId();
            int toType = bigBagMsgMessage.getToType();
            Set<String> userIdSet = new HashSet<String>();

            //离线消息总数量
            int msgUnSendCount = bigBagMsgMessage.getMsgUnSendCount();
            //本次离线消息数目
            int bagMsgsSize = bigBagMsgMessage.getMsgInBagCount();
            //剩余的离线消息数目
            int syncLeftMsgUnSendCount = msgUnSendCount - bagMsgsSize;
            LogUtils.debug(TAG, "bigBagMsgMessage.getMsgUnSendCount()："+bigBagMsgMessage.getMsgUnSendCount()+"，bigBagMsgMessage.getMsgInBagCount()："+bigBagMsgMessage.getMsgInBagCount());
            
            StringBuilder sb = new StringBuilder();
            boolean isNeedUpdateHomepageList = false;
            //是否已处理过禁言、解禁消息
            boolean isDealedChatForbidden = false;
            // Receipt ids are kept in a set, so a repeated message id is sent only once.
            Set<String> needBackIdSet = new HashSet<String>();

            //1、判断消息列表是否需要更新
            int state = 1;
            // Stays true for non-group chats, so senders are always synced there.
            boolean needUpdateHomepageList = true;
            List<BagMsgMessage> bagMsgs = bigBagMsgMessage.getBagMsgs();
            for(BagMsgMessage bagMsgMessage : bagMsgs) {
                userIdSet.add(bagMsgMessage.getFromUserId());
            }
            if(toType == ToType.GROUP.getValue()) {
                //群聊，判断群组信息是否一致
                MsgGroup oMsgGroup = DBManager.getMsgGroupDaoAdapter().getGroup(bigBagMsgMessage.getToId(), loginedUser.getUserId());
                if(oMsgGroup != null && StringUtils.equals(oMsgGroup.getMemberHash(), bigBagMsgMessage.getGroupMemberHash()) &&
                        StringUtils.equals(oMsgGroup.getName(), bigBagMsgMessage.getGroupName())) {
                    state = 1;
                }
                else {
                    // With no local group, or a member hash or name that differs from the bag,
                    // group data is fetched from the server. The returned user id set replaces the
                    // senders collected above.
                    GroupDetailResponse groupDetailResponse = updateGroupInfo(bigBagMsgMessage.getToId(), oMsgGroup == null?"00000000000000000000000000000000":oMsgGroup.getMemberHash(), userIdSet);
                    userIdSet = groupDetailResponse.getUserIds();
                    state = groupDetailResponse.getState();
                }

                // Only state 1 lets senders be synced and the home page list be updated. State 2
                // is handled per message as a dissolved group.
                needUpdateHomepageList = state == 1;
            }

            //2、判断离线消息中所有的userId是否存在，不存在则同步
            if(needUpdateHomepageList) {
                // Users already stored locally are dropped from the set, so only unknown senders
                // are queried and saved.
                userIdSet.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(userIdSet));
                if(!userIdSet.isEmpty()) {
                    List<EtohUser> users = SzxyHttpUtils.queryUsers(loginedUser, userIdSet.toArray(new String[userIdSet.size()]));
                    DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(users);
                }
            }

            boolean needUpdateGroupInfo = true;
            // The label lets the P04 branch leave the switch and move to the next message.
            // Clearing needUpdateGroupInfo in either dissolution path then ends the loop, so
            // nothing after a dissolution is stored.
            main:
            for(int i = 0; i < bagMsgs.size() && needUpdateGroupInfo; i++) {
                BagMsgMessage bagMsgMessage = bagMsgs.get(i);
                Date sendTime = bagMsgMessage.getSendTime();

                //保存最新离线消息信息条数
                if(i == bagMsgs.size() - 1 && syncLeftMsgUnSendCount >= 0 && msgUnSendCount >= 20) {
                    MsgDetailSub msgDetailSub = new MsgDetailSub(loginedUser.getUserId(), toType, toId, bagMsgMessage.getMsgId(), sendTime, syncLeftMsgUnSendCount);
                    DBManager.getMsgDetailSubDaoAdapter().addDetailSubs(msgDetailSub);
                }

                boolean isCancel = false;
                int needBack = 0;

                String ext = bagMsgMessage.getExt();
                if(!Validators.isEmpty(ext)) {
                    // needBack and isCancel default to 0 and false when ext is empty or does not
                    // parse to an object.
                    JSONObject obj = JSON.parseObject(ext);
                    if(obj != null) {
                        isCancel = obj.getIntValue("isCancel") == 1 ? true : false;
                        needBack = obj.getIntValue("needBack");
                    }
                }

                // A cancelled message is never queued for a read receipt, even when it asks for
                // one.
                if(needBack == 1 && !isCancel) {
                    needBackIdSet.add(bagMsgMessage.getMsgId());
                }

                // 群状态为2（群已解散）时，删除本地所有与该群相关的信息
                if (ToType.GROUP.getValue() == toType && state == 2) {
                    groupDissolution(toId);

                    //广播群已解散
                    Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                    intent.putExtra("param.group.dissolution", true);
                    intent.putExtra("param.group.id", toId);
                    context.sendBroadcast(intent);

                    noticeToHomePageForChatMsg();
                    needUpdateGroupInfo = false;
                    continue;
                }

                if(isCancel) {
                    //离线撤回消息
                    MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), loginedUser.getUserId(), bagMsgMessage.getFromUserId(), toType, toId, false, -1, "", bagMsgMessage.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sendTime);
                    DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(msgDetail);
                }
                else {
                    String content = StringUtil.newString(bagMsgMessage.getContent(), "UTF-8");
                    LogUtils.debug(TAG, "离线------" + content);
                    sb.append(content).append("\n\t");
                    Map<String, String> map = dealExtJson(MsgType.valueOf(bagMsgMessage.getMsgType()), content, bagMsgMessage.getMsgId(), ext);
                    content = map.get("content");
                    String contentExt = map.get("contentExt");
                    String contentExtOne = map.get("contentExtOne");
                    String contentExtTwo = map.get("contentExtTwo");
                    String contentExtThree = map.get("contentExtThree");
                    String contentExtFour = map.get("contentExtFour");
                    String contentExtFive = map.get("contentExtFive");

                    //通知类消息
                    boolean isNoticeMsgType = bagMsgMessage.getMsgType() == MsgType.NOTICE.getValue() ? true : false;
                    if(isNoticeMsgType) {
                        // Notice content is '#'-separated. The first field is the notice code.
                        String[] s = content.split("#");
                        if (s[0].equals("0")) {
                            // A code 0 notice naming the current user removes this group from the
                            // user's contact list.
                            if(s[1].equals(loginedUser.getUserId())){
                                DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), toId);
                            }
                        } else if (s[0].equals("4")) {/*群管理员改变*/
                            // The new admin id is taken from the last '#'-separated field.
                            int index = s.length -1;
                            if(index >= 0){
                                String newAdminId = s[index];

                                //查询群组信息
                                MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(toId, loginedUser.getUserId());
                                boolean changedAllowTopic = false;
                                boolean changedChatForbidden = false;
                                ContentValues values = new ContentValues();
                                values.put("creator_id", newAdminId);
                                values.put("member_hash", Validators.isEmpty(bigBagMsgMessage.getGroupMemberHash()) ? "" : bigBagMsgMessage.getGroupMemberHash());

                                // When the current user becomes admin, topic posting is granted,
                                // the user's own chat ban is lifted, and the full group data is
                                // refreshed.
                                if (loginedUser.getUserId().equals(newAdminId)) {
                                    if ((group == null || group.getAllowTopic() == 0) && changedAllowTopic == false) {
                                        values.put("allow_topic", 1);
                                        changedAllowTopic = true;
                                    }

                                    if(DBManager.getMsgGroupMemberDaoAdapter().getOneMember(toId,loginedUser.getUserId()).getChatForbidden() == 1){
                                        DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(toId, loginedUser.getUserId(), 0);
                                        changedChatForbidden = true;
                                    }
                                    //更新群资料
                                    updateGroupInfoFull(toId, null);
                                }
                                // The creator id and member hash are written for every admin
                                // change, whoever the new admin is.
                                DBManager.getMsgGroupDaoAdapter().updateGroupInfo(toId, loginedUser.getUserId(), values);

                                if (changedAllowTopic) {
                                    Intent intent = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
                                    intent.putExtra("param.group.id", toId);
                                    context.sendBroadcast(intent);
                                }

                                //广播禁言状态变化
                                if(changedChatForbidden) {
                                    Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                                    intent.putExtra("param.chat.forbidden", true);
                                    intent.putExtra("param.group.id", toId);
                                    context.sendBroadcast(intent);
                                }

                                //广播群管理员变更
                                Intent intent = new Intent(Constants.CHAT_GROUP_CHANGE_ADMIN);
                                intent.putExtra("param.group.id", toId);
                                intent.putExtra("newAdminId", newAdminId);
                                context.sendBroadcast(intent);
                            }
                        } else if(s[0].equals("5")) {
                            //禁言信息
                            String chatForbidden = s[1];

                            // An empty payload skips the message entirely, so this notice is never
                            // written to the message table.
                            if(Validators.isEmpty(chatForbidden)) {
                                continue;
                            }

                            JSONObject object = JSON.parseObject(chatForbidden);
                            String state5 = JsonEntityUtils.getNotNullString(object, "code");
                            switch (state5) {
                                case "P01":
                                    break;
                                case "P02":
                                case "P03":
                                    // Only the first P02/P03 notice in a bag changes the member's
                                    // forbidden flag. Later ones in the same bag are still stored
                                    // as messages but do not touch the flag.
                                    if(!isDealedChatForbidden) {//多条同时达到只处理第一条
                                        isDealedChatForbidden = true;
                                        // P02 sets the flag to 1 and P03 sets it to 0. P01 changes
                                        // nothing, but its message is still stored below.
                                        int oChatForbidden = "P02".equals(state5) ? 1 : 0;
                                        DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(toId, loginedUser.getUserId(), oChatForbidden);

                                        long onlineProcessTimestamp = noticeDB.getLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId));
                                        // The stored time only moves forward. A value of 0 counts
                                        // as unset, so the first notice always writes its send
                                        // time.
                                        if(onlineProcessTimestamp == 0 || bagMsgMessage.getSendTime().getTime() > onlineProcessTimestamp) {
                                            noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId), bagMsgMessage.getSendTime().getTime());
                                        }

                                        //广播被禁言提醒
                                        Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                                        intent.putExtra("param.chat.forbidden", true);
                                        intent.putExtra("param.group.id", toId);
                                        context.sendBroadcast(intent);
                                    }
                                    break;
                                case "P04": {
                                    //群解散
                                    groupDissolution(toId);
                                    needUpdateGroupInfo = false;
                                    continue main;
                                }
                            }
                        }
                    }

                    MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), loginedUser.getUserId(), bagMsgMessage.getFromUserId(), toType, toId, false, bagMsgMessage.getMsgType(), content, bagMsgMessage.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sendTime);

                    msgDetail.setContentExt(contentExt);
                    msgDetail.setContentExtOne(contentExtOne);
                    msgDetail.setContentExtTwo(contentExtTwo);
                    msgDetail.setContentExtThree(contentExtThree);
                    msgDetail.setContentExtFour(contentExtFour);
                    msgDetail.setContentExtFive(contentExtFive);

                    boolean is = DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail);
                    // The home page list is touched at most once per bag, and only when the group
                    // state is 1 and addDetails returns false.
                    if(!is) {
                        if(!isNeedUpdateHomepageList && needUpdateHomepageList) {
                            HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();
                            // When adding the entry returns false, only its modify time is
                            // refreshed. When it returns true and the group has isHigher set to 1,
                            // the group is also added to the contact list on the server.
                            if(!homePageMsgListDaoAdapter.addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(toType), toId, bagMsgMessage.getSendTime()))) {
                                homePageMsgListDaoAdapter.modifyModifyTime(toId, toType, loginedUser.getUserId());
                            }
                            else {
                                if(NewMsgTypeEnum.get(toType) == NewMsgTypeEnum.GROUP) {
                                    MsgGroup oMsgGroup = DBManager.getMsgGroupDaoAdapter().getGroup(toId, loginedUser.getUserId());
                                    if(oMsgGroup != null && oMsgGroup.getIsHigher() == 1) {
                                        saveNewVerToContactChatGroups(oMsgGroup, true);
                                    }
                                }
                            }
                            isNeedUpdateHomepageList = true;
                        }
                    }
                }
            }

            // This fallback runs only when the bag held no P02/P03 notice and the server reports
            // more history (the same test as the sub-record step). The timestamp is cleared to 0
            // before the fetch, so a failed fetch leaves 0 and the next bag tries again. It is set
            // to the earliest offline time only when the fetch returns state 1.
            if(!isDealedChatForbidden) {
                LogUtils.debug(TAG, "离线中没有禁言、解禁消息");
                //离线中无禁言、解禁消息，且还有历史消息时：
                //判断在线时是否处理过禁言、解禁，若没有，同步群资料
                if(syncLeftMsgUnSendCount >= 0 && msgUnSendCount >= 20) {
                    LogUtils.debug(TAG, "离线消息收到后，还有历史消息");
                    long onlineProcessTimestamp = noticeDB.getLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId));
                    long offlineFirstTimestamp = bagMsgs.get(bagMsgs.size() - 1).getSendTime().getTime();
                    LogUtils.debug(TAG, "禁言、解禁处理时间戳："+ onlineProcessTimestamp +"，离线最早时间戳：" + offlineFirstTimestamp);
                    if(onlineProcessTimestamp == 0 || offlineFirstTimestamp > onlineProcessTimestamp) {
                        noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId), 0L);
                        GroupDetailResponse groupDetailResponse = updateGroupInfoFull(toId, null);
                        if(groupDetailResponse != null && groupDetailResponse.getState() == 1) {
                            LogUtils.debug(TAG, "----群资料获取成功");
                            noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(toId), offlineFirstTimestamp);
                            Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                            intent.putExtra("param.chat.forbidden", true);
                            intent.putExtra("param.group.id", toId);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }

            logChatRec("offline:"+sb.toString());

            //发送已读未读状态回传
            if(!Validators.isEmpty(needBackIdSet)) {
                if(toType == ToType.USER.getValue()) {  //个人
                    List<String> backList = new ArrayList<String>();
                    backList.addAll(needBackIdSet);
                    sendFromClientMsgReaded(0, backList, toId);
                }
            }

            // The conversation count grows by the total pending count from the server, not by the
            // size of this bag.
            noticeDB.addIntVal("conversation_count:" + toId, msgUnSendCount);

            // The acknowledgement goes out only after all local writes for the bag are done.
            sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), new ToClientBigBagMsgRespMessage(toType, toId, loginedUser.getUserId(), (short) 0));
            // The queue holds at most 100 tokens, and offer does not block. When the queue is
            // full, the token is dropped and offer returns false.
            queue.offer(new Integer(0));
        }

        /**
         * This removes every local trace of the group: the group, its members, messages,
         * sub-records, @ records, the home page entry, the contact entry, drafts and the ban
         * timestamp.
         */
        private void groupDissolution(String groupId) {
            DBManager.getMsgGroupDaoAdapter().deleteGroup(groupId);
            DBManager.getMsgGroupMemberDaoAdapter().deleteMember(groupId);
            MsgDetailModel.instance(context).removeMsgsByToIdAndUserId(loginedUser.getUserId(), ToType.GROUP.getValue(), groupId);
            DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(loginedUser.getUserId(), ToType.GROUP.getValue(), groupId, "");
            DBManager.getMsgGroupAtDao().deleteAt(loginedUser.getUserId(), groupId);
            DBManager.getHomePageMsgListDaoAdapter().removeMsgListIfExists(groupId, ToType.GROUP.getValue(), loginedUser.getUserId());

            //删除通讯录里群聊
            if(DBManager.getMsgGroupAddedDaoAdapter().isInTel(loginedUser.getUserId(), groupId)) {
                DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), groupId );
                // Removal only needs the group id, so no other field is set.
                MsgGroup msgGroup1 = new MsgGroup();
                msgGroup1.setId(groupId);
                saveNewVerToContactChatGroups(msgGroup1, false);
            }
            // The version is reset on every dissolution, whether or not the group was in the
            // contact list.
            noticeDB.setLongValue("group.added.version", 0L);

            //删除保存草稿箱
            noticeDB.removeKey("chat_draft" + ToType.GROUP.getValue() + groupId);
            noticeDB.removeKey("chat_draft_atIds" + ToType.GROUP.getValue() + groupId);
            noticeDB.removeKey("chat_draft_atSpans" + ToType.GROUP.getValue() + groupId);
            noticeDB.removeKey(PreferenceConstants.getChatForbiddenTimestamp(groupId));
        }

        /**
         * 添加消息列表
         * @param toId
         * @param msgGroup
         */
        private void addHomepageWithSaveGroup(String toId, MsgGroup msgGroup) {
            if (DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum
                    .get(ToType.GROUP.getValue()), toId, new Date()))) {
                //通讯录里加入群聊
                saveNewVerToContactChatGroups(msgGroup, true);
            }
        }

        /**
         * 通讯录加入、移除群聊至服务器
         * @param msgGroup 群资料
         * @param isAdd    是否加入
         */
        private void saveNewVerToContactChatGroups(final MsgGroup msgGroup, final boolean isAdd) {
            // The local contact table changes only in the success callback. A failed request
            // leaves it as it was.
            BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    if(isAdd) {
                        //添加群资料
                        MsgGroupAdded msgGroupAdded = new MsgGroupAdded(loginedUser.getUserId(),
                                msgGroup.getId(), msgGroup.getName(), msgGroup.getAvatarUrl(),
                                System.currentTimeMillis());
                        DBManager.getMsgGroupAddedDaoAdapter().addOrModify(msgGroupAdded);
                    }
                    else {
                        //删除群资料
                        DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), msgGroup.getId());
                    }
                }
            });

            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                }
            });

            Params inParams = new Params(loginedUser.getTicket());
            String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/chat/group/updateIsAddValue.htm";
            Params urlParams = new Params(url);

            Map<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("userId", loginedUser.getUserId());
            httpParams.put("groupId", msgGroup.getId());
            httpParams.put("isAdd", isAdd?"1":"0");

            baseHttpTask.execute(inParams, urlParams, new Params(httpParams));
        }

        /**
         * 发送消息已读、未读状态
         *
         * @param isRead   0：未读，1：已读
         * @param msgIdList  消息Ids
         */

        private void sendFromClientMsgReaded(int isRead, List<String> msgIdList, String userId) {
            // With isRead 0 the method returns at once, so only a read status (1) is ever sent.
            if(isRead == 0){//不发送
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isRead", isRead);
            jsonObject.put("msgIds", msgIdList);
            jsonObject.put("userId", userId);
            String content = jsonObject.toJSONString();

            if(isRead == 0) {
                LogUtils.debug("ChatActivity", "MsgClient上传未读状态" + msgIdList.size());
            }
            else {
                LogUtils.debug("ChatActivity", "MsgClient上传已读状态" + msgIdList.size());
            }

            FromClientMsgReaded fromClientMsgReaded = new FromClientMsgReaded(content);
            sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), fromClientMsgReaded);
        }
    }
}
