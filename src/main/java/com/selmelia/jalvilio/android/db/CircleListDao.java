/*
 * Keeps the local circle_list table of circles, with helpers to add, delete, query and update
 * single fields, built on the inherited BasicDao2 calls insert, insertBatch, delete, query, update
 * and updateBatch. Reads and targeted writes filter on both circle id and owner_user_id, so rows
 * are told apart by that pair. Query results become MyCircle objects through MMultiRowMapper or an
 * inline mapper that reads the same columns. The integer flags is_space and allowSendTopic split
 * results into ordinary circles, space groups and circles that allow topics. Each method returns
 * early on an empty key and leaves the table unchanged.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.MyCircle;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CircleListDao extends BasicDao2
{
	/**
	 * Lists the columns explicitly, and they must match those MMultiRowMapper reads. A column
	 * added to the mapper but not here gives getColumnIndex -1, and the read fails.
	 */
	private static final String FIND_CIRLCE = "SELECT id,name,headIcon,owner_user_id,updatestamp,share_time,summary,unReadStatus,allowSendTopic,is_space FROM circle_list WHERE owner_user_id=?";

	/**
	 * getTopicCircleList binds the second placeholder to "1", so only ordinary circles whose
	 * allowSendTopic is 1 come back.
	 */
	private static final String FIND_TOPIC_CIRLCE = "SELECT * FROM circle_list WHERE owner_user_id=? AND allowSendTopic=? and is_space=0";
	
	/**
	 * The second placeholder is the is_space flag, bound as "1" for space groups or "0" for
	 * ordinary circles.
	 */
	private static final String FIND_SPACE_CIRLCE_OR_NOT = "SELECT * FROM circle_list WHERE owner_user_id=? and is_space=?";
	
	private static final String FIND_SINGLE_CIRLCE = "SELECT * FROM circle_list WHERE owner_user_id=? AND id = ?";

	private static final String UPDATE_CIRCLE_NAME_ICON = "UPDATE circle_list SET name = ?,headIcon = ? WHERE id = ? and owner_user_id = ?";

	private static final String UPDATE_CIRCLE_SHARETIME_SUMMARY = "UPDATE circle_list SET share_time = ?,summary = ? WHERE id =? AND owner_user_id =?";

	private static final String UPDATE_CIRCLE_UNREADSTATUS = "UPDATE circle_list SET unReadStatus = ? WHERE id =? AND owner_user_id =?";

	private static final String UPDATE_CIRCLE_ALLOW_SEND_TOPIC = "UPDATE circle_list SET allowSendTopic = ? WHERE id = ? AND owner_user_id = ?";

	private static final String UPDATE_CIRCLE_NAME_ICON_AND_ALLOW_SEND_TOPIC = "UPDATE circle_list SET name = ?,headIcon = ?,allowSendTopic = ? WHERE id = ? AND owner_user_id = ?";

	private static final String UPDATE_CIRCLE_NAME = "UPDATE circle_list SET name = ? WHERE id = ? and owner_user_id = ?";

	private static final String UPDATE_CIRCLES = "UPDATE circle_list SET name = ?,headIcon = ?,share_time = ?,summary = ? WHERE id = ? AND owner_user_id = ?";

	/**
	 * Placeholder order is owner first, then circle id, matching the pairs deleteBatch builds.
	 */
	private static final String DELETE_CIRCLE_BATCH = "DELETE FROM circle_list WHERE owner_user_id = ? AND id = ?";

	public void addCircle(MyCircle myCircle)
	{
		// A circle without an id is skipped, because the delete-then-insert below keys on the id.
		if (myCircle == null || Validators.isEmpty(myCircle.getId()))
		{
			return;
		}

		// Removing any row with the same id and owner before inserting makes this an upsert.
		// Calling addCircle twice for one circle leaves a single row that holds the newer values.
		removeCircleByCircleId(myCircle.getOwner_id(), myCircle.getId());

		insert("circle_list", null, myCircle.toContentValues());
	}

	/**
	 * 添加一组圈子
	 * 
	 * @param circles
	 */
	public void addBatchCircle(List<MyCircle> circles)
	{
		if (Validators.isEmpty(circles))
		{
			return;
		}

		// Unlike addCircle, no delete runs first, so every circle in the list is inserted as
		// given.
		List<ContentValues> values = new ArrayList<ContentValues>();
		for (MyCircle circle : circles)
		{
			values.add(circle.toContentValues());
		}

		insertBatch("circle_list", null, values);
	}

	/**
	 * 根据圈子id删除圈子信息
	 * 
	 * @param ownerId 所有者id
	 * @param circleId 圈子id
	 */
	public void removeCircleByCircleId(String ownerId, String circleId)
	{
		if (Validators.isEmpty(circleId))
		{
			return;
		}

		// Arguments go id first, then owner, the reverse of DELETE_CIRCLE_BATCH. String.valueOf
		// binds a null ownerId as the text "null".
		delete("circle_list", "id=? and owner_user_id=?", new String[]
		{ circleId, String.valueOf(ownerId) });
	}

	/**
	 * 根据圈子ownerId删除非主题圈子
	 * 
	 * @param ownerId 所有者id
	 */
	public void removeAllNotSpaceCircle(String ownerId)
	{
		if (Validators.isEmpty(ownerId))
		{
			return;
		}

		// Removes every ordinary circle of the owner in one statement and keeps the rows whose
		// is_space is not 0.
		delete("circle_list", "owner_user_id=? AND is_space='0'", new String[]
		{ ownerId });
	}

	/**
	 * 批量删除
	 * 
	 * @param ownerId 所有者
	 * @param circles 圈子对象列表
	 */
	public void deleteBatch(String ownerId, List<MyCircle> circles)
	{
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(circles))
		{
			return;
		}
		// Each circle yields one {ownerId, circleId} pair, so updateBatch runs the delete once per
		// circle. Ids are not checked for emptiness here.
		List<Object[]> params = new ArrayList<Object[]>();
		for (MyCircle circle : circles)
		{
			params.add(new Object[]
			{ ownerId, circle.getId() });
		}

		updateBatch(DELETE_CIRCLE_BATCH, params);
	}

	/** MultiRowMapper */
	private class MMultiRowMapper implements MultiRowMapper<MyCircle>
	{
		/**
		 * Builds one MyCircle per row by column name, so it serves both the explicit column list
		 * of FIND_CIRLCE and the SELECT * queries. Timestamps are read as long, and unReadStatus,
		 * allowSendTopic and is_space as int.
		 */
		@Override
		public MyCircle mapRow(Cursor cursor, int rowNum) throws SQLException
		{
			MyCircle myCircle = new MyCircle();
			myCircle.setId(cursor.getString(cursor.getColumnIndex("id")));
			myCircle.setName(cursor.getString(cursor.getColumnIndex("name")));
			myCircle.setHeadIcon(cursor.getString(cursor.getColumnIndex("headIcon")));
			myCircle.setOwner_id(cursor.getString(cursor.getColumnIndex("owner_user_id")));
			myCircle.setUpdatestamp(cursor.getLong(cursor.getColumnIndex("updatestamp")));
			myCircle.setShareTime(cursor.getLong(cursor.getColumnIndex("share_time")));
			myCircle.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
			myCircle.setUnReadStatus(cursor.getInt(cursor.getColumnIndex("unReadStatus")));
			myCircle.setAllowSendTopic(cursor.getInt(cursor.getColumnIndex("allowSendTopic")));
			myCircle.setIsSpace(cursor.getInt(cursor.getColumnIndex("is_space")));
			return myCircle;
		}
	}

	/**
	 * 根据当前用户id得到所属圈子
	 * 
	 * @param userId 当前用户id
	 * @return
	 */
	public List<MyCircle> getCircleListByUserId(String userId)
	{
		if (Validators.isEmpty(userId))
		{
			// An empty userId yields null, not an empty list, unlike getAllGroupSpace, so callers
			// must check for null.
			return null;
		}

		List<MyCircle> myCircles = query(FIND_CIRLCE, new String[]
		{ userId }, new MMultiRowMapper());
		return myCircles;
	}
	
	/**
	 * 根据当前用户id得到所属圈子的所有主题讨论组
	 * isSpace true 主题讨论组
	 * isSpace false 普通圈子
	 * @param userId 当前用户id
	 * @return
	 */
	public List<MyCircle> getCircleListOnlySpaceOrNotByUserId(String userId, boolean isSpace)
	{
		if (Validators.isEmpty(userId))
		{
			return null;
		}

		// The boolean becomes the is_space argument: true binds "1" and false binds "0".
		List<MyCircle> myCircles = query(FIND_SPACE_CIRLCE_OR_NOT, new String[]
		{ userId, String.valueOf(isSpace ? 1 : 0) }, new MMultiRowMapper());
		return myCircles;
	}

	/**
	 * 获取能发主题的圈子列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<MyCircle> getTopicCircleList(String userId)
	{
		if (Validators.isEmpty(userId))
		{
			return null;
		}

		// The literal "1" fills the allowSendTopic placeholder, and is_space=0 is fixed in the
		// SQL.
		List<MyCircle> myCircles = query(FIND_TOPIC_CIRLCE, new String[]
		{ userId, "1" }, new MMultiRowMapper());
		return myCircles;
	}
	
	/**
	 *	获取主题讨论组
	 * @param userId
	 * @return
	 */
	public Map<String, MyCircle> getAllGroupSpace(String userId)
	{
		if (Validators.isEmpty(userId))
		{
			// Returns the shared immutable empty map rather than null.
			return Collections.emptyMap();
		}

		// Keys come from each row's id column and values are the full MyCircle, which lets callers
		// look up a space group by circle id.
		Map<String, MyCircle> circleListMap = query(FIND_SPACE_CIRLCE_OR_NOT, new String[]
		{ userId, "1" }, new MapRowMapper<String, MyCircle>()
		{
			@Override
			public MyCircle mapRowValue(Cursor cursor, int rowNum) throws SQLException
			{
				// A fresh mapper per row is harmless because MMultiRowMapper holds no state.
				return new MMultiRowMapper().mapRow(cursor, rowNum);
			}

			@Override
			public String mapRowKey(Cursor cursor, int rowNum) throws SQLException
			{
				return cursor.getString(cursor.getColumnIndex("id"));
			}
		});

		return circleListMap;
	}

	/**
	 * 获取单个圈子
	 * 
	 * @return
	 */
	public MyCircle getSingleCircle(String circleId, String userId)
	{
		if (Validators.isEmpty(circleId) || Validators.isEmpty(userId))
		{
			return null;
		}

		// Arguments follow the SQL order, userId then circleId, which is the reverse of this
		// method's parameters. The inline mapper reads the same columns as MMultiRowMapper.
		MyCircle myCircle = query(FIND_SINGLE_CIRLCE, new String[]
		{ userId, circleId }, new SingleRowMapper<MyCircle>()
		{

			@Override
			public MyCircle mapRow(Cursor cursor) throws SQLException
			{
				MyCircle myCircle = new MyCircle();
				myCircle.setId(cursor.getString(cursor.getColumnIndex("id")));
				myCircle.setName(cursor.getString(cursor.getColumnIndex("name")));
				myCircle.setHeadIcon(cursor.getString(cursor.getColumnIndex("headIcon")));
				myCircle.setOwner_id(cursor.getString(cursor.getColumnIndex("owner_user_id")));
				myCircle.setUpdatestamp(cursor.getLong(cursor.getColumnIndex("updatestamp")));
				myCircle.setShareTime(cursor.getLong(cursor.getColumnIndex("share_time")));
				myCircle.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
				myCircle.setUnReadStatus(cursor.getInt(cursor.getColumnIndex("unReadStatus")));
				myCircle.setAllowSendTopic(cursor.getInt(cursor.getColumnIndex("allowSendTopic")));
				myCircle.setIsSpace(cursor.getInt(cursor.getColumnIndex("is_space")));
				return myCircle;
			}
		});

		return myCircle;
	}

	/**
	 * 当编辑个人圈子信息时，id氏圈子id，ownerId是登陆用户id
	 * 
	 * @param circleName
	 * @param headIcon
	 * @param id
	 * @param ownerId
	 */
	public void updateCircle(String circleName, String headIcon, String id, String ownerId)
	{
		// headIcon is not checked, so an empty icon is still written, while an empty name, id or
		// owner skips the update.
		if (Validators.isEmpty(circleName) || Validators.isEmpty(id) || Validators.isEmpty(ownerId))
		{
			return;
		}

		update(UPDATE_CIRCLE_NAME_ICON, new String[]
		{ circleName, headIcon, id, ownerId });

	}

	/**
	 * 当编辑个人圈子名称时，id氏圈子id，ownerId是登陆用户id
	 * 
	 * @param circleName
	 * @param id
	 * @param ownerId
	 */
	public void updateCircleName(String circleName, String id, String ownerId)
	{
		if (Validators.isEmpty(circleName) || Validators.isEmpty(id) || Validators.isEmpty(ownerId))
		{
			return;
		}

		update(UPDATE_CIRCLE_NAME, new String[]
		{ circleName, id, ownerId });

	}

	/**
	 * 根据circleId更新share_time、summary
	 * 
	 * @param circleId 圈子id
	 * @param ownerId 圈子所有者
	 * @param time 分享时间
	 * @param summary 分享摘要
	 */
	public void updateCircle(String circleId, String ownerId, long time, String summary)
	{

		// Only circleId is checked, and ownerId is bound unchecked. time is written as decimal
		// text, for example 1700 becomes "1700" in share_time.
		if (Validators.isEmpty(circleId))
		{
			return;
		}

		update(UPDATE_CIRCLE_SHARETIME_SUMMARY, new String[]
		{ String.valueOf(time), summary, circleId, ownerId });
	}

	/**
	 * 根据圈子id更新圈子信息
	 */
	public void updateCircles(String circleId, String ownerId, String circleName, long time, String summary, String headIcon)
	{

		if (Validators.isEmpty(circleId))
		{
			return;
		}

		// Array order follows the SQL (name, icon, time, summary, id, owner), not the parameter
		// order of this method.
		update(UPDATE_CIRCLES, new String[]
		{ circleName, headIcon, String.valueOf(time), summary, circleId, ownerId });
	}

	/**
	 * 更新圈子消息新旧标志
	 * 
	 * @param circleId
	 */
	public void updateUnReadStatus(String circleId, String ownerId, int unreadstatus)
	{
		if (Validators.isEmpty(circleId))
		{
			return;
		}
		// The flag is bound as text, for example 1 becomes "1"; ownerId is not checked for
		// emptiness.
		update(UPDATE_CIRCLE_UNREADSTATUS, new String[]
		{ String.valueOf(unreadstatus), circleId, ownerId });
	}

	/**
	 * 根据圈子id更新圈子允许发主题
	 * 
	 * @param circleId
	 * @param ownerId
	 * @param allowSendTopic
	 */
	public void updateAllowSendTopic(String circleId, String ownerId, int allowSendTopic)
	{
		if (Validators.isEmpty(circleId) || Validators.isEmpty(ownerId))
		{
			return;
		}

		update(UPDATE_CIRCLE_ALLOW_SEND_TOPIC, new String[]
		{ String.valueOf(allowSendTopic), circleId, ownerId });
	}

	/**
	 * 根据圈子id更新圈子名称、圈子图标、允许发主题
	 * 
	 * @param circleId
	 * @param ownerId
	 * @param allowSendTopic
	 */
	public void updateNameIconAndAllowTopic(String circleId, String name, String iconUrl, int allowSendTopic, String ownerId)
	{
		if (Validators.isEmpty(circleId) || Validators.isEmpty(ownerId))
		{
			return;
		}

		// name and iconUrl are not checked, so they are written even when empty.
		update(UPDATE_CIRCLE_NAME_ICON_AND_ALLOW_SEND_TOPIC, new String[]
		{ name, iconUrl, String.valueOf(allowSendTopic), circleId, ownerId });

	}

	/**
	 * update contentvalues
	 * 
	 * @param values
	 * @param ownerId
	 * @param circleId
	 */
	public void updateCircle(ContentValues values, String ownerId, String circleId)
	{
		if (Validators.isEmpty(circleId) || Validators.isEmpty(ownerId))
		{
			return;
		}

		// Only the columns present in values change, and the where clause pins the row by circle
		// id and owner.
		update("circle_list", values, "id=? AND owner_user_id=?", new String[]
		{ circleId, ownerId });
	}
}
