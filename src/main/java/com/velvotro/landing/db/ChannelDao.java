/*
 * Stores and reads content_channel rows for one owner_id. deleteAndInsertBatch replaces an owner's
 * channels. The lookups fetch one channel by id or by code, or all of an owner's channels sorted
 * by display_order. Every row is converted by MMultiRowMapper, which is public so that
 * ChannelTagDao can map content_channel rows the same way. Guard clauses return null, an empty
 * list or nothing when the owner id is empty.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.ContentChannel;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelDao extends BasicDao2 {

    private static final String FIND_CHANNELS = "SELECT * FROM content_channel";
    private static final String DELETE_CHANNEL = "DELETE FROM content_channel";

    /**
     * The emptiness check comes before deleteChannels, so an empty list leaves the owner's current
     * channels in place rather than clearing them.
     */
    public void deleteAndInsertBatch(String ownerId, List<ContentChannel> channelList) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(channelList)) {
            return;
        }
        deleteChannels(ownerId);
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (ContentChannel channel : channelList) {
            ContentValues contentValues = channel.toContentValues();
            contentValuesList.add(contentValues);
        }
        insertBatch("content_channel", null, contentValuesList);
    }

    public ContentChannel getChannelById(String ownId, long channelId) {
        // A channelId of 0 is treated as no channel, and the method returns null without querying.
        if (Validators.isEmpty(ownId) || channelId == 0) {
            return null;
        }
        SqlCreator sql = new SqlCreator(FIND_CHANNELS, false);
        sql.and("owner_id = ?", ownId, true);
        sql.and("channel_id = ?", String.valueOf(channelId), true);
        return query(sql.getSQL(), sql.getArgs(), new SSingleRowMapper());
    }

    /**
     * The integer code is bound as its decimal string, matching how channel_code is read back as
     * an int.
     */
    public ContentChannel getChannelByCode(String ownId, int channelCode) {
        if (Validators.isEmpty(ownId)) {
            return null;
        }
        SqlCreator sql = new SqlCreator(FIND_CHANNELS, false);
        sql.and("owner_id = ?", ownId, true);
        sql.and("channel_code = ?", String.valueOf(channelCode), true);
        return query(sql.getSQL(), sql.getArgs(), new SSingleRowMapper());
    }

    public List<ContentChannel> getChannels(String ownId) {
        if (Validators.isEmpty(ownId)) {
            return Collections.emptyList();
        }
        SqlCreator sql = new SqlCreator(FIND_CHANNELS, false);
        sql.and("owner_id = ?", ownId, true);
        // Sorting by display_order gives callers the channels in display sequence.
        sql.orderBy("display_order");
        return query(sql.getSQL(), sql.getArgs(), new MMultiRowMapper());
    }

    public void deleteChannels(String ownId) {
        if (Validators.isEmpty(ownId)) {
            return;
        }
        // The owner condition is appended to a plain DELETE statement, which then runs through
        // update rather than delete().
        SqlCreator sql = new SqlCreator(DELETE_CHANNEL, false);
        sql.and("owner_id = ?", ownId, true);
        update(sql.getSQL(), sql.getArgs());
    }

    /**
     * The class is public and static so that ChannelTagDao can map content_channel rows without a
     * ChannelDao instance.
     */
    public static class MMultiRowMapper implements MultiRowMapper<ContentChannel> {
        @Override
        public ContentChannel mapRow(Cursor cursor, int rowNum) throws SQLException {
            ContentChannel channel = new ContentChannel();
            channel.setChannelId(cursor.getLong(cursor.getColumnIndex("channel_id")));
            channel.setChannelName(cursor.getString(cursor.getColumnIndex("channel_name")));
            channel.setDisplayOrder(cursor.getInt(cursor.getColumnIndex("display_order")));
            channel.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            // channel_code is read as an int and stored as its decimal string, so a stored 7
            // becomes "7".
            channel.setChannelCode(String.valueOf(cursor.getInt(cursor.getColumnIndex("channel_code"))));
            channel.setChannelIcon(cursor.getString(cursor.getColumnIndex("channel_icon")));
            channel.setChannelType(cursor.getInt(cursor.getColumnIndex("channel_type")));
            return channel;
        }
    }

    /**
     * Maps one row through MMultiRowMapper with row number 0.
     */
    private static class SSingleRowMapper implements SingleRowMapper<ContentChannel> {
        @Override
        public ContentChannel mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }
    }
}
