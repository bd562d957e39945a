/*
 * Keeps group messages in the local appstore_group_message table: batch inserts from
 * GroupMessage.toContentValues, deletes by group, owner, id or all, status updates, and paged
 * reads newest first. Owner-filtered variants also match rows whose owner_user_id equals the fixed
 * constant written into the SQL, so each owner-scoped read, update or delete covers that constant
 * as well. Paging appends LIMIT/OFFSET text to the fixed queries using PAGE_SIZE. An empty group
 * id makes every method with a groupId parameter return early without running SQL.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.GroupMessage;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组消息DaoAdapter
 */
public class GroupMessageDaoAdapter extends BasicDao2 {
    
    /**
     * Page length for both paged reads; it is also the multiplier that turns a page number into a
     * row offset.
     */
    public static final int    PAGE_SIZE                      = 10;

    /**
     * 按组查询消息
     */
    private static final String FIND_MESSAGE_BY_GROUPID       = "SELECT id, user_id,top_words, top_pics, top_sounds, words, sounds, share_type, top_id, "
                                                                + "creation_time, realName, headIconUrl, time_length, status, doc_Id, doc_name, doc_type, "
                                                                + "top_shareType, title FROM appstore_group_message where group_id = ? order by creation_time desc";

    /**
     * Returns all columns so the mapper can read owner_user_id, which the group-only query does
     * not select.
     */
    private static final String FIND_MESSAGE_BY_OWNERUSERID       = "SELECT * FROM appstore_group_message WHERE group_id = ? AND (owner_user_id = ? OR "
            + "owner_user_id = '00000000000000000000000000000000') ORDER BY creation_time DESC";

    /**
     * 删除组消息
     */
    private static final String DELETE_MESSAGE                = "DELETE FROM appstore_group_message";

    /**
     * 更新组消息状态
     */
    private static final String UPDATE_MESSAGE                = "UPDATE appstore_group_message SET status=? WHERE group_id=? AND status=0";
    
    private static final String UPDATE_MESSAGEBY_OWNERUSERID = "UPDATE appstore_group_message SET status=? WHERE group_id=? AND (owner_user_id = ? OR "
                                                               + "owner_user_id = '00000000000000000000000000000000') AND status=0";

    public void addBatchMessage(List<GroupMessage> groupMessageList){
        if(Validators.isEmpty(groupMessageList)){
            return;
        }

        // Each message becomes one ContentValues row, and insertBatch writes the whole list into
        // the table in one call.
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (GroupMessage groupMessage : groupMessageList) {
            contentValuesList.add(groupMessage.toContentValues());
        }
        insertBatch("appstore_group_message", null, contentValuesList);
    }
    
    public void removeMessageByGroupId(String groupId){
        if(Validators.isEmpty(groupId)){
            return;
        }
        
        SqlCreator sqlCreator = new SqlCreator(DELETE_MESSAGE, false);
        sqlCreator.and("group_id = ?", groupId, true);
        // The OK status value is turned into a string to bind it, so only messages in OK status
        // are deleted and others in the group stay.
        sqlCreator.and("status = ?", "" + MessageStatusEnum.OK.getValue(), true);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
        
    }
    
    public void removeMessageByOwnerUserId(String groupId,String ownerUserId){
        if(Validators.isEmpty(groupId)){
            return;
        }
        
        SqlCreator sqlCreator = new SqlCreator(DELETE_MESSAGE, false);
        sqlCreator.and("group_id = ?", groupId, true);
        sqlCreator.and("status = ?", "" + MessageStatusEnum.OK.getValue(), true);
        // The parentheses keep the OR inside this condition; without them the constant-owner match
        // would escape the group and status filters.
        sqlCreator.and("(owner_user_id = ? OR owner_user_id='00000000000000000000000000000000')", ownerUserId, true);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
        
    }

    /**
     * No conditions are added, so this DELETE empties the whole table.
     */
    public void removeMessage(){

        SqlCreator sqlCreator = new SqlCreator(DELETE_MESSAGE, false);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }
    
    public void removeById(String id){
        if(Validators.isEmpty(id)){
            return;
        }
        
        SqlCreator sqlCreator = new SqlCreator(DELETE_MESSAGE, false);
        sqlCreator.and("id = ?", id, true);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }
    
    public void updateStatus(int status,String groupId){
        if(Validators.isEmpty(groupId)){
            return;
        }
        
        // Arguments follow UPDATE_MESSAGE's placeholders: new status, then group id.
        update(UPDATE_MESSAGE, new Object[] {status,groupId});
    }
    
    public void updateStatusByOwerUserId(int status,String groupId,String ownerUserId){
        if(Validators.isEmpty(groupId)){
            return;
        }

        update(UPDATE_MESSAGEBY_OWNERUSERID, new Object[]{status, groupId, ownerUserId});
    }

