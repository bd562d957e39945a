/*
 * Keeps a local copy of each user's groups in the jyt_group_info table, where a row is identified
 * by owner_id plus group_id. addGroup reconciles a server list against the stored rows. It calls
 * getGroupIdsByOwnerId and getGroupIds to split ids into stale, shared and new, then hands them to
 * deleteBatchById, updateBatchById and addBatchById. Reads go through groupInfoMulti, which turns
 * one cursor row into a GroupInfo, and groupInfoSingle reuses it. Id lists for IN clauses are
 * inlined as quoted literals after escapeSql doubles any single quote.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群基本信息
 */
@SuppressWarnings("deprecation")
public class GroupInfoDao extends MsgBasicDao {

    /**
     * Selects every column because groupInfoMulti looks up all sixteen columns by name; with a
     * narrower column list, getColumnIndex would return -1 for the missing ones.
     */
    private final static String FIND_GROUP_INFO = "SELECT * FROM jyt_group_info";

    /**
     * These four statements filter on group_id only, so they change that group's row under every
     * owner that has stored it.
     */
    private static final String UPDATE_GROUP_NAME = "UPDATE jyt_group_info SET group_name = ? WHERE group_id = ?";
    private static final String UPDATE_GROUP_BRIEF = "UPDATE jyt_group_info SET group_brief = ? WHERE group_id = ?";
    private static final String UPDATE_GROUP_CREATOR = "UPDATE jyt_group_info SET creator_id = ? WHERE group_id = ?";
    private static final String UPDATE_HISTORY_MSG = "UPDATE jyt_group_info SET history_msg = ? WHERE group_id = ?";

