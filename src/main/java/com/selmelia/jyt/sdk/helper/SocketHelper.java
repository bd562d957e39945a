/*
 * Drives the messaging session for the current user: login, socket service start and bind,
 * third-party push registration, and teardown. login resets the shared connection state, clears
 * per-chat memory caches, then brings the stored app-notice categories in line with the user's
 * non-message channels before the follow-up login work runs. It sets the current user, then posts
 * dealConnect to the main-thread handler, which starts and binds MsgClientService when a socket is
 * wanted. The static volatile flags are shared by every instance and by the static
 * dealSocketConnect, dealSocketDisconnect and dealKickedOut methods, which forward socket events
 * to CallbackHelper.sSocketCallback on the main thread. logout, onDestroy and reset undo this
 * setup to different depths.
 */
package com.selmelia.jyt.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.service.MsgClientService;
import com.selmelia.jyt.sdk.service.UserStateTimerService;
import com.selmelia.jyt.sdk.service.chat.ChatUnreadTimerService;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.CacheUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * socket操作相关帮助类
 */
public class SocketHelper {

	private final static String TAG = SocketHelper.class.getSimpleName();

	/**
	 * Bound to the main looper, so every post and postDelayed here runs its Runnable on the UI
	 * thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Stays null when the reference is null or already cleared; every Activity-dependent step
	 * checks for that and skips or reports failure.
	 */
	private Activity mActivity;

	private Application mApplication;

	/**
	 * Created lazily by initServiceConnection and set back to null by unbindService, so each bind
	 * after an unbind gets a fresh connection.
	 */
	private ServiceConnection serviceConnection;

	public static volatile String pushToken;

	/**
	 * Set by dealConnect and registerPushServer; logout, onDestroy and the static socket-event
	 * methods read them, and login reads the value left by the previous session.
	 */
	public static volatile boolean needConnectSocket, needBindPush, needPushToken;

	public static volatile boolean isSocketConnected = false;
	public static volatile boolean isSocketKickOut = false;
	/**
	 * Reset to 0 by login, logout, onDestroy and a successful dealSocketConnect; this class never
	 * increments it.
	 */
	public static volatile long connectTimes = 0;

	/**
	 * Milliseconds waited before dealConnect when a previous socket session had to be torn down
	 * first.
	 */
	public static int DELAY = 500;

	public SocketHelper(WeakReference<Activity> activityRef, Application app) {
		// With a null reference both fields stay null, so service, broadcast and push steps later
		// become no-ops or failure reports.
		if (activityRef == null) {
			return;
		}
		this.mActivity = activityRef.get();
		this.mApplication = app;
	}

	private void initServiceConnection() {
		// Makes the method idempotent so a repeated bind reuses one connection object.
		if (serviceConnection != null) {
			return;
		}
		// The callbacks do nothing; the binding is used only so BIND_AUTO_CREATE keeps
		// MsgClientService created while bound.
		serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
	}

	public static void updateUser(String cjytName, String cjytAvatar) {
		// Only name and avatar change; the current user id is left as it is.
		JytUserHelper.curJytName = cjytName;
		JytUserHelper.curJytAvatar = cjytAvatar;
	}

