/*
 * Shows and edits the settings of one chat, which is either a group or a single person, as chosen
 * by the toType and toId launch extras. Group pages load the group and its members from the local
 * database. They pick one of two layouts by the group's isHigher value, and they ask the messaging
 * service for fresh details through a broadcast. Removing members, leaving, dissolving and
 * clearing history run on worker threads through sendForResp or HTTP tasks, then update local
 * tables and post UI changes through the shared handler. Four receivers registered at creation
 * keep the grid, admin state and name in step until onDestroy unregisters them.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.mycircle.ChooseCircleMemberActivity;
import com.selmelia.jalvilio.android.activity.mycircle.CircleSettingActivity;
import com.selmelia.jalvilio.android.activity.qr.QRInfoActivity;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.adapter.GroupMemberAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.QRInfo;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.QRCodeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.weixin.MsgDetailModel;
import com.selmelia.jalvilio.android.service.GroupRemovePortraitService;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.MyGridView;
import com.selmelia.jalvilio.android.view.NewProgressDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.GroupExitMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.GroupReleasedMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupReleasedRespMessage;
import net.quatenex.weixinserver.message.resp.GroupExitRespMessage;

/**
 * sendForResp, getLoginedUser, getNoticeDB and the name-change callback setters are inherited
 * rather than defined here. sendForResp blocks for up to the given timeout and can throw
 * TimeoutException, so every call to it below runs inside ThreadUtils.schedule rather than on the
 * main thread.
 */
public class ChatSettingActivity extends SocketServiceActivity {

    public static final String TAG = ChatSettingActivity.class.getSimpleName();

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    /**
     * Extra key for the chat target id, read into toId for group and personal chats alike; the
     * same key passes the group id to GroupUserNameModifyActivity.
     */
    public static final String PARAM_GROUP_ID = "groupId";

    /**
     * USER_NAME_RESULT_CODE serves as the request code when the nickname editor is opened, and
     * USER_NAME_RESULT_VALUE is the extra that carries the new nickname back into
     * onActivityResult.
     */
    public static final String USER_NAME_RESULT_VALUE = "nickname";
    public static final int USER_NAME_RESULT_CODE = 1566;
    /**
     * BRIEF_REQUEST is the request code for ChatGroupBriefActivity, and BRIEF_RESULT_VALUE is the
     * extra holding the edited brief in its result.
     */
    public static final String BRIEF_RESULT_VALUE = "brief_result_value";
    public static final int BRIEF_REQUEST = 1567;

    /**
     * Extra holding the other person's EtohUser; it is read only in personal chats, where it
     * becomes the single entry of etohUsers.
     */
    public static final String PARAM_USER = "user";

    /**
     * 接收个人信息的类型 区分群和人 @see {@code ToType}
     */
    public static final String PARAM_TO_TYPE = "toType";

    /**
     * Group id or other user's id; initData overwrites the empty default with the extra, which is
     * null when the extra is missing.
     */
    private String toId = "";

    /**
     * ToType value from the launch extra, or -1 when it is absent; the clear-history task returns
     * without deleting while this is negative.
     */
    private int toType;

    private GroupMemberAdapter memberAdapter;

    @InjectView(R.id.memberGridView)
    private MyGridView memberGridView;

    /**
     * Creator id of the group; isAdmin is true only when it equals the logged-in user's id, and
     * adminFirstSort puts this member first.
     */
    private String adminId = "";

    private boolean isAdmin = false;


    /**
     * Passed-in chat partner, used only on the personal branch of init.
     */
    private EtohUser etohUser;

    // 设置{gridview}中显示的头像数量
    private int GRIDVIEW_SHOW_NUM;

    /**
     * Members keyed by user id, refilled on each adminFirstSort; the admin entry is taken out of
     * it there so the admin is added to the list exactly once.
     */
    private Map<String, EtohUser> allUserMap = new HashMap<String, EtohUser>();

    /**
     * Built during activity construction on the main thread, so runnables that workers or the
     * toast helpers post here run on the UI thread.
     */
    private final Handler handler = new Handler();

    // db
    private MsgDetailDaoAdapter msgDetailDaoAdapter = DBManager.getMsgDetailDaoAdapter();
    /**
     * DAO handles fetched once per activity instance from DBManager and shared by the workers and
     * receivers below.
     */
    private EtohUserDaoAdapter userDaoAdapter = DBManager.getEtohUserDaoAdapter();
    private MsgGroupMemberDaoAdapter groupMemberDaoAdapter = DBManager.getMsgGroupMemberDaoAdapter();
    private MsgGroupDaoAdapter groupDaoAdapter = DBManager.getMsgGroupDaoAdapter();
    private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();

    /**
     * Snapshot of the chat's messages taken by the clear-history task before the rows are deleted,
     * so their image and voice files can be removed afterwards.
     */
    private List<MsgDetail> msgDetailList;

    @InjectView(R.id.group_setting_name)
    private TextView groupName;
    @InjectView(R.id.groupNameLayout)
    private RelativeLayout groupNameLayout;
    /**
     * Group name as displayed: seeded from the param_toname extra, then replaced by the stored
     * group name and by rename broadcasts, and reused for the QR page and the contact record.
     */
    private String groupNameText;
    /**
     * The user's own nickname in this group, falling back to the account nickname; sent to the
     * nickname editor and replaced from its result.
     */
    private String nickName;

    @InjectView(R.id.exitGroup)
    private Button exitBtn;

    /**
     * Alias to whichever notice switch is live: ovCheckBox for personal chats and isHigher 0,
     * nvSwitchBtnMsg for isHigher 1. Both widgets get the click listener, but the tag and the
     * revert on failure go through this alias.
     */
    private CheckBox checkBox;
    /**
     * Alias to the live clear button, assigned in the same places as checkBox.
     */
    private Button clearBtn;

    /**
     * Alias to the live nickname label, chosen by showVersionPage; onActivityResult writes through
     * it.
     */
    private TextView grougNickNameTv;

    /**
     * Last popup opened by the clear or exit buttons; their item handlers dismiss it through this
     * field, so each new popup replaces the reference.
     */
    private Dialog dialog;

    @InjectView(R.id.openArea)
    private TextView openArea;

    @InjectView(R.id.root_chatsetting)
    private RelativeLayout rootLayout;

    @InjectView(R.id.memberGridViewOut)
    private LinearLayout gridOutView;

    @InjectView(R.id.qrImageRLayout)
    private RelativeLayout qrImageRLayout;

    @InjectView(R.id.groupOption)
    private LinearLayout groupOptin;

    /**
      * 记录当前群聊对象，更新群信息、名称修改使用
    */
    private MsgGroup msgGroup;

    /**
     * showDelete becomes true only when isAdmin is true. isdeleting is set when a removal starts
     * and cleared when it ends, either in the worker's finally block or in groupPortraitUpload,
     * and taps made while it is set are ignored.
     */
    private boolean showDelete = false;
    private boolean isdeleting = false;
    /**
     * Built in initData; shown while a member is being removed and dismissed by whichever path
     * finishes that removal.
     */
    private NewProgressDialog progressDialog;

    /**
     * The four receivers are created in initReceiver and unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver changeAdminReceiver;

    private boolean isNewVersionChat = true;

    private BroadcastReceiver groupPortraitUpload;

    private BroadcastReceiver groupNameChangeCast;

    private BroadcastReceiver groupOtherReceiver;

    /**-----------------新版本群聊--------------------*/
    private int chatGroupVersionTag = -1;

    /**
     * The new and old layout areas are alternatives: showVersionPage makes one set visible and
     * hides the other.
     */
    @InjectView(R.id.newVersionLinArea)
    private LinearLayout newVersionLinArea;
    @InjectView(R.id.oldVersionLinArea)
    private LinearLayout oldVersionLinArea;
    @InjectView(R.id.oldVersionLinAreaBottom)
    private LinearLayout oldVersionLinAreaBottom;

