/*
 * Keeps circle messages in the appstore_circle_message table and reads them back through the
 * BasicDao2 insert, insertBatch, update and query helpers. Each insert path first asks
 * getSingleMessage whether a row with the same circle, owner and id already exists, and inserts
 * only when it gets null. Every read and update filters on one circle and on either the given
 * owner id or the fixed owner literal written into the SQL, newest creation_time first. Rows with
 * status 0 are listed, counted per circle, or moved to another status. Three inner mappers turn
 * cursor rows into CircleMessage objects or into a map from circle id to count.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 共享圈消息数据表操作类
 */
public class CircleMessageDao extends BasicDao2{
	/**
	 * Rows per page for getMessageListByOwerUserId; page n starts at offset n * PAGE_SIZE, so page
	 * 2 skips 20 rows and returns rows 21 to 30.
	 */
	public static final int PAGE_SIZE = 10;
	
	/**
	 * Bound in order to circle id, then owner id; only status 0 rows match.
	 */
	private static final String FIND_NEW_MESSAGE_BY_OWNERID = "SELECT * FROM appstore_circle_message WHERE circle_id = ? AND (owner_user_id = ? OR owner_user_id = '00000000000000000000000000000000') AND status = 0 ORDER BY creation_time DESC";
	
	/**
	 * Ends with ORDER BY and no semicolon so that getMessageListByOwerUserId can append its limit
	 * and offset clause directly.
	 */
	private static final String FIND_MESSAGE_BY_OWNERUSERID = "SELECT * FROM appstore_circle_message WHERE circle_id = ? AND (owner_user_id = ? OR owner_user_id = '00000000000000000000000000000000') ORDER BY creation_time DESC";
	
	/**
	 * Gives one row per circle with its status 0 count under the alias messagecount, which
	 * MessageMapRowMapper reads by that exact name.
	 */
	private static final String FIND_MESSAGE_COUNT = "SELECT circle_id,COUNT(*) messagecount FROM appstore_circle_message WHERE (owner_user_id = ? OR owner_user_id = '00000000000000000000000000000000') AND status = 0 GROUP BY circle_id";
	
	/**
	 * Bound to new status, circle id, owner id; the trailing status=0 means only rows still at 0
	 * change, so a repeated call finds nothing left to move.
	 */
	private static final String UPDATE_MESSAGEBY_OWNERUSERID = "UPDATE appstore_circle_message SET status=? WHERE circle_id=? AND (owner_user_id = ? OR owner_user_id = '00000000000000000000000000000000') AND status=0";
	
	/**
	 * Has no WHERE clause of its own; the callers append conditions through SqlCreator before
	 * running it.
	 */
	private static final String DELETE_MESSAGE = "DELETE FROM appstore_circle_message";
	
	/**
	 * Used as the existence check before inserts; all three keys must match.
	 */
	private static final String FIND_SINGLE_MESSAGE = "SELECT * FROM appstore_circle_message WHERE circle_id = ? AND (owner_user_id = ? OR owner_user_id = '00000000000000000000000000000000') AND id = ? ";
	
	/**
	 * Synchronized on this DAO, so batch calls through one instance run one at a time. The check
	 * reads only the table, so two messages with the same id inside one list both pass it.
	 */
	public synchronized void addBatchMessage(List<CircleMessage> list, String owerUserId) {
		if (Validators.isEmpty(list)) {
			return;
		}

		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for (CircleMessage msg : list) {
			// The check uses the owerUserId argument, not the owner stored on each message.
			if(getSingleMessage(msg.getCircleId(), owerUserId, msg.getId()) == null){
				cvs.add(msg.toContentValues());
			}
		}
		// cvs is empty when every message in the list already exists.
		insertBatch("appstore_circle_message", null, cvs);
	}
	
	
	/**
	 * Here the existence check uses the message's own owner id; if that id, the circle id or the
	 * message id is empty, getSingleMessage returns null and the insert happens unchecked.
	 */
	public void addCircleMessage(CircleMessage msg) {
		if (msg == null) {
			return;
		}
		if(getSingleMessage(msg.getCircleId(), msg.getOwerUserId(), msg.getId()) == null){
			insert("appstore_circle_message", null, msg.toContentValues());
		}
	}
	
	public void removeMessageByOwnerUserId(String circleId ,String ownerId) {
		if (Validators.isEmpty(circleId)) {
			return;
		}

		// The conditions below are added to the bare DELETE, giving circle, status and owner
		// filters together.
		SqlCreator creator = new SqlCreator(DELETE_MESSAGE, false);
		creator.and("circle_id = ?", circleId, true);
		// The enum value is turned into a string because every argument in this statement is a
		// string.
		creator.and("status = ?", MessageStatusEnum.OK.getValue()+"", true);
		creator.and("(owner_user_id = ? OR owner_user_id='00000000000000000000000000000000')", ownerId, true);
		
		// The built statement is a DELETE, but it is passed to update with its arguments.
		update(creator.getSQL(), creator.getArgs());
	}
	
	
	
	/**
	 * Removes the message with this id whatever its circle or owner.
	 */
	public void removeById(String id) {
		if (Validators.isEmpty(id)) {
			return;
		}

		SqlCreator creator = new SqlCreator(DELETE_MESSAGE, false);
		creator.and("id = ?", id, true);
		
		update(creator.getSQL(), creator.getArgs());
	}
	
	
	public void updateStatusByOwerUserId(int status,
										 String circleId ,String owerUserId) {
		if (Validators.isEmpty(circleId)) {
			return;
		}
		// Object array so the int status binds alongside the two strings.
		update(UPDATE_MESSAGEBY_OWNERUSERID, new Object[]{status,circleId,owerUserId});
		
	}
	
