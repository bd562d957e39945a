/*
 * Keeps the local jyt_my_group table of one owner's groups in step with group data from elsewhere,
 * and reads that table back as entities, ID lists and lookup maps. Every query and write is scoped
 * by owner_id together with group_id, so the same group may have one row per owner. addGroupList
 * is the bulk entry point: it compares incoming groups with the owner's stored ids and splits the
 * work among deleteBatchById, updateBatchById and addBatchById. Single-group changes go through
 * addUpdateOrDelGroup, deleteAndInsert or the one-column update methods. Full rows are turned into
 * MyGroupInfo by the shared groupInfoMulti mapper.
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
import com.selmelia.jyt.sdk.entity.MyGroupInfo;
import com.selmelia.jyt.sdk.entity.SearchChatMsgDto;
import com.selmelia.jyt.sdk.entity.SearchFileDto;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupInfoDao extends MsgBasicDao {

    /**
     * Base select. Callers append their own WHERE clause or pass it to SqlCreator. The results
     * feed groupInfoMulti, which needs every column it reads.
     */
    private final static String FIND_GROUP_INFO = "SELECT * FROM jyt_my_group";

    /**
     * Each of these single-column updates binds its arguments in the order new value, owner_id,
     * group_id.
     */
    private final static String UPDATE_GROUP_NAME = "UPDATE jyt_my_group SET group_name = ? WHERE owner_id = ? AND group_id = ?";
    private final static String UPDATE_GROUP_BRIEF = "UPDATE jyt_my_group SET group_brief = ? WHERE owner_id = ? AND group_id = ?";
    private final static String UPDATE_MEMBER_NUM = "UPDATE jyt_my_group SET member_num = ? WHERE owner_id = ? AND group_id = ?";
    private final static String UPDATE_GROUP_CREATOR = "UPDATE jyt_my_group SET creator_id = ? WHERE owner_id = ? AND group_id = ?";
    private final static String UPDATE_HISTORY_MSG  = "UPDATE jyt_my_group SET history_msg = ? WHERE owner_id = ? AND group_id = ?";

    /**
     * 添加群聊信息
     * 
     * @param ownerId
     * @param groupInfos
     */
    public void addGroupList(String ownerId, List<MyGroupInfo> groupInfos) {
        // Without an owner the method does nothing, not even the delete of the empty-list case
        // below.
        if (Validators.isEmpty(ownerId)) {
            return;
        }
        // An empty incoming list means the owner now has no groups, so all of the owner's stored
        // rows are removed.
        if(Validators.isEmpty(groupInfos)){
            deleteGroupByOwnerId(ownerId);
            return;
        }
        List<String> ids = new ArrayList<String>();
        Map<String, MyGroupInfo> myGroupInfos = new HashMap<String, MyGroupInfo>();
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        if (!Validators.isEmpty(groupInfos)) {
            // Null entries are skipped. If a group id repeats, ids and contentValuesList keep
            // every copy, but the map keeps only the last one, and that copy is what the update
            // and insert paths below use.
            for (MyGroupInfo myGroupInfo : groupInfos) {
                if (myGroupInfo == null) {
                    continue;
                }
                ids.add(myGroupInfo.getGroupId());
                myGroupInfos.put(myGroupInfo.getGroupId(), myGroupInfo);
                contentValuesList.add(myGroupInfo.toContentValues());
            }
        }
        // The current stored ids for this owner. This list is changed in place below and ends up
        // holding only the ids to delete.
        List<String> groupIds = getGroupIdsByOwnerId(ownerId);
        // Fast path for a first sync: with nothing stored, every incoming row is inserted as it
        // is. If every incoming entry was null, contentValuesList is empty and execution falls
        // through to the diff below instead.
        if (Validators.isEmpty(groupIds) && !Validators.isEmpty(contentValuesList)) {
            // 数据库没有原来已有数据,就直接批量插入就完事了
            insertBatch("jyt_my_group", null, contentValuesList);
            return;
        }

        // 先去掉需要修改的数据
        List<String> updateGroupIds = getGroupIds(ownerId, ids);
        if (!Validators.isEmpty(updateGroupIds)) {
            // Taking the surviving ids out leaves only stale ones; in the example groupIds becomes
            // [A].
            groupIds.removeAll(updateGroupIds);
        }

        // 把剩下需要删除的去删除掉
        deleteBatchById(ownerId, groupIds);

        // 批量修改数据
        updateBatchById(ownerId, updateGroupIds, myGroupInfos);

        // 批量插入数据

        if (!Validators.isEmpty(ids) && !Validators.isEmpty(updateGroupIds)) {
            // What remains in ids is new groups only; in the example ids becomes [C]. If nothing
            // matched, every incoming id is inserted.
            ids.removeAll(updateGroupIds);
        }
        addBatchById(ids, myGroupInfos);
    }

    /**
     * 获取该用户所有的群id
     * 
     * @param ownerId
     * @return
     */
    public List<String> getGroupIdsByOwnerId(String ownerId) {
        // Returns null, not an empty list, when ownerId is empty.
        if (Validators.isEmpty(ownerId)) {
            return null;
        }

        SqlCreator sql = new SqlCreator("SELECT group_id FROM jyt_my_group", false);
        sql.and("owner_id = ?", ownerId, true);
        return query(sql.getSQL(), sql.getArgs(), new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor, int index) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("group_id"));
            }
        });
    }

    /**
     * 获取本地已存在的群id
     * 
     * @param ownerId
     * @param ids
     * @return
     */
    public List<String> getGroupIds(String ownerId, List<String> ids) {
        // Returns null when either argument is empty. The ids are written into the SQL text, while
        // the owner is bound as a parameter.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(ids)) {
            return null;
        }

        StringBuilder sql = new StringBuilder("(");
        for (String id : ids) {
            // Each id is quoted and inner single quotes are doubled. For example, ids "a" and
            // "b'c" give ('a','b''c' with a trailing comma. String.valueOf turns a null id into
            // the text null.
            sql.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
        }

        // Removes the trailing comma. The non-empty check above ensures at least one id was
        // appended, so that comma exists.
        sql.deleteCharAt(sql.length() - 1);
        StringBuilder lastSql = new StringBuilder("SELECT group_id FROM jyt_my_group WHERE group_id IN ").append(sql.append(")"));

        return query(lastSql.toString() + " AND owner_id = ?", new String[] { ownerId }, new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int index) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("group_id"));
            }
        });
    }

    /**
     * 批量删除
     * 
     * @param ownerId
     * @param deleteGroupIds
     */
    public void deleteBatchById(String ownerId, List<String> deleteGroupIds) {
        // Each id gets its own owner/group argument pair; all pairs share the one WHERE clause.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(deleteGroupIds)) {
            return;
        }
        List<String[]> whereArgs = new ArrayList<String[]>();
        for (String deleteGroupId : deleteGroupIds) {
            whereArgs.add(new String[] { ownerId, deleteGroupId });
        }
        deleteBatch("jyt_my_group", "owner_id = ? AND group_id = ?", whereArgs);
    }

    /**
     * 批量修改数据
     * 
     * @param ownerId
     * @param updateGroupIds
     * @param myGroupInfos
     */
    public void updateBatchById(String ownerId, List<String> updateGroupIds, Map<String, MyGroupInfo> myGroupInfos) {
        // Guards return without writing when the owner or ids are empty or the map is null or
        // empty.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(updateGroupIds) || myGroupInfos == null || myGroupInfos.isEmpty()) {
            return;
        }

        List<ContentValues> contentValuess = new ArrayList<ContentValues>();
        List<String[]> whereArgs = new ArrayList<String[]>();
        // The values list and whereArgs grow in lockstep, so entry i of one pairs with entry i of
        // the other. Ids with no matching map entry are skipped in both lists.
        for (String updateGroupId : updateGroupIds) {
            MyGroupInfo myGroupInfo = myGroupInfos.get(updateGroupId);
            if (myGroupInfo == null) {
                continue;
            }
            ContentValues contentValues = myGroupInfo.toContentValues();
            // The key columns are removed from the SET part; the row is found by the WHERE
            // arguments, and its owner_id and group_id stay unchanged.
            contentValues.remove("owner_id");
            contentValues.remove("group_id");
            contentValuess.add(contentValues);
            whereArgs.add(new String[] { ownerId, myGroupInfo.getGroupId() });
        }
        // If no id had an entity, nothing is sent to updateBatch.
        if (Validators.isEmpty(whereArgs)) {
            return;
        }
        updateBatch("jyt_my_group", contentValuess, "owner_id = ? AND group_id = ?", whereArgs);
    }

    /**
     * 批量新增数据
     * 
     * @param addGroupIds
     * @param myGroupInfos
     */
    private void addBatchById(List<String> addGroupIds, Map<String, MyGroupInfo> myGroupInfos) {
        // Builds full rows, key columns included, for ids that are not stored yet. Ids missing
        // from the map are skipped.
        if (Validators.isEmpty(addGroupIds) || myGroupInfos == null || myGroupInfos.isEmpty()) {
            return;
        }

        List<ContentValues> contentValuess = new ArrayList<ContentValues>();

        for (String addGroupId : addGroupIds) {
            MyGroupInfo myGroupInfo = myGroupInfos.get(addGroupId);
            if (myGroupInfo == null) {
                continue;
            }
            contentValuess.add(myGroupInfo.toContentValues());
        }
        insertBatch("jyt_my_group", null, contentValuess);

    }

    /**
     * 根据用户id获取该用户所有群聊信息
     * 
     * @param ownerId
     * @param groupType
     * @return
     */
    public List<MyGroupInfo> getGroupListByOwnerId(String ownerId, int groupType) {
        if (Validators.isEmpty(ownerId)) {
            return null;
        }

        SqlCreator sql = new SqlCreator(FIND_GROUP_INFO, false);
        sql.and("owner_id = ?", ownerId, true);
        // A groupType of -1 means no type filter; any other value limits the result to that
        // group_type.
        if (groupType != -1) {
            sql.and("group_type = ?", String.valueOf(groupType), true);
        }
        // Most recently created groups come first. Rows are turned into entities by
        // groupInfoMulti.
        sql.orderByDesc("creation_time");

        return query(sql.getSQL(), sql.getArgs(), groupInfoMulti);
    }

    /**
     * 根据群id获取群名称和群icon
     * 
     * @param ownerId
     * @param groupIds
     * @return
     */
    public Map<String, SearchChatMsgDto> getGroupNameAndIconMap(String ownerId, List<String> groupIds) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(groupIds)) {
            return null;
        }

        // Same quoted IN-list construction as getGroupIds. The result maps group_id to a DTO
        // holding only the chat name and icon.
        StringBuilder sql = new StringBuilder("(");
        for (String id : groupIds) {
            sql.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
        }
        int length = sql.length();
        sql.deleteCharAt(length - 1);
        StringBuilder lastSql = new StringBuilder("SELECT group_id,group_name,group_icon FROM jyt_my_group WHERE owner_id = ? AND group_id IN ").append(sql.append(")"));
        return query(lastSql.toString(), new String[] { ownerId }, new MapRowMapper<String, SearchChatMsgDto>() {

            @Override
            public String mapRowKey(Cursor cursor, int index) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("group_id"));
            }

            @Override
            public SearchChatMsgDto mapRowValue(Cursor cursor, int index) throws SQLException {
                SearchChatMsgDto searchChatMsgDto = new SearchChatMsgDto();
                searchChatMsgDto.setChatName(cursor.getString(cursor.getColumnIndex("group_name")));
                searchChatMsgDto.setIcon(cursor.getString(cursor.getColumnIndex("group_icon")));
                return searchChatMsgDto;
            }

        });

    }

    /**
     * 根据群id获取群名称
     * 
     * @param ownerId
     * @param groupIds
     * @return
     */
    public Map<String, SearchFileDto> getGroupNameMap(String ownerId, List<String> groupIds) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(groupIds)) {
            return null;
        }

        // Same IN-list construction as getGroupNameAndIconMap, but the name and icon are written
        // to the SearchFileDto setters.
        StringBuilder sql = new StringBuilder("(");
        for (String id : groupIds) {
            sql.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
        }
        int length = sql.length();
        sql.deleteCharAt(length - 1);
        StringBuilder lastSql = new StringBuilder("SELECT group_id,group_name,group_icon FROM jyt_my_group WHERE owner_id = ? AND group_id IN ").append(sql.append(")"));
        return query(lastSql.toString(), new String[] { ownerId }, new MapRowMapper<String, SearchFileDto>() {
            @Override
            public String mapRowKey(Cursor cursor, int index) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("group_id"));
            }

            @Override
            public SearchFileDto mapRowValue(Cursor cursor, int index) throws SQLException {
                SearchFileDto searchFileDto = new SearchFileDto();
                searchFileDto.setChatName(cursor.getString(cursor.getColumnIndex("group_name")));
                searchFileDto.setChatIcon(cursor.getString(cursor.getColumnIndex("group_icon")));
                return searchFileDto;
            }
        });
    }

    /**
     * 根据群id获取群信息
     * 
     * @param ownerId
     * @param ids
     * @return
     */
    public List<MyGroupInfo> getGroupInfoListById(String ownerId, List<String> ids) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(ids)) {
            return null;
        }

        // Selects whole rows by quoted id list and owner, then maps them with groupInfoMulti. Ids
        // not stored for this owner simply do not appear.
        StringBuilder sql = new StringBuilder("(");
        for (String id : ids) {
            sql.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
        }
        int length = sql.length();
        sql.deleteCharAt(length - 1);
        StringBuilder lastSql = new StringBuilder(FIND_GROUP_INFO + " WHERE group_id IN ").append(sql.append(")"));

        return query(lastSql.toString() + " AND owner_id = ?", new String[] { ownerId }, groupInfoMulti);
    }

    /**
     * 查询群类型
     * 
     * @param ownerId
     * @param ids
     * @return
     */
    public Map<String, Integer> getGroupTypeByIds(String ownerId, List<String> ids) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(ids)) {
            return null;
        }

        // Selects whole rows but maps only group_type, keyed by group_id. The int comes from
        // Cursor.getInt.
        StringBuilder sql = new StringBuilder("(");
        for (String id : ids) {
            sql.append("'").append(String.valueOf(id).replace("'", "''")).append("'").append(",");
        }
        int length = sql.length();
        sql.deleteCharAt(length - 1);
        StringBuilder lastSql = new StringBuilder(FIND_GROUP_INFO + " WHERE group_id IN ").append(sql.append(")"));

        return query(lastSql.toString() + " AND owner_id = ?", new String[] { ownerId }, new MapRowMapper<String, Integer>() {

            @Override
            public String mapRowKey(Cursor cursor, int index) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("group_id"));
            }

            @Override
            public Integer mapRowValue(Cursor cursor, int index) throws SQLException {
                return cursor.getInt(cursor.getColumnIndex("group_type"));
            }
        });
    }

    /**
     * 根据用户Id删除我的群
     * 
     * @param ownerId
     */
    public void deleteGroupByOwnerId(String ownerId) {
        // Removes every group row of this owner. addGroupList calls it when the incoming list is
        // empty.
        if (Validators.isEmpty(ownerId)) {
            return;
        }

        delete("jyt_my_group", "owner_id = ?", new String[] { ownerId });
    }

    /**
     * 删除原有的,插入新的数据
     * 
     * @param ownerId
     * @param groupId
     * @param myGroupInfo
     */
    public void deleteAndInsert(String ownerId, String groupId, MyGroupInfo myGroupInfo) {
        // Replaces one group row. The delete always runs once both ids are present, so a null
        // myGroupInfo just removes the group.
        if (Validators.isEmpty(groupId) || Validators.isEmpty(ownerId)) {
            return;
        }

        deleteGroupInfo(ownerId, groupId);
        if (myGroupInfo == null) {
            return;
        }
        // The entity's owner is overwritten with the ownerId argument so the new row belongs to
        // this owner. Its group_id comes from the entity itself, not from the groupId argument.
        myGroupInfo.setOwnerId(ownerId);
        insert("jyt_my_group", null, myGroupInfo.toContentValues());
    }

    /**
     * 删除组
     * 
     * @param ownerId
     * @param groupId
     */
    public void deleteGroupInfo(String ownerId, String groupId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(ownerId)) {
            return;
        }

        delete("jyt_my_group", "group_id = ? AND owner_id = ?", new String[] { groupId, ownerId });
    }

    /**
     * 根据组Id查找组信息
     * 
     * @param ownerId
     * @param groupId
     * @return
     */
    public MyGroupInfo getGroupInfo(String ownerId, String groupId) {
        if (Validators.isEmpty(groupId) || Validators.isEmpty(ownerId)) {
            return null;
        }

        SqlCreator sql = new SqlCreator("SELECT * FROM jyt_my_group", false);
        sql.and("owner_id = ?", ownerId, true);
        sql.and("group_id = ?", groupId, true);

        return query(sql.getSQL(), sql.getArgs(), groupInfoSingle);
    }

    /**
     * 新增、修改或删除
     * 
     * @param ownerId
     * @param groupInfo
     * @param groupId
     */
    public void addUpdateOrDelGroup(String ownerId, GroupInfo groupInfo, String groupId) {
        // A GroupInfo marked deleted removes the row. Otherwise a missing row is inserted from
        // GroupInfo's fields and an existing row is updated.
        if (Validators.isEmpty(ownerId) || groupInfo == null || Validators.isEmpty(groupId)) {
            return;
        }

        if (groupInfo.isDeleted()) {
            deleteGroupInfo(ownerId, groupId);
            return;
        }

        // The read-then-write is two separate statements.
        if (getGroupInfo(ownerId, groupId) == null) {
            MyGroupInfo myGroupInfo = new MyGroupInfo();
            myGroupInfo.setOwnerId(ownerId);
            myGroupInfo.setGroupId(groupId);
            myGroupInfo.setGroupType(groupInfo.getGroupType());
            myGroupInfo.setGroupName(groupInfo.getGroupName());
            myGroupInfo.setBrief(groupInfo.getBrief());
            myGroupInfo.setIconUrl(groupInfo.getIconUrl());
            myGroupInfo.setApGroupType(groupInfo.getApGroupType());
            myGroupInfo.setCreatorId(groupInfo.getCreatorId());
            myGroupInfo.setMemberNum(groupInfo.getMemberNum());
            myGroupInfo.setTopTime(groupInfo.getTopTime());
            myGroupInfo.setCreationTime(groupInfo.getCreationTime());
            myGroupInfo.setMemberHash(groupInfo.getMemberHash());
            myGroupInfo.setHistoryMsg(groupInfo.getHistoryMsg());
            insert("jyt_my_group", null, myGroupInfo.toContentValues());
        } else {
            // 修改数据库数据
            ContentValues groupCV = new ContentValues();
            groupCV.put("group_name", groupInfo.getGroupName());
            groupCV.put("group_icon", groupInfo.getIconUrl());
            groupCV.put("group_brief", groupInfo.getBrief());
            groupCV.put("top_time", groupInfo.getTopTime());
            groupCV.put("group_type", groupInfo.getGroupType());
            groupCV.put("ap_group_type", groupInfo.getApGroupType());
            groupCV.put("member_num", groupInfo.getMemberNum());
            groupCV.put("history_msg", groupInfo.getHistoryMsg());

            update("jyt_my_group", groupCV, "owner_id = ? AND group_id = ?", new String[] { ownerId, groupId });
        }
    }

    /**
     * 修改群聊名称
     * 
     * @param ownerId
     * @param groupName
     * @param groupId
     */
    public void updateGroupName(String ownerId, String groupName, String groupId) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(groupId)) {
            return;
        }
        // groupName is not checked, so it may be empty or null.
        update(UPDATE_GROUP_NAME, new Object[] { groupName, ownerId, groupId });
    }

    /**
     * 修改群聊简介
     * 
     * @param ownerId
     * @param brief
     * @param groupId
     */
    public void updateGroupBrief(String ownerId, String brief, String groupId) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(groupId)) {
            return;
        }
        // brief is not checked, so it may be empty or null.
        update(UPDATE_GROUP_BRIEF, new Object[] { brief, ownerId, groupId });
    }

    /**
     * 修改群成员数量
     * 
     * @param ownerId
     * @param memberNum
     * @param groupId
     */
    public void updateMemberNum(String ownerId, int memberNum, String groupId) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(groupId)) {
            return;
        }
        // memberNum is boxed into the argument array as given; no range check is made.
        update(UPDATE_MEMBER_NUM, new Object[] { memberNum, ownerId, groupId });
    }
    
    /**
     * 修改群creatorId
     * 
     * @param ownerId
     * @param creatorId
     * @param groupId
     */
    public void updateCreatorId(String ownerId, String creatorId, String groupId) {
        // Unlike the name and brief updates, an empty creatorId makes this a no-op.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(creatorId) || Validators.isEmpty(groupId)) {
            return;
        }
        update(UPDATE_GROUP_CREATOR, new Object[] { creatorId, ownerId, groupId });
    }

    /**
     * 修改群historyMsg
     * 
     * @param ownerId
     * @param groupId
     * @param historyMsg
     */
    public void updateHistoryMsg(String ownerId, String groupId, int historyMsg) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(groupId)) {
            return;
        }
        // historyMsg is written as given; no check is made on its value.
        update(UPDATE_HISTORY_MSG, new Object[] { historyMsg, ownerId, groupId });
    }

    /**
     * Shared row mapper. Columns are looked up by name, so the query must return every column read
     * here; each caller of this mapper uses SELECT *. creation_time is stored as text and parsed
     * back with DateUtils.string2DateTime.
     */
    private MultiRowMapper<MyGroupInfo> groupInfoMulti = new MultiRowMapper<MyGroupInfo>() {

        @Override
        public MyGroupInfo mapRow(Cursor cursor, int index) {
            MyGroupInfo myGroupInfo = new MyGroupInfo();
            myGroupInfo.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            myGroupInfo.setCreatorId(cursor.getString(cursor.getColumnIndex("creator_id")));
            myGroupInfo.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            myGroupInfo.setGroupType(cursor.getInt(cursor.getColumnIndex("group_type")));
            myGroupInfo.setGroupName(cursor.getString(cursor.getColumnIndex("group_name")));
            myGroupInfo.setIconUrl(cursor.getString(cursor.getColumnIndex("group_icon")));
            myGroupInfo.setBrief(cursor.getString(cursor.getColumnIndex("group_brief")));
            myGroupInfo.setMemberHash(cursor.getString(cursor.getColumnIndex("member_hash")));
            myGroupInfo.setMemberNum(cursor.getInt(cursor.getColumnIndex("member_num")));
            myGroupInfo.setCreationTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("creation_time"))));
            myGroupInfo.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
            myGroupInfo.setApGroupType(cursor.getInt(cursor.getColumnIndex("ap_group_type")));
            myGroupInfo.setHistoryMsg(cursor.getInt(cursor.getColumnIndex("history_msg")));
            return myGroupInfo;
        }
    };

    /**
     * Single-row form that reuses groupInfoMulti with index 0. groupInfoMulti is only read when
     * mapRow runs, so the order of the two field declarations does not matter.
     */
    private SingleRowMapper<MyGroupInfo> groupInfoSingle = new SingleRowMapper<MyGroupInfo>() {

        @Override
        public MyGroupInfo mapRow(Cursor cursor) throws SQLException {

            return groupInfoMulti.mapRow(cursor, 0);
        }
    };
}
