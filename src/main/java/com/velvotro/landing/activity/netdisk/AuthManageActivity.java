/*
 * Lists and edits which users and departments hold which permission on a network-disk folder or
 * space, in one of two modes chosen by the "type" extra. In mode 1 it loads the current grants
 * from the server, shows them in tabs (an "all" tab, then one tab per permission type from
 * NetWorkDiskHelper.sAuthConfigList), and sends each change or removal to the server. In mode 2 it
 * shows one untitled page of previously chosen users and departments, all starting at watch
 * permission, lets them be adjusted locally and submits them in one add request. Both modes keep
 * grants in authMemberMap, keyed 1 for departments and 2 for users, and loadData rebuilds a tab's
 * page from that map. A mode-2 screen hands its result to a mode-1 screen through the static
 * setAuthMemberMap and a broadcast with commandCode 1, which the mode-1 receiver merges in. When a
 * change touches the signed-in user or one of their own departments, the space or folder
 * permissions are read again and folder lists are told to refresh.
 */
package com.velvotro.landing.activity.netdisk;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.adapter.netdisk.AuthAdapter;
import com.velvotro.landing.adapter.netdisk.AuthManagePageAdapter;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.AuthConfig;
import com.velvotro.landing.entity.AuthItem;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.SplitMenuDto;
import com.velvotro.landing.enums.AuthTypeEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.ListSortUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.ShapeUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.alterdialog.AuthManageSingleChoiceDialog;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.velvotro.landing.view.TabViewPager;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.helper.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限管理
 */
