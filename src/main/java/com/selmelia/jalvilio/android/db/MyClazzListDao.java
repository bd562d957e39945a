/*
 * Keeps the short class list for each user in clazz_list, holding only class id, head image, name
 * and owner. Inserts, renames and deletes are scoped by owner. getAllClassList reads back every
 * class of one owner, sorted by name, through the shared mapper.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.MyClazzList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级DAO
 * 
 */
public class MyClazzListDao extends BasicDao2 {

	// -----------------------------------------UPDATE-----------------------------------------------
	public void updateOneClassIcon(String classId, String imgUrl) {
		// Filters on class_id alone, so the new image is written to that class's row for every
		// owner who has it.
		update(UPDATE_ONE_CLASS__ICON, new Object[] { imgUrl, classId });
	}

	/**
	 * 修改班级名称，
	 * 
	 * @param newName
	 */
	public void rameOneClassName(String newName, String ownerUserId, String classId) {
		// Unlike the icon update, this change is limited to the given owner and class.
		update(UPDATE_ONE_CLASS__NAME, new Object[] { newName, ownerUserId, classId });
	}

	// ------------------------------------------DELEETE----------------------------------------------
	public void removeAllClassList(String ownerUserId) {
		// Clears every row of one owner; rows belonging to other owners stay.
		update(DELETE_ALL_CLASS__LIST, new Object[] { ownerUserId });
	}

	public void removeOneClassList(String ownerUserId, String classId) {
		update(DELETE_ONE_CLASS__LIST, new Object[] { ownerUserId, classId });
	}

	// ----------------------------------------INSERT------------------------------------------------
	public void addOneClassList(String ownerUserId, String classId, String classHead, String className) {
		// The array follows the INSERT column list, with class id first and owner last, not the
		// order of the method's parameters.
		update(INSERT_ONE_CLASS__LIST, new Object[] { classId, classHead, className, ownerUserId });
	}

	/**
	 * 批量添加班级list
	 * 
	 * @param myClazzLists
	 */
	public void batchAddOneClassList(List<MyClazzList> myClazzLists) {
		// A null or empty input issues no SQL.
		if (Validators.isEmpty(myClazzLists)) {
			return;
		}
		List<Object[]> argsList = new ArrayList<Object[]>();
		for (MyClazzList myClazzList : myClazzLists) {
			// Uses the same column order as addOneClassList, so both paths fill the row the same
			// way.
			Object[] tempObject = new Object[] { myClazzList.getClassId(), myClazzList.getClassHead(), myClazzList.getClassName(), myClazzList.getOwnerUserId() };

			argsList.add(tempObject);
		}

		updateBatch(INSERT_ONE_CLASS__LIST, argsList);
	}

	// ----------------------------------------QUERY---------------------------------------------
	private MultiRowMapper<MyClazzList> multiRowMapper = new MultiRowMapper<MyClazzList>() {

		@Override
		public MyClazzList mapRow(Cursor cursor, int rowNum) throws SQLException {
			MyClazzList myClazzList = new MyClazzList();
			myClazzList.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
			myClazzList.setClassHead(cursor.getString(cursor.getColumnIndex("class_head")));
			myClazzList.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
			myClazzList.setOwnerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));

			return myClazzList;
		}
	};

	public List<MyClazzList> getAllClassList(String ownerUserId) {
		// Rows come back ordered by class_name, and an owner with no rows gets an empty list.
		return query(FIND_ONE_CLASS__LIST, new String[] { ownerUserId }, multiRowMapper);
	}

	private static final String	UPDATE_ONE_CLASS__ICON		= "UPDATE clazz_list SET class_head=? WHERE class_id=?";

	private static final String	UPDATE_ONE_CLASS__NAME	= "UPDATE clazz_list SET class_name=? WHERE owner_user_id=? AND class_id=?";

	private static final String	DELETE_ALL_CLASS__LIST	= "DELETE FROM clazz_list WHERE owner_user_id=?";

	private static final String	DELETE_ONE_CLASS__LIST	= "DELETE FROM clazz_list WHERE owner_user_id=? AND class_id=?";

	private static final String	INSERT_ONE_CLASS__LIST	= "INSERT INTO clazz_list(class_id,class_head,class_name,owner_user_id) VALUES(?,?,?,?)";

	private static final String	FIND_ONE_CLASS__LIST		= "SELECT * FROM clazz_list WHERE owner_user_id=? order by class_name";

}
