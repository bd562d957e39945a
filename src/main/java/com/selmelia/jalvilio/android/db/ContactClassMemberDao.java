/*
 * Persists class contact members in contact_class_member, scoped by owner user and class.
 * owner_type and is_headmaster are stored as ints, and has_remark and has_login as 0 or 1, which
 * the mapper turns back into booleans. Reads filter by owner and class, optionally by owner_type
 * with the largest is_headmaster values first, or by a show_name substring built with SqlCreator.
 * Writes cover batch insert, deleting one owner_type group, deleting parents by child name, and
 * setting or clearing show names and head icons.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.ContactClassMember;
import com.selmelia.jalvilio.android.enums.UserType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactClassMemberDao extends BasicDao2
{
    /**
     * Matches on child name, class and owner type only, so matching rows are removed for every
     * owner user.
     */
    private static final String DELETE_PARENTS_WHEN__STUDENT_REMOVE = "DELETE FROM contact_class_member WHERE child_name=? AND class_id=? AND owner_type=?";
    private static final String DELETE_ONE_CLASS__TYPE_MEMBER = "DELETE FROM contact_class_member WHERE owner_user_id=? AND class_id=? AND owner_type=?";
    /**
     * The filter is USER_ID alone, so the icon changes in every owner's copy of that member.
     */
    private static final String UPDATE_ONE_MEMBER_ICON = "UPDATE CONTACT_CLASS_MEMBER SET head_icon_url =? WHERE USER_ID =?";
    private static final String UPDATE_ONE_MEMBER_SHOWNAME = "UPDATE CONTACT_CLASS_MEMBER SET SHOW_NAME =? WHERE OWNER_USER_ID=? AND USER_ID =?";
    private static final String FIND_ALL_CLASS__MEMBER = "SELECT * FROM contact_class_member WHERE owner_user_id=? AND class_id=?";
    /**
     * Rows with the largest is_headmaster value come first.
     */
    private static final String FIND_ONE_CLASS__TYPE_LIST = "SELECT * FROM contact_class_member WHERE owner_user_id=? AND class_id=? AND owner_type=? order by is_headmaster desc";
    /**
     * Has no WHERE clause; findClassMemberByKey appends its conditions through SqlCreator.
     */
    private static final String FIND_CLASS_MEMBER = "SELECT * FROM contact_class_member";

    private static final String INSERT_ONE_CLASS__TYPE_MEMBER = "INSERT INTO contact_class_member(owner_user_id,class_id,user_id,owner_type,real_name,show_name,child_name,head_icon_url,has_remark,is_headmaster,has_login) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * child_name is read into subInfo, and any nonzero has_remark or has_login becomes true.
     */
    private MultiRowMapper<ContactClassMember> multiRowMapper = new MultiRowMapper<ContactClassMember>()
    {

        @Override
        public ContactClassMember mapRow(Cursor cursor, int rowNum) throws SQLException
        {
            ContactClassMember cmm = new ContactClassMember();
            cmm.setOwnerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));
            cmm.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
            cmm.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            cmm.setOwnerType(cursor.getInt(cursor.getColumnIndex("owner_type")));
            cmm.setRealName(cursor.getString(cursor.getColumnIndex("real_name")));
            cmm.setHeadUrl(cursor.getString(cursor.getColumnIndex("head_icon_url")));
            cmm.setShowName(cursor.getString(cursor.getColumnIndex("show_name")));
            cmm.setSubInfo(cursor.getString(cursor.getColumnIndex("child_name")));
            cmm.setHasRemark(cursor.getInt(cursor.getColumnIndex("has_remark")) == 0 ? false : true);
            cmm.setIsHeadMaster(cursor.getInt(cursor.getColumnIndex("is_headmaster")));
            cmm.setHasLogin(cursor.getInt(cursor.getColumnIndex("has_login")) == 0 ? false : true);

            return cmm;
        }

    };

    /***
     * 当家长的学生删除或者移除班级时，删除该家长
     */
    public void deleteParentsWhenStudentRemove(String childName, String classId)
    {

        // Only parents whose child_name equals the given name exactly match.
        // owner_type is bound as the string form of UserType.PARENT.
        query(DELETE_PARENTS_WHEN__STUDENT_REMOVE, new String[] { childName, classId, UserType.PARENT.getValue() + "" },
                multiRowMapper);
    }

    /**
     * type is bound as a string against owner_type.
     */
    public List<ContactClassMember> getOneClassTypeList(String ownerUserId, String classId, String type)
    {
        return query(FIND_ONE_CLASS__TYPE_LIST, new String[] { ownerUserId, classId, type }, multiRowMapper);
    }

    public List<ContactClassMember> getAllClassMemberList(String ownerUserId, String classId)
    {
        return query(FIND_ALL_CLASS__MEMBER, new String[] { ownerUserId, classId }, multiRowMapper);

    }

    /**
     * Any empty argument returns an empty list without querying; a showName of "an" becomes the
     * pattern "%an%", and % or _ inside showName act as LIKE wildcards.
     */
    public List<ContactClassMember> findClassMemberByKey(String ownerUserId, String classId, String showName)
    {
        if ((TextUtils.isEmpty(ownerUserId)) || (TextUtils.isEmpty(classId)) || (TextUtils.isEmpty(showName)))
        {
            return Collections.emptyList();

        }
        SqlCreator creator = new SqlCreator(FIND_CLASS_MEMBER, false);
        creator.and("owner_user_id = ?", ownerUserId, true);
        creator.and("class_id = ?", classId, true);
        creator.and("show_name like ?", "%" + showName + "%", true);
        return query(creator.getSQL(), creator.getArgs(), multiRowMapper);

    }

    /**
     * The array order must follow the INSERT column list: subInfo goes to child_name, headUrl to
     * head_icon_url, and both booleans are written as 1 or 0 to match what the mapper reads back.
     */
    public void batchAddOneClassType(List<ContactClassMember> list)
    {
        if (Validators.isEmpty(list))
        {
            return;
        }
        List<Object[]> args = new ArrayList<Object[]>();
        for (ContactClassMember ccm : list)
        {
            args.add(new Object[] { ccm.getOwnerUserId(), ccm.getClassId(), ccm.getUserId(), ccm.getOwnerType(), ccm.getRealName(),
                    ccm.getShowName(), ccm.getSubInfo(), ccm.getHeadUrl(), ccm.isHasRemark() ? 1 : 0, ccm.getIsHeadMaster(),
                    ccm.isHasLogin() ? 1 : 0 });
        }
        updateBatch(INSERT_ONE_CLASS__TYPE_MEMBER, args);
    }

    /**
     * Deletes every member of one owner_type in a class for the owner; type is bound as an int.
     */
    public void removeOneClassTypeByUserId(String ownerUserId, String classId, int type)
    {
        update(DELETE_ONE_CLASS__TYPE_MEMBER, new Object[] { ownerUserId, classId, type });
    }

    /**
     * Only the row for this owner and user changes.
     */
    public void updateOneUserShowName(String ownerUserId, String userId, String showName)
    {
        update(UPDATE_ONE_MEMBER_SHOWNAME, new String[] { showName, ownerUserId, userId });
    }

    public void updateOneUserIcon(String userId, String icon)
    {
        update(UPDATE_ONE_MEMBER_ICON, new String[] { icon, userId });
    }

    /**
     * Sets show_name to an empty string for each listed user under the owner; userIdList must not
     * be null, and an empty list gives an empty batch.
     */
    public void batchupdateUsersShowName(String ownerUserId, List<String> userIdList)

    {
        List<String[]> args = new ArrayList<String[]>();
        for (String userId : userIdList)
            args.add(new String[] { "", ownerUserId, userId });
        updateBatch(UPDATE_ONE_MEMBER_SHOWNAME, args);
    }
}
