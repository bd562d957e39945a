/*
 * Keeps each owner's content tags in the content_tag table and reads them back as ContentTag
 * objects, as tag code lists, or as code-to-value maps. deleteAndInsertBatch clears an owner's
 * rows through deleteTags before a batch insert, so an owner's tags are replaced as a set. Lookups
 * add owner_id and tag_code filters through SqlCreator, or through queryForInSQL for lists of
 * codes. The ContentTag column mapping lives in MMultiRowMapper, which SSingleRowMapper wraps for
 * one-row queries.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;

public class TagDao extends MsgBasicDao {

    /**
     * 替换某个所有者的全部标签
     * @param ownerId 所有者id
     * @param tagList 新的标签集合
     * */
    public void deleteAndInsertBatch(String ownerId, Set<ContentTag> tagList) {
        // An empty set returns before deleteTags runs, so an owner's old tags are kept when no new
        // ones are given.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(tagList)) {
            return;
        }
        deleteTags(ownerId);
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (ContentTag contentTag : tagList) {
            contentValues.add(contentTag.toContentValues());
        }
        insertBatch("content_tag", null, contentValues);
    }

    /**
     * Returns the one tag that matches both owner and code, or null when either key is empty.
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
     * Delegates to a new MMultiRowMapper with row number 0, which that mapper ignores. Single-row
     * and multi-row queries therefore map columns the same way.
     */
    private class SSingleRowMapper implements SingleRowMapper<ContentTag> {

        @Override
        public ContentTag mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }
    }

    /**
     * Only tags is checked here. ownerId is bound as the first argument ahead of the IN list of
     * codes, and no ordering suffix is passed, so rows come back in query order.
     */
    public List<ContentTag> getTags(String ownerId, List<String> tags) {
        if (Validators.isEmpty(tags)) {
            return null;
        }
        return queryForInSQL(FIND_TAG + " WHERE owner_id = ? AND tag_code IN ", new String[] { ownerId },
                tags.toArray(new String[tags.size()]), null, new MMultiRowMapper());
    }

    /**
     * Selects only the tag_code column. A null or empty code in a row becomes "", so the returned
     * list holds no null entries.
     */
    public List<String> getTagCodes(String ownerId) {
        if (Validators.isEmpty(ownerId)) {
            return null;
        }
        String sql = FIND_TAG_CODE + " WHERE owner_id = ?";
        return query(sql, new String[] { ownerId }, new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                String tagCode = cursor.getString(cursor.getColumnIndex("tag_code"));
                return Validators.isEmpty(tagCode) ? "" : tagCode;
            }
        });
    }

    /**
     * Maps each of the owner's rows from its tag_code to its tag_value. For example, a row with
     * code x and value y gives the entry x to y.
     */
    public Map<String, String> getTagMap(String ownerId) {
        if (Validators.isEmpty(ownerId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_TAG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MapRowMapper<String, String>() {

            @Override
            public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("tag_code"));
            }

            @Override
            public String mapRowValue(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("tag_value"));
            }
        });
    }

    /**
     * Deletes all content_tag rows for the owner using the DELETE_CHANNEL statement. An empty
     * ownerId does nothing.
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
     * The class is public and static, so it can be created without a TagDao instance.
     * display_order is read as a long, and no colour column is read.
     */
    public static class MMultiRowMapper implements MultiRowMapper<ContentTag> {

        @Override
        public ContentTag mapRow(Cursor cursor, int rowNum) throws SQLException {
            ContentTag tag = new ContentTag();
            tag.setOwnerId(cursor.getString((cursor.getColumnIndex("owner_id"))));
            tag.setTagCode(cursor.getString((cursor.getColumnIndex("tag_code"))));
            tag.setTagValue(cursor.getString((cursor.getColumnIndex("tag_value"))));
            tag.setTagLogo(cursor.getString((cursor.getColumnIndex("tag_logo"))));
            tag.setDisplayOrder(cursor.getLong((cursor.getColumnIndex("display_order"))));
            return tag;
        }
    }

    private static final String FIND_TAG = "SELECT * FROM content_tag";
    private static final String FIND_TAG_CODE = "SELECT tag_code FROM content_tag";
    private static final String DELETE_CHANNEL = "DELETE FROM content_tag";
}
