package com.selmelia.jalvilio.android.socket;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.GroupDetailResponse;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAt;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.ToClientMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupAtRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientMsgRespMessage;

import org.apache.commons.lang.StringUtils;

public class MsgClient {

	private static final String TAG = MsgClient.class.getSimpleName();

	private volatile Context context;

	private Handler handler;

	private volatile LoginedUser loginedUser;

	private NoticeDB noticeDB;

	private volatile Queue<Integer> queue = new ArrayBlockingQueue<Integer>(100);

	/**
	 * 微信处理
	 */
	private class WeixinClientHandler implements WpcfClientHandler {

		/**
		 * 处理收到的聊天消息
		 */
		private void dealToClientMsgMessage(AbstractMessage message) {

			// Handles one incoming chat message. It sends a receipt, syncs group and user data,
			// then handles recalls, notices or normal content, and finally notifies.
			LogUtils.debug(TAG, "收到微信息");

			ToClientMsgMessage msg = (ToClientMsgMessage) message;
			Date sentTime = msg.getSendTime();

			String fromId = msg.getFromUserId();
			String responseRetId = fromId;
			if (msg.getToType() == ToType.USER.getValue()) {
				responseRetId = loginedUser.getUserId();
			}
			// 先回复服务器收到该消息
			ToClientMsgRespMessage readerMsg = new ToClientMsgRespMessage(msg.getToType(), msg.getMsgId(), loginedUser.getUserId(),
					msg.getSendTime().getTime());
			// The receipt goes out before anything is parsed or stored, so the server gets it even
			// when the message is later dropped. For one-to-one chats it goes to the logged-in
			// user's own id; otherwise it goes to the sender.
			sendMessage(responseRetId, UUIDUtils.createId(), readerMsg);

			String extJson = msg.getExt();
			List<String> atIds = null;
			// These defaults apply only when the message has no ext JSON.
			String uiName = "XXX";
			String shareTitle = "";
			String circleName = "";
			String docName = "";
			boolean isCancelMsg = false;
			int needBack = 0;
			if (!Validators.isEmpty(extJson)) {
				JSONObject json = JSON.parseObject(extJson);
				if (json != null) {
					uiName = json.getString("name");
					int isCancel = json.getIntValue("isCancel");
					// Only an isCancel value of exactly 1 marks a recall; a missing key reads as
					// 0.
					isCancelMsg = isCancel == 1 ? true : false;
					shareTitle = json.getString("sTitle");
					circleName = json.getString("cName");
					docName = json.getString("docName");
					needBack = json.getIntValue("needBack");
					if (json.containsKey("atIds")) {
						JSONArray jsonAIds = json.getJSONArray("atIds");
						if (jsonAIds != null) {
							atIds = JSON.parseArray(jsonAIds.toJSONString(), String.class);
						}
					}
				}
			}

			boolean isAtMessage = false;
			if (!Validators.isEmpty(atIds) && atIds.contains(loginedUser.getUserId())) {
				isAtMessage = true;
			}

			// Conversation key: the sender id for one-to-one chats, the group id for group chats.
			// It names the stored detail, home page entry and counters.
			String groupId = msg.getFromUserId();
			if (msg.getToType() == ToType.GROUP.getValue()) {
				groupId = msg.getGroupId();
			}

			Set<String> userIds = new HashSet<String>();
			userIds.add(msg.getFromUserId());
			boolean validServerGroup = false;
			// 1：群正常，2：群已解散
			int groupStatus = 1;
			if (msg.getToType() == ToType.GROUP.getValue()) {
				MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(msg.getGroupId(), loginedUser.getUserId());
				if (group != null && StringUtils.equals(group.getMemberHash(), msg.getGroupMemberHash())
						&& StringUtils.equals(group.getName(), msg.getGroupName())) {
					// 本地校验通过，不用去服务器获取了
				} else {
					// The server is asked only when the local member hash or group name differs
					// from the message. Its member ids then replace the set holding just the
					// sender.
					GroupDetailResponse response = updateGroupInfo(msg.getGroupId(), group == null ? "00000000000000000000000000000000" : group.getMemberHash(),
							userIds);
					userIds = response.getUserIds();
					groupStatus = response.getState();
				}

				// Only state 1 counts as valid. For any other state the missing users are not
				// fetched and the home page list is left untouched.
				validServerGroup = groupStatus == 1;
			} else {
				validServerGroup = true;
			}

			if (validServerGroup) {
				// Only ids missing from the local user table are queried over HTTP; an empty
				// remainder skips the request.
				userIds.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(userIds));
				if (!userIds.isEmpty()) {
					// 查询用户基本数据
					List<EtohUser> users = SzxyHttpUtils.queryUsers(loginedUser, userIds.toArray(new String[userIds.size()]));
					// 添加用户基本信息
					DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(users);
				}
			}

