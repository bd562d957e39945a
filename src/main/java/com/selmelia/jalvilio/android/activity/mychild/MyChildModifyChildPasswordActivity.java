/*
 * Lets the user set a new password for one child, identified by the child_id intent extra.
 * onCreate reads the id, sets up the title bar and then the password field. The done button is
 * wrapped in NoDoubleClickListener; it hides the keyboard, rejects an empty trimmed password, and
 * otherwise posts the encrypted password to the server. The button stays disabled while the
 * request runs and is re-enabled by either callback, and success finishes the activity.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.HashMap;
import java.util.Map;

public class MyChildModifyChildPasswordActivity extends BaseActivity {
    /**
     * Extra key for the child id; it is the same string the list screen puts in its bundle.
     */
    public static final String CHILDID = "child_id";

    @InjectView(R.id.passwordEt)
    private DelEditText passwordEt;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn2)
    private TextView doneBtn;
    @InjectView(R.id.togglePwd)
    private ToggleButton togglePwd;

    private String childId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_child_modify_password);
        // initData runs first so childId is set before the done button can start a request.
        initData();
        initTitle();
        initView();
    }

    private void initData() {
        childId = getIntent().getStringExtra(CHILDID);
    }

    private void initTitle() {
        title.setText("修改孩子密码");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("完成");
        doneBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                completeModify();
            }
        });
    }

    private void initView() {
        // Input filters come from BaseActivity's getPasswordInputFilter.
        passwordEt.setFilters(getPasswordInputFilter());

        passwordEt.updateOffSet(50);
        passwordEt.setNeedRightBound(true);
        togglePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text and unchecked masks it. Focus is then restored and the
                // cursor goes to the trimmed text length; for example, "abc" puts it at 3.
                if (isChecked) {
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordEt.requestFocus();
                passwordEt.requestFocusFromTouch();
                passwordEt.setSelection(passwordEt.getText().toString().trim().length());
            }
        });
    }

    /**
     * 完成修改密码
     */
    private void completeModify() {
        // Hides the soft keyboard before validating, so it closes even when validation fails.
        setSoftInputStatus(passwordEt, false);

        // 密码
        String password = passwordEt.getText().toString().trim();
        // 判断是否满足修改条件
        if (!validatePassword(password)) {
            return;
        }
        // Exceptions from building or starting the request are caught and printed, so the screen
        // stays open.
        try {
            // 修改密码
            modifyPasswordTask(password);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 满足条件则返回true
     */
    private boolean validatePassword(String password) {
        // Only an empty trimmed password is rejected here; no length or character check is made in
        // this method.
        if (Validators.isEmpty(password)) {
            ToastUtils.displayTextShort(this, "请输入新密码");
            return false;
        }
        return true;
    }

    /**
     * 修改密码
     * 
     * @param newPassword 新密码
     * @throws Exception
     */
    private void modifyPasswordTask(String newPassword) throws Exception {
        // 防止重复点击
        doneBtn.setEnabled(false);

        // Passes true as the second argument, as the rename screen does.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // Re-enabling the button in both callbacks undoes the setEnabled(false) above.
                doneBtn.setEnabled(true);
                ToastUtils.displayTextLong(MyChildModifyChildPasswordActivity.this, "修改成功");
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                doneBtn.setEnabled(true);
                // 修改密码失败，提示用户
                if (!Validators.isEmpty((result.getMessage()))) {
                    ToastUtils.displayTextShort(MyChildModifyChildPasswordActivity.this, result.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObj) throws JSONException {
                // Response parsing reuses JsonEntityUtils.modifyClassName, as the rename screen
                // does.
                return JsonEntityUtils.modifyClassName(jsonObj);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/modifyChildPwd.htm";

        Params p = new Params(url);
        Map<String, String> data = new HashMap<String, String>();
        data.put("childId", childId);
        // The password passes through SecurityUtils.encrypt with a fixed key before it enters the
        // form map, so the plain text itself is never put in the request data.
        data.put("newPassword", SecurityUtils.encrypt(newPassword, "YOUR_SECRET_KEY_"));
        data.put("userId", getLoginedUser().getUserId());
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("netType", NetWorkUtils.getNetType(this));
        // Params go in the same order as the other requests: ticket, endpoint URL, form fields.
        task.execute(params, p, new Params(data));
    }
}
