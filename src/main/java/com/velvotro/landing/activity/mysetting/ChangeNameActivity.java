/*
 * Lets the logged-in user edit their display name and save it to the server. The current name
 * comes in through the param_content extra and fills the field. Saving checks the network and the
 * name length, disables the button, and calls the server only when the text has changed. On
 * success, the returned head icon (if any) and the new name are written into the shared logged-in
 * user, which is saved and set on both base activity classes before RESULT_OK is returned.
 */
package com.velvotro.landing.activity.mysetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.StringUtil;
import com.velvotro.landing.view.DelEditText;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.HashMap;
import java.util.Map;

public class ChangeNameActivity extends BaseActivity {

	@InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
	@InjectView(R.id.title)
    private TextView title;
	@InjectView(R.id.rightBtn2)
    private Button rightBtn;
	public static final String PARAM_CONTENT = "param_content";

	private String content;// 传入的内容

	@InjectView(R.id.contentEt)
    private DelEditText contentEditText;

	/**
	 * Captured once in initData; the success callback changes this same instance and then
	 * publishes it.
	 */
	LoginedUser loginedUser;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name);
        initData();
        initTitle();
    }

    private void initData() {
    	loginedUser=getLoginedUser();
    	content = getIntent().getStringExtra(PARAM_CONTENT);
    	if (!Validators.isEmpty(content)) {
			contentEditText.setText(content);
			// Puts the cursor after the prefilled text, so typing continues at the end.
			contentEditText.setSelection(content.length());
		}
    }
    private void initTitle() {
    	returnBtn.setVisibility(View.VISIBLE);
    	returnBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
                finish();
			}
		});
        title.setText("修改姓名");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("保存");
		rightBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				String text = contentEditText.getText().toString().trim();
				if (!checkData(text)) {
					return;
				}

				// Disabled to block repeat submits. The failure callback enables it again, while
				// the success path and the unchanged-name path finish the screen instead.
				rightBtn.setEnabled(false);
				submitChange(text);
			}
		});
	}


    /**
     * 校验参数内容
     */
	private boolean checkData(String name) {
        // The network is checked before the length, so with no connection only the network toast
        // appears.
        if(!ContextUtils.isNetworkAvailable(this)){
            showToastShort("请先连接Wifi或蜂窝网络");
            return false;
        }
		// The length comes from StringUtil.getRealLength and must be between 4 and 16 inclusive; a
		// value of 17 or 3 is rejected.
		if(name==null || !(StringUtil.getRealLength(name) <= 16 && StringUtil.getRealLength(name) >= 4)) {
            showToastShort("请输入4-16个字符的姓名，便于沟通！");
            return false;
        }
		return true;
	}

	/**
	 * 提交修改
	 */
	private void submitChange(String name) {
        // An unchanged name closes the screen without a request or a result; a null content never
        // matches, so its request is always sent.
        if (name.equals(content)) {
            //相同的不调接口
            finish();
            return;
        }

		BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // Sets this user's show_change_name_tip flag to false in NoticeDB once the change
                // succeeds.
                final NoticeDB noticeDB = new NoticeDB(ChangeNameActivity.this, getLoginedUser().getJytUserId());
                noticeDB.setBooleanValue("show_change_name_tip", false);
                // The object here is the two-element array that dataCallback builds: index 0 holds
                // pinyin and index 1 holds the new head icon.
                final String[] strs = (String[])results.getObject();
                String pinyin = strs[0];
                String newHeadIcon = strs[1];
                // The head icon is replaced only when the response carries one, so a null keeps
                // the current icon.
                if(newHeadIcon!=null){
                    loginedUser.setHeadIcon(newHeadIcon);
                }
                loginedUser.setNickName(name);
                ApplicationConfigHelper.setLastLoginUserInfo(loginedUser);
                BaseActivity.setLoginedUser(loginedUser);
                BaseFragmentActivity.setLoginedUser(loginedUser);
                setResult(RESULT_OK);
                finish();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                rightBtn.setEnabled(true);
                showToastShort(results.getMessage());
            }
        });

        // Converts the response data into the array that the success callback reads from
        // results.getObject.
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                String[] strs = new String[2];
                strs[0] = data.getString("pinyin");
                strs[1] = data.getString("newHeadIcon");
                return strs;
            }
        });

        // The URL comes from the logged-in user's configuration, and the body sends the trimmed
        // name under the key nickName.
        String url = loginedUser.getWebsiteConfig().getMpUrl() + "/externalUser/addUser.htm";
        Params params = new Params(url);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("key", "nickName");
        param.put("keyValue", name);
        baseHttpTask.execute(params, new Params(param));

	}
}
