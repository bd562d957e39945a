/*
 * Shows the group-management screen for one group and offers only the tasks the current user has
 * rights to. onCreate reads the group id and the current user's id, starts an asynchronous rights
 * lookup, then sets up the title, applies visibility and attaches click handlers. The four boolean
 * rights fields are shared state that initView turns into row visibility. updateGroupAuthority
 * reloads them after the lookup succeeds and whenever checkGroupAuth gets a notice for this group.
 * Toggling the history checkbox posts the new value to the server and stores it locally only on
 * success, and a finished owner transfer closes the screen with RESULT_OK.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.MyGroupInfoDao;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 群管理
 */
public class JytGroupManageActivity extends BaseActivity{

    private static final String TAG = JytGroupManageActivity.class.getSimpleName();

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.managerRl)
    RelativeLayout managerRl;
    @BindView(R.id.forbiddenMsgRl)
    RelativeLayout forbiddenMsgRl;
    @BindView(R.id.transferRl)
    RelativeLayout transferRl;
    @BindView(R.id.historyMsgRl)
    RelativeLayout historyMsgRl;
    @BindView(R.id.historyMsgCb)
    CheckBox historyMsgCb;
    /**
     * Local stores for group data: initView reads the history flag from groupInfoDao, and a
     * successful history change is written to both.
     */
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    private MyGroupInfoDao myGroupInfoDao = DBManager.getMyGroupInfoDao();

    private String groupId;

    //教育通id
    private String curJytId;
    //群主转让
    private boolean transferEnable;
    //管理员设置权限
    private boolean manageEnable;
    //禁言权限
    private boolean forbiddenMemberEnable;
    //是否可以设置历史消息
    private boolean manageHistoryMsgEnable;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only RESULT_OK under 32, the same value handed to the new-owner picker in initEvent,
        // counts as a finished transfer; the screen then passes RESULT_OK on to its own caller and
        // closes.
        if (requestCode == 32) {
            //群主转让成功
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 群权限通知的回调，是同一个群时刷新群权限
     */
    @Override
    protected void checkGroupAuth(Intent intent) {
        String groupId = intent.getStringExtra("chatId");
        int chatType = intent.getIntExtra("chatType", -1);
        // The chatType extra defaults to -1 when absent, so a notice without it is ignored; only a
        // notice for this same group with the group chat type triggers a refresh.
        if (!this.groupId.equals(groupId) || chatType != ChatTypeEnum.GROUP.getValue()) {
            LogUtils.debug(TAG, "不是同一个群，权限不处理");
            return;
        }
        LogUtils.debug(TAG, "checkGroupAuth回调，刷新群权限");
        updateGroupAuthority();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_group_manage);
        initIntentData();
        initAuth();

        initTitle();
        initView();
        initEvent();
    }

    /**
     * 初始化intent数据
     */
    private void initIntentData(){
        groupId = getIntent().getStringExtra("groupId");
        if (Validators.isEmpty(groupId)) {
            LogUtils.debug(TAG, "群id为空");
            finish();
            return;
        }

        curJytId = JytUserHelper.curJytId;
        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "当前用户教育通id为空");
            finish();
            return;
        }
    }

    /**
     * Asks GroupHelper for this single group's rights asynchronously; on success
     * updateGroupAuthority reads them and redraws. Failure does nothing, so the rows keep the
     * visibility initView gave them from the default false flags.
     */
    private void initAuth() {
        Set<String> groupSet = new HashSet<>();
        groupSet.add(groupId);
        GroupHelper.getGroupAuthority(this, groupSet, curJytId, new CommonCallback() {
            @Override
            public void onSuccess(Results result) {
                updateGroupAuthority();
            }

            @Override
            public void onFailed(Results result) {

            }
        });
    }

    /**
     * 更新权限
     */
    private void updateGroupAuthority() {
        // A key missing from the map counts as false, so a map holding only banned=true shows just
        // the mute row; a null map leaves all four flags unchanged.
        Map<String, Boolean> groupAuthMap = GroupHelper.getGroupAuthority(curJytId, groupId);
        if (groupAuthMap != null) {
            Boolean transferGroupOwnerBool = groupAuthMap.get("transferGroupOwner");
            transferEnable = transferGroupOwnerBool == null ? false : transferGroupOwnerBool;

            Boolean saveGroupAdminBool = groupAuthMap.get("saveGroupAdmin");
            manageEnable = saveGroupAdminBool == null ? false : saveGroupAdminBool;

            Boolean bannedBool = groupAuthMap.get("banned");
            forbiddenMemberEnable = bannedBool == null ? false : bannedBool;

            Boolean modifyGroupHistoryMsgBool = groupAuthMap.get("modifyGroupHistoryMsg");
            manageHistoryMsgEnable = modifyGroupHistoryMsgBool == null ? false : modifyGroupHistoryMsgBool;
        }
        // Runs even when the map is null, so the checkbox is still re-read from the database.
        initView();
    }

    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        title.setText("群管理");
    }

    /**
     * Called from onCreate and after every rights refresh, so visibility always follows the
     * current flags.
     */
    private void initView() {
        managerRl.setVisibility(manageEnable ? View.VISIBLE : View.GONE);
        forbiddenMsgRl.setVisibility(forbiddenMemberEnable ? View.VISIBLE : View.GONE);
        transferRl.setVisibility(transferEnable ? View.VISIBLE : View.GONE);
        historyMsgRl.setVisibility(manageHistoryMsgEnable ? View.VISIBLE : View.GONE);

        // A stored historyMsg of 1 checks the box; 0 or a missing group record leaves it
        // unchecked.
        GroupInfo groupInfo = groupInfoDao.getGroupInfo(curJytId, groupId);
        historyMsgCb.setChecked(groupInfo != null && groupInfo.getHistoryMsg() > 0);
    }

    private void initEvent() {
        managerRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The administrator and mute rows open the same member screen, told apart only by
                // businessType (5 here, 4 for mute) and the title text.
                Intent intent = new Intent(JytGroupManageActivity.this, JytGroupForbidActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("businessType", 5);
                intent.putExtra("title", "群管理员");
                startActivity(intent);
            }
        });
        forbiddenMsgRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(JytGroupManageActivity.this, JytGroupForbidActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("businessType", 4);
                intent.putExtra("title", "设置群内禁言");
                startActivity(intent);
            }
        });
        transferRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The 32 passed here is the requestCode onActivityResult checks to detect a
                // completed transfer.
                GroupHelper.goGroupMemberPageNormalMode(JytGroupManageActivity.this, groupId, "选择新群主", 2, 0, null, 32, false);
            }
        });
        historyMsgCb.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // By the time this runs the click has already toggled the box, so its new state is
                // sent: checked gives 1, unchecked gives 0.
                manageHistoryMsg(historyMsgCb.isChecked() ? 1 : 0);
            }
        });
    }

    /**
     * 设置群历史消息
     * @param historyMsg 1为开启，0为关闭
     */
    private void manageHistoryMsg(final int historyMsg) {
        // Posts the change to the open API endpoint; local records change only after the server
        // reports success.
        BaseHttpTask task = new BaseHttpTask(this, false, 2);

        task.setAsyncTaskSuccessCallback(result -> {
            groupInfoDao.updateHistoryMsg(groupId, historyMsg);
            myGroupInfoDao.updateHistoryMsg(curJytId, groupId, historyMsg);
        });

        task.setAsyncTaskFailCallback(result -> {
            // Undoes the toggle on failure: a failed attempt to enable (1) unchecks the box, a
            // failed attempt to disable (0) checks it again.
            historyMsgCb.setChecked(historyMsg == 0);
        });

        // Passes the request params through unchanged.
        task.setAsyncTaskDataCallback(params -> {
            return params;
        });

        String url = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyGroupHistoryMsg.htm";
        Params inParams = new Params(url);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userId", curJytId);
        params.put("historyMsg", historyMsg);
        // The first Params carries the URL and the second the form fields groupId, userId and
        // historyMsg.
        task.execute(inParams, new Params(params));
    }
}
