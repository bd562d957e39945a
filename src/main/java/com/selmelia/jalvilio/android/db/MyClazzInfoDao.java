/*
 * Stores the full detail record of a class in the local clazz_info table, keyed by the owning
 * user's id together with the class id. Each write method builds a positional argument array that
 * matches one of the SQL constants at the bottom and passes it to the inherited update or
 * updateBatch. Reads go through query with the shared row mapper, which turns each cursor row back
 * into a MyClazzInfo. The two boolean flags are stored as 1 or 0 and restored by comparing with 1.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级DAO 班级详情
 * 
 *
 */
public class MyClazzInfoDao extends BasicDao2 {

	// -----------------------------------------------DELETE----------------------------------------------------
	public void removeOneClassInfo(String ownerUserId, String classId) {
		// Arguments follow the placeholder order of DELETE_ONE_CLASS__INFO, owner first and then
		// class id, so only rows matching both are removed.
		update(DELETE_ONE_CLASS__INFO, new Object[] { ownerUserId, classId });
	}

	// -----------------------------------------------INSERT----------------------------------------------------
	public void addOneClassInfo(MyClazzInfo myClazzInfo) {
		// The fifteen values must stay in the column order of INSERT_ONE_CLASS__INFO: subjectCode
		// lands in my_subject, and the two flags become 1 for true and 0 for false. A new column
		// has to be added here and in the batch array alike.
		update(INSERT_ONE_CLASS__INFO, new Object[] { myClazzInfo.getOwnerUserId(), myClazzInfo.getClassId(), myClazzInfo.getClassName(),
				myClazzInfo.getClassHead(), myClazzInfo.getSchoolId(), myClazzInfo.getInviteCode(), (myClazzInfo.isNeedAudit() ? 1 : 0),
				(myClazzInfo.isHasJoined() ? 1 : 0), myClazzInfo.getHeadTeacherId(), myClazzInfo.getHeadTeacherName(), myClazzInfo.getSubjectCode(), myClazzInfo.getGroupUserNum(), myClazzInfo.getGroupCreateType(), myClazzInfo.getBrief(),
				myClazzInfo.getVersion() });
	}

	/**
	 * 批量添加班级list
	 * 
	 * @param list
	 */
	public void batchAddOneClassInfo(List<MyClazzInfo> list) {
		// A null or empty list returns before any SQL is issued.
		if (Validators.isEmpty(list)) {
			return;
		}
		List<Object[]> argsList = new ArrayList<Object[]>();
		for (MyClazzInfo myClazzInfo : list) {
			// Uses the same fifteen-value layout as addOneClassInfo, so batch and single inserts
			// write identical rows; one array per entity is run against the one INSERT statement.
			Object[] tempObject = new Object[] { myClazzInfo.getOwnerUserId(), myClazzInfo.getClassId(), myClazzInfo.getClassName(), myClazzInfo.getClassHead(), myClazzInfo.getSchoolId(), myClazzInfo.getInviteCode(), (myClazzInfo.isNeedAudit() ? 1 : 0),
					(myClazzInfo.isHasJoined() ? 1 : 0), myClazzInfo.getHeadTeacherId(), myClazzInfo.getHeadTeacherName(), myClazzInfo.getSubjectCode(), myClazzInfo.getGroupUserNum(), myClazzInfo.getGroupCreateType(), myClazzInfo.getBrief(), myClazzInfo.getVersion() };
			argsList.add(tempObject);
		}

		updateBatch(INSERT_ONE_CLASS__INFO, argsList);
	}

