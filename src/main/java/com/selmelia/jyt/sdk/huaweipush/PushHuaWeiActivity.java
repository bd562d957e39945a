/*
 * Handles the launch that follows a push notification click, then finishes. With no registered
 * pusher it clears notifications, resets the badge count, parses the intent Uri with dealMsgJson
 * and opens the app with that content. Otherwise it routes the intent to the Huawei or Oppo
 * handler, or launches the app directly for any other pusher type.
 */
package com.selmelia.jyt.sdk.huaweipush;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selmelia.jyt.sdk.entity.AbstractPusher;
import com.selmelia.jyt.sdk.oppo.OppoPusher;
import com.selmelia.jyt.sdk.utils.BadgeUtils;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

public class PushHuaWeiActivity extends Activity {

	private static final String TAG = "PushHuaWeiActivity";
	
	/**
	 * Main-looper handler; posting to it delays the fallback work until after onCreate returns.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogUtils.debug(TAG, "--onCreate--");

        
		// The fallback returns right after posting, so the dispatch below never runs when no
		// pusher is registered.
		if(HuaWeiPusher.get() == null){
			//推送对象未初始化，直接打开应用
			LogUtils.debug(TAG, "HuaWeiPusher.get()为空");
			handler.post(new Runnable() {
				@Override
				public void run() {
					NotificationUtils.cancelAllNotification();
					BadgeUtils.resetBadgeCount(PushHuaWeiActivity.this);
					Uri uri = getIntent().getData();
					LogUtils.debug(TAG, "uri:" + (uri == null ? " is null" : uri.toString()));
					String content = AbstractPusher.dealMsgJson(uri);
					LogUtils.debug(TAG, "处理完后的内容：" + content);
					AbstractPusher.launchActivity(PushHuaWeiActivity.this, content);
					finish();
				}
			});
			return;
		}

		LogUtils.debug(TAG, "不为空，处理消息");
		//按推送对象类型处理消息
		AbstractPusher pusher = HuaWeiPusher.get();
		if(pusher instanceof  HuaWeiPusher){
			LogUtils.debug(TAG, "华为推送处理");
			// HuaWeiPusher.handleMessage finishes this activity only when the intent carries a
			// Uri. The last branch launches the app directly and finishes.
			HuaWeiPusher.handleMessage(this, getIntent());
		}else if(pusher instanceof OppoPusher){
			LogUtils.debug(TAG, "Oppo推送处理");
			OppoPusher.handleMessage(this, getIntent());
		}else{
			LogUtils.debug(TAG, "其他推送处理");
			String content = AbstractPusher.dealMsgJson(getIntent().getData());
			AbstractPusher.launchActivity(this, content);
			finish();
		}

	}
}
