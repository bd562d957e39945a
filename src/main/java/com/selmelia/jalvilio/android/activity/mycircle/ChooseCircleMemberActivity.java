/*
 * Shows the members of a circle or chat group and lets the user act on them in one of three modes
 * chosen by intent extras: a plain member list with add and remove for the admin, picking a new
 * circle admin, or picking a new chat-group owner from the group's teachers. initData reads the
 * extras, initList loads members from local DAOs and, in most modes, the server, and initLocalList
 * names, sorts and reorders them before binding MemberAdapter. Circle changes go through
 * BaseHttpTask requests, while owner transfer and leaving a group use socket messages sent with
 * sendForResp on a worker thread. memberList, removeMemberList, changeAdminList, selectMap and
 * isDeleting are shared between the activity and the adapter, so the adapter's list must match the
 * list that row positions index.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.CircleInfoDao;
import com.selmelia.jalvilio.android.db.CircleListDao;
import com.selmelia.jalvilio.android.db.CircleMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.entity.CircleMember;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupMember;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NewTypeSocketUtil;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.GroupExitMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.GroupMasterChange;
import net.quatenex.weixinserver.message.httptype.resp.GroupMasterChangeResp;
import net.quatenex.weixinserver.message.resp.GroupExitRespMessage;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Handles row taps itself through onItemClick, which serves both the admin-picking mode and the
 * member-removal selection mode.
 */
