/*
 * Records a version string for each user in clazz_list_version. Rows are added in batch, read back
 * by owner id and deleted by owner id, each through a positional argument array that matches the
 * SQL constants below.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.MyClazzListVersion;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级DAO--我的班级列表类
 *
 */
public class MyClazzListVersionDao extends BasicDao2 {

	// ----------------------------------------QUERY---------------------------------------------
	private MultiRowMapper<MyClazzListVersion> multiRowMapper = new MultiRowMapper<MyClazzListVersion>() {

		@Override
		public MyClazzListVersion mapRow(Cursor cursor, int rowNum) throws SQLException {

			MyClazzListVersion myClazzListVersion = new MyClazzListVersion();
			myClazzListVersion.setOwnerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));
			myClazzListVersion.setVersion(cursor.getString(cursor.getColumnIndex("version")));

			return myClazzListVersion;
		}
	};

	/**
	 * 获取班级版本号
	 * @param ownerUserId
	 * @return
	 */
	public List<MyClazzListVersion> getClassVersionList(String ownerUserId) {
		// Returns every row of the owner, which can be more than one, because the batch insert
		// does not delete earlier rows.
		return query(FIND_CLASS__VERSION, new String[] { ownerUserId }, multiRowMapper);
	}


	/**
	 * 批量添加班级版本list
	 *
	 * @param versions
	 */
	public void batchAddClassListVersion(List<MyClazzListVersion> versions) {
		// A null or empty list returns with no SQL run.
		if (Validators.isEmpty(versions)) {
			return;
		}
		List<Object[]> argsList = new ArrayList<Object[]>();
		for (MyClazzListVersion version : versions) {
			// Owner comes before version, matching the placeholders of INSERT_CLASS__VERSION.
			Object[] tempObject = new Object[] { version.getOwnerUserId(), version.getVersion() };

			argsList.add(tempObject);
		}

		updateBatch(INSERT_CLASS__VERSION, argsList);
	}

	public void removeClassListVersion(String ownerUserId){
		update(DELETE_CLASS__VERSION, new Object[] { ownerUserId });
	}

	private static final String FIND_CLASS__VERSION = "SELECT * FROM clazz_list_version WHERE owner_user_id=?";

	private static final String INSERT_CLASS__VERSION = "INSERT INTO clazz_list_version(owner_user_id,version) VALUES(?,?)";

	private static final String UPDATE_CLASS__VERSION = "UPDATE clazz_list_version SET version=? WHERE owner_user_id=?";

	private static final String	DELETE_CLASS__VERSION	= "DELETE FROM clazz_list_version WHERE owner_user_id=?";
}
