/*
 * Stores one @-mention record per owner user and group in msg_group_at_me, together with two
 * integer flags, is_read and is_click. The finders filter by owner and group, optionally adding
 * one of the flags; findUserAllLatestAtMessage returns all of an owner's records keyed by group
 * id. addOrUpdateAtMessages uses findAtMessage to check for an existing row and updates it in
 * place, so repeated calls for the same pair change one row instead of adding more. The flag
 * setters run fixed UPDATE statements, and all reads map rows through MsgGroupAtMultiRowMapper, to
 * which the single-row and map mappers delegate.
 */
package com.selmelia.jalvilio.android.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAt;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

public class MsgGroupAtDao extends BasicDao2 {

    /* 查找at消息 */
    private static final String FIND_AT_MESSAGE = "SELECT * FROM msg_group_at_me";
    /* 删除at消息 */
    private static final String DELETE_AT = "DELETE FROM msg_group_at_me";
    /* 更新is_read */
    private static final String UPDATE_IS_READ = "UPDATE msg_group_at_me SET is_read = ? WHERE user_id = ? AND group_id = ?";
    /* 更新is_click */
    private static final String UPDATE_IS_CLICK = "UPDATE msg_group_at_me SET is_click = ? WHERE user_id = ? AND group_id = ?";

    /**
     * 查找拥有者在某一个群中与该拥有者相关的at消息
     * 
     * @param userId 拥有者
     * @param groupId 消息所在的群
     * @param isRead 消息是否在主页面读
     * @return at消息或null
     */
    public MsgGroupAt findLatestAtMessage(String userId, String groupId, int isRead) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_AT_MESSAGE, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("group_id = ?", groupId, true);
        // Only a record whose is_read equals the given value matches; for example, asking with 1
        // skips a record still at 0. The value is bound as text.
        sqlCreator.and("is_read = ?", String.valueOf(isRead), true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgGroupAtSingleRowMapper());
    }

    /**
     * 查找拥有者在所有群中与该拥有者相关的at消息
     * 
     * @param userId 拥有者
     * @return 以群为key, 消息为value的map
     */
    public Map<String, MsgGroupAt> findUserAllLatestAtMessage(String userId) {
        // An empty id returns an immutable empty map.
        if (Validators.isEmpty(userId)) {
            return Collections.emptyMap();
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_AT_MESSAGE, false);
        sqlCreator.and("user_id = ?", userId, true);
        // Each row's group_id becomes its key in the map.
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgGroupAtMapRowMapper());
    }

    // 根据条件查找
    public MsgGroupAt getAtMessage(String userId, String groupId, int isClick) {
        // Works like findLatestAtMessage but filters on is_click instead of is_read.
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_AT_MESSAGE, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("group_id = ?", groupId, true);
        sqlCreator.and("is_click = ?", String.valueOf(isClick), true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgGroupAtSingleRowMapper());
    }

    /**
     * 查找拥有者在某个群中at消息.
     * 
     * @param userId
     * @param groupId
     * @return at消息对象
     */
    public MsgGroupAt findAtMessage(String userId, String groupId) {
        // With no flag condition this matches a record in any read or click state, which is what
        // the existence check in addOrUpdateAtMessages relies on.
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_AT_MESSAGE, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("group_id = ?", groupId, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgGroupAtSingleRowMapper());
    }

    /**
     * 添加或者更新拥有者的at消息
     * 
     * @param groupAts 多个需要添加的at消息
     */
    public void addOrUpdateAtMessages(MsgGroupAt... groupAts) {
        // Validators.isEmpty guards the varargs array before the loop starts.
        if (Validators.isEmpty(groupAts)) {
            return;
        }

        for (MsgGroupAt groupAt : groupAts) {
            // Empty user or group ids make the lookup return null, so such a record takes the
            // insert branch.
            MsgGroupAt msgGroupAt = findAtMessage(groupAt.getUserId(), groupAt.getGroupId());
            if (msgGroupAt != null) { // 更新
                // Only the message id, content, receive time and the two flags are rewritten;
                // user_id and group_id stay as the key.
                ContentValues values = new ContentValues();
                values.put("msg_id", groupAt.getMsgId());
                values.put("content", groupAt.getContent());
                values.put("receive_time", groupAt.getReceiveTime());
                values.put("is_read", groupAt.getIsRead());
                values.put("is_click", groupAt.getIsClick());

                // The WHERE clause uses the stored record's ids, which equal the incoming ones
                // because the lookup matched on them.
                update("msg_group_at_me", values, "user_id = ? AND group_id = ?", new String[] {
                        msgGroupAt.getUserId(), msgGroupAt.getGroupId() });
            }
            else {
                insert("msg_group_at_me", null, groupAt.toContentValues());
            }
        }
    }

    /**
     * 更新主页面是否点击到at消息
     * 
     * @param userId 拥有者
     * @param groupId 群ID
     * @param isRead 是否点击到at消息
     */
    public void modifyIsRead(String userId, String groupId, int isRead) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return;
        }

        // Arguments follow the placeholders of UPDATE_IS_READ: new value, then user, then group.
        // Every row for that pair is changed.
        update(UPDATE_IS_READ, new Object[] { isRead, userId, groupId });
    }

    /**
     * 更新是否点击到at消息
     * 
     * @param userId 拥有者
     * @param groupId 群ID
     * @param isClick 是否点击到at消息
     */
    public void modifyIsClick(String userId, String groupId, int isClick) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return;
        }

        // Same pattern as modifyIsRead, binding isClick into UPDATE_IS_CLICK.
        update(UPDATE_IS_CLICK, new Object[] { isClick, userId, groupId });
    }

    /**
     * 删除某个拥有者的at消息
     * 
     * @param userId 拥有者
     * @param groupId 群ID
     */
    public void deleteAt(String userId, String groupId) {
        // Only userId is required. The group_id condition is added only when groupId is non-empty,
        // so an empty groupId deletes all of the user's @-mention records.
        if (Validators.isEmpty(userId)) {
            return;
        }

        SqlCreator sqlCreator = new SqlCreator(DELETE_AT, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("group_id = ?", groupId, !Validators.isEmpty(groupId));

        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    /**
     * Single-result queries reuse the multi-row mapper with index 0.
     */
    private class MsgGroupAtSingleRowMapper implements SingleRowMapper<MsgGroupAt> {

        @Override
        public MsgGroupAt mapRow(Cursor cursor) throws SQLException {
            return new MsgGroupAtMultiRowMapper().mapRow(cursor, 0);
        }
    }

    /**
     * Keys each row by its group id and uses the full record as the value.
     */
    private class MsgGroupAtMapRowMapper implements MapRowMapper<String, MsgGroupAt> {

        @Override
        public String mapRowKey(Cursor cursor, int index) throws SQLException {
            // key为群ID
            return cursor.getString(cursor.getColumnIndex("group_id"));
        }

        @Override
        public MsgGroupAt mapRowValue(Cursor cursor, int index) throws SQLException {
            return new MsgGroupAtMultiRowMapper().mapRow(cursor, index);
        }

    }

    /**
     * Fills every stored column of a record; receive_time is read as a long.
     */
    private class MsgGroupAtMultiRowMapper implements MultiRowMapper<MsgGroupAt> {

        @Override
        public MsgGroupAt mapRow(Cursor cursor, int index) throws SQLException {
            MsgGroupAt groupAt = new MsgGroupAt();
            groupAt.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            groupAt.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            groupAt.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
            groupAt.setContent(cursor.getString(cursor.getColumnIndex("content")));
            groupAt.setReceiveTime(cursor.getLong(cursor.getColumnIndex("receive_time")));
            groupAt.setIsRead(cursor.getInt(cursor.getColumnIndex("is_read")));
            groupAt.setIsClick(cursor.getInt(cursor.getColumnIndex("is_click")));
            return groupAt;
        }

    }

}