public class AuthManageActivity extends BaseActivity {
    private static final String TAG = "AuthManageActivity";
    @InjectView(R.id.title)
    private TextView titleTv;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.addMemberRl)
    private RelativeLayout addMemberRl;
    @InjectView(R.id.addMemberBtn)
    private Button addMemberBtn;
    @InjectView(R.id.tabViewPager)
    private TabViewPager tabViewPager;
    private Context mContext;
    private String companyId;
    /**
     * Permission-type list for this folder or space, as passed in; CompanySpace.getAuthTypeList
     * parses it to decide whether the add button shows, and it is replaced after a refresh from
     * the server.
     */
    private String authTypeListJson;
    private String folderId;
    /**
     * Empty means the target is a space, in which case folderId also serves as spaceId.
     */
    private String parentFolderId;
    private boolean isSpace;
    private String spaceId;
    private boolean haveSubFolder;
    /**
     * 业务类型（1 或 2）
     */
    private int businessType = 1;
    /**
     * 标题
     */
    private String titleStr = "";
    /**
     * button文本
     */
    private String buttonStr = "";
    /**
     * 当前选中的index
     */
    private int curIndex = -1;
    /**
     * 默认选中的index
     */
    private int defaultIndex = 0;
    private int blueColor;
    private int dp4;
    /**
     * One title per tab; pageList holds the item list for each tab at the same index.
     */
    private List<String> tabTitleList = new ArrayList<>();
    /**
     * Each page mixes SplitMenuDto header rows with AuthItem rows; loadData refills a page in
     * place.
     */
    private List<List<BaseMenuDto>> pageList = new ArrayList<>();
    private AuthManagePageAdapter authManagePageAdapter;
    /**
     * Every configured permission type except OWNER; tab i (for i > 0) shows the type at
     * mAuthConfigList.get(i - 1).
     */
    private List<AuthConfig> mAuthConfigList = new ArrayList<>();
    /**
     * Same as mAuthConfigList minus MANAGE; offered in the choice dialog when the clicked row is a
     * department.
     */
    private List<AuthConfig> mDeptAuthConfigList = new ArrayList<>();
    /**
     * Display name for every configured type, OWNER included, used to label rows after a type
     * change.
     */
    private Map<Integer, String> mAuthConfigNameMap = new HashMap<>();
    /**
     * Source of every page: key 1 holds department grants, key 2 user grants.
     */
    private Map<Integer, List<AuthItem>> authMemberMap = new HashMap<>();
    /**
     * Static so it outlives one screen: a mode-2 screen fills it after a successful submit and the
     * mode-1 receiver reads it.
     */
    public static Map<Integer, List<AuthItem>> setAuthMemberMap = new HashMap<>();
    /**
     * Passed in only for mode 2; they seed the default department and user rows.
     */
    private List<String> selectedUserIdList = new ArrayList<>();
    private List<String> selectedDeptIdList = new ArrayList<>();
    /**
     * Ids that already hold a grant, kept in step with adds and removals and passed to the member
     * picker.
     */
    private ArrayList<String> initMemberIdList = new ArrayList<>();
    private ArrayList<String> initDeptIdList = new ArrayList<>();
    /**
     * Filled from the server in mode 1, keyed as scope + "_" + id, e.g. "1_d9" for department d9;
     * its value is handed to the choice dialog as the parent permission type.
     */
    public static Map<String, Integer> parentAuthTypeMap = new HashMap<>();
    /**
     * Ids for the signed-in user's department and each department whose code prefixes it; stays
     * null when any lookup step is empty.
     */
    private List<String> ownerDeptIdList;
    private BroadcastReceiver commonReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_auth_manage);
        initResource();
        getIntentData();
        // Must run before initTabTitle, which builds tabs from mAuthConfigList, and before
        // getMemberAuthList, whose mode-2 defaults read names from mAuthConfigNameMap.
        getAuthConfigList();
        initTitle();
        initTabTitle();
        // Creates one empty page per tab so pageList.get(index) works for any tab index before
        // data arrives.
        initPageList();
        initViewPager();
        // Member data arrives asynchronously in mode 1, so the pager is already built and simply
        // reloaded when it lands.
        getMemberAuthList();
        initAddMemberBtn();
        initReceiver();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Limiting the clear to mode 1 means a mode-2 screen, which finishes right after filling
        // setAuthMemberMap and broadcasting, does not empty the map it just handed over.
        if (1 == businessType) {
            setAuthMemberMap.clear();
            parentAuthTypeMap.clear();
        }
        destroyReceiver();
    }

    @Override
    protected void onBackPress() {
        finish();
    }

    private void initResource() {
        dp4 = (int) DisplayUtils.getPxByDp(4);
        blueColor = getResources().getColor(R.color.color_head);
    }

    private void getIntentData() {
        companyId = getLoginedUser().getCompanyId();
        if (Validators.isEmpty(companyId)) {
            showToastShort("companyId为空");
            LogUtils.error(TAG, "companyId为空");
            finish();
            return;
        }
        folderId = getIntent().getStringExtra("folderId");
        parentFolderId = getIntent().getStringExtra("parentFolderId");
        authTypeListJson = getIntent().getStringExtra("authTypeListJson");
        haveSubFolder = getIntent().getBooleanExtra("haveSubfolders", false);
        // No parent folder marks the target as a space; refreshAuth then re-reads space data
        // instead of folder data.
        if (Validators.isEmpty(parentFolderId)) {
            isSpace = true;
            spaceId = folderId;
        }
        mContext = this;
        // Any value other than 1 or 2 leaves the title, button text and selected lists at their
        // defaults.
        businessType = getIntent().getIntExtra("type", 1);
        if (1 == businessType) {
            titleStr = "权限管理";
            buttonStr = "添加成员";
        } else if (2 == businessType) {
            titleStr = "设置权限";
            buttonStr = "完成";
            // These lists are only read in mode 2; in mode 1 they stay the empty lists from the
            // field initialisers.
            selectedUserIdList = getIntent().getStringArrayListExtra("selectedUserList");
            selectedDeptIdList = getIntent().getStringArrayListExtra("selectedDeptList");
        }

        // Only the first top address book and its first owner entry are used to find the signed-in
        // user's department code.
        List<AddressBook> topAddressList = AddressbookHelper.getTopAddressList(getLoginedUser());
        AddressBook topAddressBook = Validators.isEmpty(topAddressList) ? null : topAddressList.get(0);
        List<AddressBook> ownerListDto = topAddressBook == null ? null : topAddressBook.getOwnerListDto();
        if (!Validators.isEmpty(ownerListDto)) {
            AddressBook ownerAddressBook = ownerListDto.get(0);
            if (ownerAddressBook != null) {
                ownerDeptIdList = getOwnerDeptIdList(ownerAddressBook.getDeptCode());
            }
        }
    }

    private void initReceiver() {
        commonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean refresh = false;
                int commandCode = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "commandCode：" + commandCode);
                // Acts only in mode 1: merges the grants a mode-2 screen just submitted, which it
                // left in setAuthMemberMap, into this screen's own lists.
                if (1 == commandCode && 1 == businessType) {
                    List<AuthItem> userList = setAuthMemberMap.get(2);
                    List<AuthItem> deptList = setAuthMemberMap.get(1);
                    List<AuthItem> totalUserList = authMemberMap.get(2);
                    // A missing list is replaced with a new one so the put calls below store the
                    // merged result under its key.
                    totalUserList = totalUserList == null ? new ArrayList<>() : totalUserList;
                    List<AuthItem> totalDeptList = authMemberMap.get(1);
                    totalDeptList = totalDeptList == null ? new ArrayList<>() : totalDeptList;
                    if (!Validators.isEmpty(userList)) {
                        totalUserList.addAll(userList);
                        for (AuthItem authItem : userList) {
                            if (authItem == null) {
                                continue;
                            }
                            String id = authItem.getId();
                            // Newly added ids join the initial lists so the next picker launch
                            // receives them too.
                            initMemberIdList.add(id);
                            // A refresh is needed when the signed-in user's own grant was added.
                            if (!refresh && getLoginedUser().getJytUserId().equals(id)) {
                                refresh = true;
                            }
                        }
                    }
                    if (!Validators.isEmpty(deptList)) {
                        totalDeptList.addAll(deptList);
                        for (AuthItem authItem : deptList) {
                            if (authItem == null) {
                                continue;
                            }
                            String id = authItem.getId();
                            initDeptIdList.add(id);
                            // Or when a department of the signed-in user was added, judged against
                            // ownerDeptIdList.
                            if (!refresh && !Validators.isEmpty(ownerDeptIdList) && ownerDeptIdList.contains(id)) {
                                refresh = true;
                            }
                        }
                    }
                    authMemberMap.put(2, totalUserList);
                    authMemberMap.put(1, totalDeptList);
                    // Reloads whichever tab is selected so new rows appear under their permission
                    // type.
                    loadData(curIndex);
                    // requestSingleSpaceAuth only does work for a space with refresh true, so a
                    // folder target is not re-read from this path.
                    requestSingleSpaceAuth(refresh);
                }
            }
        };
        ReceiverUtils.registerReceiver(this, commonReceiver, Constants.AUTH_MANAGE_COMMON_ACTION);
    }

    private void destroyReceiver() {
        ReceiverUtils.unregisterReceiver(this, commonReceiver);
    }

    /**
     * 该部门及其所有上级部门加入集合中返回
     *
     * @param deptCode 部门code
     */
    private List<String> getOwnerDeptIdList(String deptCode) {
        // Codes shorter than three characters give null, which later checks treat as "no own
        // departments".
        if (null == deptCode || deptCode.length() < 3) {//传入参数非法，包括NULL，少于3
            return null;
        }
        List<String> ownerCodeList = new ArrayList<>();
        String tmp = deptCode;
        // Strips three characters per pass, e.g. "001002003" yields "001002003", "001002" and
        // "001"; a leftover shorter than three ends the loop.
        while (!Validators.isEmpty(tmp) && tmp.length() >= 3) {
            ownerCodeList.add(tmp);
            tmp = tmp.substring(0, tmp.length() - 3);
        }

        // The address-book table resolves those codes to department ids for the signed-in user.
        return DBManager.getAddressBookDao().getCascadeDeptIdList(getLoginedUser().getJytUserId(), ownerCodeList);
    }

    /**
     * 获取成员权限列表
     */
    private void getMemberAuthList() {
        if (1 == businessType) {
            // Mode 1: the server result is a map with the grant map, parent permission map and the
            // department and user id sets; names are filled in afterwards.
            NetWorkDiskHelper.requestListAuth(this, false, getLoginedUser(), companyId, folderId, parentFolderId, new CommonCallback() {
                @Override
                public void onSuccess(Results result) {
                    Map<String, Object> results = (Map<String, Object>) result.getObject();
                    Map<Integer, List<AuthItem>> authMap = results != null && !results.isEmpty() ? (Map<Integer, List<AuthItem>>) results.get("authMap") : null;
                    Map<String, Integer> parentMap = results != null && !results.isEmpty() ? (Map<String, Integer>) results.get("parentAuthTypeMap") : null;
                    // Cleared before filling so a reload replaces the earlier grants rather than
                    // adding to them.
                    authMemberMap.clear();
                    parentAuthTypeMap.clear();
                    // A null result leaves each id set null, which the empty checks below skip.
                    Set<String> deptIds = results != null ? (Set<String>) results.get("deptIds") : null;
                    Set<String> userIds = results != null ? (Set<String>) results.get("userIds") : null;
                    Set<String> parentDeptIds = results != null ? (Set<String>) results.get("parentDeptIds") : null;
                    Set<String> parentUserIds = results != null ? (Set<String>) results.get("parentUserIds") : null;
                    initMemberIdList.clear();
                    initDeptIdList.clear();
                    if (!Validators.isEmpty(deptIds)) {
                        initDeptIdList.addAll(deptIds);
                    }
                    if (!Validators.isEmpty(userIds)) {
                        initMemberIdList.addAll(userIds);
                    }
                    if (authMap != null && !authMap.isEmpty()) {
                        authMemberMap.putAll(authMap);
                    }
                    if (parentMap != null && !parentMap.isEmpty()) {
                        parentAuthTypeMap.putAll(parentMap);
                    }
                    List<String> deptIdList = deptIds != null ? new ArrayList<>(deptIds) : null;
                    // Department names come from the local address book; user names need the
                    // lookup below.
                    List<AddressBook> deptList = DBManager.getAddressBookDao().getDeptList(getLoginedUser().getJytUserId(), deptIdList);
                    if (!Validators.isEmpty(userIds)) {
                        // Even when the user lookup fails the page is built, with user rows left
                        // without name or icon.
                        UserHelper.checkUsers(mContext, getLoginedUser().getJytUserId(), userIds, true, false, new com.selmelia.jyt.tool.interfaces.CommonCallback() {
                            @Override
                            public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
                                List<EtohUser> userList = (List<EtohUser>) results.getObject();
                                initTotalData(deptList, userList, false);
                            }

                            @Override
                            public void onFailed(com.selmelia.jyt.tool.entity.Results results) {
                                initTotalData(deptList, null, false);
                            }
                        });
                    } else {
                        initTotalData(deptList, null, false);
                    }
                }

                @Override
                public void onFailed(Results results) {

                    // Shows the server's message when there is one, otherwise a generic failure
                    // text.
                    if (results != null && !Validators.isEmpty(results.getMessage())) {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                    } else {
                        showToastShort("获取权限列表失败");
                    }
                }
            });
        } else if (2 == businessType) {
            createDefaultAuthDatas();
        }
    }

    /**
     * businessType=2的默认数据
     */
    private void createDefaultAuthDatas() {
        // Mode 2 has no server data; every chosen department and user gets a default row.
        authMemberMap.clear();
        List<AuthItem> deptList = createDefaultAuthItemList(selectedDeptIdList, 1);
        LogUtils.debug(TAG, "选择的部门集合：" + JSON.toJSONString(deptList));
        if (!Validators.isEmpty(deptList)) {
            authMemberMap.put(1, deptList);
        }
        List<AuthItem> userList = createDefaultAuthItemList(selectedUserIdList, 2);
        LogUtils.debug(TAG, "选择的人员集合：" + JSON.toJSONString(userList));
        if (!Validators.isEmpty(userList)) {
            authMemberMap.put(2, userList);
        }

        // Department names for the selected ids come from the local address book.
        List<AddressBook> deptAddressList = DBManager.getAddressBookDao().getDeptList(getLoginedUser().getJytUserId(), selectedDeptIdList);
        if (!Validators.isEmpty(selectedUserIdList)) {
            Set<String> userIds = new HashSet<>(selectedUserIdList);
            UserHelper.checkUsers(mContext, getLoginedUser().getJytUserId(), userIds, true, false, new com.selmelia.jyt.tool.interfaces.CommonCallback() {
                @Override
                public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
                    List<EtohUser> userList = (List<EtohUser>) results.getObject();
                    initTotalData(deptAddressList, userList, true);
                }

                @Override
                public void onFailed(com.selmelia.jyt.tool.entity.Results results) {
                    initTotalData(deptAddressList, null, true);
                }
            });
        } else {
            // No users selected, so only department names need resolving.
            initTotalData(deptAddressList, null, true);
        }
    }

    /**
     * 获取默认列表
     *
     * @param authScopeType 1：部门，2：人员
     */
    private List<AuthItem> createDefaultAuthItemList(List<String> ids, int authScopeType) {
        // Returns null for empty input, so the caller stores nothing under that key; blank ids are
        // skipped, e.g. ["a", "", "b"] with scope 2 gives two user rows.
        if (Validators.isEmpty(ids)) {
            return null;
        }
        List<AuthItem> list = new ArrayList<>();
        for (String id : ids) {
            if (Validators.isEmpty(id)) {
                continue;
            }
            AuthItem authItem = new AuthItem();
            authItem.setId(id);
            authItem.setType(authScopeType);
            // Every default row starts at WATCH; its name is null when the config list lacks that
            // type.
            int authType = AuthTypeEnum.WATCH.getAuthType();
            authItem.setAuthType(authType);
            authItem.setAuthTypeName(mAuthConfigNameMap.get(authType));
            list.add(authItem);
        }
        return list;
    }

    private void initTotalData(List<AddressBook> deptList, List<EtohUser> userList, boolean firstLoad) {
        this.initDeptList(deptList);
        this.initUserList(userList);
        // Mode 2 has a single page, so its first load always targets page 0; mode 1 reloads the
        // tab in view.
        loadData(firstLoad ? 0 : curIndex);
    }

    private void initDeptList(List<AddressBook> deptList) {
        // With no address-book entries the department rows keep no name but stay listed.
        if (Validators.isEmpty(deptList)) {
            LogUtils.error(TAG, "部门数据为空");
            return;
        }
        List<AuthItem> authList = authMemberMap.get(1);
        Map<String, AddressBook> addressBookMap = new HashMap<>();
        for (AddressBook addressBook : deptList) {
            if (addressBook == null) {
                continue;
            }
            // Keyed by book id so each grant finds its department in one lookup; a repeated id
            // keeps the last entry.
            addressBookMap.put(addressBook.getBookId(), addressBook);
        }
        if (!Validators.isEmpty(authList)) {
            for (AuthItem authItem : authList) {
                if (authItem == null) {
                    continue;
                }
                AddressBook addressBook = addressBookMap.get(authItem.getId());
                if (addressBook == null) {
                    continue;
                }
                authItem.setName(addressBook.getBookName());
            }
            // Sorted by name through ListSortUtils, which reads the "name" property.
            ListSortUtils.sort(authList, true, "name");
            authMemberMap.put(1, authList);
        }
        LogUtils.info(TAG, "部门数据：" + JSON.toJSONString(authList));
    }

    private void initUserList(List<EtohUser> userList) {
        if (Validators.isEmpty(userList)) {
            LogUtils.error(TAG, "用户数据为空");
            return;
        }
        // Rows are matched to users by id; unmatched rows keep no name or icon.
        List<AuthItem> authList = authMemberMap.get(2);
        Map<String, EtohUser> etohUserMap = new HashMap<>();
        for (EtohUser etohUser : userList) {
            if (etohUser == null) {
                continue;
            }
            etohUserMap.put(etohUser.getJytUserId(), etohUser);
        }
        if (!Validators.isEmpty(authList)) {
            for (AuthItem authItem : authList) {
                if (authItem == null) {
                    continue;
                }
                EtohUser etohUser = etohUserMap.get(authItem.getId());
                if (etohUser == null) {
                    continue;
                }
                authItem.setName(etohUser.getName());
                authItem.setIcon(etohUser.getHeadIcon());
            }
            ListSortUtils.sort(authList, true, "name");
            // After sorting, the first OWNER row is moved to the top, e.g. [Ann(watch),
            // Bob(owner), Cy] becomes [Bob, Ann, Cy].
            AuthItem removeAuthItem = null;
            for (AuthItem authItem : authList) {
                if (authItem == null) {
                    continue;
                }
                int authType = authItem.getAuthType();
                if (AuthTypeEnum.OWNER.getAuthType() == authType) {
                    // Breaking right after remove keeps the for-each loop from iterating a list
                    // changed under it.
                    authList.remove(authItem);
                    removeAuthItem = authItem;
                    break;
                }
            }
            if (removeAuthItem != null) {
                authList.add(0, removeAuthItem);
            }
            authMemberMap.put(2, authList);
        }
        LogUtils.info(TAG, "用户数据：" + JSON.toJSONString(authList));
    }

    private void getAuthConfigList() {
        mAuthConfigList.clear();
        mDeptAuthConfigList.clear();
        mAuthConfigNameMap.clear();
        // Shared static list loaded elsewhere; when empty, all three collections stay empty and
        // loadData shows nothing.
        List<AuthConfig> authConfigList = NetWorkDiskHelper.sAuthConfigList;
        if (!Validators.isEmpty(authConfigList)) {
            for (AuthConfig authConfig : authConfigList) {
                if (authConfig == null) {
                    continue;
                }
                int authType = authConfig.getAuthType();
                // OWNER is never offered as a choice or a tab, but still gets a name in
                // mAuthConfigNameMap.
                if (AuthTypeEnum.OWNER.getAuthType() != authType) {
                    mAuthConfigList.add(authConfig);
                    // MANAGE is left out of the department choices only.
                    if (AuthTypeEnum.MANAGE.getAuthType() != authType) {
                        mDeptAuthConfigList.add(authConfig);
                    }
                }
                mAuthConfigNameMap.put(authType, authConfig.getAuthTypeName());
            }
        }
        LogUtils.info(TAG, "authConfigList--" + JSONArray.toJSONString(mAuthConfigList));
    }


    private void initTitle() {
        titleTv.setText(titleStr);
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPress();
            }
        });
        // The help button exists only in mode 1.
        rightBtn.setVisibility(1 == businessType ? View.VISIBLE : View.GONE);
        rightBtn.setText("权限说明");
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The help page address is read from preferences per company; with none stored the
                // click does nothing.
                String url = getPreferenceModel().getString("companyAuthConfigUrl_" + companyId, "");
                LogUtils.info(TAG, "权限说明url地址：" + url);
                if (Validators.isEmpty(url)) {
                    LogUtils.error(TAG, "权限说明url地址为空");
                    return;
                }
                CommonWebViewActivity.showWebViewPageByUrl(mContext, url);
            }
        });
    }

    /**
     * 初始化tab布局标题
     */
    private void initTabTitle() {
        tabTitleList.clear();
        // Mode 2 gets one untitled tab; its tab strip is hidden in initViewPager.
        if (1 != businessType) {//businessType=2时，只有已选部门和已选个人
            tabTitleList.add("");
            return;
        }
        // Tab 0 shows all grants; later tabs follow mAuthConfigList, skipping configs without a
        // name.
        tabTitleList.add("全部");
        if (Validators.isEmpty(mAuthConfigList)) {
            return;
        }
        for (AuthConfig authConfig : mAuthConfigList) {
            if (authConfig == null || Validators.isEmpty(authConfig.getAuthTypeName())) {
                continue;
            }
            tabTitleList.add(authConfig.getAuthTypeName());
        }
    }

    /**
     * 初始化分页列表
     */
    private void initPageList() {
        pageList.clear();
        for (int i = 0; i < tabTitleList.size(); i++) {
            pageList.add(new ArrayList());
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // Built only once; later data changes go through updateDataList and refreshData.
        if (authManagePageAdapter == null) {
            authManagePageAdapter = new AuthManagePageAdapter(this, pageList, tabTitleList, authTypeListJson, new TabViewPager.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete() {
                    // When the pager has loaded it shows the default tab; curIndex starts at -1 so
                    // setSelect does load it.
                    tabViewPager.setCurrentItem(defaultIndex);
                    setSelect(defaultIndex);
                }
            }, new AuthAdapter.OnItemCallback() {
                @Override
                public void onItemClick(AuthItem data, int position) {
                    // Values are captured at click time so the dialog callback acts on the row as
                    // it was, with defaultAuthType as the type to match.
                    int authType = data != null ? data.getAuthType() : 0;
                    int defaultAuthType = authType;
                    int authScopeType = data != null ? data.getType() : 0;
                    String authTargetId = data != null ? data.getId() : "";
                    // Same "scope_id" key the server map uses, e.g. "2_u5"; UNKNOWN is passed when
                    // no parent type is recorded.
                    String key = authScopeType + "_" + authTargetId;
                    int parentAuthType = AuthTypeEnum.UNKNOWN.getAuthType();
                    if (parentAuthTypeMap.containsKey(key)) {
                        parentAuthType = parentAuthTypeMap.get(key);
                    }
                    // Departments are offered the list without MANAGE, users the full list.
                    List<AuthConfig> list = authScopeType == 1 ? mDeptAuthConfigList : mAuthConfigList;
                    Dialog dialog = AuthManageSingleChoiceDialog.show(mContext, list, authType, parentAuthType, new AuthManageSingleChoiceDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index, AuthConfig authConfig, boolean remove) {
                            // Removal asks for confirmation only in mode 1, where it reaches the
                            // server; mode 2 removes the row locally.
                            if (remove) {
                                if (1 == businessType) {
                                    new CommonTwoBtnDialog(AuthManageActivity.this, R.style.dialog, "是否确认将该成员或部门的权限移除？", "", "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            deleteMember(position, defaultAuthType, authScopeType, authTargetId);
                                        }
                                    }, "取消", null).show();
                                } else {
                                    deleteMember(position, defaultAuthType, authScopeType, authTargetId);
                                }
                            } else {
                                // A null config gives type 0 to modifyMember.
                                int newAuthType = authConfig != null ? authConfig.getAuthType() : 0;
                                modifyMember(position, defaultAuthType, newAuthType, authScopeType, authTargetId);
                            }
                        }
                    }, true);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            });
            tabViewPager.setPagerAdapter(authManagePageAdapter);
            tabViewPager.setTabTitleList(tabTitleList);
            tabViewPager.setPageChangeListener(new TabViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position, boolean isRepeatClick) {
                    LogUtils.debug(TAG, "onPageSelected---isRepeatClick：" + isRepeatClick + "，position：" + position + "，curIndex：" + curIndex);
                    // Reselecting the current tab does not reload it.
                    if (curIndex == position) {
                        return;
                    }
                    setSelect(position);
                }
            });
            tabViewPager.initViewPager();
            // Mode 2 hides the tab strip and its divider line since it has only one untitled page.
            if (1 != businessType) {
                tabViewPager.getMagicIndicator().setVisibility(View.GONE);
                tabViewPager.getLine().setVisibility(View.GONE);
            } else {
                tabViewPager.getMagicIndicator().setVisibility(View.VISIBLE);
                tabViewPager.getLine().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 删除成员权限
     */
    private void deleteMember(int position, int authType, int authScopeType, String authTargetId) {
        LogUtils.debug(TAG, "deleteMember---position：" + position + "，authType：" + authType + "，authScopeType：" + authScopeType + "，authTargetId：" + authTargetId);
        if (1 == businessType) {
            // The server answers with the type the target holds after removal, read as an Integer.
            NetWorkDiskHelper.deleteAuthMember(this, true, getLoginedUser(), companyId, folderId, authTargetId, authScopeType, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    int newAuthType = (Integer) results.getObject();
                    // A positive type means the target still holds a permission, so the row is
                    // relabelled rather than removed.
                    if (newAuthType > 0) {
                        modify(position, authType, newAuthType, authScopeType, authTargetId);
                        refreshAuth(authScopeType, authTargetId);
                    } else {
                        // Otherwise the id leaves the initial lists so the picker treats it as
                        // unselected again.
                        if (2 == authScopeType) {
                            initMemberIdList.remove(authTargetId);
                        } else if (1 == authScopeType) {
                            initDeptIdList.remove(authTargetId);
                        }
                        delete(position, authType, authScopeType, authTargetId);
                        refreshAuth(authScopeType, authTargetId);
                    }
                }

                @Override
                public void onFailed(Results results) {
                    if (results != null && !Validators.isEmpty(results.getMessage())) {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                    }
                }
            });
        } else if (2 == businessType) {
            // Mode 2 changes only the local list; the server sees the result when the finish
            // button submits it.
            delete(position, authType, authScopeType, authTargetId);
        }
    }

    private void delete(int position, int authType, int authScopeType, String authTargetId) {
        // A row is removed only when its type, scope and id all match; the break keeps the loop
        // from running on after the list changes.
        List<AuthItem> list = authMemberMap.get(authScopeType);
        if (!Validators.isEmpty(list)) {
            for (AuthItem authItem : list) {
                if (authItem == null) {
                    continue;
                }
                String id = authItem.getId();
                if (Validators.isEmpty(id)) {
                    continue;
                }
                if (authType == authItem.getAuthType() && authScopeType == authItem.getType() && id.equals(authTargetId)) {
                    list.remove(authItem);
                    break;
                }
            }
            authMemberMap.put(authScopeType, list);
        }
        // Reloads the tab in view so header counts and rows match the new list.
        loadData(curIndex);
    }

    /**
     * 修改成员权限
     */
    private void modifyMember(int position, int oldAuthType, int authType, int authScopeType, String authTargetId) {
        LogUtils.debug(TAG, "modifyMember---position：" + position + "，oldAuthType：" + oldAuthType + "，authType：" + authType + "，authScopeType：" + authScopeType + "，authTargetId：" + authTargetId);
        if (1 == businessType) {
            // Local rows change only after the server accepts the new type.
            NetWorkDiskHelper.modifyMemberAuth(this, true, getLoginedUser(), companyId, folderId, authType, authTargetId, authScopeType, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    modify(position, oldAuthType, authType, authScopeType, authTargetId);
                    refreshAuth(authScopeType, authTargetId);
                }

                @Override
                public void onFailed(Results results) {
                    if (results != null && !Validators.isEmpty(results.getMessage())) {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                    }
                }
            });
        } else if (2 == businessType) {
            modify(position, oldAuthType, authType, authScopeType, authTargetId);
        }
    }

    private void modify(int position, int oldAuthType, int authType, int authScopeType, String authTargetId) {
        // position indexes the page in view, header rows included; e.g. with two departments on
        // the "all" tab, the department header is 0, the departments 1 and 2, and the user header
        // 3.
        List<BaseMenuDto> list = pageList.get(curIndex);
        list = Validators.isEmpty(list) ? new ArrayList<>() : list;
        // A position past the end is logged and ignored.
        if (position > list.size() - 1) {
            LogUtils.debug(TAG, "要修改的item超过了列表的长度");
            return;
        }
        // The row takes the display name of the new type from mAuthConfigNameMap.
        String authTypeName = mAuthConfigNameMap != null ? mAuthConfigNameMap.get(authType) : "";
        BaseMenuDto baseMenuDto = list.get(position);
        // A header row is left unchanged, though the page is still refreshed below.
        if (baseMenuDto instanceof AuthItem) {
            AuthItem authItem = (AuthItem) baseMenuDto;
            authItem.setAuthType(authType);
            authItem.setAuthTypeName(authTypeName);
            //修改集合中对应数据
            List<AuthItem> authList = authMemberMap.get(authScopeType);
            if (!Validators.isEmpty(authList)) {
                for (AuthItem item : authList) {
                    if (item == null) {
                        continue;
                    }
                    String id = item.getId();
                    if (Validators.isEmpty(id)) {
                        continue;
                    }
                    if (oldAuthType == item.getAuthType() && authScopeType == item.getType() && id.equals(authTargetId)) {
                        item.setAuthType(authType);
                        item.setAuthTypeName(authTypeName);
                        break;
                    }
                }
                authMemberMap.put(authScopeType, authList);
            }
        }
        pageList.set(curIndex, list);
        if (authManagePageAdapter != null) {
            authManagePageAdapter.updateDataList(pageList);
            authManagePageAdapter.refreshData(curIndex);
        }
    }

    private void initAddMemberBtn() {
        boolean authOk = false;
        if (1 == businessType) {
            // Mode 1 shows the add button only when the permission types in authTypeListJson allow
            // adding members; mode 2 always shows its finish button.
            authOk = NetWorkDiskHelper.canAddAuthMember(CompanySpace.getAuthTypeList(authTypeListJson));
        } else if (2 == businessType) {
            authOk = true;
        }
        addMemberRl.setVisibility(authOk ? View.VISIBLE : View.GONE);
        addMemberBtn.setText(buttonStr);
        ShapeUtils.setRectangleShape(addMemberBtn, blueColor, dp4);
    }

    /**
     * 判断是否需要请求上个页面数据，修改或移除的成员是否是自身所在的部门或自身
     *
     * @param authScopeType 权限范围类型（1：部门，2：成员）
     * @param authTargetId  权限对象Id
     */
    private void refreshAuth(int authScopeType, String authTargetId) {
        boolean refresh = false;
        // Refresh only when the target is the signed-in user or one of the user's own departments,
        // whose change can alter this user's own permissions.
        if ((1 == authScopeType && !Validators.isEmpty(ownerDeptIdList) && ownerDeptIdList.contains(authTargetId))
                || (2 == authScopeType && getLoginedUser().getJytUserId().equals(authTargetId))) {
            refresh = true;
        }
        LogUtils.debug(TAG, "是否需要重新请求当前" + (isSpace ? "空间" : "文件夹") + "的权限：" + refresh);
        if (isSpace) {
            requestSingleSpaceAuth(refresh);
        } else {
            requestFolderAuth(refresh);
        }
    }

    /**
     * 请求单个空间的权限
     *
     * @param refresh 是否需要刷新
     */
    private void requestSingleSpaceAuth(boolean refresh) {
        // Does nothing unless the target is a space and a refresh was asked for.
        if (isSpace && refresh) {
            NetWorkDiskHelper.requestSpaceList(mContext, getLoginedUser(), companyId, spaceId, new CommonCallback() {
                @Override
                public void onFailed(Results results) {
                    LogUtils.debug(TAG, "重新获取空间列表失败");
                }

                @Override
                public void onSuccess(Results results) {
                    // After the space list request succeeds, the stored space row is read back to
                    // get its new permission-type JSON.
                    CompanySpace companySpace = DBManager.getCompanySpaceDao().getCompanySpaceById(getLoginedUser().getJytUserId(), companyId, spaceId);
                    if (companySpace != null) {
                        authTypeListJson = companySpace.getAuthTypeListJson();
                    }
                    // Re-evaluated because the user's own permissions may have changed the add
                    // button's visibility.
                    initAddMemberBtn();
                    //刷新当前页面父级文件列表
                    Intent parentIntent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
                    parentIntent.putExtra("refresh_folder_file_type", 3);
                    sendBroadcast(parentIntent);
                    //刷新当前页面子级文件列表
                    Intent subIntent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
                    subIntent.putExtra("refresh_folder_file_type", 2);
                    sendBroadcast(subIntent);
                    if (authManagePageAdapter != null) {
                        // Row controls on the page also depend on the permission-type JSON, so the
                        // adapter gets the new value.
                        authManagePageAdapter.updateAuthTypeListJson(authTypeListJson);
                        authManagePageAdapter.refreshData(curIndex);
                    }
                }
            });
        }
    }

    /**
     * 请求文件夹权限
     *
     * @param refresh 是否需要刷新
     */
    private void requestFolderAuth(boolean refresh) {
        if (!isSpace && refresh) {
            // Lists the parent folder's contents to find this folder and its fresh permission-type
            // JSON.
            NetWorkDiskHelper.requestFolderFileList(mContext, getLoginedUser(), parentFolderId, 1, 0L, 1, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    LogUtils.debug(TAG, "获取文件夹列表成功");
                    Map<String, Object> map = (Map<String, Object>) results.getObject();
                    List<Folder> folderList = map != null ? (List<Folder>) map.get("folderList") : null;
                    if (Validators.isEmpty(folderList)) {
                        return;
                    }
                    boolean existFolder = false;
                    for (Folder folder : folderList) {
                        // Skips null entries; a null folderId means no entry can match.
                        if (folder == null || folderId == null) {
                            continue;
                        }
                        if (folderId.equals(folder.getFolderId())) {
                            authTypeListJson = folder.getAuthTypeListJson();
                            existFolder = true;
                            break;
                        }
                    }
                    // If this folder is not in the listing, nothing is updated or broadcast.
                    if (!existFolder) {
                        return;
                    }
                    initAddMemberBtn();
                    Intent intent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
                    // Only the child list broadcast is sent for a folder, unlike the two sent for
                    // a space.
                    intent.putExtra("refresh_folder_file_type", 2);
                    sendBroadcast(intent);
                    if (authManagePageAdapter != null) {
                        authManagePageAdapter.updateAuthTypeListJson(authTypeListJson);
                        authManagePageAdapter.refreshData(curIndex);
                    }
                }

                @Override
                public void onFailed(Results results) {
                    LogUtils.debug(TAG, "获取文件夹列表失败");
                }
            });
        }
    }

    /**
     * 设置选择
     */
    private void setSelect(int index) {
        // Guards against reloading when the tab in view is selected again.
        if (this.curIndex == index) {
            return;
        }
        this.curIndex = index;
        loadData(index);
    }

    /**
     * 加载分页数据
     */
    private void loadData(int index) {
        // With no permission configs nothing is loaded, so every page stays empty.
        if (Validators.isEmpty(mAuthConfigList)) {
            return;
        }
        int authType = -1;
        // Tab 0 uses -1 to show every type; e.g. tab 2 shows the type of mAuthConfigList.get(1).
        if (index > 0) {
            AuthConfig authConfig = mAuthConfigList.get(index - 1);
            if (authConfig != null) {
                authType = authConfig.getAuthType();
            }
        }
        // The page list is cleared and refilled in place rather than replaced.
        List<BaseMenuDto> list = pageList.get(index);
        list = list == null ? new ArrayList<>() : list;
        list.clear();
        // Departments come before users on every page, each group under its own header.
        List<BaseMenuDto> menuDtoList1 = addItemDataList(1, authType);
        if (!Validators.isEmpty(menuDtoList1)) {
            list.addAll(menuDtoList1);
        }
        List<BaseMenuDto> menuDtoList2 = addItemDataList(2, authType);
        if (!Validators.isEmpty(menuDtoList2)) {
            list.addAll(menuDtoList2);
        }
        LogUtils.info(TAG, "loadData----" + JSON.toJSONString(list));
        pageList.set(index, list);
        if (authManagePageAdapter != null) {
            authManagePageAdapter.updateDataList(pageList);
            authManagePageAdapter.refreshData(index);
        }
    }

    /**
     * 往集合中添加指定权限的数据
     *
     * @param authScopeType 权限范围类型（1：部门，2：成员）
     * @param authType      权限类型（-1：表示不限权限类型，全部显示）
     */
    private List<BaseMenuDto> addItemDataList(int authScopeType, int authType) {
        List<BaseMenuDto> list = new ArrayList<>();
        List<AuthItem> authList = authMemberMap.get(authScopeType);
        if (Validators.isEmpty(authList)) {
            return list;
        }
        List<AuthItem> subList = new ArrayList<>();
        for (AuthItem authItem : authList) {
            if (authItem == null) {
                continue;
            }
            int type = authItem.getAuthType();
            // -1 passes every row; otherwise only rows with exactly this type.
            if (authType == -1 || type == authType) {
                subList.add(authItem);
            }
        }
        // No matching rows means no header either, so empty groups leave no trace.
        if (Validators.isEmpty(subList)) {
            return list;
        }
        // The header carries the group count, e.g. three matching departments give a header ending
        // in (3), followed by their rows.
        String title = (1 == authScopeType ? "已选部门" : "已选个人") + "（" + subList.size() + "）";
        list.add(new SplitMenuDto(title));
        list.addAll(subList);
        return list;
    }

    private void initEvent() {
        addMemberBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Mode 1 opens the member picker with type 3 and the current ids, first clearing
                // setAuthMemberMap so an older selection is not merged when the picker's result
                // comes back.
                if (1 == businessType) {
                    Intent intent = new Intent(AuthManageActivity.this, LaunchGroupChatActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("title", "添加成员");
                    intent.putExtra("groupId", AuthManageActivity.this.folderId);
                    intent.putExtra("parentFolderId", parentFolderId);
                    intent.putExtra("authTypeListJson", authTypeListJson);
                    intent.putExtra("initMemberIdList", initMemberIdList);
                    intent.putExtra("initDeptIdList", initDeptIdList);
                    setAuthMemberMap.clear();
                    startActivity(intent);
                } else if (2 == businessType) {
                    // Mode 2 submits users and departments together in one add request.
                    List<AuthItem> list = new ArrayList<>();
                    List<AuthItem> userList = authMemberMap.get(2);
                    if (!Validators.isEmpty(userList)) {
                        list.addAll(userList);
                    }
                    List<AuthItem> deptList = authMemberMap.get(1);
                    if (!Validators.isEmpty(deptList)) {
                        list.addAll(deptList);
                    }
                    NetWorkDiskHelper.addMemberAuth(AuthManageActivity.this, true, AuthManageActivity.this.getLoginedUser(), companyId, AuthManageActivity.this.folderId, parentFolderId, list, new CommonCallback() {
                        @Override
                        public void onSuccess(Results results) {
                            // On success the grants go into the static map and the broadcast tells
                            // the mode-1 screen to merge them before this screen closes.
                            setAuthMemberMap.clear();
                            setAuthMemberMap.putAll(authMemberMap);
                            Intent intent = new Intent(Constants.AUTH_MANAGE_COMMON_ACTION);
                            intent.putExtra("commandCode", 1);
                            sendBroadcast(intent);
                            finish();
                        }

                        @Override
                        public void onFailed(Results results) {
                            // On failure the screen stays open with its rows, and the server
                            // message is shown when present.
                            if (results != null && !Validators.isEmpty(results.getMessage())) {
                                ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }
}