public class ChooseCircleMemberActivity extends SocketServiceActivity implements AdapterView.OnItemClickListener {
    private final String TAG = getClass().getSimpleName();
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtnIv;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.removeArea)
    private RelativeLayout removeArea;
    @InjectView(R.id.removeBtn)
    private Button removeBtn;
    @InjectView(R.id.memberListView)
    private ListView memberListView;
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;
    @InjectView(R.id.noticeContent)
    private TextView noticeContent;
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;
    @InjectView(R.id.removeLine)
    private View removeLine;

    /**
     * Full-screen guide overlay. setShadeLayer shows it only to the circle admin, and only until
     * the confirm image has been tapped once.
     */
    @InjectView(R.id.shadeLayer)
    private RelativeLayout shadeLayer;
    @InjectView(R.id.shadeLayerOkIv)
    private ImageView shadeLayerOkIv;
    /**
     * Holds the circle id, or the chat-group id when isChatGroupChangeAdmin is set. It is used
     * under both meanings as a DAO key and as a request parameter.
     */
    private String circleId;
    private Dialog popWindow;
    /**
     * Working member list. After initLocalList it is sorted by pinyin with the admin moved to
     * index 0. It is sometimes replaced by reference and sometimes cleared and refilled, and
     * MemberAdapter may hold the same instance.
     */
    private List<CircleMember> memberList = new ArrayList<CircleMember>();
    /**
     * Candidates for a new admin or owner: memberList without its first element. onItemClick
     * indexes it by the tapped row position, so it must be the list the adapter shows in
     * change-admin mode.
     */
    private List<CircleMember> changeAdminList = new ArrayList<CircleMember>();
    private CircleMemberDao circleMemberDao = DBManager.getCircleMemberDao();
    private CircleInfoDao circleInfoDao = DBManager.getCircleInfoDao();
    private CircleListDao circleListDao = DBManager.getCircleListDao();
    private MemberAdapter memberAdapter;
    private String adminId;
    /**
     * True only while removal selection is active. getView then shows checkboxes and reads
     * removeMemberList, and onItemClick toggles selections instead of doing nothing.
     */
    private boolean isDeleting = false;
    /**
     * Copy of memberList without the admin, created when removal mode starts. Row positions map
     * into it while isDeleting is true.
     */
    private List<CircleMember> removeMemberList;
    /**
     * Members chosen for removal, keyed by the row's CircleMember instance with the user id as the
     * value. requestRemoveMember joins the values into the request and removeMemberSuccess uses
     * the keys to prune removeMemberList.
     */
    private Map<CircleMember, String> selectMap = new HashMap<CircleMember, String>();
    /**
     * First element of memberList once the admin has been swapped to the top. removeMemberSuccess
     * puts it back at index 0 after pruning removed members.
     */
    private CircleMember adminMember;
    public static final String CHAT_GROUP_CHANGE_ADMIN = "isChatGroupChangeAdmin";
    public static final String IS_CHANGE_ADMIN = "isChangeAdmin";
    public static final String IS_CHAT_EXIT_TO_CHANGE_ADMIN = "isChatExitToChangeAdmin";
    private boolean isChangeAdmin = false;
    private boolean isChatGroupChangeAdmin = false;
    private boolean isChatExitChangeAdmin = false;
    /**
     * Preference key scoped to the logged-in user. It is computed during object construction,
     * before onCreate, so getLoginedUser must already return a user at that point.
     */
    private final String IS_FIRST = PreferenceConstants.getIsFirstToCircleMemberList(getLoginedUser().getUserId());
    private MsgGroupMemberDaoAdapter groupMemberDaoAdapter = DBManager.getMsgGroupMemberDaoAdapter();
    private MsgGroupDaoAdapter groupDaoAdapter = DBManager.getMsgGroupDaoAdapter();
    private EtohUserDaoAdapter userDaoAdapter = DBManager.getEtohUserDaoAdapter();

    /**
     * Both receivers are registered in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver realNameChangeReceiver;
    private BroadcastReceiver addMemberReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_member_list);

        noticeImage.setBackgroundResource(R.drawable.not_available_member);
        // When a remark name changes elsewhere, updates only the first member with the matching
        // user id and redraws. It relies on memberAdapter already existing once such a callback
        // arrives.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String targetId, String newName) {
                for(CircleMember circleMember : memberList){
                    if(targetId.equals(circleMember.getUserId())){
                        circleMember.setShowName(newName);
                        memberAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        // Must run before initList, because the loading path and initLocalList read circleId,
        // adminId and the three mode flags set here.
        initData();

        initView();

        // popWindow is built before initList, whose local path can already attach the title-bar
        // button that calls popWindow.show().
        initMorePopWindow();
        initReceiver();
        initList();
    }
    /**
     * Caches the row's child views in the convertView tag. onItemClick also reads this tag to
     * toggle the checkbox of the tapped row.
     */
    private static class ViewHolder {
        CheckBox delete;
        ImageView leftIcon;
        TextView name;
        ImageView flag;
        View endLine;
        View dividerLine;
        TextView teacherTipTv;
    }

    /**
     * Missing boolean extras default to false, so an intent without them opens the plain member
     * list. circleId and adminId stay null when their extras are absent.
     */
    private void initData(){
        Intent intent = getIntent();
        if (intent != null) {
            circleId = intent.getStringExtra("circleId");
            adminId = intent.getStringExtra("adminId");
            isChangeAdmin = intent.getBooleanExtra(IS_CHANGE_ADMIN, false);
            isChatGroupChangeAdmin = intent.getBooleanExtra(CHAT_GROUP_CHANGE_ADMIN, false);
            isChatExitChangeAdmin = intent.getBooleanExtra(IS_CHAT_EXIT_TO_CHANGE_ADMIN, false);
        }
    }

    private void initView() {
        initTitle();
        initEvent();
    }

    /**
     * Sets the skinned "more" icon and makes the back control finish the activity.
     * changeGroupAdmin disables this control while a transfer is pending.
     */
    private void initTitle() {
        rightBtnIv.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.more_selector));

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEvent() {
        // An empty listener makes the overlay clickable, so it absorbs taps that would otherwise
        // reach the list underneath while the guide is showing.
        shadeLayer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提示是否移除
                removeMember();
            }
        });

        // Storing false under IS_FIRST makes setShadeLayer keep the overlay hidden on every later
        // visit by this user.
        shadeLayerOkIv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPreferenceModel().saveSystemProperties(IS_FIRST, false, Types.BOOLEAN);
                shadeLayer.setVisibility( View.GONE );
            }
        });
    }

    private void setShadeLayer(){
        // An unset preference defaults to true, so the first visit shows the overlay.
        boolean isFirst = (Boolean) getPreferenceModel().getSystemProperties(IS_FIRST, true, Types.BOOLEAN);
        if(isFirst) {
            shadeLayer.setVisibility( View.VISIBLE );
        }else {
            shadeLayer.setVisibility( View.GONE );
        }
    }

    /**
     * 注册广播监听事件
     */
    private void initReceiver() {
        realNameChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both extras default to empty strings, and a broadcast missing either one is
                // ignored by the empty check that follows.
                String targetId = "", realName = "";
                if (intent.hasExtra("targetId")) {
                    targetId = intent.getStringExtra("targetId");
                }
                if (intent.hasExtra("realName")) {
                    realName = intent.getStringExtra("realName");
                }
                if(Validators.isEmpty(targetId) || Validators.isEmpty(realName)) {
                    return;
                }
                // Stops at the first member with the target id. It writes, persists and redraws
                // only when the real name actually differs, and recomputes the displayed name from
                // the new real name through RemarkNameUtil.
                for (CircleMember circleMember: memberList) {
                    if(targetId.equals(circleMember.getUserId())){
                        if(!realName.equals(circleMember.getRealName())){
                            circleMember.setRealName(realName);
                            circleMemberDao.modifyRealName(circleId, targetId, realName);
                            String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),
                                    circleMember.getUserId(),circleMember.getRealName());
                            circleMember.setShowName(showName);
                            memberAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        };
        registerReceiver(realNameChangeReceiver, new IntentFilter(Constants.CIRCLE_REALNAME_CHANGE));

        addMemberReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast schedules its own server refresh one second later on the activity
                // handler, so several broadcasts in a row produce several requests.
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        getMemberList();
                    }
                }, 1000);
            }
        };
        registerReceiver(addMemberReceiver, new IntentFilter(Constants.CIRCLE_ADDMEMBER_CHANGE));

    }


    /**
     * 首先从本地获取成员列表信息，如果列表为空则不现实初始化成员列表
     * 然后再从服务器重新获取数据集
     */
    private void initList() {
        // Owner transfer for a chat group builds its candidates from local group members filtered
        // to teachers and makes no circle request. Every other mode reads the circle member cache
        // and then refreshes from the server.
        if (isChangeAdmin && isChatGroupChangeAdmin){

            // DAO reads and the user query run on a worker thread. The finished list is handed
            // back through handler.post so memberList and the views are only touched on the main
            // thread.
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    final List<CircleMember> teacherList = new ArrayList<CircleMember>();
                    List<MsgGroupMember> groupMembers = groupMemberDaoAdapter.getGroupMembers(circleId);
                    List<String> memberUserIds = groupMemberDaoAdapter.getMemberUserIds(circleId);
                    // Finds member ids with no local user record and fetches those users from the
                    // server. For example, members [a, b, c] with stored users {a, c} query only
                    // b, so the following getEtohUsers lookup can cover all three.
                    List<String> notExistUserIds = new ArrayList<>(memberUserIds);
                    java.util.Set<String> existUserIds = DBManager.getEtohUserDaoAdapter().getExistUserIds(notExistUserIds);
                    notExistUserIds.removeAll(existUserIds);

                    if(!Validators.isEmpty(notExistUserIds)){
                        List<EtohUser> etohUsers = SzxyHttpUtils.queryUsers(getLoginedUser(), notExistUserIds.toArray(new String[notExistUserIds.size()]));
                        userDaoAdapter.addOrModifyEtohUsers(etohUsers);
                    }
                    Map<String, EtohUser> existUsers = userDaoAdapter.getEtohUsers(memberUserIds.toArray(new String[memberUserIds.size()]));
                    // Keeps only members whose stored user has the teacher owner type. Members
                    // with no user record after the query are skipped, and the resulting
                    // CircleMember rows carry no updatestamp.
                    for(MsgGroupMember groupMember : groupMembers){
                        EtohUser etohUser = existUsers.get(groupMember.getUserId());

                        if(etohUser != null && etohUser.getOwnerType() == UserOwnerTypeEnum.TEACHER.getValue()) {
                            CircleMember circleMember = new CircleMember();
                            circleMember.setCircleId(circleId);
                            circleMember.setUserId(groupMember.getUserId());
                            circleMember.setAvatarUrl(etohUser.getHeadIconUrl());
                            circleMember.setRealName(etohUser.getName());
                            teacherList.add(circleMember);
                        }
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The teacher list replaces memberList's contents. When it is empty
                            // initLocalList is not called, so no adapter is bound and the title
                            // stays as initView left it.
                            memberList.clear();
                            memberList.addAll(teacherList);

                            if(!Validators.isEmpty(memberList)) {
                                initLocalList();
                            }
                        }
                    });
                }
            });

        }else {
            // Cached members are shown immediately when present. getMemberList then always runs,
            // and on success it refills memberList and repeats initLocalList with server data.
            memberList = circleMemberDao.findMemberListById(circleId);
            if(!Validators.isEmpty(memberList)){
                initLocalList();
            }
            getMemberList();
        }
    }


    /**
     * The order of steps matters: setShowName fills the pinyin fields the sort compares, and
     * changeList runs after the sort so the admin swap is not undone. For example, a sorted [b, c,
     * a] with admin a becomes [a, c, b], because a plain swap moves b to a's old slot.
     */
    private void initLocalList() {
        memberList = setShowName(memberList);
        memberList = orderByShowName(memberList);
        memberList = changeList(memberList, adminId);


        // In change-admin mode the list shows changeAdminList, the title bar's more button is
        // hidden, and taps go to showDialog through onItemClick. The title and empty text differ
        // between choosing a circle admin and choosing a group owner.
        if (isChangeAdmin) {
            if(! isChatGroupChangeAdmin ){
                title.setText("选择成员");
                noticeContent.setText("暂无成员");
            }else {
                title.setText("选择新群主");
                noticeContent.setText("暂无教师成员");
            }

            // removeAdminList drops whatever sits at index 0, which is the admin only when
            // changeList found adminId in the list.
            changeAdminList = removeAdminList(memberList);
            rightBtnArea.setVisibility(View.GONE);
            memberAdapter = new MemberAdapter(ChooseCircleMemberActivity.this, changeAdminList);
            memberListView.setAdapter(memberAdapter);
            memberListView.setEmptyView(emptyView);
            memberListView.setOnItemClickListener(ChooseCircleMemberActivity.this);

        } else {
            //切回到圈子列表取成员人数
            Intent retIntent = new Intent();
            // Reports the member count, admin included, back to the caller. For example, an admin
            // plus four members returns 5.
            retIntent.putExtra("memberNum", memberList.size());
            setResult(RESULT_OK, retIntent);
            initCircleMember();
        }
    }

    private void initCircleMember() {
        title.setText("圈子成员");
        // Relies on changeList having moved the admin to index 0. This element is reinserted at
        // the top after a removal.
        adminMember = memberList.get(0);
        memberAdapter = new MemberAdapter(ChooseCircleMemberActivity.this, memberList);
        memberListView.setAdapter(memberAdapter);
        memberListView.setEmptyView(emptyView);
        memberListView.setOnItemClickListener(ChooseCircleMemberActivity.this);

        popButtonSet();
    }

    private void popButtonSet() {
        // Only the circle admin gets the guide overlay and the title-bar button that opens the add
        // and remove menu.
        if (getLoginedUser().getUserId().equals(adminId)) {

            setShadeLayer();

            setRightButton(rightBtnArea, "", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popWindow.show();
                }
            });
        }
    }

    /**
     * Builds the menu once. The label array, the colour array and the callback list are matched by
     * index, so "add" must stay first and "remove" second in all three.
     */
    private void initMorePopWindow() {
        List<PopupWindowUtils.OnPopupItemClick> list = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        /* 添加成员 */
        PopupWindowUtils.OnPopupItemClick addMemberclick = new PopupWindowUtils.OnPopupItemClick() {
            public void onClick() {
                // Passes both the current member ids and lightweight EtohUser copies holding id,
                // real name and avatar, so the address book screen receives the existing members
                // in two forms.
                List<String> inCircleMemberIds = new ArrayList<String>();
                List<EtohUser> inCircleMembers = new ArrayList<EtohUser>();
                if (!Validators.isEmpty(memberList)) {
                    for (CircleMember member : memberList) {
                        inCircleMemberIds.add(member.getUserId());

                        EtohUser user = new EtohUser();
                        user.setUserId(member.getUserId());
                        user.setName(member.getRealName());
                        user.setHeadIconUrl(member.getAvatarUrl());
                        inCircleMembers.add(user);
                    }
                }
                // 调整到通讯录界面
                Intent intent = new Intent(ChooseCircleMemberActivity.this, AddressBookActivity.class);
                intent.putExtra("is_circle_add", true);
                intent.putExtra("circleId", circleId);
                intent.putExtra("selected", (ArrayList<EtohUser>)inCircleMembers);
                intent.putStringArrayListExtra("in_circle_member_ids", (ArrayList) inCircleMemberIds);
                startActivity(intent);
            }
        };
        /* 移除成员 */
        PopupWindowUtils.OnPopupItemClick removeMemberclick = new PopupWindowUtils.OnPopupItemClick() {
            public void onClick() {

                // A list of size one holds only the admin, so there is nobody to remove.
                if (memberList.size() <= 1) {
                    ToastUtils.displayTextShort(ChooseCircleMemberActivity.this, "还没有其他成员，暂无法管理");
                } else {
                    // Entering removal mode resets the button to its disabled look, builds
                    // removeMemberList and swaps the adapter onto it, so row positions now index
                    // removeMemberList rather than memberList.
                    setRemoveButtonUnselected();
                    isDeleting = true;
                    removeMemberList = removeAdminList(memberList);
                    memberAdapter.notifyDataSetChanged(removeMemberList);
                    removeArea.setVisibility(View.VISIBLE);
                    // Cancel discards the selection, hides the removal bar, points the adapter
                    // back at memberList and restores the more button.
                    setRightButton(rightBtn, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectMap.clear();
                            removeArea.setVisibility(View.GONE);
                            isDeleting = false;
                            memberAdapter.notifyDataSetChanged(memberList);
                            setRightButton(rightBtnArea, "", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    popWindow.show();
                                }
                            });
                        }
                    });
                }
            }
        };

        list.add(addMemberclick);
        list.add(removeMemberclick);
        popWindow = PopupWindowUtils.show(this, new String[] {"添加成员", "移除成员"}, new String[] {"#000000", "#000000"}, list, "", null, true);
    }

    private void setRightButton(View view, String rightButton, View.OnClickListener listener) {
        // The id of the passed view selects which of the two title-bar controls is shown and which
        // one is hidden. The text is applied only to the rightBtn2 button, and views with any
        // other id change nothing.
        switch (view.getId()) {
            case R.id.rightBtn2:
                rightBtnArea.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(rightButton);
                rightBtn.setOnClickListener(listener);
                break;
            case R.id.rightBtnArea:
                rightBtn.setVisibility(View.GONE);
                rightBtnArea.setVisibility(View.VISIBLE);

                rightBtnArea.setOnClickListener(listener);
                break;

            default:
                break;
        }
    }

    /**
     * Refreshes members from the server. The data callback turns the JSON into a CircleMember list
     * through JsonEntityUtils, given the circle id, the member DAO and the logged-in user id. A
     * null result leaves memberList untouched, while a non-null result, even an empty one,
     * replaces its contents and reruns initLocalList.
     */
    private void getMemberList() {
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        AsyncTaskSuccessCallback successCallback = new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            public void successCallback(Results results) {
                List<CircleMember> newMemberList = (List<CircleMember>)results.getObject();
                if (newMemberList != null) {
                    if (memberList == null) {
                        memberList = new ArrayList<CircleMember>();
                    }
                    memberList.clear();
                    memberList.addAll(newMemberList);
                    initLocalList();
                }
            }
        };

        AsyncTaskFailCallback failCallback = new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                // On failure, sets the same title initLocalList would have set for the current
                // mode, hides the more button and shows the server message.
                if (isChangeAdmin) {
                    if (!isChatGroupChangeAdmin) {
                        title.setText("选择成员");
                    } else {
                        title.setText("选择新群主");
                    }
                } else {
                    title.setText("圈子成员");
                }
                rightBtnArea.setVisibility(View.GONE);
                ToastUtils.displayTextShort(ChooseCircleMemberActivity.this, results.getMessage());
            }
        };

        httpTask.setAsyncTaskSuccessCallback(successCallback);
        httpTask.setAsyncTaskFailCallback(failCallback);

        AsyncTaskDataCallback dataCallback = new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getCircleMemberList(jsonObject, circleId, circleMemberDao, getLoginedUser().getUserId());
            }
        };

        httpTask.setAsyncTaskDataCallback(dataCallback);

        // 请求参数设定私有参数ticket
        Params privateData = new Params(getLoginedUser().getTicket());
        String requestUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member.json";
        // 请求参数设定url地址
        Params params = new Params(requestUrl);
        // 请求参数设定公有参数
        Map<String, String> publicData = new HashMap<String, String>();
        //查询最新个人信息修改时间
        long updatestamp = 0;
        // Sends the updatestamp of the last element of memberList in its current
        // sorted-and-swapped order, or 0 when the list is null or empty. A first visit with an
        // empty cache therefore sends 0.
        if(!Validators.isEmpty(memberList)){
            updatestamp = memberList.get(memberList.size()-1).getUpdatestamp();
        }
        publicData.put("updatestamp", String.valueOf(updatestamp));
        publicData.put("circleId", circleId);
        Params domain = new Params(publicData);

        httpTask.execute(privateData, params, domain);
    }

    /**
     * The display name is used only in the confirmation text, while the real name is passed on to
     * the transfer request. The mode flag decides whether the circle HTTP request or the
     * chat-group socket request is sent.
     */
    private void showDialog(final String newAdminId, final String newAdminName, String showName) {
        String msg;
        if(!isChatGroupChangeAdmin){
            msg = "确定要将圈子管理权限转让给" + (showName) + "吗？";
        }else {
            msg = "确定要将群主转让给" + (showName) + "吗？";
        }
        CommonDialogUtils.show(this, msg, null, "确定", new CommonDialogUtils.OkOnclickListner() {
            @Override
            public void onClick(View v, DialogInterface dialog, int whichButton) {
                if (!isChatGroupChangeAdmin) {
                    changeCircleAdmin(newAdminId, newAdminName);
                } else {
                    changeGroupAdmin(newAdminId, newAdminName);
                }
                dialog.dismiss();
            }
        }, "取消", new CommonDialogUtils.CancelOnclickListner() {
            @Override
            public void onClick(View v, DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }, "", null);
    }

    /**
     * Server first: the local admin record is changed only after the request succeeds. The app
     * then opens MainActivity on tab 1 or tab 0 depending on AreaPackageConfig, and this screen
     * finishes.
     */
    private void changeCircleAdmin(final String newAdminId, final String newAdminName) {

        BaseHttpTask httpTask = new BaseHttpTask(ChooseCircleMemberActivity.this, false);
        AsyncTaskSuccessCallback successCallback = new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {

                ToastUtils.displayTextShort(ChooseCircleMemberActivity.this, results.getMessage());
                circleInfoDao.modifyAdmin(newAdminId, newAdminName, circleId);
                Intent intent = new Intent(ChooseCircleMemberActivity.this, MainActivity.class);
                intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 1 : 0);
                startActivity(intent);
                finish();
            }
        };

        AsyncTaskFailCallback failCallback = new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(ChooseCircleMemberActivity.this, results.getMessage());
            }
        };

        httpTask.setAsyncTaskSuccessCallback(successCallback);
        httpTask.setAsyncTaskFailCallback(failCallback);

        AsyncTaskDataCallback dataCallback = new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        };

        httpTask.setAsyncTaskDataCallback(dataCallback);

        // 请求参数设定私有参数ticket
        Params privateData = new Params(getLoginedUser().getTicket());
        String requestUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/admin_transfer.json";
        // 请求参数设定url地址
        Params params = new Params(requestUrl);
        // 请求参数设定公有参数
        Map<String, String> publicData = new HashMap<String, String>();
        publicData.put("userId", getLoginedUser().getUserId());
        publicData.put("newAdminId", newAdminId);
        publicData.put("circleId", circleId);
        Params domain = new Params(publicData);
        // 执行异步查询
        httpTask.execute(privateData, params, domain);
    }

    /**
     * 群聊转让群主
     */
    private void changeGroupAdmin(final String newAdminId, final String newAdminName) {
        // Back navigation is disabled while the transfer is pending. It is turned back on on
        // timeout, on an unreadable reply, or when the server reports failure.
        returnBtn.setEnabled(false);
        // Request fields for the owner change: group id, the new owner's id and name, and the
        // current user's id and nickname. They are serialised into one JSON string for the
        // GroupMasterChange message.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", circleId);
        params.put("targetId", newAdminId);
        params.put("targetName", newAdminName);
        params.put("userId", getLoginedUser().getUserId());
        params.put("userName", getLoginedUser().getNickName());
        String message = NewTypeSocketUtil.getJsonStringParams(params);
        final GroupMasterChange groupMasterChange = new GroupMasterChange(message);
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks the worker thread until a reply arrives or the 6000 timeout passes. A
                    // timeout is handled in the catch block below, and a reply of any other
                    // message type falls through with no further action.
                    AbstractMessage abstractMessage = sendForResp(null, null, groupMasterChange, 6000);
                    if (abstractMessage instanceof GroupMasterChangeResp) {
                        String returnJson = ((GroupMasterChangeResp) abstractMessage).getReturnJson();
                        if( Validators.isEmpty(returnJson)){
                            postGroupAdminUnreadable();
                            return;
                        }

                        LogUtils.debug(TAG, "GroupMasterChangeResp:" + returnJson);
                        JSONObject resultJson = null;
                        // A parse failure is only printed, so resultJson stays null and the user
                        // sees the same "transfer failed" toast as for an empty reply.
                        try {
                            resultJson = JSON.parseObject(returnJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (resultJson == null) {
                            postGroupAdminUnreadable();
                            return;
                        }
                        final JSONObject result = resultJson;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only a success value of 1 counts as success. A missing field
                                // reads as 0 through fastjson's getIntValue, so it takes the
                                // failure branch.
                                if (result.getIntValue("success") == 1) {
                                    changeGroupAdminSuccess(result, newAdminId, newAdminName);
                                } else {
                                    changeGroupAdminFailed(result);
                                }
                            }
                        });

                    }
                } catch (TimeoutException e) {
                    // On timeout the back control is re-enabled and the failure is only logged,
                    // with no toast.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            returnBtn.setEnabled(true);
                        }
                    });
                    LogUtils.error(TAG, "转让群主失败");
                }
            }
        });
    }

    /**
     * Called from the worker thread, so the button and toast updates are posted to the main-thread
     * handler.
     */
    private void postGroupAdminUnreadable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                returnBtn.setEnabled(true);
                ToastUtils.displayTextShort(ChooseCircleMemberActivity.this, "转让失败");
            }
        });
    }

    private void changeGroupAdminSuccess(JSONObject resultJson, String newAdminId, String newAdminName) {
        // Persists the new owner locally, then adds a notice message to the group chat whose text
        // starts with the "2#" prefix and names the new owner by their display name in this group.
        resultJson.getString("message");
        DBManager.getMsgGroupDaoAdapter().updateGroupAdmin(newAdminId, circleId);
        String id = addGroupChatNotice("2#" + "你已将群主转让给" +
                RemarkNameUtil.getShowName(getLoginedUser().getUserId(),newAdminId,circleId,newAdminName), circleId);
        //通知聊天页面刷新消息列表
        Intent changeNameIntent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);
        changeNameIntent.putExtra("id", id);
        changeNameIntent.putExtra("toId", circleId);
        changeNameIntent.putExtra("fromUserId", getLoginedUser().getUserId());
        changeNameIntent.putExtra("fromUserName", getLoginedUser().getNickName());
        changeNameIntent.putExtra("GroupkickOut", false);
        changeNameIntent.putExtra("isRollToBottom", true);
        sendBroadcast(changeNameIntent);
        // A plain transfer returns to ChatActivity, and the CLEAR_TOP with SINGLE_TOP flags reuse
        // an existing instance in the task and drop the screens above it. When the transfer was
        // started in order to leave the group, the flow goes on to exitGroup instead.
        if (!isChatExitChangeAdmin){
            ToastUtils.displayTextShort(ChooseCircleMemberActivity.this, "转让成功");
            Intent intent = new Intent(ChooseCircleMemberActivity.this, ChatActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else{
            exitGroup(newAdminId);
        }
    }

    /**
     * 退出当前群聊
     */
    private void exitGroup(final String newAdminId) {
        // Sends the exit request on a worker thread with the same 6000 timeout. Only a successful
        // GroupExitRespMessage runs the local cleanup, while a rejection or a timeout falls back
        // to toChatSettingAndRefresh. A reply of any other type does neither.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                GroupExitMessage exitMessage = new GroupExitMessage(circleId,
                        getLoginedUser().getUserId());
                try {
                    AbstractMessage respMessage = sendForResp(
                            null, null, exitMessage, 6000);
                    if (respMessage instanceof GroupExitRespMessage) {
                        final GroupExitRespMessage resp = (GroupExitRespMessage) respMessage;
                        if (resp.isSuccess()){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    exitGroupSuccess(resp);
                                }
                            });
                        }else{
                            toChatSettingAndRefresh(newAdminId);
                        }

                    }
                } catch (TimeoutException e) {
                    // The toast is routed through the handler because this code runs on the worker
                    // thread.
                    ToastUtils.displayTextLong2Handler(
                            ChooseCircleMemberActivity.this, "处理超时,请稍后重试",
                            handler);
                    e.printStackTrace();
                    toChatSettingAndRefresh(newAdminId);
                }
            }
        });

    }

    /**
     * 退出当前群聊成功
     */
    private void exitGroupSuccess(GroupExitRespMessage resp) {
        int groupType = ToType.GROUP.getValue();
        groupMemberDaoAdapter.removeMember(circleId, getLoginedUser().getUserId());
        groupDaoAdapter.updateMemberHash(circleId, resp.getGroupHash());
        DBManager.getHomePageMsgListDaoAdapter().removeMsgListIfExists(circleId, groupType,getLoginedUser().getUserId());
        //修改未添加到通讯录群组有无新增群组的本地标记
        if (DBManager.getMsgGroupAddedDaoAdapter().isInTel(getLoginedUser().getUserId(), circleId)) {
            DBManager.getMsgGroupAddedDaoAdapter().deleteSingle(getLoginedUser().getUserId(), circleId);
            addGroupToTel();
        }
        // Resets the stored group-added version to 0 and deletes the three draft keys. Each key is
        // built by appending the group type value and then the group id to a fixed prefix.
        getNoticeDB().setLongValue("group.added.version", 0L);
        getNoticeDB().removeKey("chat_draft" + groupType + circleId);
        getNoticeDB().removeKey("chat_draft_atIds" + groupType + circleId);
        getNoticeDB().removeKey("chat_draft_atSpans" + groupType + circleId);
        ToastUtils.displayTextShort(this, "退出成功");
        // As after a circle admin transfer, the app returns to MainActivity on the tab chosen by
        // AreaPackageConfig and this screen finishes.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 1 : 0);
        startActivity(intent);
        finish();
    }

    private void changeGroupAdminFailed(JSONObject resultJson) {
        // Runs on the main thread. It re-enables back navigation and logs the server's message
        // field.
        returnBtn.setEnabled(true);
        ToastUtils.displayTextShort(this, "转让失败");
        LogUtils.warn(TAG, "GroupMasterChangeResp" + resultJson.getString("message"));
    }

    private void toChatSettingAndRefresh(String newAdminId) {
        // The broadcast hands the new owner id and the group id to whatever listens for
        // CHAT_GROUP_CHANGE_ADMIN, and this screen then closes. It is used when the owner changed
        // but leaving the group failed or timed out.
        Intent intent = new Intent(Constants.CHAT_GROUP_CHANGE_ADMIN);
        intent.putExtra("newAdminId", newAdminId);
        intent.putExtra("param.group.id", circleId);
        sendBroadcast(intent);
        finish();
    }

    /**
     * 更新服务器上群组的通讯录添加状态（isAdd 置为 0）
     */
    private void addGroupToTel() {
        // Fire-and-forget request: both callbacks are empty and no data callback is set, so its
        // outcome never reaches the UI.
        BaseHttpTask httpTask = new BaseHttpTask(this, false);
        AsyncTaskSuccessCallback successCallback = new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
            }
        };

        AsyncTaskFailCallback failCallback = new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
            }
        };
        httpTask.setAsyncTaskSuccessCallback(successCallback);
        httpTask.setAsyncTaskFailCallback(failCallback);
        // 请求参数设定私有参数ticket
        Params privateData = new Params(getLoginedUser().getTicket());
        String requestUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/chat/group/updateIsAddValue.htm";
        // 请求参数设定url地址
        Params params = new Params(requestUrl);
        // 请求参数设定公有参数
        Map<String, String> publicData = new HashMap<String, String>();
        publicData.put("userId", getLoginedUser().getUserId());
        publicData.put("groupId", circleId);
        publicData.put("isAdd", "0");
        Params domain = new Params(publicData);
        // 执行异步查询
        httpTask.execute(privateData, params, domain);
    }

    /**
     * 移除成员
     */
    private void removeMember() {
        // Confirms before removal. Only the OK button sends the request, and either button
        // dismisses the dialog.
        CommonDialogUtils.show(this, "确定移除这些成员吗？", null, "确定", new CommonDialogUtils.OkOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                requestRemoveMember();
                dialog.dismiss();
            }
        }, "取消", new CommonDialogUtils.CancelOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "", null);

    }

    private void requestRemoveMember() {
        // Success hands the result to removeMemberSuccess, and failure shows the server message,
        // with the selection left intact so the user can retry.
        BaseHttpTask httpTask = new BaseHttpTask(ChooseCircleMemberActivity.this, false);
        AsyncTaskSuccessCallback successCallback = new AsyncTaskSuccessCallback() {
            public void successCallback(Results results) {
                removeMemberSuccess(results);
            }
        };

        AsyncTaskFailCallback failCallback = new AsyncTaskFailCallback() {
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(ChooseCircleMemberActivity.this, results.getMessage());
            }
        };

        httpTask.setAsyncTaskSuccessCallback(successCallback);
        httpTask.setAsyncTaskFailCallback(failCallback);

        AsyncTaskDataCallback dataCallback = new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        };

        httpTask.setAsyncTaskDataCallback(dataCallback);

        // 请求参数设定私有参数ticket
        Params privateData = new Params(getLoginedUser().getTicket());
        String requestUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member_remove.json";
        // 请求参数设定url地址
        Params params = new Params(requestUrl);
        // 请求参数设定公有参数
        Map<String, String> publicData = new HashMap<String, String>();
        publicData.put("userId", getLoginedUser().getUserId());
        // Joins the selected user ids with commas and cuts the trailing comma, so {u1, u2} gives
        // "u1,u2," and then "u1,u2". The order follows HashMap iteration, not list order. The
        // remove button is enabled only while selectMap has entries, through setRemoveButton.
        StringBuilder memberIds = new StringBuilder();
        Iterator<Map.Entry<CircleMember, String>> iterator = selectMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<CircleMember, String> entry = iterator.next();
            memberIds.append(entry.getValue() + ",");
        }

        publicData.put("memberId", memberIds.substring(0, memberIds.length() - 1));
        publicData.put("circleId", circleId);
        Params domain = new Params(publicData);
        // 执行异步查询
        httpTask.execute(privateData, params, domain);
    }

    /**
     * For each selected member, removes the cached member row and that member's circle-list entry,
     * and drops the member from removeMemberList by object.
     */
    private void removeMemberSuccess(Results results) {
        ToastUtils.displayTextShort(this, results.getMessage());
        Iterator<Map.Entry<CircleMember, String>> iterator = selectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<CircleMember, String> entry = iterator.next();
            circleMemberDao.removeMemberByIds(circleId, entry.getValue());
            circleListDao.removeCircleByCircleId(entry.getValue(), circleId);
            removeMemberList.remove(entry.getKey());
        }
        // Rebuilds memberList from removeMemberList with the admin put back at index 0, so
        // positions line up again once isDeleting is false. For example, an admin plus four
        // members with two removed leaves three, and 3 is reported as memberNum.
        isDeleting = false;
        removeMemberList.add(0, adminMember);
        memberList.clear();
        memberList.addAll(removeMemberList);

        selectMap.clear();
        memberAdapter.notifyDataSetChanged(memberList);
        removeArea.setVisibility(View.GONE);
        setRemoveButtonUnselected();
        // Restores the more button through popButtonSet, which also rechecks the guide overlay.
        popButtonSet();

        //通知成员列表方式给圈子详情传回去成员个数
        Intent retIntent = new Intent();
        retIntent.putExtra("memberNum", memberList.size());
        setResult(RESULT_OK, retIntent);
    }

    /**
     * Finds the first member whose user id equals adminId, with its index taken from indexOf, and
     * swaps it to index 0 in place. The list is returned unchanged when the admin is absent or
     * already first.
     */
    private List<CircleMember> changeList(List<CircleMember> list, String adminId) {
        int index = -1;

        for (CircleMember member : list) {
            if (adminId.equals(member.getUserId())) {
                index = list.indexOf(member);
                LogUtils.debug(TAG, "圈主所在位置index：" + index);
                break;
            }
        }

        if (index == -1 || index == 0)
            return list;
        Collections.swap(list, 0, index);
        return list;
    }

    /**
     * Copies the list and drops its first element, leaving the input untouched. A null or empty
     * input yields a new empty list.
     */
    private List<CircleMember> removeAdminList(List<CircleMember> list) {
        List<CircleMember> adminList = new ArrayList<CircleMember>();
        if (!Validators.isEmpty(list)) {
            adminList.addAll(list);
            adminList.remove(0);
        }
        return adminList;
    }

    /**
     * Computes each member's display name, using RemarkNameUtil's group-aware overload in
     * chat-group owner mode. Pinyin is then derived from that display name, and firstLetter
     * receives the whole pinyin string rather than a single letter.
     */
    private List<CircleMember> setShowName(List<CircleMember> list) {
        for (CircleMember circleMember : list) {
            String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),circleMember.getUserId(),circleMember.getRealName());
            if (isChangeAdmin && isChatGroupChangeAdmin){
                showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(),circleMember.getUserId(),circleId,circleMember.getRealName());
            }
            circleMember.setShowName(showName);
            circleMember.setPinYin(PingYinUtil.getFullPingYin(circleMember.getShowName()));
            circleMember.setFirstLetter(circleMember.getPinYin());
        }
        return list;
    }


    /**
     * Sorts through sortByFullPinYinList and returns its result, which may be a different list
     * object when the input is empty.
     */
    private List<CircleMember> orderByShowName(List<CircleMember> list) {
        List<String> pinyinList = new ArrayList<String>();
        // 获取通讯录转换成汉语拼音的数据
        List<CircleMember> etohUserPinyinList = sortByFullPinYinList(list);
        return etohUserPinyinList;

    }

    /**
     * 按汉语拼音进行排名
     */
    private List<CircleMember> sortByFullPinYinList(List<CircleMember> etohUserList) {
        // An empty or null input returns Collections.emptyList(), an immutable list, instead of
        // the argument.
        if (Validators.isEmpty(etohUserList)) {
            return Collections.emptyList();
        }

        // Sorts in place. Entries with an equal firstLetter compare by pinyin, "@" entries go
        // first and "#" entries go last, and everything else uses case-sensitive String.compareTo.
        // Because firstLetter holds the full pinyin here, keys "#", "li" and "@" sort as "@",
        // "li", "#".
        Collections.sort(etohUserList, new Comparator<CircleMember>() {
            @Override
            public int compare(CircleMember o1, CircleMember o2) {
                String pinyin1 = o1.getPinYin();
                String pinyin1_letter = o1.getFirstLetter();
                String pinyin2 = o2.getPinYin();
                String pinyin2_letter = o2.getFirstLetter();

                if (pinyin1_letter.equals(pinyin2_letter)) {
                    return pinyin1.compareTo(pinyin2);
                } else if (pinyin1_letter.equals("@") || pinyin2_letter.equals("#")) {
                    return -1;
                } else if (pinyin1_letter.equals("#") || pinyin2_letter.equals("@")) {
                    return 1;
                } else {
                    return pinyin1.compareTo(pinyin2);
                }
            }

        });

        return etohUserList;
    }

    /**
     * Any selection enables the button with a count, and an empty map resets it to the disabled
     * grey look.
     */
    private void setRemoveButton(Map<CircleMember, String> selectMap) {
        if (selectMap.isEmpty() || selectMap.size() < 1) {
            setRemoveButtonUnselected();
        } else {
            setRemoveButtonSelected();
        }
    }

    /** Button未选中 */
    private void setRemoveButtonUnselected() {
        removeBtn.setEnabled(false);
        removeLine.setBackgroundColor( Color.parseColor("#c8c8c8") );
        removeBtn.setBackgroundColor(Color.parseColor("#eaeaea"));
        removeBtn.setText("请选择要移除的成员");
        removeBtn.setTextColor(Color.parseColor("#9b9b9b"));
    }

    /** Button选中 */
    private void setRemoveButtonSelected() {
        removeBtn.setEnabled(true);
        removeLine.setBackgroundColor( SkinResourcesUtils.getColor(R.color.skin_color) );
        removeBtn.setBackgroundColor(SkinResourcesUtils.getColor(R.color.skin_color));
        // The label carries the live selection count. For example, two ticked members show the
        // number 2 in it.
        removeBtn.setText("移除" + selectMap.size() + "人");
        removeBtn.setTextColor(Color.WHITE);
    }

    /**
     * Keeps its own reference to the row list, swapped by notifyDataSetChanged(List). It shares
     * CircleMember instances with the activity's lists, so name updates made on those objects
     * appear on the next redraw.
     */
    private class MemberAdapter extends BaseAdapter {

        private List<CircleMember> memberList;
        private Context context;

        public MemberAdapter(Context context, List<CircleMember> memberList) {
            this.context = context;
            this.memberList = memberList;
        }

        /**
         * Swaps the backing list and redraws. Entering and leaving removal mode use this to switch
         * between removeMemberList and memberList.
         */
        public void notifyDataSetChanged(List<CircleMember> memberList) {
            this.memberList = memberList;
            this.notifyDataSetChanged();
        }

        public int getCount() {
            // A null list shows as zero rows, so the ListView shows emptyView instead.
            if (memberList == null)
                return 0;
            return memberList.size();
        }

        public Object getItem(int position) {
            return memberList.get(position);
        }

        public long getItemId(int id) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reuses a recycled row through its ViewHolder tag and inflates and caches the child
            // views only for new rows.
            final CircleMember circleMember = memberList.get(position);

            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.circle_member_list_item, null);

                holder.delete = (CheckBox) convertView.findViewById(R.id.delete);

                holder.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.flag = (ImageView) convertView.findViewById(R.id.flag);
                holder.dividerLine = convertView.findViewById(R.id.dividerLine);
                holder.endLine = convertView.findViewById(R.id.endLine);
                holder.teacherTipTv= (TextView)convertView.findViewById(R.id.teacherTipTv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A member without an avatar URL gets the default image, which also replaces any image
            // left over from a recycled row.
            if(!Validators.isEmpty(circleMember.getAvatarUrl())){
                BitmapUtils.loadImg4Url(ChooseCircleMemberActivity.this, holder.leftIcon, circleMember.getAvatarUrl(), ImageEnums.AVATAR_SMALL);
            }else{
                holder.leftIcon.setImageResource(R.drawable.avatar_default_80);
            }
            holder.name.setText(circleMember.getShowName());
            // The last row swaps the divider for the end line, and in chat-group owner mode it
            // also shows the teacher tip.
            if (position == memberList.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
                holder.endLine.setVisibility(View.VISIBLE);
                if (ChooseCircleMemberActivity.this.isChatGroupChangeAdmin) {
                    holder.teacherTipTv.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.endLine.setVisibility(View.GONE);
                holder.teacherTipTv.setVisibility(View.GONE);
            }

            // In removal mode the checkbox state is read from removeMemberList at the same
            // position, so the adapter must be showing that list while isDeleting is true. The
            // avatar is moved right of the checkbox with a 12 dp margin, and the admin flag is
            // hidden.
            if (isDeleting) {
                holder.leftIcon.setEnabled(false);
                holder.delete.setVisibility(View.VISIBLE);
                CircleMember member = removeMemberList.get(position);
                if (selectMap.containsKey(member)) {
                    holder.delete.setChecked(true);
                } else {
                    holder.delete.setChecked(false);
                }
                holder.flag.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.leftIcon.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, R.id.delete);
                params.setMargins((int)DisplayUtils.getPxByDp(ChooseCircleMemberActivity.this, 12), 0, 0, 0);
            } else {
                // Outside removal mode the avatar can open the profile only in the plain list
                // mode. The left margin is 15 dp, and the admin flag shows on the admin's row
                // except in chat-group owner mode.
                if (isChangeAdmin) {
                    holder.leftIcon.setEnabled(false);
                } else {
                    holder.leftIcon.setEnabled(true);
                }
                holder.delete.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.leftIcon.getLayoutParams();
                params.setMargins((int)DisplayUtils.getPxByDp(ChooseCircleMemberActivity.this, 15), 0, 0, 0);
                if(!Validators.isEmpty(adminId)){
                    if (adminId.equals(circleMember.getUserId())) {
                        holder.flag.setVisibility(View.VISIBLE);
                    } else {
                        holder.flag.setVisibility(View.GONE);
                    }
                    if (isChatGroupChangeAdmin) {
                        holder.flag.setVisibility( View.GONE );
                    }
                }
            }

            // Opens the profile screen with a minimal EtohUser holding the id and real name.
            // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as a user-initiated
            // leave for the current activity.
            holder.leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 个人信息界面
                    EtohUser etohUser = new EtohUser();
                    etohUser.setUserId(circleMember.getUserId());
                    etohUser.setName(circleMember.getRealName());

                    Intent intent = new Intent(context, UserInfoActivity.class);
                    intent.putExtra("userinfo", etohUser);
                    intent.setFlags( Intent.FLAG_ACTIVITY_NO_USER_ACTION );
                    context.startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * 成员列表点击：转让管理员或勾选要移除的成员
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In change-admin mode the position indexes changeAdminList, which is also the adapter's
        // list, and leads to the confirmation dialog. In the plain list mode a tap does nothing.
        if (isChangeAdmin) {
            CircleMember newAdmin = changeAdminList.get(position);
            showDialog(newAdmin.getUserId(), newAdmin.getRealName(), newAdmin.getShowName());
        } else if (isDeleting) {
            // Toggles the tapped row's checkbox through its ViewHolder and mirrors the new state
            // into selectMap. The button update is posted to the handler, so it runs after the
            // current click has been handled.
            CircleMember removeMember = removeMemberList.get(position);
            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.delete.toggle();
            if (holder.delete.isChecked()) {
                selectMap.put(removeMember, removeMember.getUserId());
            } else {
                if (selectMap.containsKey(removeMember)) {
                    selectMap.remove(removeMember);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setRemoveButton(selectMap);
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Unregisters the two receivers from initReceiver. The null checks skip a receiver that
        // was never created.
        super.onDestroy();
        if(realNameChangeReceiver != null){
            unregisterReceiver(realNameChangeReceiver);
        }
        if(addMemberReceiver != null){
            unregisterReceiver(addMemberReceiver);
        }
    }
}
