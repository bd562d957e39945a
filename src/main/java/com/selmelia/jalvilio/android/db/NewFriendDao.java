/*
 * Manages friend requests in friend_request for one receiving user. Reads, read-flag updates and
 * state changes filter by user_id and, where given, by from_user_id. The delete and the count
 * build their WHERE clause with SqlCreator, so a filter can be dropped when its value is absent.
 * Every public method returns early, doing nothing or giving an empty or zero result, when userId
 * is empty.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.NewFriend;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * 新的朋友
 *
 */
public class NewFriendDao extends BasicDao2 {

	final static private String INSERT_NEWFRIEND = "INSERT INTO friend_request(id,user_id, from_user_id,state, phone, verify_message, creation_time, is_read) VALUES(?,?,?,?,?,?,?,?)";
	final static private String DELETE_NEWPRIEND = "DELETE FROM friend_request";
	final static private String FIND_NEWFRIENDLIST_BY_USERID = "SELECT id,user_id, from_user_id,state, phone, verify_message, creation_time, is_read FROM friend_request WHERE user_id=? AND state not in (1,2)";
	final static private String UPDATE_ISREAD_BY_USERID = "UPDATE friend_request SET is_read=1 WHERE user_id=?";
	final static private String UPDATE_ISREAD_BY_USERID_NEWFRIUSERID = "UPDATE friend_request SET is_read=1 WHERE user_id=? AND from_user_id=?";
	final static private String UPDATE_STATE_BY_USERID_NEWFRIUSERID = "UPDATE friend_request SET state=? WHERE user_id=? AND from_user_id=?";
	final static private String FIND_NEWFRIENDLIST_COUNT = "SELECT count(*) num FROM friend_request";
	final static private String DELETE_NEWFRINED_BY_USERID_FRIUSERID_BATCH = "DELETE FROM friend_request WHERE user_id=? AND from_user_id=?";

	public void deleteNewFrind(String userId, String fromUserId) {
		if (Validators.isEmpty(userId)) {
			return;
		}

		// The base statement has no WHERE; the user_id condition is always requested, and the
		// from_user_id condition only when fromUserId is non-empty.
		SqlCreator creator = new SqlCreator(DELETE_NEWPRIEND, false);
		creator.and("user_id = ?", userId, true);
		creator.and("from_user_id = ?", fromUserId, !Validators.isEmpty(fromUserId));
		// With an empty fromUserId every request of the user is deleted; with one given, only the
		// requests from that sender are deleted.
		update(creator.getSQL(), creator.getArgs());
	}

	public void updateAreadyRead(String userId) {
		if (Validators.isEmpty(userId)) {
			return;
		}
		update(UPDATE_ISREAD_BY_USERID, new Object[] { userId });
	}

	public void updateOneReaded(String userId, String fromUserId) {
		if (Validators.isEmpty(userId)) {
			return;
		}
		// Only userId is checked here; fromUserId is bound as given.
		update(UPDATE_ISREAD_BY_USERID_NEWFRIUSERID, new Object[] { userId, fromUserId });
	}

	public List<NewFriend> findNewFriendList(String userId) {
		if (Validators.isEmpty(userId)) {
			return Collections.emptyList();
		}

		// The SQL excludes rows whose state is 1 or 2.
		return query(FIND_NEWFRIENDLIST_BY_USERID, new String[] { userId }, new MultiRowMapper<NewFriend>() {

			@Override
			public NewFriend mapRow(Cursor cursor, int rowNum) throws SQLException {
				NewFriend newFriend = new NewFriend();
				newFriend.setId(cursor.getString(cursor.getColumnIndex("id")));
				newFriend.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				newFriend.setFromFriUserId(cursor.getString(cursor.getColumnIndex("from_user_id")));
				newFriend.setState(cursor.getInt(cursor.getColumnIndex("state")));
				newFriend.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
				newFriend.setVerifyMessage(cursor.getString(cursor.getColumnIndex("verify_message")));
				// is_read is kept as the raw integer, not turned into a boolean.
				newFriend.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
				return newFriend;
			}
		});
	}

	/**
	 * 新的朋友未读个数
	 *
	 * @return
	 */
	public int findUnreadCount(String userId, int isRead) {
		if (Validators.isEmpty(userId)) {
			return 0;
		}

		SqlCreator creator = new SqlCreator(FIND_NEWFRIENDLIST_COUNT, false);
		creator.and("user_id=?", userId, true);
		// A negative isRead drops the is_read filter: isRead 0 counts the user's rows with
		// is_read=0, while -1 counts all of them. The value is bound as a string.
		creator.and("is_read=?", String.valueOf(isRead), (isRead >= 0));
		return query(creator.getSQL(), creator.getArgs(), new SingleRowMapper<Integer>() {
			@Override
			public Integer mapRow(Cursor cursor) throws SQLException {
				int num = cursor.getInt(cursor.getColumnIndex("num"));
				// The mapper closes the cursor itself after reading the single count value.
				cursor.close();
				return num;
			}
		}).intValue();
	}

	public void updateState(String userId, String fromUserId, int state) {
		// Both ids must be present; the new state is bound first, as in the UPDATE.
		if (Validators.isEmpty(userId) || Validators.isEmpty(fromUserId)) {
			return;
		}
		update(UPDATE_STATE_BY_USERID_NEWFRIUSERID, new Object[] { state, userId, fromUserId });
	}

}