    /**
     * Maps one row to a GroupInfo; creation_time is stored as text and parsed with
     * DateUtils.string2DateTime, while top_time is read as a long.
     */
    private MultiRowMapper<GroupInfo> groupInfoMulti = new MultiRowMapper<GroupInfo>() {
        @Override
        public GroupInfo mapRow(Cursor cursor, int arg1) {
            GroupInfo entiry = new GroupInfo();
            entiry.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            entiry.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            entiry.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            entiry.setGroupType(cursor.getInt(cursor.getColumnIndex("group_type")));
            entiry.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
            entiry.setIconUrl(cursor.getString(cursor.getColumnIndex("group_icon")));
            entiry.setBrief(cursor.getString(cursor.getColumnIndex("group_brief")));
            entiry.setMemberHash(cursor.getString(cursor.getColumnIndex("member_hash")));
            entiry.setMemberNum(cursor.getInt(cursor.getColumnIndex("member_num")));
            entiry.setCreationTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("creation_time"))));
            entiry.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
            entiry.setApGroupType(cursor.getInt(cursor.getColumnIndex("ap_group_type")));
            entiry.setApGroupId(cursor.getString(cursor.getColumnIndex("ap_group_id")));
            entiry.setMapType(cursor.getInt(cursor.getColumnIndex("map_type")));
            entiry.setHistoryMsg(cursor.getInt(cursor.getColumnIndex("history_msg")));
            entiry.setQrCode(cursor.getString(cursor.getColumnIndex("qr_code")));
            return entiry;
        }
    };

    /**
     * Delegates to groupInfoMulti with a row index of 0, so both mappers build the entity the same
     * way.
     */
    private SingleRowMapper<GroupInfo> groupInfoSingle = new SingleRowMapper<GroupInfo>() {
        @Override
        public GroupInfo mapRow(Cursor cursor) throws SQLException {
            return groupInfoMulti.mapRow(cursor, 0);
        }
    };

    /** 转义SQL字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        // Doubling quotes keeps a value inside its quoted literal, e.g. b'c is inlined as 'b''c';
        // null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**添加群组信息<br>
     * 同一用户的所有群组数据只能存在一份，后添加的覆盖之前添加的
     * @param currentUserId 当前用户ID
     * @param groupInfos 从服务端获取的群数据*/
    public void addGroup(String currentUserId, List<GroupInfo> groupInfos) {
        // Without a user id nothing is written, since every later step filters on owner_id.
        if(Validators.isEmpty(currentUserId)) return;
        // 提取所有群id、groupInfo对象
        List<String> groupIds = new ArrayList<String>();
        // A group id that appears twice keeps only its last GroupInfo here, while insertDatas
        // keeps both entries.
        Map<String, GroupInfo> groupMap = new HashMap<String, GroupInfo>();
        List<ContentValues> insertDatas = new ArrayList<ContentValues>();
        for (GroupInfo info : groupInfos) {
            if (info == null) continue;
            groupIds.add(info.getGroupId());
            groupMap.put(info.getGroupId(), info);
            insertDatas.add(info.toContentValues());
        }

        // 查询数据库中该用户名下所有群信息
        List<String> localGroups = getGroupIdsByOwnerId(currentUserId);
        // 如果为空 则直接插入
        if (Validators.isEmpty(localGroups)) {
            // First sync for this user: all server rows are inserted with no diffing.
            insertBatch("jyt_group_info", null, insertDatas);
            return;
        }
        // 如果数据库中的数据不为空，则获取要更新的公共部分数据，重组结构提交
        List<String> publicLocalGroups = getGroupIds(currentUserId, groupIds);
        // 先比较是否有本地多余的数据，如果存在，则删除掉
        localGroups.removeAll(publicLocalGroups);
        // localGroups now holds ids that are stored locally but absent from the server list (A in
        // the example), and those rows are deleted.
        deleteBatchById(currentUserId, localGroups);
        // 执行批量更新
        updateBatchById(currentUserId, publicLocalGroups, groupMap);
        // 更新完成本地数据，去除所有公共的数据 保留需要 添加的数据
        groupIds.removeAll(publicLocalGroups);

        // 添加数据至本地库中
        addBatchById(groupIds, groupMap);
    }

    /**根据当前用户id获取对应所有群id
     * @param ownerId 当前用户的id
     * @return 返回本地查询到的所有群组id*/
    public List<String> getGroupIdsByOwnerId(String ownerId) {
    	if(Validators.isEmpty(ownerId)){
    		// Returns an empty list rather than null, so addGroup treats a missing owner like a
    		// user with no stored groups.
    		return Collections.<String>emptyList();
    	}
        SqlCreator sqlCreator = new SqlCreator("SELECT group_id FROM jyt_group_info", false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int arg1) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("group_id"));
            }
        });
    }

    /** 获取本地所在公共的群组id*/
    public List<String> getGroupIds(String ownerId, List<String> groupIds) {
    	// Returning early also protects the builder below, which relies on at least one id so that
    	// there is a trailing comma to remove.
    	if(Validators.isEmpty(ownerId)||Validators.isEmpty(groupIds)){
    		return Collections.emptyList();
    	}
        String FIND_GROUP_IDS_SQL = "SELECT group_id FROM jyt_group_info WHERE group_id IN ";
        StringBuilder keyBuilder = new StringBuilder("(");
        // Ids are inlined as quoted literals, e.g. ids a and b'c give ('a','b''c'); only ownerId
        // is a bound argument.
        for (String groupId : groupIds) {
            keyBuilder.append("'");
            keyBuilder.append(escapeSql(groupId));
            keyBuilder.append("'");
            keyBuilder.append(",");
        }
        keyBuilder.deleteCharAt(keyBuilder.length() - 1);
        keyBuilder.append(")");

        FIND_GROUP_IDS_SQL = FIND_GROUP_IDS_SQL + keyBuilder.toString() + " AND owner_id = ?";

        return query(FIND_GROUP_IDS_SQL, new String[] { ownerId }, new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int arg1) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("group_id"));
            }

        });
    }

    /**根据群组ID，删除对应群数据
     * @param ownerId 群所有者ID
     * @param groupIds 群ID*/
    public void deleteBatchById(String ownerId, List<String> groupIds) {
    	if(Validators.isEmpty(ownerId)||Validators.isEmpty(groupIds)){
    		return;
    	}
        // One argument pair per id, in the owner_id then group_id order of the placeholders.
        List<String[]> args = new ArrayList<String[]>();
        for (String groupId : groupIds) {
            args.add(new String[] { ownerId, groupId });
        }
        deleteBatch("jyt_group_info", "owner_id = ? AND group_id = ?", args);
    }

    /**更新群数据
     * @param ownerId 群所有者ID
     * @param groupIds 群ID
     * @param updateDatas 更新数据*/
    public void updateBatchById(String ownerId, List<String> groupIds, Map<String, GroupInfo> updateDatas) {
    	if(Validators.isEmpty(ownerId)||Validators.isEmpty(groupIds)||updateDatas==null||updateDatas.isEmpty()){
    		return;
    	}
        // values and whereArgs are appended together, so index i of each refers to the same group;
        // updateBatch depends on that pairing.
        List<ContentValues> values = new ArrayList<ContentValues>();
        List<String[]> whereArgs = new ArrayList<String[]>();
        for (String id : groupIds) {
            GroupInfo info = updateDatas.get(id);
            if (info == null) continue;
            ContentValues cv = info.toContentValues();
            // The key columns are dropped from the update values, so only the descriptive columns
            // are rewritten and never the row's identity.
            cv.remove("owner_id");
            cv.remove("group_id");
            values.add(cv);
            whereArgs.add(new String[] { ownerId, info.getGroupId() });
        }
        // Every id may be missing from updateDatas, which leaves nothing to send.
        if (Validators.isEmpty(whereArgs)) return;
        updateBatch("jyt_group_info", values, "owner_id = ? AND group_id = ?", whereArgs);
    }

    /**添加批量数据
     * @param groupIds 群ID
     * @param updateDatas 添加数据*/
    private void addBatchById(List<String> groupIds, Map<String, GroupInfo> updateDatas) {
    	if(Validators.isEmpty(groupIds)||updateDatas==null||updateDatas.isEmpty()){
    		return;
    	}
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (String id : groupIds) {
            GroupInfo info = updateDatas.get(id);
            // Ids without an entry in updateDatas are skipped, so fewer rows than groupIds may be
            // inserted.
            if (info == null) continue;
            values.add(info.toContentValues());
        }
        insertBatch("jyt_group_info", null, values);
    }

    /**获取指定类型指定用户的群列表
     * @param ownerId 群所有者id
     * @param groupType 群类型，-1为所有类型
     * @return 返回指定类型的群列表数据*/
    public List<GroupInfo> getGroupListByOwnerId(String ownerId, int groupType) {
    	if(Validators.isEmpty(ownerId)){
    		return Collections.<GroupInfo>emptyList();
    	}
        SqlCreator sqlCreator = new SqlCreator(FIND_GROUP_INFO, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        // -1 means no type filter; e.g. groupType 2 adds group_type = ? bound as "2".
        if (groupType != -1) {
            sqlCreator.and("group_type = ?", String.valueOf(groupType), true);
        }
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), groupInfoMulti);
    }


    /**根据当前用户id删除对应所有群id*/
    public void deleteGroupByOwnerId(String ownerId) {
    	if(Validators.isEmpty(ownerId)){
    		return ;
    	}
        // Removes every stored group of this owner in one statement.
        delete("jyt_group_info", "owner_id = ?", new String[] { ownerId });
    }

    /**删除指定的群信息数据并插入新的群info数据
     * @param currentUserId 当前用户id
     * @param groupId 指定群id
     * @param groupInfo 群数据信息*/
    public void deleteAndInsert(String currentUserId, String groupId, GroupInfo groupInfo){
    	if(Validators.isEmpty(groupId)||Validators.isEmpty(currentUserId)){
    		return;
    	}
    	// The delete runs even when groupInfo is null, so a null argument just removes the stored
    	// group.
    	deleteGroupInfo(currentUserId, groupId);
    	
    	if (groupInfo == null) return;
        // Set before toContentValues is called, so the conversion sees currentUserId as the owner.
        groupInfo.setOwnerId(currentUserId);
        insert("jyt_group_info", null, groupInfo.toContentValues());
    }

	private void deleteGroupInfo(String currentUserId, String groupId) {
		if(Validators.isEmpty(groupId)||Validators.isEmpty(currentUserId)){
    		return;
    	}
        delete("jyt_group_info", "group_id = ? AND owner_id = ?", new String[] { groupId ,currentUserId});
    }
    
    /**获取指定用户指定的群信息*/
    public GroupInfo getGroupInfo(String ownerId, String groupId){
    	if(Validators.isEmpty(groupId)||Validators.isEmpty(ownerId)){
    		return null;
    	}
        SqlCreator sqlCreator = new SqlCreator(FIND_GROUP_INFO, false);
        // Both owner and group id are bound, so a copy of the group stored for another user is not
        // returned.
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("group_id = ?", groupId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), groupInfoSingle);
    }
    
    /**更新群名称*/
    public void updateGroupName(String groupName, String groupId) {
    	if(Validators.isEmpty(groupId)){
    		return;
    	}
        // groupName may be null or empty; only groupId is checked.
        update(UPDATE_GROUP_NAME, new Object[] { groupName, groupId });
    }

    /**更新群简介*/
    public void updateGroupBrief(String groupBrief, String groupId) {
    	if(Validators.isEmpty(groupId)){
    		return;
    	}
        update(UPDATE_GROUP_BRIEF, new Object[] { groupBrief, groupId });
    }

    /**根据群ID更换指定创建者*/
    public void changeCreator(String newCreatorId, String groupId) {
    	if(Validators.isEmpty(groupId)||Validators.isEmpty(newCreatorId)){
    		return;
    	}
        update(UPDATE_GROUP_CREATOR, new Object[] { newCreatorId, groupId });
    }
    
    /**更新群历史消息*/
    public void updateHistoryMsg(String groupId, int historyMsg){
    	if(Validators.isEmpty(groupId)){
    		return;
    	}
    	// historyMsg is passed as an Integer, not as a string.
    	update(UPDATE_HISTORY_MSG, new Object[] { historyMsg, groupId });
    }
    
    /**通过群ID获取群类型
     * @param groupIds 群ID
     * @return 返回类型集合 key为群ID，value为群类型
     * */
    public Map<String, Integer> getGroupTypes(String... groupIds){
    	// Returns a new HashMap rather than a shared empty map.
    	if(groupIds==null||groupIds.length==0){
    		return new HashMap<String, Integer>();
    	}
    	StringBuilder sql = new StringBuilder();
    	StringBuilder keyBuilder = new StringBuilder("(");
        StringBuilder conditions = new StringBuilder();
        // Empty ids are skipped; e.g. ("g1", "", "g2") produces IN ('g1','g2').
        for (String groupId : groupIds) {
        	if(Validators.isEmpty(groupId)){
        		continue;
        	}
            conditions.append("'");
            conditions.append(escapeSql(groupId));
            conditions.append("'");
            conditions.append(",");
        }
        
        if (conditions.length() > 0) {
            conditions.deleteCharAt(conditions.length() - 1);
            keyBuilder.append(conditions);
            keyBuilder.append(")");
        } else {
        	keyBuilder.append(")");
        }
        sql.append(" WHERE group_id IN ").append(keyBuilder.toString());
    	
    	// There is no owner filter and no bound argument; ids that are not found are simply absent
    	// from the returned map, whose values are group_type.
    	return query(FIND_GROUP_INFO + sql.toString(), new String[0], new MapRowMapper<String, Integer>() {

			@Override
			public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("group_id"));
			}

			@Override
			public Integer mapRowValue(Cursor cursor, int rowNum)throws SQLException {
				return cursor.getInt(cursor.getColumnIndex("group_type"));
			}
		});
    }
    
    
    /**通过某个群ID获取群类型
     * @param groupId 群ID*/
    public int getGroupType(String groupId){
    	if(Validators.isEmpty(groupId)){
    		return 0;
    	}
    	String selectSql = "SELECT * FROM jyt_group_info";
    	SqlCreator sqlCreator = new SqlCreator(selectSql, false);
        // Only group_id is matched, so this looks across all owners.
        sqlCreator.and("group_id = ?", groupId, true);
        GroupInfo info = query(sqlCreator.getSQL(), sqlCreator.getArgs(), groupInfoSingle);
        // 0 is returned both for an empty id and when no row is found.
        return info == null ? 0 : info.getGroupType();
    }
}
