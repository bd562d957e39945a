/*
 * Shows one level of an address-book tree, with organization rows and then user rows under
 * parentAddress, in a RecyclerView. In select mode, picks are sent to the host as EventMessages
 * that carry JSON. Arguments from getInstance are read in onCreate. onCreateView builds the
 * adapter and starts user-state loading, and each onStart rebuilds the rows through initData. For
 * other-organization trees, onStart first goes through getAddressBookByUnit, which refreshes from
 * the server once the 120-minute cache window has passed. Static collections on
 * LaunchGroupChatActivity decide which rows are offered and whether select-all shows as checked. A
 * broadcast receiver registered in onCreate and removed in onDestroy re-requests user states.
 */
package com.velvotro.landing.activity.jyt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragment;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.adapter.jyt.AddressListAdapter;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.common.PreferenceConstants;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.EventMessage;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.enums.UnitClassEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.ListSortUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.tool.interfaces.CommonCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressFragment extends BaseFragment {
    private static final String TAG = AddressFragment.class.getSimpleName();

    @InjectView(R.id.addressListView)
    private RecyclerView addressListView;

    @InjectView(R.id.selectAllRl)
    private RelativeLayout selectAllRl;

    @InjectView(R.id.selectCb)
    private CheckBox selectCb;

    /**
     * When false, item clicks only go to mOnItemClickedLitener for navigation, and the select-all
     * row stays hidden.
     */
    private boolean isSelectMode;

    /**
     * When true, every shown organization counts for select-all, and the DAO queries get 1 as the
     * management flag instead of the user's manageDept.
     */
    private boolean canChooseDept;

    private boolean isSelectAll;

    /**
     * Organization rows for this level, including the synthetic "下属单位" node at index 0 in the
     * education-unit case.
     */
    private List<AddressBook> orgAddressList = new ArrayList<>();

    private List<AddressBook> userAddressList = new ArrayList<>();

    /**
     * Other-organization entries grouped under the synthetic node; this is the same list object
     * passed to the adapter.
     */
    private List<AddressBook> otherOrgAddressList = new ArrayList<>();

    private AddressListAdapter addressListAdapter;

    // 当前列表的父节点
    private AddressBook parentAddress;

    /**
     * Rows backing the adapter: organizations, then one blank AddressBook as a separator, then
     * users. initData clears and refills this list object instead of assigning a new one, because
     * the adapter was built with this instance and loadAddressListData only notifies it.
     */
    private List<AddressBook> addressList = new ArrayList<>();

    /**
     * Must be set through setOnItemClickedLitener before any navigation click reaches the adapter
     * handler, since that handler calls it without a null check.
     */
    private OnItemClickedLitener mOnItemClickedLitener;
    private AddressBookDao addressBookDao = DBManager.getAddressBookDao();

    // 列表中全部联系人
    private List<String> allUserList = new ArrayList<>();

    // 列表中全部部门
    private List<String> allDeptList = new ArrayList<>();


    /**
     * 页面跳转类型
     */
    private int type;

    /**
     * Also makes onStart go through getAddressBookByUnit and makes initData use the "Top" DAO
     * queries.
     */
    private boolean isOtherOrg;//是否是外部组织

    //用户状态
    private Map<String, StateBean> userStateMap = new HashMap<>();
    private BroadcastReceiver userStateRefresh;
    private Set<String> userIds = new HashSet<>();//当前列表下的用户id

    /**
     * Implemented by the host to open the next level when an item or its arrow is clicked.
     */
    public interface OnItemClickedLitener {
        /**
         * 加载下一级数据
         */
        void OnItemClickedLitener(AddressBook address);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // Argument keys match those written by getInstance; missing keys default to false or 0.
        if (getArguments() != null) {
            parentAddress = (AddressBook) getArguments().getSerializable("parentAddress");
            isSelectMode = getArguments().getBoolean("isSelectMode", false);
            canChooseDept = getArguments().getBoolean("canChooseDept", false);
            type = getArguments().getInt("type", 0);
            isOtherOrg = getArguments().getBoolean("isOtherOrg", false);
        } else {
            // With no arguments, parentAddress still gets an object so later getBookId calls have
            // a target.
            parentAddress = new AddressBook();
        }
        // Registered here and removed in onDestroy, so the receiver lives as long as the fragment
        // instance.
        initReceiver();
    }

    /**
     * @Description: 根据组织id获取通讯录
     **/
    private void getAddressBookByUnit() {
        //没有组织id时直接从数据库取
        if (Validators.isEmpty(parentAddress.getBookId())) {
            initData();
            return;
        }
        // The cache key joins a fixed prefix, the user id and the unit id, so each user and unit
        // pair has its own timestamp.
        long lastTime = getNoticeDB().getLongValue("addressbook.content.last.update.time" + getLoginedUser().getJytUserId() + parentAddress.getBookId());
        // Refetches only when the last update plus 120 minutes is already past. Stamped 90 minutes
        // ago, the limit is 30 minutes ahead, so rows come from the database; stamped 130 minutes
        // ago, a request is sent.
        if (DateUtils.addMinute(new Date(lastTime), 120).before(new Date())) {
            BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), false, 2);
            baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    // The map is the value built by the dataCallback below from the JSON response,
                    // with keys deptList, addressUserList and manageDept.
                    Map<String, Object> map = (Map<String, Object>) results.getObject();
                    List<AddressBook> deptList = (List<AddressBook>) map.get("deptList");
                    List<AddressBook> addressUserList = (List<AddressBook>) map.get("addressUserList");
                    int manageDept = (int) map.get("manageDept");
                    // Both lists are stored locally before the timestamp is written, so a later
                    // cache hit reads fresh rows from the database.
                    addressBookDao.addAddressBookUser(getLoginedUser().getJytUserId(), deptList, BookTypeEnum.ORGANIZATION.getValue());
                    addressBookDao.addAddressBookUser(getLoginedUser().getJytUserId(), addressUserList, BookTypeEnum.USER.getValue());
                    getNoticeDB().setLongValue("addressbook.content.last.update.time" + getLoginedUser().getJytUserId() + parentAddress.getBookId(), System.currentTimeMillis());
                    // 更新是否管理部门标识
                    getPreferenceModel().putInt(PreferenceConstants.getManageDept(getLoginedUser().getJytUserId()), manageDept);
                    getLoginedUser().setManageDept(manageDept);
                    ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());
                    BaseActivity.setLoginedUser(getLoginedUser());
                    BaseFragmentActivity.setLoginedUser(getLoginedUser());
                    LogUtils.debug(TAG, "testLoginUser:" + JSON.toJSONString(getLoginedUser()));
                    AddressbookHelper.updateAddressOpenState(getLoginedUser());
                    // Rebuilds only after the database is written, because initData reads
                    // organizations and users from addressBookDao.
                    initData();
                }
            });
            baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                    // Failure only logs; the timestamp is not updated, so the next onStart tries
                    // again, and the current rows are not rebuilt.
                    LogUtils.debug(TAG, "获取通讯录失败：" + results.getMessage());
                }
            });
            baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject jsonData) throws JSONException {
                    return JsonEntityUtils.getMainAddressBook(jsonData, getLoginedUser().getJytUserId());
                }
            });
            String url = getLoginedUser().getWebsiteConfig().getOpenApiUrl() + "/addressbook/getAddressByUnit.htm";
            Params params = new Params(url);
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("userId", getLoginedUser().getJytUserId());//用户id
            paramMap.put("unitId", parentAddress.getBookId());//组织id
            baseHttpTask.execute(params, new Params(paramMap));
        } else {
            initData();
        }
    }

    /**
     * Rebuilds every row list from scratch, so each list is cleared before it is filled.
     */
    private void initData() {
        allDeptList.clear();
        orgAddressList.clear();
        addressList.clear();
        otherOrgAddressList.clear();

        List<AddressBook> orgList = new ArrayList<>();
        List<AddressBook> otherOrgList = new ArrayList<>();
        //通知页面是否带过来组织集合权限
        boolean canChooseOrgSet = (3 == type) && !Validators.isEmpty(LaunchGroupChatActivity.canChooseDeptSet) ? true : false;
        if (canChooseOrgSet) {
            orgList = new ArrayList<>();
            if (!Validators.isEmpty(LaunchGroupChatActivity.canChooseDeptSet)) {
                for (AddressBook book : LaunchGroupChatActivity.canChooseDeptSet) {
                    if (book != null && book.getParentId() != null
                            && book.getParentId().equals(parentAddress.getBookId())) {
                        orgList.add(book);
                    }
                }
            }
            ListSortUtils.sort(orgList, true, "displayOrder");
        } else {
            // 先取下属组织
            List<AddressBook> downOrgList = parentAddress.getDownOrgList();
            if (Validators.isEmpty(downOrgList)) {
                if (!isOtherOrg) {
                    orgList = addressBookDao.getAddressbookListByOwnerIdParentIdType(getLoginedUser().getJytUserId(),
                            parentAddress.getBookId(), BookTypeEnum.ORGANIZATION.getValue(),
                            parentAddress.getAddressType(), (canChooseDept ? 1 : getLoginedUser().getManageDept()),
                            getLoginedUser().getCompanyId());
                } else {
                    // The last argument is 1 at the top level (empty bookId) and 0 below it.
                    orgList = addressBookDao.getAddressbookListByOwnerIdParentIdTop(getLoginedUser().getJytUserId(),
                            parentAddress.getBookId(), BookTypeEnum.ORGANIZATION.getValue(), Validators.isEmpty(parentAddress.getBookId()) ? 1 : 0);
                    otherOrgList = addressBookDao.getAddressbookListByOwnerIdParentIdTop(getLoginedUser().getJytUserId(),
                            parentAddress.getBookId(), BookTypeEnum.OTHER_ORGANIZATION.getValue(), Validators.isEmpty(parentAddress.getBookId()) ? 1 : 0);
                }
            } else {
                orgAddressList.addAll(downOrgList);
            }
        }

        if (!Validators.isEmpty(orgList)) {
            orgAddressList.addAll(orgList);
        }

        // 以上是获取下属组织，添加到allDeptList里
        // 将初始组织剔除
        if (!Validators.isEmpty(orgAddressList)) {
            // A department counts for select-all unless it is null, listed in initDeptIdList, or
            // closed under the department set. Then it needs canChooseDept, a manager user or
            // openState 1. For a non-manager without canChooseDept, an org with openState 0 is
            // still shown but is not selectable in bulk.
            for (AddressBook addressBook : orgAddressList) {
                if (null == addressBook) {
                    continue;
                }
                if ((canChooseOrgSet && addressBook.getOpenState() == 0) || LaunchGroupChatActivity.initDeptIdList.contains(addressBook.getBookId())) {
                    continue;
                }
                if (canChooseDept || getLoginedUser().getManageDept() == 1 || addressBook.getOpenState() == 1) {
                    allDeptList.add(addressBook.getBookId());
                }
            }
        }

        if (!Validators.isEmpty(otherOrgList)) {
            // 自己配置的组织列表是顶层数据，添加到组织树列表时放在第一层
            if (Validators.isEmpty(parentAddress.getBookId())) {
                orgAddressList.addAll(otherOrgList);
            } else {
                // 自己配置的组织列表在第二层时，教育单位以下属单位节点的形式显示
                if (parentAddress.getUnitClass() == UnitClassEnum.UNIT_EDU.getValue()) {
                    otherOrgAddressList.addAll(otherOrgList);
                    // 增加一个模拟节点，便于展示
                    AddressBook downOrg = new AddressBook();
                    downOrg.setBookId(parentAddress.getBookId());
                    downOrg.setUnitId(parentAddress.getBookId());
                    downOrg.setBookName("下属单位");
                    downOrg.setBookType(BookTypeEnum.ORGANIZATION.getValue());
                    downOrg.setDownOrgList(otherOrgList);
                    orgAddressList.add(0, downOrg);
                }
            }
        }

        addressList.addAll(orgAddressList);

        allUserList.clear();
        userAddressList.clear();
        List<AddressBook> userList = new ArrayList<>();
        //通知页面是否带过来人员集合权限
        boolean canChooseMemberSet = (3 == type) && !Validators.isEmpty(LaunchGroupChatActivity.canChooseMemberSet) ? true : false;
        if (canChooseMemberSet) {
            userList = new ArrayList<>();
            if (!Validators.isEmpty(LaunchGroupChatActivity.canChooseMemberSet)) {
                for (AddressBook book : LaunchGroupChatActivity.canChooseMemberSet) {
                    if (book != null && book.getParentId() != null
                            && book.getParentId().equals(parentAddress.getBookId())) {
                        userList.add(book);
                    }
                }
            }
            ListSortUtils.sort(userList, true, "displayOrder", "pinYin");
        } else if (isOtherOrg) {
            userList = addressBookDao.getAddressbookListByOwnerIdParentIdTop(getLoginedUser().getJytUserId(),
                    parentAddress.getBookId(), BookTypeEnum.USER.getValue(), 0);
        } else {
            userList = addressBookDao.getAddressbookListByOwnerIdParentIdType(getLoginedUser().getJytUserId(),
                    parentAddress.getBookId(), BookTypeEnum.USER.getValue(),
                    parentAddress.getAddressType(), (canChooseDept ? 1 : getLoginedUser().getManageDept()),
                    getLoginedUser().getCompanyId());
        }
        if (!Validators.isEmpty(userList)) {
            userAddressList.addAll(userList);
        }
        if (!Validators.isEmpty(userAddressList)) {
            for (AddressBook addressBook : userAddressList) {
                if (null == addressBook) {
                    continue;
                }
                // Users from initMemberIdList stay visible but are left out of select-all.
                if ((canChooseMemberSet && addressBook.getOpenState() == 0) || LaunchGroupChatActivity.initMemberIdList.contains(addressBook.getBookId())) {
                    continue;
                }
                allUserList.add(addressBook.getBookId());
            }
        }

        // 以上是获取该单位下联系人，添加到allUserList里
        if (!Validators.isEmpty(addressList) && !Validators.isEmpty(userAddressList)) {
            addressList.add(new AddressBook());
        }
        addressList.addAll(userAddressList);

        // Builds the adapter on first use, otherwise only notifies it; it then reports
        // parentAddress to the host with code 2.
        loadAddressListData(addressList);
        callActivity(2, parentAddress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_book_fragment,
                container, false);
        // Views must be injected before initView, because initAdapter uses addressListView.
        ViewUtils.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        initAdapter();
        initEvent();
    }

    /**
     * Runs after onCreateView, so the adapter already exists and initData only needs to notify it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isOtherOrg) {
            getAddressBookByUnit();
        } else {
            initData();
        }
    }

    private void initEvent() {
        // A click on the row flips the checkbox by hand and then applies it; a click on nothing
        // selectable does nothing.
        selectAllRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (Validators.isEmpty(allUserList) && Validators.isEmpty(allDeptList)) {
                    return;
                }
                selectCb.setChecked(!selectCb.isChecked());
                selectAll(selectCb.isChecked());
            }
        });

        // A click on the checkbox itself has already toggled it, so only the new state is applied.
        selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAll(selectCb.isChecked());
            }
        });
    }

    private void selectAll(boolean isChecked) {
        // Sends every selectable user and department id in one message; the add or remove choice
        // follows the checkbox.
        callActivity(1, setEventMsg(isChecked, allUserList, allDeptList, null));
        addressListAdapter.notifyDataSetChanged();
    }

    /**
     * Empty or null lists are left out of the JSON. For example, setEventMsg(true, ["u1"], null,
     * null) yields JSON with only isAdd = true and selectedUserList = ["u1"].
     */
    public static EventMessage setEventMsg(boolean isAdd, List<String> selectUserId, List<String> selectDeptId, List<String> selectGroupid) {
        EventMessage eventMsg = new EventMessage();
        JSONObject json = new JSONObject();
        json.put("isAdd", isAdd);
        if (!Validators.isEmpty(selectUserId)) {
            json.put("selectedUserList", selectUserId);
        }
        if (!Validators.isEmpty(selectDeptId)) {
            json.put("selectedDeptList", selectDeptId);
        }
        if (!Validators.isEmpty(selectGroupid)) {
            json.put("selectedGroupList", selectGroupid);
        }
        eventMsg.setJson(json.toJSONString());
        return eventMsg;
    }

    private void initAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressListView.setLayoutManager(linearLayoutManager);

        // 用户状态
        userIds.clear();
        // The status id set comes from its own DAO query for this parent's users, not from the
        // displayed rows; the HashSet drops repeats.
        List<String> userListByOwnerIdParentIdType = addressBookDao.getUserListByOwnerIdParentIdType(getLoginedUser().getJytUserId(),
                parentAddress.getBookId(), BookTypeEnum.USER.getValue(), parentAddress.getAddressType());
        userIds.addAll(userListByOwnerIdParentIdType);//去除重复user
        //获取用户最新状态
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                requestStatus(userIds, true);
            }
        });

        addressListAdapter = new AddressListAdapter(getContext(), addressList, isSelectMode,
                getLoginedUser(), userStateMap, type,otherOrgAddressList,canChooseDept);
        addressListView.setAdapter(addressListAdapter);
        addressListView.setNestedScrollingEnabled(false);

        addressListAdapter.setOnItemClickLitener(new AddressListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(AddressBook address, boolean isArrow, boolean isAdd) {
                if (null == address) {
                    return;
                }
                // Outside select mode every non-null click is navigation only, and select-all is
                // not recomputed.
                if (!isSelectMode) {
                    mOnItemClickedLitener.OnItemClickedLitener(address);
                    return;
                }

                // A user click sends a single-id add or remove message, depending on isAdd from
                // the adapter.
                if (address.getBookType() == BookTypeEnum.USER.getValue()) {
                    String selectId = address.getBookId();
                    List<String> list = new ArrayList<>();
                    list.add(selectId);
                    if (isAdd) {
                        EventMessage eventMsg = setEventMsg(true, list, null, null);
                        callActivity(1, eventMsg);
                    } else {
                        EventMessage eventMsg = setEventMsg(false, list, null, null);
                        callActivity(1, eventMsg);
                    }

                } else if (address.getBookType() == BookTypeEnum.ORGANIZATION.getValue() || address.getBookType() == BookTypeEnum.OTHER_ORGANIZATION.getValue()) {
                    // An arrow click on an organization opens the next level and returns before
                    // setSelectAll.
                    if (isArrow) {
                        mOnItemClickedLitener.OnItemClickedLitener(address);
                        return;
                    }
                    String selectId = address.getBookId();
                    List<String> list = new ArrayList<>();
                    list.add(selectId);
                    if (isAdd) {
                        EventMessage eventMsg = setEventMsg(true, null, list, null);
                        callActivity(1, eventMsg);
                    } else {
                        EventMessage eventMsg = setEventMsg(false, null, list, null);
                        callActivity(1, eventMsg);
                    }
                }
                // Recomputed after each pick so the checkbox follows the host's selected lists.
                setSelectAll();
            }
        });

    }

    /**
     * 判断是否全选
     */
    private void setSelectAll() {
        // 判断是否全选
        if (Validators.isEmpty(allUserList) && Validators.isEmpty(allDeptList)) {
            isSelectAll = false;
        } else {
            isSelectAll = LaunchGroupChatActivity.selectedUserList.containsAll(allUserList) && LaunchGroupChatActivity.selectedDeptList.containsAll(allDeptList);

        }
        LogUtils.debug(TAG, "全选按钮是否勾选：" + isSelectAll);

        // The select-all row appears only in select mode and only if canChooseDept is set, the
        // parent is open, or the user manages departments.
        selectAllRl.setVisibility(isSelectMode && (canChooseDept || parentAddress.getOpenState() == 1 || getLoginedUser().getManageDept() == 1) ? View.VISIBLE : View.GONE);

        if (isSelectMode && isSelectAll) {
            selectCb.setChecked(true);
        } else {
            selectCb.setChecked(false);
        }
    }

    /**
     * The list argument is not read; the adapter already holds the addressList field.
     */
    private void loadAddressListData(List<AddressBook> addressList) {
        if (null == addressListAdapter) {
            initAdapter();
        } else {
            addressListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Repeats the setSelectAll checks, so returning to this level shows the selection made on
     * other levels; it then refreshes rows and reports parentAddress again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // 判断是否全选
        if (Validators.isEmpty(allUserList) && Validators.isEmpty(allDeptList)) {
            isSelectAll = false;
        } else {
            isSelectAll = LaunchGroupChatActivity.selectedUserList.containsAll(allUserList) && LaunchGroupChatActivity.selectedDeptList.containsAll(allDeptList);

        }
        LogUtils.debug(TAG, "全选按钮是否勾选：" + isSelectAll);

        selectAllRl.setVisibility(isSelectMode && (canChooseDept || parentAddress.getOpenState() == 1 || getLoginedUser().getManageDept() == 1) ? View.VISIBLE : View.GONE);

        if (isSelectMode && isSelectAll) {
            selectCb.setChecked(true);
        } else {
            selectCb.setChecked(false);
        }

        loadAddressListData(addressList);
        callActivity(2, parentAddress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        unregisterReceiver();
    }

    public void setOnItemClickedLitener(OnItemClickedLitener onItemClickedLitener) {
        this.mOnItemClickedLitener = onItemClickedLitener;
    }

    /**
     * Bundle keys must match those read in onCreate; parentAddress is stored as a Serializable.
     */
    public static AddressFragment getInstance(AddressBook parentAddress, boolean isSelectMode,
                                              boolean canChooseDept, int type,boolean isOtherOrg) {
        AddressFragment addressFragment = new AddressFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("parentAddress", parentAddress);
        bundle.putBoolean("isSelectMode", isSelectMode);
        bundle.putBoolean("canChooseDept", canChooseDept);
        bundle.putBoolean("isOtherOrg",isOtherOrg);
        bundle.putInt("type", type);
        addressFragment.setArguments(bundle);
        return addressFragment;
    }

    /**
     * @Description:获取用户状态、设备状态
     **/
    private void requestStatus(Set<String> userIds, boolean isLoad) {
        if (Validators.isEmpty(userIds)) {
            com.selmelia.jyt.tool.utils.LogUtils.debug(TAG, "列表中没有用户，不处理用户状态");
            return;
        }
        List<String> userIdList = new ArrayList<>(userIds);
        //加载本地缓存的用户状态
        Map<String, StateBean> localUserStates = StateHelper.getLocalUserStates(userIdList);
        if (null != localUserStates && !localUserStates.isEmpty()) {
            userStateMap.putAll(localUserStates);
        }
        StateHelper.getUserStates(getContext(), false, getLoginedUser().getJytUserId(), userIdList, isLoad,
                new CommonCallback() {

                    @Override
                    public void onSuccess(com.selmelia.jyt.tool.entity.Results rs) {
                        // Reads the static StateHelper.stateMap, not the callback result. The
                        // adapter update is posted through getHandler so it runs on that handler's
                        // thread.
                        Map<String, StateBean> userStateSuccess = StateHelper.stateMap;
                        if (null != userStateSuccess && !userStateSuccess.isEmpty()) {
                            userStateMap.putAll(userStateSuccess);
                            getHandler().post(() -> {
                                if (addressListAdapter != null) {
                                    addressListAdapter.setUserStateMap(userStateMap);
                                }

                            });
                        }
                    }

                    // Failure is ignored; the locally cached states stay in userStateMap.
                    @Override
                    public void onFailed(com.selmelia.jyt.tool.entity.Results rs) {

                    }
                });

    }

    /**
     * @Description: 注册用户状态刷新广播
     **/
    private void initReceiver() {
        // Only commandCode 1 triggers a refresh, and it uses the current userIds set; other codes
        // are just logged.
        userStateRefresh = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int command = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "command：" + command);
                if (1 == command) {
                    LogUtils.debug(TAG, "刷新用户状态和设备状态");
                    requestStatus(userIds, true);
                }
            }
        };
        ReceiverUtils.registerReceiver(getContext(),
                userStateRefresh, Constants.USER_STATE_REFRESH);
    }

    /**
     * @Description: 取消用户状态刷新广播
     **/
    private void unregisterReceiver() {
        // The field is nulled after unregistering, so a second call does nothing.
        if (null != userStateRefresh) {
            ReceiverUtils.unregisterReceiver(getContext(), userStateRefresh);
            userStateRefresh = null;
        }
    }
}
