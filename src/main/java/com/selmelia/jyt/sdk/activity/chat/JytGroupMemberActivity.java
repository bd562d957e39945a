/*
 * Shows one group's members as a sectioned, letter-indexed list, and, depending on the
 * businessType extra, lets the user view profiles, pick members to @-mention, delete, mute,
 * promote to manager, or choose a new master. onCreate reads the intent, then loads members from
 * the local table or through GroupHelper, splits them by role, turns businessType into include
 * flags and a selection mode, and builds the adapter rows and title bar in that order. Row taps
 * from the adapter callback update selectedMemberIds, and the top-right button either opens
 * add/delete actions or submits the selection. A successful submission broadcasts a chat notice
 * and returns a result through confirm. A receiver and the checkGroupAuth hook reload members or
 * recheck permissions while the page is open.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.sdk.adapter.GroupMemberAdapter;
import com.selmelia.jyt.sdk.common.ChatConstants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.GroupInfoDao;
import com.selmelia.jyt.sdk.db.GroupMemberDao;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAdmin;
import com.selmelia.jyt.sdk.entity.GroupForbidden;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.GroupMemberMenuDto;
import com.selmelia.jyt.sdk.entity.SplitMenuDto;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.RoleHelper;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.ActivityManager;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ListSortUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;
import com.selmelia.jyt.tool.view.LetterSearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * checkGroupAuth overrides a BaseActivity hook that receives an intent with chatId and chatType.
 * All other behaviour is driven from onCreate, the adapter callback and the top-right button
 * handler.
 */
public class JytGroupMemberActivity extends BaseActivity {
    
    private static final String TAG = JytGroupMemberActivity.class.getSimpleName();
    /**
     * The sectioned rows go here; initListView sets noDataLayout as its empty view the first time
     * the adapter is created.
     */
    @BindView(R2.id.contactLv)
    ListView contactLv;
    
    @BindView(R2.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R2.id.title)
    TextView title;
    /**
     * Used either for the confirm label with its count or for the switch to multi-select;
     * refreshRightBtn shows at most one of this and rightImageBtnArea at a time.
     */
    @BindView(R2.id.rightBtn2)
    Button rightTextBtn;
    /**
     * Only shown in viewing mode, with an icon that depends on which of the add and delete rights
     * are held.
     */
    @BindView(R2.id.rightBtnArea)
    LinearLayout rightImageBtnArea;
    @BindView(R2.id.rightBtn)
    ImageView rightImageBtn;
    
    /**
     * The LetterSearchBar is added to and removed from this container, and its measured height
     * becomes the bar's height.
     */
    @BindView(R2.id.listViewArea)
    RelativeLayout listViewArea;
    /**
     * Overlay showing the letter currently touched on the side bar; the bar's dismiss callback
     * hides it again.
     */
    @BindView(R2.id.letterShow)
    TextView letterShow;
    
    @BindView(R2.id.noDataImage)
    ImageView noDataImage;
    @BindView(R2.id.noDataText)
    TextView noDataText;
    @BindView(R2.id.noDataLayout)
    LinearLayout noDataLayout;
    
    //数据
    //当前业务操作者的用户数据
    private String curJytId;
    
    /**
     * Required intent extra; getIntentData finishes the page when it is empty, and incoming
     * broadcasts are compared against it.
     */
    private String groupId;
    /**
     * Null when the local table has no record for this group; addMember, getGroupMemberList and
     * the adapter then work without group details.
     */
    private GroupInfo groupInfo;
    
    //群成员
    private List<GroupMember> masterList = new ArrayList<GroupMember>();
    /**
     * masterList, managerList and memberList hold members with roleType 1, 2 and any other value,
     * after filterMemberIds are removed; groupByRoleType clears and refills all three on every
     * load.
     */
    private List<GroupMember> managerList = new ArrayList<GroupMember>();
    private List<GroupMember> memberList = new ArrayList<GroupMember>();
    /**
     * The current user's own row, or null when they are not in the loaded list; in that case
     * curRoleType stays 0 and is treated like an ordinary member.
     */
    private GroupMember curMember;
    private int curRoleType;
    //该成员列表中要过滤的成员id列表
    private List<String> filterMemberIds = new ArrayList<String>();
    
    //是否有适合当前群组的群成员新增权限
    private boolean hasAddAuth;
    /**
     * hasAddAuth and hasDeleteAuth start false and change only in updateGroupAuthority, which
     * reads them from the GroupHelper permission cache.
     */
    private boolean hasDeleteAuth;
    
    //适合当前群组的业务
    private int businessType = 0;
    /**
     * Falls back to the default member title when the caller passes none.
     */
    private String titleStr;
    /**
     * includeSelf, includeMaster and includeManager are set by dealBusiness and decide which role
     * groups getGroupMemberList shows and whether the current user appears.
     */
    private boolean includeSelf;
    private boolean includeMaster;
    private boolean includeManager;
    /**
     * Passed to the adapter; in businessType 3 the top-right button can switch it from 1 to 2
     * while the page is open.
     */
    private int selectMode = 1;//0:查看模式，1:单选人，2:多选人
    /**
     * Zero means no limit is shown; here it only adds the "/max" part to the confirm label, and it
     * is also passed to the adapter.
     */
    private int maxCount = 0;
    
    //上级页面已有的
    private List<String> selectedMemberIds = new ArrayList<String>();
    //初始被选中的成员id
    private List<String> initSelectedIds = new ArrayList<String>();
    
    /**
     * Side-bar entries in the order their section headers are created; getGroupMemberList also
     * uses it as the set of headers already added.
     */
    private List<String> letters = new ArrayList<String>();//侧边栏字母索引
    private LetterSearchBar letterSearchBar;
    /**
     * Maps each section header name to its row position in allMenuDtoList so letterChange can jump
     * the list to it.
     */
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    /**
     * Set when the single-select @ pick is the synthetic "all" row; confirm then returns the
     * isAtAll flag instead of ids.
     */
    private boolean isAtAll;
    private GroupMemberAdapter groupMemberAdapter;
    //所有的群菜单数据，包括分割线
    private List<BaseMenuDto> allMenuDtoList = new ArrayList<BaseMenuDto>();
    
    private GroupMemberDao groupMemberDao = DBManager.getGroupMemberDao();
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private GroupInfoDao groupInfoDao = DBManager.getGroupInfoDao();
    
    /**
     * Set after the delete page (request code 23) reports removed members, so the back button
     * returns RESULT_OK and the caller knows membership changed.
     */
    private boolean needSetResult;
    /**
     * Members ticked in businessType 5, kept in step with selectedMemberIds and handed to
     * handleGroupAdmin; removal relies on GroupAdmin's equality for a newly built instance.
     */
    private List<GroupAdmin> adminList = new ArrayList<GroupAdmin>();
    private Dialog transferDialog;
    /**
     * Kept in a field so checkGroupAuth can close the add/delete popup when a right is lost while
     * it is open.
     */
    private Dialog optionDialog;
    private BroadcastReceiver refreshMemberCast;
    
