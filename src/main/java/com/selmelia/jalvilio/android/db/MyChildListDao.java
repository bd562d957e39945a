/*
 * Keeps each owner's list of children (id, name, head icon URL) in child_list. Reads return the
 * owner's children in name order. Rows are added one at a time or in batch through the same
 * insert, and can be removed singly or all at once per owner. Renaming matches owner and id, while
 * the head-icon update matches id alone.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.MyChildList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的孩子列表信息处理
 * 
 * 
 */
public class MyChildListDao extends BasicDao2
{
    /**
     * Filters on id only, so every row with this id is updated, whatever its owner_user_id.
     */
    private static final String UPDATE_ONE_CHILD__HEAD = "UPDATE child_list SET head_icon_url =? WHERE id =?";
    private static final String UPDATE_ONE_CHILD__NAME = "UPDATE child_list SET name =? WHERE owner_user_id=? AND id =?";
    /**
     * Sorted by name, so the list comes back in name order.
     */
    private static final String FIND__CHILD__LIST = "SELECT * FROM child_list WHERE owner_user_id=? order by name";
    /**
     * Values bind as id, name, head icon URL, owner, matching addOneChildList and
     * batchAddOneChildList.
     */
    private static final String INSERT__CHILD__LIST = "INSERT INTO child_list(id,name,head_icon_url,owner_user_id) VALUES(?,?,?,?)";
    private static final String DELETE_ONE_CHILD__LIST = "DELETE FROM child_list WHERE owner_user_id=? AND id=?";
    private static final String DELETE_ALL_CHILD__LIST = "DELETE FROM child_list WHERE owner_user_id=?";

    private MultiRowMapper<MyChildList> multiRowMapper = new MultiRowMapper<MyChildList>()
    {

        @Override
        public MyChildList mapRow(Cursor rs, int rowNum) throws SQLException
        {
            MyChildList mcl = new MyChildList();
            // The id column maps to childId and the name column to childName.
            mcl.setChildId(rs.getString(rs.getColumnIndex("id")));
            mcl.setChildName(rs.getString(rs.getColumnIndex("name")));
            mcl.setHeadIconUrl(rs.getString(rs.getColumnIndex("head_icon_url")));
            mcl.setOwnerUserId(rs.getString(rs.getColumnIndex("owner_user_id")));
            return mcl;
        }
    };

    public void updateOneChildHeadIcon(String childId, String headIconUrl)
    {
        // The method takes the child id first, but the statement's first placeholder is the URL,
        // so the two values are swapped here to match.
        update(UPDATE_ONE_CHILD__HEAD, new Object[] {headIconUrl, childId});
    }

    public void renameOneChildName(String childName, String ownerUserId, String childId)
    {
        update(UPDATE_ONE_CHILD__NAME, new Object[] {childName, ownerUserId, childId});
    }

    public List<MyChildList> getAllChildList(String ownerUserId)
    {
        return query(FIND__CHILD__LIST, new String[] {ownerUserId}, multiRowMapper);
    }

    /**
     * Clears every child row of this owner; removeOneChildList also matches the child id and
     * removes just one row.
     */
    public void removeAllChildList(String ownerUserId)
    {
        update(DELETE_ALL_CHILD__LIST, new Object[] {ownerUserId});
    }

    public void removeOneChildList(String ownerUserId, String childId)
    {
        update(DELETE_ONE_CHILD__LIST, new Object[] {ownerUserId, childId});
    }

    public void addOneChildList(String childId, String childName, String headIconUrl, String ownerUserId)
    {
        update(INSERT__CHILD__LIST, new Object[] {childId, childName, headIconUrl, ownerUserId});
    }

    public void batchAddOneChildList(List<MyChildList> childList)
    {
        // Nothing is written when the list is empty; otherwise all rows go to one updateBatch
        // call.
        if (Validators.isEmpty(childList))
        {
            return;
        }

        List<Object[]> argList = new ArrayList<Object[]>();

        for (MyChildList mcl : childList)
        {
            Object[] arg = new Object[] {mcl.getChildId(), mcl.getChildName(), mcl.getHeadIconUrl(), mcl.getOwnerUserId()};
            argList.add(arg);
        }

        updateBatch(INSERT__CHILD__LIST, argList);
    }
}
