/*
 * Shows and edits the settings of one circle, or of its chat group when the IS_CHAT_GROUP_SETTING
 * extra is true, and the isChatSetting flag chooses which rows, labels and request parameters each
 * mode uses. onCreate reads the intent, then sets up the title, the two receivers, the view and
 * the click handlers, in that order. Counts shown in the tips come from the local DAOs first and
 * are refreshed by a server request or by broadcasts from the permission screens. Each change is
 * sent to the server, and the local DAOs and UI are updated only in the success callback.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.chat.NameChangeActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleInfoDao;
import com.selmelia.jalvilio.android.db.CircleMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.entity.CircleInfo;
import com.selmelia.jalvilio.android.entity.CircleMember;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:圈子设置
 */
public class CircleSettingActivity extends BaseActivity {

    /**
     * Log tag; used when the group-name receiver logs the name it received.
     */
    public static final String TAG = CircleSettingActivity.class.getSimpleName();

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    @InjectView(R.id.out_circle)
    private Button outCircle;
    @InjectView(R.id.newTopic_checkbox)
    private CheckBox newTopic_checkbox;
    @InjectView(R.id.permission_tip)
    private TextView permissionTip;
    @InjectView(R.id.checkValue)
    private TextView checkValueTip;
    @InjectView(R.id.transfer_area_des_tv)
    private TextView changeAdminTv;
    @InjectView(R.id.need_check_area_desc_tv)
    private TextView nameDescTipTv;
    @InjectView(R.id.need_check_area)
    private RelativeLayout checkLayout;
    @InjectView(R.id.writeTopicTip)
    private TextView writeTopicTip;
    @InjectView(R.id.transfer_area)
    private RelativeLayout transferArea;
    @InjectView(R.id.admin_set)
    private RelativeLayout adminSet;
    @InjectView(R.id.writeTopicPermission)
    private RelativeLayout writeTopicPermission;
    @InjectView(R.id.tip)
    private TextView tip;
    @InjectView(R.id.dissolution_circle)
    private Button dissolutionCircle;
    @InjectView(R.id.new_topic)
    private RelativeLayout newTopicArea;
    @InjectView(R.id.writeTopicPermissionTipDesc)
    private TextView permissionTipDescTv;
    @InjectView(R.id.chatForbiddenArea)
    private RelativeLayout chatForbiddenArea;
    @InjectView(R.id.chatForbiddenTip)
    private TextView chatForbiddenTip;
    /**
     * Registered in iniBroadCast and unregistered in onDestroy; the null checks there cover a
     * destroy that happens before registration.
     */
    private BroadcastReceiver writeTopicNumberCast;
    private BroadcastReceiver groupNameChangeCast;
    /**
     * Set from the "auditEnable" extra only in circle mode, with 1 when the extra is missing.
     * changeFlag overwrites it only after the server accepts the change, and setAuditTip turns it
     * into the label text.
     */
    private int auditEnable = 1;// 1为圈主审核，0为无需圈主审核，2拒绝任何人加入
    /**
     * Compared with the logged-in user's id in initCircleDetail to choose the owner or member
     * layout. It is only read from the intent in circle mode.
     */
    private String adminId;
    /**
     * Built by initPopWindow, which only the owner branch calls, so for other users it stays null
     * and tapping the audit row does nothing.
     */
    private Dialog dialog;
    private String circleId;
    /**
     * Number shown in the topic-permission tip. It starts as the DAO count minus one and is
     * replaced by broadcasts and by the server refresh.
     */
    private int writeTopicNumber = 0;
    /**
     * Current group name; shown in the name row and passed to NameChangeActivity so that screen
     * starts from it.
     */
    private String chatName;

