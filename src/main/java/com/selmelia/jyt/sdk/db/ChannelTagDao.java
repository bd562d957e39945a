/*
 * Keeps the links between channels and tag codes for each owner in content_channel_tag, and
 * answers lookups in both directions. Writes replace an owner's whole link set: old rows are
 * deleted first, then the new ones are batch-inserted. getTagsByCid and getChannelListByTags work
 * in two steps. First they read tag codes or channel ids from the link table. Then they build an
 * IN clause of placeholders with buildInFilter and fetch the full rows from content_tag or
 * content_channel, using the row mappers of TagDao and ChannelDao.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.entity.ContentChannelTag;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelTagDao extends MsgBasicDao {

	private static final String FIND_CHANNEL_ID = "SELECT channel_id FROM content_channel_tag";
	private static final String FIND_TAG_CODE = "SELECT tag_code FROM content_channel_tag";
	
	public void deleteAndInsertBatch(String ownerId, List<ContentChannelTag> channelTags) {
		if(Validators.isEmpty(ownerId) || Validators.isEmpty(channelTags))
			return;
		
		// Only the first link's owner id is compared with ownerId; if it differs, nothing is
		// deleted or inserted.
		if(!channelTags.get(0).getOwnerId().equals(ownerId))
			return;
		
		//先删除旧数据
		deleteChannelTags(ownerId);
		
		List<ContentValues> list = new ArrayList<ContentValues>();
		for(ContentChannelTag channelTag : channelTags) {
			list.add(channelTag.toContentValues());
		}
		insertBatch("content_channel_tag", null, list);
	}
	
	/**
	 * anyTags only relaxes the guard so that channelId 0 is accepted. The query still binds
	 * channel_id, so 0 selects only the links stored with channel id 0.
	 */
	public List<String> getTagsByChannelId(String ownerId, long channelId, boolean anyTags) {
		if(!anyTags && (Validators.isEmpty(ownerId) || channelId == 0)) {
			return Collections.emptyList();
		} else if(anyTags && Validators.isEmpty(ownerId)) {
			return Collections.emptyList();
		}
		
		SqlCreator sql = new SqlCreator(FIND_TAG_CODE, false);
		sql.and("owner_id = ?", ownerId, true);
		sql.and("channel_id = ?", String.valueOf(channelId), true);
		
		return query(sql.getSQL(), sql.getArgs(), new MultiRowMapper<String>() {

			@Override
			public String mapRow(Cursor cursor, int rowNum) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("tag_code"));
			}
			
		});
		
	}
	
	/**
	 * 根据channelId查出channel对应的tag的信息列表
	 * @param ownerId
	 * @param channelId
	 * @param anyTags
	 * @return
	 */
	public List<ContentTag> getTagsByCid(String ownerId, long channelId, boolean anyTags) {
		if(!anyTags && (Validators.isEmpty(ownerId) || channelId == 0)) {
			return Collections.emptyList();
		} else if(anyTags && Validators.isEmpty(ownerId)) {
			return Collections.emptyList();
		}
		
		List<String> tagCodeList = getTagsByChannelId(ownerId, channelId, anyTags);
		
		if(Validators.isEmpty(tagCodeList)) {
			return Collections.emptyList();
		}
		// ownerId goes first so it binds to the owner_id placeholder, and the tag codes follow in
		// order: for codes [a, b] the filter is "(?,?)" and the args are [owner, a, b].
		List<String> args = new ArrayList<String>();
		args.add(ownerId);
		String filter = buildInFilter(tagCodeList, args);
		
		// Tags are returned sorted by display_order, not in the order the link table gave their
		// codes.
		String sql = "SELECT * FROM content_tag WHERE owner_id = ? AND tag_code IN " + filter + " ORDER BY display_order";
		
		return query(sql, args.toArray(new String[args.size()]), new TagDao.MMultiRowMapper());
		
	}
	
	/**
	 * 根据tagCode查出Channel列表
	 * @param ownerId
	 * @param tagCode
	 * @return
	 */
	public List<String> getChannelsByTagCode(String ownerId, String tagCode) {
		// Channel ids are returned as strings read from the channel_id column, possibly with
		// duplicates.
		if(Validators.isEmpty(ownerId) || Validators.isEmpty(tagCode)) {
			return Collections.emptyList();
		}
		
		SqlCreator sql = new SqlCreator(FIND_CHANNEL_ID, false);
		sql.and("owner_id = ?", ownerId, true);
		sql.and("tag_code = ?", tagCode, true);
		return query(sql.getSQL(), sql.getArgs(), new MultiRowMapper<String>() {

			@Override
			public String mapRow(Cursor cursor, int rowNum) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("channel_id"));
			}
			
		});
	}
	
	/**
	 * Returns null, not an empty list, when the input is empty or no link matches.
	 */
	public List<String> getChannelsByTags(String ownerId, Set<String> tags) {
		if(Validators.isEmpty(ownerId) || Validators.isEmpty(tags)) {
			return null;
		}

		// 标签以参数绑定，不直接拼入SQL
		StringBuilder filter = new StringBuilder("(");
		List<String> args = new ArrayList<String>();
		args.add(ownerId);
		for(String tag : tags) {
			// args already holds ownerId, so the first tag gets "?" and each later one ",?": tags
			// {x, y} give "(?,?)" with args [owner, x, y].
			filter.append(args.size() > 1 ? ",?" : "?");
			args.add(tag);
		}
		filter.append(")");
		String sql = FIND_CHANNEL_ID + " WHERE owner_id = ? AND tag_code IN " + filter;
		List<String> list = query(sql, args.toArray(new String[args.size()]), new MultiRowMapper<String>() {
			
			@Override
			public String mapRow(Cursor cursor, int rowNum) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("channel_id"));
			}
		});
		
		if(Validators.isEmpty(list)) {
			return null;
		} else {
			// A channel linked to several of the tags appears once, but passing through a HashSet
			// leaves the result in no defined order.
			Set<String> set = new HashSet<String>(list);
			List<String> returnList = new ArrayList<String>(set);
			return returnList;
		}
	}
	
	public List<ContentChannel> getChannelListByTags(String ownerId, Set<String> tags) {
		if(Validators.isEmpty(ownerId) || Validators.isEmpty(tags)) {
			return null;
		}
		
		// Both guards return null, matching getChannelsByTags, so callers must handle null rather
		// than an empty list.
		List<String> channelIds = getChannelsByTags(ownerId, tags);
		
		if(Validators.isEmpty(channelIds)) {
			return null;
		}
		
		List<String> args = new ArrayList<String>();
		args.add(ownerId);
		String filter = buildInFilter(channelIds, args);
		// There is no ORDER BY, so the channels come back in whatever order the database returns
		// them.
		String sql = "SELECT * FROM content_channel WHERE owner_id = ? AND channel_id IN " + filter;
		
		List<ContentChannel> list = query(sql, args.toArray(new String[args.size()]), new ChannelDao.MMultiRowMapper());
		
		return list;
	}
	
	/**
	 * Appends each value to args after any entries already there, and returns one placeholder per
	 * value. Both callers check that values is non-empty before calling.
	 */
	private static String buildInFilter(List<String> values, List<String> args) {
		StringBuilder filter = new StringBuilder("(");
		for(int i = 0; i < values.size(); i++) {
			filter.append(i > 0 ? ",?" : "?");
			args.add(values.get(i));
		}
		filter.append(")");
		return filter.toString();
	}
	
	public void deleteChannelTags(String ownerId) {
		if(Validators.isEmpty(ownerId)) {
			return;
		}
		
		// Removes all links for the owner through the delete helper, with the owner id bound to
		// the where clause.
		delete("content_channel_tag", "owner_id = ?", new String[]{ownerId});
	
	}
	
	/**
	 * Maps the three link columns of a content_channel_tag row into a ContentChannelTag.
	 */
	private class ChannelTagRowMapper implements MultiRowMapper<ContentChannelTag> {
		@Override
		public ContentChannelTag mapRow(Cursor cursor, int rowNum) throws SQLException {
			ContentChannelTag channelTag = new ContentChannelTag();
			
			String ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
			channelTag.setOwnerId(ownerId);
			
			long channelId = cursor.getLong(cursor.getColumnIndex("channel_id"));
			channelTag.setChannelId(channelId);
			
			String tagCode = cursor.getString(cursor.getColumnIndex("tag_code"));
			channelTag.setTagCode(tagCode);
			
			return channelTag;
		}

	}
	
	/**
	 * Adapts ChannelTagRowMapper to the single-row interface, with row number 0.
	 */
	private class ChannelTagSingleRowMapper implements SingleRowMapper<ContentChannelTag>{

		@Override
		public ContentChannelTag mapRow(Cursor cursor) throws SQLException {
			return new ChannelTagRowMapper().mapRow(cursor, 0);
		}
		
	}
	
}