	/**
	 * socket连接，更新用户信息等
	 * 
	 * @param needConnectSocket
	 * @param needPushToken
	 * @param curJytId
	 * @param curJytName
	 * @param curJytAvatar
	 * @param isCreateGroup
	 */
	public void login(final boolean needConnectSocket, final boolean needPushToken, final String curJytId, String curJytName, String curJytAvatar, boolean isCreateGroup) {
		LogUtils.error(TAG, "login--needConnectSocket：" + needConnectSocket + "，needPushToken：" + needPushToken + "，createGroup：" + isCreateGroup);

		// Stored globally before anything else so code reached later in login sees the
		// group-creation setting.
		JytEnvConfigs.getInstance().setCreateGroup(isCreateGroup);

		// 断线重连延迟一定时间
		int sleepTimes = 0;

		// 断线重连重置
		SocketHelper.isSocketConnected = false;
		SocketHelper.isSocketKickOut = false;
		// Clears the state of any previous session before the new user's work starts.
		SocketHelper.connectTimes = 0;

		// 清除群缓存等数据
		clearCacheData(curJytId);

		// Both onSuccess exits and onFailed end in dealLoginBusiness, so login follow-up work runs
		// whether or not the channel list could be fetched.
		ChannelListTask.getChannelList(mActivity, false, curJytId, new CommonCallback() {
			@Override
			public void onSuccess(Results results) {
				// 将应用通知添加进应用通知类别中
				Map<String, ContentChannel> channelExcludeMsgChannelMap = DBManager.getChannelDao().getChannelExcludeMsgChannel(curJytId);
				// With no non-message channels, every stored app-notice category of this user is
				// removed and no diff is computed.
				if (channelExcludeMsgChannelMap == null || channelExcludeMsgChannelMap.isEmpty()) {
					// 清除保存在本地的应用通知类别
					DBManager.getChatCategoryDao().deleteAppNoticeCategoryList(curJytId);
					dealLoginBusiness(curJytId);
					return;
				}

				Set<String> channelIdSet = new HashSet<>(channelExcludeMsgChannelMap.keySet());
				Set<String> myChannelIdSet = new HashSet<>(channelIdSet);
				Map<String, ChatCategory> appNoticeCategoryMap = DBManager.getChatCategoryDao().getAppNoticeCategoryMap(curJytId);
				Set<String> myAppNoticeCategoryIdSet = appNoticeCategoryMap != null ? appNoticeCategoryMap.keySet() : new HashSet<String>();
				Set<String> savedAppNoticeCategoryIdSet = myAppNoticeCategoryIdSet.isEmpty() ? new HashSet<String>() : new HashSet<>(myAppNoticeCategoryIdSet);
				List<Object[]> batchUpdateArgsList = new ArrayList<>();
				List<ContentValues> insertContentValuesList = new ArrayList<>();
				List<String[]> batchDeleteArgsList = new ArrayList<>();

				// 找出不发消息通道中，尚未保存为应用通知类别的通道Id
				channelIdSet.removeAll(myAppNoticeCategoryIdSet);
				// Example: channels {A, B} and saved categories {B, C} give insert set {A}.
				Set<String> insertNoticeChannelIdSet = new HashSet<>(channelIdSet);

				// 找出当前已经保存的通道Id中，不发消息通道已经没有的通道Id
				myAppNoticeCategoryIdSet.removeAll(myChannelIdSet);
				// In the same example this holds {C}, the saved ids with no matching channel.
				Set<String> deletedChannelIdSet = new HashSet<>(myAppNoticeCategoryIdSet);

				// 找出不发消息通道和已经保存的通道Id中都存在的通道Id
				myChannelIdSet.retainAll(savedAppNoticeCategoryIdSet);
				// In the same example this holds {B}, ids present on both sides, whose stored name
				// and icon are refreshed.
				Set<String> commonChannelIdSet = new HashSet<>(myChannelIdSet);

				for (Map.Entry<String, ContentChannel> entry : channelExcludeMsgChannelMap.entrySet()) {
					String channelId = entry.getKey();
					ContentChannel channel = entry.getValue();

					// 批量插入网络通道的应用通知类别
					if (insertNoticeChannelIdSet.contains(channelId)) {
						// A new category row starts with zero counters and times and empty
						// content, tag and at-message fields; "id" is the map key while
						// "channel_id" comes from the channel object.
						ContentValues contentValues = new ContentValues();
						contentValues.put("jyt_id", curJytId);
						contentValues.put("id", channelId);
						contentValues.put("category_type", CategoryTypeEnum.APP_NOTICE.getValue());
						contentValues.put("channel_id", channel.getChannelId());
						contentValues.put("channel_code", channel.getChannelCode());
						contentValues.put("tag_code", "");
						contentValues.put("avatar", channel.getChannelIcon());
						contentValues.put("title", channel.getChannelName());
						contentValues.put("content", "");
						contentValues.put("creation_time", 0);
						contentValues.put("send_status", 0);
						contentValues.put("unread_num", 0);
						contentValues.put("unread_state", 0);
						contentValues.put("top_time", 0);
						contentValues.put("at_msg_ids", "");
						contentValues.put("is_delete", 0);
						insertContentValuesList.add(contentValues);
					}

					if (commonChannelIdSet.contains(channelId)) {
						// Positional arguments handed to updateAppNoticeCategoryList in this
						// order: name, icon, user id, channel id, category type.
						batchUpdateArgsList.add(new Object[] {
								channel.getChannelName(), channel.getChannelIcon(), curJytId, channel.getChannelId(), CategoryTypeEnum.APP_NOTICE.getValue()
						});
					}
				}

				// 找出当前已经保存的通道Id中，不发消息通道已经没有的通道Id，然后删除
				if (appNoticeCategoryMap != null && !appNoticeCategoryMap.isEmpty()) {
					// The loop only collects delete arguments for ids in deletedChannelIdSet.
					for (Map.Entry<String, ChatCategory> chatCategoryEntry : appNoticeCategoryMap.entrySet()) {
						String appNoticeCategoryId = chatCategoryEntry.getKey();
						if (deletedChannelIdSet.contains(appNoticeCategoryId)) {
							batchDeleteArgsList.add(new String[] {
									curJytId, appNoticeCategoryId, String.valueOf(CategoryTypeEnum.APP_NOTICE.getValue())
							});
						}
					}
				}

				// 不发消息通道新增
				if (!Validators.isEmpty(insertContentValuesList)) {
					// The insert, update and delete calls each run only when their list is
					// non-empty.
					DBManager.getChatCategoryDao().insertAppNoticeCategoryList(curJytId, insertContentValuesList);
				}

				// 不发消息通道更新
				if (!Validators.isEmpty(batchUpdateArgsList)) {
					DBManager.getChatCategoryDao().updateAppNoticeCategoryList(curJytId, batchUpdateArgsList);
				}

				// 不发消息通道删除
				if (!Validators.isEmpty(batchDeleteArgsList)) {
					DBManager.getChatCategoryDao().deleteAppNoticeCategoryList(curJytId, batchDeleteArgsList);
				}
				// Runs after all category writes have been issued.
				dealLoginBusiness(curJytId);
			}

			@Override
			public void onFailed(Results results) {
				dealLoginBusiness(curJytId);
			}
		});

		// This reads the static flag from the previous session, not the parameter; if a socket was
		// wanted before, onDestroy tears it down and dealConnect is delayed by DELAY (500 ms),
		// otherwise it is posted with 0 delay.
		if (SocketHelper.needConnectSocket) {
			onDestroy();
			sleepTimes = 1;
		}
		// 启动聊天未读数定时器
		ChatHelper.startChatUnreadTimerService(mActivity);
		// 提前设置当前用户信息
		JytUserHelper.curJytId = curJytId;
		// The user fields are set synchronously here, while the channel callback and dealConnect
		// may run later.
		JytUserHelper.curJytName = curJytName;
		JytUserHelper.curJytAvatar = curJytAvatar;
		if (mActivity != null) {
			// Sent only when an Activity is held; without one no refresh broadcast goes out.
			Intent intent = new Intent("com.selmelia.jalvilio.xizangcommon_chat_category_refresh");
			intent.putExtra("commandCode", 19);
			mActivity.sendBroadcast(intent);
		}
		LogUtils.info("info", "JytUserHelper设置用户id：" + System.currentTimeMillis());
		// dealConnect receives the parameter values and stores them into the static flags when it
		// runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dealConnect(needConnectSocket, needPushToken);
			}
		}, sleepTimes != 0 ? DELAY : 0);
	}

	// 处理登录后的业务（更新置顶和屏蔽状态，通知未读数等）
	private void dealLoginBusiness(final String curJytId) {
		// 清除置顶时间
		MsgClient.updateTopTimeStatus(mActivity, curJytId, "1", false);
		// 清除屏蔽状态
		MsgClient.updateForbiddenStatus(mActivity, curJytId, "1", false, false);
		// Posted to the main handler, so the unread-count notice runs on the UI thread after the
		// two status updates above have been issued.
		handler.post(new Runnable() {
			@Override
			public void run() {
				MsgClient.notifyOutAppChatUnReadNums(mActivity, curJytId, 0, "");
			}
		});
		requestGroupData(curJytId);
	}

	/**
	 * 清除群缓存等数据
	 * 
	 * @param jytChatId
	 */
	public static void clearCacheData(String jytChatId) {
		// An empty id skips all clearing, including the user-independent roleInfoList key.
		if (Validators.isEmpty(jytChatId)) {
			return;
		}
		// Cache keys are the entry name with the chat id appended, so only this user's entries are
		// dropped.
		CacheUtils.clearObjectMemoryCache("groupChatAuthorMap" + jytChatId);
		CacheUtils.clearObjectMemoryCache("groupMemberList" + jytChatId);
		CacheUtils.clearObjectMemoryCache("groupInfo" + jytChatId);
		// This key has no id suffix, so it is shared across users.
		CacheUtils.clearObjectMemoryCache("roleInfoList");
		CacheUtils.clearObjectMemoryCache("topTimeList" + jytChatId);
	}

	/**
	 * socket连接
	 */
	private void dealConnect(final boolean needConnectSocket, final boolean needPushToken) {
		// Stored so later logout, onDestroy and socket-event callbacks know whether a socket
		// session exists.
		SocketHelper.needConnectSocket = needConnectSocket;
		SocketHelper.needPushToken = needPushToken;

		// Notifications and the badge are cleared on every connect attempt, even when no socket is
		// needed.
		NotificationUtils.cancelAllNotification();

		if (mActivity != null) {
			BadgeUtils.resetBadgeCount(mActivity);
		}

		if (needConnectSocket) {
			LogUtils.debug(TAG, "需要连接socket");
			// Start comes before bind so the service is running in its own right, not only through
			// the binding.
			startService();
			bindService();
		} else {
			LogUtils.debug(TAG, "不需要连接socket");
		}
	}

	/**
	 * 更新分类群聊类型
	 * 
	 * @param jytChatId
	 */
	private void updateCategoryGroupType(String jytChatId) {
		// Copies each group's type from the group-info table into its category row; it stops early
		// when there are no group categories or no type entries.
		List<String> groupIdList = DBManager.getChatCategoryDao().getGroupCategoryIds(jytChatId);
		if (Validators.isEmpty(groupIdList)) {
			return;
		}
		Map<String, Integer> groupTypeMap = DBManager.getMyGroupInfoDao().getGroupTypeByIds(jytChatId, groupIdList);
		if (groupTypeMap == null || groupTypeMap.isEmpty()) {
			return;
		}

		DBManager.getChatCategoryDao().updateGroupTypeBatch(jytChatId, groupTypeMap);
	}

	private boolean requestGroupData(String jytChatId) {
		return true;
	}

	/**
	 * 取消注册、断开等业务
	 */
	public void logout() {
		// Connection state is reset before teardown so status reads during shutdown see a
		// disconnected session.
		SocketHelper.isSocketConnected = false;
		SocketHelper.isSocketKickOut = false;
		SocketHelper.connectTimes = 0;

		NotificationUtils.cancelAllNotification();

		if (mActivity != null) {
			BadgeUtils.resetBadgeCount(mActivity);
		}

		if (needConnectSocket) {
			// Service teardown and the callback's unbind happen only if the last session asked for
			// a socket.
			stopService();
			unbindService();

			// The callback is checked here but invoked later on the main thread.
			if (CallbackHelper.sSocketCallback != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						CallbackHelper.sSocketCallback.unbind();
					}
				});
			}
		}

		if (needBindPush) {
			// Passing false makes the unbind go to the server as well as locally.
			unbindPushServer(false);
		}

		// Flags are cleared after the teardown that reads them; clearing user data last keeps
		// curJytId available to unbindPushServer above.
		needConnectSocket = needBindPush = false;
		JytUserHelper.clearCurUserData();
	}

	private void startService() {

		if (mActivity == null) {
			LogUtils.debug(TAG, "mActivity is null");
			return;
		}

		try {
			Intent intent = new Intent(mActivity, MsgClientService.class);
			// Android 8.0 (API 26) and above require startForegroundService for a service started
			// this way; failures are only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				mActivity.startForegroundService(intent);
			} else {
				mActivity.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindService() {

		if (mActivity == null) {
			LogUtils.debug(TAG, "mActivity is null");
			return;
		}
		initServiceConnection();
		Intent intent = new Intent(mActivity, MsgClientService.class);
		// BIND_AUTO_CREATE creates the service if it is not yet running.
		mActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private void stopService() {
		if (mActivity == null) {
			LogUtils.debug(TAG, "mActivity is null");
			return;
		}
		LogUtils.debug(TAG, "stopping Service");
		try {
			Intent intent = new Intent(mActivity, MsgClientService.class);
			// Any exception is printed and logged, and unbindService still runs afterwards in the
			// callers.
			mActivity.stopService(intent);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.error(TAG, e);
		}
	}

	private void unbindService() {

		if (mActivity == null) {
			LogUtils.debug(TAG, "mActivity is null");
			return;
		}

		if (serviceConnection == null) {
			LogUtils.debug(TAG, "serviceConnection is null");
			return;
		}

		LogUtils.debug(TAG, "unbinding Service");
		mActivity.unbindService(serviceConnection);
		// Clearing the field makes a second unbind return early instead of unbinding the same
		// connection twice.
		serviceConnection = null;
	}

	/**
	 * 注册第三方推送
	 */
	public void registerPushServer(boolean needBindPush) {

		// The flag is stored before the Activity check, so logout later reacts to the request even
		// when registration could not proceed.
		SocketHelper.needBindPush = needBindPush;

		if (mActivity == null) {
			// Without an Activity the requested operation and the token step are both reported as
			// failed with the same reason.
			if (needBindPush) {
				PushHelper.dealBind(false, "mActivity == null");
			} else {
				PushHelper.dealUnbind(false, "mActivity == null");
			}
			PushHelper.dealToken(false, 0, "", "mActivity == null");
			return;
		}

		// A request not to bind actively removes any existing binding, including on the server.
		if (!needBindPush) {// 不需要绑定推送时解绑
			unbindPushServer(false);
			return;
		}
		LogUtils.debug(TAG, "开始注册第三方推送服务");
		PushHelper.registerPush(mApplication, mActivity, JytUserHelper.curJytId);
	}

	/**
	 * 注销第三方推送
	 */
	public void unbindPushServer(boolean isLazy) {

		if (mActivity == null) {
			PushHelper.dealUnbind(false, "mActivity == null");
			return;
		}

		boolean needRemote = true;
		// isLazy true asks PushHelper to unbind locally without the remote call.
		if (isLazy) {
			needRemote = false;
		}

		// Without a stored push token nothing is sent and the unbind is reported as failed.
		if (Validators.isEmpty(pushToken)) {
			LogUtils.error(TAG, "解绑第三方推送，但是token为空，不做处理");
			PushHelper.dealUnbind(false, "token为空");
			return;
		}

		LogUtils.debug(TAG, "解绑第三方推送");
		PushHelper.unBindPush(mActivity, JytUserHelper.curJytId, needRemote, new CommonCallback() {

			@Override
			public void onSuccess(Results results) {
				PushHelper.dealUnbind(true, "");
			}

			@Override
			public void onFailed(Results results) {
				// A null result is reported with an empty message.
				PushHelper.dealUnbind(false, results != null ? results.getMessage() : "");
			}
		});
	}

	/**
	 * 处理socket连接状态
	 * 
	 * @param isSuccess
	 * @param msg
	 */
	public static void dealSocketConnect(final boolean isSuccess, final String msg) {

		// Every connect result clears the kicked-out flag, but connectTimes is reset only on
		// success.
		SocketHelper.isSocketConnected = isSuccess;
		SocketHelper.isSocketKickOut = false;
		if (isSuccess) {
			SocketHelper.connectTimes = 0;
		}

		LogUtils.debug(TAG, "socket连接" + (isSuccess ? "成功" : "失败") + ",错误信息：" + msg);

		// Events are forwarded only when the session asked for a socket and a callback is
		// registered; posting to the main looper delivers them on the UI thread whatever thread
		// reports them.
		if (needConnectSocket && CallbackHelper.sSocketCallback != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					CallbackHelper.sSocketCallback.connected(isSuccess, msg);
				}
			});
		}
	}

	public static void dealSocketDisconnect() {
		// Only the connected flag changes; connectTimes and the kicked-out flag keep their values.
		SocketHelper.isSocketConnected = false;

		LogUtils.debug(TAG, "socket断开连接");

		if (needConnectSocket && CallbackHelper.sSocketCallback != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					CallbackHelper.sSocketCallback.disconnect();
				}
			});
		}
	}

	public static void dealKickedOut() {
		LogUtils.debug(TAG, "socket账号被踢");
		// This method changes no flag, including isSocketKickOut; it only forwards the event.
		if (needConnectSocket && CallbackHelper.sSocketCallback != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					CallbackHelper.sSocketCallback.kickedOut();
				}
			});
		}
	}

	public void onDestroy() {
		// Unlike logout, this leaves push binding, the static need-flags and current user data in
		// place.
		SocketHelper.isSocketConnected = false;
		SocketHelper.isSocketKickOut = false;
		SocketHelper.connectTimes = 0;

		NotificationUtils.cancelAllNotification();
		if (mActivity != null) {
			BadgeUtils.resetBadgeCount(mActivity);
		}

		if (needConnectSocket) {
			stopService();
			unbindService();
		}

		// Both timers are stopped and their shared static flags reset so a later login starts them
		// from a clean state.
		ChatHelper.stopChatUnreadTimerService(mActivity);
		ChatHelper.stopUserStateTimerService(mActivity);
		UserStateTimerService.forcePause = ChatUnreadTimerService.isBusy = false;
	}

	public void reset() {
		// reset is logout followed by the same timer teardown that onDestroy performs, without
		// repeating the service stop.
		logout();

		ChatHelper.stopChatUnreadTimerService(mActivity);
		ChatHelper.stopUserStateTimerService(mActivity);
		UserStateTimerService.forcePause = ChatUnreadTimerService.isBusy = false;
	}
}
