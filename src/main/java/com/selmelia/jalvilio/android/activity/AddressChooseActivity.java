/*
 * Lets the user pick contacts and then, depending on the screen's flags, does one of five things:
 * forwards a message to several users, adds members to a circle, opens a one-to-one chat, creates
 * a new group chat, or adds members to an existing group. The confirm listener chooses the path
 * from isForwordSingle, isCircleAdd, msgGroupId and the selection size. Group work runs on a
 * background thread that sends a GroupCreateVerisonII request over the socket and waits for the
 * reply. When a group portrait must be rebuilt, GroupAddPortraitService is started once per member
 * avatar, and the add-members request is sent only when that service's broadcast reaches the
 * receiver registered in onResume. Each successful group path writes local DB rows, posts an
 * invite notice, and ends in afterCreate, which either opens ChatActivity or forwards msgId and
 * returns RESULT_OK.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.activity.mycircle.ChooseCircleMemberActivity;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.service.GroupAddPortraitService;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NewTypeSocketUtil;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.GroupCreateVerisonII;
import net.quatenex.weixinserver.message.httptype.resp.GroupCreateVerisonIIResp;

import org.apache.commons.lang.StringUtils;

public class AddressChooseActivity extends SocketServiceActivity {
    /**
     * DAO adapters are fetched once when the activity is constructed and are used from both the UI
     * thread and the worker threads below.
     */
    private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();
    private MsgGroupDaoAdapter msgGroupDaoAdapter = DBManager.getMsgGroupDaoAdapter();
    protected EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
    protected MsgGroupMemberDaoAdapter msgGroupMemberDaoAdapter = DBManager.getMsgGroupMemberDaoAdapter();

    /**
     * Users currently ticked in the picker; on a non-forward confirm every entry's id goes into
     * the member set, and for a new group the first two names form the group name.
     */
    protected ArrayList<EtohUser> selectedUserList;
    /**
     * Ids present before picking; the confirm listener treats a selection of the same size as no
     * change, and the circle path removes these ids from the set sent to the server.
     */
    protected ArrayList<String> initUser = new ArrayList<String>();// 初始人数
    protected String searchWord;
    /**
     * When true, confirm forwards msgId to each selected user instead of doing any group or circle
     * work.
     */
    protected boolean isForwordSingle;
    /**
     * Empty means a new group is created, or a one-to-one chat is opened for a single pick;
     * otherwise it names the existing group, which the receiver also uses as the target of its add
     * request.
     */
    protected String msgGroupId;
    /**
     * Selects the circle path: members go through the circle HTTP call rather than the socket
     * group protocol, and the 500-member cap is skipped.
     */
    protected boolean isCircleAdd = false;
    protected String circleId = "";
    /**
     * Message being forwarded; when non-empty, afterCreate broadcasts a forward request for it
     * instead of opening the chat screen.
     */
    protected String msgId;
    protected ArrayList<String> inCircleIdList = new ArrayList<String>();
    private final String TAG = getClass().getSimpleName();
    /**
     * Non-null only between initReceiver and onPause, which unregisters it and clears the field so
     * the next onResume builds a fresh receiver.
     */
    private BroadcastReceiver groupPortraitUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means portrait broadcasts are handled only
        // while this screen is resumed.
        initReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check keeps a second onPause from unregistering twice, and clearing the field
        // lets initReceiver create and register a new instance.
        if(groupPortraitUpload != null) {
            ReceiverUtils.unregisterReceiver(this, groupPortraitUpload);
            LogUtils.debug("chooseLog", "加人广播销毁");
            groupPortraitUpload = null;
        }
    }

    private void initReceiver() {
        // Reuses the instance if it exists, but the registration below runs on every call.
        if(groupPortraitUpload == null) {
            // Handles the result broadcast for group portraits: type 0 belongs to the new-group
            // flow and type 1 to the add-members flow started by the confirm listener; a missing
            // type arrives as -1 and is ignored.
            groupPortraitUpload = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent != null) {
                        LogUtils.debug("chooseLog", "AddressChooseActivity群头像接收广播");
                        boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                        int type = intent.getIntExtra("type", -1);
                        LogUtils.debug("chooseLog", "创建or添加类型：" + type);
                        if(type == -1) {
                            return;
                        }
                        if(isSuccess) {
                            final List<String> memberList = intent.getStringArrayListExtra("memberUserIds");
                            final String icon = intent.getStringExtra("icon");
                            // On success only the add-members flow has work left, since in the
                            // type 0 flow the group was already created on the server before the
                            // portrait service started.
                            if (type != 0) {
                                // The socket round trip blocks, so it runs off the main thread;
                                // msgGroupId, selectedUserList and initUser are read from the
                                // activity fields when the thread runs.
                                new Thread() {
                                    public void run() {
                                try {
                                    Map<String, Object> content = new HashMap<String, Object>();
                                    // isNew 0 with an empty name and empty master marks an
                                    // add-members request for msgGroupId, unlike the create
                                    // request, which sends isNew 1, a name and the master id.
                                    content.put("groupId", msgGroupId);
                                    content.put("groupName", "");
                                    content.put("isNew", 0);
                                    content.put("masterId", "");
                                    content.put("memberIds", memberList);
                                    String contentStr = NewTypeSocketUtil.getJsonStringParams(content);
                                    GroupCreateVerisonII req = new GroupCreateVerisonII(contentStr);
                                    LogUtils.debug("chooseLog", "发送加人协议");
                                    // Waits up to 6000 ms for the reply on a worker thread.
                                    AbstractMessage respMessage = sendForResp(null, null, req, 6000);
                                    LogUtils.debug("chooseLog", "加人协议响应");
                                    if (respMessage instanceof GroupCreateVerisonIIResp) {
                                        String returnJson = ((GroupCreateVerisonIIResp) respMessage).getReturnJson();
                                        // Returning here still runs the finally block, so the
                                        // progress dialog left up by the confirm listener is
                                        // dismissed.
                                        if (Validators.isEmpty(returnJson)) {
                                            return;
                                        }
                                        LogUtils.debug(TAG, "GroupCreateVerisonIIResp:" + returnJson);
                                        JSONObject json;
                                        // A malformed reply is logged and handled like no reply:
                                        // json stays null and nothing further is done.
                                        try {
                                            json = JSON.parseObject(returnJson);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            json = null;
                                        }
                                        if (json != null) {
                                            // getIntValue yields 0 when the key is absent, so a
                                            // reply without "success" falls to the else branch and
                                            // toasts its "message".
                                            int successCode = json.getIntValue("success");
                                            if (successCode == 1) {
                                                String groupId = json.getString("groupId");
                                                // The uploaded portrait URL is copied into three
                                                // places keyed by the returned group id: the group
                                                // row, the user's circle entry, and the added-groups
                                                // entry.
                                                if (!Validators.isEmpty(icon)) {
                                                    msgGroupDaoAdapter.setUpdateGroupAvatar(icon, groupId);
                                                    ContentValues cv = new ContentValues();
                                                    cv.put("headIcon", icon);
                                                    DBManager.getCircleListDao().updateCircle(cv, getLoginedUser().getUserId(), groupId);
                                                    ContentValues cv2 = new ContentValues();
                                                    cv2.put("avatarUrl", icon);
                                                    DBManager.getMsgGroupAddedDaoAdapter().updateMsgGroupAdded(cv2, groupId, getLoginedUser().getUserId());
                                                }
                                                // Only ids not yet stored for the group are
                                                // inserted, so a repeated request does not duplicate
                                                // member rows.
                                                msgGroupMemberDaoAdapter.addGroupMembersIfNotExists(groupId, new HashSet<String>(memberList));
                                                // A failure while posting the notice or updating the
                                                // home-page time is only logged and does not stop
                                                // afterCreate below.
                                                try {
                                                    addChatNotice(selectedUserList, initUser, false, groupId);
                                                    LogUtils.debug("chooseLog", "Receiver 加人提示");
                                                    // Refreshes the group's modify time in the home-page
                                                    // list instead of adding a new entry, because the
                                                    // group already exists.
                                                    homePageMsgListDaoAdapter.modifyModifyTime(groupId, ToType.GROUP.getValue(), getLoginedUser().getUserId());
                                                } catch(Exception e) {
                                                    e.printStackTrace();
                                                }
                                                afterCreate(ToType.GROUP.getValue(), groupId, false);
                                            } else {
                                                String message = json.getString("message");
                                                // Shown through handler because this code runs on
                                                // the worker thread.
                                                ToastUtils.displayTextLong2Handler(AddressChooseActivity.this, message, handler);
                                            }
                                        }
                                    }
                                } catch(TimeoutException e) {
                                    ToastUtils.displayTextLong2Handler(AddressChooseActivity.this, "处理超时,请稍后重试", handler);
                                } finally {
                                    // The dismiss is posted to the main thread and runs for every
                                    // outcome, including a timeout and the early return on an
                                    // empty reply.
                                    handler.post(new Runnable() {
                                        public void run() {
                                            ProgressDialogUtils.instance(AddressChooseActivity.this).dismiss(AddressChooseActivity.this);
                                        }
                                    });
                                }
                                    }
                                }.start();
                            }
                        } else {
                            // On failure the dialog is always dismissed, but the failure toast is
                            // shown only for the add flow.
                            if (type != 0) {
                                LogUtils.error(TAG, "加人失败！");
                                ToastUtils.displayTextLong2Handler(AddressChooseActivity.this, "加人失败", handler);
                            }
                            ProgressDialogUtils.instance(AddressChooseActivity.this).dismiss(AddressChooseActivity.this);
                        }
                    }
                }
            };
        }
        ReceiverUtils.registerReceiver(this, groupPortraitUpload, Constants.ACTION_GROUP_PORTRAIT_ADD_UPLOAD);
        LogUtils.debug("chooseLog", "加人广播注册");
    }

    /**
     * Disables the button only for a count of exactly zero; any other value, including a negative
     * one, enables it.
     */
    protected void setBtnEnable(int count, Button mulSelConfirmBtn) {
        if(count == 0) {
            mulSelConfirmBtn.setEnabled(false);
        } else {
            mulSelConfirmBtn.setEnabled(true);
        }
    }

    /**
     * Checks run in a fixed order: forward mode, unchanged selection, member cap, empty selection,
     * then the circle or chat branch.
     */
    protected NoDoubleClickListener mulSelConfirmBtnListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if(isForwordSingle) {
                forwordMulti();
            } else {
                // Equal sizes are read as no change to the selection, and the click does nothing.
                if(selectedUserList.size() == initUser.size()) {
                    return;
                }
                final Set<String> memberUserIds = new HashSet<String>(); // 所有选择的用户
                // The logged-in user is always counted as a member, so 500 picked users plus self
                // gives 501 and is rejected; the set drops the duplicate if self was also picked.
                memberUserIds.add(getLoginedUser().getUserId());
                for (EtohUser user : selectedUserList) {
                    memberUserIds.add(user.getUserId());
                }
                // The cap is checked before the empty check, and circle adds are exempt from it.
                if (memberUserIds.size() > 500 && !isCircleAdd) {
                    ToastUtils.displayTextLong(AddressChooseActivity.this, "群聊人数不得超过500人");
                    return;
                }
                if (selectedUserList.isEmpty()) {
                    if (isCircleAdd) {
                        ToastUtils.displayTextLong(AddressChooseActivity.this, "请选择要添加的成员");
                    } else {
                        ToastUtils.displayTextLong(AddressChooseActivity.this, "请选择要发起聊天的用户");
                    }
                    return;
                }
                // Selected users are saved locally before branching, so later name and head-icon
                // lookups can find them.
                etohUserDaoAdapter.addOrModifyEtohUsers(selectedUserList);// 添加数据库
                // Removing the initUser ids leaves only newly picked people; the logged-in user
                // stays in the set unless initUser lists them.
                if (isCircleAdd) {
                    for (int i = 0; i < initUser.size(); i++) {
                        memberUserIds.remove(initUser.get(i));// 移除已存在的用户
                    }
                    // If every picked id was already in the circle, nothing is sent and the user
                    // is asked to pick someone.
                    if (memberUserIds.size() > 0) {
                        addCircleMemberTask(memberUserIds);
                    } else {
                        ToastUtils.displayTextLong(AddressChooseActivity.this, "请选择要添加的成员");
                    }
                } else {
                    // One pick with no existing group opens a one-to-one chat locally with no
                    // server call; picking oneself is refused.
                    if (selectedUserList.size() == 1 && StringUtils.isEmpty(msgGroupId)) {
                        EtohUser etohUser = selectedUserList.get(0);
                        if (etohUser.getUserId().equals(getLoginedUser().getUserId())) {
                            ToastUtils.displayTextLong(AddressChooseActivity.this, "不能添加自己！");
                            return;
                        }
                        afterCreate(ToType.USER.getValue(), etohUser.getUserId(), false);
                    } else {
                        // Network is checked before the dialog is shown, so an offline tap leaves
                        // no dialog behind.
                        if (!ContextUtils.hasNetwork(AddressChooseActivity.this)) {
                            ToastUtils.displayTextLong(AddressChooseActivity.this, "请先连接WIFI或蜂窝网络");
                            return;
                        }
                        ProgressDialogUtils.instance(AddressChooseActivity.this).show("请稍候...", false);
                        // Everything from here runs on one worker thread; the dialog shown above
                        // is dismissed by a finally block on each direct-send path, or by the
                        // receiver when the portrait service is started instead.
                        Thread thread = new Thread() {
                            public void run() {
                                long timeout = 6000; // 超时,默认6s
                                // Fresh records for every member are fetched from the server and
                                // stored before the head-icon lookup below, which reads the same
                                // user table.
                                List<EtohUser> userList = SzxyHttpUtils.queryUsers(getLoginedUser(), memberUserIds.toArray(new String[memberUserIds.size()]));
                                DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(userList);
                                // 普通建群协议
                                if (StringUtils.isEmpty(msgGroupId)) {
                                    // This branch with no msgGroupId is reached only with two or
                                    // more selected users, because one user went to the one-to-one
                                    // path and zero returned earlier, so get(1) exists. Example:
                                    // self "Li" with picks "Wang" and "Zhao" gives
                                    // "Li、Wang、Zhao等".
                                    StringBuilder b = new StringBuilder();
                                    b.append(getLoginedUser().getNickName()).append("、")
                                            .append(selectedUserList.get(0).getName()).append("、")
                                            .append(selectedUserList.get(1).getName()).append("等");
                                    Map<String, Object> content = new HashMap<String, Object>();
                                    // An empty groupId, isNew 1, the built name and the logged-in
                                    // user as master form a create request with every member id.
                                    content.put("groupId", "");
                                    content.put("groupName", b.toString());
                                    content.put("isNew", 1);
                                    content.put("masterId", getLoginedUser().getUserId());
                                    content.put("memberIds", new ArrayList<String>(memberUserIds));
                                    String contentStr = NewTypeSocketUtil.getJsonStringParams(content);
                                    GroupCreateVerisonII req = new GroupCreateVerisonII(contentStr);
                                    try {
                                        LogUtils.debug("chooseLog", "发送创建群聊协议");
                                        AbstractMessage respMessage = sendForResp(null, null, req, timeout);
                                        // Any other reply type is ignored, and only the finally
                                        // block runs.
                                        if (respMessage instanceof GroupCreateVerisonIIResp) {
                                            String returnJson = ((GroupCreateVerisonIIResp) respMessage).getReturnJson();
                                            if (Validators.isEmpty(returnJson)) {
                                                // Returning inside the try still runs finally, which
                                                // dismisses the dialog.
                                                return;
                                            }
                                            LogUtils.debug("chooseLog", "创建群聊协议响应GroupCreateVerisonIIResp:" + returnJson);
                                            JSONObject json;
                                            try {
                                                json = JSON.parseObject(returnJson);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                json = null;
                                            }
                                            if (json != null) {
                                                int successCode;
                                                successCode = json.getIntValue("success");
                                                if (successCode == 1) {
                                                    String groupId = json.getString("groupId");
                                                    String masterId = getLoginedUser().getUserId();  // 群聊总头像由创建者头像加前八位成员头像合成,存储的是头像地址
                                                    List<String> keyList = new ArrayList<String>(memberUserIds);
                                                    List<String> portraitList = new ArrayList<String>();
                                                    int num = 0;
                                                    // Takes at most nine ids in the set's own iteration
                                                    // order and only then sorts them, so the HashSet
                                                    // decides which nine are chosen and the sort decides
                                                    // only their order.
                                                    for(Iterator<String> iterator = keyList.iterator(); iterator.hasNext() && num < 9;) {
                                                        String uId = iterator.next();
                                                        portraitList.add(uId);
                                                        num++;
                                                    }
                                                    Collections.sort(portraitList, new Comparator<String>() {
                                                        @Override
                                                        public int compare(String lhs, String rhs) {
                                                            return lhs.compareTo(rhs);
                                                        }
                                                    });
                                                    List<String> sortKey = new ArrayList<String>();
                                                    // 创建者放在第一位置
                                                    if(portraitList.contains(masterId)) {
                                                        for (String data : portraitList) {
                                                            if (masterId.equals(data)) {
                                                                sortKey.add(0, data);
                                                            } else {
                                                                sortKey.add(data);
                                                            }
                                                        }
                                                    } else {
                                                        // The creator is always in memberUserIds, so it is
                                                        // missing from portraitList only when there were
                                                        // more than nine ids and portraitList holds exactly
                                                        // nine; prepending makes ten, and removing the last
                                                        // brings it back to nine.
                                                        sortKey.add(0, masterId);
                                                        sortKey.addAll(portraitList);
                                                        sortKey.remove(sortKey.size() - 1);
                                                    }
                                                    // Ids without a stored icon map to null, which the
                                                    // loop below carries into urlList at the same index
                                                    // as in sortKey.
                                                    Map<String, String> portraitMap = DBManager.getEtohUserDaoAdapter().getHeadIconMap(sortKey);
                                                    List<String> urlList = new ArrayList<String>();
                                                    for (String key : sortKey) {
                                                        urlList.add(portraitMap.get(key));
                                                    }
                                                    // 添加到内存
                                                    CacheUtils.setObjectToCache("portrait" + groupId, urlList);
                                                    // One service start per avatar; only the last intent
                                                    // carries isEnd, needUpload, the group data and type
                                                    // 0, the value the receiver checks. An entry with no
                                                    // URL is skipped unless it is the last, so the end
                                                    // marker is always sent.
                                                    for (int i = 0; i < sortKey.size(); i++) {
                                                        Intent intent = new Intent(AddressChooseActivity.this, GroupAddPortraitService.class);
                                                        if (i == sortKey.size() - 1) {
                                                            intent.putExtra("isEnd", true);
                                                            intent.putExtra("needUpload", true);
                                                            intent.putExtra("groupId", groupId);
                                                            intent.putExtra("groupName", b.toString());
                                                            intent.putExtra("type", 0);
                                                            intent.putExtra("memberUserIds", new ArrayList(memberUserIds));
                                                            intent.putExtra("loginedUser", getLoginedUser());
                                                        }
                                                        if (!Validators.isEmpty(urlList.get(i))) {
                                                            intent.putExtra("url", urlList.get(i));
                                                        }
                                                        if (intent.hasExtra("isEnd") || intent.hasExtra("url")) {
                                                            AddressChooseActivity.this.startService(intent);
                                                        }
                                                    }
                                                    // The boundary hash from the reply is stored in the
                                                    // new MsgGroup row.
                                                    String memberHash = json.getString("memberHash"); // 加人分界点hash
                                                    MsgGroup group = new MsgGroup(groupId, getLoginedUser().getUserId(),
                                                            b.toString(), "", memberHash, getLoginedUser().getUserId(), 1,
                                                            "", 1);
                                                    // Starts an HTTP call that marks the group as added;
                                                    // its success callback writes the added-groups row
                                                    // on its own, apart from the steps below.
                                                    saveNewVerToContactChatGroups(group);
                                                    msgGroupDaoAdapter.addOrModifyGroup(group, getLoginedUser().getUserId());
                                                    // Stored members are replaced by exactly the set
                                                    // sent to the server, including the logged-in user.
                                                    msgGroupMemberDaoAdapter.removeAndAddGroupMembers(groupId, memberUserIds, null);
                                                    try {
                                                        // The notice, the home-page entry and the navigation
                                                        // share one try, so a failure in the notice also
                                                        // skips afterCreate and the screen stays open.
                                                        addChatNotice(selectedUserList, initUser, true, groupId);
                                                        // A new group gets a new home-page entry, whereas
                                                        // the add paths only update an existing entry's
                                                        // modify time.
                                                        homePageMsgListDaoAdapter.addHomePageMsgList(new HomePageMsg(getLoginedUser().getUserId(), NewMsgTypeEnum.get(ToType.GROUP.getValue()), groupId, new Date()));
                                                        afterCreate(ToType.GROUP.getValue(), groupId, true);
                                                    } catch(Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    String message = json.getString("message");
                                                    ToastUtils.displayTextLong2Handler(AddressChooseActivity.this, message, handler);
                                                }
                                            }
                                        }
                                    } catch (TimeoutException e) {
                                        // Only a timeout gets this toast; the finally block still
                                        // dismisses the dialog.
                                        LogUtils.error(TAG, "建群失败！");
                                        ToastUtils.displayTextLong2Handler(AddressChooseActivity.this, "建群失败", handler);
                                    } finally {
                                        // Unlike in the receiver, the dismiss here is called
                                        // directly from the worker thread.
                                        ProgressDialogUtils.instance(AddressChooseActivity.this).dismiss(AddressChooseActivity.this);
                                    }
                                } else {
                                    // 群成员或所选成员少于9个时重新合成群头像,加人协议在头像上传后的广播中发送
                                    if (msgGroupMemberDaoAdapter.getMemberCount(msgGroupId) < 9 || memberUserIds.size() < 9) {
                                        // For an existing group the creator comes from the stored
                                        // group row, not from the logged-in user, and may not be
                                        // in memberUserIds.
                                        String masterId = DBManager.getMsgGroupDaoAdapter().getMasterId(msgGroupId, getLoginedUser().getUserId());
                                        List<String> keyList = new ArrayList<String>(memberUserIds);
                                        List<String> portraitList = new ArrayList<String>();
                                        int num = 0;
                                        // Same selection of at most nine ids and the same sort as
                                        // in the create branch.
                                        for(Iterator<String> iterator = keyList.iterator(); iterator.hasNext() && num < 9;) {
                                            String uId = iterator.next();
                                            portraitList.add(uId);
                                            num++;
                                        }
                                        Collections.sort(portraitList, new Comparator<String>() {
                                            @Override
                                            public int compare(String lhs, String rhs) {
                                                return lhs.compareTo(rhs);
                                            }
                                        });
                                        List<String> sortKey = new ArrayList<String>();
                                        // 创建者放在第一位置
                                        if(portraitList.contains(masterId)) {
                                            for (String data : portraitList) {
                                                if (masterId.equals(data)) {
                                                    sortKey.add(0, data);
                                                } else {
                                                    sortKey.add(data);
                                                }
                                            }
                                        } else {
                                            // Here the creator can be absent even with fewer than
                                            // nine ids, so the last entry is dropped only when
                                            // prepending makes ten: four ids give five keys, while
                                            // nine ids give ten and then nine.
                                            sortKey.add(0, masterId);
                                            sortKey.addAll(portraitList);
                                            if (sortKey.size() > 9) {
                                                sortKey.remove(sortKey.size() - 1);
                                            }
                                        }
                                        Map<String, String> portraitMap = DBManager.getEtohUserDaoAdapter().getHeadIconMap(sortKey);
                                        List<String> urlList = new ArrayList<String>();
                                        for (String key : sortKey) {
                                            urlList.add(portraitMap.get(key));
                                        }
                                        LogUtils.debug("chooseLog", "添加成员---总头像地址长度：" + urlList.size());
                                        // 添加到内存
                                        CacheUtils.setObjectToCache("portrait" + msgGroupId, urlList);
                                        // Unlike the create branch, the last intent carries type
                                        // 1, and no socket request is sent here; the receiver
                                        // sends it after the service broadcasts, and the progress
                                        // dialog stays up until then.
                                        for (int i = 0; i < sortKey.size(); i++) {
                                            LogUtils.debug("chooseLog", "第" + (i + 1) + "个url：" + urlList.get(i));
                                            Intent intent = new Intent(AddressChooseActivity.this, GroupAddPortraitService.class);
                                            if (i == sortKey.size() - 1) {
                                                intent.putExtra("isEnd", true);
                                                intent.putExtra("needUpload", true);
                                                intent.putExtra("groupId", msgGroupId);
                                                intent.putExtra("type", 1);
                                                intent.putExtra("memberUserIds", new ArrayList(memberUserIds));
                                                intent.putExtra("loginedUser", getLoginedUser());
                                            }
                                            if (!Validators.isEmpty(urlList.get(i))) {
                                                intent.putExtra("url", urlList.get(i));
                                            }
                                            if (intent.hasExtra("isEnd") || intent.hasExtra("url")) {
                                                AddressChooseActivity.this.startService(intent);
                                            }
                                        }

                                    } else { // 都不少于9个,不重新合成头像,直接发送加人协议
                                        // Example: 12 stored members and 10 ids in memberUserIds
                                        // pass neither test above, so the request is sent now and
                                        // the group portrait is left as it is.
                                        try {
                                            Map<String, Object> content = new HashMap<String, Object>();
                                            content.put("groupId", msgGroupId);
                                            content.put("groupName", "");
                                            content.put("isNew", 0);
                                            content.put("masterId", "");
                                            // The full member set is sent; afterwards the reply's
                                            // groupId, not msgGroupId, is used for the local
                                            // updates.
                                            content.put("memberIds", new ArrayList<String>(memberUserIds));
                                            String contentStr = NewTypeSocketUtil.getJsonStringParams(content);
                                            GroupCreateVerisonII req = new GroupCreateVerisonII(contentStr);
                                            AbstractMessage respMessage = sendForResp(null, null, req, timeout);
                                            if (respMessage instanceof GroupCreateVerisonIIResp) {
                                                String returnJson = ((GroupCreateVerisonIIResp) respMessage).getReturnJson();
                                                if (Validators.isEmpty(returnJson)) {
                                                    return;
                                                }
                                                LogUtils.debug(TAG, "GroupCreateVerisonIIResp:" + returnJson);
                                                JSONObject json;
                                                try {
                                                    json = JSON.parseObject(returnJson);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    json = null;
                                                }
                                                if (json != null) {
                                                    int successCode;
                                                    successCode = json.getIntValue("success");
                                                    if (successCode == 1) {
                                                        String groupId = json.getString("groupId");
                                                        // Only ids not already stored for the group are
                                                        // inserted.
                                                        msgGroupMemberDaoAdapter.addGroupMembersIfNotExists(groupId, memberUserIds);
                                                        try {
                                                            addChatNotice(selectedUserList, initUser, false, groupId);
                                                            // 回到主页面，这里一定要刷新
                                                            homePageMsgListDaoAdapter.modifyModifyTime(groupId, ToType.GROUP.getValue(), getLoginedUser().getUserId());
                                                        } catch(Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // afterCreate runs even when the notice or home-page
                                                        // update failed, as in the receiver.
                                                        afterCreate(ToType.GROUP.getValue(), groupId, false);
                                                    } else {
                                                        String message = json.getString("message");
                                                        ToastUtils.displayTextLong2Handler(AddressChooseActivity.this, message, handler);
                                                    }
                                                }
                                            }
                                        } catch (TimeoutException e) {
                                            ToastUtils.displayTextLong2Handler(AddressChooseActivity.this, "处理超时,请稍后重试", handler);
                                        } finally {
                                            // Runs for every outcome of this direct send,
                                            // including the early return on an empty reply.
                                            ProgressDialogUtils.instance(AddressChooseActivity.this).dismiss(AddressChooseActivity.this);
                                        }
                                    }
                                }
                            }
                        };
                        // A fixed name makes this worker identifiable in thread dumps and
                        // debuggers.
                        thread.setName("addressBookChoose");
                        thread.start();
                    }
                }
            }
        }
    };

    // 标记群聊已添加,成功后写入群聊表
    private void saveNewVerToContactChatGroups(final MsgGroup msgGroup) {
        // The logged-in user is read once, so the success callback writes the row for that same
        // user even though it runs later.
        final LoginedUser loginedUser = getLoginedUser();
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // 往群聊表插入数据
                MsgGroupAdded addedGroup = new MsgGroupAdded(loginedUser.getUserId(), msgGroup.getId(), msgGroup.getName(),
                        msgGroup.getAvatarUrl(), System.currentTimeMillis());
                // The row built just above, stamped with the time the callback ran, is added or
                // replaced for this user and group.
                DBManager.getMsgGroupAddedDaoAdapter().addOrModify(addedGroup);
            }
        });
        // Failure is ignored, so the added-groups row is simply not written.
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
            }
        });
        // Parameters go to the task by position: ticket, then endpoint URL, then form fields, with
        // isAdd fixed to "1".
        Params params = new Params(loginedUser.getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/chat/group/updateIsAddValue.htm";
        Params urlParams = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", loginedUser.getUserId());
        map.put("groupId", msgGroup.getId());
        map.put("isAdd", "1");
        task.execute(params, urlParams, new Params(map));
    }

    /**
     * Refuses an empty selection or more than ten users, asks for confirmation, then hands the
     * actual sending to the message client service by broadcast.
     */
    private void forwordMulti() {
        if (Validators.isEmpty(selectedUserList)) {
            ToastUtils.displayTextShort(this, "请选择至少一个联系人");
            return;
        }
        if (selectedUserList.size() > 10) {
            ToastUtils.displayTextShort(this, "选择的联系人不能超过10个");
            return;
        }
        final ArrayList<String> toIds = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        sb.append("将分别发送给：");
        for (EtohUser user : selectedUserList) {
            toIds.add(user.getUserId());
            // Only the first three names are listed: users A to E give "将分别发送给：A、B、C、" before
            // trimming.
            if (toIds.size() < 4) {
                sb.append(user.getName()).append("、");
            }
        }
        // Drops the trailing separator and appends the total, so the example becomes
        // "将分别发送给：A、B、C等5人"; with one user it is "将分别发送给：A等1人".
        sb.deleteCharAt(sb.length() - 1).append("等" + toIds.size() + "人");
        CommonDialogUtils.show(this, sb.toString(), null, "确定", new CommonDialogUtils.OkOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                // Broadcast type 4 with toType USER carries msgId and every selected id; this
                // screen sends nothing itself.
                Intent intent = new Intent();
                intent.setAction(Constants.MSG_CLIENT_SERVICE_BROADCAST);
                intent.putExtra("broadcast.type", 4);
                intent.putExtra("msg.id", msgId);
                intent.putExtra("userId", getLoginedUser().getUserId());
                intent.putExtra("toType", ToType.USER.getValue());
                intent.putStringArrayListExtra(ForwordActivity.PARAM_TO_IDS, toIds);
                sendBroadcast(intent);

                // The caller gets RESULT_OK with FORWORD_BACK set to true, and the dialog is
                // dismissed after finish has been requested.
                Intent i = new Intent();
                i.putExtra(ForwordActivity.FORWORD_BACK, true);
                setResult(Activity.RESULT_OK, i);
                finish();
                dialog.dismiss();
            }
        }, "取消", new CommonDialogUtils.CancelOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "", null);
    }

    /**
     * Final step of every chat path: the intent carries target type and id, then either the chat
     * opens or, when a message is being forwarded, a forward to that target is broadcast; the
     * activity finishes in both cases.
     */
    private void afterCreate(int type, String id, boolean isCreate) {
        Intent i = new Intent();
        i.putExtra("toType", type);
        i.putExtra("toId", id);
        if (TextUtils.isEmpty(msgId)) {
            if(isCreate) {
                // 建群后通知关闭之前的页面
                Intent intent = new Intent(Constants.FINISH_CHATACTIVITY);
                // Sent only for a newly created group, and before ChatActivity is started.
                sendBroadcast(intent);
            }
            // 会话界面
            i.setClass(this, ChatActivity.class);
            startActivity(i);
            finish();
        } else {
            // The same intent that already holds toType and toId is reused as the broadcast with
            // type 3 and the message id, so the forward goes to the one chosen user or group.
            i.setAction(Constants.MSG_CLIENT_SERVICE_BROADCAST);
            i.putExtra("msg.id", msgId);
            i.putExtra("userId", getLoginedUser().getUserId());
            i.putExtra("broadcast.type", 3);
            sendBroadcast(i);

            Intent intent = new Intent();
            intent.putExtra(ForwordActivity.FORWORD_BACK, true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 提示
     *
     * @param selectedUserList
     * @param initUser
     * @param isCreate
     * @param msgGroupId
     */
    private void addChatNotice(ArrayList<EtohUser> selectedUserList, ArrayList<String> initUser, boolean isCreate, String msgGroupId) {
        // The invite text uses names from getGroupChatAllMemberName, which receives the selected
        // users, the initial ids and isCreate.
        String name = getGroupChatAllMemberName(selectedUserList, initUser, isCreate);
        String noticeStr = "你邀请" + name + "加入了群聊";
        // A fresh id lets the broadcast below point at this exact row.
        String newMsgId = UUIDUtils.createId();
        MsgDetailDaoAdapter msgDetailDaoAdapter = DBManager.getMsgDetailDaoAdapter();
        // Stored as a local NOTICE message from the user to the group, with the text prefixed by
        // "2#", which the other overload leaves to its caller.
        msgDetailDaoAdapter.addDetails(new MsgDetail[] { new MsgDetail(newMsgId, getLoginedUser().getUserId(), getLoginedUser().getUserId(), ToType.GROUP
                .getValue(), msgGroupId, false, MsgType.NOTICE.getValue(), "2#" + noticeStr, new Date(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(),
                0, new Date()) });
        // Announces the new row by id and group so an open chat can show it and scroll to the
        // bottom.
        Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);
        intent.putExtra("id", newMsgId);
        intent.putExtra("toId", msgGroupId);
        intent.putExtra("isRollToBottom", true);
        sendBroadcast(intent);
    }

    /**
     * Same local notice as above, but with caller-supplied text and group id and no name lookup.
     */
    private void addChatNotice(String str, String id) {
        String newMsgId = UUIDUtils.createId();
        MsgDetailDaoAdapter msgDetailDaoAdapter = DBManager.getMsgDetailDaoAdapter();
        msgDetailDaoAdapter.addDetails(new MsgDetail[] { new MsgDetail(newMsgId, getLoginedUser().getUserId(), getLoginedUser().getUserId(), ToType.GROUP
                .getValue(), id, false, MsgType.NOTICE.getValue(), str, new Date(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), 0, new Date()) });
        Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);
        intent.putExtra("id", newMsgId);
        intent.putExtra("toId", id);
        intent.putExtra("isRollToBottom", true);
        sendBroadcast(intent);
    }

    /**
     * 圈子添加成员
     *
     * @param memberIds
     */
    private void addCircleMemberTask(final Set<String> memberIds) {
        // Ids are copied to a list and joined with commas in the set's iteration order: {a, b, c}
        // gives "a,b,c" with no trailing comma, and an empty set gives "".
        List<String> memberIdsList = new ArrayList<String>();
        for (String s : memberIds) {
            memberIdsList.add(s);
        }
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < memberIdsList.size(); i++) {
            ids.append(memberIdsList.get(i));
            if (i < memberIdsList.size() - 1) {
                ids.append(",");
            }
        }
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // On success: toast, broadcast that circle members changed, then return to
                // ChooseCircleMemberActivity; CLEAR_TOP with SINGLE_TOP reuses an instance already
                // in the stack and finishes the activities above it.
                ToastUtils.displayTextLong(AddressChooseActivity.this, "添加成功");
                sendBroadcast(new Intent(Constants.CIRCLE_ADDMEMBER_CHANGE));
                Intent intent = new Intent();
                intent.setClass(AddressChooseActivity.this, ChooseCircleMemberActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Failure shows the message carried in the result.
                ToastUtils.displayTextShort(AddressChooseActivity.this, results.getMessage());
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObj) throws JSONException {
                // The reply JSON is turned into the task's result object by
                // JsonEntityUtils.getMemberAdd.
                return JsonEntityUtils.getMemberAdd(jsonObj);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/addMember.json";
        Params urlParams = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("memberIds", ids.toString());
        // circleId defaults to "" and is sent as is.
        map.put("circleId", circleId);
        map.put("userId", getLoginedUser().getUserId());
        task.execute(params, urlParams, new Params(map));
    }
}
