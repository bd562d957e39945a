/*
 * Lets a group member rename a group. The current name arrives in the launching intent and is
 * shown in an editable field limited to 30 characters, and the trimmed text is posted to the open
 * API on save. On success the new name is broadcast as a group notice, written to both group
 * tables and handed back to the caller before the screen closes. On failure the save button is
 * re-enabled and the server message is shown. The isSubmitting flag is shared by the click
 * handler, the text watcher and the failure callback, so typing cannot re-enable saving while a
 * request is running, and checkGroupAuth can close the screen whenever rename rights are
 * withdrawn.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.common.ChatConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.MyGroupInfoDao;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.DelEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改群名称
 */
public class ChangeGroupNameActivity extends BaseActivity {
    private static final String TAG = ChangeGroupNameActivity.class.getSimpleName();

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightBtn2)
    Button rightBtn;
    @BindView(R.id.contentEt)
    DelEditText contentEditText;
    private String groupId;
    private String curJytId;
    private String groupName; //群名称
    /**
     * Both tables are written only from the success callback, after the server has accepted the
     * new name.
     */
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    private MyGroupInfoDao myGroupInfoDao = DBManager.getMyGroupInfoDao();
    /**
     * Set to true just before the request and cleared only on failure, because success closes the
     * screen; afterTextChanged reads it so editing cannot re-enable the button mid-request.
     */
    private boolean isSubmitting; //提交中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initData and initTitle because both of them write into its
        // views.
        setContentView(R.layout.jyt_change_jyt_group_name);
        initData();
        initTitle();
    }

    //验证权限
    @Override
    protected void checkGroupAuth(Intent intent){
        String chatId = intent.getStringExtra("chatId");
        int chatType = intent.getIntExtra("chatType", -1);

        //不是同一个群，则权限刷新不处理
        if(!(groupId.equals(chatId) && chatType == ChatTypeEnum.GROUP.getValue())){
            LogUtils.debug(TAG,"不是同一个群，权限不处理");
            return;
        }

        LogUtils.debug(TAG,"checkGroupAuth回调");

        //没有修改群名称的权限，则退出该页面
        Map<String, Boolean> promission = GroupHelper.getGroupAuthority(curJytId,groupId);
        boolean isModifyGroupName = false;
        if(promission != null){
            Boolean modifyGroupName = promission.get("modifyGroupName");
            if(modifyGroupName != null){
                isModifyGroupName = modifyGroupName;
            }
        }

        if(!isModifyGroupName){
            LogUtils.debug(TAG,"当前没有修改群名称权限，退出页面");
            ToastUtils.displayTextLong(ToastUtils.WARNING,"当前没有修改群名称权限");
            this.finish();
        }
    }


    private void initData() {
        this.groupId = getIntent().getStringExtra("groupId");
        // Without a group ID nothing can be submitted, so the screen closes at once.
        if (Validators.isEmpty(groupId)) {
            showToastShort("群Id不能为空！");
            this.finish();
            return;
        }
        this.curJytId = JytUserHelper.curJytId;
        this.groupName = getIntent().getStringExtra("groupName");
        // Prefills the field and puts the cursor at the end; for "Team A" the selection index is
        // 6.
        if (!Validators.isEmpty(groupName)) {
            contentEditText.setText(this.groupName);
            contentEditText.setSelection(groupName.length());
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
        title.setText("群名称");

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("保存");
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String groupName = contentEditText.getText().toString().trim();
                // Compares trimmed input with the launch value; "  Team A " against "Team A"
                // closes with no request. A missing launch name is null, so any input goes on to
                // checkData.
                if (groupName.equals(ChangeGroupNameActivity.this.groupName)) {
                    finish();
                    return;
                }
                if(!checkData(groupName)){
                    return;
                }
                // The flag and the button are both set before the request starts, so the text
                // watcher keeps the button disabled while it runs.
                isSubmitting = true;
                rightBtn.setEnabled(false);
                submitChange(groupName);
            }
        });

        contentEditText.setNeedPaste(true);
        contentEditText.setMax(30);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.debug(TAG,"CharSequence:" + s + "  start:" + start + "  count:" + count + "  after:" + after);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.debug(TAG,"CharSequence:" + s + "  start:" + start + "  before:" + before + "  count:" + count);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables saving and greys the button; otherwise the button is
                // enabled only when no request is pending.
                if (s.length() == 0) {
                    rightBtn.setEnabled(false);
                    rightBtn.setTextColor(getResources().getColor(R.color.jyt_color_999999));
                } else {
                    rightBtn.setEnabled(!isSubmitting);
                    rightBtn.setTextColor(getResources().getColor(R.color.jyt_color_head));
                }
            }
        });
    }
    private boolean checkData(String groupName) {
        // Network is checked before content; whitespace-only input is already trimmed to "" here
        // and fails the second check.
        if (!ContextUtils.isNetworkAvailable(this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            return false;
        }
        if (Validators.isEmpty(groupName)) {
            showToastShort("群名称不能为空");
            return false;
        }
        return true;
    }

    //提交修改
    private void submitChange(final String groupName) {
        BaseHttpTask task = new BaseHttpTask(this, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The object is whatever dataCallback returned; null is replaced by an empty
                // object so the lookups below fall back to defaults.
                JSONObject jsonObject = (JSONObject) results.getObject();
                if(jsonObject == null){
                    jsonObject = new JSONObject();
                }

                // getLongValue yields 0 when "sendTime" is absent, and then the device clock
                // stands in for the server time.
                long sendTime = jsonObject.getLongValue("sendTime");
                if(sendTime == 0L){
                    sendTime = System.currentTimeMillis();
                }
                String msgId = JsonEntityUtils.getNotNullString(jsonObject,"msgId");
                //群名称
                Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
                intent.putExtra("chatId", groupId);
                intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
                intent.putExtra("commandCode", 8);
                intent.putExtra("content", ChatConstants.getModifyGroupNameTip(groupName));
                intent.putExtra("sendTime", sendTime);
                intent.putExtra("msgId", msgId);
                intent.putExtra("msgType", MsgType.NOTICE.getValue());
                sendBroadcast(intent);
                groupInfoDao.updateGroupName(groupName, groupId);
                myGroupInfoDao.updateGroupName(curJytId, groupName, groupId);

                Intent resultData = new Intent();
                resultData.putExtra("groupName", groupName);
                // The caller receives the new name together with RESULT_OK.
                setResult(RESULT_OK,resultData);
                ChangeGroupNameActivity.this.finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Clears the pending state so that the user can retry the save.
                isSubmitting = false;
                rightBtn.setEnabled(true);
                showToastShort(results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                // Passes the response through unchanged, so the success callback can cast
                // results.getObject() to JSONObject.
                return result;
            }
        });
        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyJytGroup.htm";
        Params p = new Params(url);
        // The server receives the group, the new name and the acting user's ID and display name.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("name", groupName);
        paramsMap.put("userId", curJytId);
        paramsMap.put("userName", JytUserHelper.curJytName);
        task.execute(p, new Params(paramsMap));
    }
}