			// A dissolved group stops processing here, before recall or content handling, so
			// nothing from that message is stored.
			if (ToType.GROUP.getValue() == msg.getToType() && groupStatus == 2) {
				// 解散群
				groupDissolution(groupId);
				Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
				intent.putExtra("param.group.dissolution", true);
				intent.putExtra("param.group.id", groupId);
				context.sendBroadcast(intent);

				noticeToHomePageForChatMsg();
				return;
			}

			if (isCancelMsg) {
				// 撤回消息处理

				// 添加撤回消息
				MsgDetail detail = new MsgDetail(msg.getMsgId(), loginedUser.getUserId(), msg.getFromUserId(), msg.getToType(), groupId, false,
						-1, "", msg.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sentTime);
				// A recall is stored with message type -1 and empty content, and handling returns
				// before any notification.
				DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(detail);
				noticeToChatPage(msg.getMsgId(), groupId, "", "", false, true);

				// 需要同时将群@消息中的时间一块撤回
				if (msg.getToType() == ToType.GROUP.getValue()) {
					MsgGroupAt atMsg = DBManager.getMsgGroupAtDao().findAtMessage(loginedUser.getUserId(), msg.getGroupId());
					// The group @ entry is marked read only when it refers to this same recalled
					// message id.
					if (atMsg != null && atMsg.getMsgId().equals(msg.getMsgId())) {
						DBManager.getMsgGroupAtDao().modifyIsRead(loginedUser.getUserId(), msg.getGroupId(), 1);
					}
				}

				noticeToHomePageForChatMsg();
				return;
			}

			String body = StringUtil.newString(msg.getContent(), "UTF-8");
			LogUtils.debug(TAG, msg.getMsgId() + "------" + body);
			logChatRec("online:" + body);

			Map<String, String> map = dealExtJson(MsgType.valueOf(msg.getMsgType()), body, msg.getMsgId(), extJson);
			String contentBody = map.get("content");
			String contentExt = map.get("contentExt");
			String contentExtOne = map.get("contentExtOne");
			String contentExtTwo = map.get("contentExtTwo");
			String contentExtThree = map.get("contentExtThree");
			String contentExtFour = map.get("contentExtFour");
			String contentExtFive = map.get("contentExtFive");
			boolean isLeftGroup = false;
			boolean isNotice = msg.getMsgType() == MsgType.NOTICE.getValue();

