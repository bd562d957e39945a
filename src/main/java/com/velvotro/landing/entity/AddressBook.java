/*
 * Holds one address-book entry and maps it to the addressbook table. toContentValues writes the
 * stored fields under the column-name constants. Many string getters turn null or empty into "",
 * so callers such as the diff callback can call equals without null checks. Two JSON text fields,
 * ownerList and catalogList, are expanded on demand into lists by getOwnerListDto and
 * getCatalogListDto. Equality and hashing use only the book id and the book type.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.enums.AddressBookTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressBook extends BaseMenuDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible when fields are added, as
     * long as the value itself is left unchanged.
     */
    private static final long serialVersionUID = -6461448866438968121L;

    /**
     * Name of the table whose columns the constants below name; toContentValues uses these same
     * constants as its keys.
     */
    public static final String TABLE_NAME = "addressbook";

    public static final String OWNER_ID = "owner_id";

    public static final String BOOK_ID = "book_id";

    public static final String PARENT_ID = "parent_id";

    public static final String BOOK_NAME = "book_name";

    public static final String BOOK_TYPE = "book_type";

    public static final String ADDRESS_TYPE = "address_type";

    public static final String ADDRESS_TYPE_NAME = "address_type_name";

    public static final String DISPLAY_ORDER = "display_order";

    public static final String HEAD_URL = "head_url";

    public static final String USER_TAG = "user_tag";

    public static final String PERSON_NUM = "person_num";

    public static final String OWNER_LIST = "owner_list";

    public static final String CATALOG_LIST = "catalog_list";

    public static final String GROUP_ID = "group_id";

    public static final String APP_USER_ID = "app_user_id";

    public static final String DEPT_CODE = "dept_code";

    public static final String PIN_YIN = "pin_yin";

    public static final String EMAIL = "email";

    public static final String PHONE = "phone";

    public static final String UNIT_ID = "unit_id";

    public static final String MANAGE_DEPT = "manage_dept";

    public static final String OPEN_STATE = "open_state";

    public static final String SHOW_STATE = "show_state";

    public static final String TOP = "top";

    public static final String UNIT_CLASS = "unit_class";

    private String ownerId;

    private String bookId;

    private String parentId;

    private String bookName;

    /**
     * Part of identity together with bookId in equals and hashCode; getOwnerListDto sets it to
     * BookTypeEnum.ORGANIZATION's value.
     */
    private int bookType;

    /**
     * getOwnerListDto sets it from AddressBookTypeEnum.ORGANIZATION for each parsed entry.
     */
    private int addressType;

    private String addressTypeName;

    /**
     * Sort key in getOwnerListDto; smaller values come first.
     */
    private int displayOrder;

    private String headUrl;

    /**
     * Stored under the user_tag column; the field and its accessors keep the spelling userTage.
     */
    private String userTage;

    private int personNum;

    /**
     * Not written by toContentValues. getTopBookName falls back to bookName when this is empty,
     * and getOwnerListDto fills it with the parent entry's bookName.
     */
    private String topBookName;

    // 属于哪一部门
    private String ownedBookName;

    // 属于哪个部门Id
    private String ownedBookId;

    // 属于哪一个人
    private String ownedUserName;

    /**
     * Like the other owned fields, it is kept in memory only; none of them is written by
     * toContentValues.
     */
    private String ownedUserTag;

    // json 格式
    private String ownerList;

    /**
     * Not written by toContentValues.
     */
    private List<AddressBook> downOrgList;

    private String appUserId;

    private String deptCode;

    private String pinYin;

    private String email;

    private String phone;

    private String unitId;

    private int manageDept;

    private int openState;

    private int showState;

    /**
     * Has no column constant and is not written by toContentValues.
     */
    private int userType;

    private int top;

    private int unitClass;

    /**
     * JSON array text whose objects carry "id" and "name"; getCatalogListDto expands it into
     * Catalog items.
     */
    private String catalogList;

    /**
     * Used by the diff callback as part of item identity, but not by equals or hashCode.
     */
    private String groupId;

    /**
     * Builds one addressbook row from the stored fields, with the int fields put in as integers.
     * topBookName, the owned fields, downOrgList and userType are left out, so they never reach
     * the row.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, ownerId);
        values.put(BOOK_ID, bookId);
        values.put(PARENT_ID, parentId);
        values.put(BOOK_NAME, bookName);
        values.put(BOOK_TYPE, bookType);
        values.put(ADDRESS_TYPE, addressType);
        values.put(ADDRESS_TYPE_NAME, addressTypeName);
        values.put(DISPLAY_ORDER, displayOrder);
        values.put(HEAD_URL, headUrl);
        values.put(USER_TAG, userTage);
        values.put(PERSON_NUM, personNum);
        values.put(OWNER_LIST, ownerList);
        values.put(CATALOG_LIST, catalogList);
        values.put(GROUP_ID, groupId);

        values.put(APP_USER_ID, appUserId);
        values.put(DEPT_CODE, deptCode);
        values.put(PIN_YIN, pinYin);
        values.put(EMAIL, email);
        values.put(PHONE, phone);
        values.put(UNIT_ID, unitId);
        values.put(MANAGE_DEPT, manageDept);
        values.put(OPEN_STATE, openState);
        values.put(SHOW_STATE, showState);
        values.put(TOP, top);
        values.put(UNIT_CLASS, unitClass);
        return values;
    }

    public String getOwnerId() {
        // Null or empty becomes "", so equals and the diff callback can compare ids without null
        // checks.
        return !Validators.isEmpty(ownerId) ? ownerId : "";
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getBookId() {
        return !Validators.isEmpty(bookId) ? bookId : "";
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getParentId() {
        // Unlike the id getters above, this returns the raw value, which can be null.
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBookName() {
        return !Validators.isEmpty(bookName) ? bookName : "";
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public String getAddressTypeName() {
        return addressTypeName;
    }

    public void setAddressTypeName(String addressTypeName) {
        this.addressTypeName = addressTypeName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getHeadUrl() {
        return !Validators.isEmpty(headUrl) ? headUrl : "";
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getUserTage() {
        return !Validators.isEmpty(userTage) ? userTage : "";
    }

    public void setUserTage(String userTage) {
        this.userTage = userTage;
    }

    public int getPersonNum() {
        return personNum;
    }

    public void setPersonNum(int personNum) {
        this.personNum = personNum;
    }

    public String getTopBookName() {
        // Falls back to the raw bookName field, not the getter, so the result is null when
        // topBookName is empty and bookName is null.
        return Validators.isEmpty(topBookName) ? bookName : topBookName;
    }

    public void setTopBookName(String topBookName) {
        this.topBookName = topBookName;
    }

    public String getOwnerList() {
        // Returns "" rather than null, so the diff callback can compare it and put it into its
        // payload directly.
        return !Validators.isEmpty(ownerList) ? ownerList : "";
    }

    public void setOwnerList(String ownerList) {
        this.ownerList = ownerList;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getManageDept() {
        return manageDept;
    }

    public void setManageDept(int manageDept) {
        this.manageDept = manageDept;
    }

    public int getOpenState() {
        return openState;
    }

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public List<AddressBook> getDownOrgList() {
        return downOrgList;
    }

    public void setDownOrgList(List<AddressBook> downOrgList) {
        this.downOrgList = downOrgList;
    }

    public int getUnitClass() {
        return unitClass;
    }

    public void setUnitClass(int unitClass) {
        this.unitClass = unitClass;
    }

    /**
     * Parses ownerList, a JSON array whose objects carry bookId, bookName, displayOrder, groupId,
     * deptCode and unitId, into organization entries sorted by display order. Empty text or an
     * empty array gives an immutable empty list, so callers must not add to the result in that
     * case.
     */
    public List<AddressBook> getOwnerListDto() {
        if (Validators.isEmpty(ownerList)) {
            return Collections.emptyList();
        }
        JSONArray dataArray = JSON.parseArray(ownerList);
        if (Validators.isEmpty(dataArray)) {
            return Collections.emptyList();
        }
        List<AddressBook> list = new ArrayList<>();
        for (int i = 0, len = dataArray.size(); i < len; i++) {
            // Elements that are not objects come back as null here and are skipped, so the list
            // can be shorter than the array.
            JSONObject jsonObject = dataArray.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            AddressBook o = new AddressBook();
            o.setBookId(JsonEntityUtils.getNotNullString(jsonObject, "bookId"));
            o.setBookName(JsonEntityUtils.getNotNullString(jsonObject, "bookName"));
            o.setBookType(BookTypeEnum.ORGANIZATION.getValue());
            o.setAddressType(AddressBookTypeEnum.ORGANIZATION.getValue());
            o.setDisplayOrder(jsonObject.getIntValue("displayOrder"));
            o.setGroupId(JsonEntityUtils.getNotNullString(jsonObject, "groupId"));
            o.setDeptCode(JsonEntityUtils.getNotNullString(jsonObject, "deptCode"));
            o.setUnitId(JsonEntityUtils.getNotNullString(jsonObject, "unitId"));
            // Each child records this entry's raw bookName as its top name, not the "" fallback
            // from the getter.
            o.setTopBookName(bookName);
            list.add(o);
        }

        //排序
        Collections.sort(list, new Comparator<AddressBook>() {
            @Override
            public int compare(AddressBook ab1, AddressBook ab2) {

                // Sorts in ascending order of displayOrder; orders 3, 1, 2 come out as 1, 2, 3.
                // Collections.sort is stable, so entries with equal orders keep their JSON order.
                if (ab1.getDisplayOrder() > ab2.getDisplayOrder()) {
                    return 1;
                }
                if (ab1.getDisplayOrder() < ab2.getDisplayOrder()) {
                    return -1;
                }
                return 0;
            }

        });

        return list;
    }

    /**
     * Expands catalogList into Catalog items holding an id and a name. Unlike getOwnerListDto, it
     * returns null rather than an empty list when the text or the array is empty, so callers must
     * check for null.
     */
    public List<Catalog> getCatalogListDto(boolean filterNewBooks) {
        if (Validators.isEmpty(catalogList)) {
            return null;
        }
        JSONArray dataArray = JSON.parseArray(catalogList);

        if (Validators.isEmpty(dataArray)) {
            return null;
        }

        if (!filterNewBooks) {// 为 false 时去掉第一项
            // The emptiness check above guarantees that index 0 exists. A three-entry array
            // therefore yields two Catalogs here, and a one-entry array yields an empty list.
            dataArray.remove(0);
        }
        List<Catalog> list = new ArrayList<Catalog>();

        for (int i = 0, len = dataArray.size(); i < len; i++) {
            JSONObject jsonObject = dataArray.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            Catalog o = new Catalog();
            o.setId(JsonEntityUtils.getNotNullString(jsonObject, "id"));
            o.setName(JsonEntityUtils.getNotNullString(jsonObject, "name"));

            list.add(o);
        }
        return list;
    }

    public String getCatalogList() {
        return !Validators.isEmpty(catalogList) ? catalogList : "";
    }

    public void setCatalogList(String catalogList) {
        this.catalogList = catalogList;
    }

    public String getGroupId() {
        return !Validators.isEmpty(groupId) ? groupId : "";
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOwnedBookId() {
        return !Validators.isEmpty(ownedBookId) ? ownedBookId : "";
    }

    public void setOwnedBookId(String ownedBookId) {
        this.ownedBookId = ownedBookId;
    }

    public String getOwnedBookName() {
        return !Validators.isEmpty(ownedBookName) ? ownedBookName : "";
    }

    public void setOwnedBookName(String ownedBookName) {
        this.ownedBookName = ownedBookName;
    }

    public String getOwnedUserName() {
        return !Validators.isEmpty(ownedUserName) ? ownedUserName : "";
    }

    public void setOwnedUserName(String ownedUserName) {
        this.ownedUserName = ownedUserName;
    }

    public String getOwnedUserTag() {
        return !Validators.isEmpty(ownedUserTag) ? ownedUserTag : "";
    }

    public void setOwnedUserTag(String ownedUserTag) {
        this.ownedUserTag = ownedUserTag;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((bookId == null) ? 0 : bookId.hashCode());
        result = prime * result + bookType;
        return result;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AddressBook other = (AddressBook) obj;
        if (!getBookId().equals(other.getBookId()))
            return false;
        if (bookType != other.getBookType()) {
            return false;
        }
        return true;
    }
}
