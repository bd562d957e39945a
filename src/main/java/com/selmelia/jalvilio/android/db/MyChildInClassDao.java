/*
 * Records which classes each child belongs to in my_child_in_class, one row per child and class,
 * each row tagged with an owner_user_id. The read and both deletes filter on owner together with
 * child, so rows saved under another owner are not affected. Rows are added singly or in batch
 * through the same four-column insert and read back through one mapper.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.MyChildInClass;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的孩子所在班级信息处理
 * 
 * 
 */
public class MyChildInClassDao extends BasicDao2
{
    /**
     * SELECT * returns the full row; the mapper picks child_id, class_id, class_name and
     * owner_user_id from it by name.
     */
    private static final String FIND_ONE_CHILD__INCLASS = "SELECT * FROM my_child_in_class WHERE owner_user_id=? AND child_id=?";

    /**
     * Values bind as child, class, class name, owner. addOneChildClass and batchAddChildClass both
     * build their arguments in this order.
     */
    private static final String INSERT_ONE_CHILD__INCLASS = "INSERT INTO my_child_in_class(child_id,class_id,class_name,owner_user_id) VALUES(?,?,?,?)";
    private static final String DELETE_ONE_CLASS__INCLASS = "DELETE FROM my_child_in_class WHERE owner_user_id=? AND child_id=? AND class_id=?";
    private static final String DELETE_ONE_CHILD__INCLASS = "DELETE FROM my_child_in_class WHERE owner_user_id=? AND child_id=?";
    private static final String UPDATE_ONE_CHILD__INCLASS = "UPDATE my_child_in_class SET SHOW_NAME =? WHERE OWNER_USER_ID=? AND USER_ID =?";

    private MultiRowMapper<MyChildInClass> multiRowMapper = new MultiRowMapper<MyChildInClass>()
    {

        @Override
        public MyChildInClass mapRow(Cursor rs, int rowNum) throws SQLException
        {
            MyChildInClass mcic = new MyChildInClass();
            mcic.setChildId(rs.getString(rs.getColumnIndex("child_id")));
            mcic.setClassId(rs.getString(rs.getColumnIndex("class_id")));
            mcic.setClassName(rs.getString(rs.getColumnIndex("class_name")));
            mcic.setOwnerUserId(rs.getString(rs.getColumnIndex("owner_user_id")));
            return mcic;
        }
    };

    /**
     * Returns every class row stored for the child under this owner.
     */
    public List<MyChildInClass> getAllChildClass(String ownerUserId, String childId)
    {
        return query(FIND_ONE_CHILD__INCLASS, new String[] {ownerUserId, childId}, multiRowMapper);
    }

    public void removeAllChildClass(String ownerUserId, String childId)
    {
        // Removes all of the child's class rows for this owner. removeOneChildClass additionally
        // matches class_id and removes a single class link.
        update(DELETE_ONE_CHILD__INCLASS, new Object[] {ownerUserId, childId});
    }

    public void removeOneChildClass(String ownerUserId, String childId, String classId)
    {
        update(DELETE_ONE_CLASS__INCLASS, new Object[] {ownerUserId, childId, classId});
    }

    public void addOneChildClass(String childId, String classId, String className, String ownerUserId)
    {
        update(INSERT_ONE_CHILD__INCLASS, new Object[] {childId, classId, className, ownerUserId});
    }

    public void batchAddChildClass(List<MyChildInClass> childclassList)
    {
        // Nothing is written when Validators.isEmpty reports the list empty.
        if (Validators.isEmpty(childclassList))
        {
            return;
        }

        List<Object[]> argList = new ArrayList<Object[]>();

        for (MyChildInClass mcic : childclassList)
        {
            Object[] arg = new Object[] {mcic.getChildId(), mcic.getClassId(), mcic.getClassName(), mcic.getOwnerUserId()};
            argList.add(arg);
        }

        // All rows share one updateBatch call with the same insert.
        updateBatch(INSERT_ONE_CHILD__INCLASS, argList);
    }

}
