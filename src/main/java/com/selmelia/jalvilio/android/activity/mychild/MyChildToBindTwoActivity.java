/*
 * Second step of binding a child account: it shows the child name passed in by intent, lets the
 * user pick their relationship to the child in a separate chooser activity, and sends the binding
 * request when "完成" is pressed. The chosen value comes back through onActivityResult into
 * relationVal, which the done button requires to be non-empty before calling bindChildTwoTask. On
 * success the child is saved through the DAO and appended to the logged-in user's child list. That
 * user is then handed to BaseActivity, BaseActivity2 and BaseFragmentActivity and saved as the
 * last login. Finally two broadcasts go out and the child list screen is brought forward.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.BaseActivity2;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyChildListDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.ParentsType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.BaseFragmentActivity;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChildToBindTwoActivity extends BaseActivity{
	/** 选择与我关系 */
	private static final int REQUEST_RELATION = 15;
	/**
	 * Intent extra keys that the launching screen must fill; onCreate reads both.
	 */
	public static final String CHILDNAME = "child_name";
	public static final String CHILDID = "child_id";
	@InjectView(R.id.nameTv)
	private TextView nameTv;//孩子姓名
	@InjectView(R.id.relationArea)
	private RelativeLayout relationArea;
	@InjectView(R.id.relationTv)
	private TextView relationTv;
	private String relationCode = "";//与我关系代码
	/**
	 * Empty means no relationship chosen yet. It is filled from the chooser's result and is also
	 * sent back to the chooser under "type_val" when it is reopened.
	 */
	private String relationVal = "";//与我关系值
	@InjectView(R.id.rightBtn2)
	private TextView doneBtn;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	/**
	 * Shared by all instances and fetched once, when the class is initialised.
	 */
	private static MyChildListDao myChildListDao = DBManager.getMyChildListDao();
	private String childName;
	private String childId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_child_bind_child_two);
		// Either field is null if the launching intent omitted that extra.
		childName = getIntent().getStringExtra(CHILDNAME);
		childId = getIntent().getStringExtra(CHILDID);

		initView();
	}

	private void initView() {
		nameTv.setText(childName);
        
        //标题
		title.setText("绑定孩子账号");
		//返回按钮
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		relationTv.setText("请选择");
		
		relationArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyChildToBindTwoActivity.this, MyChildRelationshipChoseActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("type_val", relationVal);

				intent.putExtras(bundle);

				// The chooser's answer returns through onActivityResult under REQUEST_RELATION.
				startActivityForResult(intent, REQUEST_RELATION);
			}
		});
		
		doneBtn.setVisibility(View.VISIBLE);
		doneBtn.setText("完成");
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops here with a toast until a relationship is picked, so no request is sent
				// without one.
				if("".equals(relationVal)){
					ToastUtils.displayTextShort(MyChildToBindTwoActivity.this,"请选择与我关系!");
					return;
				}
				if(!"".equals(relationVal)&&!"".equals(childId)){
					bindChildTwoTask(childId,relationVal);
				}
			}
		});
		
	}
	
	private void bindChildTwoTask(final String childId,String relationship){
	    BaseHttpTask task = new BaseHttpTask(this,true);
        
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
            @Override
            public void successCallback(Results results) {
            	// The child is stored locally with an empty third argument before the in-memory
            	// user is updated.
            	myChildListDao.addOneChildList(childId, childName, "", getLoginedUser().getUserId());
            	// 刷新我的孩子
    			Intent intent = new Intent(Constants.ACTION_REFERSH_MY_CHILDlIST);
    			sendBroadcast(intent);
    			ToastUtils.displayTextShort(MyChildToBindTwoActivity.this, "绑定成功");
    			
    			//更新登录用户后，进入我的孩子列表
    			List<Student> chlidList =getLoginedUser().getChildList();
    			// A missing list is created and attached to the user before adding, so the new
    			// student ends up in the user's own list.
    			if (chlidList == null) {
    				chlidList = new ArrayList<Student>();
    				getLoginedUser().setChildList((ArrayList<Student>) chlidList);
    			}
    			Student stu =  new Student();
    			stu.setId(childId);
    			stu.setName(childName);
    			chlidList.add(stu);
    			// The same user object is handed to each base class, so they all see the added
    			// child; it is then persisted as the last login info.
    			setLoginedUser(getLoginedUser());
    			BaseActivity2.setLoginedUser(getLoginedUser());
    			BaseFragmentActivity.setLoginedUser(getLoginedUser());
    			
    			ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
    			
    			//发送广播
    			Intent intentBroadcast = new Intent(Constants.NOTIFICATION_BROADCAST);
    			sendBroadcast(intentBroadcast);
    			
    		    Intent intentmy = new Intent(MyChildToBindTwoActivity.this, MyChildListActivity.class);
    		    // If MyChildListActivity is already in the back stack, the activities above it,
    		    // including this one, are finished. The existing instance is reused instead of a
    		    // new one being created.
    		    intentmy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	        startActivity(intentmy);
            }
        });
        
	    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(MyChildToBindTwoActivity.this, results.getMessage());
            }
        });
	    
	    // Turns the raw JSON response into a result object via JsonEntityUtils.bindChildTwo.
	    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.bindChildTwo(json);
            }
        });
	    
	    // execute receives three Params in this order: ticket, request URL, then the form fields.
	    Params p = new Params(getLoginedUser().getTicket());
        // Base URL comes from the logged-in user's website config, plus a fixed path.
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/bindChildren.htm";
        Params param = new Params(url);
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("childId", childId);
        params.put("relationship", relationship);
        params.put("userId", getLoginedUser().getUserId());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("netType", NetWorkUtils.getNetType(MyChildToBindTwoActivity.this));
        
        task.execute(p, param, new Params(params));
        LogUtils.info("info.out", "已经执行了");
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves the earlier selection and label unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case REQUEST_RELATION:
			if (data != null) {
				relationVal =data.getStringExtra("type_val");
				// The raw value is kept in relationVal and later sent as "relationship". Only its
				// ParentsType description is shown to the user.
				String relationStr = ParentsType.valueOfStr(relationVal).getDescription();
				relationTv.setText(relationStr);
			}
			break;
		default:
			break;
		}

	}
}
