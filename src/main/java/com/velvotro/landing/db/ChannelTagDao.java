/*
 * Manages content_channel_tag, the link table between an owner's channels and tag codes, and joins
 * through it to content_tag and content_channel. The join lookups run in two steps. First they
 * collect tag codes or channel ids from the link table. Then they expand those values into an IN
 * list with placeholders() and toArgs() and query the target table, converting rows with TagDao's
 * or ChannelDao's public mappers. An empty owner id or empty input makes the list methods return
 * Collections.emptyList() without touching the database.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.ContentChannel;
import com.velvotro.landing.entity.ContentChannelTag;
import com.velvotro.landing.entity.ContentTag;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelTagDao extends BasicDao2 {

    /**
     * These two projections read a single column each, which the anonymous mappers below take out
     * by name.
     */
    private static final String FIND_TAG_CODE = "SELECT tag_code FROM content_channel_tag";
    private static final String FIND_CHANNEL_ID = "SELECT channel_id FROM content_channel_tag";

    /**
     * Only the first element's owner id is compared with ownerId. If it differs, nothing is
     * deleted or inserted, and later elements are inserted without that check.
     */
    public void deleteAndInsertBatch(String ownerId, List<ContentChannelTag> channelTags) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(channelTags)) {
            return;
        }
        if(!channelTags.get(0).getOwnerId().equals(ownerId)){
            return;
        }
        deleteChannelTags(ownerId);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (ContentChannelTag channelTag : channelTags) {
            ContentValues contentValues = channelTag.toContentValues();
            contentValuesList.add(contentValues);
        }
        insertBatch("content_channel_tag", null, contentValuesList);
    }

    /**
     * Returns the raw tag codes linked to one channel, in no particular order. A channelId of 0
     * yields an empty list.
     */
    public List<String> getTagsByChannelId(String ownId, long channelId) {
        if (Validators.isEmpty(ownId) || channelId == 0) {
            return Collections.emptyList();
        }
        SqlCreator sql = new SqlCreator(FIND_TAG_CODE, false);
        sql.and("owner_id = ?", ownId, true);
        sql.and("channel_id = ?", String.valueOf(channelId), true);
        return query(sql.getSQL(), sql.getArgs(), new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("tag_code"));
            }
        });
    }

    /**
     * Runs two queries: tag codes from the link table, then the matching content_tag rows ordered
     * by display_order. For example, codes ["a","b"] produce "IN (?,?)" with arguments [ownId,
     * "a", "b"].
     */
    public List<ContentTag> getTagsByCid(String ownId, long channelId) {
        if (Validators.isEmpty(ownId) || channelId == 0) {
            return Collections.emptyList();
        }
        List<String> tagCodes = getTagsByChannelId(ownId, channelId);
        if (Validators.isEmpty(tagCodes)) {
            return Collections.emptyList();
        }
        String tags = placeholders(tagCodes.size());
        return query("SELECT * FROM content_tag WHERE owner_id = ? AND tag_code IN " + tags + " ORDER BY display_order", toArgs(ownId, tagCodes), new TagDao.MMultiRowMapper());
    }


    /**
     * Returns the channel ids tagged with one code, read as strings from the channel_id column.
     */
    public List<String> getChannelsByTagCode(String ownId, String tagCode) {
        if (Validators.isEmpty(ownId) || Validators.isEmpty(tagCode)) {
            return Collections.emptyList();
        }
        SqlCreator sql = new SqlCreator(FIND_CHANNEL_ID, false);
        sql.and("owner_id = ?", ownId, true);
        sql.and("tag_code = ?", tagCode, true);
        return query(sql.getSQL(), sql.getArgs(), new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("channel_id"));
            }
        });
    }

    /**
     * Results go through a HashSet, so a channel linked to several of the requested tags appears
     * only once, and the returned order is not defined. For example, links (1,a), (1,b), (2,a)
     * with tags {a,b} give the ids "1" and "2" once each.
     */
    public List<String> getChannelsByTags(String ownId, Set<String> tagCodes) {
        if (Validators.isEmpty(ownId) || Validators.isEmpty(tagCodes)) {
            return Collections.emptyList();
        }
        String tags = placeholders(tagCodes.size());
        List<String> channelIdList = query("SELECT channel_id FROM content_channel_tag WHERE owner_id = ? AND tag_code IN " + tags, toArgs(ownId, tagCodes), new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("channel_id"));
            }
        });
        if (Validators.isEmpty(channelIdList)) {
            return Collections.emptyList();
        }
        Set<String> channelIds = new HashSet<>(channelIdList);
        return new ArrayList<>(channelIds);
    }

    /**
     * Expands the deduplicated channel ids into an IN list against content_channel. There is no
     * ORDER BY, so unlike ChannelDao.getChannels the result is not sorted by display_order.
     */
    public List<ContentChannel> getChannelListByTags(String ownId, Set<String> tagCodes) {
        if (Validators.isEmpty(ownId) || Validators.isEmpty(tagCodes)) {
            return Collections.emptyList();
        }
        List<String> channelIds = getChannelsByTags(ownId, tagCodes);
        if (Validators.isEmpty(channelIds)) {
            return Collections.emptyList();
        }
        String channels = placeholders(channelIds.size());
        return query("SELECT * FROM content_channel WHERE owner_id = ? AND channel_id IN " + channels, toArgs(ownId, channelIds), new ChannelDao.MMultiRowMapper());
    }

    public void deleteChannelTags(String ownId) {
        if (Validators.isEmpty(ownId)) {
            return;
        }
        delete("content_channel_tag", "owner_id = ?", new String[]{ownId});
    }

    // Builds "(?,?,...)" with one bound placeholder per value
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        return builder.append(")").toString();
    }

    // Owner id first, followed by the values for the IN clause
    private static String[] toArgs(String ownId, Collection<String> values) {
        List<String> args = new ArrayList<>();
        args.add(ownId);
        for (String value : values) {
            args.add(String.valueOf(value));
        }
        return args.toArray(new String[0]);
    }

    /**
     * Maps a full link row into a ContentChannelTag, reading the owner id, channel id and tag code
     * by column name.
     */
    private class MMultiRowMapper implements MultiRowMapper<ContentChannelTag> {
        @Override
        public ContentChannelTag mapRow(Cursor cursor, int rowNum) throws SQLException {
            ContentChannelTag channelTag = new ContentChannelTag();
            channelTag.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            channelTag.setChannelId(cursor.getLong(cursor.getColumnIndex("channel_id")));
            channelTag.setTagCode(cursor.getString(cursor.getColumnIndex("tag_code")));
            return channelTag;
        }
    }

    /**
     * Maps one link row by reusing MMultiRowMapper with row number 0.
     */
    private class SSingleRowMapper implements SingleRowMapper<ContentChannelTag> {
        @Override
        public ContentChannelTag mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }
    }

}
