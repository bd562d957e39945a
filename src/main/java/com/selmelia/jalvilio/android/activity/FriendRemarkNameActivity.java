/*
 * Lets the user set or clear the remark name shown for a friend. The field is prefilled from the
 * remark.name extra, and the friend's id comes from the userId extra. Tapping the right button
 * checks the length and sends the remark to the getEtohUrl address from the logged-in user's
 * website config. On success it saves the returned modify time, updates the local remark table and
 * clears RemarkNameCache. It then broadcasts ACTION_FRIEND_NAME_MODIFY with the friend id and the
 * name to show, and closes.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameCache;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置好友备注
 */
public class FriendRemarkNameActivity extends SocketServiceActivity {

	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.rightBtn2)
	private Button rightBtn;

	@InjectView(R.id.contentEditText)
	private DelEditText editText;

	private String name;

	private String friendId;

	private NoticeDB noticeDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_remark_name);

		name = getIntent().getStringExtra("remark.name");
		friendId = getIntent().getStringExtra("userId");
		// Opened for the logged-in user's id, so the stored modify time belongs to that account.
		noticeDB = new NoticeDB(FriendRemarkNameActivity.this, getLoginedUser().getUserId());
		init();

	}

	private void init() {
		title.setText("设置备注");

		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String edtext = editText.getEditableText().toString().trim();

				// Length is measured by StringUtil.getRealLength; over 20 only shows a toast and
				// sends no request. An empty remark is sent as is.
				if (StringUtil.getRealLength(edtext) > 20) {
					ToastUtils.displayTextShort(FriendRemarkNameActivity.this, "备注名称不能超过20个字符");
					return;
				} else {
					requestModifyRemark(friendId, edtext);
				}

			}
		});
		rightBtn.setText("完成");
		rightBtn.setVisibility(View.VISIBLE);

		if (!Validators.isEmpty(name)) {
			editText.setText(name);
			// Puts the cursor after the prefilled text, for example at index 3 for a
			// three-character name.
			editText.setSelection(name.length());
		}
	}

	private void requestModifyRemark(final String targetId, final String remark) {
		final LoginedUser loginedUser = getLoginedUser();
		BaseHttpTask task = new BaseHttpTask(this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results result) {
				// The data callback below returns the modifyTime field as a boxed Long; this cast
				// expects that value.
				Long modifyTime = (Long) result.getObject();

				noticeDB.setLongValue("remark_modify_time", modifyTime);

				// The local remark row is written only after the server accepts the change.
				DBManager.getNameRemarkDao().updateOrAddOneRemaek(remark, loginedUser.getUserId(), targetId);

				Intent intent = new Intent(Constants.ACTION_FRIEND_NAME_MODIFY);
				intent.putExtra("param.to.id", targetId);
				// A cleared remark broadcasts the friend's stored name instead; if no EtohUser row
				// exists, the name extra is left out.
				if (Validators.isEmpty(remark)) {
					EtohUser user = DBManager.getEtohUserDaoAdapter().getEtohUser(targetId);
					if (user != null) {
						intent.putExtra("param.remark.name", user.getName());
					}
				} else {
					intent.putExtra("param.remark.name", remark);
				}
				// 清空
				RemarkNameCache.setFriendRemarkMapNull();
				// Sent after the local table and cache are updated, then the screen closes.
				sendBroadcast(intent);
				finish();
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results result) {
				// The toast uses the application context and shows whatever message the result
				// carries, with no default text.
				ToastUtils.displayTextShort(AppApplication.getApplication(), result.getMessage());
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject json) throws JSONException {
				return json.getLongValue("modifyTime");
			}
		});

		Params p = new Params(getLoginedUser().getTicket());
		// The endpoint comes from the logged-in user's website config rather than from an intent
		// extra.
		String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/remark/updateRemark.json";
		Params q = new Params(url);
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userId", loginedUser.getUserId());
		requestParams.put("targetId", targetId);
		requestParams.put("remark", remark);
		Params r = new Params(requestParams);
		task.execute(p, q, r);
	}

}