	// -----------------------------------------------QUERY----------------------------------------------------
	private MultiRowMapper<MyClazzInfo> multiRowMapper = new MultiRowMapper<MyClazzInfo>() {

		// Each column is looked up by name, so the names here must match the INSERT column list,
		// while the column order in the table does not matter.
		@Override
		public MyClazzInfo mapRow(Cursor cursor, int rowNum) throws SQLException {
			MyClazzInfo myClazzInfo = new MyClazzInfo();
			myClazzInfo.setOwnerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));
			myClazzInfo.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
			myClazzInfo.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
			myClazzInfo.setClassHead(cursor.getString(cursor.getColumnIndex("class_head")));
			myClazzInfo.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));
			myClazzInfo.setInviteCode(cursor.getString(cursor.getColumnIndex("invite_code")));

			// Only a stored value of exactly 1 gives true; 0, or any other number such as 2, maps
			// to false.
			myClazzInfo.setNeedAudit((cursor.getInt(cursor.getColumnIndex("is_need_audit")) == 1) ? true : false);
			myClazzInfo.setHasJoined((cursor.getInt(cursor.getColumnIndex("has_joined")) == 1) ? true : false);

			myClazzInfo.setHeadTeacherId(cursor.getString(cursor.getColumnIndex("head_teacher_id")));
			myClazzInfo.setHeadTeacherName(cursor.getString(cursor.getColumnIndex("head_teacher_name")));
			myClazzInfo.setSubjectCode(cursor.getString(cursor.getColumnIndex("my_subject")));
			myClazzInfo.setGroupUserNum(cursor.getInt(cursor.getColumnIndex("group_user_num")));
			myClazzInfo.setGroupCreateType(cursor.getInt(cursor.getColumnIndex("group_create_type")));
			myClazzInfo.setBrief(cursor.getString(cursor.getColumnIndex("brief")));
			myClazzInfo.setVersion(cursor.getString(cursor.getColumnIndex("version")));

			return myClazzInfo;
		}
	};

	/**
	 * 查找单个群班信息
	 */
	public List<MyClazzInfo> getOneClassInfo(String ownerUserId, String classId) {
		// Returns a list rather than one object: it is empty when nothing matches, and it holds
		// several entries if several rows share the owner and class id, because the inserts do not
		// remove an earlier row first.
		return query(FIND_ONE_CLASS__INFO, new String[] { ownerUserId, classId }, multiRowMapper);
	}

	/**
	 * 修改班级简介
	 * 
	 * @param newName
	 */
	public void renameClassBrief(String newName, String ownerUserId, String classId) {
		// newName is written to brief, not to class_name; the arguments go value, owner, class id,
		// as in UPDATE_ONE_CLASS__BRIEF.
		update(UPDATE_ONE_CLASS__BRIEF, new Object[] { newName, ownerUserId, classId });
	}

	/**
	 * 转让班主任
	 */
	public void transferHeadTeacher(String headTeacherId,String headTeacherName, String ownerUserId, String classId) {
		// The id and the name are set in one statement, so both head-teacher fields change
		// together for the one owner and class.
		update(UPDATE_ONE_CLASS__HEADTEACHER, new Object[] { headTeacherId,headTeacherName,ownerUserId, classId });
	}

	/**
	 * 修改班级成员个数，
	 */
	public void updateClassUserNum(String groupUserNum, String ownerUserId, String classId) {
		update(UPDATE_ONE_CLASS__GROUP_USER_NUM, new Object[] { groupUserNum, ownerUserId, classId });
	}
	/**
	 * 修改班级名称，
	 * 
	 * @param newName
	 */
	public void renameOneClassName(String newName, String ownerUserId, String classId) {
		update(UPDATE_ONE_CLASS__NAME, new Object[] { newName, ownerUserId, classId });
	}

	/**
	 * 重新修改班级科目，
	 * 
	 * @param newName
	 */
	public void rechoseClassSubject(String newName, String ownerUserId, String classId) {
		// newName here carries the subject value that is stored into my_subject.
		update(UPDATE_ONE_CLASS__SUBJECT, new Object[] { newName, ownerUserId, classId });
	}

	private static final String	DELETE_ONE_CLASS__INFO				= "DELETE FROM clazz_info WHERE owner_user_id=? AND class_id=?";
	
	private static final String	INSERT_ONE_CLASS__INFO				= "INSERT INTO clazz_info(owner_user_id,class_id,class_name,class_head,school_id,invite_code,is_need_audit,has_joined,head_teacher_id,head_teacher_name,my_subject,group_user_num,group_create_type,brief,version) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static final String	UPDATE_ONE_CLASS__NAME	= "UPDATE clazz_info SET class_name =? WHERE owner_user_id=? AND class_id =?";
	private static final String	UPDATE_ONE_CLASS__GROUP_USER_NUM	= "UPDATE clazz_info SET group_user_num =? WHERE owner_user_id=? AND class_id =?";
	private static final String	UPDATE_ONE_CLASS__BRIEF	= "UPDATE clazz_info SET brief =? WHERE owner_user_id=? AND class_id =?";
	private static final String	UPDATE_ONE_CLASS__HEADTEACHER	= "UPDATE clazz_info SET head_teacher_id =?,head_teacher_name=? WHERE owner_user_id=? AND class_id =?";

	private static final String	UPDATE_ONE_CLASS__SUBJECT	= "UPDATE clazz_info SET my_subject =? WHERE owner_user_id=? AND class_id =?";

	private static final String	FIND_ONE_CLASS__INFO					= "SELECT * FROM clazz_info WHERE owner_user_id=? AND class_id=?";

}
