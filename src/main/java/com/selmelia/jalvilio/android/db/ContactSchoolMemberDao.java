/*
 * Stores a school contact tree in CONTACT_SCHOOL_MEMBER: each row sits under an owner, a school
 * and a parent DEPT_ID and names one item in ITEM_ID and ITEM_NAME. batchAddDept writes Department
 * entries with HAS_CHILD 1, batchAddUsers writes EtohUser entries with HAS_CHILD 0, and
 * batchAddOneDept copies ContactSchoolMember rows as given; all three use the same 9-column
 * INSERT. Reads list one parent's children by HAS_CHILD, list a whole school by HAS_CHILD, or
 * search SHOW_NAME with a DISTINCT query and its own smaller mapper. Deletes and show name updates
 * act on every row under one DEPT_ID.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.ContactSchoolMember;
import com.selmelia.jalvilio.android.entity.Department;
import com.selmelia.jalvilio.android.entity.EtohUser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactSchoolMemberDao extends BasicDao2
{
    /**
     * Leaves out DEPT_ID, so it returns the matching rows of every department in the school.
     */
    private static final String FIND_ALL_SCHOOL_MEMBER_LIST = "SELECT * FROM CONTACT_SCHOOL_MEMBER WHERE OWNER_USER_ID=? AND SCHOOL_ID=? AND HAS_CHILD=?";
    private static final String DELETE_ONE_SCHOOL_TYPE_MEMBER = "DELETE FROM CONTACT_SCHOOL_MEMBER WHERE OWNER_USER_ID=? AND SCHOOL_ID=? AND DEPT_ID=?";
    /**
     * Matches on owner and DEPT_ID, so the name is set on every row under that parent, not on a
     * single item.
     */
    private static final String UPDATE_ONE_MEMBER_SHOWNAME = "UPDATE CONTACT_SCHOOL_MEMBER SET SHOW_NAME =? WHERE OWNER_USER_ID=? AND DEPT_ID =?";
    private static final String UPDATE_ONE_MEMBER_ICON = "UPDATE CONTACT_SCHOOL_MEMBER SET HEAD_URL =? WHERE OWNER_USER_ID=? AND DEPT_ID =?";
    /**
     * DISTINCT over these four columns collapses an item listed under several departments into one
     * result row.
     */
    private static final String FIND_SCHOOL_MEMBER_FOR_SEARCH = "SELECT DISTINCT ITEM_ID,ITEM_NAME,HEAD_URL,SHOW_NAME FROM CONTACT_SCHOOL_MEMBER";
    private static final String FIND_ONE_SCHOOL_TYPE_LIST = "SELECT * FROM CONTACT_SCHOOL_MEMBER WHERE OWNER_USER_ID=? AND SCHOOL_ID=? AND DEPT_ID=? AND HAS_CHILD=?";
    private static final String INSERT_ONE_SCHOOL_TYPE_MEMBER = "INSERT INTO CONTACT_SCHOOL_MEMBER(OWNER_USER_ID,SCHOOL_ID,DEPT_ID,ITEM_ID,ITEM_NAME,HEAD_URL,HAS_CHILD,SHOW_NAME,HAS_REMARK) VALUES(?,?,?,?,?,?,?,?,?)";
    /**
     * has_child and has_remark become true for any nonzero value, the inverse of the 1 or 0 the
     * batch methods write.
     */
    private MultiRowMapper<ContactSchoolMember> multiRowMapper = new MultiRowMapper<ContactSchoolMember>()
    {

        @Override
        public ContactSchoolMember mapRow(Cursor cursor, int rowNum) throws SQLException
        {
            ContactSchoolMember csm = new ContactSchoolMember();
            csm.setOwnerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));
            csm.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));
            csm.setDeptId(cursor.getString(cursor.getColumnIndex("dept_id")));
            csm.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
            csm.setItemName(cursor.getString(cursor.getColumnIndex("item_name")));
            csm.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
            csm.setHasChild(cursor.getInt(cursor.getColumnIndex("has_child")) == 0 ? false : true);
            csm.setShowName(cursor.getString(cursor.getColumnIndex("show_name")));
            csm.setHasRemark(cursor.getInt(cursor.getColumnIndex("has_remark")) == 0 ? false : true);
            return csm;
        }

    };

    /**
     * hasChild picks which children of deptId are returned; the batch methods store 1 for
     * departments and 0 for users.
     */
    public List<ContactSchoolMember> getOneSchoolTypeList(String ownerUserId, String schoolId, String deptId, String hasChild)
    {
        return query(FIND_ONE_SCHOOL_TYPE_LIST, new String[] { ownerUserId, schoolId, deptId, hasChild }, multiRowMapper);
    }

    public List<ContactSchoolMember> getAllSchoolMemberList(String ownerUserId, String schoolId, String hasChild)
    {
        return query(FIND_ALL_SCHOOL_MEMBER_LIST, new String[] { ownerUserId, schoolId, hasChild }, multiRowMapper);
    }

    /**
     * Any empty argument returns an empty list; a showName of "li" becomes "%li%", so it matches
     * anywhere in the name.
     */
    public List<ContactSchoolMember> findSchoolMemberByKey(String ownerUserId, String schoolId, String showName)
    {
        if ((TextUtils.isEmpty(ownerUserId)) || (TextUtils.isEmpty(schoolId)) || (TextUtils.isEmpty(showName)))
        {
            return Collections.emptyList();
        }
        SqlCreator creator = new SqlCreator(FIND_SCHOOL_MEMBER_FOR_SEARCH, false);
        creator.and("owner_user_id = ?", ownerUserId, true);
        creator.and("school_id = ?", schoolId, true);
        creator.and("show_name like ?", "%" + showName + "%", true);
        // The search selects only four columns, and the general mapper would look up columns such
        // as owner_user_id that are absent, getting index -1, so this mapper reads just the
        // selected ones.
        return query(creator.getSQL(), creator.getArgs(), new MultiRowMapper<ContactSchoolMember>()
        {
            @Override
            public ContactSchoolMember mapRow(Cursor cursor, int rowNum) throws SQLException
            {
                ContactSchoolMember csm = new ContactSchoolMember();
                csm.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                csm.setItemName(cursor.getString(cursor.getColumnIndex("item_name")));
                csm.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_url")));
                csm.setShowName(cursor.getString(cursor.getColumnIndex("show_name")));
                return csm;
            }
        });
    }

    /**
     * Values follow the INSERT column order, with the two booleans written as 1 or 0.
     */
    public void batchAddOneDept(List<ContactSchoolMember> list)
    {
        if (Validators.isEmpty(list))
        {
            return;
        }
        List<Object[]> args = new ArrayList<Object[]>();
        for (ContactSchoolMember csm : list)
        {
            args.add(new Object[] { csm.getOwnerUserId(), csm.getSchoolId(), csm.getDeptId(), csm.getItemId(), csm.getItemName(),
                    csm.getHeadUrl(), csm.isHasChild() ? 1 : 0, csm.getShowName(), csm.isHasRemark() ? 1 : 0 });
        }
        updateBatch(INSERT_ONE_SCHOOL_TYPE_MEMBER, args);
    }

    /**
     * deptId is the parent under which each Department becomes a child row; head URL and show name
     * are empty strings, HAS_CHILD is 1 and HAS_REMARK is 0.
     */
    public void batchAddDept(List<Department> list, String ownerUserId, String schoolId, String deptId)
    {
        if (Validators.isEmpty(list))
        {
            return;
        }
        List<Object[]> args = new ArrayList<Object[]>();
        for (Department dept : list)
        {
            args.add(new Object[] { ownerUserId, schoolId, deptId, dept.getDeptId(), dept.getDeptName(), "", 1, "", 0 });
        }
        updateBatch(INSERT_ONE_SCHOOL_TYPE_MEMBER, args);
    }

    /**
     * Each user becomes a leaf under deptId with HAS_CHILD 0 and HAS_REMARK 0, taking its name,
     * head icon and show name from the user.
     */
    public void batchAddUsers(List<EtohUser> list, String ownerUserId, String schoolId, String deptId)
    {
        if (Validators.isEmpty(list))
        {
            return;
        }
        List<Object[]> args = new ArrayList<Object[]>();
        for (EtohUser user : list)
        {
            args.add(new Object[] { ownerUserId, schoolId, deptId, user.getUserId(), user.getName(), user.getHeadIconUrl(), 0,
                    user.getShowName(), 0 });
        }
        updateBatch(INSERT_ONE_SCHOOL_TYPE_MEMBER, args);
    }

    /**
     * Removes every row stored under this parent DEPT_ID, departments and users alike.
     */
    public void removeOneDept(String ownerUserId, String schoolId, String deptId)
    {
        update(DELETE_ONE_SCHOOL_TYPE_MEMBER, new Object[] { ownerUserId, schoolId, deptId });
    }

    /**
     * The filter is the parent DEPT_ID, so every row under that department gets the same show
     * name.
     */
    public void updateOneUserShowName(String ownerUserId, String deptId, String showName)
    {
        update(UPDATE_ONE_MEMBER_SHOWNAME, new String[] { showName, ownerUserId, deptId });
    }

    /**
     * Clears SHOW_NAME for all rows under each listed DEPT_ID; deptIdList must not be null, and an
     * empty list gives an empty batch.
     */
    public void batchupdateUsersShowName(String ownerUserId, List<String> deptIdList)

    {
        List<String[]> args = new ArrayList<String[]>();
        for (String deptId : deptIdList)
            args.add(new String[] { "", ownerUserId, deptId });
        updateBatch(UPDATE_ONE_MEMBER_SHOWNAME, args);
    }
}
