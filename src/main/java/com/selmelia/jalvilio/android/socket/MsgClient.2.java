package com.selmelia.jalvilio.android.socket;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.util.DateUtils;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.chat.MsgDetailSubDaoAdapter;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.GroupDetailResponse;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgDetailSub;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.helper.LocalizationHelper;
import com.selmelia.jalvilio.android.model.GlobalMediaPlayerModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BadgeUtils;
import com.selmelia.jalvilio.android.util.DeviceUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonRespHandleUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NewTypeSocketUtil;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeoutException;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.GroupExitMessage;
import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.BagMsgMessage;
import net.quatenex.weixinserver.message.common.SplitedMessage;
import net.quatenex.weixinserver.message.httptype.GroupCreateVerisonII;
import net.quatenex.weixinserver.message.httptype.GroupDetailVersionII;
import net.quatenex.weixinserver.message.httptype.resp.GroupCreateVerisonIIResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupDetailVersionIIResp;
import net.quatenex.weixinserver.message.resp.GroupExitRespMessage;

/**
 * 网络处理服务
 */
public class MsgClient {
	private static final String TAG = MsgClient.class.getSimpleName();
	private volatile Context context;

	private volatile LoginedUser loginedUser;

	/**
	 * Parts of split messages, keyed by message id, then by part sequence.
	 */
	private final ConcurrentMap<String, ConcurrentMap<Integer, SplitedMessage>> splitedMessageMap = new ConcurrentHashMap<String, ConcurrentMap<Integer, SplitedMessage>>();
	/**
	 * Time the latest part arrived for each message id that is still being rebuilt.
	 */
	private final ConcurrentMap<String, Date> splitedMessageHelpMap = new ConcurrentHashMap<String, Date>();

	/**
	 * Rebuild progress per message id, from 0 to 99.
	 */
	private final ConcurrentMap<String, Integer> messageId2PercentMap = new ConcurrentHashMap<String, Integer>();

	/**
	 * Time of the last vibration, used to allow at most one vibration every two minutes.
	 */
	private long lastVibratTime = 0;