    /**
     * Group-settings row, visible only to the admin in the new layout; it opens
     * CircleSettingActivity with this group.
     */
    @InjectView(R.id.nvChatGroupSettingRArea)
    private RelativeLayout nvChatGroupSettingRArea;

    @InjectView(R.id.nvBriefContentTv)
    private TextView nvBriefContentTv;

    /**
     * Each nv/ov pair below is the same control in the new and old layouts; showVersionPage copies
     * the live one into the grougNickNameTv, checkBox and clearBtn aliases.
     */
    @InjectView(R.id.nvGroupNickName)
    private TextView nvGroupNickNameTv;
    @InjectView(R.id.group_user_nick_name)
    private TextView ovGroupNickNameTv;

    @InjectView(R.id.nvSwitchBtn_msg)
    private CheckBox nvSwitchBtnMsg;
    @InjectView(R.id.switchBtn)
    private CheckBox ovCheckBox;

    @InjectView(R.id.nvClearMsgBtn)
    private Button nvClearMsgBtn;
    @InjectView(R.id.clearMsgBtn)
    private Button ovClearBtn;

    /**
     * Brief row of the new layout; a non-admin whose group has no summary gets a dialog instead of
     * the editor.
     */
    @InjectView(R.id.nvChatGroupBriefReArea)
    private RelativeLayout nvChatGroupBriefReArea;

    /**
     * Dissolve button, shown only to the admin in the new layout.
     */
    @InjectView(R.id.dissolutionGroup)
    private Button dissolutionBtn;

    @InjectView(R.id.nvNickNameArea)
    private RelativeLayout nvGroupNickNameArea;

    @InjectView(R.id.groupUserNameLayout)
    private RelativeLayout ovGroupNickNameArea;

    /** 保存到通讯录*/
    @InjectView(R.id.switchBtn1)
    private CheckBox checkBoxIsSaveToTel;

    /**
     * Label for the member cap, given a fixed text in initGroupArea.
     */
    @InjectView(R.id.groupNumMax)
    private TextView groupNumMax;

    /**群内全部成员集合*/
    private ArrayList<EtohUser> etohUsers = new ArrayList<EtohUser>();
    /**移动端本地显示的成员集合*/
    private ArrayList<EtohUser> showUser = new ArrayList<EtohUser>();

