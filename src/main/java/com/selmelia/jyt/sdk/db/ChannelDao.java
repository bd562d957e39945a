/*
 * Stores and reads the channels held for each owner in the content_channel table. The write path
 * replaces an owner's whole set: it deletes every row for that owner, then batch-inserts the new
 * list. Each read adds an owner_id condition, plus an optional channel condition, to a SqlCreator
 * built on a fixed statement and binds the values as string arguments. All row mapping goes
 * through MMultiRowMapper; the single-row and map-valued queries delegate to it, and ChannelTagDao
 * reuses it because it is public.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.enums.SessionTypeEnum;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ChannelDao extends MsgBasicDao {
	private static final String DELETE_CHANNEL = "DELETE FROM content_channel";
	private static final String FIND_CHANNELS = "SELECT * FROM content_channel";
	
	
	/**
	 * If ownerId or channels is empty, this returns before deleting anything, so an empty list
	 * never wipes existing rows. The channels' own owner ids are not compared with ownerId before
	 * they are inserted.
	 */
	public void deleteAndInsertBatch(String ownerId, List<ContentChannel> channels) {
		if(Validators.isEmpty(ownerId) || Validators.isEmpty(channels))
			return;
		
		//先删除数据
		deleteChannels(ownerId);
		
		List<ContentValues> list = new ArrayList<ContentValues>();
		for(ContentChannel channel : channels) {
			list.add(channel.toContentValues());
		}
		
		insertBatch("content_channel", null, list);
	}
	
	/**
	 * A channelId of 0 is treated as no id: the method returns null without running a query.
	 */
	public ContentChannel getChannelById(String ownerId, long channelId){
		if(Validators.isEmpty(ownerId) || channelId == 0) {
			return null;
		}
		
		SqlCreator sql = new SqlCreator(FIND_CHANNELS, false);
		sql.and("owner_id = ?", ownerId, true);
		sql.and("channel_id = ?", String.valueOf(channelId), true);
		
		// The row is built by SingleChannelRowMapper, which passes the cursor to MMultiRowMapper
		// with row number 0.
		return query(sql.getSQL(), sql.getArgs(), new SingleChannelRowMapper());
	}
	
	/**
	 * Unlike getChannelById, channelCode is never rejected, so 0 is queried like any other code;
	 * the code is bound as its decimal text, e.g. 5 becomes "5".
	 */
	public ContentChannel getChannelByCode(String ownerId, int channelCode){
		if(Validators.isEmpty(ownerId)){
			return null;
		}
		
		SqlCreator sql = new SqlCreator(FIND_CHANNELS, false);
		sql.and("owner_id = ?", ownerId, true);
		sql.and("channel_code = ?", String.valueOf(channelCode), true);
		
		return query(sql.getSQL(), sql.getArgs(), new SingleChannelRowMapper());
	}
	
	/**
	 * An empty owner gives an immutable empty list rather than null; rows come back sorted by
	 * display_order.
	 */
	public List<ContentChannel> getChannels(String ownerId) {
		if(Validators.isEmpty(ownerId)) {
			return Collections.emptyList();
		}
		
		SqlCreator sql = new SqlCreator(FIND_CHANNELS, false);
		sql.and("owner_id = ?", ownerId, true);
		sql.orderBy("display_order");
		
		return query(sql.getSQL(), sql.getArgs(), new MMultiRowMapper());
	}
	
	/**
	 * An empty owner gives null here, not an empty map. The CHAT_ASSISTANT value is joined
	 * straight into the SQL text, so that condition passes null as its bound argument.
	 */
	public Map<String, ContentChannel> getChannelExcludeMsgChannel(String ownerId){
		if(Validators.isEmpty(ownerId)) {
			return null;
		}
		
		SqlCreator sql = new SqlCreator(FIND_CHANNELS, false);
		sql.and("owner_id = ?", ownerId, true);
		sql.and("channel_code != " + SessionTypeEnum.CHAT_ASSISTANT.getValue(), null, true);
		
		return query(sql.getSQL(), sql.getArgs(), new MapRowMapper<String, ContentChannel>() {

			@Override
			public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
				// Keys are channel ids as decimal text, e.g. 42 becomes "42", so callers must look
				// them up by string.
				return String.valueOf(cursor.getLong(cursor.getColumnIndex("channel_id")));
			}

			@Override
			public ContentChannel mapRowValue(Cursor cursor, int rowNum) throws SQLException {
				SingleChannelRowMapper mapper = new SingleChannelRowMapper();
				return mapper.mapRow(cursor);
			}
		}); 
	}
	
	/**
	 * The DELETE statement is run through update(), filtered only by owner_id.
	 */
	public void deleteChannels(String ownerId) {
		if(Validators.isEmpty(ownerId)) {
			return;
		}
		
		SqlCreator sql = new SqlCreator(DELETE_CHANNEL, false);
		sql.and("owner_id = ?", ownerId, true);
		
		update(sql.getSQL(), sql.getArgs());

	}
	
	/**
	 * Adapts the multi-row mapper to the single-row interface, always with row number 0.
	 */
	private static class SingleChannelRowMapper implements SingleRowMapper<ContentChannel>{

		@Override
		public ContentChannel mapRow(Cursor cursor) throws SQLException {
			return new MMultiRowMapper().mapRow(cursor, 0);
		}
		
	}
	
	/**
	 * Reads each column by name from the cursor's current row; the SELECT * queries in both DAOs
	 * depend on these column names.
	 */
	public static class MMultiRowMapper implements MultiRowMapper<ContentChannel> {

		@Override
		public ContentChannel mapRow(Cursor cursor, int rowNum) throws SQLException {
			ContentChannel item = new ContentChannel();
			
			long channelId = cursor.getLong(cursor.getColumnIndex("channel_id"));
			item.setChannelId(channelId);
			
			String channelName = cursor.getString(cursor.getColumnIndex("channel_name"));
			item.setChannelName(channelName);
			
			int displayOrder = cursor.getInt(cursor.getColumnIndex("display_order"));
			item.setDisplayOrder(displayOrder);
			
			String ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
			item.setOwnerId(ownerId);
			
			// channel_code is read as an int but stored on the entity as text, e.g. 7 becomes "7".
			int channelCode = cursor.getInt(cursor.getColumnIndex("channel_code"));
			item.setChannelCode(String.valueOf(channelCode));

			String channelIcon = cursor.getString(cursor.getColumnIndex("channel_icon"));
			item.setChannelIcon(channelIcon);

			int channelType = cursor.getInt(cursor.getColumnIndex("channel_type"));
			item.setChannelType(channelType);
			return item;
		}
		
	}
}
