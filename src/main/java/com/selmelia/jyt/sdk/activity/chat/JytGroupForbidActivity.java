/*
 * Shows a group's muted members (business type 4) or its group administrators (business type 5),
 * chosen by intent extras that are read before any view is set up. Rows come from the local
 * group-member database, filtered either by the forbidden user ids in groupForbidden or by the
 * admin role. The footer holds a whole-group mute checkbox for type 4 and an entry that opens a
 * member picker for adding people. Each change is sent to the server through GroupHelper or a
 * direct HTTP task, and each success turns the returned JSON into a local notice broadcast. A
 * group-scoped broadcast receiver keeps the list and checkbox in step with changes made elsewhere,
 * and checkGroupAuth closes the page when the user lacks the needed right.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.ForbidMemberAdapter;
import com.selmelia.jyt.sdk.common.ChatConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.GroupAdmin;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.ActivityManager;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员禁言页面
 * 
 */
public class JytGroupForbidActivity extends BaseActivity {
    private static final String TAG = JytGroupForbidActivity.class.getSimpleName();
    /**
     * Filled by JytGroupForbidActivity_ViewBinding, which looks up the return button, title and
     * list views by resource id.
     */
    @BindView(2265)
    RelativeLayout returnBtn;
    @BindView(2433)
    TextView title;
    @BindView(2000)
    ListView forbidList;
    /**
     * Created on the first refreshAdapter call and reused after that; it holds groupMemberList,
     * which later refreshes empty and refill.
     */
    private ForbidMemberAdapter forbidMemberAdapter;
    private String groupId;
    private String curJytId;
    /**
     * Shared with the adapter, so refreshAdapter clears and refills this same instance rather than
     * replacing it.
     */
    private List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
    /**
     * Mute state for the group: the forbidden user id list and a whole-group flag where 1 means
     * on. It stays null until it is loaded from the cache, the server or a broadcast; while null,
     * type 4 shows no rows and the footer controls do nothing.
     */
    private GroupForbidden groupForbidden;
    private View headerView;
    private View footView;
    /**
     * Lives in the footer; refreshAllCheckbox copies the group-wide flag into it, and a click
     * sends the new state to the server.
     */
    private CheckBox allForbidCb;
    /**
     * 页面标题使用
     */
    private String titleStr;
    /**
     * 业务类型 4：禁言 5：添加管理员
     */
    private int businessType;
    /**
     * Local member store that turns user ids or a role into GroupMember rows.
     */
    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
    /**
     * Registered in initReceiver on an action suffixed with the group id, so it gets only this
     * group's broadcasts; it is unregistered in onDestroy.
     */
    private BroadcastReceiver groupForbidReceiver;
    /**
     * Caches the updated mute state under a key made of "group.forbid" plus the group id.
     */
    PreferenceModel preferenceModel = PreferenceModel.instance(JytApplication.getContext());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_group_forbid);
        // Intent data must be read first, because the receiver action, the title text and the
        // choice between manager and mute views all depend on groupId, titleStr and businessType.
        initIntentData();
        initReceiver();
        // 设置标题
        initTitle();
        initView();
    }

    /**
     * 检测群相关权限
     * @param intent
     */
    @Override
    protected void checkGroupAuth(Intent intent) {
        String targetId = intent.getStringExtra("chatId");
        int chatType = intent.getIntExtra("chatType", -1);
        // Only events for this same group chat are checked; events for any other chat are logged
        // and ignored.
        if (groupId.equals(targetId) && chatType == ChatTypeEnum.GROUP.getValue()) {
            // 判断当前群是否有修改群相关权限
            LogUtils.debug(TAG, "checkGroupAuth回调");
            // A null map or a missing key counts as no right, because result then stays false.
            Map<String, Boolean> authMap = GroupHelper.getGroupAuthority(curJytId, groupId);
            boolean result = false;
            // Type 5 needs the "saveGroupAdmin" right and type 4 needs "banned"; any other type
            // leaves the page open.
            if (5 == businessType) {
                LogUtils.debug(TAG, "当前为添加管理员业务");
                if (authMap != null) {
                    Boolean isManage = authMap.get("saveGroupAdmin");
                    if (isManage != null) {
                        result= isManage;
                    }
                }
                // 没有权限，销毁页面
                if (!result) {
                    LogUtils.debug(TAG, "没有添加群管理员权限，退出管理页面");
                    // The warning toast appears only when this page is on top, but the page closes
                    // either way.
                    if (ActivityManager.isActivityTop(JytGroupForbidActivity.class.getSimpleName())) {
                        ToastUtils.displayTextLong(ToastUtils.WARNING, "当前没有添加管理员权限");
                    }
                    finish();
                }
            }
            else if (4 == businessType) {
                LogUtils.debug(TAG, "当前为添加禁言业务");
                if (authMap != null) {
                    Boolean isBanned = authMap.get("banned");
                    if (isBanned != null) {
                        result = isBanned;
                    }

                }
                // 没有权限
                if (!result) {
                    LogUtils.debug(TAG, "没有设置群内禁言权限，退出管理页面");
                    if (ActivityManager.isActivityTop(JytGroupForbidActivity.class.getSimpleName())) {
                        ToastUtils.displayTextLong(ToastUtils.WARNING, "当前没有设置群内禁言权限");
                    }
                    finish();
                }
            }
        }else {
            LogUtils.debug(TAG, "不是同一个群，权限不处理");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiverUtils.unregisterReceiver(this, groupForbidReceiver);
    }

    /**
     * 初始化数据
     *
     */
    private void initIntentData() {
        // The page closes when a required value is missing: an empty group id, an empty current
        // user id, or a businessType left at its -1 default.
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
        businessType = getIntent().getIntExtra("businessType", -1);
        if (businessType == -1) {
            LogUtils.debug(TAG, "非正常业务");
            finish();
            return;
        }
        // A missing title becomes an empty string, so initTitle never passes null to setText.
        titleStr = getIntent().getStringExtra("title");
        if (Validators.isEmpty(titleStr)) {
            titleStr = "";
        }
    }

    private void initReceiver() {
        groupForbidReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Commands are told apart by the commandCode extra; its default of 0 matches no
                // branch, so such broadcasts do nothing.
                int commandCode =  intent.getIntExtra("commandCode",0);
                //群成员禁言广播
                if(commandCode == 9){
                    // Code 9 replaces the mute state and refreshes both the list and the checkbox,
                    // but only when the broadcast carries a state object.
                    groupForbidden = (GroupForbidden) intent.getSerializableExtra("forbidGroup");
                    if(groupForbidden != null){
                        refreshAdapter();
                        refreshAllCheckbox();
                    }
                }else if(commandCode == 10){//禁言消息
                    // Code 10 takes the new mute state even when it is null, which empties the
                    // type 4 list. It also turns the optional JSON and the content text into a
                    // local notice; without jsonObj no notice is sent.
                    JSONObject obj = null;
                    String jsonObj = intent.getStringExtra("jsonObj");
                    if(jsonObj!=null){
                        obj = JSONObject.parseObject(jsonObj);
                    }
                    groupForbidden = (GroupForbidden)intent.getSerializableExtra("forbidGroup");
                    String forbidMemTip =intent.getStringExtra("content");
                    sendLocalNoticeMsg(obj, forbidMemTip);
                    LogUtils.debug(TAG,"发送群成员禁言广播");
                    refreshAdapter();
                }else if(commandCode == 11){//群管理员消息
                    // Code 11 posts the admin notice and reloads the rows, leaving groupForbidden
                    // unchanged.
                    JSONObject obj = null;
                    String jsonObj = intent.getStringExtra("jsonObj");
                    if(jsonObj!=null){
                        obj = JSONObject.parseObject(jsonObj);
                    }
                    String addManagerTip=intent.getStringExtra("content");
                    sendLocalNoticeMsg(obj, addManagerTip);
                    LogUtils.debug(TAG,"发送添加管理员广播");
                    refreshAdapter();
                }else if(commandCode == 5){
                    // Code 5 only reloads the rows from the database.
                    refreshAdapter();
                }
            }
        };
        // The group id suffix limits this receiver to broadcasts for the current group.
        ReceiverUtils.registerReceiver(this, groupForbidReceiver, "com.selmelia.jalvilio.xizangaction_forbidden_group_reflash" + groupId);
    }

    private void initTitle() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                JytGroupForbidActivity.this.finish();
            }
        });
        returnBtn.setVisibility(View.VISIBLE);
        title.setText(titleStr);
    }

    private void initView() {
        // 禁言数据
        if (4 == businessType) {
            // Type 4 first tries the locally cached mute state; if there is none,
            // initForbiddenView fetches it from the server.
            groupForbidden = GroupHelper.getLocalGroupForbid(groupId);
        }
        // Header and footer must exist before the first refreshAdapter call, because that call
        // attaches the footer and adds or removes the header.
        initHeaderView();
        initFootView();
        if (5 == businessType) {
            // 添加管理员业务
            initManagerView();
        }
        else if (4 == businessType) {
            // 初始化禁言页面
            initForbiddenView();
        }
    }

    /**
     * 初始化添加管理员页面
     */
    private void initManagerView() {
        // 填充数据
        refreshAdapter();

    }

    private void initForbiddenView() {
        if (groupForbidden == null) {
            // With no cached state, the list fills only when the server replies. On failure
            // groupForbidden stays null, so the list stays empty and the footer controls stay
            // inert.
            GroupHelper.requestGroupForbidList(this, groupId, new CommonCallback() {
                @Override
                public void onFailed(Results results) {
                    LogUtils.debug(TAG, "群成员禁言状态获取失败");
                }

                @Override
                public void onSuccess(Results results) {
                    groupForbidden = (GroupForbidden) results.getObject();
                    // 填充数据
                    refreshAdapter();
                    // The checkbox is refreshed here as well, because initFootView set it before
                    // any state existed.
                    refreshAllCheckbox();
                }
            });
        }
        else {
            // 填充数据
            refreshAdapter();
        }

    }

    /**
     * 初始化头
     *
     */
    private void initHeaderView() {
        // Inflated without a parent; refreshAdapter puts it on the list only when there are rows.
        // Type 4 keeps the layout's default header text.
        headerView = LayoutInflater.from(this).inflate(R.layout.jyt_group_forbid_header, null, false);
        TextView titleTxt = headerView.findViewById(R.id.list_title);
        if (5 == businessType) {
            titleTxt.setText("群管理员");
        }
    }

    /**
     * 初始化脚
     *
     */
    private void initFootView() {
        footView = LayoutInflater.from(this).inflate(R.layout.jyt_group_forbid_footer, null, false);
        LinearLayout allForbidLayout = footView.findViewById(R.id.allForbidLl);
        allForbidCb = footView.findViewById(R.id.allForbidCb);
        RelativeLayout addForbidLayout = footView.findViewById(R.id.add_forbid_member);
        TextView addForbidTxt = footView.findViewById(R.id.content_txt);

        // Type 5 hides the whole-group mute row and relabels the add entry; type 4 wires up the
        // checkbox instead.
        if (5 == businessType) {
            allForbidLayout.setVisibility(View.GONE);
            addForbidTxt.setText("添加群管理员");
        }
        else if (4 == businessType) {
            // Runs before any state is loaded when nothing is cached, so the box then starts
            // unchecked.
            refreshAllCheckbox();
            allForbidCb.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (Validators.isEmpty(groupId) || groupForbidden == null) {
                        return;
                    }
                    // The box has already toggled when this runs, so its new state is sent:
                    // checked gives 1 (mute all) and unchecked gives 0.
                    setForbiddenAll(allForbidCb.isChecked() ? 1 : 0);
                }
            });
        }
        // 点击添加群成员/群管理员
        addForbidLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (4 == businessType) {
                    // Nothing happens until the forbid data is loaded.
                    if (groupForbidden == null) {
                        return;
                    }
                    // The mute picker receives the currently muted ids, while the admin picker
                    // below gets null in that place.
                    GroupHelper.goGroupMemberPageNormalMode(JytGroupForbidActivity.this, groupId, "添加禁言成员",
                            4, 0, groupForbidden.getForbiddenUserIds(), 25, true);
                }
                else if (5 == businessType) {
                    GroupHelper.goGroupMemberPageNormalMode(JytGroupForbidActivity.this, groupId, "添加群管理员",
                            5, 0, null, 22, false);
                }
            }
        });
    }

    /**
     * 设置群成员禁言状态
     *
     * @param forbidState
     */
    private void setMemberForbidden(final List<String> forbidMemberIds, final int forbidState) {
        GroupHelper.setMemberForbidden(this, curJytId, groupId, forbidMemberIds, forbidState, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                // On failure, the server's message, if there is one, is shown as a short toast.
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }

            }

            @Override
            public void onSuccess(Results results) {
                // The success payload is a map holding the notice JSON under "jsonObj" and the new
                // mute state under "forbidGroup"; a null or empty map skips both the notice and
                // the refresh.
                Map<String, Object> resultMap = (Map<String, Object>) results.getObject();
                if (resultMap == null || resultMap.isEmpty()) {
                    return;
                }
                JSONObject jsonObj = (JSONObject) resultMap.get("jsonObj");
                groupForbidden = (GroupForbidden) resultMap.get("forbidGroup");
                // Names for the notice text come from the local database, using the same ids that
                // were sent to the server.
                List<GroupMember> forbidMemberList = groupMemberDao.getGroupMemberLists(groupId, forbidMemberIds.toArray(new String[0]));
                // 创建提醒
                String forbidMemTip = ChatConstants.getForbidMemberTip(forbidMemberList, forbidState);
                sendLocalNoticeMsg(jsonObj, forbidMemTip);
                LogUtils.debug(TAG ,forbidState == 1 ? "发送群成员禁言广播" : "发送群成员解禁广播");
                refreshAdapter();
            }
        });
    }

    /**
     * 添加或移除管理员
     *
     * @param gmList
     * @param addOrRemove
     *            0 添加 1 删除
     */
    private void addOrRemoveManager(final List<GroupAdmin> gmList, final int addOrRemove) {
        // addOrRemove 0 adds and 1 removes, and the same flag picks the wording of the notice.
        GroupHelper.handleGroupAdmin(this, curJytId, JytUserHelper.curJytName, groupId, addOrRemove, gmList, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }

            }

            @Override
            public void onSuccess(Results results) {
                JSONObject jsonObj = (JSONObject) results.getObject();
                List<String> groupAdminName = new ArrayList<>();
                // Null entries in gmList are skipped when names are collected for the notice.
                for (GroupAdmin groupAdmin : gmList) {
                    if (groupAdmin == null) {
                        continue;
                    }
                    groupAdminName.add(groupAdmin.getName());
                }
                String addOrRemoveTip = ChatConstants.getAddOrRemoveManagerTip(addOrRemove == 0, groupAdminName);
                sendLocalNoticeMsg(jsonObj, addOrRemoveTip);
                LogUtils.debug(TAG ,addOrRemove == 0 ? "发送添加管理员广播" : "发送移除管理员广播");
                refreshAdapter();
            }
        });

    }

    /**
     * 设置全员禁言
     *
     * @param forbidState
     *            0不禁言，1禁言
     */
    private void setForbiddenAll(final int forbidState) {
        BaseHttpTask httpTask = new BaseHttpTask(this, false, 2);
        httpTask.setAsyncTaskSuccessCallback(results -> {
            // On success the flag is written into groupForbidden and the whole state is cached as
            // JSON before the notice is sent. The list is not refreshed, because the flag does not
            // change its rows.
            groupForbidden.setGroupForbiddenState(forbidState);

            preferenceModel.putString("group.forbid" + groupId, JSON.toJSONString(groupForbidden));
            String localForbidState = forbidState == 1 ? "该群开启了全员禁言" : "该群关闭了全员禁言";
            JSONObject jsonObject = (JSONObject) results.getObject();
            sendLocalNoticeMsg(jsonObject, localForbidState);
            LogUtils.debug(TAG, forbidState == 1 ? "发送全员禁言广播" : "发送全员解禁广播");
        });
        // On failure the box is reset: a failed mute-all (1) unchecks it and a failed unmute (0)
        // checks it again.
        httpTask.setAsyncTaskFailCallback(results -> allForbidCb.setChecked(forbidState == 0));
        // The data callback returns the response object unchanged, and the success callback reads
        // it back as a JSONObject.
        httpTask.setAsyncTaskDataCallback(jsonObject -> jsonObject);
        String urlPath = JytEnvConfigs.getInstance().getOpenApi() + "/msg/modifyGroupForbiddenState.htm";
        // The request goes to the open API base plus the modify path, with the group id, the
        // acting user id and the 0 or 1 state; the URL and the parameter map travel as two
        // separate Params.
        Params result = new Params(urlPath);
        Map<String, Object> pnmap = new HashMap<>();
        pnmap.put("groupId", groupId);
        pnmap.put("userId", curJytId);
        pnmap.put("forbiddenState", forbidState);
        Params pn = new Params(pnmap);
        httpTask.execute(result, pn);
    }

    /**
     * Rebuilds the shown member list in place, so the adapter keeps the same list instance. In
     * business type 4, a null groupForbidden shows no members.
     */
    private void refreshAdapter() {
        if (groupMemberList != null) {
            groupMemberList.clear();
        }
        else {
            groupMemberList = new ArrayList<>();
        }
        List<GroupMember> memberItems = null;
        // For type 4, an empty forbidden id list leaves memberItems null, just as a missing state
        // does, so the list ends up empty.
        if (4 == businessType && groupForbidden != null && !Validators.isEmpty(groupForbidden.getForbiddenUserIds())) {
            memberItems = groupMemberDao.getGroupMemberLists(groupId, groupForbidden.getForbiddenUserIds().toArray(new String[0]));
        }
        else if (5 == businessType) {
            // 角色类型 2：群管理员
            memberItems = groupMemberDao.getGroupMembersByRoleType(groupId, 2, true);
        }
        if (!Validators.isEmpty(memberItems)) {
            groupMemberList.addAll(memberItems);
        }

        // The adapter and footer are attached only on the first call; later calls hand the same
        // list back to the adapter to redraw.
        if (forbidMemberAdapter == null) {
            forbidMemberAdapter = new ForbidMemberAdapter(this, businessType, groupMemberList, groupId, curJytId, new ForbidMemberAdapter.Callback() {

                @Override
                public void itemSelect(GroupMember gm) {
                    if (gm == null) {
                        return;
                    }
                    // A row tap unmutes that one member (state 0) in type 4; in type 5 it asks for
                    // confirmation before removing the admin.
                    if (4 == businessType) {
                        //解除禁言
                        List<String> forbidMemberIds = new ArrayList<String>();
                        forbidMemberIds.add(gm.getUserId());
                        setMemberForbidden(forbidMemberIds, 0);
                    }
                    else if (5 == businessType) {
                        //移除管理员
                        showDeleteManagerDialog(gm);
                    }
                }
            });
            forbidList.setAdapter(forbidMemberAdapter);
            if (footView != null) {
                forbidList.addFooterView(footView);
            }
        }
        else {
            forbidMemberAdapter.notifyDataSetChanged(groupMemberList);
        }

        // The header is removed before it is added again so it is never attached twice; with no
        // rows it is only removed, leaving the footer alone.
        if (!Validators.isEmpty(groupMemberList)) {
            forbidList.removeHeaderView(headerView);
            forbidList.addHeaderView(headerView);
        }
        else {
            forbidList.removeHeaderView(headerView);
        }
    }

    /**
     * 删除管理员确认提示框
     *
     */
    private void showDeleteManagerDialog(GroupMember gm) {
        if (gm == null) {
            return;
        }
        String msg = "确定要移除群管理员" + gm.getName() + "吗?";
        // Only the confirm button has a listener: it wraps the member in a one-entry GroupAdmin
        // list and calls addOrRemoveManager with 1, meaning remove.
        new CommonTwoBtnDialog(JytGroupForbidActivity.this, R.style.jyt_dialog, msg, "", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<GroupAdmin> gmList = new ArrayList<>();
                GroupAdmin gAdmin = new GroupAdmin(gm.getUserId(), gm.getName());
                gmList.add(gAdmin);
                addOrRemoveManager(gmList, 1);
            }
        }, "取消", null).show();
    }

    /**
     * 刷新全员禁言
     *
     */
    private void refreshAllCheckbox() {
        // A null state reads as unchecked; only a group flag of exactly 1 checks the box.
        boolean isSelect = groupForbidden != null && groupForbidden.getGroupForbiddenState() == 1;
        allForbidCb.setChecked(isSelect);
    }

    /**
     * 群禁言提醒
     *
     * @param jsonObj
     * @param content
     */
    private void sendLocalNoticeMsg(final JSONObject jsonObj, final String content) {
        // Without the server's JSON no notice is broadcast, even if content is present.
        if (jsonObj == null) {
            return;
        }
        // A missing or zero sendTime falls back to the device clock, so a reply without sendTime
        // is stamped with the current millis.
        long sendTime = jsonObj.getLongValue("sendTime");
        if (sendTime == 0) {
            sendTime = System.currentTimeMillis();
        }
        String msgId = JsonEntityUtils.getNotNullString(jsonObj, "msgId");
        // The notice goes out as a group-chat broadcast with commandCode 8 and the NOTICE message
        // type, carrying the text, time and server message id.
        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatId", groupId);
        intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
        intent.putExtra("commandCode", 8);
        intent.putExtra("content", content);
        LogUtils.debug(TAG, "本地创建提醒消息内容：" + content);
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgType", MsgType.NOTICE.getValue());
        sendBroadcast(intent);
    }

}