    // 成员数是否超出显示数量（需要展开）
    private boolean hasOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting);

        // Order matters. initData sets toType and toId. init decides which checkBox and clearBtn
        // widgets are live, either in the personal branch or through showVersionPage. initEvent
        // attaches listeners to both widget sets, and the listeners act on whichever set is live.
        initData();
        init();
        initReceiver();
        initEvent();

        // Refreshes a member's name in the grid when a remark name changes. The lookup succeeds
        // only if some grid view carries that user id as its tag and is a TextView; otherwise
        // nothing happens.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String remarkNameId, String remarkName) {
                View view = memberGridView.findViewWithTag(remarkNameId);
                if (view != null && view instanceof TextView) {
                    ((TextView) view).setText(remarkName);
                }
            }
        });
    }

    /**
     * Reads every launch extra. GRIDVIEW_SHOW_NUM, the base count of grid cells, comes from an
     * integer resource and feeds initAdapterData.
     */
    private void initData() {
        GRIDVIEW_SHOW_NUM = getResources().getInteger(R.integer.chat_group_setting_gridview_show_num);

        Intent intent = getIntent();
        // A missing extra gives -1, which is not the group value, so init takes the personal
        // branch for it.
        toType = intent.getIntExtra(PARAM_TO_TYPE, -1);
        toId = intent.getStringExtra(PARAM_GROUP_ID);
        groupNameText = intent.getStringExtra("param_toname");
        etohUser = (EtohUser) intent.getSerializableExtra(PARAM_USER);
        // The removal progress dialog ignores touches outside it, so the user cannot dismiss it
        // while a removal is pending.
        progressDialog = new NewProgressDialog(ChatSettingActivity.this, "正在删除");
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void initTitle() {
        title.setText("聊天信息");
        returnBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Group pages take the group branch; every other toType is handled as a one-person chat whose
     * only member is the passed user and whose widgets are the old-layout ones.
     */
    private void init() {
        initTitle();

        if (toType == ToType.GROUP.getValue()) {
            // 群组聊天
            initGroupArea();
            // msgGroup is never null here, because initGroupArea builds a placeholder when the
            // database has no group, so the service always receives the stored or placeholder
            // group.
            reqeuestGroupDetail(msgGroup);
        } else // 个人聊天
        {
            etohUsers.add(etohUser);
            checkBox = ovCheckBox;
            clearBtn = ovClearBtn;
        }

        // initAdapterData must run before setAdapter, which builds the adapter from showUser,
        // showDelete and hasOpen; getNoticeReceiveEnable needs the checkBox alias chosen above.
        initAdapterData();

        setAdapter();

        getNoticeReceiveEnable();
    }

    private void initReceiver() {
        // Applies an ownership transfer for this group: it recomputes isAdmin, reloads members
        // with the new admin first, recomputes the visible slice and refreshes the adapter.
        changeAdminReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String groupId = intent.getStringExtra("param.group.id");
                // Broadcasts for other groups, or without a group id, are ignored.
                if (groupId == null || !groupId.equals(toId)) {
                    return;
                }
                adminId = intent.getStringExtra("newAdminId");
                isAdmin = getLoginedUser().getUserId().equals(adminId);
                etohUsers = adminFirstSort();
                initAdapterData();
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged(adminId, showDelete, hasOpen, showUser, toId, toType, getLoginedUser().getUserId(), getLoginedUser().getUserType(), chatGroupVersionTag);
                }
                // Re-reads the version from msgGroup and, in the new layout, shows the settings
                // row, the brief hint and the dissolve button only to the admin. This mirrors the
                // admin part of showVersionPage without switching layouts or aliases.
                chatGroupVersionTag = msgGroup.getIsHigher();
                if (chatGroupVersionTag == 1) {
                    if (isAdmin) {
                        nvChatGroupSettingRArea.setVisibility(View.VISIBLE);
                    } else {
                        nvChatGroupSettingRArea.setVisibility(View.GONE);
                    }
                    briefTextShow(msgGroup);
                    if (isAdmin) {
                        dissolutionBtn.setVisibility(View.VISIBLE);
                    } else {
                        dissolutionBtn.setVisibility(View.GONE);
                    }
                }
            }
        };
        ReceiverUtils.registerReceiver(this, changeAdminReceiver, Constants.CHAT_GROUP_CHANGE_ADMIN);

        //群头像更新后处理删除成员的结果
        groupPortraitUpload = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    LogUtils.debug("devtag", "ChatSettingActivity群头像接收广播");
                    boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        final EtohUser user = (EtohUser) intent.getSerializableExtra("etohUser");
                        if (user == null || Validators.isEmpty(user.getUserId())) {
                            return;
                        }
                        boolean responseSuccess = intent.getBooleanExtra("responseSuccess", false);
                        try {
                            if (responseSuccess) {
                                String groupHash = intent.getStringExtra("groupHash"); //更新groupHashCode
                                String groupIconUrl = intent.getStringExtra("icon"); //更新分组群头像地址
                                //从本地数据库删除
                                groupMemberDaoAdapter.removeMember(toId, user.getUserId());
                                groupDaoAdapter.updateMemberHash(toId, groupHash);
                                if (!Validators.isEmpty(groupIconUrl)) {
                                    //更新
                                    groupDaoAdapter.setUpdateGroupAvatar(groupIconUrl, toId);
                                    ContentValues values = new ContentValues();
                                    values.put("headIcon", groupIconUrl);
                                    DBManager.getCircleListDao().updateCircle(values, getLoginedUser().getUserId(),
                                        toId);
                                    ContentValues msgValues = new ContentValues();
                                    msgValues.put("avatarUrl", groupIconUrl);
                                    DBManager.getMsgGroupAddedDaoAdapter().updateMsgGroupAdded(msgValues, toId,
                                        getLoginedUser().getUserId());
                                }
                                //插入移出成员的提示消息
                                String content = "2#你将" + RemarkNameUtil.getShowName(getLoginedUser().getUserId(), user.getUserId(), toId, user.getName()) + "移出了群聊";
                                String msgId = UUIDUtils.createId();
                                DBManager.getMsgDetailDaoAdapter().addDetails(new MsgDetail(msgId, getLoginedUser().getUserId(), getLoginedUser().getUserId(),
                                    ToType.GROUP.getValue(), toId, false, MsgType.NOTICE.getValue(), content, new Date(), VoiceMsgType.UNREAD,
                                    ChatSendEnum.READED.getValue(), 0, new Date()));

                                //刷新列表
                                LogUtils.debug("devtag", "Receiver 删除人提示；msgId：" + msgId);
                                ToastUtils.displayTextLong2Handler(ChatSettingActivity.this, "删除成功", handler);

                                // The shared member list changes only on the main thread. The loop
                                // removes the first entry whose id matches, because the user
                                // object from the intent is compared by id rather than by
                                // identity.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < etohUsers.size(); i++) {
                                            if (user.getUserId().equals(etohUsers.get(i).getUserId())) {
                                                etohUsers.remove(i);
                                                break;
                                            }
                                        }
                                        title.setText("群信息（" + etohUsers.size() + "人）");
                                        memberAdapter.notifyDataSetChanged(etohUsers, false);
                                    }
                                });

                                // Tells an open chat screen which stored message to show and asks
                                // it to scroll to the bottom.
                                Intent newMsgIntent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);
                                newMsgIntent.putExtra("id", msgId);
                                newMsgIntent.putExtra("toId", toId);
                                newMsgIntent.putExtra("isRollToBottom", true);
                                sendBroadcast(newMsgIntent);
                            } else {
                                ToastUtils.displayTextShort2Handler(ChatSettingActivity.this, "删除失败", handler);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                            isdeleting = false;
                        }
                    } else {
                        // On a reported failure, a timeout gets its own message and any other
                        // failure a generic one, and both end the removal.
                        boolean isTimeOut = intent.getBooleanExtra("isTimeOut", false);
                        if (isTimeOut) {
                            LogUtils.debug("devtag", "删人处理超时");
                            ToastUtils.displayTextLong2Handler(ChatSettingActivity.this, "处理超时,请稍后重试", handler);
                        } else {
                            ToastUtils.displayTextShort2Handler(ChatSettingActivity.this, "删除失败", handler);
                        }
                        progressDialog.dismiss();
                        isdeleting = false;
                    }
                }
            }
        };

        ReceiverUtils.registerReceiver(this, groupPortraitUpload, Constants.ACTION_GROUP_PORTRAIT_DELETE_UPLOAD);
        LogUtils.debug("devtag", "删人广播注册");

        // Applies a group rename: a null or empty name becomes an empty string, which is then
        // written to groupNameText, the cached msgGroup and the label.
        groupNameChangeCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String name = intent.getStringExtra("name_update");
                LogUtils.debug(TAG, "群详情页收到群名称变更通知name：" + name);
                if (Validators.isEmpty(name)) {
                    name = "";
                }
                groupNameText = name;
                msgGroup.setName(groupNameText);
                groupName.setText(groupNameText);
            }
        };
        ReceiverUtils.registerReceiver(this, groupNameChangeCast, Constants.CHAT_GROUP_NAME_UPDATE);

        // Rebuilds the group section from the database after the messaging service reports a
        // successful update. Personal chats, unsuccessful callbacks and a finishing activity are
        // ignored.
        groupOtherReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (toType != ToType.GROUP.getValue()) {
                    return;
                }
                // The clear-history task sends this same action without the extra, so that
                // broadcast reads as false here and triggers no rebuild.
                final boolean isSucceed = intent.getBooleanExtra("msgclient.service.callback", false);
                if (!isSucceed) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                // initGroupArea re-reads msgGroup, the admin state, the layout and the members,
                // and initAdapterData then recomputes the visible slice before the adapter is
                // refreshed.
                initGroupArea();
                initAdapterData();
                if (memberAdapter != null) {
                    memberAdapter.notifyDataSetChanged(adminId, showDelete, hasOpen, showUser, toId, toType, getLoginedUser().getUserId(), getLoginedUser().getUserType(), chatGroupVersionTag);
                }
            }
        };

        ReceiverUtils.registerReceiver(this, groupOtherReceiver, Constants.ACTION_OTHER_WEIXIN_BUSINESS);
    }

    private void initEvent() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        // When the click arrives the CheckBox has already toggled, so isChecked is the new state.
        // That state is stored as the alias's tag so a failed request can restore the opposite
        // value; the server receives 1 for checked and 0 for unchecked.
        NoDoubleClickListener noticeSwitchListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                boolean isSelected = ((CheckBox) v).isChecked();
                checkBox.setTag(isSelected);
                if (isSelected) {
                    modifyNoticeReceiveEnable("1", true);
                } else {
                    modifyNoticeReceiveEnable("0", false);
                }
            }
        };
        nvSwitchBtnMsg.setOnClickListener(noticeSwitchListener);
        ovCheckBox.setOnClickListener(noticeSwitchListener);

        // Only the admin can open the rename screen; taps from other members do nothing.
        groupNameLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (!isAdmin) {
                    return;
                }
                Intent intent = new Intent(ChatSettingActivity.this, NameChangeActivity.class);
                intent.putExtra("param_toid", toId);
                intent.putExtra("param_toname", groupNameText);
                startActivity(intent);
            }
        });

        // Shows a one-item popup whose item dismisses it and deletes this chat's history on a
        // worker thread.
        NoDoubleClickListener clearClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String[] names = new String[] { "清空聊天记录" };
                String[] colors = new String[] { "#ff0000" };
                List<PopupWindowUtils.OnPopupItemClick> clicks = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
                clicks.add(new PopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (toType < 0) {
                                        return;
                                    }
                                    // The message list is read before the rows are removed,
                                    // because the loop below needs each message's content to find
                                    // its stored image or voice file.
                                    msgDetailList = msgDetailDaoAdapter.getMsgDetails(getLoginedUser().getUserId(), toType, toId);
                                    MsgDetailModel.instance(ChatSettingActivity.this).removeMsgsByToIdAndUserId(getLoginedUser().getUserId(), toType, toId);
                                    DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(getLoginedUser().getUserId(), toType, toId, "");
                                    // The group-at records are deleted only when the chat is a
                                    // group.
                                    if (toType == ToType.GROUP.getValue()) {
                                        DBManager.getMsgGroupAtDao().deleteAt(getLoginedUser().getUserId(), toId);
                                    }

                                    // Image messages give the drawable path through getContent and
                                    // voice messages through getContentObj; other message types
                                    // leave no files to delete.
                                    for (MsgDetail msgDetail : msgDetailList) {
                                        if (MsgType.IMAGE.getValue() == msgDetail.getMsgType()) {
                                            FileUtils.deleteDrawable(msgDetail.getContent());
                                        } else if (MsgType.VOICE.getValue() == msgDetail.getMsgType()) {
                                            FileUtils.deleteVoice((String) msgDetail.getContentObj());
                                        }
                                    }

                                    ToastUtils.displayTextShort(ChatSettingActivity.this, "聊天记录清除成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Sent in finally, so listeners are told even when the
                                    // deletion throws.
                                    sendBroadcast(new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS));
                                }
                            }
                        });
                    }
                });
                dialog = PopupWindowUtils.show(ChatSettingActivity.this, names, colors, clicks, "", null, true);
                dialog.show();
            }
        };
        nvClearMsgBtn.setOnClickListener(clearClickListener);
        ovClearBtn.setOnClickListener(clearClickListener);

        // Expands the grid from the truncated showUser list to every member and hides the expand
        // control itself.
        openArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                memberAdapter.notifyDataSetChanged(etohUsers, false);
                v.setVisibility(View.GONE);
            }
        });

        // Tapping the area around the grid leaves delete mode if it is on; otherwise nothing
        // happens.
        gridOutView.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (memberAdapter != null && memberAdapter.isShowDelete()) {
                    memberAdapter.notifyDataSetChanged(false);
                }
            }
        });

        // The editor is started for a result with USER_NAME_RESULT_CODE; onActivityResult applies
        // the returned nickname.
        NoDoubleClickListener nickNameClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //修改群昵称方法
                Intent intent = new Intent(ChatSettingActivity.this, GroupUserNameModifyActivity.class);
                intent.putExtra(PARAM_GROUP_ID, toId);
                intent.putExtra("remark.name", nickName);
                startActivityForResult(intent, USER_NAME_RESULT_CODE);
            }
        };
        nvGroupNickNameArea.setOnClickListener(nickNameClickListener);
        ovGroupNickNameArea.setOnClickListener(nickNameClickListener);

        // Leaving the group: an admin in the new layout is sent to ownership transfer first, and
        // everyone else confirms a popup, after which the exit runs on a worker thread.
        exitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                //如果是管理员提示转让
                if (isAdmin && chatGroupVersionTag == 1) {
                    showTipChangAdminDialog();
                    return;
                }
                String[] names = new String[] { "确定" };
                List<PopupWindowUtils.OnPopupItemClick> clicks = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
                clicks.add(new PopupWindowUtils.OnPopupItemClick() {

                    @Override
                    public void onClick() {
                        ThreadUtils.schedule(new Runnable() {
                            @Override
                            public void run() {
                                // 发消息退出
                                GroupExitMessage msg = new GroupExitMessage(toId, getLoginedUser().getUserId());
                                try {
                                    // Blocks for up to 6000 ms. A null reply or one of another
                                    // type ends without any message to the user, and a timeout
                                    // shows the retry toast.
                                    AbstractMessage result = sendForResp(null, null, msg, 6000L);
                                    if ((result != null) && (result instanceof GroupExitRespMessage)) {
                                        GroupExitRespMessage message = (GroupExitRespMessage) result;
                                        if (message.isSuccess()) {
                                            // 删除自己对应的群成员记录
                                            groupMemberDaoAdapter.removeMember(toId, getLoginedUser().getUserId());
                                            groupDaoAdapter.updateMemberHash(toId, message.getGroupHash());
                                            // 并且更新{首页消息列表}
                                            homePageMsgListDaoAdapter.removeMsgListIfExists(toId, toType, getLoginedUser().getUserId());
                                            //从通讯录中移除
                                            if (DBManager.getMsgGroupAddedDaoAdapter().isInTel(getLoginedUser().getUserId(), toId)) {
                                                DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(getLoginedUser().getUserId(), toId);
                                                // The server is told to drop the contact entry
                                                // without showing tips; the local row has just been
                                                // deleted on the line before.
                                                addGroupToTel(false, false);
                                            }
                                            getNoticeDB().setLongValue("group.added.version", 0L);//重置通讯录群版本号
                                            //删除草稿
                                            getNoticeDB().removeKey("chat_draft" + toType + toId);//草稿
                                            // Draft keys join the prefix, toType and toId with no
                                            // separator; for example, toType 2 and id g7 give
                                            // chat_draft_atIds2g7.
                                            getNoticeDB().removeKey("chat_draft_atIds" + toType + toId);//草稿艾特id
                                            getNoticeDB().removeKey("chat_draft_atSpans" + toType + toId);//草稿艾特span

                                            // 显示{退出成功}
                                            ToastUtils.displayTextLong2Handler(ChatSettingActivity.this, "退出成功!", handler);

                                            // 最后退出此页面，返回到主界面
                                            dialog.dismiss();
                                            Intent intent = new Intent(ChatSettingActivity.this, MainActivity.class);
                                            // Opens the main screen on tab 1 when the new home is
                                            // enabled and on tab 0 otherwise.
                                            intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 1 : 0);
                                            startActivity(intent);
                                        } else {
                                            ToastUtils.displayTextShort2Handler(ChatSettingActivity.this, "退出失败", handler);
                                        }
                                    }
                                } catch (TimeoutException e) {
                                    // 显示连接服务器超时（请确保网络通畅）
                                    ToastUtils.displayTextLong2Handler(ChatSettingActivity.this, "处理超时,请稍后重试", handler);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                dialog = PopupWindowUtils.show(ChatSettingActivity.this, names, clicks, "删除并退出后，将不再接收此群聊消息!", null, true);
                dialog.show();
            }
        });

        // Opens the group settings screen with the chat-group flag, the cached group and its id.
        nvChatGroupSettingRArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ChatSettingActivity.this, CircleSettingActivity.class);

                intent.putExtra("is_chat_group_setting", true);
                intent.putExtra("msg_group", msgGroup);
                intent.putExtra("circleId", toId);
                startActivity(intent);
            }
        });

        nvChatGroupBriefReArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // A non-admin whose group has no summary gets an information dialog; everyone else
                // opens the brief editor for a result with the current summary, the group and the
                // admin flag.
                if (!isAdmin && TextUtils.isEmpty(msgGroup.getSummary())) {
                    CommonDialogUtils.show(ChatSettingActivity.this, false, "群主还没有填写群简介", getResources().getColor(R.color.color_black), null, "", null, "", null, "知道了", new CommonDialogUtils.NeutralOnclickListner() {
                        @Override
                        public void onClick(View v, DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
                    return;
                } else {
                    Intent intent = new Intent(ChatSettingActivity.this, ChatGroupBriefActivity.class);

                    intent.putExtra("group_id", toId);
                    intent.putExtra("old_brief", !TextUtils.isEmpty(msgGroup.getSummary()) ? msgGroup.getSummary() : "");
                    intent.putExtra("msg_group", msgGroup);
                    intent.putExtra("is_admin", isAdmin);

                    startActivityForResult(intent, BRIEF_REQUEST);
                }
            }
        });

        // Opens the group's QR page with a link that expires a week after today's midnight,
        // measured against network time rather than the device clock.
        qrImageRLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // The row is disabled at once so repeat taps wait for the time lookup; it is
                // re-enabled 10 ms after the result reaches the main thread.
                qrImageRLayout.setEnabled(false);

                ThreadUtils.schedule(new Runnable() {

                    @Override
                    public void run() {
                        // getNetTime opens a network connection, so it runs on the worker; a
                        // result of 0 means the time could not be obtained.
                        final long currentTime = getNetTime();
                        LogUtils.debug(TAG, "网络时间：" + DateUtils.date2String(new Date(currentTime), "yyyy-MM-dd HH:mm:ss.SSS"));
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        qrImageRLayout.setEnabled(true);

                                    }
                                }, 10);

                                Intent qrIntent = new Intent(ChatSettingActivity.this, QRInfoActivity.class);

                                QRInfo qrInfo = new QRInfo();
                                qrInfo.setIconUrl(msgGroup.getAvatarUrl());
                                qrInfo.setName(groupNameText);
                                qrInfo.setQrCodeEnum(QRCodeEnum.GROUP_CHAT);
                                qrInfo.setTitle("群二维码");

                                // Without network time no URL is set on qrInfo, and the QR page is
                                // told through param.time.success that the lookup failed.
                                if (currentTime == 0l) {
                                    LogUtils.debug(TAG, "网络时间获取失败，不生成二维码");
                                    qrIntent.putExtra("param.time.success", false);
                                } else {
                                    // Expiry is the network date truncated to midnight in the
                                    // device's time zone plus 7 days; for example, 15:20 on day D
                                    // becomes 00:00:00.000 at the start of day D+7.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(currentTime);
                                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                                    calendar.set(Calendar.MINUTE, 0);
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                    calendar.add(Calendar.DAY_OF_MONTH, 7);

                                    // The link combines the qrCode.htm page, the group id, the
                                    // GROUP_CHAT enum value, the user's map type and the expiry in
                                    // milliseconds; the tip shows the same expiry date.
                                    qrInfo.setUrl(BaseActivityUtils.getQRUrl(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/qrCode.htm", msgGroup.getId(), QRCodeEnum.GROUP_CHAT.getValue() + "", getLoginedUser().getMapType(), calendar.getTimeInMillis()));
                                    LogUtils.debug(TAG, "二维码地址：" + qrInfo.getUrl());

                                    qrInfo.setTip("扫一扫二维码(" + DateUtils.date2String(calendar.getTime(), "MM月dd日") + "前有效)，加入群聊");

                                    qrIntent.putExtra("param.time.success", true);
                                }

                                qrIntent.putExtra("param_qr_info", qrInfo);

                                startActivity(qrIntent);
                            }
                        });
                    }
                });
            }
        });

        // Dissolving asks for confirmation first, then checks connectivity before any request;
        // without a network only a toast is shown.
        dissolutionBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                CommonDialogUtils.show(ChatSettingActivity.this, false,
                    "解散群后你将失去和群友的联系，确认要解散吗？",
                    getResources().getColor(R.color.color_9b9b9b), null, "确定",
                    new CommonDialogUtils.OkOnclickListner() {

                        @Override
                        public void onClick(View v, DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            if (!ContextUtils.hasNetwork(ChatSettingActivity.this)) {
                                ToastUtils.displayTextShort(ChatSettingActivity.this, "网络不可用，请检查网络设置");
                                return;
                            }
                            requestGroupDissolution();
                        }


                    }, "取消", new CommonDialogUtils.CancelOnclickListner() {

                        @Override
                        public void onClick(View v, DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }, "", null, null);
            }
        });

        // Every checked-state change, including a programmatic setChecked made after this listener
        // is attached, asks the server to add or remove the group with tips shown. The setChecked
        // call inside the listener passes the current value and so changes nothing.
        checkBoxIsSaveToTel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.setChecked(isChecked);
                addGroupToTel(isChecked, true);
            }
        });
    }

    /**
     * 请求解散群
     */
    private void requestGroupDissolution() {

        // The blocking dialog is shown on the calling thread and dismissed through the handler in
        // finally, whatever the outcome.
        ProgressDialogUtils.instance(this).show("请稍候...", false);
        ThreadUtils.schedule(new Runnable() {

            @Override
            public void run() {

                // The request is a JSON string with groupId and userId wrapped in a
                // GroupReleasedMessage and sent with a 6000 ms timeout.
                JSONObject msgJson = new JSONObject();
                msgJson.put("groupId", toId);
                msgJson.put("userId", getLoginedUser().getUserId());
                AbstractMessage msg = new GroupReleasedMessage(msgJson.toJSONString());
                try {
                    AbstractMessage result = sendForResp(null, null, msg, 6000L);
                    if ((result != null) && (result instanceof GroupReleasedRespMessage)) {
                        GroupReleasedRespMessage messageResult = (GroupReleasedRespMessage) result;
                        String jsonContent = messageResult.getReturnJson();

                        // An empty reply body, unparseable JSON and a timeout are only logged, so
                        // the user sees the dialog close with no toast.
                        if (!Validators.isEmpty(jsonContent)) {
                            JSONObject json = null;
                            try {
                                json = JSON.parseObject(jsonContent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (json != null) {
                                String success = json.getString("success");
                                // Success is the success field equal to the string 1 or true; any
                                // other value shows the server's message, and only if it is
                                // non-empty.
                                if ("1".equals(success) || "true".equals(success)) {

                                    LogUtils.debug(TAG, "解散操作成功");
                                    // afterDissolutionSuccess runs on this worker thread, not on
                                    // the main thread.
                                    afterDissolutionSuccess();
                                } else {
                                    String message = json.getString("message");
                                    if (!Validators.isEmpty(message)) {
                                        ToastUtils.displayTextShort2Handler(ChatSettingActivity.this, message, handler);
                                    }
                                }
                            } else {
                                LogUtils.debug(TAG, "解散操作，服务器返回数据转换JSON出错");
                            }
                        } else {

                            LogUtils.debug(TAG, "解散操作，服务器返回数据为空");
                        }
                    }
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } finally {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtils.instance(ChatSettingActivity.this).dismiss(ChatSettingActivity.this);
                        }
                    });
                }

            }
        });


    }

    /**
     * 群解散成功后本地清理逻辑
     */
    private void afterDissolutionSuccess() {
        // 删除群
        groupDaoAdapter.deleteGroup(toId);
        // 删除群聊成员
        groupMemberDaoAdapter.deleteMember(toId);
        // Local cleanup repeats most of the leave-group steps but deletes the group row, every
        // member row, the messages and the group-at records. Unlike leaving, it also clears the
        // chat-forbidden timestamp key.
        MsgDetailModel.instance(this).removeMsgsByToIdAndUserId(getLoginedUser().getUserId(), toType, toId);
        DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(getLoginedUser().getUserId(), toType, toId, "");
        DBManager.getMsgGroupAtDao().deleteAt(getLoginedUser().getUserId(), toId);
        // 并且更新{首页消息列表}
        homePageMsgListDaoAdapter.removeMsgListIfExists(toId, toType, getLoginedUser().getUserId());
        //从通讯录中移除
        if (DBManager.getMsgGroupAddedDaoAdapter().isInTel(getLoginedUser().getUserId(), toId)) {
            DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(getLoginedUser().getUserId(), toId);
            // The server is told to drop the contact entry without showing tips, after the local
            // row has been removed.
            addGroupToTel(false, false);
        }
        //通讯录的版本号需要置0

        getNoticeDB().setLongValue("group.added.version", 0L);
        //删除草稿
        getNoticeDB().removeKey("chat_draft" + toType + toId);
        getNoticeDB().removeKey("chat_draft_atIds" + toType + toId);
        getNoticeDB().removeKey("chat_draft_atSpans" + toType + toId);
        getNoticeDB().removeKey(PreferenceConstants.getChatForbiddenTimestamp(toId));
        // 最后退出此页面，返回到主界面
        Intent intent = new Intent(ChatSettingActivity.this, MainActivity.class);
        intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 1 : 0);
        // Opens the main screen on tab 1 when the new home is enabled and on tab 0 otherwise.
        startActivity(intent);
    }


  // 初始化群成员设置
    private void initAdapterData() {
        // Grid capacity is GRIDVIEW_SHOW_NUM minus the add and remove cells: an admin teacher
        // loses 2, an admin or a teacher loses 1, and others lose none. For example, if the
        // resource were 10, an admin teacher would get 8, and 12 members would show the first 8
        // with hasOpen true.
        UserType currentType = getLoginedUser().getUserType();

        int showNum;
        // 家长+，-都不显示，群主的话+，-都显示，老师的话只显示一个+或者-
        if (isAdmin && currentType == UserType.TEACHER) {
            showNum = GRIDVIEW_SHOW_NUM - 2;
            showDelete = true;
        } else if (isAdmin || currentType == UserType.TEACHER) {
            showDelete = isAdmin;
            showNum = GRIDVIEW_SHOW_NUM - 1;
        } else {
            showNum = GRIDVIEW_SHOW_NUM;
            showDelete = isAdmin;
        }
        showUser.clear();
        // A computed showNum of -1 skips truncation, so every member is shown.
        if (showNum != -1 && (etohUsers.size() > showNum)) {
            hasOpen = true;
            for (EtohUser member : etohUsers) {
                // showUser takes the first showNum members in list order, so with adminFirstSort
                // the admin is always among them.
                if (showUser.size() == showNum) {
                    break;
                }
                showUser.add(member);
            }
            openArea.setVisibility(View.VISIBLE);
        } else {
            hasOpen = false;
            openArea.setVisibility(View.GONE);
            // In this branch showUser becomes the same list object as etohUsers, so until
            // etohUsers is reassigned a clear on one also empties the other.
            showUser = etohUsers;
        }
    }

    private void setAdapter() {
        //非群聊且非老师身份不显示成员内容
        if (toType == ToType.GROUP.getValue() || getLoginedUser().getUserType() == UserType.TEACHER) {
            gridOutView.setVisibility(View.VISIBLE);
            memberAdapter = new GroupMemberAdapter(ChatSettingActivity.this, adminId, showDelete, hasOpen, showUser, toId, toType, getLoginedUser().getUserId(), getLoginedUser().getUserType(), chatGroupVersionTag);
            memberGridView.setAdapter(memberAdapter);

            // Removal requested from the grid; args[0] is the EtohUser to remove.
            memberAdapter.setdeleteBtnLister(new Callback2() {
                @Override
                public void callback(Object... args) {
                    // Only one removal runs at a time; the flag is cleared by the worker's finally
                    // block or by groupPortraitUpload.
                    if (isdeleting) {
                        return;
                    } else {
                        isdeleting = true;
                    }
                    final EtohUser etohUser = (EtohUser) args[0];
                    // Copy of the current members without the target, used only for the size check
                    // and the avatar ids.
                    final ArrayList<EtohUser> remainUsers = new ArrayList<EtohUser>(etohUsers);
                    remainUsers.remove(etohUser);

                    progressDialog.show();
                    ThreadUtils.schedule(new Runnable() {

                        @Override
                        public void run() {
                            // The size check below uses a copy of the remaining members. The
                            // shared list loses this member on the main thread only once the
                            // server accepts the removal.
                            // With fewer than 9 remaining members the group avatar is rebuilt from
                            // their portraits. The outcome then arrives as an
                            // ACTION_GROUP_PORTRAIT_DELETE_UPLOAD broadcast, and
                            // groupPortraitUpload does the local removal and clears isdeleting.
                            // With 9 or more, the exit message is sent directly in the else branch
                            // below.
                            if (remainUsers.size() < 9) // 成员少于9人时需重新生成群头像
                            {
                                // Master id of the group as stored locally, placed first among the
                                // avatar tiles.
                                String groupMasterId = DBManager.getMsgGroupDaoAdapter().getMasterId(toId, getLoginedUser().getUserId());
                                List<String> groupUserIds = new ArrayList<>();
                                for (EtohUser member : remainUsers) {
                                    groupUserIds.add(member.getUserId());
                                }

                                //获取群用户头像数据
								List<EtohUser> tmpEtohUsers = SzxyHttpUtils.queryUsers(getLoginedUser(), groupUserIds.toArray(new String[groupUserIds.size()]));
								// Fresh profiles of the remaining members are fetched over HTTP
								// and saved, so getHeadIconMap below reads current avatar URLs.
								DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(tmpEtohUsers);
                                // Ids are sorted in natural String order so the tile order depends
                                // only on the member set.
                                Collections.sort(groupUserIds, new Comparator<String>() {
                                    @Override
                                    public int compare(String o1, String o2) {
                                        return o1.compareTo(o2);
                                    }
                                });
                                List<String> userIds = new ArrayList<>();
                                // With the master present, the master moves to the front:
                                // remaining [c, a, b] with master b gives [b, a, c]. Otherwise the
                                // master is prepended and the last id dropped: master m with [a,
                                // b, c] gives [m, a, b], so the count stays equal to the remaining
                                // size.
                                if (groupUserIds.contains(groupMasterId)) {
                                    for (String id : groupUserIds) {
                                        if (groupMasterId.equals(id)) {
                                            userIds.add(0, id);
                                        } else {
                                            userIds.add(id);
                                        }
                                    }
                                } else {
                                    userIds.add(0, groupMasterId);
                                    userIds.addAll(groupUserIds);
                                    userIds.remove(userIds.size() - 1);
                                }

                                // headUrls lines up index by index with userIds; an id with no
                                // stored icon gives a null entry.
                                Map headIconMap = DBManager.getEtohUserDaoAdapter().getHeadIconMap(userIds);
                                List<String> headUrls = new ArrayList<>();
                                for (String id : userIds) {
                                    headUrls.add((String) headIconMap.get(id));
                                }
                                LogUtils.debug("devtag", "删除成员---总头像地址长度：" + headUrls.size());
								//缓存头像
								CacheUtils.setObjectToCache("portrait" + toId, headUrls);
								//删除人后，触发上传群头像到服务器
                                for (int i = 0; i < userIds.size(); i++) {
                                    int result = i + 1;
                                    LogUtils.debug("devtag", "第" + result + "个url：" + headUrls.get(i));

                                    // One service start per tile. Earlier indices start only when
                                    // they have a URL, while the last index always starts and
                                    // alone carries isEnd, needUpload, the group, the removed user
                                    // and the login.
                                    Intent intent = new Intent(ChatSettingActivity.this, GroupRemovePortraitService.class);
                                    if (i == (userIds.size() - 1)) {
                                        LogUtils.debug("devtag", "群头像最后一个人头像；i：" + i);
                                        intent.putExtra("isEnd", true);
                                        intent.putExtra("needUpload", true);
                                        intent.putExtra("groupId", toId);
                                        intent.putExtra("etohUser", etohUser);

                                        intent.putExtra("toId", toId);
                                        intent.putExtra("loginedUser", getLoginedUser());
                                    }
                                    if (!Validators.isEmpty(headUrls.get(i))) {
                                        intent.putExtra("url", headUrls.get(i));
                                    }

									// Intents that have neither a URL nor the end marker are not
									// started.
									if ((intent.hasExtra("isEnd")) ||
											(intent.hasExtra("url"))) {
										startService(intent);
									}
                                }
                            } else // 群成员数目不少于9人时直接发消息删除
							{
                                // 发消息删除
                                GroupExitMessage msg = new GroupExitMessage(toId, etohUser.getUserId());
                                // With 9 or more remaining members the exit message is sent
                                // directly with the removed user's id and a 6000 ms timeout.
                                try {
                                    AbstractMessage result = sendForResp(null, null, msg, 6000L);
                                    if ((result != null) && (result instanceof GroupExitRespMessage)) {
                                        GroupExitRespMessage message = (GroupExitRespMessage) result;
                                        if (message.isSuccess()) {
                                            // 删除对应群成员

                                            groupMemberDaoAdapter.removeMember(toId, etohUser.getUserId());
                                            // On success the member row and the group hash are
                                            // updated and a removal notice is stored, the same as
                                            // in the broadcast path.
                                            groupDaoAdapter.updateMemberHash(toId, message.getGroupHash());

                                            //插入移出成员的提示消息
                                            String content = "2#你将" + RemarkNameUtil.getShowName(getLoginedUser().getUserId(), etohUser.getUserId(), toId, etohUser.getName()) + "移出了群聊";
                                            String msgId = UUIDUtils.createId();
                                            DBManager.getMsgDetailDaoAdapter().addDetails(new MsgDetail(msgId, getLoginedUser().getUserId(), getLoginedUser().getUserId(),
                                                ToType.GROUP.getValue(), toId, false, MsgType.NOTICE.getValue(), content, new Date(), VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), 0, new Date()));

											LogUtils.debug("devtag", "deleteBtnLister 删除人提示；msgId：" + msgId);
                                            ToastUtils.displayTextLong2Handler(ChatSettingActivity.this, "删除成功", handler);

                                            // List.remove(Object) here relies on equals, unlike
                                            // the broadcast path, which matches by user id.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    etohUsers.remove(etohUser);
                                                    title.setText("群信息（" + etohUsers.size() + "人）");
                                                    memberAdapter.notifyDataSetChanged(etohUsers, false);
                                                }
                                            });

                                            // Tells an open chat screen to show the new notice and
                                            // scroll to the bottom.
                                            Intent newMsgIntent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);
                                            newMsgIntent.putExtra("id", msgId);
                                            newMsgIntent.putExtra("toId", toId);
                                            newMsgIntent.putExtra("isRollToBottom", true);
                                            sendBroadcast(newMsgIntent);
                                        } else {
                                            ToastUtils.displayTextShort2Handler(ChatSettingActivity.this, "删除失败", handler);
                                        }
                                    }
                                } catch (TimeoutException e) {
                                    // 显示连接服务器超时（请确保网络通畅）
                                    ToastUtils.displayTextLong2Handler(ChatSettingActivity.this, "处理超时,请稍后重试", handler);
                                    e.printStackTrace();
                                } finally {
                                    // Always ends the removal, whether it succeeded, failed or
                                    // timed out.
                                    progressDialog.dismiss();
                                    isdeleting = false;
                                }
                            }
                        }
                    });
                }
            });

        } else {
            gridOutView.setVisibility(View.GONE);
        }
    }

    // 获取{消息免打扰}（网络请求）
    private void getNoticeReceiveEnable() {
        // The cached state under notice: + toId + toType (for example notice:abc1) is shown at
        // once; the server value then overwrites both the cache and the switch.
        boolean state = getNoticeDB().getNoticeState("notice:" + toId + toType);
        checkBox.setChecked(state);
        BaseHttpTask getNoticeEnableTask = new BaseHttpTask(ChatSettingActivity.this, true);
        getNoticeEnableTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                String value = (String) result.getObject();
                boolean isSeleted;
                // Only the exact string 0 gives false; 1, an empty string or any other value
                // counts as enabled.
                if (value.equals("1") || (!value.equals("0"))) {
                    isSeleted = true;
                } else {
                    isSeleted = false;
                }
                getNoticeDB().setBooleanValue("notice:" + toId + toType, isSeleted);
                checkBox.setChecked(isSeleted);
            }
        });

        getNoticeEnableTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {

            }
        });

        getNoticeEnableTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                // The JSON parser depends on the chat type; other types return an empty string,
                // which counts as enabled above.
                if (toType == ToType.USER.getValue()) {
                    return JsonEntityUtils.getUserEnable(json);
                } else if (toType == ToType.GROUP.getValue()) {
                    return JsonEntityUtils.getGroupEnable(json);
                }
                return "";
            }
        });

        // The task receives the login ticket, the URL and the field map as three Params, in that
        // order.
        Params ticketParams = new Params(getLoginedUser().getTicket());

        String userUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/user/get_notice_setting.json";
        String groupUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/group/get_notice_setting.json";

        // Every non-group type uses the user endpoint, but targetId is added only when toType
        // equals ToType.USER.
        Params url = new Params(toType != ToType.GROUP.getValue() ? userUrl : groupUrl);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", getLoginedUser().getUserId());
        // 根据{ToType}来区分是群还是个人
        if (toType == ToType.USER.getValue()) {
            paramMap.put("targetId", toId);
        } else if (toType == ToType.GROUP.getValue()) {
            paramMap.put("groupId", toId);
        }
        Params params = new Params(paramMap);

        getNoticeEnableTask.execute(ticketParams, url, params);
    }

    // 修改{消息免打扰}的状态（网络请求）
    private void modifyNoticeReceiveEnable(String enable, final boolean isSelect) {
        // Sends the new notice setting; the local cache changes only when the server accepts it.
        BaseHttpTask setNoticeEnableTask = new BaseHttpTask(ChatSettingActivity.this, false);
        setNoticeEnableTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                getNoticeDB().setBooleanValue("notice:" + toId + toType, isSelect);
            }
        });

        setNoticeEnableTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                // Restores the switch to the opposite of the tag saved by the click, which is the
                // state before the tap.
                checkBox.setChecked(!(Boolean) checkBox.getTag());
            }
        });

        setNoticeEnableTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return json;
            }
        });

        Params ticketParams = new Params(getLoginedUser().getTicket());

        // Same routing as the getter: the user endpoint for every non-group type and the group
        // endpoint for groups, with noticeEnable added to the fields.
        String userUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/user/notice_setting.json";
        String groupUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/group/notice_setting.json";

        Params url = new Params(toType != ToType.GROUP.getValue() ? userUrl : groupUrl);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", getLoginedUser().getUserId());
        // 根据{ToType}来区分是群还是个人
        if (toType == ToType.USER.getValue()) {
            paramMap.put("targetId", toId);
        } else if (toType == ToType.GROUP.getValue()) {
            paramMap.put("groupId", toId);
        }
        paramMap.put("noticeEnable", enable);
        Params params = new Params(paramMap);

        setNoticeEnableTask.execute(ticketParams, url, params);
    }

    //初始化群聊相关区域
    private void initGroupArea() {
        //从本地数据库读取群信息
        msgGroup = groupDaoAdapter.getGroup(toId, getLoginedUser().getUserId());
        //修改显示备注名
        setGroupNickNameChangeCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            // Member name changes refresh the whole adapter, unlike the single-view update in
            // onCreate.
            @Override
            public void callBack(String remarkNameId, String remarkName) {
                LogUtils.debug(TAG, "群成员名字变更刷新");
                memberAdapter.notifyDataSetChanged();
            }
        });
        groupOptin.setVisibility(View.VISIBLE);
        // The cap label is fixed text and is not read from the group.
        groupNumMax.setText("500人");
        //本地没有群信息时先构造默认群对象
        if (msgGroup == null) {
            // Placeholder built from toId, the user id and the passed name, so later reads of
            // msgGroup work before the service sends details.
            msgGroup = new MsgGroup(toId, getLoginedUser().getUserId(), groupNameText, "", "0", "", 0, "", 1);
        }
        // A null creator id leaves the user as a non-admin.
        adminId = msgGroup.getCreatorId();
        if (adminId != null && getLoginedUser().getUserId().equals(adminId)) {
            isAdmin = true;
            //群主才显示“+”和“-”
            showDelete = true;
        } else {
            showDelete = false;
            isAdmin = false;
        }
        // The admin state must be set first, because showVersionPage uses it; it must also run
        // before the nickname label is filled, because it chooses which label grougNickNameTv
        // points to.
        showVersionPage(msgGroup);
        groupNameText = msgGroup.getName();

        groupName.setText(groupNameText);
        // 如果{群成员对象}昵称为空，就使用自己昵称
        nickName = groupMemberDaoAdapter.getUserNickName(toId, getLoginedUser().getUserId());
        if (Validators.isEmpty(nickName)) {
            nickName = getLoginedUser().getNickName();
        }
        grougNickNameTv.setText(nickName);
        // Members are reloaded with the admin first, and the title shows their count.
        etohUsers = adminFirstSort();
        title.setText("群信息（" + etohUsers.size() + "人）");
        // This only ever checks the switch. During onCreate it runs before initEvent attaches the
        // listener; later calls from groupOtherReceiver come after it, so a change from unchecked
        // to checked fires addGroupToTel(true, true).
        if (DBManager.getMsgGroupAddedDaoAdapter().getSingle(getLoginedUser().getUserId(), toId) != null) {
            checkBoxIsSaveToTel.setChecked(true);
        }
        exitBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 获取群成员列表，管理员排在第一个
     * @return
     */
    private ArrayList<EtohUser> adminFirstSort() {
        // etohUsers is emptied first and a new list is returned, so callers assign the result back
        // to etohUsers.
        etohUsers.clear();
        allUserMap.clear();
        ArrayList<EtohUser> showList = new ArrayList<EtohUser>();
        // Member ids come from the member table in stored order; ids with no matching row in the
        // user table are skipped.
        ArrayList<String> userIds = groupMemberDaoAdapter.getMemberUserIds(toId);
        // 将所有群成员添加进内存Map
        allUserMap = userDaoAdapter.getEtohUsers(userIds.toArray(new String[userIds.size()]));
        //先获取到管理员对象
        EtohUser admin = null;
        // The admin is pulled out of the map and put in front: ids [u1, u2, u3] with admin u2 give
        // [u2, u1, u3]. If the admin is not a member, the list keeps its stored order.
        if (!TextUtils.isEmpty(adminId) && allUserMap.containsKey(adminId)) {
            admin = allUserMap.get(adminId);
            allUserMap.remove(adminId);
        }
        for (String userId : userIds) {
            if (allUserMap.get(userId) != null) {
                showList.add(allUserMap.get(userId));
            }
        }
        if (admin != null) {
            showList.add(0, admin);
        }
        return showList;
    }

    private void showTipChangAdminDialog() {
        // Offers an ownership transfer by opening the member chooser with flags for a chat-group
        // transfer started from exit; the current user is passed as the admin.
        CommonDialogUtils.show(ChatSettingActivity.this, "请先转让群主后再退出", null,
            "转让群主", new CommonDialogUtils.OkOnclickListner() {
                @Override
                public void onClick(View v, DialogInterface dialog, int which) {

                    //加载成员列表进行转让群主

                    Intent intent = new Intent(ChatSettingActivity.this, ChooseCircleMemberActivity.class);
                    intent.putExtra("circleId", toId);
                    intent.putExtra("adminId", getLoginedUser().getUserId());
                    intent.putExtra("isChangeAdmin", true);
                    intent.putExtra("isChatGroupChangeAdmin", true);
                    intent.putExtra("isChatExitToChangeAdmin", true);
                    startActivity(intent);

                    dialog.dismiss();
                }
            }, "取消", new CommonDialogUtils.CancelOnclickListner() {

                @Override
                public void onClick(View v, DialogInterface dialog,
                                    int which) {
                    dialog.dismiss();
                }
            }, "", null);

    }

    private void showVersionPage(MsgGroup group) {
        // isHigher 1 selects the new-layout areas and widgets, and 0 selects the old ones. Any
        // other value changes neither the areas nor the aliases, and the tag is stored either way
        // for the adapter and the exit check.
        chatGroupVersionTag = group.getIsHigher();

        if (chatGroupVersionTag == 1) // 新版本
        {
            oldVersionLinArea.setVisibility(View.GONE);
            oldVersionLinAreaBottom.setVisibility(View.GONE);
            newVersionLinArea.setVisibility(View.VISIBLE);
            grougNickNameTv = nvGroupNickNameTv;
            checkBox = nvSwitchBtnMsg;
            clearBtn = nvClearMsgBtn;

            // In the new layout the settings row, the brief hint and the dissolve button depend on
            // isAdmin, which must already be set.
            if (isAdmin) {
                nvChatGroupSettingRArea.setVisibility(View.VISIBLE);
            } else {
                nvChatGroupSettingRArea.setVisibility(View.GONE);
            }

            briefTextShow(group);

            if (isAdmin) {
                dissolutionBtn.setVisibility(View.VISIBLE);
            } else {
                dissolutionBtn.setVisibility(View.GONE);
            }

        } else if (chatGroupVersionTag == 0){
            oldVersionLinArea.setVisibility(View.VISIBLE);
            oldVersionLinAreaBottom.setVisibility(View.VISIBLE);
            newVersionLinArea.setVisibility(View.GONE);
            grougNickNameTv = ovGroupNickNameTv;
            checkBox = ovCheckBox;
            clearBtn = ovClearBtn;

        }
    }

    private long getNetTime() {
        // Returns the server's Date header in epoch milliseconds, or 0 with no network or on any
        // error; URLConnection.getDate also gives 0 when the header is missing.
        if (!ContextUtils.hasNetwork(this)) {
            return 0l;
        }
        URL url;
        URLConnection uc = null;
        try {
            // the app's own server (website_config) answers with the time in its Date header
            url = new URL(getLoginedUser().getWebsiteConfig().getEtohUrl());
            uc = url.openConnection();
            uc.connect();

            return uc.getDate();
        } catch (Exception e) {
            e.printStackTrace();
            return 0l;
        } finally {
            // The HTTP connection is released whether the request succeeded or failed.
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
        }
    }

    private void briefTextShow(MsgGroup msgGroup) {
        // The label reads as unfilled only for an admin whose summary is empty; in every other
        // case it is blank.
        if (isAdmin) {
            if (TextUtils.isEmpty(msgGroup.getSummary())) {
                nvBriefContentTv.setText("未填写");
            } else {
                nvBriefContentTv.setText("");
            }
        } else {
            nvBriefContentTv.setText("");
        }
    }

    //请求群详情
    private void reqeuestGroupDetail(MsgGroup msgGroup) {
        // Asks the messaging service for the group's details through a broadcast of type 1; with
        // no group, one carrying only the id is sent.
        Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
        if (msgGroup == null) {
            msgGroup = new MsgGroup();
            msgGroup.setId(toId);
            intent.putExtra("msgGroup", msgGroup);
        } else {
            intent.putExtra("msgGroup", msgGroup);
        }
        intent.putExtra("broadcast.type", 1);
        sendBroadcast(intent);
    }

    /**
     * @Description:添加、移除群组到通讯录
     * @Param:@param isAdd true--->add  false--->remove
     * @return: void
     */
    private void addGroupToTel(boolean isAdd, final boolean isShowTip) {
        // Local contact rows change only after the server succeeds and only when isShowTip is
        // true; callers that pass false have already removed the row themselves.
        BaseHttpTask addGroupToTel = new BaseHttpTask(ChatSettingActivity.this, false);
        addGroupToTel.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                if (isShowTip) {
                    if (isAdd) {
                        // Reads the stored group for its avatar URL; the contact record stores
                        // groupNameText and the current time.
                        MsgGroup msgGroup = DBManager.getMsgGroupDaoAdapter().getGroup(toId, getLoginedUser().getUserId());
                        //将群存入个人的通讯录中
                        MsgGroupAdded persionGroupAdd = new MsgGroupAdded(getLoginedUser().getUserId(), toId, groupNameText, msgGroup.getAvatarUrl(), System.currentTimeMillis());
                        DBManager.getMsgGroupAddedDaoAdapter().addOrModify(persionGroupAdd);
                        ToastUtils.displayTextShort(ChatSettingActivity.this, "已保存至通讯录");
                    } else {
                        DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(getLoginedUser().getUserId(), toId);
                        ToastUtils.displayTextShort(ChatSettingActivity.this, "已从通讯录移出");
                    }
                }
            }
        });

        addGroupToTel.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                if (isShowTip) {
                    ToastUtils.displayTextShort(ChatSettingActivity.this, "修改失败");
                }
            }
        });
        Params ticketParams = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/group/updateIsAddValue.htm";
        Params intParams = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", getLoginedUser().getUserId());
        paramMap.put("groupId", toId);
        // The server receives isAdd as 1 or 0 together with the user and group ids.
        paramMap.put("isAdd", isAdd ? "1" : "0");
        Params params = new Params(paramMap);
        addGroupToTel.execute(ticketParams, intParams, params);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A nickname result updates the live label and the grid cell whose tag is the user's own
        // id.
        if (requestCode == USER_NAME_RESULT_CODE && resultCode == RESULT_OK) {
            nickName = data.getStringExtra(USER_NAME_RESULT_VALUE);
            grougNickNameTv.setText(nickName);
            View view = memberGridView.findViewWithTag(getLoginedUser().getUserId());
            if (view != null && view instanceof TextView) {
                ((TextView) view).setText(nickName);
            }

		} else if (BRIEF_REQUEST == requestCode && resultCode == RESULT_OK) {
			// A brief result updates the cached summary, and the label follows the admin rule of
			// briefTextShow: unfilled when empty, blank otherwise.
			String content = data.getStringExtra(BRIEF_RESULT_VALUE);
            if (msgGroup != null) {
                msgGroup.setSummary(content);
            }
            if (TextUtils.isEmpty(content)) {
                nvBriefContentTv.setText("未填写");
            } else {
                nvBriefContentTv.setText("");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPress() {
        // The first back press leaves delete mode; only a press outside delete mode closes the
        // page.
        if (memberAdapter != null && memberAdapter.isShowDelete()) {
            memberAdapter.notifyDataSetChanged(false);
        } else {
            super.onBackPress();
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in initReceiver is unregistered before the parent's teardown
        // runs.
        ReceiverUtils.unregisterReceiver(this, changeAdminReceiver);
        ReceiverUtils.unregisterReceiver(this, groupPortraitUpload);
        ReceiverUtils.unregisterReceiver(this, groupNameChangeCast);
        ReceiverUtils.unregisterReceiver(this, groupOtherReceiver);
        LogUtils.debug("devtag", "删人广播销毁");
        groupPortraitUpload = null;
        changeAdminReceiver = null;
        groupNameChangeCast = null;
        groupOtherReceiver = null;
        super.onDestroy();
    }
}
