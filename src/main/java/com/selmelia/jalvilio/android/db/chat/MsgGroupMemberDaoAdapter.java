/*
 * Reads and writes rows of the MSG_GROUP_MEMBER table, keyed by group id and user id, through the
 * query, update, insert and delete helpers inherited from BasicDao2. Row mappers turn each cursor
 * row into a MsgGroupMember or a single column value. Most methods return early with an empty
 * list, zero, false, null or "" when an id is empty, so no SQL runs for blank input. Replacing a
 * group's membership goes through removeAndAddGroupMembers, which saves the non-empty remark
 * names, clears and re-inserts the rows, then writes the saved remarks back. getNineMemberUserIds
 * combines up to nine stored ids with the owner id taken from the group DAO.
 */
package com.selmelia.jalvilio.android.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgGroupMemberDaoAdapter extends BasicDao2{
	
	private static final String FIND_ALL_MEMBER_BY_GROUP_ID = "SELECT * FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ?";
	
	private static final String DELETE_ALL_MEMBER = "DELETE FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ?";
	
	/**
	 * The count is aliased as num, and the count mappers read the column by that name.
	 */
	private static final String FIND_MEMBER_COUNT = "SELECT COUNT(*) num FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ?";
	
	private static final String FIND_ALL_MEMBER_REMARK = "SELECT USER_ID,REMARK_NAME FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ?";
	
	/**
	 * Shared by getOneMember and getUserNickName; isInGroup builds the same statement inline.
	 */
	private static final String FIND_MEMBER_EXISTS = "SELECT * FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ? AND USER_ID = ?";
	
	private static final String FIND_CHAT_FORBIDDEN_NUMBER = "SELECT COUNT(*) num FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ? AND CHAT_FORBIDDEN = 1";
	
	/**
	 * Returns at most the first nine user ids in USER_ID order, which is the input
	 * getNineMemberUserIds trims and reorders.
	 */
	private static final String FIND_NINE_MEMBER_USERID = "SELECT USER_ID FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ? ORDER BY USER_ID LIMIT 0,9";
	
	private static final String UPDATE_REMARK = "UPDATE MSG_GROUP_MEMBER SET REMARK_NAME = ? WHERE GROUP_ID = ? AND USER_ID = ?";
	
	private static final String UPDATE_CHAT_FORBIDDEN = "UPDATE MSG_GROUP_MEMBER SET CHAT_FORBIDDEN = ? WHERE GROUP_ID = ? AND USER_ID = ?";
	
	/**
	 * 根据群组Id删除群组成员
	 * @param groupId
	 */
	public void deleteMember(String groupId){
		if (Validators.isEmpty(groupId)) {
			return;
		}
		 // Removes every member row of the group, the same effect as DELETE_ALL_MEMBER but issued
		 // through the delete helper.
		 delete("msg_group_member", "group_id = ?", new String[]{groupId});
	}
	
	public MsgGroupMember getOneMember(String groupId, String userId) {
		if (Validators.isEmpty(groupId) || Validators.isEmpty(userId)) {
			return null;
		}
		return query(FIND_MEMBER_EXISTS, new String[] { groupId, userId }, new MemberSingleRow());
	}

	/**
	 * Reads the four member columns by name, so any query using it must select group_id, user_id,
	 * remark_name and chat_forbidden, which the SELECT * queries do.
	 */
	private class MemberMultiRow implements MultiRowMapper<MsgGroupMember> {
		@Override
		public MsgGroupMember mapRow(Cursor rs, int arg1) throws SQLException {
			MsgGroupMember m = new MsgGroupMember();
			m.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
			m.setUserId(rs.getString(rs.getColumnIndex("user_id")));
			m.setRemarkName(rs.getString(rs.getColumnIndex("remark_name")));
			m.setChatForbidden(rs.getInt(rs.getColumnIndex("chat_forbidden")));
			return m;
		}
	}
	
	private class MemberSingleRow implements SingleRowMapper<MsgGroupMember> {
		@Override
		public MsgGroupMember mapRow(Cursor rs) throws SQLException {
			// Delegates to the multi-row mapper with row index 0, since that mapper does not use
			// the index.
			return new MemberMultiRow().mapRow(rs, 0);
		}
	}
	
	public List<MsgGroupMember> getGroupMembers(String groupId) {
	    if (Validators.isEmpty(groupId)) {
	        return Collections.emptyList();
	    }
	   return query(FIND_ALL_MEMBER_BY_GROUP_ID, new String[]{groupId}, new MemberMultiRow());
	}
	
	public int getChatForbiddenNum(String groupId){
		if (Validators.isEmpty(groupId)) {
			return 0;
		}
		return query(FIND_CHAT_FORBIDDEN_NUMBER, new String[]{groupId}, new SingleRowMapper<Integer>() {
			@Override
			public Integer mapRow(Cursor rs) throws SQLException {
				return rs.getInt(rs.getColumnIndex("num"));
			}
		});
	}
	
	public ArrayList<String> getMemberUserIds(String groupId){
		// Returns the group's user ids, one per row, with user_id given as the ordering column;
		// unlike its neighbours it runs the query without checking groupId first.
		return  (ArrayList<String>)query("msg_group_member",
		                new String[]{"user_id"},
		                "group_id=?",
		                new String[]{groupId},
		                null, null, "user_id",
		                new MultiRowMapper<String>() {
		                    @Override
		                    public String mapRow(Cursor cursor, int row) throws SQLException {
		                        return cursor.getString(cursor.getColumnIndex("user_id"));
		                    }
		                });
	}
	
	/**
	 * Same shape as getMemberUserIds, but keeps only members whose chat_forbidden flag is 1.
	 */
	public List<String> getCharForbiddenIds(String groupId){
	    if(Validators.isEmpty(groupId)){
	        return Collections.emptyList();
	    }
		return query("msg_group_member",
						new String[]{"user_id"},
						"group_id=? AND chat_forbidden=1",
						new String[]{groupId},
						null, null, "user_id",
						new MultiRowMapper<String>() {
							@Override
							public String mapRow(Cursor cursor, int row) throws SQLException {
								return cursor.getString(cursor.getColumnIndex("user_id"));
							}
						});
	}
	
	/**
	 * 判断是否在群组里
	 * @param groupId
	 * @param userId
	 */
	public boolean isInGroup(String groupId, String userId) {
	    if (Validators.isEmpty(groupId) || Validators.isEmpty(userId)) {
            return false;
        }
	    String sql = "SELECT * FROM MSG_GROUP_MEMBER WHERE GROUP_ID = ? AND USER_ID = ?";
	    // The mapper returns an empty placeholder because only the existence of a row matters; a
	    // non-null result means the pair is present.
	    if(query(sql,new String[]{groupId,userId},new SingleRowMapper<MsgGroupMember>() {
            @Override
            public MsgGroupMember mapRow(Cursor rs) throws SQLException {
                return new MsgGroupMember();
            }
        })==null){
	         return false;
        }else{
	         return true;
        }
	    
	}
	
	/**
	 * 移除群成员
	 * @param groupId
	 * @param userId
	 */
	public void removeMember(String groupId, String userId){
		if(Validators.isEmpty(groupId)||Validators.isEmpty(userId)){
			return;
		}
		delete("msg_group_member","group_id= ? and user_id= ?",new String[]{groupId,userId});
	}
	
	/**
	 * 删除并增加群成员
	 * @param groupId
	 * @param userIds
	 * @param memberFobiddenList
	 */
	public void removeAndAddGroupMembers(String groupId, List<String> userIds,Set<String> memberFobiddenList){
		if (Validators.isEmpty(groupId) || Validators.isEmpty(userIds)) {
			return;
		}
		// Copying into a HashSet drops duplicate ids so each user gets one row, then the
		// synchronized Set overload does the work.
		removeAndAddGroupMembers(groupId, new HashSet<String>(userIds),memberFobiddenList);
	}
	
	/**
	 * 删除并增加群成员
	 * @param groupId
	 * @param userIds
	 * @param memberFobiddenList
	 */
	public synchronized void removeAndAddGroupMembers(String groupId, Set<String> userIds,Set<String> memberFobiddenList) {
		if (Validators.isEmpty(groupId) || Validators.isEmpty(userIds)) {
			return;
		}
		
		//先保存用户的 备注名称
		Map<String, String> remarkNames = getAllMemberRemarkName(groupId);
		// Remarks are captured before the delete because DELETE_ALL_MEMBER wipes them and
		// batchInsert writes "" as each new remark. The later UPDATE only touches rows that still
		// exist: with old members a (remark "Bo") and b, and the new set {a,c}, a gets "Bo" back,
		// c keeps "", and b's update matches nothing.
		List<MsgGroupMember> gmList = new ArrayList<MsgGroupMember>();
		for (String userId : remarkNames.keySet()) {
			MsgGroupMember gm = new MsgGroupMember(groupId, userId);
			gm.setRemarkName(remarkNames.get(userId));
			gmList.add(gm);
		}
		update(DELETE_ALL_MEMBER, new String[]{groupId});
		batchInsert(groupId, userIds,memberFobiddenList);
		
		batchUpdateGroupUserName(gmList);
	}

	/**
	 * 增加尚不在群组里的群成员
	 */
	public void addGroupMembersIfNotExists(String groupId, Set<String> userIds) {
		if (Validators.isEmpty(groupId) || Validators.isEmpty(userIds)) {
			return;
		}
		for (String userId : userIds) {
			// Runs one existence query per user; rows that already exist keep their remark and
			// forbidden flag, and only missing users are inserted with the two-argument
			// constructor.
			boolean userExists = isInGroup(groupId, userId);
			if (!userExists) {
				MsgGroupMember gm = new MsgGroupMember(groupId, userId);
				ContentValues contentValues = gm.toContentValues();
				insert("msg_group_member", null, contentValues);
			}
		}
	}
	
	private void batchInsert(String groupId,Set<String> userIds,Set<String> memberFobiddenList) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (String userId : userIds) {
			// With no forbidden set every member is inserted with flag 0; otherwise the flag is 1
			// only for ids in the set. For users {a,b} and forbidden {b}, a gets 0 and b gets 1,
			// while forbidden ids outside userIds get no row.
			if(Validators.isEmpty(memberFobiddenList)){
				MsgGroupMember gm = new MsgGroupMember(groupId, userId,"",0);
				ContentValues contentValues = gm.toContentValues();
				contentValuesList.add(contentValues);
			}else{
				int cfb = 0;
				if(memberFobiddenList.contains(userId)){
					cfb = 1;
				}
				MsgGroupMember gm = new MsgGroupMember(groupId, userId,"",cfb);
				ContentValues contentValues = gm.toContentValues();
				contentValuesList.add(contentValues);
			}
		}
		// All rows built above go to insertBatch in a single call.
		insertBatch("msg_group_member",  null, contentValuesList);
	}

	/**
	 * 获取所有非空的备注名称
	 * @param groupId
	 * @return Map<String,String>
	 */
	public Map<String, String> getAllMemberRemarkName(String groupId) {
		if (Validators.isEmpty(groupId)) {
			return Collections.emptyMap();
		}
		// Only user_id and remark_name are selected, so the mapper reads just those two and leaves
		// the other fields of each MsgGroupMember unset.
		List<MsgGroupMember> g = query(FIND_ALL_MEMBER_REMARK, new String[] { groupId },
				new MultiRowMapper<MsgGroupMember>() {
					@Override
					public MsgGroupMember mapRow(Cursor rs, int arg1) throws SQLException {
						MsgGroupMember m = new MsgGroupMember();
						m.setUserId(rs.getString(rs.getColumnIndex("user_id")));
						m.setRemarkName(rs.getString(rs.getColumnIndex("remark_name")));
						return m;
					}
				});

		Map<String, String> remarkUsers = new HashMap<String, String>();
		for (MsgGroupMember rm : g) {
			// Members with an empty remark are left out, so the map holds only remarks worth
			// restoring, keyed by user id.
			if (!Validators.isEmpty(rm.getRemarkName())) {
				remarkUsers.put(rm.getUserId(), rm.getRemarkName());
			}
		}
		return remarkUsers;
	}
	
	/**
	 * 更新备注名称
	 * @param remarkName
	 * @param groupId
	 * @param userId
	 */
	public void updateGroupUserName(String remarkName, String groupId,String userId){
		if (Validators.isEmpty(groupId) || Validators.isEmpty(userId)) {
			return;
		}
		// remarkName is not validated, so an empty value overwrites the stored remark.
		update(UPDATE_REMARK, new String[]{remarkName,groupId,userId});
	}
	
	/**
	 * 更新禁言状态
	 * @param groupId
	 * @param userId
	 * @param forbidden
	 */
	public void updateChatForbidden(String groupId,String userId,int forbidden){
		if (Validators.isEmpty(groupId) || Validators.isEmpty(userId)) {
			return;
		}
		// The flag is bound as its decimal string; 1 is the value the forbidden count and id
		// queries match.
		update(UPDATE_CHAT_FORBIDDEN, new String[]{String.valueOf(forbidden),groupId,userId});
	}
	
	/**
	 * 更新用户备注
	 * @param gmList
	 */
	public void batchUpdateGroupUserName(List<MsgGroupMember> gmList){
		if (Validators.isEmpty(gmList)) {
			return;
		}
		List<Object[]> argsList = new ArrayList<Object[]>();
		for (MsgGroupMember gm : gmList) {
			// The argument order must match the UPDATE_REMARK placeholders: remark, then group id,
			// then user id.
			argsList.add(new Object[] { gm.getRemarkName(), gm.getGroupId(), gm.getUserId() });
		}
		updateBatch(UPDATE_REMARK, argsList);
	}

	/**
	 * 获取用户备注名称
	 * @param groupId
	 * @param userId
	 */
	public String getUserNickName(String groupId,String userId){
		if (Validators.isEmpty(groupId) || Validators.isEmpty(userId)) {
			return "";
		}
		// The "" fallback only covers blank ids; when no row matches, the result is whatever query
		// returns for no match.
		String userName = query(FIND_MEMBER_EXISTS, new String[] { groupId, userId }, new SingleRowMapper<String>(){
			@Override
			public String mapRow(Cursor rs) throws SQLException {
				return rs.getString(rs.getColumnIndex("remark_name"));
			}
		});
		return userName;
	}

	/**
	 * 获取群成员数量
	 * @param groupId
	 * @return num
	 */
	public int getMemberCount(String groupId) {
		if (Validators.isEmpty(groupId)) {
			return 0;
		}
		// COUNT(*) always yields one row, so the mapper reads the num alias once.
		return query(FIND_MEMBER_COUNT, new String[] { groupId }, new SingleRowMapper<Integer>() {
			@Override
			public Integer mapRow(Cursor rs) throws SQLException {
				return rs.getInt(rs.getColumnIndex("num"));
			}
		});
	}
	
	/**
	 * 获取群成员前9位用户信息  按userId排序，群主放至第一位
	 * @param groupId
	 * @param userId
	 * @return List<String>
	 */
	public List<String> getNineMemberUserIds(String groupId, String userId){
		if (Validators.isEmpty(groupId)) {
			return Collections.emptyList();
		}
		// The owner id may come back empty, in which case the sorted ids are returned unchanged
		// below.
		String master = DBManager.getMsgGroupDaoAdapter().getMasterId(groupId, userId);
		List<String> userIds = query(FIND_NINE_MEMBER_USERID, new String[] { groupId }, new MultiRowMapper<String>() {
			@Override
			public String mapRow(Cursor rs, int arg1) throws SQLException {
				return rs.getString(rs.getColumnIndex("user_id"));
			}
		});
		
		// With no stored members the result is empty even if an owner id exists.
		if (Validators.isEmpty(userIds))
			return Collections.emptyList();

		// 排序
		Collections.sort(userIds, new Comparator<String>() {
			@Override
			public int compare(String lp, String rp) {
				return lp.compareTo(rp);
			};
		});

		if (Validators.isEmpty(master))
			return userIds;

		// The owner is moved to index 0 and the others keep their order: [a,b,m,x] with owner m
		// becomes [m,a,b,x], since m is inserted at the front when reached.
		if (userIds.contains(master)) {
			List<String> r = new ArrayList<String>();
			for (String u : userIds) {
				if (master.equals(u)) {
					r.add(0, u);
				} else {
					r.add(u);
				}
			}
			return r;
		} else {
			// The group owner is outside the stored ids, so they are put in front and the last id
			// is dropped when the list would exceed nine, e.g. a..i with owner z gives z,a..h.
			userIds.add(0, master);
			if (userIds.size() > 9) {
				userIds.remove(userIds.size() - 1);
			}
		}
		return userIds;
	}
}
