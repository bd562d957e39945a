/*
 * Stores and reads the members of each circle in the local circle_member table, where rows are
 * matched by circle_id and user_id, using the inherited BasicDao2 query, update, delete and
 * insertBatch calls. Member lists are turned into CircleMember objects row by row through
 * MMultiRowMapper, and the count queries read the aliased num column through small inline mappers.
 * addBatchMember replaces a circle's member set by clearing it through removeAllMemberById and
 * then inserting. Most methods return early on empty keys with an empty list, zero or no change.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.CircleMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircleMemberDao extends BasicDao2
{
	/**
	 * Sorted by show_name ascending. The column list must cover every column MMultiRowMapper
	 * reads.
	 */
	private static final String FIND_MEMBER = "SELECT circle_id,user_id,real_name,avatar_url,updatestamp,show_name,canWriteTopic FROM circle_member WHERE circle_id = ? ORDER BY show_name ASC";

	/**
	 * The alias num is the column name the inline count mappers look up.
	 */
	private static final String FIND_MEMBER_COUNT = "SELECT COUNT(*) num FROM circle_member WHERE circle_id = ?";

	private static final String FIND_CAN_WRITE_TOPIC_MEMBER = "SELECT circle_id,user_id,real_name,avatar_url,updatestamp,show_name,canWriteTopic FROM circle_member WHERE circle_id = ? AND canWriteTopic = 1";

	private static final String FIND_CAN_WRITE_TOPIC_NUMBER = "SELECT COUNT(*) num FROM circle_member WHERE circle_id = ? AND canWriteTopic = 1";

	/**
	 * Placeholder order is flag, circle id, user id, which modifyCanWriteTopic follows.
	 */
	private static final String MODIFY_CAN_WRITE_TOPIC = "UPDATE circle_member SET canWriteTopic = ? WHERE circle_id = ? AND user_id = ?";

	private static final String MODIFY_MEMBER = "UPDATE circle_member SET real_name = ? WHERE circle_id = ? AND user_id = ?";

	/**
	 * 根據圈子ID獲取圈子成員
	 * 
	 * @param id 圈子ID
	 * @return
	 */
	public List<CircleMember> findMemberListById(String id)
	{
		if (Validators.isEmpty(id))
		{
			// Returns the shared immutable empty list rather than null.
			return Collections.emptyList();
		}

		List<CircleMember> lists = query(FIND_MEMBER, new String[]
		{ id }, new MMultiRowMapper());

		return lists;
	}

	/**
	 * 根据圈子id找有圈主题权限的user
	 * 
	 * @param id
	 * @return
	 */
	public List<CircleMember> finMemberListByCanWriteTopic(String id)
	{
		if (Validators.isEmpty(id))
		{
			return Collections.emptyList();
		}

		List<CircleMember> lists = query(FIND_CAN_WRITE_TOPIC_MEMBER, new String[]
		{ id }, new MMultiRowMapper());

		return lists;
	}

	/**
	 * 根据圈子id找有圈主题权限的用户数量
	 * 
	 * @param id
	 * @return
	 */
	public int findCanWriteTopicNum(String id)
	{
		if (Validators.isEmpty(id))
		{
			return 0;
		}

		// COUNT(*) yields one row even when nothing matches, so an unknown circle gives 0. The
		// Integer from the mapper is unboxed into int.
		int num = query(FIND_CAN_WRITE_TOPIC_NUMBER, new String[]
		{ id }, new SingleRowMapper<Integer>()
		{
			@Override
			public Integer mapRow(Cursor cursor) throws SQLException
			{
				return cursor.getInt(cursor.getColumnIndex("num"));
			}
		});
		return num;
	}

	/**
	 * 查找圈子成员数
	 * 
	 * @param id 圈子ID
	 * @return
	 */
	public int findMemberCounts(String id)
	{
		if (Validators.isEmpty(id))
		{
			return 0;
		}

		int num = query(FIND_MEMBER_COUNT, new String[]
		{ id }, new SingleRowMapper<Integer>()
		{
			@Override
			public Integer mapRow(Cursor cursor) throws SQLException
			{
				return cursor.getInt(cursor.getColumnIndex("num"));
			}
		});
		return num;
	}

	/**
	 * 修改圈子成员是否可以发布圈主题
	 * 
	 * @param circleId 圈子ID
	 * @param userId 用户ID
	 * @param canWriteTopic 是否能发布圈主题状态
	 */
	public void modifyCanWriteTopic(String circleId, String userId, int canWriteTopic)
	{
		if (Validators.isEmpty(circleId) || Validators.isEmpty(userId))
		{
			return;
		}

		update(MODIFY_CAN_WRITE_TOPIC, new String[]
		{ String.valueOf(canWriteTopic), circleId, userId });
	}

	/**
	 * 根据圈子ID添加圈子成员信息
	 * 
	 * @param members 圈子成员信息
	 * @param id 圈子ID
	 */
	public void addBatchMember(List<CircleMember> members, String id)
	{

		if (Validators.isEmpty(members))
		{
			return;
		}

		// The circle's existing members are deleted first, so the batch replaces the set instead
		// of appending to it. An empty list returns before this point and keeps the old members.
		// An empty id skips the delete but still inserts. Here id is used only for the delete.
		removeAllMemberById(id);

		List<ContentValues> values = new ArrayList<ContentValues>();

		for (CircleMember circleMember : members)
		{
			values.add(circleMember.toContentValues());
		}

		insertBatch("circle_member", null, values);

	}

	/**
	 * 根据圈子成员的id删除成员
	 * 
	 * @param id
	 * @param ids
	 */
	public void removeMemberByIds(String id, String ids)
	{
		if (Validators.isEmpty(id) || Validators.isEmpty(ids))
		{
			return;
		}

		// ids is bound as a single user_id value, so each call removes at most the rows of one
		// member.
		delete("circle_member", "circle_id=? and user_id=?", new String[]
		{ id, ids });
	}

	/**
	 * 根据id修改圈子成员的实名
	 * 
	 * @param id
	 * @param userId
	 * @param realName
	 */
	public void modifyRealName(String id, String userId, String realName)
	{
		if (Validators.isEmpty(id) || Validators.isEmpty(userId) || Validators.isEmpty(realName))
		{
			return;
		}

		// Only real_name changes, and show_name, which FIND_MEMBER sorts by, keeps its old value.
		update(MODIFY_MEMBER, new String[]
		{ realName, id, userId });
	}

	/**
	 * 根据id删除圈子全部成员
	 * 
	 * @param id
	 */
	public void removeAllMemberById(String id)
	{
		if (Validators.isEmpty(id))
		{
			return;
		}
		delete("circle_member", "circle_id=?", new String[]
		{ id });
	}

	/**
	 * Reads columns by name, matching those selected by FIND_MEMBER and
	 * FIND_CAN_WRITE_TOPIC_MEMBER. A column missing from either select would give getColumnIndex
	 * -1. updatestamp is read as long and canWriteTopic as int.
	 */
	private class MMultiRowMapper implements MultiRowMapper<CircleMember>
	{
		@Override
		public CircleMember mapRow(Cursor cursor, int rowNum) throws SQLException
		{
			CircleMember circleMember = new CircleMember();
			circleMember.setCircleId(cursor.getString(cursor.getColumnIndex("circle_id")));
			circleMember.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			circleMember.setRealName(cursor.getString(cursor.getColumnIndex("real_name")));
			circleMember.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatar_url")));
			circleMember.setUpdatestamp(cursor.getLong(cursor.getColumnIndex("updatestamp")));
			circleMember.setShowName(cursor.getString(cursor.getColumnIndex("show_name")));
			circleMember.setCanWriteTopic(cursor.getInt(cursor.getColumnIndex("canWriteTopic")));
			return circleMember;
		}
	}
}
