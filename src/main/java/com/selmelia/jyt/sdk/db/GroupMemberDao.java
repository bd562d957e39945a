/*
 * Stores and queries group members in the jyt_group_member table, where a row is identified by
 * group_id plus user_id. memberMulti turns one cursor row into a GroupMember and memberSingle
 * reuses it, so member queries that use them select all columns. Lists of ids for IN clauses are
 * built as quoted literals after escapeSql doubles single quotes. The keyword search joins
 * jyt_my_group to add group-level fields. Reads return null rather than an empty list on missing
 * input, and deleteAndInsertBatch replaces a group's whole member set by deleting before
 * inserting.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.SearchGroupDto;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群成员
 */
@SuppressWarnings("deprecation")
public class GroupMemberDao extends MsgBasicDao {

    /**
     * Used with memberMulti, which reads eleven columns by name, so the full column set is needed.
     */
    private static final String FIND_MEMBER = "SELECT * FROM jyt_group_member";

    /**
     * A single-column select for getGroupMemberIds, whose mapper reads only user_id.
     */
    private static final String FIND_USER_ID = "SELECT user_id FROM jyt_group_member";

    /**
     * Matches on user_id alone, so the icon changes in every group the user belongs to.
     */
    private static final String UPDATE_LOGINED_MEMBER_ICON = "UPDATE jyt_group_member"
            + " SET " + "user_icon = ? WHERE user_id = ?";

    /**
     * The placeholder order is role_id, role_type, group_id, user_id; callers of
     * updateRoleIdAndTypeBatch must build each array in that order.
     */
    private static final String UPDATE_ROLE_ID_AND_TYPE = "UPDATE jyt_group_member SET"
            + " role_id = ? , role_type = ? WHERE group_id = ? AND user_id = ?";

    /**
     * The placeholder order is user_icon, pin_yin, name, group_id, user_id.
     */
    private static final String UPDATE_MEMBER_ICON_AND_PINYIN = "UPDATE jyt_group_member"
            + " SET" + " user_icon = ? , pin_yin = ? , name = ? WHERE group_id = ? AND user_id = ?";

