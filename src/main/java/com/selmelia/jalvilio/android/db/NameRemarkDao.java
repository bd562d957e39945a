/*
 * Keeps in name_remark the remark names a user gives to other users, with one row per user id and
 * marked id. Writes either replace a row by deleting and then inserting it, or look the row up
 * first and then update or insert it. Reads return one remark through the single-row mapper, or
 * all of a user's remarks as a map from marked id to remark text.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.NameRemark;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameRemarkDao extends BasicDao2 {

	// ------------- add -----------------

	public void batchAddRemarkList(String userId, List<NameRemark> lists) {
		if (Validators.isEmpty(lists)) {
			return;
		}
		// Both argument lists are built in one pass, so the delete batch and the insert batch
		// cover the same pairs.
		List<Object[]> deleteArgsList = new ArrayList<Object[]>();
		
		List<Object[]> argsList = new ArrayList<Object[]>();
		for (NameRemark nameRemark : lists) {
			Object[] deleteTempObj = new Object[] { userId, nameRemark.getRemarkedId()};
			deleteArgsList.add(deleteTempObj);
			
			Object[] tempObject = new Object[] { userId, nameRemark.getRemarkedId(), nameRemark.getRemark() };
			argsList.add(tempObject);
		}
		// Every delete runs before any insert, so an existing remark is replaced, not duplicated;
		// if the list holds the same marked id twice, both inserts still happen after the delete.
		updateBatch(DELETE_ONE_REMARK, deleteArgsList);
		updateBatch(INSERT_ONE_REMARK, argsList);
	}
	
	public void updateOrAddOneRemaek(String remark , String userId,String remarkedId){
		// The lookup decides the branch; with an empty userId or remarkedId it returns null, so
		// the call goes to insert.
		NameRemark nameRemark = getNameRemark(userId,remarkedId);
		if(nameRemark != null){
			update(UPDATE_ONE_REMARK, new Object[] { remark, userId, remarkedId });
		}else{
			addOneReamrk(userId, remarkedId, remark);
		}
	}
	
	public void deleteOneRemaek(String userId,String remarkedId){
		update(DELETE_ONE_REMARK, new Object[] { userId, remarkedId });
	}
	public void addOneReamrk(String userId,String remarkedId,String remark){
		update(INSERT_ONE_REMARK, new Object[] { userId, remarkedId, remark });
	}
	
	// ---------------- query --------------------
	
	public NameRemark getNameRemark(String userId, String remarkedId){
		if(Validators.isEmpty(userId) || Validators.isEmpty(remarkedId)){
			return null;
		}
		// Reads through singleRowMapper; the result when no row matches depends on the inherited
		// query.
		return query(FIND_ONE_REMARK, new String[]{userId,remarkedId}, singleRowMapper);
	}
	
	/**
	 * 获取所有的备注名
	 * @param userId
	 * @return
	 */
	public Map<String,String> getAllRemarkName(String userId){
		if(Validators.isEmpty(userId)){
			return Collections.emptyMap();
		}
		// Wraps the single-row mapper so that the same column mapping serves the list query.
		List<NameRemark> allRemark = query(FIND_ALL_REMARK, new String[]{userId}, new MultiRowMapper<NameRemark>() {
			@Override
			public NameRemark mapRow(Cursor cursor, int rowNum) throws SQLException {
				return singleRowMapper.mapRow(cursor);
			}
		});
        Map<String,String> data = new HashMap<String, String>();
        for(NameRemark remark : allRemark){
        	// Null or empty remarks are left out: for rows A→"Tom" and B→"", the map holds only A.
        	// If two rows share a marked id, the one read later overwrites the earlier one.
        	if(!Validators.isEmpty(remark.getRemark())){
        		data.put(remark.getRemarkedId(), remark.getRemark());
        	}
        }
        return data;
	}
	
	/**
	 * Initialized when the DAO is constructed, so it is ready before getNameRemark or
	 * getAllRemarkName run, even though it is declared below them.
	 */
	private SingleRowMapper<NameRemark> singleRowMapper = new SingleRowMapper<NameRemark>() {
		@Override
		public NameRemark mapRow(Cursor cursor) throws SQLException {
			NameRemark nameRemark = new NameRemark();
			nameRemark.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			nameRemark.setRemarkedId(cursor.getString(cursor.getColumnIndex("marked_id")));
			nameRemark.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			return nameRemark;
		}
	};
	
	private static final String FIND_ALL_REMARK = "SELECT * FROM name_remark WHERE user_id=?";
	private static final String FIND_ONE_REMARK = "SELECT * FROM name_remark WHERE user_id=? AND marked_id=?";
	private static final String DELETE_ALL_REMARK = "DELETE FROM name_remark WHERE user_id=?";
	private static final String DELETE_ONE_REMARK = "DELETE FROM name_remark WHERE user_id=? AND marked_id=?";
	private static final String INSERT_ONE_REMARK = "INSERT INTO name_remark(user_id,marked_id,remark) VALUES(?,?,?)";
	private static final String UPDATE_ONE_REMARK = "update name_remark set remark=? WHERE user_id=? AND marked_id=?";
}