	/**
	 * Returns null on any empty key, which the insert methods read as "not stored yet".
	 */
	public CircleMessage getSingleMessage(String circleId, String ownerId, String id) {
		if(Validators.isEmpty(circleId) || Validators.isEmpty(ownerId) || Validators.isEmpty(id)){
			return null;
		}
		return query(FIND_SINGLE_MESSAGE, new String[]{circleId, ownerId, id},
				new MessageSingleRowMapper());
	}
	
	public List<CircleMessage> getMessageListByOwerUserId(final String circleId ,final String ownerUserId, int page) {
		if (Validators.isEmpty(circleId)) {
			return Collections.emptyList();
		}
		
		// page is zero-based
		String limitSql = " limit " + String.valueOf(PAGE_SIZE) + " Offset " + String.valueOf(page * PAGE_SIZE);
		
		// With page 1 the suffix is " limit 10 Offset 10", appended after the ORDER BY.
		return query(FIND_MESSAGE_BY_OWNERUSERID + limitSql, 
				new String[]{circleId, ownerUserId},
				new MessageMultiRowMapper());
	}
	
	/**
	 * Returns every status 0 row with no paging, unlike getMessageListByOwerUserId.
	 */
	public List<CircleMessage> getNewMessageListByOwerUserId(final String circleId ,final String ownerUserId) {
		if (Validators.isEmpty(circleId)) {
			return Collections.emptyList();
		}

		return query(FIND_NEW_MESSAGE_BY_OWNERID, 
				new String[]{circleId, ownerUserId},
				new MessageMultiRowMapper());
	}
	
	/**
	 * Keys are circle ids; circles with no status 0 rows are absent rather than mapped to 0.
	 */
	public Map<String,Integer> getNewMessageCount(final String ownerUid) {
		if(Validators.isEmpty(ownerUid)){
			return Collections.emptyMap();
		}
		
		return query(FIND_MESSAGE_COUNT, new String[]{ownerUid}, new MessageMapRowMapper());
	}
	
	/**
	 * Same rows as the paged method, all at once.
	 */
	public List<CircleMessage> getAllMessageByOwerUserId(String circleId,
															String ownerId) {
		if (Validators.isEmpty(circleId)) {
			return Collections.emptyList();
		}
		
		return query(FIND_MESSAGE_BY_OWNERUSERID, new String[] { circleId,ownerId },
				new MessageMultiRowMapper());
	}
	
	// 按id
	private class MessageSingleRowMapper  implements  SingleRowMapper<CircleMessage> {

		/**
		 * Delegates to the multi-row mapper; the row number 0 is ignored there.
		 */
		@Override
		public CircleMessage mapRow(Cursor cursor) throws SQLException {
			MessageMultiRowMapper multiRowMapper = new MessageMultiRowMapper();
			return multiRowMapper.mapRow(cursor, 0);
		}
		
	}
	
	/**
	 * Reads every column by name, so each name must appear in the SELECT * result.
	 */
	private class MessageMultiRowMapper implements MultiRowMapper<CircleMessage> {

		@Override
		public CircleMessage mapRow(Cursor cursor, int rowNum) throws SQLException {
			CircleMessage msg = new CircleMessage();
			msg.setId(cursor.getString(cursor.getColumnIndex("id")));
			msg.setCircleId(cursor.getString(cursor.getColumnIndex("circle_id")));
			msg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			msg.setTopWords(cursor.getString(cursor.getColumnIndex("top_words")));
			msg.setTopPics(cursor.getString(cursor.getColumnIndex("top_pics")));
			msg.setTopSounds(cursor.getString(cursor.getColumnIndex("top_sounds")));
			msg.setWords(cursor.getString(cursor.getColumnIndex("words")));
			msg.setSounds(cursor.getString(cursor.getColumnIndex("sounds")));
			msg.setShareType(cursor.getInt(cursor.getColumnIndex("share_type")));
			msg.setTopId(cursor.getString(cursor.getColumnIndex("top_id")));
			msg.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
			msg.setRealName(cursor.getString(cursor.getColumnIndex("realName")));
			msg.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
			msg.setTimeLength(cursor.getInt(cursor.getColumnIndex("time_length")));
			msg.setDocId(cursor.getString(cursor.getColumnIndex("doc_Id")));
			msg.setDocName(cursor.getString(cursor.getColumnIndex("doc_name")));
			msg.setDocType(cursor.getInt(cursor.getColumnIndex("doc_type")));
			msg.setTopShareType(cursor.getInt(cursor.getColumnIndex("top_shareType")));
			msg.setOwerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));
			msg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			return msg;
		}
		
	}
	
	private class MessageMapRowMapper implements MapRowMapper<String, Integer>{

		@Override
		public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
			String circleId = cursor.getString(cursor.getColumnIndex("circle_id"));
			return circleId;
		}

		@Override
		public Integer mapRowValue(Cursor cursor, int rowNum) throws SQLException {
			// Reads the COUNT(*) alias set in FIND_MESSAGE_COUNT.
			int messagecount = cursor.getInt(cursor.getColumnIndex("messagecount"));
			return messagecount;
		}
		
	}
	
}
