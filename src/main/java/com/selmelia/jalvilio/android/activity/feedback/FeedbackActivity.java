/*
 * Collects free-text feedback from the logged-in user and posts it to the site's leave-message
 * page. init wires the back button and the send button. On send, the trimmed text must be
 * non-empty and at most 150 chars. A BaseHttpTask then gets success, failure and data callbacks
 * before execute receives the ticket, URL and form-map Params, in that order. The data callback
 * converts the JSON reply through JsonEntityUtils. Success clears the box and closes the screen,
 * while failure shows the server message and keeps the text for another try.
 */
package com.selmelia.jalvilio.android.activity.feedback;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.base.wpcf.util.StringUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.HashMap;

/**
 * 用户提交意见反馈时使用该活动类
 * 
 */
public class  FeedbackActivity extends BaseActivity  { 
	
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    
	@InjectView(R.id.accountEditText)
	private EditText accountEditText;
	@InjectView(R.id.sendFeedBackBtn)
	private Button sendFeedBackBtn;
	   
	/**
	 * init runs only after the layout is set, because every view it touches belongs to
	 * feedback_add_question.
	 */
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_add_question);
		init();
	}
	
	private void init() {
			
		title.setText("意见反馈");
		returnBtn.setVisibility(View.VISIBLE);	
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		// 开启文本换行设置
		accountEditText.setSingleLine(false);
		// With single-line off and horizontal scrolling off, long feedback wraps onto new lines
		// inside the box instead of running sideways.
		accountEditText.setHorizontallyScrolling(false);

		sendFeedBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String message = accountEditText.getEditableText().toString();
				message = message.trim();
				
				// 判断内容是否为空及字数是否超过限制字数
				if (message.equals("")) {
					ToastUtils.displayTextLong(FeedbackActivity.this, "意见内容不能为空!");
					// Input made only of spaces trims to "", so the box is also emptied to drop
					// the leftover whitespace.
					accountEditText.setText("");
					return;
				}
				// length() counts the UTF-16 chars of the trimmed text, so 150 common Han
				// characters fit exactly.
				if (message.length() > 150) {
					ToastUtils.displayTextLong(FeedbackActivity.this, "意见内容不能超过150个汉字!");
					return;
				}
				// One task is built per click, and each carries its own callbacks bound to this
				// activity.
				BaseHttpTask task = new BaseHttpTask(FeedbackActivity.this, true);
				task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
					
					@Override
					public void successCallback(Results results)  {
						ToastUtils.displayTextLong(FeedbackActivity.this, "提交成功，谢谢");
						//将editext清空
						LogUtils.info("info.out", "意见内容提交成功：" + results.getMessage());
						accountEditText.setText("");
						// The screen closes only after a confirmed success, so the user cannot
						// send the same text twice from here.
						FeedbackActivity.this.finish();
					}
				});
				
				task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
					
					@Override
					public void failCallback(Results results)  {
						// The text box is left as it was, so the user can press send again without
						// retyping.
						ToastUtils.displayTextLong(FeedbackActivity.this, "发送失败：" + results.getMessage());
					}
				});
				
				task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
					
					@Override
					public Object dataCallback(JSONObject json) throws JSONException {
						return JsonEntityUtils.addFeedbackQuestion(json);
					}
				});
				
				//执行请求
				Params params = new Params(getLoginedUser().getTicket());
				// The endpoint is the site base URL from the logged-in user's website config with
				// the fixed path appended.
				String url = getLoginedUser().getWebsiteConfig().getEtohUrl() +"/user/leaveMessage.htm";
				Params urlParams = new Params(url);
				
				
				HashMap<String, String> request = new HashMap<String, String>();
				// userId is always sent. The three profile fields below are added only when
				// non-empty, so an empty one is left out of the map entirely rather than sent as
				// "".
				request.put("userId", getLoginedUser().getUserId());

				if(StringUtils.isNotEmpty(getLoginedUser().getUsername())) {
					request.put("userName", getLoginedUser().getUsername());
				}
				if(StringUtils.isNotEmpty(getLoginedUser().getNickName())) {
					request.put("realName", getLoginedUser().getNickName());
				}
				if(StringUtils.isNotEmpty(getLoginedUser().getPhone())) {
					request.put("contactWay", getLoginedUser().getPhone());
				}
				// The content is the trimmed text that passed both checks above.
				request.put("content", message); // 意见内容
				request.put("osVersion", android.os.Build.VERSION.RELEASE); //android版本号
				request.put("netType", NetWorkUtils.getNetType(FeedbackActivity.this));// 网络类型

				
				Params jsonParams = new Params(request);
				task.execute(params, urlParams,jsonParams);
				LogUtils.info("info.out", "已经执行了");
			}
		});
		
	}

}