    /**
     * Extra key that the count broadcast uses to tell whether newNumber is a topic-writer count or
     * a muted-member count.
     */
    public static final String TYPE = "type";
    public static final int TYPE_WRITE_TOPIC = 0;
    public static final int TYPE_GROUP_TALK = 1;
    /**
     * Muted-member count; it is loaded and shown only in chat-group mode.
     */
    private int chatForbiddenNum = 0;
    public static final String IS_CHAT_GROUP_SETTING = "is_chat_group_setting";//是否是群设置界面；
    public static final String MSG_GROUP = "msg_group";// 群对象
    private CircleInfoDao circleInfoDao = DBManager.getCircleInfoDao();
    private CircleMemberDao circleMemberDao = DBManager.getCircleMemberDao();
    private MsgGroupMemberDaoAdapter msgGroupMemberDao = DBManager.getMsgGroupMemberDaoAdapter();
    private boolean isChatSetting = false;
    private MsgGroup msgGroup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because isChatSetting, msgGroup and adminId decide what
        // initTitle and initView show; initData also starts the member request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_setting);
        initData();
        initTitle();
        iniBroadCast();
        initView();
        initEvent();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without the extra, isChatSetting stays false and the screen acts as circle settings.
        if (intent.hasExtra(IS_CHAT_GROUP_SETTING)) {
            isChatSetting = intent.getBooleanExtra(IS_CHAT_GROUP_SETTING, false);
        }
        if (isChatSetting) {
            //若为群聊群设置
            if (intent.hasExtra(MSG_GROUP)) {
                // msgGroup stays null if the extra is absent, and the chat-mode view setup and
                // click handlers dereference it.
                msgGroup = (MsgGroup) intent.getSerializableExtra(MSG_GROUP);
            }
        } else {
            //若为圈子群设置
            adminId = intent.getStringExtra("adminId");
            auditEnable = intent.getIntExtra("auditEnable", 1);
        }
        //公共参数
        circleId = intent.getStringExtra("circleId");
        // Example: if the DAO reports 4, the tip reads "允许3人…"; a DAO result of 1 or 0 gives 0 or
        // -1, which the tip shows as the owner-only text.
        writeTopicNumber = circleMemberDao.findCanWriteTopicNum(circleId) - 1;//默认减一
        setTopicPermissionTip(writeTopicNumber);
        if (isChatSetting) {
            //在圈子聊天群中没有此功能
            chatForbiddenNum = msgGroupMemberDao.getChatForbiddenNum(circleId);
            setGroupTalkPermissionTip(chatForbiddenNum);
        }
        // Runs in both modes, so the cached count shown just above is replaced once the server
        // replies.
        getServerPermission();
    }

    private void initTitle() {
        title.setText(isChatSetting ? "群设置" : "圈子设置");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void iniBroadCast() {
        writeTopicNumberCast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing type extra counts as TYPE_WRITE_TOPIC, and a missing newNumber becomes
                // 0, which the tips show as owner-only or nobody muted. Any other type value is
                // ignored.
                if (intent != null) {
                    int type = intent.getIntExtra(TYPE, TYPE_WRITE_TOPIC);// 0代表屏蔽话题人的数量，1代表屏蔽聊天人的数量
                    if (type == TYPE_WRITE_TOPIC) {
                        writeTopicNumber = intent.getIntExtra("newNumber", 0);
                        setTopicPermissionTip(writeTopicNumber);
                    } else if (type == TYPE_GROUP_TALK) {
                        chatForbiddenNum = intent.getIntExtra("newNumber", 0);
                        setGroupTalkPermissionTip(chatForbiddenNum);
                    }
                }
            }
        };
        groupNameChangeCast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A null or empty name is stored as "", so the name row is cleared rather than
                // keeping the old text.
                String name = intent.getStringExtra("name_update");
                LogUtils.debug(TAG, "群设置收到群名称变更通知name：" + name);
                name = Validators.isEmpty(name) ? "" : name;
                chatName = name;
                checkValueTip.setText(chatName);
            }
        };
        // Both receivers live as long as the activity and are removed in onDestroy, so updates
        // from screens opened from here reach this screen when it comes back.
        registerReceiver(writeTopicNumberCast, new IntentFilter(Constants.WRITE_TOPIC_NUMBER_CHANGE));
        registerReceiver(groupNameChangeCast, new IntentFilter(Constants.CHAT_GROUP_NAME_UPDATE));
    }

    private void initView() {
        if (isChatSetting) {//群聊群设置
            initChatGroupSettingDetail();
        } else {
            //圈子群设置
            initCircleDetail();
        }
    }

    private void initChatGroupSettingDetail() {
        // Chat mode hides the topic-notice row and the disband and quit buttons, and always shows
        // the admin section and mute row without checking the owner. The same rows are relabelled
        // for group terms.
        newTopicArea.setVisibility(View.GONE);//群设置中屏蔽
        adminSet.setVisibility(View.VISIBLE);
        tip.setVisibility(View.GONE);
        chatForbiddenArea.setVisibility(View.VISIBLE);
        dissolutionCircle.setVisibility(View.GONE);
        outCircle.setVisibility(View.GONE);
        writeTopicTip.setText("选择哪些成员可以发群动态以及群内禁言");
        nameDescTipTv.setText("群名称");
        // Requires a non-null msgGroup; a blank name is stored as "", and other names are trimmed.
        chatName = !TextUtils.isEmpty(msgGroup.getName()) ? msgGroup.getName().trim() : "";
        checkValueTip.setText(chatName);
        permissionTipDescTv.setText("群动态发布权限");
        changeAdminTv.setText("转让群主");
    }

    private void initCircleDetail() {
        // Shows the cached notice switch at once and then asks the server for the current state.
        getSettingTopic();
        newTopicArea.setVisibility(View.VISIBLE);
        // A null or non-matching adminId falls into the member branch, which shows only the quit
        // button.
        if (this.getLoginedUser().getUserId().equals(adminId)) {
            adminSet.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            chatForbiddenArea.setVisibility(View.GONE);
            dissolutionCircle.setVisibility(View.VISIBLE);
            outCircle.setVisibility(View.GONE);
            // The audit dialog is created only here, so only the owner can change the audit mode.
            initPopWindow();
            nameDescTipTv.setText("需要审核");
            setAuditTip();
            writeTopicTip.setText("选择哪些成员可以发话题");
            permissionTipDescTv.setText("话题发表权限");
            changeAdminTv.setText("转让圈子管理权");
        } else {
            adminSet.setVisibility(View.GONE);
            dissolutionCircle.setVisibility(View.GONE);
            outCircle.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        newTopic_checkbox.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The intended state is kept in the tag so that setTopicNotice's failure callback
                // can restore the opposite value.
                boolean isSelect = ((CheckBox) v).isChecked();
                newTopic_checkbox.setTag(isSelect);
                if (isSelect) {
                    // The server receives "1" to turn notices on and "0" to turn them off; the
                    // boolean is what gets cached locally on success.
                    setTopicNotice("1", true);
                } else {
                    setTopicNotice("0", false);
                }

            }
        });
        checkLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isChatSetting) {
                    //更改群聊群名称
                    Intent intent = new Intent(CircleSettingActivity.this, NameChangeActivity.class);
                    // The chat group is identified by msgGroup's id here, while the count lookups
                    // in initData use circleId.
                    intent.putExtra("param_toid", msgGroup.getId());
                    intent.putExtra("param_toname", chatName);
                    startActivity(intent);
                } else {
                    //弹出窗口
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        });
        writeTopicPermission.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(CircleSettingActivity.this, WritePermissionChooseActivity.class);
                // param.type tells the chooser which list to edit: 1 for group posting, 0 for
                // circle topics, and 2 for the mute list below. In chat mode the id comes from
                // msgGroup rather than circleId.
                if (isChatSetting) {
                    intent.putExtra("circleId", msgGroup.getId());
                    intent.putExtra("param.type", 1);
                } else {
                    intent.putExtra("circleId", circleId);
                    intent.putExtra("param.type", 0);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });
        chatForbiddenArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(CircleSettingActivity.this, WritePermissionChooseActivity.class);
                // Reachable only in chat mode, where this row is visible, so msgGroup is assumed
                // non-null.
                intent.putExtra("circleId", msgGroup.getId());
                intent.putExtra("param.type", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });
        transferArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(CircleSettingActivity.this, ChooseCircleMemberActivity.class);
                // In chat mode the current user is sent as admin and isChatGroupChangeAdmin is
                // added. In both modes isChangeAdmin marks the chooser as an ownership transfer.
                if (isChatSetting) {
                    intent.putExtra("circleId", msgGroup.getId());
                    intent.putExtra("adminId", CircleSettingActivity.this.getLoginedUser().getUserId());
                    intent.putExtra("isChatGroupChangeAdmin", true);
                } else {
                    intent.putExtra("circleId", circleId);
                    intent.putExtra("adminId", adminId);
                }
                intent.putExtra("isChangeAdmin", true);
                startActivity(intent);
            }
        });
        dissolutionCircle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The disband request starts only from the confirm button, and the confirm dialog
                // closes right away without waiting for the server reply.
                CommonDialogUtils.show(CircleSettingActivity.this, "确定要解散圈子吗？", null, "确定", new CommonDialogUtils.OkOnclickListner() {

                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        disbandCircle();
                        dialog.dismiss();

                    }
                }, "取消", new CommonDialogUtils.CancelOnclickListner() {

                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }, "", null);
            }
        });
        outCircle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CommonDialogUtils.show(CircleSettingActivity.this, "确定要退出圈子吗？", null, "确定", new CommonDialogUtils.OkOnclickListner() {

                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        // The circle record is read when the user confirms, so memberOut
                        // decrements the member count that is stored at that moment; memberOut
                        // needs this lookup to find a record.
                        CircleInfo circleInfo = circleInfoDao.findCircleDetailById(circleId, getLoginedUser().getUserId());
                        memberOut(circleInfo);
                        dialog.dismiss();
                    }
                }, "取消", new CommonDialogUtils.CancelOnclickListner() {

                    @Override
                    public void onClick(View view, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "", null);
            }
        });

    }

    /**
     * 方法描述: 获取话题权限设置
     */
    private void getServerPermission() {
        BaseHttpTask httpTask = new BaseHttpTask(this, true);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                // The data callback passes circleMemberDao to the parser, and this path reads the
                // count back from the DAO instead of using the returned list. Example: a DAO count
                // of 6 gives a tip of 5.
                List<CircleMember> circles = (List<CircleMember>) results.getObject();
                if (circles != null) {
                    writeTopicNumber = circleMemberDao.findCanWriteTopicNum(circleId) - 1;
                    setTopicPermissionTip(writeTopicNumber);
                }
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(CircleSettingActivity.this, results.getMessage());
                }
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getCircleMemberList(jsonObject, circleId, circleMemberDao, getLoginedUser().getUserId());
            }
        });
        String url;
        Params requestParams = new Params(getLoginedUser().getTicket());
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member.json";
        Params endpoint = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        // The first stored member's updatestamp is sent so the server can return changes; an empty
        // list sends 0, and chat mode always sends "0".
        List<CircleMember> list = circleMemberDao.findMemberListById(circleId);
        long updateStamp = 0;
        if (!Validators.isEmpty(list)) {
            updateStamp = list.get(0).getUpdatestamp();
        }
        map.put("updatestamp", isChatSetting ? "0" : String.valueOf(updateStamp));
        map.put("circleId", circleId);

        Params params = new Params(map);

        httpTask.execute(requestParams, endpoint, params);
    }

    /**
     * 方法描述: 获取话题通知
     */
    private void getSettingTopic() {
        // The key joins "circle_new_msg" and circleId; setTopicNotice writes the same key, so both
        // stay in step.
        boolean noticeState = getNoticeDB().getNoticeState("circle_new_msg" + circleId);
        newTopic_checkbox.setChecked(noticeState);
        BaseHttpTask httpTask = new BaseHttpTask(this, true);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                String result = (String) results.getObject();
                // anything other than "0" counts as enabled
                boolean noticeState = true;
                // The reply is compared as a string, so "1" or any other value other than "0"
                // turns the switch on.
                if (result.equals("1")) {
                    noticeState = true;
                } else if (result.equals("0")) {
                    noticeState = false;
                }
                // The server value overrides the cached one in both the checkbox and the notice
                // store.
                getNoticeDB().setBooleanValue("circle_new_msg" + circleId, noticeState);
                newTopic_checkbox.setChecked(noticeState);
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {

                return JsonEntityUtils.getNoticeEnable(jsonObject);
            }
        });
        String url;
        Params requestParams = new Params(getLoginedUser().getTicket());
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/check_notice_enable.json";
        Params endpoint = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        map.put("circleId", circleId);
        Params params = new Params(map);

        httpTask.execute(requestParams, endpoint, params);

    }

    /**
     * 方法描述: 设置话题通知
     */

    private void setTopicNotice(String isNotice, final boolean isSelect) {
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                // Only a successful request updates the cache, so a failed toggle leaves the
                // stored state unchanged.
                getNoticeDB().setBooleanValue("circle_new_msg" + circleId, isSelect);
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                // Restores the state from before the tap. Example: the user ticks the box, the tag
                // becomes true, the request fails, and the box is unticked again.
                newTopic_checkbox.setChecked(!(Boolean) newTopic_checkbox.getTag());
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        String url;
        Params requestParams = new Params(getLoginedUser().getTicket());
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/notice_setting.json";
        Params endpoint = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        map.put("circleId", circleId);
        map.put("noticeSwitch", isNotice);
        Params params = new Params(map);
        httpTask.execute(requestParams, endpoint, params);
    }

    /**
     * 方法描述:获取当前的属性的具体意思
     */
    public void setAuditTip() {
        // Values outside 0 to 2 leave the label as it was.
        switch (auditEnable) {
            case 0:
                checkValueTip.setText("无需圈主审核");
                break;
            case 1:
                checkValueTip.setText("需要圈主审核");
                break;
            case 2:
                checkValueTip.setText("拒绝任何人加入");
                break;
            default:
                break;
        }
    }

    /**
     * The parameter hides the field of the same name. Example: 3 gives "允许3人发动态" in chat mode or
     * "允许3人发话题" in circle mode, and 0 or a negative value gives the owner-only text.
     */
    private void setTopicPermissionTip(int writeTopicNumber) {
        if (isChatSetting) {
            if (writeTopicNumber <= 0) {
                permissionTip.setText("仅允许群主发动态");
            } else {
                permissionTip.setText("允许" + writeTopicNumber + "人发动态");
            }
        } else {
            if (writeTopicNumber <= 0) {
                permissionTip.setText("仅允许圈主发话题");
            } else {
                permissionTip.setText("允许" + writeTopicNumber + "人发话题");
            }
        }
    }

    /**
     * The parameter holds the muted count despite its name. Example: 2 gives "2人被禁言", and 0 or
     * less gives the nobody-muted text.
     */
    private void setGroupTalkPermissionTip(int writeTopicNumber) {
        if (writeTopicNumber <= 0) {
            chatForbiddenTip.setText("无人员禁言");
        } else {
            chatForbiddenTip.setText(writeTopicNumber + "人被禁言");
        }
    }

    /**
     * 功能说明: 创建审核方式选择弹窗
     */
    public void initPopWindow() {
        // The handlers must stay in the same order as the items array: row 0 sends code 1, row 1
        // sends code 0, and row 2 sends code 2. This order is not the numeric order of the codes.
        List<PopupWindowUtils.OnPopupItemClick> list = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        list.add(new PopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick() {
                changeFlag(1);

            }
        });
        list.add(new PopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick() {
                changeFlag(0);

            }
        });
        list.add(new PopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick() {
                changeFlag(2);

            }
        });
        String[] items = new String[] { "需要圈主审核", "无需圈主审核", "拒绝任何人加入" };
        // The returned dialog is kept in the field and shown when the user taps the audit row.
        dialog = PopupWindowUtils.show(this, items, list, "", null, true);
    }

    /*
     * 方法描述:圈子退出接口
     */
    private void memberOut(final CircleInfo circleInfo) {
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                ToastUtils.displayTextShort(CircleSettingActivity.this, results.getMessage());
                // After the server confirms, the local data is updated: the user's member row is
                // removed, the member count drops by one (for example 10 to 9), the membership
                // flag is set to 0, and a hasQuit flag is stored for this circle.
                circleMemberDao.removeMemberByIds(circleId, getLoginedUser().getUserId());
                circleInfoDao.updateMemberNum(circleInfo.getMemberNum() - 1, circleId);
                circleInfoDao.modifyIn(0, circleId, getLoginedUser().getUserId());
                getNoticeDB().setBooleanValue("hasQuit" + circleId, true);
                // The disband broadcast is reused for leaving, so any listener drops this circle
                // in both cases; then the circle list opens and this screen closes.
                Intent broadcast = new Intent(Constants.DISBAND_CIRCLE_BROADCAST);
                broadcast.putExtra("circleId", circleId);
                sendBroadcast(broadcast);
                Intent sendBrodCast = new Intent();
                sendBrodCast.setClass(CircleSettingActivity.this, MyCircleListActivity.class);
                startActivity(sendBrodCast);
                finish();
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(CircleSettingActivity.this, results.getMessage());
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        String url;
        Params requestParams = new Params(getLoginedUser().getTicket());
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member_out.json";
        Params endpoint = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        map.put("circleId", circleId);
        Params params = new Params(map);

        httpTask.execute(requestParams, endpoint, params);
    }

    /**
     * 方法描述: 设置审核
     */
    private void changeFlag(final int auditEnable) {
        // The parameter hides the field, which is why the success callback assigns the field
        // through CircleSettingActivity.this.
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                ToastUtils.displayTextShort(CircleSettingActivity.this, results.getMessage());
                // The field, the DAO and the label change only after the server accepts the
                // change, so a failure leaves the old mode shown.
                CircleSettingActivity.this.auditEnable = auditEnable;
                circleInfoDao.modifyAuditEnable(auditEnable, circleId);
                setAuditTip();
                Intent intent = new Intent(Constants.MODIFY_SETTING_BROADCAST);
                // The broadcast has no extras; receivers learn only that a setting changed.
                sendBroadcast(intent);
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(CircleSettingActivity.this, results.getMessage());
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        String url;
        Params requestParams = new Params(getLoginedUser().getTicket());
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/audit_setting.json";
        Params endpoint = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("auditEnable", String.valueOf(auditEnable));
        map.put("circleId", circleId);
        Params params = new Params(map);

        httpTask.execute(requestParams, endpoint, params);

    }

    /**
     * 方法描述: 解散圈子
     */
    private void disbandCircle() {
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                ToastUtils.displayTextShort(CircleSettingActivity.this, results.getMessage());
                // Deletes every member row and the circle record locally before the broadcast, so
                // screens that react to it no longer find the circle in the database.
                circleMemberDao.removeAllMemberById(circleId);
                circleInfoDao.removeDetailById(circleId);
                Intent broadcast = new Intent(Constants.DISBAND_CIRCLE_BROADCAST);
                broadcast.putExtra("circleId", circleId);
                sendBroadcast(broadcast);
                Intent intent = new Intent();
                intent.setClass(CircleSettingActivity.this, MyCircleListActivity.class);
                startActivity(intent);
                finish();
            }
        });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(CircleSettingActivity.this, results.getMessage());
            }
        });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        String url;
        Params requestParams = new Params(getLoginedUser().getTicket());
        url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/disband.json";
        Params endpoint = new Params(url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        map.put("circleId", circleId);
        Params params = new Params(map);

        httpTask.execute(requestParams, endpoint, params);
    }

    @Override
    protected void onDestroy() {
        // Unregisters each receiver that iniBroadCast created, so no broadcast reaches this
        // activity after it is destroyed.
        super.onDestroy();
        if (writeTopicNumberCast != null) {
            unregisterReceiver(writeTopicNumberCast);
        }
        if (groupNameChangeCast != null) {
            unregisterReceiver(groupNameChangeCast);
        }
    }
}
