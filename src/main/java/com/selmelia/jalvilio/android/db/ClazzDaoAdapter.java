/*
 * Stores each user's classes (id, name, owning user id and icon) in the clazz table.
 * addOrModifyClazz replaces a user's whole set by deleting all their rows, then inserting the
 * given classes with duplicate ids removed. Reads start from FIND_CLAZZ, add conditions through
 * SqlCreator, and map each row with an inline mapper.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.Clazz;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级表操作类
 */
public class ClazzDaoAdapter extends BasicDao2{
	/**
	 * Both updates match on id only, not on the user.
	 */
	private static final String UPDATE_CLAZZ_NAME = "update clazz set name=? where id=?";
	private static final String UPDATE_CLAZZ_ICON = "update clazz set class_icon=? where id=?";
	
	private static final String FIND_CLAZZ = "SELECT id, name, user_id,class_icon FROM clazz";

	
	/**
	 * Inserts with no existence check.
	 */
	public void addOneClazz(Clazz clazz, String userId) {
		if(Validators.isEmpty(userId) || clazz == null){
			return;
		}
		
		insert("clazz", null, clazz.toContentValues(userId));
	}
	
	public void deleteOneClazz(String clazzId, String userId) {
		if(Validators.isEmpty(userId) || Validators.isEmpty(clazzId)){
			return;
		}
		
		delete("clazz", "user_id=? and id=?", new String[] { userId, clazzId });
	}
	
	public void updateClazzIcon(String clazzId, String iconUrl){
		if(Validators.isEmpty(clazzId)){
			return;
		}
		update(UPDATE_CLAZZ_ICON, new String[] { iconUrl, clazzId });
	}

	public void updateClazzName(String clazzId, String clazzName) {
		if(Validators.isEmpty(clazzId) || Validators.isEmpty(clazzName)){
			return;
		}
		update(UPDATE_CLAZZ_NAME, new String[] { clazzName, clazzId });
	}

	public void addOrModifyClazz(String userId, Clazz... clazz) {
		// Runs before the empty check, so calling with no classes clears all of the user's rows.
		delete("clazz", "user_id=?", new String[] { userId });
		if (clazz == null || clazz.length == 0) {
			return;
		}
		// de-duplicate by id
		Map<String, Clazz> cs = new HashMap<String, Clazz>();
		for(Clazz c : clazz) {
			// A later class with the same id replaces an earlier one; HashMap order means
			// insertion order is not kept.
			cs.put(c.getId(), c);
		}
		for (Clazz c : cs.values()) {
			insert("clazz", null, c.toContentValues(userId));
		}
	}

	public void deleteAllClazz(String userId) {
		delete("clazz", "user_id=?", new String[] { userId });
	}

	public List<Clazz> getClazzListByUserId(String userId) {
		// Only null returns early; an empty userId is still queried.
		if (userId == null) {
			return Collections.emptyList();
		}
		
		List<Clazz> result = new ArrayList<Clazz>();
		SqlCreator creator = new SqlCreator(FIND_CLAZZ, false);
		creator.and("user_id = ? ", userId, true);
		return query(creator.getSQL(), creator.getArgs(), new MultiRowMapper<Clazz>() {

			@Override
			public Clazz mapRow(Cursor cursor, int rowNum) throws SQLException {
				Clazz clazz = new Clazz();
				clazz.setId(cursor.getString(cursor.getColumnIndex("id")));
				clazz.setName(cursor.getString(cursor.getColumnIndex("name")));
				clazz.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				clazz.setClazzIconUrl(cursor.getString(cursor.getColumnIndex("class_icon")));
				return clazz;
			}
			
		});

	}

	public Clazz getClazzInfo(String userId,String clazzId) {
		if (clazzId == null) {
			return null;
		}
		
		SqlCreator creator = new SqlCreator(FIND_CLAZZ, false);
		// The third argument is false when userId is empty, unlike the id condition, which always
		// passes true.
		creator.and("user_id = ? ", userId, !Validators.isEmpty(userId));
		creator.and("id = ? ", clazzId, true);
		
		// The mapper reads the same four columns as the list query.
		return query(creator.getSQL(), creator.getArgs(), new SingleRowMapper<Clazz>() {

			@Override
			public Clazz mapRow(Cursor cursor) throws SQLException {
				Clazz clazz = new Clazz();
				clazz.setId(cursor.getString(cursor.getColumnIndex("id")));
				clazz.setName(cursor.getString(cursor.getColumnIndex("name")));
				clazz.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				clazz.setClazzIconUrl(cursor.getString(cursor.getColumnIndex("class_icon")));
				return clazz;
			}
			
		});
	}
}
