/*
 * Keeps a per-user local history of attendance records in attendance_history. addHistory inserts a
 * record only when no row with the same user, formatted time and type exists. deleteHistory prunes
 * old rows relative to the user's newest record, which it gets from getLastHistoryTime. Reads
 * return records newest first through AttMultiRowMapper, which AttSingleRowMapper reuses for
 * single-row lookups.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.Attendance;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendanceHistoryAdapter extends BasicDao2 {

	private static final String FIND_ATTENDANCE_HISTORY = "SELECT * FROM attendance_history";

	public AttendanceHistoryAdapter() {

	}

	/**
	 * Synchronized on this instance so two callers cannot both pass the existence check for the
	 * same record and insert it twice.
	 */
	public synchronized void addHistory(Attendance... attendances) {
		if (attendances == null) {
			return;
		}
		SqlCreator sqlCreator;
		for (Attendance attendance : attendances) {
			// A fresh SqlCreator is made for each record so that conditions from the previous
			// record do not accumulate.
			sqlCreator = new SqlCreator(FIND_ATTENDANCE_HISTORY, false);
			String userId = attendance.getUserId();
			sqlCreator.and("user_id = ? ", userId, true);
			// The time is matched as the text produced by date2StringBySecond, so the stored value
			// must use the same format for duplicates to be found.
			sqlCreator.and("att_time= ? ", DateUtils.date2StringBySecond(attendance.getAttTime()), true);
			sqlCreator.and("att_type= ? ", attendance.getAttType() + "", true);
			// Only whether a row comes back matters here; the mapped fields are not used.
			Attendance existAttendance = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<Attendance>() {
				public Attendance mapRow(Cursor cursor) throws SQLException {
					Attendance attendance = new Attendance();
					attendance.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					attendance.setAttType(cursor.getInt(cursor.getColumnIndex("att_type")));
					attendance.setAttTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("att_time"))));
					attendance.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
					return attendance;
				}
			});
			if (existAttendance == null) {
				insert("attendance_history", null, attendance.toContentValues());
			}
		}
	}

	public void deleteHistory(String userId) {
		if (userId == null)
			return;
		// Pruning is anchored on the user's newest stored record, not on the current time. With no
		// records there is no anchor and nothing is deleted.
		Date date = getLastHistoryTime(userId);
		if (date == null)
			return;
		date = DateUtils.get7DayBefore(date);
		date = DateUtils.getStartDate(date);
		// Only rows strictly earlier than this bound are deleted, so records from the boundary day
		// itself are kept.
		String args[] = { userId, DateUtils.date2StringBySecond(date) };
		delete("attendance_history", "user_id=? and att_time< ?", args);
	}

	public void deleteAllHistory(String userId) {
		if (userId == null)
			return;
		String args[] = { userId };
		delete("attendance_history", "user_id=?", args);
	}

	public void modifyReaded(String userId) {
		if (Validators.isEmpty(userId)) {
			return;
		}
		ContentValues values = new ContentValues();
		// Marks every history row of the user as read at once; AttMultiRowMapper maps the value 1
		// back to true.
		values.put("is_readed", 1);
		String whereClause = "user_id=?";
		update("attendance_history", values, whereClause, new String[] { userId });
	}

	public Date getLastHistoryTime(final String userId) {
		SqlCreator sqlCreator = new SqlCreator(FIND_ATTENDANCE_HISTORY, false);
		sqlCreator.and("user_id = ? ", userId, true);
		sqlCreator.orderByDesc("att_time");

		// " limit 1" is appended after the descending order so only the newest row is mapped.
		return query(sqlCreator.getSQL() + " limit 1", sqlCreator.getArgs(), new SingleRowMapper<Date>() {
			public Date mapRow(Cursor cursor) throws SQLException {
				return DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("att_time")));
			}
		});
	}

	public Attendance getLastHistory(final String userId) {
		SqlCreator sqlCreator = new SqlCreator(FIND_ATTENDANCE_HISTORY, false);
		sqlCreator.and("user_id = ? ", userId, true);
		sqlCreator.orderByDesc("att_time");

		return query(sqlCreator.getSQL() + " limit 1", sqlCreator.getArgs(), new AttSingleRowMapper());
	}

	public List<Attendance> getAttendanceHistory(String userId, Date date) {

		// Both bounds are exclusive. Rows run from just after the start of the day seven days
		// before date up to just before the end of date, newest first.
		Date endDate = DateUtils.getEndDate(date);
		Date sevenDayBeforeDate = DateUtils.get7DayBefore(date);
		Date sevenNowEnd = DateUtils.getStartDate(sevenDayBeforeDate);

		List<Attendance> list = new ArrayList<Attendance>();

		SqlCreator sqlCreator = new SqlCreator(FIND_ATTENDANCE_HISTORY, false);
		sqlCreator.and("user_id = ? ", userId, true);
		sqlCreator.and("att_time < ?", DateUtils.date2StringBySecond(endDate), true);
		sqlCreator.and("att_time > ?", DateUtils.date2StringBySecond(sevenNowEnd), true);

		sqlCreator.orderByDesc("att_time");

		list = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new AttMultiRowMapper());

		return list;
	}

	private class AttMultiRowMapper implements MultiRowMapper<Attendance> {
		@Override
		public Attendance mapRow(Cursor rs, int rowNum) throws SQLException {
			Attendance attendance = new Attendance();
			attendance.setUserId(rs.getString(rs.getColumnIndex("user_id")));
			attendance.setAttType(rs.getInt(rs.getColumnIndex("att_type")));
			attendance.setIoType(rs.getInt(rs.getColumnIndex("io_type")));
			attendance.setDescription(rs.getString(rs.getColumnIndex("description")));
			attendance.setRead(rs.getInt(rs.getColumnIndex("is_readed")) == 1 ? true : false);
			attendance.setAttTime(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("att_time"))));
			attendance.setDate(DateUtils.string2DateTime(rs.getString(rs.getColumnIndex("date"))));
			attendance.setStep(rs.getString(rs.getColumnIndex("step")));
			attendance.setCalorie(rs.getString(rs.getColumnIndex("calorie")));
			attendance.setDistance(rs.getString(rs.getColumnIndex("distance")));
			attendance.setPicUrl(rs.getString(rs.getColumnIndex("pic_url")));

			return attendance;
		}
	}

	private class AttSingleRowMapper implements SingleRowMapper<Attendance> {
		@Override
		public Attendance mapRow(Cursor rs) throws SQLException {
			// Delegates so that single lookups map the same columns as list reads. Row number 0 is
			// passed because this mapper does not use it.
			return new AttMultiRowMapper().mapRow(rs, 0);
		}
	}

}
