/*
 * Stores and reads tag rows in the content_tag table, each keyed by an owner id and a tag code and
 * holding a value and a display order. Writes go through deleteAndInsertBatch, which clears an
 * owner's rows with deleteTags before inserting the new set. The read methods build parameterized
 * SELECTs and hand them to the inherited query method together with a row mapper. MMultiRowMapper
 * holds the column-to-ContentTag mapping, and SSingleRowMapper reuses it, so a column change made
 * there reaches every ContentTag read.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.ContentTag;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TagDao extends BasicDao2 {
	/**
	 * Base query with no WHERE clause; each reader that uses it adds an owner_id condition, so
	 * results stay scoped to one owner.
	 */
	private static final String FIND_TAG = "SELECT * FROM content_tag";
	private static final String FIND_TAG_CODE = "SELECT tag_code FROM content_tag";
	/**
	 * Unfiltered on its own; deleteTags adds the owner_id condition before running it.
	 */
	private static final String DELETE_CHANNEL = "DELETE FROM content_tag";

	/**
	 * Replaces one owner's tags. The delete runs first so that afterwards only the given set
	 * exists, not old rows plus new ones. An empty owner id or an empty set returns before the
	 * delete, so passing an empty set keeps the existing rows instead of clearing them. ownerId
	 * only scopes the delete; each inserted row takes its values from the tag's own
	 * toContentValues.
	 */
	public void deleteAndInsertBatch(String ownerId, HashSet<ContentTag> tags) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(tags)) {
			return;
		}

		deleteTags(ownerId);

		List<ContentValues> list = new ArrayList<ContentValues>();
		// A HashSet has no defined iteration order, so any order on read has to come from the
		// display_order value each row carries.
		for (ContentTag tag : tags) {
			list.add(tag.toContentValues());
		}
		insertBatch("content_tag", null, list);
	}

	/**
	 * Returns null at once when either key is empty; otherwise the matching row is mapped by
	 * SSingleRowMapper.
	 */
	public ContentTag getTagSingle(String ownerId, String tagCode) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(tagCode)) {
			return null;
		}

		SqlCreator sqlCreator = new SqlCreator(FIND_TAG, false);
		sqlCreator.and("owner_id = ?", ownerId, true);
		sqlCreator.and("tag_code = ?", tagCode, true);
		return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
	}

	/**
	 * The owner id is bound first, then one placeholder per code. For codes ["a","b"], args
	 * becomes [ownerId, "a", "b"] and the SQL ends with "WHERE owner_id = ? AND tag_code IN
	 * (?,?)". An empty code list returns an empty list before any SQL is built, so an empty IN ()
	 * clause is never produced.
	 */
	public List<ContentTag> getTags(String ownerId, List<String> codeList) {
		if (Validators.isEmpty(codeList)) {
			return Collections.emptyList();
		}
		// One slot for the owner id plus one per code, which keeps the placeholders and arguments
		// aligned.
		String[] args = new String[codeList.size() + 1];
		args[0] = ownerId;
		StringBuilder quStr = new StringBuilder("(");
		for (int i = 0; i < codeList.size(); i++) {
			if (i > 0) {
				quStr.append(",");
			}
			quStr.append("?");
			args[i + 1] = codeList.get(i);
		}
		quStr.append(")");

		String sql = FIND_TAG + " WHERE owner_id = ?" + " AND tag_code IN " + quStr;

		return query(sql, args, new MMultiRowMapper());
	}

	/**
	 * Reads only the tag_code column for an owner. A null code in a row becomes "", so the
	 * returned list holds no nulls.
	 */
	public List<String> getTagCodes(String ownerId) {

		if (Validators.isEmpty(ownerId)) {
			return Collections.emptyList();
		}

		String sql = FIND_TAG_CODE + " WHERE owner_id = ?";
		return query(sql, new String[] { ownerId }, new MultiRowMapper<String>() {

			@Override
			public String mapRow(Cursor cursor, int row) throws SQLException {
				String tagCode = cursor.getString(cursor.getColumnIndex("tag_code"));
				return Validators.isEmpty(tagCode) ? "" : tagCode;
			}
		});
	}

	/**
	 * Maps each of the owner's tag codes to its tag value, reading both columns from the same
	 * SELECT * rows.
	 */
	public Map<String, String> getTagMap(String ownerId) {
		if (Validators.isEmpty(ownerId)) {
			return Collections.emptyMap();
		}
		SqlCreator sqlCreator = new SqlCreator(FIND_TAG, false);
		sqlCreator.and("owner_id = ?", ownerId, true);

		return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MapRowMapper<String, String>() {
			@Override
			public String mapRowKey(Cursor cursor, int row) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("tag_code"));
			}

			@Override
			public String mapRowValue(Cursor cursor, int row) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("tag_value"));
			}
		});
	}

	/**
	 * Removes all tag rows of one owner. An empty id returns before any SQL is built.
	 */
	public void deleteTags(String ownerId) {

		if (Validators.isEmpty(ownerId)) {
			return;
		}
		SqlCreator sqlCreator = new SqlCreator(DELETE_CHANNEL, false);
		sqlCreator.and("owner_id = ?", ownerId, true);

		update(sqlCreator.getSQL(), sqlCreator.getArgs());
	}

	/**
	 * Maps a single-row result by delegating to MMultiRowMapper, which does not read the row
	 * index.
	 */
	private class SSingleRowMapper implements SingleRowMapper<ContentTag> {

		@Override
		public ContentTag mapRow(Cursor cursor) throws SQLException {
			return new MMultiRowMapper().mapRow(cursor, 0);
		}
	}

	/**
	 * Builds a ContentTag from the owner_id, tag_code, tag_value and display_order columns. It is
	 * public and static, so code outside this DAO can map the same rows.
	 */
	public static class MMultiRowMapper implements MultiRowMapper<ContentTag> {

		@Override
		public ContentTag mapRow(Cursor cursor, int row) throws SQLException {
			ContentTag c = new ContentTag();
			c.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
			c.setTagCode(cursor.getString(cursor.getColumnIndex("tag_code")));
			c.setTagValue(cursor.getString(cursor.getColumnIndex("tag_value")));
			c.setDisplayOrder(cursor.getLong(cursor.getColumnIndex("display_order")));
			return c;
		}
	}

}
