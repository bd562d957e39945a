/*
 * Shows the logged-in user's three privacy check boxes (teacher, parent, friend). It fills them
 * from a per-user cache entry keyed "mobile_privacy" plus the user id or, when that entry is
 * missing, from a server request whose result is cached before the boxes are set. onCreate reads
 * the user type, hides every box, wires the click listener and then loads data; checkBox() reveals
 * the boxes only once values are applied. Each click stores the chosen state in the box's tag and
 * sends it to the server. On success the cached object is updated; on failure the box is flipped
 * back using that tag.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.MobilePrivacy;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class MobilePrivacyActivity extends BaseActivity implements View.OnClickListener
{
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.cb_teacher)
	private CheckBox teacherCheckBox;
	@InjectView(R.id.tv_teacher_tip)
	private TextView teacherTipTextView;
	@InjectView(R.id.cb_parent)
	private CheckBox parentCheckBox;
	@InjectView(R.id.tv_parent_tip)
	private TextView parentTipTextView;
	@InjectView(R.id.cb_friend)
	private CheckBox friendCheckBox;
	
	
	/**
	 * Set once in onCreate before any loading; the load callbacks and checkBox() compare its value
	 * with 2 and 3, so it must exist before either runs.
	 */
	private UserType userType;
	
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobileprivacy);
		
		//判断用户的类型
		userType = getLoginedUser().getUserType();
		// Boxes are hidden before any data arrives so none shows an unset state; later setChecked
		// calls do not fire these OnClickListeners, only user clicks do.
		initWidgits();
		initEvents();
		getSettingData();
	}

	private void initWidgits()
	{
		// All three start hidden; checkBox() makes parent and friend visible, and the teacher box
		// only for type value 3.
		teacherCheckBox.setVisibility(View.GONE);
		parentCheckBox.setVisibility(View.GONE);
		friendCheckBox.setVisibility(View.GONE);
		//如果用户是老师,则不显示老师一行，如果为家长，则显示老师一行，但可以不选
		title.setText("隐私");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	private void initEvents()
	{
		teacherCheckBox.setOnClickListener(this);
		parentCheckBox.setOnClickListener(this);
		friendCheckBox.setOnClickListener(this);
	}
	
	/**
	 * 获取隐私设置里三个CheckBox
	 */
	public void getSettingData()
	{
		// The lookup is per user id; a hit skips the network, so the boxes show cached values
		// until modifySettingData's success path changes the entry.
		MobilePrivacy mobilePrivacy = (MobilePrivacy) CacheUtils.getObjectFromCache("mobile_privacy" + getLoginedUser().getUserId());
		if(mobilePrivacy == null)
		{
			BaseHttpTask baseListGetHttpTask = new BaseHttpTask(context, true);
			baseListGetHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
			{
				@Override
				public void successCallback(Results results)
				{
					// The result is cast to a map from the three key names to Booleans; a key
					// absent from it gives null, and unboxing that in setChecked throws
					// NullPointerException.
					final Map<String,Boolean> maps = (Map<String, Boolean>) results.getObject();
					// 对结果进行处理
					MobilePrivacy mobilePrivacy = new MobilePrivacy();
					// For type value 2 teacher visibility is forced true rather than read from the
					// server; type 3 takes the server value; any other type leaves MobilePrivacy's
					// default.
					if(userType.getValue() == 2){
						mobilePrivacy.setTeacherVisible(true);
					}else if(userType.getValue() == 3){
						mobilePrivacy.setTeacherVisible(maps.get("teacherVisible"));
					}
					mobilePrivacy.setParentVisible(maps.get("parentVisible"));
					mobilePrivacy.setFriendVisible(maps.get("friendVisible"));
					// Cached before the boxes are set, so the next visit takes the cache branch.
					CacheUtils.setObjectToCache("mobile_privacy" + getLoginedUser().getUserId() , mobilePrivacy);
					
					// The teacher box is left alone for type value 2, matching checkBox(), which
					// hides it for that type.
					if(userType.getValue() != 2){
						teacherCheckBox.setChecked(maps.get("teacherVisible"));
					}
					
					parentCheckBox.setChecked(maps.get("parentVisible"));
					friendCheckBox.setChecked(maps.get("friendVisible"));
					
					checkBox();
				}
			});
			baseListGetHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
			{
				@Override
				public void failCallback(Results results)
				{
					// Only a toast is shown here; checkBox() is not called, so all boxes stay
					// hidden.
					ToastUtils.displayTextShort(context, "获取隐私：" + results.getMessage());
				}
			});
			baseListGetHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
				@Override
				public Object dataCallback(JSONObject data) throws JSONException
				{
					//数据处理
					return JsonEntityUtils.getMobilePrivacy(data);
				}
			});
			//请求参数
			Params p = new Params(getLoginedUser().getTicket());
			// The ticket, the full URL and the request body go to execute as three Params in that
			// order; modifySettingData builds its request the same way.
			String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/setting/privacy.htm";
			//创建请求路径封装对象
			Params url_params = new Params(url);
			//创建要请求的数据封装对象
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", getLoginedUser().getUserId());
			Params ps = new Params(params);
			//执行请求
			baseListGetHttpTask.execute(p, url_params, ps);
		}else{
			LogUtils.debug("debug.out", "缓存信息：老师 " + mobilePrivacy.isTeacherVisible() + " 家长 " + mobilePrivacy.isParentVisible() + " 好友 "+ mobilePrivacy.isFriendVisible());
			//读取缓存信息，记录是否选中
			if(userType.getValue() != 2){
				teacherCheckBox.setChecked(mobilePrivacy.isTeacherVisible());
			}
			parentCheckBox.setChecked(mobilePrivacy.isParentVisible());
			friendCheckBox.setChecked(mobilePrivacy.isFriendVisible());
			checkBox();
		}
	}
	
	/**
	 * key must be teacherVisible, parentVisible or friendVisible for either callback to act; value
	 * is the "1" or "0" string sent to the server, and isSelect is the same choice as a boolean
	 * for the cache. If no cache entry exists, success stores nothing.
	 */
	public void modifySettingData(final String key,final String value,final boolean isSelect)
	{
		BaseHttpTask baseHttpTask = new BaseHttpTask(context, false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
		{
			@Override
			public void successCallback(Results results)
			{
				
				MobilePrivacy mobilePrivacy = (MobilePrivacy) CacheUtils.getObjectFromCache("mobile_privacy" + getLoginedUser().getUserId());
				if (null != mobilePrivacy) {
					if ("teacherVisible".equals(key)) {
						mobilePrivacy.setTeacherVisible(isSelect);
					} else if ("parentVisible".equals(key)){
						mobilePrivacy.setParentVisible(isSelect);
					} else if ("friendVisible".equals(key)) {
						mobilePrivacy.setFriendVisible(isSelect);
					}
					CacheUtils.setObjectToCache("mobile_privacy" + getLoginedUser().getUserId() , mobilePrivacy);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
		{
			@Override
			public void failCallback(Results results)
			{
				ToastUtils.displayTextShort(context, "修改隐私：" + results.getMessage());
				//还原
				if("teacherVisible".equals(key)){
					// Reverts to the opposite of the tag that onClick set to the clicked state;
					// e.g. a box just checked (tag true) is unchecked again. setChecked does not
					// fire onClick, so no second request goes out.
					teacherCheckBox.setChecked(!(Boolean)teacherCheckBox.getTag());
				}else if("parentVisible".equals(key)){
					parentCheckBox.setChecked(!(Boolean)parentCheckBox.getTag());
				}else if("friendVisible".equals(key)){
					friendCheckBox.setChecked(!(Boolean)friendCheckBox.getTag());
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
			@Override
			public Object dataCallback(JSONObject data) throws JSONException
			{
				// The response body is passed through unparsed; the success callback only needs to
				// know the call succeeded.
				return data;
			}
		});
		
		//请求参数
		Params p = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/setting/modifyPrivacy.htm";
		//创建请求路径封装对象
		Params url_params = new Params(url);
		//创建要请求的数据封装对象
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", key);
		params.put("value", value);
		params.put("userId", getLoginedUser().getUserId());
		Params ps = new Params(params);
		//执行请求
		baseHttpTask.execute(p, url_params, ps);
	}

	@Override
	public void onClick(View v)
	{
		// A CheckBox toggles before its click listener runs, so this is the new state the user
		// chose.
		boolean isChecked = ((CheckBox)v).isChecked();
		switch (v.getId()){
			case R.id.cb_teacher:
				// The tag keeps the requested state so the failure callback can undo it.
				teacherCheckBox.setTag(isChecked);
				if(isChecked){
					//请求与老师联系
					modifySettingData("teacherVisible","1",true);
				}else{
					modifySettingData("teacherVisible","0",false);
				}
				break;
			case R.id.cb_parent:
				parentCheckBox.setTag(isChecked);
				if(isChecked){
					//请求与家长联系
					modifySettingData("parentVisible","1",true);
				}else{
					modifySettingData("parentVisible","0",false);
				}
				break;
			case R.id.cb_friend:
				friendCheckBox.setTag(isChecked);
				if(isChecked){
					//请求与好友联系
					modifySettingData("friendVisible","1",true);
				}else{
					modifySettingData("friendVisible","0",false);
				}
				break;
			default:
				break;
		}
	}
	
	public void checkBox()
	{
		parentCheckBox.setVisibility(View.VISIBLE);
		friendCheckBox.setVisibility(View.VISIBLE);
		
		// Values other than 2 and 3 change no teacher widget, so the teacher box stays hidden from
		// initWidgits and both tip texts keep their existing text.
		switch (userType.getValue())
		{
			case 2:
				LogUtils.debug("debug.out", "角色:老师");
				teacherCheckBox.setVisibility(View.GONE);
				teacherTipTextView.setText(getResources().getString(R.string.teacher_teacher_tip));
				parentTipTextView.setText(getResources().getString(R.string.teacher_parent_tip));
				break;
			case 3:
				LogUtils.debug("debug.out", "角色:家长");
				teacherCheckBox.setVisibility(View.VISIBLE);
				teacherTipTextView.setText(getResources().getString(R.string.parent_teacher_tip));
				parentTipTextView.setText(getResources().getString(R.string.parent_parent_tip));
				break;
		} 
	}
	
	
}
