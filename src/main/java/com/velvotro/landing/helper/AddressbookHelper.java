/*
 * Static helpers that read and update the contact tree through the address book DAO. Top-level
 * organization entries are fetched under a fixed root id, which getDefineList also reuses when it
 * builds category entries from a JSON string kept in preferences. Searches can be limited to one
 * group's members from the SDK's group member DAO. updateAddressOpenState combines the stored open
 * entries with the first top-level child, widens their department codes to every ancestor code,
 * and writes both sets back.
 */
package com.velvotro.landing.helper;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.SearchContactDto;
import com.velvotro.landing.enums.AddressBookTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.utils.CloneUtil;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.entity.GroupMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddressbookHelper {
    private static final String TAG = "AddressbookHelper";

    /**
     * A null user gives a new empty list; otherwise the DAO returns organization entries under the
     * fixed root id, filtered by the user's manage-dept value and company.
     */
    public static List<AddressBook> getTopAddressList(LoginedUser loginedUser) {
        if (loginedUser == null) {
            return new ArrayList<AddressBook>();
        } else {
            // This fixed 32-character parent id is the same value that getDefineList assigns as
            // bookId.
            return DBManager.getAddressBookDao().getAddressbookListByOwnerIdParentIdType(loginedUser.getJytUserId(),
                    "11111111111111111111111111111111", BookTypeEnum.ORGANIZATION.getValue(), AddressBookTypeEnum.ORGANIZATION.getValue(),
                    loginedUser.getManageDept(), loginedUser.getCompanyId());
        }
    }

    /**
     * Same query as the LoginedUser overload, with the fields passed one by one; an empty userId
     * gives an empty list instead of a DAO call.
     */
    public static List<AddressBook> getTopAddressList(String userId, int manageDept, String companyId) {
        if (Validators.isEmpty(userId)) {
            return new ArrayList<AddressBook>();
        } else {
            return DBManager.getAddressBookDao().getAddressbookListByOwnerIdParentIdType(userId,
                    "11111111111111111111111111111111", BookTypeEnum.ORGANIZATION.getValue(), AddressBookTypeEnum.ORGANIZATION.getValue(),
                    manageDept, companyId);
        }
    }

    public static void addAddressBookList(String userId, List<AddressBook> addressBooks, int treeType) {
        DBManager.getAddressBookDao().addAddressBook(userId, addressBooks, treeType);
    }

    public static List<AddressBook> getOwnerListByOwnId(String userId, String parentId, int treeType, String keyword, boolean recursive) {
        List<AddressBook> addressBooks = DBManager.getAddressBookDao().getOwnerListByOwnerId(userId, parentId, treeType,
                keyword, recursive);
        if (!Validators.isEmpty(addressBooks)) {
            addressBooks.subList(0, 1);
        }
        return addressBooks;
    }

    /**
     * 搜索联系人
     *
     * @param userId
     * @param keyword
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static List<SearchContactDto> searchContact(String userId, String keyword, int pageSize, int pageIndex) {
        return DBManager.getAddressBookDao().searchContact(userId, keyword, pageSize, pageIndex);
    }

    /**
     * 搜索联系人
     *
     * @param userId
     * @param keyword
     * @param pageSize
     * @param pageIndex
     * @param groupId   群组id
     * @return
     */
    public static List<SearchContactDto> searchContact(String userId, String keyword, int pageSize, int pageIndex, String groupId) {
        // Member user ids are collected first, skipping null entries; an empty or missing group
        // passes an empty id list to the DAO search.
        List<String> groupMemberids = new ArrayList<String>();
        AddressBookDao TanetBookDao = DBManager.getAddressBookDao();
        List<GroupMember> groupMembers = com.selmelia.jyt.sdk.db.DBManager.getGroupMemberDao()
                .getGroupMembersOrderByPinyinAndTime(groupId);
        if (!Validators.isEmpty(groupMembers)) {
            for (GroupMember groupMember : groupMembers) {
                if (groupMember != null) {
                    groupMemberids.add(groupMember.getUserId());
                }
            }
        }
        return TanetBookDao.searchContact(userId, keyword, pageSize, pageIndex, groupMemberids);
    }

    /**
     * Expects preferences JSON shaped like {"defineList":[{"type","typeName","icon","count"}]}; an
     * empty preference or null parse returns the immutable Collections.emptyList, so callers must
     * not add to it.
     */
    public static List<AddressBook> getDefineList(Context mContext) {
        String defineList = PreferenceModel.instance(mContext).getString("address_define_list", "");
        if (Validators.isEmpty(defineList)) {
            return Collections.emptyList();
        }

        JSONObject jsonObject = JSONObject.parseObject(defineList);
        if (jsonObject == null) {
            return Collections.emptyList();
        }

        JSONArray typeList = jsonObject.getJSONArray("defineList");
        List<AddressBook> TanetBooks = new ArrayList<AddressBook>();
        if (!Validators.isEmpty(typeList)) {
            for (int i = 0; i < typeList.size(); i++) {
                JSONObject job = typeList.getJSONObject(i);
                // Null array entries are skipped, so the result can be shorter than the JSON
                // array.
                if (job == null) {
                    continue;
                }
                AddressBook entity = new AddressBook();
                // getIntValue gives 0 for a missing key, so absent type or count become 0; name
                // and icon go through getNotNullString.
                entity.setAddressType(job.getIntValue("type"));
                entity.setBookType(BookTypeEnum.ORGANIZATION.getValue());
                entity.setBookId("11111111111111111111111111111111");
                entity.setBookName(JsonEntityUtils.getNotNullString(job, "typeName"));
                entity.setHeadUrl(JsonEntityUtils.getNotNullString(job, "icon"));
                entity.setPersonNum(job.getIntValue("count"));
                TanetBooks.add(entity);
            }
        }

        return TanetBooks;
    }

    /**
     * 复制一份整个集合，否则影响到内存中缓存对象
     *
     * @param addressList
     * @return
     */
    public static List<AddressBook> getCloneAddressList(List<AddressBook> addressList) {
        // Each entry is deep-copied by CloneUtil so callers can change the copies without touching
        // cached objects. An entry whose clone throws is left out after its stack trace is
        // printed. A null input list throws NullPointerException in the loop.
        List<AddressBook> cloneAddressList = new ArrayList<AddressBook>();
        for (AddressBook addressBook : addressList) {
            try {
                cloneAddressList.add(CloneUtil.clone(addressBook));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return cloneAddressList;
    }

    /**
     * loginedUser must not be null, because getJytUserId is called before any check.
     */
    public static void updateAddressOpenState(LoginedUser loginedUser) {
        AddressBookDao bookDao = DBManager.getAddressBookDao();
        //需要保持打开的通讯录
        List<AddressBook> openAddressBooks = bookDao.getOpenStateByOwnerId(loginedUser.getJytUserId());
        //需要保持打开的部门id
        Set<String> deptCodes = new HashSet<String>();
        List<AddressBook> addressBooks = getTopAddressList(loginedUser);
        // With nothing open and no top-level entry, the DAO is not updated at all.
        if (Validators.isEmpty(openAddressBooks) && Validators.isEmpty(addressBooks)) {
            return;
        }

        if (!Validators.isEmpty(openAddressBooks)) {
            for (AddressBook addressBook : openAddressBooks) {
                deptCodes.add(addressBook.getDeptCode());
            }
        }
        if (!Validators.isEmpty(addressBooks)) {
            // Only the first child of the first top-level entry is kept open, so the first
            // organization branch stays expanded.
            AddressBook addressBook = addressBooks.get(0);
            if (addressBook != null) {
                List<AddressBook> orgAddressBooks = addressBook.getOwnerListDto();
                if (!Validators.isEmpty(orgAddressBooks)) {
                    AddressBook orgAddressBook = orgAddressBooks.get(0);
                    if (orgAddressBook != null) {
                        deptCodes.add(orgAddressBook.getDeptCode());
                    }
                }
            }
        }

        //以上是围绕保留的全路径，然后截全名，保留路径全部
        Set<String> allDeptCode = new HashSet<String>();
        Iterator<String> iterator = deptCodes.iterator();
        while (iterator.hasNext()) {
            String deptCode = iterator.next();
            // Each code is cut 3 characters at a time, e.g. "001002003" adds "001002003", "001002"
            // and "001"; codes must be non-null with a length that is a multiple of 3, or
            // substring gets a negative end index and throws.
            while (deptCode.length() != 0) {
                allDeptCode.add(deptCode);
                deptCode = deptCode.substring(0, deptCode.length() - 3);
            }
        }
        LogUtils.debug(TAG, "deptCodes" + allDeptCode.toString());
        // The DAO gets both the directly opened codes and the wider set of all their ancestor
        // prefixes.
        bookDao.updateOpenState(loginedUser.getJytUserId(), deptCodes, allDeptCode);
    }
}
