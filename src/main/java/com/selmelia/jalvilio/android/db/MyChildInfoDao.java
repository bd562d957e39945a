/*
 * Holds per-owner profile details for each child in my_child_info: name, head image, map type, the
 * sequenceId code and the relationship. Rows are keyed by owner_user_id and child_id, and every
 * update, read and delete here filters on both. The three update methods each change exactly one
 * column, taking the new value first and the key after.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.MyChildInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的孩子信息处理
 * 
 * 
 */
public class MyChildInfoDao extends BasicDao2
{
    /**
     * Placeholder order is new value, owner, child. The change, rename and relation methods bind
     * their arguments in that order.
     */
    private static final String UPDATE_ONE_CHILD__HEAD = "UPDATE my_child_info SET child_head =? WHERE owner_user_id=? AND child_id =?";
    private static final String UPDATE_ONE_CHILD__NAME = "UPDATE my_child_info SET child_name =? WHERE owner_user_id=? AND child_id =?";
    private static final String UPDATE_ONE_CHILD__RELATION = "UPDATE my_child_info SET relationship =? WHERE owner_user_id=? AND child_id =?";
    private static final String FIND_ONE_CHILD__INFO = "SELECT * FROM my_child_info WHERE owner_user_id=? AND child_id=?";
    /**
     * The sequenceId column is filled from getJalvilioCode and read back through setJalvilioCode,
     * so both names refer to the same value.
     */
    private static final String INSERT_ONE_CHILD__INFO = "INSERT INTO my_child_info(owner_user_id,child_id,child_name,child_head,map_type,sequenceId,relationship) VALUES(?,?,?,?,?,?,?)";
    private static final String DELETE_ONE_CHILD__INFO = "DELETE FROM my_child_info WHERE owner_user_id=? AND child_id=?";

    private MultiRowMapper<MyChildInfo> multiRowMapper = new MultiRowMapper<MyChildInfo>()
    {

        @Override
        public MyChildInfo mapRow(Cursor rs, int rowNum) throws SQLException
        {
            MyChildInfo mci = new MyChildInfo();
            mci.setOwnerUserId(rs.getString(rs.getColumnIndex("owner_user_id")));
            mci.setChildId(rs.getString(rs.getColumnIndex("child_id")));
            mci.setChildName(rs.getString(rs.getColumnIndex("child_name")));
            mci.setChildHead(rs.getString(rs.getColumnIndex("child_head")));
            // map_type is read as int; all other fields are read as text.
            mci.setMapType(rs.getInt(rs.getColumnIndex("map_type")));
            mci.setJalvilioCode(rs.getString(rs.getColumnIndex("sequenceId")));
            mci.setRelationship(rs.getString(rs.getColumnIndex("relationship")));

            return mci;
        }
    };

    public void updateChildRelation(String relationship, String ownerUserId, String childId)
    {
        update(UPDATE_ONE_CHILD__RELATION, new Object[] {relationship, ownerUserId, childId});
    }

    /**
     * Returns a list even though owner and child pick out one child, so callers receive every row
     * that matches.
     */
    public List<MyChildInfo> getOneChildInfo(String ownerUserId, String childId)
    {
        return query(FIND_ONE_CHILD__INFO, new String[] {ownerUserId, childId}, multiRowMapper);
    }

    public void changeOneChildHead(String childHead, String ownerUserId, String childId)
    {
        update(UPDATE_ONE_CHILD__HEAD, new Object[] {childHead, ownerUserId, childId});
    }

    public void renameOneChildName(String childName, String ownerUserId, String childId)
    {
        update(UPDATE_ONE_CHILD__NAME, new Object[] {childName, ownerUserId, childId});
    }

    public void removeOneChildInfo(String ownerUserId, String childId)
    {
        update(DELETE_ONE_CHILD__INFO, new Object[] {ownerUserId, childId});
    }

    /**
     * Skips the write when the list is empty. Otherwise it binds each child's seven values in the
     * insert's column order and sends them all in one updateBatch call.
     */
    public void batchAddOneChildInfo(List<MyChildInfo> childinfoList)
    {
        if (Validators.isEmpty(childinfoList))
        {
            return;
        }

        List<Object[]> argList = new ArrayList<Object[]>();

        for (MyChildInfo mci : childinfoList)
        {
            Object[] arg = new Object[] {mci.getOwnerUserId(), mci.getChildId(), mci.getChildName(), mci.getChildHead(), mci.getMapType(),
                    mci.getJalvilioCode(), mci.getRelationship()};
            argList.add(arg);
        }

        updateBatch(INSERT_ONE_CHILD__INFO, argList);
    }
}
