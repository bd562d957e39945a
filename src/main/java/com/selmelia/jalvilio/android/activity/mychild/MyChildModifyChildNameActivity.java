/*
 * Lets the user edit one child's name and send it to the server. The child id and current name
 * arrive as intent extras under CHILDID and CHILDNAME. The done button checks the trimmed input
 * and then either finishes, shows a prompt, or starts modifyNameTask. On success the new name is
 * written to both MyChildListDao and MyChildInfoDao, and a refresh broadcast is sent to the child
 * list screen. The new name is then returned to the caller as a result extra before the activity
 * finishes.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.app.Activity;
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
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyChildInClassDao;
import com.selmelia.jalvilio.android.db.MyChildInfoDao;
import com.selmelia.jalvilio.android.db.MyChildListDao;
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
 * 修改孩子姓名
 *
 */
public class MyChildModifyChildNameActivity extends BaseActivity {
    @InjectView(R.id.rightBtn2)
    private TextView doneBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    /**
     * DAOs are fetched once when the class loads and are shared by all instances.
     */
    private static MyChildInfoDao myChildInfoDao = DBManager.getMyChildInfoDao();
    private static MyChildInClassDao myChildInClassDao = DBManager.getMyChildInClassDao();
    private static MyChildListDao myChildListDao = DBManager.getMyChildListDao();
    private String oldChildName;
    @InjectView(R.id.nameEt)
    private EditText nameEt;
    private String childId;
    public static final String CHILDID = "child_id";
    public static final String CHILDNAME = "child_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_class_name);
        // Both extras are read before initView, which calls length() on oldChildName, so a missing
        // name extra would throw there.
        oldChildName = getIntent().getStringExtra(CHILDNAME);
        childId = getIntent().getStringExtra(CHILDID);
        initView();
    }

    private void initView() {
        nameEt.setText(oldChildName);
        // Places the cursor after the last character of the prefilled name.
        nameEt.setSelection(oldChildName.length());

        title.setText("孩子姓名");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneBtn.setVisibility(View.VISIBLE);
        doneBtn.setText("完成");
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed input decides the outcome: "  Tom " with old name "Tom" finishes
                // without a request, an empty string shows a prompt, and any other non-empty value
                // is sent; StringUtils.equals also tolerates a null old name.
                String newName = nameEt.getText().toString().trim();
                if (!StringUtils.equals(newName, oldChildName) && !"".equals(newName)) {
                    modifyNameTask(newName);
                }
                else if ("".equals(newName)) {
                    ToastUtils.displayTextShort(MyChildModifyChildNameActivity.this, "请输入孩子姓名");
                }
                else if (StringUtils.equals(newName, oldChildName)) {
                    finish();
                }
            }
        });
    }

    private void modifyNameTask(final String newName) {
        // Passes true as the second argument, unlike the list screen's false.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // Both local stores get the new name, keyed by the logged-in user id and this
                // child id.
                myChildListDao.renameOneChildName(newName, getLoginedUser().getUserId(), childId);
                myChildInfoDao.renameOneChildName(newName, getLoginedUser().getUserId(), childId);

                // 发送广播通知我的孩子列表刷新
                sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CHILDlIST));
                // Reuses the incoming intent as the result, so the caller gets back the original
                // child_id together with the new child_name.
                getIntent().putExtra("child_name", newName);
                setResult(Activity.RESULT_OK, getIntent());
                ToastUtils.displayTextShort(MyChildModifyChildNameActivity.this, "修改成功");
                finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                ToastUtils.displayTextShort(MyChildModifyChildNameActivity.this, result.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObj) throws JSONException {
                // Parsing is delegated to JsonEntityUtils.modifyClassName, the same call the
                // password screen uses.
                return JsonEntityUtils.modifyClassName(jsonObj);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/modifyChildName.htm";

        Params p = new Params(url);
        Map<String, String> data = new HashMap<String, String>();
        data.put("childId", childId);
        data.put("realName", newName);
        data.put("userId", getLoginedUser().getUserId());
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("netType", NetWorkUtils.getNetType(this));
        // Params go in the same order as the list request: ticket, endpoint URL, form fields.
        task.execute(params, p, new Params(data));

        LogUtils.info("info.out", "已经执行了");
    }

}
