/*
 * Base class for push-channel implementations, built from an Application and an Activity that it
 * holds only weakly. handleRegister stores the push token in SocketHelper and reports it through
 * PushHelper.dealToken. It then binds the token to curJytId via PushHelper.bindPush, and every
 * route ends in a PushHelper.dealBind report. Incoming messages are forwarded to
 * CallbackHelper.sPushCallback. The static helpers turn a Uri's query into a JSON string and
 * relaunch the app with that payload.
 */
package com.selmelia.jyt.sdk.entity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.PushHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Set;

/**
 * 不同推送应用实现不同类
 *
 */
public abstract class AbstractPusher {
	private static final String TAG = "AbstractPusher";

	/**
	 * Static and bound to the main looper, so it is shared by every instance and subclass and can
	 * post work onto the UI thread.
	 */
	protected static Handler handler = new Handler(Looper.getMainLooper());

	protected String curJytId;

	protected Application application;

	/**
	 * A weak reference, so the pusher does not keep the Activity alive. Its get() can return null,
	 * which handleRegister checks.
	 */
	protected WeakReference<Activity> activityWeakReference;

	/**
	 * Each constructor overwrites this, so get() returns the most recently built pusher, or null
	 * once it has been collected.
	 */
	private static WeakReference<AbstractPusher> pusherWeakReference;

	public AbstractPusher(Application application, Activity activity) {
		this.application = application;
		this.activityWeakReference = new WeakReference<>(activity);
		pusherWeakReference = new WeakReference<>(this);
	}

	public abstract AbstractPusher create();

	/**
	 * The default does nothing and returns this so calls can be chained. Subclasses may override
	 * it.
	 */
	public AbstractPusher init() {
		return this;
	}

	public abstract AbstractPusher bind();

	public abstract AbstractPusher unbind();

	public AbstractPusher setCurJytId(String curJytId) {
		this.curJytId = curJytId;

		// An empty id falls back to JytUserHelper.curJytId as it is at call time. Later changes to
		// that field are not picked up.
		if (Validators.isEmpty(this.curJytId)) {
			this.curJytId = JytUserHelper.curJytId;
		}
		return this;
	}

	public AbstractPusher setActivity(Activity activity) {
		this.activityWeakReference = new WeakReference<>(activity);
		return this;
	}

	public AbstractPusher handleMessage(String messageWhat, String jsonObject) {

		// When no callback is registered, the message is dropped.
		if (CallbackHelper.sPushCallback != null) {
			CallbackHelper.sPushCallback.handleMessage(messageWhat, jsonObject);
		}

		return this;
	}

	public void handleRegister(boolean success, String message, String pushToken, int pushType) {

		// The token is stored even when registration failed.
		SocketHelper.pushToken = pushToken;
		if (!success) {
			// On failure both the token and the bind outcome are reported as failed with the same
			// message, and the token sent is empty.
			PushHelper.dealToken(false, pushType, "", message);
			PushHelper.dealBind(false, message);
		} else {
			PushHelper.dealToken(true, pushType, pushToken, message);
			// Binding needs a live Activity. Without one, binding is reported as failed with an
			// empty message and bindPush is not called.
			if (activityWeakReference == null || activityWeakReference.get() == null) {
				LogUtils.debug(TAG, "activityWeakReference == null || activityWeakReference.get() == null");
				PushHelper.dealBind(false, "");
				return;
			}
			PushHelper.bindPush(activityWeakReference.get(), curJytId, pushToken, pushType, new CommonCallback() {
				@Override
				public void onSuccess(Results result) {
					PushHelper.dealBind(true, "");
				}

				@Override
				public void onFailed(Results result) {
					// A null result gives an empty failure message.
					PushHelper.dealBind(false, null != result ? result.getMessage() : "");
				}
			});
		}
	}

	/**
	 * Turns each query parameter into a string field of a JSON object. Because getQueryParameter
	 * already decodes once, "url" is decoded twice: ?url=a%2520b becomes "a%20b" and then "a b". A
	 * null Uri, no parameters or any exception all give "".
	 */
	public static String dealMsgJson(Uri uri) {

		try {
			if (uri == null) {
				return "";
			}

			Set<String> names = uri.getQueryParameterNames();
			if (Validators.isEmpty(names)) {
				return "";
			}
			JSONObject jsonObj = new JSONObject();

			for (String name : names) {
				if (Validators.isEmpty(name)) {
					continue;
				}
				String value = uri.getQueryParameter(name);
				if (name.equals("url")) {  //url解码
					value = URLDecoder.decode(value, "utf-8");
				}
				jsonObj.put(name, value);
			}

			return jsonObj.toJSONString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 启动app
	 *
	 */
	public static void launchActivity(Context ctx, String content) {

		// With no context there is nothing to launch from, so it silently returns.
		if (ctx == null) {
			return;
		}
		try {
			// Looks up the app's own launcher intent. The "push" extra is added only for non-empty
			// content. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. Any exception
			// is printed and swallowed.
			Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());

			if (launchIntent != null) {
				if (!Validators.isEmpty(content)) {
					launchIntent.putExtra("push", content);
				}
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			ctx.startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null if no pusher was ever constructed or if the last one has been
	 * garbage-collected.
	 */
	public static AbstractPusher get() {
		if (pusherWeakReference == null) {
			return null;
		}
		return pusherWeakReference.get();
	}
}
