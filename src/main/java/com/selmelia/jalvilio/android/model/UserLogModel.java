/*
 * Sends usage records to the server at websiteConfig's base URL without blocking the caller.
 * Operation logs run through ThreadUtils.schedule, while download and app-open logs each start a
 * new named thread. Failures are only logged. A successful operation log stores its time in
 * noticeDB under "latest_log_time".
 */
package com.selmelia.jalvilio.android.model;

import android.content.Context;
import android.os.Build;

import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserLogType;
import com.selmelia.jalvilio.android.util.HttpUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class UserLogModel {

	private static final String TAG = UserLogModel.class.getName();

	private final WebsiteConfig websiteConfig;
	

	public UserLogModel(WebsiteConfig websiteConfig){
		this.websiteConfig = websiteConfig;
	}
	
	/**
	 * The fields of loginedUser, and the network type from context, are read when the scheduled
	 * task runs, not when log is called.
	 */
	public void log(final LoginedUser loginedUser, final UserLogType opType, final Context context, final NoticeDB noticeDB){

		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				String logUrl = websiteConfig.getEtohUrl() + "/log/logOperation.htm";
				Map<String,String> params = new HashMap<String, String>();
				params.put("userId", loginedUser.getUserId());
				params.put("sequence", loginedUser.getSequence());
				// Concatenating with "" turns the numeric values into strings for the form map.
				params.put("opType", "" + opType.getValue());
				params.put("ownerType", "" + loginedUser.getUserType().getValue());
				params.put("osVersion", Build.VERSION.RELEASE);
				params.put("netType", NetWorkUtils.getNetType(context));
				try {
					// Posted with an empty third argument, where the two app logs pass their
					// ticket.
					HttpUtils.requestURLPost(logUrl, params, "");
					
					// Written only after the post returns without throwing, so the stored time
					// marks the last successful send.
					noticeDB.setLongValue("latest_log_time", System.currentTimeMillis());
				} catch (Exception e) {
					LogUtils.error(TAG, "记录客户端操作行为日志失败:" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Reports an app download, and device is always sent as "1". It has the same shape as
	 * logAppInit, which differs only in endpoint and thread name.
	 */
	public void logDownload(final String ticket, final String userId, final String appId) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = websiteConfig.getEtohUrl() + "/app/downloadApp.htm";
				Map<String, String> params = new HashMap<String, String>();
				params.put("ticket", ticket);
				params.put("userId", userId);
				params.put("device", "1");
				params.put("appId", appId);
				try {
					HttpUtils.requestURLPost(url, params, ticket);
				} catch (Exception e) {
					LogUtils.error(TAG, "记录用户下载自主学习应用日志失败:" + e.getMessage());
				}
			}

		});
		thread.setName("userLogDownload");
		thread.start();
	}
	
	/**
	 * Reports an app being opened, posting the same fields as logDownload to the log_init.json
	 * endpoint.
	 */
	public void logAppInit(final String ticket, final String userId, final String appId) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = websiteConfig.getEtohUrl() + "/app/log_init.json";
				Map<String, String> params = new HashMap<String, String>();
				params.put("ticket", ticket);
				params.put("userId", userId);
				params.put("device", "1");
				params.put("appId", appId);
				try {
					HttpUtils.requestURLPost(url, params, ticket);
				} catch (Exception e) {
					LogUtils.error(TAG, "记录用户打开学习应用日志失败:" + e.getMessage());
				}
			}

		});
		thread.setName("userLogInit");
		thread.start();
	}
}
