/*
 * Entry screen that another caller starts with extras; it shows the logo and reads the type, token
 * and other values from the intent. When type is "1" it decrypts the token into a user id and
 * compares it with the logged-in user. On a mismatch it shows a toast, opens `LoginActivity` and
 * finishes. Any other type forwards the incoming intent to `LoginActivity`.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.io.IOException;

public class ApEntranceActivity extends BaseActivity {
	private View view;// 最外层viewGroup
	private String type;
	private String token;
	private String appId;
	private String salt;
	@InjectView(R.id.belowImage)
	private ImageView mainImage = null;// 初始界面logo
	private String securityKey;
	private String objId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 测试用
		MobclickAgent.setDebugMode(true);
		// 初始化整体界面部分
		view = View.inflate(ApEntranceActivity.this,
				R.layout.main, null);
		setContentView(view);
		init();
	}

	private void init() {
		//初始化logo
		mainImage.setImageResource(AreaPackageConfig.getMainBackground(this));
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		token = intent.getStringExtra("token");
		appId = intent.getStringExtra("appId");
		salt = intent.getStringExtra("salt");
		securityKey = intent.getStringExtra("securityKey");
		objId = intent.getStringExtra("objId");
		if ("1".equals(type)) {// type为1，校验传入的用户与当前登录用户是否一致
			intentAppWare();
		} else {// 否则跳转至登录页面
			
			// The received intent is reused, so all its extras go on to `LoginActivity`. This
			// screen is not finished on this path.
			intent.setClass(ApEntranceActivity.this,
					LoginActivity.class);
			startActivity(intent);
		}
	}

	private void intentAppWare() {
		LoginedUser user = getLoginedUser();
		// With no logged-in user, nothing further happens and this screen stays open.
		if (user != null) {
			String userId = null;
			// If decryption throws, `userId` stays null. The check below then fails, so the user
			// is sent to log in again.
			try {
				userId = SecurityUtils
						.decrypt(token, "YOUR_DECRYPT_KEY");
				LogUtils.debug("yangxd", "ApEntranceActivity -- "
						+ !user.getUserId().equals(userId));
				LogUtils.debug("userId", "ApEntranceActivity --"
						+ user.getUserId() + " and decrypt userId" + userId);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!user.getUserId().equals(userId)) {//如果传过来的用户id与当前登录的id不一致，则提示重新登录
				ToastUtils.displayTextLong(ApEntranceActivity.this, "登录账号不一致，请重新登录");
				Intent intent = new Intent();
				intent.setClass(ApEntranceActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
