/*
 * Edits a class's brief text. The current brief and class id arrive as intent extras, and the
 * brief is placed in the text box with the cursor at its end. Pressing done sends the trimmed text
 * to the server only when it differs from the old one. On success the local class record is
 * updated and the new brief is returned to the caller under the same extra key.
 */
package com.selmelia.jalvilio.android.activity.myclass;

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
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 修改班级简介
 */
public class MyClassModifyClassBriefActivity extends BaseActivity {

    @InjectView(R.id.title)
    private TextView title;
    
    @InjectView(R.id.briefEt)
    private EditText briefEt;
    
    @InjectView(R.id.rightBtn2)
    private TextView doneBtn;
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    
    /**
     * Holds the current brief passed in under OLDBRIEF; initView calls length() on it, so it must
     * be non-null.
     */
    private String oldClassName;
    private String groupId; //班级id
    /**
     * Extra keys shared by the caller and this screen; OLDBRIEF also carries the new brief back in
     * the result.
     */
    public final static String OLDBRIEF = "old_brief";
    public final static String GROUPID = "group_id";
    private static MyClazzInfoDao myClazzInfoDao = DBManager.getMyClazzInfoDao();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_brief);
        oldClassName = getIntent().getStringExtra(OLDBRIEF);
        groupId = getIntent().getStringExtra(GROUPID);
        initView();
    }

    
    private void initView() {
            
        briefEt.setText(oldClassName);
        // Places the cursor after the existing text.
        briefEt.setSelection(oldClassName.length());
        title.setText("班级简介");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                MyClassModifyClassBriefActivity.this.finish();
                
            }
        });
        
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("完成");
        doneBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Trimmed before the comparison, so added surrounding spaces alone count as no
                // change. StringUtils.equals also accepts null on either side.
                String brief = briefEt.getText().toString().trim();
                if(!StringUtils.equals(brief, oldClassName)){
                    modifyBriefTask(brief);
                }else {
                    MyClassModifyClassBriefActivity.this.finish();
                }
                
            }
        });
        
    }
    
    /**
     * Sends groupId, brief, userId, the OS release and the network type to modifyGroupBrief.htm,
     * with the ticket and URL as the first two Params.
     */
    private void modifyBriefTask(final String brief) {
        BaseHttpTask task = new BaseHttpTask(MyClassModifyClassBriefActivity.this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(final Results results) {
                // Updates the local record first. It then reuses the launching intent as the
                // result, so the caller finds the new brief under OLDBRIEF with RESULT_OK.
                myClazzInfoDao.renameClassBrief(brief, getLoginedUser().getUserId(), groupId);
                MyClassModifyClassBriefActivity.this.getIntent().putExtra(OLDBRIEF, brief);
                MyClassModifyClassBriefActivity.this.setResult(RESULT_OK, MyClassModifyClassBriefActivity.this.getIntent());
                ToastUtils.displayTextShort(MyClassModifyClassBriefActivity.this, "修改成功");
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(final Results results) {
                // On failure the screen stays open and shows the server message, so the user can
                // edit and retry.
                ToastUtils.displayTextShort(MyClassModifyClassBriefActivity.this, results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(final JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.modifyClassBrief(jsonObject);
            }
        });
        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/modifyGroupBrief.htm";
        final Params u = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("groupId", groupId);
        paramMap.put("brief", brief);
        paramMap.put("userId", getLoginedUser().getUserId());
        paramMap.put("osVersion", Build.VERSION.RELEASE);
        paramMap.put("netType", NetWorkUtils.getNetType(this));
        Params pa = new Params(paramMap);
        task.execute(p, u, pa);
        // Logged right after execute is called, whatever the outcome of the request.
        LogUtils.info("info.out",  "已经执行了");
    }
}