    private MultiRowMapper<GroupMember> memberMulti = new MultiRowMapper<GroupMember>() {
        @Override
        public GroupMember mapRow(Cursor cursor, int arg1) throws SQLException {
            // creation_time is parsed from text with DateUtils.string2DateTime; role_id is read as
            // a long and role_type as an int.
            GroupMember entiry = new GroupMember();
            entiry.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            entiry.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            entiry.setAppUserId(cursor.getString(cursor.getColumnIndex("app_user_id")));
            entiry.setName(cursor.getString(cursor.getColumnIndex("name")));
            entiry.setPinYin(cursor.getString(cursor.getColumnIndex("pin_yin")));
            entiry.setUserIcon(cursor.getString(cursor.getColumnIndex("user_icon")));
            entiry.setCreationTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("creation_time"))));
            entiry.setRoleId(cursor.getLong(cursor.getColumnIndex("role_id")));
            entiry.setRoleType(cursor.getInt(cursor.getColumnIndex("role_type")));
            entiry.setUserTag(cursor.getString(cursor.getColumnIndex("user_tag")));
            entiry.setGroupTag(cursor.getString(cursor.getColumnIndex("group_tag")));
            return entiry;
        }
    };

    /**
     * Delegates to memberMulti with row index 0, so single and list reads build members
     * identically.
     */
    private SingleRowMapper<GroupMember> memberSingle = new SingleRowMapper<GroupMember>() {
        @Override
        public GroupMember mapRow(Cursor cursor) throws SQLException {
            return memberMulti.mapRow(cursor, 0);
        }
    };

    /** 转义SQL字符串字面量中的单引号 */
    private static String escapeSql(String value) {
        // e.g. o'k becomes o''k, so the value stays inside its quoted literal; null passes
        // through.
        return value == null ? null : value.replace("'", "''");
    }

    /**获取对应群中对应用户的群成员信息*/
    public List<GroupMember> getGroupMemberLists(String groupId, String... userIds){
    	// groupId is not checked here; it is bound as the only argument.
    	if(userIds==null||userIds.length==0){
    		return null;
    	}
    	StringBuilder keyBuilder = new StringBuilder("(");
        StringBuilder conditions = new StringBuilder();
        // Empty ids are skipped; e.g. ("u1", "", "o'k") builds ('u1','o''k').
        for (String id : userIds) {
        	if(Validators.isEmpty(id)){
        		continue;
        	}
            conditions.append("'");
            conditions.append(escapeSql(id));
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
        
        String sql = " WHERE user_id IN " + keyBuilder.toString() + " AND group_id = ?";

        return query(FIND_MEMBER + sql, new String[] { groupId }, memberMulti);
    }
    
    /**获取群里面指定角色类型的用户*/
    public List<GroupMember> getGroupMembersByRoleType(String groupId, int roleType, boolean isOrderByLetter){
    	// A negative roleType is treated as invalid and gives null.
    	if(Validators.isEmpty(groupId)||roleType<0){
    		return null;
    	}
    	SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
        sqlCreator.and("group_id = ?", groupId, true);
        sqlCreator.and("role_type = ?", String.valueOf(roleType), true);
        // Without the flag, no ORDER BY is added.
        if(isOrderByLetter){
        	sqlCreator.orderBy("pin_yin");
        }
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberMulti);
    }

    /**获取单个群成员*/
    public GroupMember getSingleMember(String groupId, String userId) {
    	if(Validators.isEmpty(groupId)||Validators.isEmpty(userId)){
    		return null;
    	}
        SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
        sqlCreator.and("group_id = ?", groupId, true);
        sqlCreator.and("user_id = ?", userId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberSingle);
    }
    
    /**获取所有成员的用户角色*/
    public Map<String, Long> getMemberRoleIds(String groupId, String... userIds){
    	if(Validators.isEmpty(groupId)||Validators.isEmpty(userIds)){
    		return null;
    	}
    	// 根据userId、groupId联合查询对应的RoleId
    	final String SELECT_MEMBER_STATES_SQL = "SELECT user_id,group_id,role_id FROM jyt_group_member WHERE group_id = ? AND user_id IN ";
    	// The SQL ends in IN with no list; the user ids are passed as their own argument to
    	// queryForInSQL, and the map goes from user_id to role_id.
    	Map<String, Long> results = queryForInSQL(SELECT_MEMBER_STATES_SQL, new String[] {groupId}, userIds, null, new MapRowMapper<String, Long>() {

			@Override
			public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
				return cursor.getString(cursor.getColumnIndex("user_id"));
			}

			@Override
			public Long mapRowValue(Cursor cursor, int rowNum) throws SQLException {
				return cursor.getLong(cursor.getColumnIndex("role_id"));
			}
		});
    	return results;
    }

    /**获取群成员ID*/
    public List<String> getGroupMemberIds(String groupId) {
    	if(Validators.isEmpty(groupId)){
    		return null;
    	}
        SqlCreator sqlCreator = new SqlCreator(FIND_USER_ID, false);
        sqlCreator.and("group_id = ?", groupId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor, int arg1) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("user_id"));
            }
        });
    }

    /**删除对应群中的所有成员*/
    public void deleteMember(String groupId) {
    	if (Validators.isEmpty(groupId)) {
    		return;
    	}
        // Removes every member row of the group; deleteAndInsertBatch calls this before
        // reinserting.
        delete("jyt_group_member", "group_id = ?", new String[] { groupId });
    }
    
    /**删除对应群中的几个成员*/
    public void deleteMembers(String groupId, List<String> userIds){
    	if (Validators.isEmpty(groupId)) {
    		return;
    	}
    	List<String[]> args = new ArrayList<String[]>();
    	// One pair per user, in the group_id then user_id order of the placeholders.
    	for(String userId : userIds){
    		args.add(new String[]{groupId, userId});
    	}
    	deleteBatch("jyt_group_member", "group_id = ? AND user_id = ?", args);
    }
    
    /**在群组列表中查找群成员*/
    public List<SearchGroupDto> searchGroupMemberByKeyWord(String keyWord, List<String> groupIds){
    	if(Validators.isEmpty(keyWord)||Validators.isEmpty(groupIds)){
    		return null;
    	}
    	StringBuilder keyBuilder = new StringBuilder("(");
        StringBuilder conditions = new StringBuilder();
        // Empty group ids are skipped before quoting.
        for (String id : groupIds) {
        	if(Validators.isEmpty(id)){
        		continue;
        	}
            conditions.append("'");
            conditions.append(escapeSql(id));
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
        
        // A final copy is needed by the anonymous mapper below; it holds the unescaped keyword,
        // which is used for highlighting.
        final String finalKeyWord = keyWord;
        // Builds SELECT * FROM jyt_group_member m , jyt_my_group g joined on group_id, so each row
        // carries both the member name and group-level columns; the escaped keyword sits between %
        // wildcards and matches anywhere in the name.
        String sql = FIND_MEMBER + " m , jyt_my_group g WHERE m.group_id = g.group_id" +
        		" AND m.group_id IN " + keyBuilder.toString() +
        		" AND m.name LIKE '%" + escapeSql(keyWord) + "%' ORDER BY m.pin_yin";
        // The argument array is null because every value is inlined in the SQL.
        List<SearchGroupDto> searchData = query(sql, null, new MultiRowMapper<SearchGroupDto>() {

			@Override
			public SearchGroupDto mapRow(Cursor cursor, int arg1) throws SQLException {
				SearchGroupDto dto = new SearchGroupDto();
				dto.setHighLightWord(finalKeyWord);
				dto.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
				dto.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
				dto.setIcon(cursor.getString(cursor.getColumnIndex("group_icon")));
				dto.setMemberName(cursor.getString(cursor.getColumnIndex("name")));
				dto.setMemberNum(cursor.getInt(cursor.getColumnIndex("member_num")));
				dto.setGroupType(cursor.getInt(cursor.getColumnIndex("group_type")));
				return dto;
			}
		});
        return searchData;
    }
    
    /**排序单个群的成员，只按时间排序*/
    public List<GroupMember> getGroupMembersByTime(String groupId){
    	if(Validators.isEmpty(groupId)){
    		return null;
    	}
    	SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
    	sqlCreator.and("group_id = ?", groupId, true);
    	sqlCreator.orderBy("creation_time");
    	return query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberMulti);
    }
    
    /**排序单个群的成员，先拼音、在时间*/
    public List<GroupMember> getGroupMembersOrderByPinyinAndTime(String groupId){
    	if(Validators.isEmpty(groupId)){
    		return null;
    	}
    	SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
    	sqlCreator.and("group_id = ?", groupId, true);
    	// pin_yin is added first so it is the main sort key, and creation_time breaks ties between
    	// equal pinyin.
    	sqlCreator.orderBy("pin_yin");
    	sqlCreator.orderBy("creation_time");
    	return query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberMulti);
    }
    
    /**排序单个群的成员，先时间、后拼音*/
    public List<GroupMember> getGroupMembersOrderByTimeAndPinyin(String groupId){
    	if(Validators.isEmpty(groupId)){
    		return null;
    	}
    	SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
    	sqlCreator.and("group_id = ?", groupId, true);
    	// The reverse of the method above: time comes first, and pinyin only orders members that
    	// share a creation_time.
    	sqlCreator.orderBy("creation_time");
    	sqlCreator.orderBy("pin_yin");
    	return query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberMulti);
    }
    
    /**根据关键字获取排序群成员信息*/
    public List<GroupMember> getGroupMembersOrderByKeyWrod(String groupId, String keyWord){
    	if(Validators.isEmpty(groupId)||Validators.isEmpty(keyWord)){
    		return null;
    	}
    	String escapedKeyWord = escapeSql(keyWord);
    	SqlCreator sqlCreator = new SqlCreator(FIND_MEMBER, false);
    	sqlCreator.and("group_id = ?", groupId, true);
    	// The parentheses keep the OR inside one condition, so a row must match the group and also
    	// either name or pin_yin; the escaped keyword is inlined, not bound.
    	sqlCreator.and("(name like '%" + escapedKeyWord + "%' OR pin_yin like '%" + escapedKeyWord + "%')", true);
    	sqlCreator.orderBy("pin_yin");
    	sqlCreator.orderBy("creation_time");
    	return query(sqlCreator.getSQL(), sqlCreator.getArgs(), memberMulti);
    }
    
    /**删除并插入群用户*/
    public void deleteAndInsertBatch(String groupId, List<GroupMember> members){
    	if (Validators.isEmpty(groupId)) {
    		return;
    	}
        // delete成员
        deleteMember(groupId);
        if (Validators.isEmpty(members)) return;
        List<ContentValues> values = new ArrayList<ContentValues>();
        // 进行insert操作
        for (GroupMember info : members) {
        	// Null entries are skipped; if all entries are null, nothing is inserted.
        	if(info == null){
        		continue;
        	}
            values.add(info.toContentValues());
        }
        if (!Validators.isEmpty(values)) {
            insertBatch("jyt_group_member", null, values);
        }
    }
    
    /**批量更新头像、拼音和名称*/
    public void updateMemberIconAndPinyinAndStates(String groupId, List<GroupMember> members){
        if (Validators.isEmpty(groupId) || Validators.isEmpty(members)) {
            return;
        }
        List<Object[]> args = new ArrayList<>();
        for (GroupMember info : members) {
        	if(info==null){
        		continue;
        	}
            // One array per member, in the placeholder order of UPDATE_MEMBER_ICON_AND_PINYIN,
            // with the same groupId for every member.
            args.add(new Object[] { info.getUserIcon(), info.getPinYin(), info.getName(), groupId, info.getUserId() });
        }
        if (!Validators.isEmpty(args)) {
            updateBatch(UPDATE_MEMBER_ICON_AND_PINYIN, args);
        }
    }

    /**更新已登录用户的头像*/
    public void setUpdateLoginedMemberIcon(String userId, String userIcon) {
        // Both values must be non-empty, so this method cannot set an empty icon.
        if (!Validators.isEmpty(userIcon) && !Validators.isEmpty(userId)) {
            update(UPDATE_LOGINED_MEMBER_ICON, new Object[] { userIcon, userId });
        }
    }
    
    /**批量更新roleId和roleType
     * @param args Object[]{roleId,roleType,groupId,userId}*/
    public void updateRoleIdAndTypeBatch(List<Object[]> args){
    	if(Validators.isEmpty(args)){
    		return;
    	}
        // Each array is passed unchanged; it must follow the order of UPDATE_ROLE_ID_AND_TYPE.
        updateBatch(UPDATE_ROLE_ID_AND_TYPE,args);
    }
}
