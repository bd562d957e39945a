/*
 * Shows the chat-creation selection made in LaunchGroupChatActivity as one list and lets the user
 * remove entries from it. On create it copies the shared static selection lists and counts each
 * selected department's members. It then builds a flat row list of group, department and user
 * sections, each led by a header row with its count, and hands it to CreateGroupDetailAdapter.
 * Deletions come back through the adapter's callback, which edits the local lists, the rows and
 * the headers in place. The removals reach the shared lists only when the page is left through the
 * return button or back.
 */
package com.velvotro.landing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.netdisk.LinearLayoutManagerWrapper;
import com.velvotro.landing.adapter.CreateGroupDetailAdapter;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.ClazzMemberDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.ClazzMember;
import com.velvotro.landing.entity.SplitMenuDto;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.db.MyGroupInfoDao;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.MyGroupInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateGroupDetailActivity extends BaseActivity
{

    private static final String TAG = "CreateGroupDetailActivity";
    /**
     * Type codes the adapter passes to the delete callback; they choose the cast, the ID list, the
     * entity list and the section header a removed row belongs to.
     */
    public static final int USER_TYPE = 1;
    public static final int DEPT_TYPE = 2;
    public static final int GROUP_TYPE = 3;
    @InjectView(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView titleTv;

    /**
     * Header labels for the three sections; the user label depends on type.
     */
    private String deptTip, userTip, groupTip;
    /**
     * Read from the intent but overwritten in getDeptUserCount with each selected department's own
     * unit, so after that loop it holds the last department's unit.
     */
    private String unitId;
    private int type;
    /**
     * Rows for the adapter: for each non-empty section a SplitMenuDto header followed by its
     * entries, in the order groups, departments, users. The delete callback's position arithmetic
     * relies on this layout.
     */
    private List<BaseMenuDto> dataList = new ArrayList<BaseMenuDto>();
    /**
     * 保存选中的用户ID
     */
    private List<String> selectUserIdList = new ArrayList<String>();
    /**
     * 保存选中的部门ID
     */
    private List<String> selectDeptIdList = new ArrayList<String>();
    private List<String> selectGroupIdList = new ArrayList<String>();
    /**
     * Entity lists per section; their sizes give the header counts and the header positions inside
     * dataList.
     */
    private List<AddressBook> userList = new ArrayList<AddressBook>();
    private List<AddressBook> deptList = new ArrayList<AddressBook>();
    private List<MyGroupInfo> groupList = new ArrayList<MyGroupInfo>();
    private CreateGroupDetailAdapter detailAdapter;
    private AddressBookDao addressBookDao = DBManager.getAddressBookDao();
    private ClazzMemberDao clazzMemberDao = DBManager.getClazzMemberDao();
    private MyGroupInfoDao myGroupInfoDao = com.selmelia.jyt.sdk.db.DBManager.getMyGroupInfoDao();
    /**
     * Whether each section's header is currently in dataList; the delete callback uses them to
     * find headers and clears them when a section empties.
     */
    private boolean hasUser, hasDept, hasGroup;

    /**
     * Member count per selected department, keyed by department ID; outside mode 4 the title sums
     * these values.
     */
    private Map<String, Integer> deptUserCountMap = new HashMap<String, Integer>();
    /**
     * Set on the first delete; while false the return button just finishes, leaving the shared
     * lists and the result untouched.
     */
    private boolean isDataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_create_group_detail);
        // getIntentData must run first, because it fills the selection lists and department counts
        // that the title and the list read.
        getIntentData();
        initTitle();
        initView();
    }

    @Override
    protected void onBackPress()
    {
        // Hardware back goes through the return button handler, so removals are written back
        // either way.
        returnBtn.performClick();
    }

    private void getIntentData()
    {
        unitId = getIntent().getStringExtra("unitId");
        type = getIntent().getIntExtra("type", 0);
        // The page edits copies, so the shared static lists change only when the user leaves after
        // a delete.
        selectUserIdList.addAll(LaunchGroupChatActivity.selectedUserList);
        selectDeptIdList.addAll(LaunchGroupChatActivity.selectedDeptList);
        selectGroupIdList.addAll(LaunchGroupChatActivity.selectedGroupList);

        // In mode 4 the title counts chats (users plus groups) instead of people, and the user
        // section gets a different label.
        if(4 == type)
        {
            userTip = "联系人";
        }
        else
        {
            userTip = "个人";
        }
        deptTip = "部门";
        groupTip = "群聊";
        getDeptUserCount();
    }

    private void initTitle()
    {

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(isDataChanged) {
                    // An ID still in the shared list but gone from the local copy was deleted on
                    // this page, and only those IDs are removed. Example: shared users [a, b, c]
                    // and local [a, c] give deleteUserList [b].
                    List<String> deleteUserList = new ArrayList<>(LaunchGroupChatActivity.selectedUserList);
                    List<String> deleteDeptList = new ArrayList<>(LaunchGroupChatActivity.selectedDeptList);
                    List<String> deleteGroupList = new ArrayList<>(LaunchGroupChatActivity.selectedGroupList);

                    deleteUserList.removeAll(selectUserIdList);
                    deleteDeptList.removeAll(selectDeptIdList);
                    deleteGroupList.removeAll(selectGroupIdList);

                    if (!Validators.isEmpty(deleteUserList)) {
                        LaunchGroupChatActivity.selectedUserList.removeAll(deleteUserList);
                    }
                    if (!Validators.isEmpty(deleteDeptList)) {
                        LaunchGroupChatActivity.selectedDeptList.removeAll(deleteDeptList);
                    }
                    if (!Validators.isEmpty(deleteGroupList)) {
                        LaunchGroupChatActivity.selectedGroupList.removeAll(deleteGroupList);
                    }
                    // RESULT_OK is set only when something was deleted; otherwise the page
                    // finishes without setting a result.
                    setResult(RESULT_OK);
                }
                finish();
            }
        });


        refreshTitle();
    }

    private void refreshTitle()
    {
        if(4 == type)
        {
            // Mode 4 adds selected users and groups; departments are left out of this count.
            int selectCount = selectUserIdList.size() + selectGroupIdList.size();
            titleTv.setText("已选择聊天(" + selectCount + ")");
        }
        else
        {
            // Counts people: every member of each selected department plus each selected user.
            // Example: departments with 5 and 3 members and 2 users show 10.
            titleTv.setText("已选择" + calculateAllSelectCount() + "人");
        }
    }

    private void initView()
    {
        loadData();

        refreshListView();
    }

    private void loadData()
    {
        // Rebuilds the rows from scratch; each get*Data call also resets its section's has* flag.
        dataList.clear();
        getDeptData();
        getUserData();
        getGroupData();
        if(!Validators.isEmpty(groupList))
        {
            // Header text carries the section's entry count in full-width parentheses.
            dataList.add(new SplitMenuDto(groupTip + "（" + groupList.size() + "）"));
            dataList.addAll(groupList);
        }
        if(!Validators.isEmpty(deptList))
        {
            dataList.add(new SplitMenuDto(deptTip + "（" + deptList.size() + "）"));
            dataList.addAll(deptList);
        }
        if(!Validators.isEmpty(userList))
        {
            dataList.add(new SplitMenuDto(userTip + "（" + userList.size() + "）"));
            dataList.addAll(userList);
        }
    }

    private void getDeptUserCount()
    {
        if(!Validators.isEmpty(selectDeptIdList))
        {
            for(String deptId : selectDeptIdList)
            {
                // Takes the department's unit from its address book entry, then fetches the user
                // IDs under that department in that unit; the last argument is 1 when type is 3
                // and the logged-in user's manage-dept value otherwise.
                AddressBook addressBook = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), deptId, BookTypeEnum.ORGANIZATION.getValue());
                unitId = addressBook.getUnitId();
                List<String> userIds = addressBookDao.getAllUserIdsByDeptIdAndUnitId(getLoginedUser().getJytUserId(), deptId, unitId,
                        3 == type ? 1 : getLoginedUser()
                                .getManageDept());

                // A null ID list counts as 0 members.
                deptUserCountMap.put(deptId, userIds == null ? 0 : userIds.size());
            }
        }
    }

    private int calculateAllSelectCount()
    {
        int count = 0;
        count += calculateDeptCount();
        if(!Validators.isEmpty(selectUserIdList))
        {
            count += selectUserIdList.size();
        }
        return count;
    }

    private int calculateDeptCount()
    {
        int deptCount = 0;
        if(!deptUserCountMap.isEmpty())
        {
            Collection<Integer> values = deptUserCountMap.values();
            for(Integer value : values)
            {
                if(value == null)
                    continue;
                deptCount += value;
            }
        }
        return deptCount;

    }

    private void getDeptData()
    {
        deptList.clear();
        List<AddressBook> deptLists = addressBookDao.getDeptList(getLoginedUser().getJytUserId(), selectDeptIdList);
        if(!Validators.isEmpty(deptLists))
        {
            deptList.addAll(deptLists);
        }
        if(!Validators.isEmpty(deptList))
        {
            hasDept = true;
        }
        else
        {
            hasDept = false;
        }
    }

    private void getUserData()
    {
        // 选中的联系人列表
        userList.clear();
        // Users come from the address book first; selected IDs can also match class members, which
        // add the users the address book did not return.
        List<AddressBook> myUserList = addressBookDao.getUserList(getLoginedUser().getJytUserId(), selectUserIdList);
        if(!Validators.isEmpty(myUserList))
        {
            userList.addAll(myUserList);
        }

        // Book IDs already listed, used to skip class members with the same user ID.
        Set<String> userIds = new HashSet<>();
        if(!Validators.isEmpty(myUserList))
        {
            for(AddressBook myUser : myUserList)
            {
                if(myUser == null)
                    continue;

                userIds.add(myUser.getBookId());
            }
        }

        // 从班级成员表根据选中的联系人ID取对应联系人
        List<ClazzMember> myClazzMembers = clazzMemberDao.getMembers(selectUserIdList);
        if(!Validators.isEmpty(myClazzMembers))
        {
            Set<String> markUserids = new HashSet<>(); // 用户ID，处理重复id问题
            List<ClazzMember> tempList = new ArrayList<>();
            for(ClazzMember clazzMember : myClazzMembers)
            {
                if(null == clazzMember)
                {
                    continue;
                }

                String userId = clazzMember.getUserId();

                // Skips members already taken from the address book and repeats of one user ID, so
                // each user shows once. Example: address book gives u1 and class members give u1,
                // u2, u2; only one u2 is added.
                if(!userIds.contains(userId) && !markUserids.contains(userId))
                {
                    markUserids.add(userId);
                    tempList.add(clazzMember);
                }
            }
            List<AddressBook> tempUserList = new ArrayList<>();
            for(ClazzMember tempMember : tempList)
            {
                if(tempMember == null)
                    continue;

                // Class members become USER-type AddressBook rows so the adapter and the delete
                // callback handle them like address book users.
                AddressBook addrBook = new AddressBook();
                addrBook.setBookId(tempMember.getUserId());
                addrBook.setBookName(tempMember.getName());
                addrBook.setAppUserId(tempMember.getAppUserId());
                addrBook.setBookType(BookTypeEnum.USER.getValue());

                tempUserList.add(addrBook);
            }
            if(!Validators.isEmpty(tempUserList))
            {
                userList.addAll(tempUserList);
            }
        }
        hasUser = !Validators.isEmpty(userList);
    }

    private void getGroupData()
    {
        groupList.clear();
        // Group rows are looked up for the logged-in user by the selected group IDs.
        List<MyGroupInfo> groupInfos = myGroupInfoDao.getGroupInfoListById(getLoginedUser().getJytUserId(), selectGroupIdList);
        if(!Validators.isEmpty(groupInfos))
        {
            groupList.addAll(groupInfos);
            hasGroup = true;
        }
        else
        {
            hasGroup = false;
        }
    }

    private void refreshListView()
    {
        if(detailAdapter == null)
        {
            // The adapter is built once; later calls only notify it that dataList changed.
            detailAdapter = new CreateGroupDetailAdapter(this, dataList, new CreateGroupDetailAdapter.OnDeleteItem() {
                @Override
                public void delete(int type, int index, BaseMenuDto baseMenuDto) {
                    // index is the row's position in dataList; type decides how baseMenuDto is
                    // cast and which ID is taken, and any other type returns before anything
                    // changes.
                    String id = "";
                    String deleteTip = "删除";
                    if(baseMenuDto != null) {
                        AddressBook addressBook = null;
                        MyGroupInfo groupInfo = null;
                        if (USER_TYPE == type || DEPT_TYPE == type) {
                            addressBook = (AddressBook) baseMenuDto;
                            id = addressBook.getBookId();
                            String name = addressBook.getBookName();
                            deleteTip = USER_TYPE == type ? "删除人：" + name : "删除部门：" + name;
                        } else if (GROUP_TYPE == type) {
                            groupInfo = (MyGroupInfo) baseMenuDto;
                            id = groupInfo.getGroupId();
                            deleteTip = "删除群聊：" + groupInfo.getGroupName();
                        }

                        if (USER_TYPE != type && DEPT_TYPE != type && GROUP_TYPE != type) {
                            return;
                        }

                        LogUtils.debug(TAG, deleteTip);
                        if (!isDataChanged) {
                            isDataChanged = true;
                        }
                        if (USER_TYPE == type) {
                            selectUserIdList.remove(id);
                            userList.remove(addressBook);
                        } else if (DEPT_TYPE == type) {
                            selectDeptIdList.remove(id);
                            deptUserCountMap.remove(id);
                            deptList.remove(addressBook);
                        } else if (GROUP_TYPE == type) {
                            selectGroupIdList.remove(id);
                            groupList.remove(groupInfo);
                        }

                        // The entry row is removed first, then headers are fixed from the top
                        // down, since each header's position depends on the sections above it.
                        dataList.remove(index);

                        refreshTitle();

                        // When present, the group header sits at 0. The section is dropped once no
                        // group IDs remain; otherwise its count is rewritten.
                        if (hasGroup) {
                            if (Validators.isEmpty(selectGroupIdList)) {
                                dataList.remove(0);
                                hasGroup = false;
                            } else {
                                dataList.set(0, new SplitMenuDto(groupTip + "（" + groupList.size() + "）"));
                            }
                        }

                        // Runs after the group step, so a just-removed group header has already
                        // cleared hasGroup. Example: with 2 groups left the department header is
                        // at 3; with no group section it is at 0.
                        if (hasDept) {
                            // 部门分组标题位于群聊分组之后
                            int deptPosition = hasGroup ? groupList.size() + 1 : 0;
                            if (Validators.isEmpty(selectDeptIdList)) {
                                dataList.remove(deptPosition);
                                hasDept = false;
                            } else {
                                dataList.set(deptPosition, new SplitMenuDto(deptTip + "（" + deptList.size() + "）"));
                            }
                        }

                        if (hasUser) {
                            // The user header comes after both earlier sections. Example: 2 groups
                            // and 3 departments put it at (3 + 1) + (2 + 1) = 7.
                            int position = 0;
                            if (hasDept) {
                                position = deptList.size() + 1;
                            }
                            if (hasGroup) {
                                position += groupList.size() + 1;
                            }

                            // The user section goes once no selected user IDs remain; otherwise
                            // the header shows userList's size, which includes class-member rows.
                            if (Validators.isEmpty(selectUserIdList)) {
                                dataList.remove(position);
                                hasUser = false;
                            } else {
                                dataList.set(position, new SplitMenuDto(userTip + "（" + userList.size() + "）"));
                            }
                        }
                        // Whole-list refresh, because a delete can remove or rewrite several rows
                        // at once.
                        detailAdapter.notifyDataSetChanged();
                    }
                }
            });
            LinearLayoutManagerWrapper myLayoutManager = new LinearLayoutManagerWrapper(this);
            mRecyclerView.setLayoutManager(myLayoutManager);
            mRecyclerView.setAdapter(detailAdapter);
        }
        else
        {
            detailAdapter.notifyDataSetChanged();
        }

    }

}