    public List<GroupMessage> getMessageListByGroupId(String groupId,int pageNumber) {
        if (Validators.isEmpty(groupId)) {
            return Collections.emptyList();
        }

        // pageNumber is zero-based: page 0 gives "limit 10 Offset 0", and page 2 gives "limit 10
        // Offset 20", rows 21 to 30.
        String limitSql = " limit " + String.valueOf(PAGE_SIZE) + " Offset " + String.valueOf(pageNumber * PAGE_SIZE);

        // The limit text must come after ORDER BY, which ends the base query. owner_user_id is not
        // selected here, so this mapper leaves the owner unset.
        return query(FIND_MESSAGE_BY_GROUPID + limitSql, new String[] {groupId}, new MultiRowMapper<GroupMessage>() {
            @Override
            public GroupMessage mapRow(Cursor rs, int rowNum) throws SQLException {

                GroupMessage groupMessage = new GroupMessage();

                groupMessage.setId(rs.getString(rs.getColumnIndex("id")));
                groupMessage.setUserId(rs.getString(rs.getColumnIndex("user_id")));
                groupMessage.setTopWords(rs.getString(rs.getColumnIndex("top_words")));
                groupMessage.setTopPics(rs.getString(rs.getColumnIndex("top_pics")));
                groupMessage.setTopSounds(rs.getString(rs.getColumnIndex("top_sounds")));
                groupMessage.setWords(rs.getString(rs.getColumnIndex("words")));
                groupMessage.setSounds(rs.getString(rs.getColumnIndex("sounds")));
                groupMessage.setShareType(rs.getInt(rs.getColumnIndex("share_type")));
                groupMessage.setTopId(rs.getString(rs.getColumnIndex("top_id")));
                groupMessage.setCreationTime(rs.getLong(rs.getColumnIndex("creation_time")));
                groupMessage.setRealName(rs.getString(rs.getColumnIndex("realName")));
                groupMessage.setHeadIconUrl(rs.getString(rs.getColumnIndex("headIconUrl")));
                groupMessage.setTimeLength(rs.getInt(rs.getColumnIndex("time_length")));
                groupMessage.setDocId(rs.getString(rs.getColumnIndex("doc_Id")));
                groupMessage.setDocName(rs.getString(rs.getColumnIndex("doc_name")));
                groupMessage.setDocType(rs.getInt(rs.getColumnIndex("doc_type")));
                groupMessage.setTopShareType(rs.getInt(rs.getColumnIndex("top_shareType")));
                groupMessage.setTitle(rs.getString(rs.getColumnIndex("title")));
                return groupMessage;
            }
        });

    }
    
    public List<GroupMessage> getMessageListByOwerUserId(String groupId,String ownerUserId,int pageNumber) {
        if (Validators.isEmpty(groupId)) {
            return Collections.emptyList();
        }

        // Same offset arithmetic as the group-only read: offset = pageNumber × 10.
        String limitSql = " limit " + String.valueOf(PAGE_SIZE) + " Offset " + String.valueOf(pageNumber * PAGE_SIZE);
        
        // Arguments bind to group_id first, then to owner_user_id, matching the placeholder order
        // in FIND_MESSAGE_BY_OWNERUSERID.
        return query(FIND_MESSAGE_BY_OWNERUSERID + limitSql, new String[] {groupId,ownerUserId}, new MultiRowMapper<GroupMessage>() {
            @Override
            public GroupMessage mapRow(Cursor rs, int rowNum) throws SQLException {

                GroupMessage groupMessage = new GroupMessage();

                groupMessage.setId(rs.getString(rs.getColumnIndex("id")));
                groupMessage.setUserId(rs.getString(rs.getColumnIndex("user_id")));
                groupMessage.setTopWords(rs.getString(rs.getColumnIndex("top_words")));
                groupMessage.setTopPics(rs.getString(rs.getColumnIndex("top_pics")));
                groupMessage.setTopSounds(rs.getString(rs.getColumnIndex("top_sounds")));
                groupMessage.setWords(rs.getString(rs.getColumnIndex("words")));
                groupMessage.setSounds(rs.getString(rs.getColumnIndex("sounds")));
                groupMessage.setShareType(rs.getInt(rs.getColumnIndex("share_type")));
                groupMessage.setTopId(rs.getString(rs.getColumnIndex("top_id")));
                groupMessage.setCreationTime(rs.getLong(rs.getColumnIndex("creation_time")));
                groupMessage.setRealName(rs.getString(rs.getColumnIndex("realName")));
                groupMessage.setHeadIconUrl(rs.getString(rs.getColumnIndex("headIconUrl")));
                groupMessage.setTimeLength(rs.getInt(rs.getColumnIndex("time_length")));
                groupMessage.setDocId(rs.getString(rs.getColumnIndex("doc_Id")));
                groupMessage.setDocName(rs.getString(rs.getColumnIndex("doc_name")));
                groupMessage.setDocType(rs.getInt(rs.getColumnIndex("doc_type")));
                groupMessage.setTopShareType(rs.getInt(rs.getColumnIndex("top_shareType")));
                // Readable here only because SELECT * includes owner_user_id.
                groupMessage.setOwerUserId(rs.getString(rs.getColumnIndex("owner_user_id")));
                groupMessage.setTitle(rs.getString(rs.getColumnIndex("title")));
                return groupMessage;
            }
        });

    }

}
