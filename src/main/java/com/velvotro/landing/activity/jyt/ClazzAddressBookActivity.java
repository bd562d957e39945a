/*
 * Shows the members of one class address book, teachers first and then parents, with each user's
 * state, and in select mode adds tapped members to the shared selection. initIntentData reads the
 * class from the intent, loads teacher and parent rows from the local DAO, merges rows per user
 * with getClazzMemberList and drops parents who are also teachers. loadMemberListData builds the
 * adapter once and later only requests states again. requestStatus fills userStateMap from the
 * local cache and then from a network call. A broadcast receiver registered in onCreate and
 * removed in onDestroy also triggers a state request.
 */
package com.velvotro.landing.activity.jyt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseGroupActivity;
import com.velvotro.landing.adapter.jyt.ClazzAddressAdapter;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.ClazzMemberDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.ClazzMember;
import com.velvotro.landing.entity.ClazzMemberAndType;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.entity.EventMessage;
import com.velvotro.landing.enums.UserType;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 班级通讯录
 */
public class ClazzAddressBookActivity extends BaseGroupActivity {
    
    private static final String TAG = "ClazzAddressBookActivity";
    
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.list)
    private RecyclerView list;
    @InjectView(R.id.selectedRl)
    private RelativeLayout selectedRl;
    //已选中人数
    @InjectView(R.id.selectedTv)
    private TextView selectedTv;
    //操作按钮
    @InjectView(R.id.okBtn)
    private Button okBtn;

    /**
     * Read from the "class" extra and dereferenced in initIntentData and initTitle, so callers
     * must supply it.
     */
    private AddressBook clazz;
    private BroadcastReceiver userStateRefresh;
    private ClazzAddressAdapter clazzAddressAdapter;
    private boolean isSelectMode;
    private String unitId;
    /**
     * Skips reloading on the first onResume, which directly follows onCreate's own load.
     */
    private boolean isFirst = true;
    /**
     * Taken from the "type" extra (default 0) and forwarded unchanged to the adapter and the
     * BelowAddressActivity calls.
     */
    private int type;

    private final ClazzMemberDao clazzMemberDao = DBManager.getClazzMemberDao();
    private final AddressBookDao addressBookDao = DBManager.getAddressBookDao();
    /**
     * The same map instance is given to the adapter; states are merged in and replaced per user,
     * and the map is never cleared here.
     */
    private final Map<String, StateBean> userStateMap = new HashMap<>();

    private final List<String> teacherIds = new ArrayList<>();// 班级老师
    private final List<String> parentIds = new ArrayList<>();// 班级家长
    /**
     * A set, so a user listed as both teacher and parent is queried for state only once.
     */
    private final Set<String> userIds = new HashSet<>();
    private List<ClazzMemberAndType> teacherList = new ArrayList<>();
    private List<ClazzMemberAndType> parentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_rc_list_add_select);
        initIntentData();
        initTitle();
        initView();
        //初始化通讯录列表
        loadMemberListData();
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            return;
        }

        loadMemberListData();
        refreshSelectedArea();
    }

    private void initIntentData() {
        clazz = (AddressBook) getIntent().getSerializableExtra("class");
        isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
        type = getIntent().getIntExtra("type", 0);

        // Teachers and parents come from two separate queries of the local member table by user
        // type.
        String classId = clazz.getBookId();
        List<ClazzMember> classMemberTeacherlist = clazzMemberDao.getMemberlistByType(classId, UserType.TEACHER.getValue());
        List<ClazzMember> allParentlist = clazzMemberDao.getMemberlistByType(classId, UserType.PARENT.getValue());

        this.teacherList = getClazzMemberList(classMemberTeacherlist);
        this.parentList = getClazzMemberList(allParentlist);

        List<ClazzMemberAndType> removeParentList = new ArrayList<>();
        for (ClazzMemberAndType clazzMemberAndType : this.teacherList) {
            if (clazzMemberAndType == null) {
                continue;
            }
            this.teacherIds.add(clazzMemberAndType.getUserId());
        }
        for (ClazzMemberAndType clazzMemberAndType : this.parentList) {
            // 过滤已在老师列表中的用户
            String userId = clazzMemberAndType.getUserId();
            // Every parent id is recorded, including ones that are also teachers, so userIds still
            // covers them; only the displayed parent list is filtered.
            this.parentIds.add(userId);

            if (this.teacherIds.contains(userId)) {
                removeParentList.add(clazzMemberAndType);
            }
        }
        // Removal happens after the loop so the list is not changed while iterating it. A user who
        // is both teacher and parent then appears once, under teachers.
        this.parentList.removeAll(removeParentList);

        List<AddressBook> addressBookList = AddressbookHelper.getTopAddressList(getLoginedUser());
        // unitId comes from the first top-level address book, or is empty when there is none.
        AddressBook addressBook = !Validators.isEmpty(addressBookList) ? addressBookList.get(0) : null;
        unitId = addressBook != null ? addressBook.getUnitId() : "";

    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        title.setText(clazz.getBookName());
    }

    private void initView() {
        //已选几人
        refreshSelectedArea();

        if (isSelectMode) {
            selectedRl.setVisibility(View.VISIBLE);
        } else {
            // Outside select mode the global selection kept by LaunchGroupChatActivity is cleared
            // when the screen opens.
            LaunchGroupChatActivity.clearGlobalDatas();
            selectedRl.setVisibility(View.GONE);
        }

        // Only the count text opens the selected-items detail screen, not the whole bar.
        selectedTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                BelowAddressActivity.goToDetailActivity(ClazzAddressBookActivity.this, unitId, type);
            }
        });

        okBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                BelowAddressActivity.createGroup(ClazzAddressBookActivity.this,
                        ClazzAddressBookActivity.this.getLoginedUser(), unitId, type, okBtn);
            }
        });
    }

    private void loadMemberListData() {
        // Rebuilt on each load so the receiver's later state requests use the current ids.
        userIds.clear();
        userIds.addAll(this.teacherIds);
        userIds.addAll(this.parentIds);

        //更新通讯录adapter
        if (clazzAddressAdapter == null) {
            requestStatus(userIds, true);

            final FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
            list.setLayoutManager(layoutManager);
            clazzAddressAdapter = new ClazzAddressAdapter(ClazzAddressBookActivity.this,
                    teacherList, parentList, userStateMap, getLoginedUser(), isSelectMode,type, (groupAddressMember, isChecked) -> {
                if (isSelectMode) {
                    String id = "";
                    if (groupAddressMember != null) {
                        id = groupAddressMember.getUserId();
                    }
                    LogUtils.debug(TAG, "选择的userId：" + id);
                    if (Validators.isEmpty(id)) {
                        LogUtils.debug(TAG, "id为空");
                        return;
                    }

                    // This local list shadows the userIds field and holds just the tapped member's
                    // id.
                    List<String> userIds = new ArrayList<>();
                    userIds.add(id);
                    BelowAddressActivity.refreshSelectData(isChecked ? AddressFragment.setEventMsg(true, userIds, null, null)
                            : AddressFragment.setEventMsg(false, userIds, null, null));
                    refreshSelectedArea();

                    // An empty EventMessage is posted after every selection change so other
                    // listeners can update.
                    EventBus.getDefault().post(new EventMessage());
                } else {
                    //跳转到个人信息详情页
                    Intent intent = new Intent(ClazzAddressBookActivity.this, AddressUserDetailActivity.class);
                    // Outside select mode a tap opens the user's detail screen, passing the id as
                    // "toUserId".
                    intent.putExtra("toUserId", groupAddressMember.getUserId());
                    startActivity(intent);
                }
            });
            list.setAdapter(clazzAddressAdapter);
        } else {
            requestStatus(userIds, false);
        }
    }

    /**
     * 更新已选择人数
     */
    private void refreshSelectedArea() {
        BelowAddressActivity.refreshSelectedArea(ClazzAddressBookActivity.this, okBtn, selectedTv);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the base class tears down.
        unregisterReceiver();
        super.onDestroy();
    }

    //过滤一个人有多个tag
    //type=1的放前面
    //班主任的放前面
    private List<ClazzMemberAndType> getClazzMemberList(List<ClazzMember> list) {
        List<ClazzMemberAndType> clazzMemberList = new ArrayList<>();

        Map<String, List<ClazzType>> map = new HashMap<>();
        List<ClazzMember> userList = new ArrayList<>();
        String teacherId = "";
        for (ClazzMember member : list) {
            // A row counts as the head teacher when its class teacher id equals its user id; if
            // several users match, the last one found wins.
            if (member.getClassTeacherId().equals(member.getUserId())) {
                teacherId = member.getUserId();
            }
            ClazzType clazzType = new ClazzType();
            clazzType.setStudentName(member.getStuName());
            clazzType.setType(member.getType());
            clazzType.setTag(member.getTag());

            // The first row of a user starts a new tag list and adds the user to userList; later
            // rows only append a tag.
            if (Validators.isEmpty(map.get(member.getUserId()))) {
                List<ClazzType> typeList = new ArrayList<>();
                typeList.add(clazzType);
                map.put(member.getUserId(), typeList);
                userList.add(member);
            } else {
                Objects.requireNonNull(map.get(member.getUserId())).add(clazzType);
            }
        }

        //班主任的列表放在最前面
        if (!Validators.isEmpty(teacherId)) {
            List<ClazzMember> teacherList = new ArrayList<>();
            for (ClazzMember clazzMember : userList) {
                if (clazzMember.getUserId().equals(teacherId)) {
                    teacherList.add(clazzMember);
                }
            }
            if (!Validators.isEmpty(teacherList)) {
                userList.removeAll(teacherList);
                // The matches are moved to the front in their existing order.
                userList.addAll(0, teacherList);
            }
            //type=1的放前面
            List<ClazzType> clazzTypeList = map.get(teacherId);
            List<ClazzType> teacherTypeList = new ArrayList<>();
            for (ClazzType clazzType : clazzTypeList) {
                if (clazzType.getType() == 1) {
                    teacherTypeList.add(clazzType);
                }
            }
            if (!Validators.isEmpty(teacherTypeList)) {
                clazzTypeList.removeAll(teacherTypeList);
                clazzTypeList.addAll(0, teacherTypeList);
            }
            map.put(teacherId, clazzTypeList);
        }

        for (ClazzMember member : userList) {
            ClazzMemberAndType clazzMemberAndType = new ClazzMemberAndType();
            clazzMemberAndType.setUserId(member.getUserId());
            clazzMemberAndType.setName(member.getName());
            clazzMemberAndType.setHeadIcon(member.getHeadIcon());
            clazzMemberAndType.setTagList(map.get(member.getUserId()));
            clazzMemberList.add(clazzMemberAndType);
        }
        return clazzMemberList;
    }

    private void requestStatus(Set<String> userIds, boolean refresh) {
        // Returns before any cache or network call when there is no user to look up.
        if (Validators.isEmpty(userIds)) {
            com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "列表中没有用户，不处理用户状态");
            return;
        }
        List<String> userIdList = new ArrayList<>(userIds);
        // 先从缓存中取一遍用户状态
        Map<String, StateBean> localuserStateMap = StateHelper.getLocalUserStates(userIdList);
        if (localuserStateMap != null && !localuserStateMap.isEmpty()) {
            this.userStateMap.putAll(localuserStateMap);
        }
        StateHelper.getUserStates(this, false, getLoginedUser().getJytUserId(),
                userIdList, refresh, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        LogUtils.debug(TAG, "用户状态获取失败");
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // The merged states are read from StateHelper.stateMap rather than from
                        // the callback's Results.
                        Map<String, StateBean> userStateMap = StateHelper.stateMap;
                        if (userStateMap != null && !userStateMap.isEmpty()) {
                            ClazzAddressBookActivity.this.userStateMap.putAll(userStateMap);
                            // Only the adapter update is posted through the handler; the map
                            // itself is filled inside the callback.
                            handler.post(() -> {
                                if (clazzAddressAdapter != null) {
                                    clazzAddressAdapter.setUserStateMap(ClazzAddressBookActivity.this.userStateMap);
                                }
                            });
                        }
                    }
                });
    }

    private void initReceiver() {
        // 刷新用户状态
        userStateRefresh = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int commandCode = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "command：" + commandCode);
                // Only commandCode 1 triggers a request; a missing extra reads as 0 and is
                // ignored.
                if (1 == commandCode) {
                    LogUtils.debug(TAG, "刷新用户状态和设备状态");
                    // Uses the userIds field as last filled by loadMemberListData, and forces a
                    // refresh.
                    requestStatus(userIds, true);
                }
            }
        };

        ReceiverUtils.registerReceiver(this, userStateRefresh, Constants.USER_STATE_REFRESH);
    }

    private void unregisterReceiver() {
        // The null check and reset make repeated calls harmless.
        if (userStateRefresh != null) {
            ReceiverUtils.unregisterReceiver(this, userStateRefresh);
            userStateRefresh = null;
        }
    }
}
