/*
 * Collects a child's number and password, asks the server for that child, and on success opens
 * MyChildToBindTwoActivity with the child's id and name. The done button checks that both fields
 * are non-empty after trimming, then getChildToBindTask builds and runs the request. A failure
 * shows the server's message, and a success with no child object does nothing.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.MyChildList;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;

import java.util.HashMap;

public class MyChildToBindActivity extends BaseActivity {
    /**
     * Bundle keys the second bind step reads for the child's id and name.
     */
    public static final String CHILDID = "child_id";
    public static final String CHILDNAME = "child_name";

    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private TextView doneBtn;
    @InjectView(R.id.title01)
    private TextView title01;
    @InjectView(R.id.passwordEt01)
    private EditText passwordEt01;
    @InjectView(R.id.passwordEt02)
    private EditText passwordEt02;

    private String oldChildName;
    private String childId;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_child_bind_child);
        initView();
    }

    private void initView() {
        title.setText("绑定孩子账号");
        // The label and the hint take their number term from AreaPackageConfig, so both change
        // with it.
        title01.setText("孩子" + AreaPackageConfig.getAppShortNumber());
        passwordEt01.setHint("输入孩子的" + AreaPackageConfig.getAppShortNumber());

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("下一步");
        doneBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Trimming makes a field holding only spaces count as empty.
                String sequence = passwordEt01.getText().toString().trim();
                String password = passwordEt02.getText().toString().trim();

                // The fields are checked in order, and only the first empty one is reported.
                if("".equals(sequence)){
                    ToastUtils.displayTextShort(MyChildToBindActivity.this, "孩子"+AreaPackageConfig.getAppShortNumber()+"不能为空");
                }else if ("".equals(password)) {
                    ToastUtils.displayTextShort(MyChildToBindActivity.this, "孩子密码不能为空");
                }else{
                    // An exception while building the request, for example from encryption, is
                    // only printed, so no request is sent and the user sees no message.
                    try {
                        getChildToBindTask(sequence,password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 绑定孩子信息
     */
    private void  getChildToBindTask(final String sequence,String password) throws Exception{

        BaseHttpTask httpTask = new BaseHttpTask(this, true);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results rs) {
                // rs.getObject() holds what getChildBindOne returned, cast to MyChildList. If it
                // is null, nothing happens and the user stays on this screen.
                MyChildList list = (MyChildList) rs.getObject();
                if (list != null) {
                    Intent intent = new Intent();
                    intent.setClass(MyChildToBindActivity.this, MyChildToBindTwoActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putString(MyChildToBindActivity.CHILDID, list.getChildId());// ID
                    bundle.putString(MyChildToBindActivity.CHILDNAME, list.getChildName());// name

                    intent.putExtras(bundle);
                    // The next step opens without finishing this one, so back returns here with
                    // the fields still filled in.
                    startActivity(intent);
                }
            }
        });

        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results rs) {
                ToastUtils.displayTextShort(MyChildToBindActivity.this,  rs.getMessage());
            }
        });

        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject)
                    throws JSONException {
                return JsonEntityUtils.getChildBindOne(jsonObject);
            }
        });

        // 请求地址
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl();
        url+="/group/2/getChildToBind.htm";

        Params urlParams = new Params(url);
        // 请求参数
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sequence", sequence);
        // Only the password is encrypted with SecurityUtils; the sequence and user id are sent as
        // typed.
        param.put("password", SecurityUtils.encrypt(password, "REPLACE_WITH_KEY"));
        param.put("userId", getLoginedUser().getUserId());

        param.put("osVersion", Build.VERSION.RELEASE);
        param.put("netType", NetWorkUtils.getNetType(this));
        Params parameters = new Params(param);

        httpTask.execute(params, urlParams, parameters);
        // The request runs asynchronously, so this log line does not mean the request has
        // finished.
        LogUtils.info("info.out", "已经执行了");
    }
}
