/*
 * Adapts Huawei Mobile Services push to the AbstractPusher contract. init starts a background
 * token request, and its result goes to HuaweiPushService.sendTokenToService for registration.
 * create only logs the EMUI version, and bind and unbind do nothing. Pass-through payloads and
 * notification-click intents go to the registered pusher returned by get() on the inherited
 * handler, as messages of type push.
 */
package com.selmelia.jyt.sdk.huaweipush;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.reflect.Method;

public class HuaWeiPusher extends AbstractPusher {
	
	private static final String TAG = HuaWeiPusher.class.getSimpleName();
	
	public HuaWeiPusher(Application application, Activity activity) {
		super(application, activity);
	}
	
	@Override
	public AbstractPusher create() {
		LogUtils.debug(TAG, "HuaWeiPushUtil.create,华为版本号：" + getEMUI());
		return this;
	}

	@Override
	public HuaWeiPusher init() {
		getToken(application);
		return this;
	}

	@Override
	public AbstractPusher bind() {
		return this;
	}

	@Override
	public AbstractPusher unbind() {
		return this;
	}

	/**
	 * 处理透传消息
	 * @param payload
	 */
	public static void handleThroughMessage(String payload){

		// get() must hold a HuaWeiPusher here, because the result is cast before the null check;
		// an empty payload is dropped.
		final HuaWeiPusher pusher = (HuaWeiPusher) get();
		if(pusher == null){
			return;
		}

		if(Validators.isEmpty(payload)){
			return;
		}

		try {
			final String content = payload;
			handler.post(new Runnable() {
				@Override
				public void run() {
					pusher.handleMessage("push", content);
				}
			});

		}catch(Exception e){
			LogUtils.error(TAG, e);
		}

	}

	/**
	 * 处理intent中uri携带的消息，处理后结束activity
	 * @param activity
	 * @param intent
     */
	public static void handleMessage(final Activity activity, Intent intent){
		final HuaWeiPusher pusher = (HuaWeiPusher) get();
		if(pusher == null){
			return;
		}

		// Only an intent with a data Uri is handled. dealMsgJson turns that Uri into the message
		// text, and the activity is finished inside the same posted task, right after handling.
		final Uri uri = intent.getData();
		if(uri != null){
			try {
				handler.post(new Runnable() {
					@Override
					public void run() {
						pusher.handleMessage("push", dealMsgJson(uri));
						activity.finish();
					}
				});

			}catch(Exception e){
				LogUtils.error(TAG, e);
			}
		}

	}

	public static String getEMUI() {
		String romVersion = null;
		try {
			// SystemProperties is a hidden class, so its static get is reached by reflection; any
			// failure leaves the result null.
			@SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
			Method method = c.getDeclaredMethod("get", String.class);
			romVersion = (String) method.invoke(c, "ro.build.version.emui");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return romVersion;
	}

	private static void getToken(final Application application) {
		if(application == null){
			return;
		}
		// 非UI线程中获取 token。
		new Thread(){
			@Override
			public void run() {
				try {
					String appId = "";
					PackageManager packageManager = application.getPackageManager();
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
					Bundle metaData = applicationInfo.metaData;
					String client = "com.huawei.hms.client.";
					// Reads the HMS app id from manifest meta-data as an int. A missing key yields
					// 0, so "0" is sent, while missing metaData throws into the catch below.
					appId = String.valueOf(metaData.getInt(client+"appid"));

					// HmsInstanceId.getToken blocks, which is why it runs on this worker thread;
					// an empty token is logged but never registered.
					String token = HmsInstanceId.getInstance(application).getToken(appId,"HCM");
					LogUtils.info(TAG,  "get token: " + (TextUtils.isEmpty(token) ? "empty" : "ok"));
					if(!TextUtils.isEmpty(token)) {
						HuaweiPushService.sendTokenToService(application, token);
					}
				} catch (Exception e) {
					LogUtils.error(TAG,  "get token failed, " + e);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Turns HMS Messaging automatic initialization on or off and logs the value; a null context is
	 * ignored.
	 */
	private static void setAutoInitEnabled(Context context, boolean enable) {
		if(context == null){
			return;
		}

		if(enable){
			HmsMessaging.getInstance(context).setAutoInitEnabled(true);
			LogUtils.info(TAG,  "setAutoInitEnabled: " + true);
		}else{
			HmsMessaging.getInstance(context).setAutoInitEnabled(false);
			LogUtils.info(TAG,  "setAutoInitEnabled: " + false);
		}
	}

}
