/*
 * Stores and reads second-level tag rows in the content_second_tag table, where each row belongs
 * to an owner_id and carries a tag_code. deleteAndInsertBatch calls deleteSecondTag and then
 * inserts the new list, so an owner's tags are replaced as a whole set. The read methods build
 * their SQL in one of two ways: with SqlCreator for equality filters, or with queryForInSQL for a
 * tag_code IN list. Every read maps rows to SecondTag through the shared mMultiRowMapper, which
 * mSingleRowMapper and the map variant reuse.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SecondTagDao extends MsgBasicDao {

    /**
     * Replaces all of an owner's second tags: the old rows are deleted first, then each tag is
     * turned into ContentValues and all are inserted in one batch. A null or empty list returns
     * before the delete runs, so the owner's old rows stay in place.
     */
    public void deleteAndInsertBatch(String ownerId, List<SecondTag> secondTagList) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(secondTagList)) {
            return;
        }

        deleteSecondTag(ownerId);
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (SecondTag secondTag : secondTagList) {
            contentValues.add(secondTag.toContentValues());
        }
        insertBatch("content_second_tag", null, contentValues);
    }

    /**
     * Returns the owner's rows in whatever order the query yields, since no ORDER BY is added. An
     * empty ownerId gives null, not an empty list.
     */
    public List<SecondTag> getSecondTagListByOwnerId(String ownerId) {
        if (Validators.isEmpty(ownerId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_SECOND_TAG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), mMultiRowMapper);
    }

    /**
     * The SQL prefix ends with "tag_code IN ", and the codes array is passed to fill that list.
     * ownerId is bound ahead of the codes, and the ascending display_order suffix goes after them.
     * For codes {a, b}, only rows whose tag_code is a or b are returned, sorted by display_order.
     */
    public List<SecondTag> getSecondTagByTagCodes(String ownerId, Set<String> tagCodes) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(tagCodes)) {
            return null;
        }

        return queryForInSQL(FIND_SECOND_TAG + " WHERE owner_id = ? AND tag_code IN ", new String[] { ownerId },
                tagCodes.toArray(new String[tagCodes.size()]), " ORDER BY display_order ASC", mMultiRowMapper);
    }

    /**
     * Uses the same filter as getSecondTagByTagCodes but passes no ordering suffix, and returns
     * the rows keyed by tag_code. Each value is built by mSingleRowMapper, which reuses the full
     * column mapping.
     */
    public Map<String, SecondTag> getSecondTagMapByTagCodes(String ownerId, Set<String> tagCodes) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(tagCodes)) {
            return null;
        }

        return queryForInSQL(FIND_SECOND_TAG + " WHERE owner_id = ? AND tag_code IN ", new String[] { ownerId },
                tagCodes.toArray(new String[tagCodes.size()]), null, new MapRowMapper<String, SecondTag>() {

                            @Override
                            public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
                                return cursor.getString(cursor.getColumnIndex("tag_code"));
                            }

                            @Override
                            public SecondTag mapRowValue(Cursor cursor, int rowNum) throws SQLException {
                                return mSingleRowMapper.mapRow(cursor);
                            }
                        });
    }

    /**
     * Both owner_id and tag_code must match. The single-row mapper turns the match into one
     * SecondTag.
     */
    public SecondTag getSecondTagByCode(String ownerId, String tagCode) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(tagCode)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_SECOND_TAG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("tag_code = ?", tagCode, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), mSingleRowMapper);
    }

    /**
     * Runs the DELETE through update with the owner_id condition bound as an argument. An empty
     * ownerId returns without touching the table.
     */
    public void deleteSecondTag(String ownerId) {
        if (Validators.isEmpty(ownerId)) {
            return;
        }
        SqlCreator sqlCreator = new SqlCreator(DELETE_SECOND_TAG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    /**
     * Reads each column by name, so column order in the table does not matter. tag_color and
     * display_order are read as ints and the rest as strings. rowNum is not used, which lets
     * mSingleRowMapper pass 0.
     */
    private final MultiRowMapper<SecondTag> mMultiRowMapper = new MultiRowMapper<SecondTag>() {

        @Override
        public SecondTag mapRow(Cursor cursor, int rowNum) throws SQLException {
            SecondTag secondTag = new SecondTag();
            secondTag.setOwnerId(cursor.getString((cursor.getColumnIndex(("owner_id")))));
            secondTag.setTagCode(cursor.getString((cursor.getColumnIndex(("tag_code")))));
            secondTag.setTagValue(cursor.getString((cursor.getColumnIndex(("tag_value")))));
            secondTag.setTagColor(cursor.getInt((cursor.getColumnIndex(("tag_color")))));
            secondTag.setTagLogo(cursor.getString((cursor.getColumnIndex(("tag_logo")))));
            secondTag.setDisplayOrder(cursor.getInt((cursor.getColumnIndex(("display_order")))));
            return secondTag;
        }
    };

    private final SingleRowMapper<SecondTag> mSingleRowMapper = new SingleRowMapper<SecondTag>() {

        @Override
        public SecondTag mapRow(Cursor cursor) throws SQLException {
            return mMultiRowMapper.mapRow(cursor, 0);
        }
    };

    /**
     * These are the base statements; the methods append WHERE clauses to them through SqlCreator
     * or a fixed SQL prefix.
     */
    private static final String FIND_SECOND_TAG = "SELECT * FROM content_second_tag";
    private static final String DELETE_SECOND_TAG = "DELETE FROM content_second_tag";
}
