/*
 * Shows a group announcement and, when the launching intent sets canModifyBrief, lets the user
 * edit it (at most 150 characters) and save it to the open API. In read-only mode the save button
 * is hidden and the field disabled. On success both group tables are updated, a non-empty
 * announcement is broadcast as an ANNOUNCEMENT chat message through sendLocalMsg, and the new text
 * is returned as the result. checkGroupAuth matters only in edit mode, where it closes the screen
 * once the right to edit the announcement is withdrawn.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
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
import com.selmelia.jyt.tool.view.NewEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 群公告
 */
public class GroupBriefActivity extends BaseActivity {
    private static final String TAG = GroupBriefActivity.class.getSimpleName();

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rightBtn2)
    Button rightBtn;
    @BindView(R.id.content)
    NewEditText contentEditText;

    private String groupId;
    private String curJytId;
    private String groupBrief; //群公告
    /**
     * Read once from the intent, defaulting to false; it picks edit or read-only mode and decides
     * whether permission refreshes are acted on.
     */
    private boolean canModifyBrief; // 是否能修改公告
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    private MyGroupInfoDao myGroupInfoDao = DBManager.getMyGroupInfoDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_group_brief);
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

        //开始是允许修改群公告，才需要处理权限刷新
        if(!canModifyBrief){
            LogUtils.debug(TAG,"原先不能修改群公告，不做权限刷新处理");
            return;
        }

        //没有修改群公告的权限，则退出该页面
        Map<String, Boolean> promission = GroupHelper.getGroupAuthority(curJytId,groupId);
        boolean isModifyGroupNotice = false;
        if(promission != null){
            Boolean modifyGroupNotice = promission.get("modifyGroupNotice");
            if(modifyGroupNotice != null){
                isModifyGroupNotice = modifyGroupNotice;
            }
        }

        if(!isModifyGroupNotice){
            LogUtils.debug(TAG,"当前没有修改群公告权限，退出页面");
            ToastUtils.displayTextLong(ToastUtils.WARNING,"当前没有修改群公告权限");
            this.finish();
        }
    }

    private void initData() {
        this.groupId = getIntent().getStringExtra("groupId");
        if (Validators.isEmpty(groupId)) {
            showToastShort("群Id不能为空！");
            this.finish();
            return;
        }
        this.curJytId = JytUserHelper.curJytId;
        this.groupBrief = getIntent().getStringExtra("groupBrief");
        // A missing extra becomes "" so the save check works; an empty field left untouched
        // compares equal and closes without a request.
        if (groupBrief == null) {
            groupBrief = "";
        }
        this.canModifyBrief =  getIntent().getBooleanExtra("canModifyBrief", false);
        if (!Validators.isEmpty(groupBrief)) {
            contentEditText.setText(this.groupBrief);
            contentEditText.setSelection(groupBrief.length());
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
        title.setText("群公告");

        contentEditText.setNeedPaste(true);
        contentEditText.setMax(150);

        if(canModifyBrief) {// 有权限，允许修改
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("保存");
            rightBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Editable editable = contentEditText.getText();
                    String groupBrief;
                    // A null Editable is treated as an empty announcement.
                    if (editable == null) {
                        groupBrief = "";
                    } else {
                        groupBrief = editable.toString().trim();
                    }
                    // Unchanged trimmed text closes the screen without contacting the server.
                    if (groupBrief.equals(GroupBriefActivity.this.groupBrief)) {
                        finish();
                        return;
                    }

                    // Only the network is checked, so an empty announcement is a valid save that
                    // clears the stored one.
                    if(!checkData(groupBrief)){
                        return;
                    }
                    // Only the button is disabled here; no flag is kept, and the failure callback
                    // re-enables it.
                    rightBtn.setEnabled(false);
                    submitChange(groupBrief);
                }
            });
            contentEditText.setEnabled(true);
        }else {// 只能看，不能已修改
            rightBtn.setVisibility(View.GONE);
            contentEditText.setEnabled(false);
        }
    }
    private boolean checkData(String groupBrief) {
        if (!ContextUtils.isNetworkAvailable(this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            return false;
        }
        return true;
    }

    //提交修改
    private void submitChange(final String groupBrief) {
        BaseHttpTask task = new BaseHttpTask(this, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // Local tables are updated first, and for an empty announcement as well.
                groupInfoDao.updateGroupBrief(groupBrief, groupId);
                myGroupInfoDao.updateGroupBrief(curJytId, groupBrief, groupId);

                // Clearing the announcement updates storage but posts no chat message.
                if(!Validators.isEmpty(groupBrief)){
                    // The object is what dataCallback returned and may be null; sendLocalMsg
                    // handles that case.
                    JSONObject jsonObject = (JSONObject) results.getObject();
                    sendLocalMsg(jsonObject,groupBrief);
                }

                Intent intent = new Intent();
                intent.putExtra("groupBrief", groupBrief);
                GroupBriefActivity.this.setResult(RESULT_OK, intent);
                GroupBriefActivity.this.finish();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Re-enables saving so that the user can retry after the server's message.
                rightBtn.setEnabled(true);
                showToastShort(results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                return result;
            }
        });
        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyGroupBrief.htm";
        Params p = new Params(url);
        // The server receives the group, the new text under "brief" and the acting user's ID and
        // display name.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("groupId", groupId);
        paramsMap.put("brief", groupBrief);
        paramsMap.put("userId", curJytId);
        paramsMap.put("userName", JytUserHelper.curJytName);
        task.execute(p, new Params(paramsMap));
    }

    /**发送本地消息**/
    private void sendLocalMsg(JSONObject jsonObject,String groupBrief){
        // A null response is replaced by an empty object; a missing "sendTime" reads as 0 and is
        // replaced by the device clock.
        if(jsonObject == null){
            jsonObject = new JSONObject();
        }

        long sendTime = jsonObject.getLongValue("sendTime");
        if(sendTime == 0L){
            sendTime = System.currentTimeMillis();
        }
        String msgId = JsonEntityUtils.getNotNullString(jsonObject,"msgId");
        //发送群公告消息
        Intent chatCommonIntent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        chatCommonIntent.putExtra("chatId", groupId);
        chatCommonIntent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
        chatCommonIntent.putExtra("commandCode", 8);
        chatCommonIntent.putExtra("content", groupBrief);
        chatCommonIntent.putExtra("sendTime", sendTime);
        chatCommonIntent.putExtra("msgId", msgId);
        chatCommonIntent.putExtra("msgType", MsgType.ANNOUNCEMENT.getValue());
        sendBroadcast(chatCommonIntent);
    }
}
