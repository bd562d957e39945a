/*
 * Keeps msg_detail_sub rows, each identified by user id, target type, target id and mark time,
 * with an unread count in msg_unget. Inserts first check for an exact match through
 * getMsgDetailSub. getLatestMsgDetailSub finds the newest record by sorting on mark_time
 * descending, and getLatestMarkTime reduces that record to its time. Deletes build a DELETE
 * statement with SqlCreator and run it through update, and all reads share the single-row mapper,
 * which delegates to the multi-row mapper.
 */
package com.selmelia.jyt.sdk.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.MsgDetailSub;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;

/**
 * 消息详情的sub表
 *
 */
public class MsgDetailSubDaoAdapter extends MsgBasicDao {
	private static final String FIND_MSG_DETAIL_SUB = "SELECT * FROM msg_detail_sub";

	private static final String DELETE_MSG_DETAIL_SUB = "DELETE FROM msg_detail_sub";

	/**
	 * Returns true only when every given sub was already stored, and also for a null or empty
	 * array. Once any sub is inserted it returns false, but it still processes the rest; for A
	 * stored and B new, B is inserted and the result is false.
	 */
	public boolean addDetailSubs(MsgDetailSub... subs) {
		if (subs == null) {
			return true;
		}
		boolean b = true;
		for (MsgDetailSub msgDetailSub : subs) {
			// getMsgDetailSub yields null for an empty user or target id or a mark time of 0, so
			// such a sub counts as new and is inserted on every call.
			MsgDetailSub dSub = getMsgDetailSub(msgDetailSub.getUserId(), msgDetailSub.getToType(),
					msgDetailSub.getToId(), msgDetailSub.getMarkTime());
			boolean exist = dSub != null;
			if (!exist) {
				b = false;
			}
			if (!exist) {
				insert("msg_detail_sub", null, msgDetailSub.toContentValues());
			}
		}
		return b;
	}
	
	public MsgDetailSub getMsgDetailSub(String userId, int toType, String toId, long markTime) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(toId) || markTime == 0) {
			return null;
		}
		
		SqlCreator creator = new SqlCreator(FIND_MSG_DETAIL_SUB,false);
		creator.and("user_id = ?", userId, true);
		// to_type is bound as text, so 2 is passed as "2".
		creator.and("to_type = ?", toType+"", true);
		creator.and("to_id = ?", toId, true);
		creator.and("mark_time = ?", String.valueOf(markTime), true);
		
		return query(creator.getSQL(), creator.getArgs(), new MsgDetailSubSingleRowMapper());
	}

	public MsgDetailSub getLatestMsgDetailSub(String userId, int toType, String toId, long currentMarkTime) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(toId)) {
			return null;
		}

		SqlCreator creator = new SqlCreator(FIND_MSG_DETAIL_SUB, false);
		creator.and("user_id = ?", userId, true);
		creator.and("to_type = ?", toType+"", true);
		creator.and("to_id = ?", toId, true);
		// The other clauses pass true as the third argument; here it is true only for a positive
		// currentMarkTime. With 1700, only rows whose mark_time is below 1700 qualify, while 0 or
		// less gives this clause a false flag.
		creator.and("mark_time < ?", String.valueOf(currentMarkTime), currentMarkTime > 0);
		// Descending order puts the latest qualifying record first.
		creator.orderByDesc("mark_time");

		return query(creator.getSQL(), creator.getArgs(), new MsgDetailSubSingleRowMapper());
	}

	public long getLatestMarkTime(String userId, int toType, String toId, long currentMarkTime) {
		MsgDetailSub msgDetailSub = getLatestMsgDetailSub(userId, toType, toId, currentMarkTime);
		// 0 means no matching record, the same mark time that getMsgDetailSub rejects.
		if (msgDetailSub == null) {
			return 0;
		} else {
			return msgDetailSub.getMarkTime();
		}
	}
	
	public void removeMsgDetailSub(String userId, int toType, String toId, long markTime) {
		if (Validators.isEmpty(userId) || Validators.isEmpty(toId)) {
			return;
		}
		
		SqlCreator creator = new SqlCreator(DELETE_MSG_DETAIL_SUB, false);
		creator.and("to_id = ?", toId, true);
		creator.and("user_id = ?", userId, true);
		creator.and("to_type = ?", toType+"", true);
		// A positive mark time narrows the delete to that one record; 0 or less gives this clause
		// a false flag, as in getLatestMsgDetailSub.
		creator.and("mark_time = ?", String.valueOf(markTime), markTime > 0);

		// update runs the raw DELETE statement with its bound arguments.
		update(creator.getSQL(), creator.getArgs());
	}
	
	/**
	 * Removes every sub row of the user, across all targets and types.
	 */
	public void deleteMsgDetailSub(String userId) {
		if (Validators.isEmpty(userId)) {
			return;
		}
		
		SqlCreator creator = new SqlCreator(DELETE_MSG_DETAIL_SUB, false);
		creator.and("user_id = ?", userId, true);

		update(creator.getSQL(), creator.getArgs());
	}

	private class MsgDetailSubSingleRowMapper implements SingleRowMapper<MsgDetailSub> {
		@Override
		public MsgDetailSub mapRow(Cursor cursor) throws SQLException {
			return new MsgDetailSubMultiRowMapper().mapRow(cursor, 0);
		}
	}

	private class MsgDetailSubMultiRowMapper implements MultiRowMapper<MsgDetailSub> {
		@Override
		public MsgDetailSub mapRow(Cursor cursor, int rowNum) throws SQLException {
			MsgDetailSub msgDetailSub = new MsgDetailSub();
			msgDetailSub.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			
			msgDetailSub.setToId(cursor.getString(cursor.getColumnIndex("to_id")));
			msgDetailSub.setToType(cursor.getInt(cursor.getColumnIndex("to_type")));
			msgDetailSub.setMarkTime(cursor.getLong(cursor.getColumnIndex("mark_time")));
			msgDetailSub.setMsgUnget(cursor.getInt(cursor.getColumnIndex("msg_unget")));
			
			return msgDetailSub;
		}
	}
}