	/**
	 * Replaces the stored sub-record for msgDetailSub with one anchored at the first message of
	 * the bag, then stores every message in it. Returns null when the bag is empty or when nothing
	 * is left to fetch and the first message is already stored.
	 */
	public static MsgDetailSub dealBagMsgMessageList(Context context, Handler handler,
			ToClientBigBagMsgMessage toClientBigBagMsgMessage, String ownerId, MsgDetailSub msgDetailSub) {
		String toId = toClientBigBagMsgMessage.getToId();
		int toType = toClientBigBagMsgMessage.getToType();
		List<BagMsgMessage> bagMsgs = toClientBigBagMsgMessage.getBagMsgs();

		MsgDetailSubDaoAdapter msgDetailSubDaoAdapter = DBManager.getMsgDetailSubDaoAdapter();
		// The old sub-record is always removed first, even when no replacement is added below.
		msgDetailSubDaoAdapter.removeMsgDetailSub(ownerId, toType, toId, msgDetailSub.getMsgId());
		MsgDetailSub curMsgDetailSub = null;
		if (!Validators.isEmpty(bagMsgs)) {
			HashSet<String> needBackMsgIds = new HashSet<String>();
			BagMsgMessage firstBagMsgMessage = bagMsgs.get(0);
			boolean isCurrentFirstMsgTempDelete = false;
			MsgDetail firstMsgDetail = DBManager.getMsgDetailDaoAdapter().getMsgDetail(
					firstBagMsgMessage.getMsgId(), ownerId);
			if (firstMsgDetail != null) {
				isCurrentFirstMsgTempDelete = true;
			}

			if (msgDetailSub.getMsgUnget() == 0 && isCurrentFirstMsgTempDelete) {
				curMsgDetailSub = null;
			} else {
				// Counts down the messages still to fetch. For example, 30 unget minus 20 received
				// leaves 10, and 5 minus 20 is clamped to 0.
				int msgUnget = msgDetailSub.getMsgUnget() - bagMsgs.size();
				msgUnget = msgUnget < 0 ? 0 : msgUnget;
				curMsgDetailSub = new MsgDetailSub(ownerId, toType, toId, firstBagMsgMessage.getMsgId(),
						firstBagMsgMessage.getSendTime(), msgUnget);

				msgDetailSubDaoAdapter.addDetailSubs(curMsgDetailSub);
			}

			for (BagMsgMessage bagMsgMessage : bagMsgs) {
				Date curMsgDetailSubSendTime = bagMsgMessage.getSendTime();
				int isCancel = 0;
				int needBack = 0;
				String extStr = bagMsgMessage.getExt();
				if (!Validators.isEmpty(extStr)) {
					JSONObject dealExtJson = JSON.parseObject(extStr);
					if (dealExtJson != null) {
						// fastjson's getIntValue yields 0 for a missing key. isCancel is forced to
						// 0 or 1, but needBack counts only when it is exactly 1.
						isCancel = dealExtJson.getIntValue("isCancel") == 1 ? 1 : 0;
						needBack = dealExtJson.getIntValue("needBack");
					}
				}

				if (needBack == 1 && isCancel == 0) {
					needBackMsgIds.add(bagMsgMessage.getMsgId());
				}
				// 插入数据库
				if (isCancel == 1) {
					// Cancelled messages are stored with type -1 and empty content.
					MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), ownerId,
							bagMsgMessage.getFromUserId(), toType, toId, false, -1, "", bagMsgMessage.getSendTime(),
							VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), needBack, curMsgDetailSubSendTime);

					DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(msgDetail);
				} else {
					String contentStr = StringUtil.newString(bagMsgMessage.getContent(), "UTF-8");
					LogUtils.debug(TAG, "------" + contentStr);

					boolean isNotice = (bagMsgMessage.getMsgType() == MsgType.NOTICE.getValue());

					Map<String, String> map = dealExtJson(MsgType.valueOf(bagMsgMessage.getMsgType()), contentStr,
							bagMsgMessage.getMsgId(), extStr);
					String content = map.get("content");
					String contentExt = map.get("contentExt");
					String contentExtOne = map.get("contentExtOne");
					String contentExtTwo = map.get("contentExtTwo");
					String contentExtThree = map.get("contentExtThree");
					String contentExtFour = map.get("contentExtFour");
					String contentExtFive = map.get("contentExtFive");

					if (isNotice) {
						// Notice content is read as "flag#text". Flag "1" only shows the text as a
						// toast, and the message is not stored.
						String tempArr[] = content.split("#");
						// 确认提示
						if (tempArr[0].equals("1")) {
							ToastUtils.displayTextShort2Handler(context, tempArr[1], handler);
							continue;
						}
					}
					MsgDetail msgDetail = new MsgDetail(bagMsgMessage.getMsgId(), ownerId,
							bagMsgMessage.getFromUserId(), toType, toId, false, bagMsgMessage.getMsgType(),
							content, bagMsgMessage.getSendTime(), VoiceMsgType.UNREAD,
							ChatSendEnum.READED.getValue(), needBack, curMsgDetailSubSendTime);
					msgDetail.setContentExt(contentExt);
					msgDetail.setContentExtOne(contentExtOne);
					msgDetail.setContentExtTwo(contentExtTwo);
					msgDetail.setContentExtThree(contentExtThree);
					msgDetail.setContentExtFour(contentExtFour);
					msgDetail.setContentExtFive(contentExtFive);

					DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail);

				}
			}

			// 通知发送需要回执的消息
			if (!Validators.isEmpty(needBackMsgIds) && toType == ToType.USER.getValue()) {
				ArrayList<String> list = new ArrayList<String>();
				list.addAll(needBackMsgIds);

				Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
				intent.putExtra("broadcast.type", 2);
				intent.putExtra("isRead", 0);
				intent.putStringArrayListExtra("msgIds", list);
				intent.putExtra("userId", toId);

				context.sendBroadcast(intent);
			}
		}
		return curMsgDetailSub;
	}

	/**
	 * In the background this always posts a notification with a badge, then vibrates and plays a
	 * sound. In the foreground it does so only when isShowNotice is set. The banner then also
	 * depends on the per-type "chat_notice" setting, but vibration and sound do not.
	 */
	private void notifyToWindow(final String from, String name, String messageType, boolean isShowNotice, Intent intent) {
		// CLEAR_TOP 如果该Activity在同一个栈当中已经运行，则当前Activity上面的所有Activity全部关闭，同时该Activity被销毁重建，获得该Intent。
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (DeviceUtils.isApplicationBroughtToBackground(context)) {
			// 出现提示，震动，声音
			LogUtils.debug(TAG, "程序在后台");
			showNoticeInTop(from, name, messageType, intent, true);
			// 震动
			doVibration();
			// 播放声音
			playVoice();
		} else if (isShowNotice) {
			// 在前台
			LogUtils.debug(TAG, "程序在前台");
			// 判断是不是在聊天界面
			if (ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "chat_notice:" + messageType)) {
				LogUtils.debug(TAG, "不在聊天界面");
				showNoticeInTop(from, name, messageType, intent, false);
			} else {
				LogUtils.debug(TAG, "在聊天界面");
			}
			doVibration();
			playVoice();
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param from
	 * @param name
	 * @param intent
	 */
	private void showNoticeInTop(String from, String name, String messageType, Intent intent, boolean isShowBadge) {
		// 获取设置信息
		if (!ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "new_msg"))
			return;

		// A random request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
		// overwrite the extras of an earlier notification.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		String appName = LocalizationHelper.getAppName();
		if (Validators.isEmpty(name)) {
			name = appName;
		}
		from = StringUtil.filterImgTag(from);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;

		int logo = AreaPackageConfig.getLogo(context);

		// From Android O a notification needs a channel id, here "msgNotice".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
					"msgNotice")
							.setContentIntent(pendingIntent)
							.setContentTitle(name)
							.setContentText(from)
							.setWhen(System.currentTimeMillis())
							.setSmallIcon(logo)
							.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), logo))
							.setTicker(from)
							.setAutoCancel(true)
							.setLights(0x00ff00, 1000, 300);
			notification = mBuilder.build();
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// From Lollipop on, a separate notification icon is used in place of the app logo.
				logo = AreaPackageConfig.getNotificationIcon(context);
			}
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
							.setContentIntent(pendingIntent)
							.setContentTitle(name)
							.setContentText(from)
							.setWhen(System.currentTimeMillis())
							.setSmallIcon(logo)
							.setTicker(from)
							.setAutoCancel(true)
							.setLights(0x00ff00, 1000, 300);
			notification = mBuilder.build();
		}
		// The tag is the message type and the id is fixed, so each type shows one notification and
		// a new one replaces the previous one.
		notificationManager.notify(messageType, 1314312973, notification);

	    // 角标
	    if(isShowBadge && !(Build.MANUFACTURER.toLowerCase().contains("oppo") && messageType.equals("clazzMessage"))) {
            BadgeUtils.setBadgeCountInBackground(context, notification, messageType);
        }
	}

	/**
	 * 震动
	 */
	public void doVibration() {
		// 120000 ms is two minutes. The timestamp is updated only when the device actually
		// vibrates.
		boolean canVibrate = System.currentTimeMillis() - lastVibratTime > 120000;
		// 获取设置信息
		if (ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "new_msg_shake")
				&& canVibrate) {
			lastVibratTime = System.currentTimeMillis();
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
	}

	/**
	 * 播放声音，用消息提示音
	 */
	public void playVoice() {
		MediaPlayer player = GlobalMediaPlayerModel.getInstance().getPlayer();
		try {
			boolean canPlay = ACMForSocketProcess.getBoolean(loginedUser.getUserId(), "new_msg_sound");
			// No new sound starts while the shared player is still playing.
			if (!player.isPlaying() && canPlay) {
				//判断当前是否为静音模式
				AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// A notification volume of 0 is treated as silent mode, so nothing is played.
				if (manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					player.reset();
					Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
					player.setDataSource(context, uri);
					LogUtils.debug(TAG, uri.toString());
					player.prepare();
					player.start();
					LogUtils.debug(TAG, "play voice");
					// The player is reset after playback so the next call can set a new data
					// source.
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.reset();
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error(TAG, e.toString());
		}
	}

	/**
	 * 更新单聊对象的信息
	 * 
	 * @param userId
	 */
	private void updateEtohUserInfo(String userId) {
		// A user is fetched from the server only when it is not stored locally. Existing entries
		// are not refreshed here.
		EtohUser etohUser = DBManager.getEtohUserDaoAdapter().getEtohUser(userId);
		if (etohUser != null) {
			return;
		}
		List<EtohUser> etohUsers = SzxyHttpUtils.queryUsers(loginedUser, userId);
		DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(etohUsers);
	}

	public static void saveRespLog(Context context, String line) {
		String dir = FileUtils.getLogDir(context);
		StringBuilder logMessage = new StringBuilder().append("SOCKET:")
				.append(DateUtils.date2StringBySecond(new Date())).append("：").append("\t").append(line);
		File log_dir = new File(dir);
		if (!log_dir.exists()) {
			log_dir.mkdirs();// 不存在，则创建
		}
		FileUtils.writeLogcat(logMessage.toString(), dir + "respLog.log", context);
	}

	public GroupDetailResponse updateGroupInfoFull(String groupId, MsgGroup localMsgGroup) {
		return this.updateGroupInfoFull(groupId, localMsgGroup, false);
	}

	/**
	 * 更新群信息 包括以下信息： <group><br>
	 * 群成员列表<br>
	 * 群关联用户信息<br>
	 * 群信息<br>
	 * 群头像<br>
	 * 
	 * @param groupId
	 * @param localMsgGroup
	 */
	public GroupDetailResponse updateGroupInfoFull(String groupId, MsgGroup localMsgGroup, boolean isFromQrcode) {
		Set<String> userIds = new HashSet<String>();

		// This fixed hash is sent when there is no local group.
		String memberHash = localMsgGroup == null ? "00000000000000000000000000000000" : localMsgGroup
				.getMemberHash();

		GroupDetailResponse groupDetailResponse = updateGroupInfo(groupId, memberHash, userIds, isFromQrcode);

		userIds = groupDetailResponse.getUserIds();
		Set<String> existUserIds = DBManager.getEtohUserDaoAdapter().getExistUserIds(userIds);
		// Only users missing from the local store are fetched, in a single request.
		userIds.removeAll(existUserIds);
		if (!userIds.isEmpty()) {
			List<EtohUser> etohUsers = SzxyHttpUtils.queryUsers(loginedUser,
					userIds.toArray(new String[userIds.size()]));
			DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(etohUsers);
		}

		return groupDetailResponse;
	}

	public GroupDetailResponse updateGroupInfo(String groupId, String memberHash, Set<String> userIds) {
		return this.updateGroupInfo(groupId, memberHash, userIds, false);
	}

	public GroupDetailResponse updateGroupInfo(String groupId, String memberHash, Set<String> userIds,
			boolean isFromQrcode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("memberHash", memberHash);
		long time = ACMForSocketProcess.getLong(loginedUser.getUserId(),
				"group.nickname.updatetime" + groupId);
		LogUtils.debug(TAG, "请求群资料接口时间戳time：" + time + "，memberHash：" + memberHash);
		params.put("updateTime", time);
		params.put("isFromQrcode", isFromQrcode ? 1 : 0);
		String jsonStringParams = NewTypeSocketUtil.getJsonStringParams(params);

		GroupDetailVersionII request = new GroupDetailVersionII(jsonStringParams);
		String packetId = UUIDUtils.createId();
		GroupDetailVersionIIResp groupDetailResp;
		// result stays 0 on timeout or on an unexpected response type. A response object is still
		// returned in that case.
		int result = 0;
		try {
			// The call waits up to 6000 ms for the reply.
			AbstractMessage resp = sendMessage2WaitResponse(null, packetId, request, 6000L);
			if (resp instanceof GroupDetailVersionIIResp) {
				groupDetailResp = (GroupDetailVersionIIResp) resp;
				result = JsonRespHandleUtils.handleGroupDetailVersionIIResp(context, groupDetailResp.getReturnJson(),
						groupId, userIds, loginedUser, isFromQrcode);
			}
		} catch (TimeoutException e) {
			LogUtils.error(TAG, "获取群组详情失败！");
		}
		return new GroupDetailResponse(userIds, result);
	}

	public void addGroupMember(ArrayList<String> userIdList, String groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		params.put("groupName", "");
		params.put("isNew", 0);
		params.put("masterId", "");
		params.put("memberIds", userIdList);
		String jsonStringParams = NewTypeSocketUtil.getJsonStringParams(params);

		GroupCreateVerisonII request = new GroupCreateVerisonII(jsonStringParams);
		GroupCreateVerisonIIResp groupCreateResp;
		try {
			LogUtils.debug("zhouf", "发送加人协议");
			AbstractMessage resp = sendMessage2WaitResponse(null, null, request, 6000L);
			// Any other response type sends no broadcast at all. Only a timeout reports failure.
			if (resp instanceof GroupCreateVerisonIIResp) {
				LogUtils.debug("zhouf", "加人协议响应");
				groupCreateResp = (GroupCreateVerisonIIResp) resp;
				Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_ADD_UPLOAD);
				intent.putExtra("isSuccess", true);
				intent.putExtra("respJson", groupCreateResp.getReturnJson());
				intent.putExtra("memberUserIds", userIdList);
				context.sendBroadcast(intent);
			}
		} catch (TimeoutException e) {
			Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_ADD_UPLOAD);
			intent.putExtra("isSuccess", false);
			intent.putExtra("isTimeOut", true);
			context.sendBroadcast(intent);
		}
	}

	public void removeGroupMember(String groupId, EtohUser etohUser, String localMemberHash) {
		GroupExitMessage request = new GroupExitMessage(groupId, etohUser.getUserId());
		GroupExitRespMessage groupExitRespMessage;
		try {
			LogUtils.debug("zhouf", "发送删人协议");
			AbstractMessage resp = sendMessage2WaitResponse(null, null, request, 6000L);
			if (resp instanceof GroupExitRespMessage) {
				LogUtils.debug("zhouf", "删人协议响应");
				groupExitRespMessage = (GroupExitRespMessage) resp;
				Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_DELETE_UPLOAD);
				intent.putExtra("isSuccess", true);
				intent.putExtra("etohUser", etohUser);
				intent.putExtra("responseSuccess", groupExitRespMessage.isSuccess());
				intent.putExtra("groupHash", groupExitRespMessage.getGroupHash());
				intent.putExtra("icon", localMemberHash);
				context.sendBroadcast(intent);
			}
		} catch (TimeoutException e) {
			Intent intent = new Intent(Constants.ACTION_GROUP_PORTRAIT_DELETE_UPLOAD);
			intent.putExtra("isSuccess", false);
			intent.putExtra("isTimeOut", true);
			context.sendBroadcast(intent);
		}

	}

	private void logChatRec(String line) {
		// The chat record is written only in dev mode.
		if (ApplicationConfigHelper.isDevMode()) {
			StringBuilder sb = new StringBuilder();
			sb.append(com.selmelia.jalvilio.android.util.DateUtils.currentDate2String()).append("-------").append(line).append("\n");
			String dir = FileUtils.getLogDir(context) + "/chatRec.log";
			FileUtils.logToFile(sb.toString(), dir);
		}
	}

	public interface OnLoginSuccessListener {
		public void doSomething();
	}

	private class WeixinClientHandler implements WpcfClientHandler {
		/**
		 * Rebuilds one message from its split parts and returns null until every part has arrived,
		 * the byte length matches and the MD5 check passes. Parts may arrive in any order and from
		 * several threads.
		 */
		private AbstractMessage filterSplitedMessageToRealMessage(String messageId, SplitedMessage splited) {
			// The id is interned so that every thread handling the same message id locks and
			// notifies on the same String instance.
			String lockKey = messageId.intern();

			ConcurrentMap<Integer, SplitedMessage> map = splitedMessageMap.get(lockKey);
			if (map == null) {
				map = new ConcurrentHashMap<Integer, SplitedMessage>();
				// If another thread registered a map for this id first, putIfAbsent returns that
				// map and it is used instead, so no parts are lost.
				ConcurrentMap<Integer, SplitedMessage> oldMap = splitedMessageMap.putIfAbsent(lockKey, map);
				if (oldMap != null) {
					map = oldMap;
				}
			}
			splitedMessageHelpMap.put(lockKey, new Date());
			map.put(splited.getSequence(), splited);
			// For example, 3 of 8 parts gives 37 and 8 of 8 gives 100. The value is capped at 99
			// so this method never reports 100.
			int percent = (int) (map.size() * 100.0 / splited.getSplitedNum());
			percent = percent >= 100 ? 99 : percent;
			messageId2PercentMap.put(lockKey, percent);
			// Wakes any thread waiting on this message id so it can read the new percentage.
			synchronized (lockKey) {
				lockKey.notifyAll();
			}
			// Part 0 carries the total part count, original length, MD5 and command. Until it
			// arrives, completeness cannot be judged.
			SplitedMessage splitedMessageFirst = map.get(0);
			// 还未获取到第一个分包
			if (splitedMessageFirst == null) {
				return null;
			}
			// Both maps are cleared before verification. A length or MD5 failure therefore drops
			// all parts, and later parts with the same id start a fresh set.
			if (splitedMessageFirst.getSplitedNum() == map.size()) {
				splitedMessageMap.remove(lockKey);
				splitedMessageHelpMap.remove(lockKey);

				List<SplitedMessage> list = new ArrayList<SplitedMessage>(map.values());
				// 排序
				Collections.sort(list, new Comparator<SplitedMessage>() {
					@Override
					public int compare(SplitedMessage o1, SplitedMessage o2) {
						// Puts the parts in sequence order so the bodies are joined in their
						// original order.
						return o1.getSequence() - o2.getSequence();
					}
				});
				// The buffer is sized to the declared length, so bodies that add up to more than
				// that throw BufferOverflowException from put.
				ByteBuffer buffer = ByteBuffer.allocate(splitedMessageFirst.getOriginalLength());
				for (SplitedMessage temp : list) {
					buffer.put(temp.getBody());
				}
				buffer.flip();
				byte[] bs = new byte[buffer.remaining()];
				buffer.get(bs);
				// 获取到的数据长度不匹配
				if (bs.length != splitedMessageFirst.getOriginalLength()) {
					return null;
				}
				String md5 = SecurityUtils.encodeByMD5(bs);
				// md5校验失败
				if (!md5.equals(splitedMessageFirst.getMd5())) {
					LogUtils.error(TAG, "md5不一致");
					return null;
				}
				LogUtils.debug(TAG, "bs.length:" + bs.length);
				AbstractMessage abstractMessage = AbstractMessage.fromBytes(splitedMessageFirst.getOriginalCommand(),
						bs);
				return abstractMessage;

			}
			return null;
		}
	}

	private class AbstractMessageWrap {
		AbstractMessage message;
	}

}
