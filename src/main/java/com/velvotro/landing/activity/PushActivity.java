/*
 * Receives a push-notification link whose data URI carries a JSON string in the
 * pushNoticeParamJson query parameter. When the notice is meant for the logged-in user, it
 * forwards that string to MainActivity. The activity sets no layout and finishes itself in
 * onCreate whether or not the notice is forwarded. needDealPush holds the user and receiver
 * checks. dealPushPage turns a parsed notice into a chat or message-channel screen according to
 * its tagCode.
 */
package com.velvotro.landing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.activity.fragment.MainActivity;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.ContentChannel;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.ChatHelper;

/**
 * 消息推送页
 */
public class PushActivity extends Activity {

	private static final String TAG = PushActivity.class.getSimpleName();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtils.debug(TAG, "onCreate");

		Intent intent = getIntent();

		if (intent == null) {
			LogUtils.debug(TAG, "intent为空，不做处理");
			finish();
			return;
		}

		// 获取携带跳转用信息json串的uri
		Uri uri = intent.getData();
		LogUtils.debug(TAG, "uri：" + uri);

		if (uri == null) {
			LogUtils.debug(TAG, "uri为空，不做处理");
			finish();
			return;
		}

		try {

			// This is the last saved login rather than a live check; needDealPush rejects it when
			// it is absent or logged out.
			LoginedUser loginedUser = ApplicationConfigHelper.getLastLoginedUserInfo();
			String pushNoticeParamJson = uri.getQueryParameter("pushNoticeParamJson");

			// Returning here still runs the finally block, so a rejected notice also closes the
			// activity.
			if (!needDealPush(loginedUser, pushNoticeParamJson)) {
				return;
			}

			// 跳转到主页
			Intent intent2 = new Intent(PushActivity.this, MainActivity.class);
			// The raw JSON string is passed on unparsed, under the same key it arrived with.
			intent2.putExtra("pushNoticeParamJson", pushNoticeParamJson);
			startActivity(intent2);
		} catch (Exception e) {
			// Any exception, including one from parsing the JSON in needDealPush, is only printed;
			// finally still finishes the activity.
			e.printStackTrace();
		} finally {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy");
	}

	/**
	 * The checks run in order: user present, user logged in, JSON non-empty, JSON parsed to an
	 * object, then receiver match. Any failing check logs and returns false. Parse errors are not
	 * caught here and propagate to the caller.
	 */
	public static boolean needDealPush(LoginedUser loginedUser, String pushNoticeParamJson) {
		if (loginedUser == null) {
			LogUtils.debug(TAG, "当前登录的loginedUser为空，不做处理");
			return false;
		}
		if (!loginedUser.isLogin()) {
			LogUtils.debug(TAG, "当前用户未登录，不做处理");
			return false;
		}
		LogUtils.debug(TAG, "pushNoticeParamJson：" + pushNoticeParamJson);
		if (Validators.isEmpty(pushNoticeParamJson)) {
			LogUtils.debug(TAG, "pushNoticeParamJson内容为空，不做处理");
			return false;
		}

		JSONObject jsonObject = JSON.parseObject(pushNoticeParamJson);
		if (jsonObject == null) {
			LogUtils.debug(TAG, "push的json为空，不做处理");
			return false;
		}

		String curUserJytId = loginedUser.getJytUserId();
		String pushReceiveId = JsonEntityUtils.getNotNullString(jsonObject, "receiveId");
		LogUtils.debug(TAG, "当前登录的教育通id：" + curUserJytId + "，通知接收者教育通id：" + pushReceiveId);
		// An empty current id is rejected before equals, so it can never match an empty receiveId.
		// Example: a user logged in as u1 given a notice with receiveId u2 gets false.
		if (Validators.isEmpty(curUserJytId) || !curUserJytId.equals(pushReceiveId)) {
			LogUtils.debug(TAG, "消息接收者不是当前用户，不做处理");
			return false;
		}

		LogUtils.debug(TAG, "需要处理消息推送");
		return true;
	}

	/**
	 * 处理推送跳转
	 */
	public static void dealPushPage(Context context, JSONObject jsonObject, String currentUserId) {
		// Each guard returns without effect. A missing context, a finishing activity, missing JSON
		// or an empty user id all leave the app where it is.
		if (context == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (jsonObject == null) {
			return;
		}
		if (Validators.isEmpty(currentUserId)) {
			return;
		}

		String pageTagCode = JsonEntityUtils.getNotNullString(jsonObject, "tagCode");
		LogUtils.debug(TAG, "tagCode：" + pageTagCode);
		if (Validators.isEmpty(pageTagCode)) {
			LogUtils.debug(TAG, "tagCode为空");
			return;
		}

		// Both chat tags read the same three sender fields and differ only in the ChatHelper call.
		// For example, tagCode groupChat opens a group chat with sendObjId as its target.
		if ("jytSingleChat".equals(pageTagCode) || "groupChat".equals(pageTagCode)) {
			String sendObjId = JsonEntityUtils.getNotNullString(jsonObject, "sendObjId");
			String sendObjName = JsonEntityUtils.getNotNullString(jsonObject, "sendObjName");
			String sendObjLogo = JsonEntityUtils.getNotNullString(jsonObject, "sendObjLogo");
			if ("jytSingleChat".equals(pageTagCode)) {
				ChatHelper.jumpSingleChatByJytId(context, currentUserId, sendObjId, sendObjName, sendObjLogo);
			} else {
				ChatHelper.jumpGroupChatByJytId(context, currentUserId, sendObjId, sendObjName, sendObjLogo);
			}
		} else {
			// Any other tagCode is treated as a message channel. A missing channelId or
			// channelCode reads as 0 through these value getters.
			long channelId = jsonObject.getLongValue("channelId");
			int channelCode = jsonObject.getIntValue("channelCode");
			String channelName = JsonEntityUtils.getNotNullString(jsonObject, "channelName");
			ContentChannel channel = DBManager.getChannelDao().getChannelById(currentUserId, channelId);
			// A channel absent from the local database for this user counts as the user's own, and
			// so does channelType 1. jumpMessagePage receives the negation, so a stored channel of
			// type 2 passes true.
			boolean isMyChannel = channel == null || channel.getChannelType() == 1;
			ChatHelper.jumpMessagePage(context, channelCode, channelId, channelName, !isMyChannel);
		}
	}

}