    //排序
    private String[] sortNameAttrs = new String[] {"pinYin", "creationTime"};
    /**
     * Pairs with sortNameAttrs: sort by pinYin first and then creationTime, both with the flag
     * true; applied only to lists fetched through GroupHelper.
     */
    private boolean[] sortOrders = new boolean[] {true, true};
    
    /**
     * Confirm label colours: enableColor when there are new picks, disableColor when there are
     * none.
     */
    private int enableColor;
    private int disableColor;
    private int letterShowColor;
    /**
     * 25dp converted to pixels and passed to ShapeUtils with letterShow's translucent background
     * colour.
     */
    private int dp25;
    //群成员urserId和GroupMember的Map集合，方便获取
    private Map<String, GroupMember> groupMemberMap = new HashMap<>();
    
    /**
     * Handles the return from the delete page that deleteMember starts with request code 23: each
     * returned id is dropped from the in-memory manager or member list and the rows are rebuilt
     * without reloading storage. A throwaway GroupMember carrying only userId and groupId serves
     * as the search key, so contains and remove depend on GroupMember's equality. Any other
     * request code, a non-OK result or an empty id list changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (23 == requestCode) {
            List<String> resultMemberIds = data.getStringArrayListExtra("selectedMemberIds");
            if (Validators.isEmpty(resultMemberIds)) {
                return;
            }
            // Recorded before the list edits so the back button later reports RESULT_OK to whoever
            // opened this page.
            needSetResult = true;
            for (String appUserId : resultMemberIds) {
                if (Validators.isEmpty(appUserId)) {
                    continue;
                }
                GroupMember groupMember = new GroupMember();
                groupMember.setUserId(appUserId);
                groupMember.setGroupId(groupId);
                // masterList is not searched; only managers and ordinary members are removed from
                // view.
                if (managerList.contains(groupMember)) {
                    managerList.remove(groupMember);
                } else if (memberList.contains(groupMember)) {
                    memberList.remove(groupMember);
                }
            }
            initListView();
        }
    }
    
    /**
     * Order matters: getIntentData sets curJytId and groupId used by every later step,
     * initResource prepares colours for the title bar, checkGroupMembers loads members and then
     * builds rows and title (possibly after a network callback), initEvent binds the top-right
     * buttons, and registerReceiver starts listening for member refreshes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_group_member_list);
        getIntentData();
        initResource();
        checkGroupMembers();
        initEvent();
        registerReceiver();
    }
    
    /**
     * Acts only when the intent's chatId is this group and its chatType is GROUP. In viewing mode
     * it rereads both rights from the cache and redraws the top-right button; in types 5, 4 and 1
     * it looks up the single permission key that type needs and finishes the page when that key is
     * missing or false. Types 2 and 3 are not rechecked.
     */
    @Override
    protected void checkGroupAuth(Intent intent) {
        
        String curGroupId = intent.getStringExtra("chatId");
        int curChatType = intent.getIntExtra("chatType", -1);
        
        if (groupId.equals(curGroupId) && curChatType == ChatTypeEnum.GROUP.getValue()) {
            
            LogUtils.debug(TAG, "checkGroupAuth回调");
            //群相关权限被调整，按当前业务重新校验权限
            
            //查看群成员特殊处理
            if (businessType == 0) {
                LogUtils.debug(TAG, "当前为查看群成员业务");
                // Snapshot the old rights before updateGroupAuthority overwrites the fields.
                boolean hasOriginDeleteAuth = hasDeleteAuth;
                boolean hasOriginAddAuth = hasAddAuth;
                LogUtils.debug(TAG, "原先是否有加人权限：" + hasOriginAddAuth + "，原先是否有删人权限：" + hasOriginDeleteAuth);
                //更新权限，更新右上角按钮，如果加人和删除人权限改变了，要隐藏加人，删人的操作弹层
                updateGroupAuthority();
                
                refreshRightBtn();
                
                //原来同时有加人和删人权限，现在少了其中一个，隐藏加人、删人弹层
                if (hasOriginAddAuth && hasOriginDeleteAuth && (!hasAddAuth || !hasDeleteAuth)) {
                    if (optionDialog != null && optionDialog.isShowing()) {
                        optionDialog.dismiss();
                        LogUtils.debug(TAG, "加人、删人弹层隐藏");
                    }
                }
            } else {
                //其他特殊业务，判断群权限是否还在
                Map<String, Boolean> authority = GroupHelper.getGroupAuthority(curJytId, groupId);
                // Stays false when the permission map is null or the key is absent, so a missing
                // entry also closes the page.
                boolean hasAuth = false;
                if (5 == businessType) {
                    LogUtils.debug(TAG, "当前为添加管理员业务");
                    if (authority != null) {
                        Boolean auth = authority.get("saveGroupAdmin");
                        if (auth != null) {
                            hasAuth = auth;
                        }
                    }
                    if (!hasAuth) {
                        LogUtils.debug(TAG, "没有添加群管理员权限，退出添加管理员选人页面");
                        // The toast appears only when this page is on top; finish runs either way.
                        if (ActivityManager.isActivityTop(JytGroupMemberActivity.class.getSimpleName())) {
                            ToastUtils.displayTextLong(ToastUtils.WARNING, "当前没有添加管理员权限");
                        }
                        finish();
                    }
                } else if (4 == businessType) {
                    LogUtils.debug(TAG, "当前为添加禁言业务");
                    if (authority != null) {
                        Boolean auth = authority.get("banned");
                        if (auth != null) {
                            hasAuth = auth;
                        }
                    }
                    if (!hasAuth) {
                        LogUtils.debug(TAG, "没有设置群内禁言权限，退出禁言选人页面");
                        if (ActivityManager.isActivityTop(JytGroupMemberActivity.class.getSimpleName())) {
                            ToastUtils.displayTextLong(ToastUtils.WARNING, "当前没有设置群内禁言权限");
                        }
                        finish();
                    }
                } else if (1 == businessType) {
                    LogUtils.debug(TAG, "当前为删除成员业务");
                    if (authority != null) {
                        Boolean auth = authority.get("delMember");
                        if (auth != null) {
                            hasAuth = auth;
                        }
                    }
                    if (!hasAuth) {
                        LogUtils.debug(TAG, "没有删除成员权限，退出删除成员选人页面");
                        if (ActivityManager.isActivityTop(JytGroupMemberActivity.class.getSimpleName())) {
                            ToastUtils.displayTextLong(ToastUtils.WARNING, "当前没有删除成员权限");
                        }
                        finish();
                    }
                }
                //其他业务不进行处理
            }
        } else {
            LogUtils.debug(TAG, "不是同一个群，权限不处理");
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }
    
    /**
     * Reads the caller's setup: groupId is required, the title defaults to the member label,
     * maxCount and businessType default to 0, and the already-selected ids are copied into
     * initSelectedIds so later code can tell new picks from inherited ones. The current user id
     * comes from JytUserHelper, not from the intent, and an empty id ends the page with a login
     * prompt.
     */
    private void getIntentData() {
        curJytId = JytUserHelper.curJytId;
        if (Validators.isEmpty(curJytId)) {
            LogUtils.debug(TAG, "当前用户教育通id为空");
            showToastShort("请先登录");
            finish();
            return;
        }
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        if (Validators.isEmpty(groupId)) {
            LogUtils.debug(TAG, "群id为空");
            finish();
            return;
        }
        groupInfo = groupInfoDao.getGroupInfo(curJytId, groupId);
        // May be null; groupByRoleType treats a null or empty list as "filter nothing".
        filterMemberIds = intent.getStringArrayListExtra("filtrationMemberIds");
        //业务判断
        businessType = intent.getIntExtra("businessType", 0);
        titleStr = intent.getStringExtra("title");
        if (Validators.isEmpty(titleStr)) {
            titleStr = "群成员";
        }
        maxCount = intent.getIntExtra("maxCount", 0);
        
        //已选id
        selectedMemberIds = intent.getStringArrayListExtra("selectedMemberIds");
        // A missing extra becomes an empty list so later add, remove and size calls need no null
        // check.
        if (selectedMemberIds == null) {
            selectedMemberIds = new ArrayList<String>();
        } else {
            initSelectedIds.addAll(selectedMemberIds);
        }
        
    }
    
    /**
     * Turns businessType into the include flags and selectMode. Viewing (0) shows everyone with
     * selectMode 0 and refreshes permissions; every other type hides the current user and starts
     * in multi-select, then narrows: 2 hides the master and picks one, 4 and 5 show only ordinary
     * members, 1 hides the master and shows managers only when the user is master, and 3 starts
     * single-select. It must run after groupByRoleType because the deletion branch reads
     * curRoleType.
     */
    private void dealBusiness() {
        if (businessType == 0) {
            //无特殊业务：查看群成员
            LogUtils.debug(TAG, "查看群成员");
            includeSelf = true;
            includeMaster = true;
            includeManager = true;
            selectMode = 0;
            
            //每次进来查看群成员，重新请求一次群成员权限数据
            requestGroupAuthority();
        } else {
            //特殊业务公用部分
            includeSelf = false;
            includeMaster = true;
            includeManager = true;
            selectMode = 2;
            
            if (2 == businessType) {
                LogUtils.debug(TAG, "转让群主");
                includeMaster = false;
                selectMode = 1;
            } else if (4 == businessType) {
                LogUtils.debug(TAG, "添加群成员禁言");
                includeMaster = false;
                includeManager = false;
            } else if (5 == businessType) {
                LogUtils.debug(TAG, "添加群管理员");
                includeMaster = false;
                includeManager = false;
            } else if (1 == businessType) {
                LogUtils.debug(TAG, "删除群成员");
                //删除群成员业务，要去除群主，如果我不是群主，要去掉所有管理员
                includeMaster = false;
                if (curRoleType == 1) {
                    LogUtils.debug(TAG, "我是群主");
                    includeManager = true;
                } else if (curRoleType == 2) {
                    LogUtils.debug(TAG, "我是管理员");
                    includeManager = false;
                } else {
                    LogUtils.debug(TAG, "我是普通成员");
                    includeManager = false;
                }
            } else if (businessType == 3) {
                LogUtils.debug(TAG, "@群成员");
                selectMode = 1;
            } else {
                LogUtils.debug(TAG, "通用业务");
            }
        }
    }
    
    private void initResource() {
        enableColor = getResources().getColor(R.color.jyt_color_head);
        disableColor = getResources().getColor(R.color.jyt_color_cccccc);
        // An ARGB colour with partial alpha, giving letterShow a translucent dark background.
        letterShowColor = Color.parseColor("#A6000000");
        dp25 = (int) DisplayUtils.getPxByDp(this, 25);
        ShapeUtils.setRectangleShape(letterShow, letterShowColor, dp25);
    }
    
    /**
     * Uses the local table when GroupHelper reports the members were already fetched for this
     * group; otherwise asks GroupHelper for the full list and falls back to the local table on
     * failure. Every path ends in refreshGroupMembers, which rebuilds the whole page.
     */
    private void checkGroupMembers() {
        //是否本次已经请求过成员列表
        boolean hasRequestMember = GroupHelper.hasRequestMember(curJytId, groupId);
        if (hasRequestMember) {
            refreshGroupMembers(false, null);
        } else {
            GroupHelper.getFullGroupMembers(this, true, groupId, curJytId, false, new CommonCallback() {
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(Results results) {
                    // A null result map is treated as an empty member list, so the page ends up
                    // showing its empty view.
                    Map<String, Object> map = (Map<String, Object>) results.getObject();
                    List<GroupMember> groupMemberList = map == null ? new ArrayList<GroupMember>()
                            : (List<GroupMember>) map.get("groupMemberList");
                    LogUtils.debug(TAG, "重新请求群成员列表：" + JSON.toJSONString(groupMemberList));
                    refreshGroupMembers(true, groupMemberList);
                }
                
                @Override
                public void onFailed(Results results) {
                    refreshGroupMembers(false, null);
                }
            });
        }
    }
    
    /**
     * request true means groupMemberList came from the network and still needs sorting; false
     * means read the local table, which the DAO returns already ordered by pinyin and time. Each
     * member is indexed by userId into groupMemberMap, which the delete confirmation uses to look
     * up names. The remaining calls run in a fixed order: dealBusiness needs curRoleType from
     * groupByRoleType, and initTitle draws the button from the flags dealBusiness set.
     */
    private void refreshGroupMembers(boolean request, List<GroupMember> groupMemberList) {
        if (!request) {
            groupMemberList = groupMemberDao.getGroupMembersOrderByPinyinAndTime(groupId);
        } else {
            //排序
            if (!Validators.isEmpty(groupMemberList)) {
                ListSortUtils.sort(groupMemberList, sortNameAttrs, sortOrders);
            }
        }
        //构建群成员Map集合
        if(!Validators.isEmpty(groupMemberList)) {
            for (GroupMember groupMember : groupMemberList) {
                groupMemberMap.put(groupMember.getUserId(), groupMember);
            }
        }
        groupByRoleType(groupMemberList);
        dealBusiness();
        initListView();
        initTitle();
    }
    
    /**
     * Fetches permissions for this single group; on success the updated cache is read back by
     * updateGroupAuthority. A failure leaves the existing flags and button as they were.
     */
    private void requestGroupAuthority() {
        Set<String> groupIds = new HashSet<>();
        groupIds.add(groupId);
        GroupHelper.getGroupAuthority(this, groupIds, curJytId, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                //更新权限，控制加人和删人相关图标
                updateGroupAuthority();
                refreshRightBtn();
            }
            
            @Override
            public void onFailed(Results results) {
                
            }
        });
    }
    
    /**
     * Both flags are reset before reading, so a missing map or key means no right. Example: a map
     * holding only addMember=true gives hasAddAuth true and hasDeleteAuth false, which
     * refreshRightBtn shows as the add icon.
     */
    private void updateGroupAuthority() {
        hasAddAuth = false;
        hasDeleteAuth = false;
        //获取群内权限
        Map<String, Boolean> authority = GroupHelper.getGroupAuthority(curJytId, groupId);
        if (authority != null) {
            Boolean hasAddAuthority = authority.get("addMember");
            hasAddAuth = hasAddAuthority == null ? false : hasAddAuthority;
            Boolean hasDeleteAuthority = authority.get("delMember");
            hasDeleteAuth = hasDeleteAuthority == null ? false : hasDeleteAuthority;
        }
        LogUtils.debug(TAG, "是否有加人权限：" + hasAddAuth + "，是否有删人权限：" + hasDeleteAuth);
    }
    
    /**
     * Splits the list into the three role lists and finds the current user. The current user is
     * recognised even when their id is in filterMemberIds, so curMember and curRoleType are still
     * set for permission and self-removal logic. Null entries are skipped; an empty list leaves
     * all three lists empty and curRoleType 0.
     */
    private void groupByRoleType(List<GroupMember> groupMemberList) {
        masterList.clear();
        managerList.clear();
        memberList.clear();
        curMember = null;
        curRoleType = 0;
        LogUtils.debug(TAG, "groupMemberList:" + JSON.toJSONString(groupMemberList));
        if (Validators.isEmpty(groupMemberList)) {
            return;
        }
        for (GroupMember groupMember : groupMemberList) {
            if (groupMember == null) {
                continue;
            }
            if (curJytId.equals(groupMember.getUserId())) {
                curMember = groupMember;
                curRoleType = groupMember.getRoleType();
                LogUtils.debug(TAG, "curRoleType:" + curRoleType);
            }
            int roleType = groupMember.getRoleType();
            // An empty or null filter list keeps everyone; otherwise listed ids are left out of
            // every role list.
            if (Validators.isEmpty(filterMemberIds) || !filterMemberIds.contains(groupMember.getUserId())) {
                if (roleType == 1) {
                    masterList.add(groupMember);
                } else if (roleType == 2) {
                    managerList.add(groupMember);
                } else {
                    memberList.add(groupMember);
                }
            }
        }
    }
    
    /**
     * Draws the title bar. The back button returns RESULT_OK only when needSetResult was set by a
     * completed deletion; otherwise the page simply finishes.
     */
    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (needSetResult) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        title.setText(titleStr);
        
        //绑定右上角多选按钮或者加人减人按钮
        refreshRightBtn();
        
    }
    
    /**
     * Listens for the refresh-member action. A broadcast for this group reloads members only in
     * viewing mode; the selection modes keep the list they first loaded while the user is
     * choosing.
     */
    private void registerReceiver() {
        refreshMemberCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                
                String curGroupId = intent.getStringExtra("groupId");
                LogUtils.debug(TAG, "onReceive()---接收到的groupId：" + curGroupId + "，当前groupId：" + groupId);
                if (groupId.equals(curGroupId)) {
                    //只有查看群成员业务需要刷新群成员
                    LogUtils.debug(TAG, "当前业务businessType：" + businessType);
                    boolean request = false;
                    if (businessType == 0) {
                        request = true;
                    }
                    LogUtils.debug(TAG, "是否需要刷新群成员列表：" + request);
                    if (request) {
                        checkGroupMembers();
                    }
                } else {
                    LogUtils.debug(TAG, "不是同一个群，不做处理");
                }
            }
        };
        ReceiverUtils.registerReceiver(this, refreshMemberCast, "com.selmelia.jalvilio.xizangaction_refresh_group_member");
    }
    
    /**
     * Pairs with registerReceiver; called from onDestroy.
     */
    private void unregisterReceiver() {
        ReceiverUtils.unregisterReceiver(this, refreshMemberCast);
    }
    
    /**
     * Both right buttons share one handler because refreshRightBtn keeps at most one of them
     * visible.
     */
    private void initEvent() {
        setRightBtnEvent(rightTextBtn);
        setRightBtnEvent(rightImageBtnArea);
        
    }
    
    /**
     * One handler covers three roles. In @ mode with single-select it switches to multi-select; in
     * viewing mode it opens add or delete; in every other case it submits the selection. The
     * button is disabled during submission and re-enabled, with the initial ids restored, on
     * cancel or on request failure.
     */
    private void setRightBtnEvent(final View view) {
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The @all row sits at index 0 only when the user is master or manager, which is
                // the same condition checked here, so it is removed before multi-select. The
                // letter index is rebuilt because every row below shifts up by one.
                if (3 == businessType && selectMode == 1) {
                    selectMode = 2;
                    //@群成员，单选变多选，是群主或管理员时去掉@所有人
                    boolean atAll = false;
                    if(curMember != null) {
                        if(curMember.getRoleType() == 1 || curMember.getRoleType() == 2) {
                            atAll = true;
                        }
                    }
                    if (atAll) {
                        if (!Validators.isEmpty(allMenuDtoList)) {
                            allMenuDtoList.remove(0);
                            initLetterIndex(allMenuDtoList);
                        }
                    }
                    groupMemberAdapter.notifyDataSetChanged(selectMode);
                    refreshRightBtn();
                    return;
                }
                // Both rights open the choice popup and add-only goes straight to the add page;
                // the else covers delete-only, since refreshRightBtn hides the button when neither
                // right is held.
                if (businessType == 0) {
                    if (hasAddAuth && hasDeleteAuth) {
                        showOptionDialog();
                    } else if (hasAddAuth) {
                        addMember();
                    } else {
                        deleteMember();
                    }
                    return;
                }
                
                // Disabled so a second tap cannot submit again while the dialog or request is
                // pending.
                view.setEnabled(false);
                //去除初始已选的，只保留本次新增
                selectedMemberIds.removeAll(initSelectedIds);
                
                if (1 == businessType) {
                    StringBuilder tip = new StringBuilder();
                    // With more than three picks, the message names the first three and then
                    // states the total; otherwise every name is listed. Example: five picks show
                    // three names and the count 5. deleteCharAt drops the trailing separator after
                    // the last name.
                    if (selectedMemberIds.size() > 3) {
                        tip.append("确定要删除群成员");
                        for (int i = 0; i < 3; i++) {
                            tip.append(groupMemberMap.get(selectedMemberIds.get(i)).getName()+"、");
                        }
                        if(tip.length() > 0) {
                            tip.deleteCharAt(tip.length() - 1);
                        }
                        tip.append("等"+selectedMemberIds.size()+"位群成员?");
                    } else {
                        tip.append("确定要删除");
                        for (String userId : selectedMemberIds) {
                            tip.append(groupMemberMap.get(userId).getName() + "、");
                        }
                        if(tip.length() > 0) {
                            tip.deleteCharAt(tip.length() - 1);
                        }
                        tip.append("?");
                    }
                    // Back and outside taps are blocked so the only exits are confirm, which sends
                    // the request, or cancel, which restores the ids and re-enables the button.
                    CommonTwoBtnDialog deleteDialog = new CommonTwoBtnDialog(JytGroupMemberActivity.this,
                            R.style.jyt_dialog, tip.toString(), "", "确认", (dialog, which) -> {
                                requestDeleteMember(view);
                            }, "取消", (dialog, which) -> {
                                selectedMemberIds.addAll(initSelectedIds);
                                view.setEnabled(true);
                            });
                    deleteDialog.setCancelable(false);
                    deleteDialog.setCanceledOnTouchOutside(false);
                    deleteDialog.show();
                } else if (4 == businessType) {
                    requestAddForbidden(view);
                } else if (5 == businessType) {
                    requestAddManager(view);
                } else {
                    // Types without a server request, such as @ in multi-select, return the picked
                    // ids directly.
                    confirm();
                }
            }
        });
    }
    
    /**
     * 删除成员
     *
     * @param view 请求失败时恢复可点击的按钮
     */
    private void requestDeleteMember(View view) {
        // On success the members are removed from the local table first; a notice is then
        // broadcast only when the server returned a JSON object, and confirm returns the deleted
        // ids to the caller.
        GroupHelper.deleteMember(this, true, curJytId, groupId, selectedMemberIds, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }
                selectedMemberIds.addAll(initSelectedIds);
                view.setEnabled(true);
            }
            
            @Override
            public void onSuccess(Results results) {
                //删除本地成员
                groupMemberDao.deleteMembers(groupId, selectedMemberIds);
                JSONObject jsonObj = (JSONObject) results.getObject();
                if (jsonObj != null) {
                    // getLongValue yields 0 when the key is absent, so a missing sendTime falls
                    // back to the device clock.
                    long sendTime = jsonObj.getLongValue("sendTime");
                    if (sendTime == 0) {
                        sendTime = System.currentTimeMillis();
                    }
                    String msgId = JsonEntityUtils.getNotNullString(jsonObj, "msgId");
                    sendNoticeToChat(msgId, sendTime);
                }
                confirm();
            }
        });
    }
    
    /**
     * 添加群内禁言
     *
     * @param view 请求失败时恢复可点击的按钮
     */
    private void requestAddForbidden(View view) {
        // The result map may carry the server JSON and a GroupForbidden record; both are forwarded
        // only when the map is non-empty, and confirm runs in either case.
        GroupHelper.setMemberForbidden(this, curJytId, groupId, selectedMemberIds, 1, new CommonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Results results) {
                //需要处理禁言群事件
                Map<String, Object> map = (Map<String, Object>) results.getObject();
                if (map != null && !map.isEmpty()) {
                    JSONObject jsonObj = (JSONObject) map.get("jsonObj");
                    GroupForbidden forbidGroup = (GroupForbidden) map.get("forbidGroup");
                    sendAddForbiddenNotice(jsonObj, forbidGroup);
                }
                confirm();
            }
            
            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    showToastShort(results.getMessage());
                }
                selectedMemberIds.addAll(initSelectedIds);
                view.setEnabled(true);
            }
        });
    }
    
    /**
     * 添加群管理员
     *
     * @param view 由于是异步操作，方便网络异常回调
     */
    private void requestAddManager(View view) {
        // Sends adminList, built from the ticks, rather than selectedMemberIds; the JSON result
        // may be null, which sendAddManagerNotice passes on as a null extra.
        GroupHelper.handleGroupAdmin(this, curJytId, JytUserHelper.curJytName, groupId, 0, adminList,
                new CommonCallback() {
                    @Override
                    public void onSuccess(Results results) {
                        JSONObject jsonObj = (JSONObject) results.getObject();
                        sendAddManagerNotice(jsonObj);
                        confirm();
                    }
                    
                    @Override
                    public void onFailed(Results results) {
                        if (results != null && !Validators.isEmpty(results.getMessage())) {
                            showToastShort(results.getMessage());
                        }
                        selectedMemberIds.addAll(initSelectedIds);
                        view.setEnabled(true);
                    }
                });
    }
    
    /**
     * 确认选择，返回上级页面
     */
    private void confirm() {
        // Transfer (2) returns RESULT_OK with no extras. Other types return selectedMemberIds; for
        // @ (3) the result is either isAtAll alone or the ids plus a string of "@name " fragments
        // built from the user table, with a placeholder name for rows that come back null.
        Intent data = new Intent();
        if (2 == businessType) {
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }
        // The cast holds because selectedMemberIds is only ever assigned a list from
        // getStringArrayListExtra or a new ArrayList.
        data.putStringArrayListExtra("selectedMemberIds", (ArrayList<String>) selectedMemberIds);
        if (businessType == 3) {
            if (isAtAll) {
                data.putExtra("isAtAll", true);
                data.removeExtra("selectedMemberIds");
            } else {
                // Example: ids [u1, u2] whose user rows are named A and B give "@A @B ". When no
                // user rows are found the names extra is simply left out.
                List<EtohUser> memberList = etohUserDao.getEtohUserLists(selectedMemberIds.toArray(new String[0]));
                if (!Validators.isEmpty(memberList)) {
                    StringBuilder selectedMemberNames = new StringBuilder();
                    for (EtohUser member : memberList) {
                        selectedMemberNames.append("@").append(member == null ? "[未知]" : member.getName()).append(" ");
                    }
                    data.putExtra("selectedMemberNames", selectedMemberNames.toString());
                }
            }
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }
    
    /**
     * 推送禁言群事件，刷新本地禁言群
     *
     * @param finishJsonObj 完成事件通知群内成员
     * @param forbidGroup   禁言群事件处理
     */
    private void sendAddForbiddenNotice(JSONObject finishJsonObj, GroupForbidden forbidGroup) {
        // The action is suffixed with groupId so only receivers registered for this group's action
        // get it; the tip text is built from the local member rows of the muted ids.
        Intent broadcastIntent = new Intent("com.selmelia.jalvilio.xizangaction_forbidden_group_reflash" + this.groupId);
        broadcastIntent.putExtra("commandCode", 10);
        broadcastIntent.putExtra("jsonObj", finishJsonObj == null ? null : finishJsonObj.toJSONString());
        broadcastIntent.putExtra("forbidGroup", forbidGroup);
        broadcastIntent.putExtra("content", ChatConstants.getForbidMemberTip(
                groupMemberDao.getGroupMemberLists(groupId, selectedMemberIds.toArray(new String[0])), 1));
        sendBroadcast(broadcastIntent);
    }
    
    /**
     * 推送设置管理员事件
     *
     * @param jsonObj 完成事件通知群内成员
     */
    private void sendAddManagerNotice(JSONObject jsonObj) {
        // Uses the same per-group action as the mute notice but a different commandCode; the tip
        // lists the new managers' names from adminList, skipping null entries.
        Intent broadcastIntent = new Intent("com.selmelia.jalvilio.xizangaction_forbidden_group_reflash" + groupId);
        broadcastIntent.putExtra("commandCode", 11);
        broadcastIntent.putExtra("jsonObj", jsonObj == null ? null : jsonObj.toJSONString());
        List<String> managerNames = new ArrayList<String>();
        for (GroupAdmin admin : adminList) {
            if (admin == null) {
                continue;
            }
            managerNames.add(admin.getName());
        }
        broadcastIntent.putExtra("content", ChatConstants.getAddOrRemoveManagerTip(true, managerNames));
        sendBroadcast(broadcastIntent);
    }
    
    /**
     * 发送提示到聊天页
     */
    private void sendNoticeToChat(String msgId, long sendTime) {
        // A null user row contributes an empty name, so the name list has one entry per returned
        // row.
        List<String> memberNameList = new ArrayList<>();
        List<EtohUser> etohUserList = etohUserDao.getEtohUserLists(selectedMemberIds.toArray(new String[0]));
        if(!Validators.isEmpty(etohUserList)) {
            for(EtohUser etohUser : etohUserList) {
                memberNameList.add(etohUser == null ? "" : etohUser.getName());
            }
        }
        
        // The same action and commandCode 8 with NOTICE msgType are also used by
        // sendTransferNotice to post a notice into the group chat.
        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatId", groupId);
        intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
        intent.putExtra("commandCode", 8);
        intent.putExtra("content", ChatConstants.getDelGroupMemberTip(memberNameList));
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgType", MsgType.NOTICE.getValue());
        sendBroadcast(intent);
    }
    
    //加人、减人选择弹层
    private void showOptionDialog() {
        final String[] titleArray = { "添加成员", "删除成员" };
        List<PopupWindowUtils.OnPopupItemClick> itemClicks = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        itemClicks.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                addMember();
                optionDialog.dismiss();
            }
        });
        
        itemClicks.add(new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                deleteMember();
                optionDialog.dismiss();
            }
        });
        optionDialog = PopupWindowUtils.show(this, titleArray, itemClicks, "", null, true);
        optionDialog.show();
    }
    
    /**
     * 只有转让群主才有这个弹层
     *
     * @param userId 转移对象好友id
     * @param name   转移对象好友名称
     */
    private void showTransferDialog(final String userId, final String name) {
        // The message uses the role name stored under key 1 in RoleHelper, the same role value
        // groupByRoleType treats as master.
        String message = "确定将" + RoleHelper.roleNameMap.get(1) + "转让给：";
        transferDialog = new CommonTwoBtnDialog(this, R.style.jyt_dialog, message, name, "确定", (dialog, which) -> {
            transferMaster(userId, name);
        }, "取消", null);
        transferDialog.show();
    }
    
    /**
     * 群转让群主
     *
     * @param userId 转移对象好友id
     * @param name   转移对象好友名称
     */
    private void transferMaster(final String userId, final String name) {
        // On success the cached group permissions are cleared because the user's role has just
        // changed, then the notices are sent and the page returns. Failure only shows the server
        // message; transfer mode has no button to re-enable.
        GroupHelper.transferMaster(this, true, groupId, curJytId, JytUserHelper.curJytName, userId, name,
                new CommonCallback() {
                    
                    @Override
                    public void onSuccess(Results results) {
                        //转让群主成功，清空群权限缓存
                        GroupHelper.clearGroupAuthorityCache(curJytId, groupId);
                        JSONObject jsonObj = (JSONObject) results.getObject();
                        dealTransferMaster(jsonObj, name);
                        confirm();
                    }
                    
                    @Override
                    public void onFailed(Results results) {
                        if (results != null && !Validators.isEmpty(results.getMessage())) {
                            showToastShort(results.getMessage());
                        }
                    }
                });
    }
    
    /**
     * Posts the transfer notice into the chat first, then asks for a delayed permission refresh.
     */
    private void dealTransferMaster(JSONObject jsonObj, String name) {
        //事件通知群聊天成员
        sendTransferNotice(jsonObj, name);
        //发送延迟5秒刷新群权限的广播
        sendRequestAuthorityCast();
    }
    
    /**
     * 发送刷新群权限广播，5秒后处理
     */
    private void sendRequestAuthorityCast() {
        // commandCode 12 with a delay extra of 5000 ms; the chat side that receives the action
        // handles the actual refresh.
        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatId", groupId);
        intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
        intent.putExtra("commandCode", 12);
        //延迟5秒
        intent.putExtra("delay", 5000);
        sendBroadcast(intent);
    }
    
    /**
     * 推送群事件，刷新本地群
     */
    private void sendTransferNotice(JSONObject jsonObj, String name) {
        // Same rule as the deletion notice: a sendTime of 0 or absent is replaced by the device
        // clock.
        long sendTime = jsonObj.getLongValue("sendTime");
        if (sendTime == 0) {
            sendTime = System.currentTimeMillis();
        }
        String msgId = JsonEntityUtils.getNotNullString(jsonObj, "msgId");
        
        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatId", groupId);
        intent.putExtra("chatType", ChatTypeEnum.GROUP.getValue());
        intent.putExtra("commandCode", 8);
        intent.putExtra("content", ChatConstants.getCommonTip("你已将群主转让给%s", name));
        intent.putExtra("sendTime", sendTime);
        intent.putExtra("msgId", msgId);
        intent.putExtra("msgType", MsgType.NOTICE.getValue());
        sendBroadcast(intent);
        
    }
    
    //跳转到加人页面
    private void addMember() {
        // Falls back to an empty appUserId and apGroupId and group type 0 when the current row or
        // group record is missing. Every member currently held in the three role lists, after
        // filtering, is passed as the existing membership.
        String curAppUserId = curMember != null ? curMember.getAppUserId() : "";
        String apGroupId = groupInfo != null ? groupInfo.getApGroupId() : "";
        int groupType = groupInfo != null ? groupInfo.getApGroupType() : 0;
        List<GroupMember> otherGroupMembers = new ArrayList<>();
        otherGroupMembers.addAll(masterList);
        otherGroupMembers.addAll(managerList);
        otherGroupMembers.addAll(memberList);
        GroupHelper.goAddMember(curAppUserId, curJytId, apGroupId, groupType, groupId, otherGroupMembers);
        
    }
    
    //跳转到删除成员页面，跳转删除成员无最大成员数限制
    private void deleteMember() {
        // Opens the member page again with request code 23, which onActivityResult matches to
        // update this list after deletion.
        GroupHelper.goGroupMemberPageNormalMode(this, groupId, "删除成员", 1, 0, null, 23,
                false);
    }
    
    /**
     * Returns null for a null or empty input; otherwise the appUserIds of the given members,
     * skipping null rows and empty ids, so the result can be empty.
     */
    private List<String> getOneRoleAppUserIdList(List<GroupMember> oneRoleGroupMembers) {
        if (Validators.isEmpty(oneRoleGroupMembers)) {
            return null;
        }
        List<String> appUserIdList = new ArrayList<String>();
        for (GroupMember groupMember : oneRoleGroupMembers) {
            if (groupMember == null) {
                continue;
            }
            String appUserId = groupMember.getAppUserId();
            if (Validators.isEmpty(appUserId)) {
                continue;
            }
            appUserIdList.add(appUserId);
        }
        return appUserIdList;
    }
    
    /**
     * Shows the image button with the given icon and hides the text button.
     */
    private void imageBtnStyle(int drawableId) {
        rightImageBtnArea.setVisibility(View.VISIBLE);
        rightTextBtn.setVisibility(View.GONE);
        rightImageBtn.setImageResource(drawableId);
    }
    
    /**
     * addCount counts only new picks. Example: one initial id, four selected now and maxCount 10
     * give an enabled confirm label with "(3/10)"; with maxCount 0 it shows "(3)"; with no new
     * picks the button is disabled and shows the plain label.
     */
    private void textBtnStyle() {
        rightTextBtn.setVisibility(View.VISIBLE);
        rightImageBtnArea.setVisibility(View.GONE);
        if ((3 == businessType) && (selectMode == 1)) {
            rightTextBtn.setEnabled(true);
            rightTextBtn.setText("多选");
            rightTextBtn.setTextColor(enableColor);
        } else {
            String text = "确认";
            int addCount = selectedMemberIds.size() - initSelectedIds.size();
            boolean enable = addCount > 0;
            rightTextBtn.setEnabled(enable);
            boolean overCount = maxCount > 0;
            rightTextBtn.setText(enable ? text + "(" + addCount + (overCount ? "/" + maxCount : "") + ")" : text);
            rightTextBtn.setTextColor(enable ? enableColor : disableColor);
        }
    }
    
    /**
     * Transfer hides both buttons because a tap on a row is the confirmation; @ always uses the
     * text button; viewing picks an icon from the two rights or hides both; other types show the
     * confirm text only in multi-select.
     */
    private void refreshRightBtn() {
        if (2 == businessType) {
            //转让群主不显示右上角按钮
            rightTextBtn.setVisibility(View.GONE);
            rightImageBtnArea.setVisibility(View.GONE);
        } else if (3 == businessType) {
            textBtnStyle();
        } else if (businessType == 0) {
            //查看群成员
            if (hasAddAuth || hasDeleteAuth) {
                if (hasAddAuth && hasDeleteAuth) {
                    //有添加群成员和删除群成员权限
                    imageBtnStyle(R.mipmap.jyt_icon_nav_more);
                } else if (hasAddAuth) {
                    //有添加群成员权限
                    imageBtnStyle(R.mipmap.jyt_icon_user_contact_add);
                } else {
                    //有删除群成员权限
                    imageBtnStyle(R.mipmap.jyt_icon_user_contact_delete);
                }
            } else {
                rightTextBtn.setVisibility(View.GONE);
                rightImageBtnArea.setVisibility(View.GONE);
            }
        } else {
            if (selectMode == 1 || selectMode == 0) {
                rightTextBtn.setVisibility(View.GONE);
                rightImageBtnArea.setVisibility(View.GONE);
            } else {
                textBtnStyle();
            }
        }
    }
    
    /**
     * Rebuilds the rows: letters are cleared first because getGroupMemberList refills them while
     * adding headers, and initLetterBar must run after that. allMenuDtoList is cleared and
     * refilled rather than replaced; the adapter is created on the first call and later calls only
     * invoke notifyDataSetChanged with the current selectMode.
     */
    private void initListView() {
        clearLetters();
        allMenuDtoList.clear();
        List<BaseMenuDto> groupMemberList = getGroupMemberList();
        if (!Validators.isEmpty(groupMemberList)) {
            allMenuDtoList.addAll(groupMemberList);
        }
        initLetterBar();
        initLetterIndex(allMenuDtoList);
        if (groupMemberAdapter == null) {
            groupMemberAdapter = new GroupMemberAdapter(this, groupInfo, allMenuDtoList, selectMode, selectedMemberIds,
                    initSelectedIds, maxCount,
                    new GroupMemberAdapter.SelectMemberCallBack() {
                        @Override
                        public void selectOneMember(boolean isSelected, GroupMember groupMember) {
                            // Viewing opens the tapped member's detail page, transfer opens the
                            // confirmation dialog, single-select returns at once, and multi-select
                            // toggles the id, keeping adminList in step for businessType 5.
                            if (groupMember == null) {
                                return;
                            }
                            String userId = groupMember.getUserId();
                            if (businessType == 0) {
                                //查看群成员只能点击查看个人信息
                                GroupHelper.goUserDetailPage(curMember != null ? curMember.getAppUserId() : "",
                                        groupMember.getAppUserId(), curMember != null ? curMember.getRoleId() : -1L,
                                        groupMember.getRoleId(), userId);
                                return;
                            }
                            if (2 == businessType) {
                                String name = groupMember.getName();
                                showTransferDialog(userId, name);
                                return;
                            }
                            
                            if (selectMode == 0) {
                                return;
                            }
                            
                            if (selectMode == 1) {
                                // In single-select the id is appended and returned immediately;
                                // for @ the synthetic userId "all" sets isAtAll so confirm drops
                                // the ids.
                                selectedMemberIds.add(userId);
                                //@群成员再单一选择的时候，可能是@所有人
                                if (3 == businessType && "all".equals(userId)) {
                                    //@all
                                    isAtAll = true;
                                }
                                confirm();
                                return;
                            } else {
                                // isSelected is the adapter's new state for the row; the contains
                                // check stops an id from being added twice.
                                if (isSelected && !selectedMemberIds.contains(userId)) {
                                    //多选状态，没有选的时候，去选
                                    selectedMemberIds.add(userId);
                                    if (5 == businessType) {
                                        GroupAdmin admin = new GroupAdmin(userId, groupMember.getName());
                                        adminList.add(admin);
                                    }
                                } else if (!isSelected) {
                                    //多选状态，取消选择
                                    selectedMemberIds.remove(userId);
                                    if (5 == businessType) {
                                        GroupAdmin admin = new GroupAdmin(userId, groupMember.getName());
                                        adminList.remove(admin);
                                    }
                                }
                                LogUtils.debug(TAG,
                                        "item点击之后selectedMemberIds：" + JSON.toJSONString(selectedMemberIds));
                                LogUtils.debug(TAG, "item点击之后adminList：" + JSON.toJSONString(adminList));
                                refreshRightBtn();
                            }
                        }
                    });
            
            // The empty view is configured only once, when the adapter is first created.
            initEmptyView();
            contactLv.setEmptyView(noDataLayout);
            contactLv.setAdapter(groupMemberAdapter);
        } else {
            groupMemberAdapter.notifyDataSetChanged(selectMode);
        }
    }
    
    private void initEmptyView() {
        noDataImage.setVisibility(View.VISIBLE);
        noDataImage.setImageResource(R.mipmap.jyt_img_nodate_bjcy);
        noDataText.setText("暂无成员");
    }
    
    /**
     * 返回当前可以显示的所有群内成员，含分组标题
     */
    private List<BaseMenuDto> getGroupMemberList() {
        if (Validators.isEmpty(masterList) && Validators.isEmpty(managerList) && Validators.isEmpty(memberList)) {
            return null;
        }
        List<GroupMember> oneMaster = new ArrayList<GroupMember>(masterList);
        List<GroupMember> oneManager = new ArrayList<GroupMember>(managerList);
        List<GroupMember> oneMember = new ArrayList<GroupMember>(memberList);
        List<GroupMember> currentShowMembers = new ArrayList<GroupMember>();
        // A curRoleType of 0 reaches the else branch; with no current row, curMember is null, and
        // the role lists never contain null, so the remove changes nothing.
        if (curRoleType == 1 && !includeSelf) {
            oneMaster.remove(curMember);
        } else if (curRoleType == 2 && !includeSelf) {
            oneManager.remove(curMember);
        } else {
            if (!includeSelf) {
                oneMember.remove(curMember);
            }
        }
        
        //该状态代表群组中是否有群主和群管理员的数据
        boolean hasMaster = false;
        if (includeMaster) {
            currentShowMembers.addAll(oneMaster);
            if (!Validators.isEmpty(oneMaster)) {
                hasMaster = true;
            }
        }
        LogUtils.debug(TAG, "members1：" + JSON.toJSONString(currentShowMembers));
        if (includeManager) {
            currentShowMembers.addAll(oneManager);
            if (!Validators.isEmpty(oneManager)) {
                hasMaster = true;
            }
        }
        LogUtils.debug(TAG, "members2：" + JSON.toJSONString(currentShowMembers));
        currentShowMembers.addAll(oneMember);
        LogUtils.debug(TAG, "members3：" + JSON.toJSONString(currentShowMembers));
        if (Validators.isEmpty(currentShowMembers)) {
            return null;
        }
        List<BaseMenuDto> groupMemberMenuList = new ArrayList<BaseMenuDto>();
        
        //班级群按老师、家长分组，其他群按群主管理员和拼音首字母分组
        boolean clazzGroup = groupInfo != null && groupInfo.getGroupType() == GroupTypeEnums.CLAZZ.getValue();
        boolean isFirst = true;
        String letter;
        for (GroupMember member : currentShowMembers) {
            if (member == null) {
                continue;
            }
            
            // isFirst is true only for the first non-null member, and masters and managers come
            // first, so the combined header always sits above them.
            if (isFirst && hasMaster) {
                if (clazzGroup) {
                    SplitMenuDto splitMenuDto = new SplitMenuDto("老师");
                    groupMemberMenuList.add(splitMenuDto);
                    letters.add("老");
                } else {
                    SplitMenuDto splitMenuDto = new SplitMenuDto(RoleHelper.roleNameMap.get(1) + "、"
                            + RoleHelper.roleNameMap.get(2));
                    groupMemberMenuList.add(splitMenuDto);
                    letters.add("群");
                }
            }
            
            isFirst = false;
            // Only ordinary members get letter or parents headers; masters and managers stay under
            // the top header. Members arrive sorted by pinyin, so each initial's header appears
            // once, before the first member with that initial.
            if (!(member.getRoleType() == 1 || member.getRoleType() == 2)) {
                if (clazzGroup) {
                    if (!letters.contains("家")) {
                        letters.add("家");
                        SplitMenuDto splitMenuDto = new SplitMenuDto("家长");
                        groupMemberMenuList.add(splitMenuDto);
                    }
                } else {
                    //获取分组字母
                    letter = StringUtil.getLetterBar(StringUtil.getFirstLetter(member.getPinYin()));
                    if (!Validators.isEmpty(letter) && !letters.contains(letter)) {
                        letters.add(letter);
                        SplitMenuDto splitMenuDto = new SplitMenuDto(letter);
                        groupMemberMenuList.add(splitMenuDto);
                    }
                }
            }
            
            GroupMemberMenuDto commonMenuDto = new GroupMemberMenuDto();
            commonMenuDto.setGroupMember(member);
            groupMemberMenuList.add(commonMenuDto);
        }
    
        // When the user is master or manager in single-select @ mode, a synthetic member with
        // userId "all" is placed at index 0, ahead of every header. It has no side-bar letter, and
        // setRightBtnEvent removes it from index 0 when switching to multi-select.
        boolean isMaster = curMember != null && (curMember.getRoleType() == 1 || curMember.getRoleType() == 2);
        if (isMaster && (3 == businessType) && (selectMode == 1)) {
            //@群成员的时候,添加@所有人
            GroupMember groupMember = new GroupMember();
            groupMember.setGroupId(groupId);
            groupMember.setName("所有人");
            groupMember.setUserId("all");
            GroupMemberMenuDto commonMenuDto = new GroupMemberMenuDto();
            commonMenuDto.setGroupMember(groupMember);
            groupMemberMenuList.add(0, commonMenuDto);
        }
        return groupMemberMenuList;
    }

    private void initLetterIndex(List<BaseMenuDto> allMenuDtoList) {
        indexMap = new HashMap<String, Integer>();
        SplitMenuDto splitMenuDto = null;
        int allCount = allMenuDtoList.size();
        for (int i = 0; i < allCount; i++) {
            BaseMenuDto menuDto = allMenuDtoList.get(i);
            if (menuDto instanceof SplitMenuDto) {
                splitMenuDto = (SplitMenuDto) menuDto;
                indexMap.put(splitMenuDto.getName(), i);
            }
        }
    }
    
    /**
     * Removes the old side bar from the container so a rebuild does not stack a second bar on top
     * of it.
     */
    private void clearLetters() {
        if (letterSearchBar != null) {
            listViewArea.removeView(letterSearchBar);
            letterSearchBar = null;
        }
        letters.clear();
    }
    
    /**
     * Posted to listViewArea so its height is measured before the bar is sized to it; the bar is
     * 13dp wide, right-aligned with a 12dp margin and vertically centred. The letters are copied
     * into an array when the posted task runs; nothing is added when there are no letters.
     */
    private void initLetterBar() {
        if (!Validators.isEmpty(letters)) {
            listViewArea.post(new Runnable() {
                @Override
                public void run() {
                    int itemHeight = listViewArea.getHeight();
                    letterSearchBar = new LetterSearchBar(JytGroupMemberActivity.this, itemHeight,
                            letters.toArray(new String[0]), 25.0f);
                    int letterBarWidth = (int) DisplayUtils.getPxByDp(JytGroupMemberActivity.this, 13.0f);
                    RelativeLayout.LayoutParams letterBarLayoutParams = new RelativeLayout.LayoutParams(letterBarWidth,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    letterBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    letterBarLayoutParams.setMargins(0, 0, (int) DisplayUtils.getPxByDp(JytGroupMemberActivity.this, 12f), 0);
                    letterBarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    
                    letterSearchBar.setLayoutParams(letterBarLayoutParams);
                    listViewArea.addView(letterSearchBar);
                    setLetterBar(letterSearchBar);
                    letterSearchBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    
    /**
     * letterShow is shown on every change, even when no header is mapped to that letter; the list
     * only scrolls when indexMap holds a position for it.
     */
    private void setLetterBar(LetterSearchBar letterBar) {
        letterBar.setOnLetterChange(new LetterSearchBar.OnLetterChange() {
            @Override
            public void letterChange(String letter) {
                Integer selectIndex = indexMap.get(letter);
                letterShow.setVisibility(View.VISIBLE);
                letterShow.setText(letter);
                if (selectIndex == null) {
                    return;
                }
                contactLv.setSelection(selectIndex);
            }
        });
        
        letterBar.setDismissLetterShow(new LetterSearchBar.DismissLetterShow() {
            @Override
            public void dismiss() {
                letterShow.setVisibility(View.GONE);
            }
        });
    }
}
