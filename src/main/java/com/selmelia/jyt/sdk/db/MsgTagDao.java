/*
 * Stores message tags in content_msg_tag as rows of owner id, message id and tag code. Tags are
 * written in one batch and deleted per owner and message. Reads select an owner's rows whose
 * tag_code or msg_id lies in a given set, and MMultiRowMapper turns each row into a ContentMsgTag.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentMsgTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MsgTagDao extends MsgBasicDao {
	private static final String FIND_MSG_TAG = "SELECT * FROM content_msg_tag";
	
	public void addMsgTagBatch(List<ContentMsgTag> tags) {
		if (Validators.isEmpty(tags)) {
			return;
		}
		
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (ContentMsgTag contentMsgTag : tags) {
			list.add(contentMsgTag.toContentValues());
		}
		
		insertBatch("content_msg_tag", null, list);
	}
	
	public void deleteMsgTag(String ownerId, String msgId) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgId)) {
			return;
		}
		
		// Removes all of the message's tag rows for that owner in one statement, whatever their
		// codes.
		delete("content_msg_tag", "owner_id = ? AND msg_id = ?", new String[]{ownerId, msgId});
	}

	/**
	 * Returns null, not an empty list, when the owner id or the set is empty, so callers must
	 * check for null.
	 */
	public List<ContentMsgTag> getMsgTags(String ownerId, Set<String> tagCodes) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(tagCodes)) {
			return null;
		}

		// The owner id is the fixed argument, and the set's values fill the IN list after the SQL
		// prefix. For owner "u1" and codes {"a","b"}, the rows kept are those of u1 tagged a or b.
		return queryForInSQL(FIND_MSG_TAG + " WHERE owner_id = ? AND tag_code IN ", new String[] {ownerId}, tagCodes.toArray(new String[0]), null, new MMultiRowMapper());
	}

	public List<ContentMsgTag> getMsgTagByMId(String ownerId,Set<String> mIds){
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(mIds)) {
			return null;
		}
		// Same pattern as getMsgTags, matching on msg_id instead of tag_code.
		return queryForInSQL(FIND_MSG_TAG + " WHERE owner_id = ? AND msg_id IN ", new String[] {ownerId}, mIds.toArray(new String[0]), null, new MMultiRowMapper());
	}

	private class SSingleRowMapper implements SingleRowMapper<ContentMsgTag> {
		@Override
		public ContentMsgTag mapRow(Cursor cursor) throws SQLException {
			// Delegates with index 0; the multi-row mapper does not use the row index.
			return new MMultiRowMapper().mapRow(cursor, 0);
		}
	}

	private static class MMultiRowMapper implements MultiRowMapper<ContentMsgTag> {
		@Override
		public ContentMsgTag mapRow(Cursor cursor, int rowNum) throws SQLException {
			ContentMsgTag msgTag = new ContentMsgTag();

			msgTag.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
			msgTag.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
			msgTag.setTagCode(cursor.getString(cursor.getColumnIndex("tag_code")));

			return msgTag;
		}
	}
}
