/*
 * Records each user's pinned chats in the jyt_chat_top_time table, one row per user_id, chat_id
 * and chat_type, along with the time the chat was pinned. Pinning goes through addOrDeleteTopTime:
 * a positive time inserts a row, and a zero or negative time removes the chat's row through
 * deleteTopMsg. deleteAndAddBatch clears a user's rows with delete(userId) before inserting the
 * new list. Reads map rows to TopMsg through MmultiRowMapper.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.TopMsg;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TopMsgDao extends MsgBasicDao {

    /**
     * Unlike the tag DAOs, the delete runs before the list is checked, so a null or empty list
     * clears all of the user's pinned chats. Null entries in the list are skipped rather than
     * inserted.
     */
    public void deleteAndAddBatch(String userId,List<TopMsg> topMsgs){
        if(Validators.isEmpty(userId))
            return;

        delete(userId);

        if(Validators.isEmpty(topMsgs))
            return;

        List<ContentValues> values= new ArrayList<ContentValues>();
        for(TopMsg topMsg : topMsgs){
            if(topMsg==null)
                continue;
            values.add(topMsg.toContentValues());
        }
        insertBatch("jyt_chat_top_time",null,values);
    }

    public List<TopMsg> getTopList(String userId){
        if(Validators.isEmpty(userId))
            return null;
        return query(FIND_TOP_MSG_LIST, new String[] { userId }, new MmultiRowMapper());
    }

    /**
     * chatType is bound as text to fill the third placeholder of FIND_SINGLE_TOP_MSG; for example,
     * 2 becomes "2".
     */
    public TopMsg getTopMsg(String userId, String chatId, int chatType) {
        if(Validators.isEmpty(userId)||Validators.isEmpty(chatId))
            return null;
        return query(FIND_SINGLE_TOP_MSG, new String[] { userId, chatId, String.valueOf(chatType) }, new SsingleRowMapper());
    }

    public void addOrDeleteTopTime(String userId,String chatId,int chatType,long topTime){
        if(Validators.isEmpty(userId)||Validators.isEmpty(chatId))
            return;

        // A topTime of 0 or any negative value means unpin: the chat's row is removed and nothing
        // is inserted.
        if(topTime<=0){
            //删除某人按照时间的顶置数据
            deleteTopMsg(userId, chatId, chatType);
            return;
        }

        // Only the four columns are set. The row is added with insert, and no earlier row for this
        // chat is removed on this path.
        ContentValues values=new ContentValues();
        values.put("user_id", userId);
        values.put("chat_id", chatId);
        values.put("chat_type",chatType);
        values.put("top_time",topTime);
        insert("jyt_chat_top_time", null, values);
    }

    /**
     * 删除某人按照时间的顶置数据
     *
     * */
    public void deleteTopMsg(String userId, String chatId, int chatType) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return;
        }
        delete("jyt_chat_top_time", "user_id = ? AND chat_id = ? AND chat_type = ?", new String[] {
                        userId, chatId, String.valueOf(chatType) });
    }

    /**
     * Removes every pinned chat of the user. deleteAndAddBatch calls it before re-inserting.
     */
    public void delete(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        delete("jyt_chat_top_time", "user_id = ?", new String[] {userId});
    }

    /**
     * Wraps a new MmultiRowMapper with row number 0, so single lookups map the same columns as
     * list queries.
     */
    private class SsingleRowMapper implements SingleRowMapper<TopMsg> {
        @Override
        public TopMsg mapRow(Cursor cursor) throws SQLException {
            return new MmultiRowMapper().mapRow(cursor, 0);
        }
    }

    /**
     * chat_type is read as an int and top_time as a long, matching the types addOrDeleteTopTime
     * writes.
     */
    private class MmultiRowMapper implements MultiRowMapper<TopMsg> {

        @Override
        public TopMsg mapRow(Cursor cursor, int rowNum) throws SQLException {
            TopMsg topMsg=new TopMsg();
            topMsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            topMsg.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
            topMsg.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
            topMsg.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
            return topMsg;
        }
    }

    private static final String FIND_TOP_MSG_LIST="SELECT * FROM jyt_chat_top_time WHERE user_id = ?";
    private static final String FIND_SINGLE_TOP_MSG="SELECT * FROM jyt_chat_top_time WHERE user_id = ? AND chat_id = ? AND chat_type = ?";
}