			if (isNotice) {
				// A notice body is "#"-separated, with str[0] as the code. "1" shows str[1] as a
				// toast and returns without storing. "0" is a removal whose str[1] is the removed
				// user id. "4" is an admin change whose last segment is the new creator id. "5"
				// carries a JSON object in str[1].
				String[] str = contentBody.split("#");
				if (str[0].equals("1")) {
					ToastUtils.displayTextShort2Handler(context, str[1], handler);
					return;
				} else if (str[0].equals("0")) {
					if (str[1].equals(loginedUser.getUserId())) {
						// 自己被踢出群，更改群的加入状态
						DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(loginedUser.getUserId(), msg.getGroupId());
						isLeftGroup = true;
					}
				} else if (str[0].equals("4")) {

					int index = str.length - 1;
					if (index >= 0) {
						String creatorId = str[index];

						MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(msg.getGroupId(), loginedUser.getUserId());

						ContentValues updateValues = new ContentValues();
						updateValues.put("creator_id", creatorId);

						updateValues.put("member_hash", Validators.isEmpty(msg.getGroupMemberHash()) ? "" : msg.getGroupMemberHash());

                        // 新管理员赋予权限
						boolean changeTopicFlag = false;
						boolean isRemoveForbiden = false;
						if (loginedUser.getUserId().equals(creatorId)) {

							// 变成管理员，获得群组话题权限
							if (group == null || (group != null && group.getAllowTopic() == 0)) {
								updateValues.put("allow_topic", 1);
								changeTopicFlag = true;
							}

							// 如果管理员被禁言，自己取消禁言
							if (DBManager.getMsgGroupMemberDaoAdapter().getOneMember(msg.getGroupId(), loginedUser.getUserId())
									.getChatForbidden() == 1) {
								DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(msg.getGroupId(), loginedUser.getUserId(), 0);
								isRemoveForbiden = true;
							}

							// 刷新群信息
							updateGroupInfoFull(msg.getGroupId(), null);
						}

						// The creator id and member hash are written for every member who receives
						// this notice, not only for the new admin. A message without a hash stores
						// an empty string.
						DBManager.getMsgGroupDaoAdapter().updateGroupInfo(msg.getGroupId(), loginedUser.getUserId(), updateValues);

						if (changeTopicFlag) {
							Intent intent = new Intent(Constants.CIRCLE_ALLOW_TOPIC_UPDATE);
							intent.putExtra("param.group.id", msg.getGroupId());
							context.sendBroadcast(intent);
						}
						if (isRemoveForbiden) {
							Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
							intent.putExtra("param.chat.forbidden", true);
							intent.putExtra("param.group.id", msg.getGroupId());
							context.sendBroadcast(intent);
						}

						// ------ 群管理员变更 ------
						Intent intent = new Intent(Constants.CHAT_GROUP_CHANGE_ADMIN);
						intent.putExtra("param.group.id", msg.getGroupId());
						intent.putExtra("newAdminId", creatorId);
						context.sendBroadcast(intent);
						// This receives the group as read before updateGroupInfo, so it does not
						// reflect the values just written.
						addHomepageWithSaveGroup(groupId, group);
					}

				} else if (str[0].equals("5")) {
					// 禁言 解除禁言
					String content = str[1];
					if (Validators.isEmpty(content)) {
						return;
					}
					JSONObject json = JSON.parseObject(content);
					String code = JsonEntityUtils.getNotNullString(json, "code");
					switch (code) {
					case "P01":
						break;
					case "P02":
					case "P03":
						// P02 sets the forbidden flag to 1 and P03 clears it to 0. The send time
						// is saved as the latest forbidden-state timestamp for the group. P01
						// changes nothing.
						int status = "P02".equals(code) ? 1 : 0;
						DBManager.getMsgGroupMemberDaoAdapter().updateChatForbidden(groupId, loginedUser.getUserId(), status);
						Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
						intent.putExtra("param.chat.forbidden", true);
						intent.putExtra("param.group.id", groupId);
						context.sendBroadcast(intent);
						noticeDB.setLongValue(PreferenceConstants.getChatForbiddenTimestamp(groupId), msg.getSendTime().getTime());
						break;
					case "P04":
						// 解散群
						groupDissolution(groupId);
						intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
						intent.putExtra("param.group.dissolution", true);
						intent.putExtra("param.group.id", groupId);
						context.sendBroadcast(intent);

						noticeToHomePageForChatMsg();
						return;
					}
				}
			}

			MsgDetail detail = new MsgDetail(msg.getMsgId(), loginedUser.getUserId(), msg.getFromUserId(), msg.getToType(), groupId, false,
					msg.getMsgType(), contentBody, msg.getSendTime(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, sentTime);
			detail.setContentExt(contentExt);
			detail.setContentExtOne(contentExtOne);
			detail.setContentExtTwo(contentExtTwo);
			detail.setContentExtThree(contentExtThree);
			detail.setContentExtFour(contentExtFour);
			detail.setContentExtFive(contentExtFive);
			// Everything below runs only when addDetails returns false. A true result falls
			// through to the else branch and ends handling, with no receipt, notification or home
			// page update.
			if (!DBManager.getMsgDetailDaoAdapter().addDetails(detail)) {

				// 一个人的消息，如果需要对方回执，发送回执给对方
				if (needBack == 1 && msg.getToType() == ToType.USER.getValue()) {
					List<String> ids = new ArrayList<String>();
					ids.add(msg.getMsgId());
					// A read receipt is sent only for one-to-one messages whose ext asked for one
					// with needBack 1.
					sendFromClientMsgReaded(0, ids, msg.getFromUserId());
				}

				LogUtils.debug(TAG, msg.getMsgId() + "------" + body + msg.toString());
				LogUtils.debug("ChatActivity", "MsgClient--msgId:" + msg.getMsgId() + "--------" + msg.toString());

				// Notices never create @ entries. For a mention, the @ record is saved and a reply
				// listing the group id and message id is sent.
				if (!isNotice && isAtMessage) {
					// 在线@消息处理
					LogUtils.debug(TAG, "在线@消息");
					// 存@消息对象
					MsgGroupAt groupAtMessage = new MsgGroupAt(msg.getMsgId(), loginedUser.getUserId(), msg.getGroupId(), body,
							sentTime.getTime(), 0, 0);
					DBManager.getMsgGroupAtDao().addOrUpdateAtMessages(groupAtMessage);

					// 回复在线@消息
					JSONObject jsonObj = new JSONObject();
					JSONArray jsonArr = new JSONArray();
					JSONObject jsonObjInner = new JSONObject();
					jsonObjInner.put("gId", msg.getGroupId());
					jsonObjInner.put("msgId", msg.getMsgId());
					jsonArr.add(jsonObjInner);
					jsonObj.put("atMsg", jsonArr);
					GroupAtRespMessage respMessage = new GroupAtRespMessage(jsonObj.toJSONString());
					sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), respMessage);
				}
				noticeToChatPage(msg.getMsgId(), groupId, msg.getFromUserId(), uiName, isLeftGroup, false);
				if (!isNotice) {
					if (validServerGroup) {
						HomePageMsgListDaoAdapter daoAdapter = DBManager.getHomePageMsgListDaoAdapter();
						HomePageMsg homePageMsg = new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(msg.getToType()), groupId, msg.getSendTime());

						// A false result means an entry already exists, so only its modify time is
						// bumped. A newly added group entry also refreshes saved chat groups when
						// the group's isHigher flag is 1.
						if (!daoAdapter.addHomePageMsgList(homePageMsg)) {
							daoAdapter.modifyModifyTime(groupId, msg.getToType(), loginedUser.getUserId());
						} else {
							if (NewMsgTypeEnum.get(msg.getToType()) == NewMsgTypeEnum.GROUP) {
								MsgGroup group = DBManager.getMsgGroupDaoAdapter().getGroup(groupId, loginedUser.getUserId());
								if (group != null && group.getIsHigher() == 1) {
									saveNewVerToContactChatGroups(group, true);
								}
							}
						}
					}

					// The unread counter is keyed by the conversation id. It grows by one for each
					// stored non-notice message.
					noticeDB.addIntVal("conversation_count:" + groupId, 1);

					boolean istrue = noticeDB.getNoticeState("notice:" + groupId + msg.getToType());
					// Mentions notify even when the conversation's notice setting is off. Other
					// messages notify only when it is on. Types not listed below get an empty
					// title.
					if (isAtMessage) {
						String title = uiName + "提到了你";
						Context con = MsgClient.this.context;
						Intent intent = new Intent(con, ChatActivity.class);
						intent.putExtra("toType", msg.getToType());
						intent.putExtra("toId", groupId);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						if (msg.getToType() == ToType.GROUP.getValue()) {
							notifyToWindow(title, msg.getGroupName(), groupId, true, intent);
						} else {
							notifyToWindow(title, uiName, groupId, true, intent);
						}
					} else if (istrue) {
						String title = "";
						if (msg.getMsgType() == MsgType.TEXT.getValue()) {
							title = uiName + ":" + StringUtil.newString(msg.getContent(), "UTF-8");
						} else if (msg.getMsgType() == MsgType.IMAGE.getValue()) {
							title = uiName + "发来一张图片";
						} else if (msg.getMsgType() == MsgType.VOICE.getValue()) {
							title = uiName + "发来一段语音";
						} else if (msg.getMsgType() == MsgType.SHARE.getValue()) {
							title = uiName + ":[链接]" + shareTitle;
						} else if (msg.getMsgType() == MsgType.DOC.getValue()) {
							title = uiName + ":[文档]" + docName;
						} else if (msg.getMsgType() == MsgType.CIRCLE.getValue()) {
							title = uiName + ":[圈子]" + circleName;
						}

						Context con = MsgClient.this.context;
						Intent intent = new Intent(con, ChatActivity.class);
						intent.putExtra("toType", msg.getToType());
						intent.putExtra("toId", groupId);
						intent.putExtra("isNotification", true);

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						if (msg.getToType() == ToType.GROUP.getValue()) {
							notifyToWindow(title, msg.getGroupName(), groupId, true, intent);
						} else {
							notifyToWindow(title, uiName, groupId, true, intent);
						}

					}
				}
			} else {
				return;
			}
			LogUtils.debug(TAG, msg.getMsgId() + "------" + body + msg.toString());

			// The token is queued only while the chat screen is not on top. The queue holds at
			// most 100 entries, and offer discards the token silently when the queue is full.
			if (!ActivityManager.isActivityTop("ChatActivity")) {
				queue.offer(new Integer(0));
			}
		}

		@Override
		public String toString() {
			return super.toString();
		}
	}

}
