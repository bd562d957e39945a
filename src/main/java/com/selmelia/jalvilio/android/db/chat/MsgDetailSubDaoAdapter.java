/*
 * Reads, inserts and deletes rows of the msg_detail_sub table, where each row is identified by
 * user, target type, target id and message id and carries a mark time. Lookups and deletes build
 * their WHERE clauses with SqlCreator on top of two fixed base statements. Every read maps cursor
 * rows through the single-row mapper, which delegates to the multi-row one, so column handling
 * lives in one place. addDetailSubs checks each record with getMsgDetailSub before inserting it,
 * and getLatestMarkTime calls getLatestMsgDetailSub and keeps only the time of the newest earlier
 * mark.
 */
package com.selmelia.jalvilio.android.db.chat;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.chat.MsgDetailSub;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.sql.SQLException;
import java.util.Date;

/**
 * Data access for msg_detail_sub, built on BasicDao2's insert, query and update helpers.
 */
public class MsgDetailSubDaoAdapter extends BasicDao2 {

    /**
     * These statements carry no WHERE clause of their own; each caller adds its conditions through
     * SqlCreator.
     */
    private final static String FIND_MSG_DETAIL_SUB = "SELECT * FROM msg_detail_sub";
    private final static String DELETE_MSG_DETAIL_SUB = "DELETE FROM msg_detail_sub";

    // 批量添加，只要有记录被插入就返回false
    public boolean addDetailSubs(MsgDetailSub... msgDetailSubs) {
        // A null array returns true, meaning nothing was inserted. An empty array skips the loop
        // and also returns true.
        if (msgDetailSubs == null) {
            return true;
        }

        boolean result = true;
        for (MsgDetailSub msgDetailSub : msgDetailSubs) {
            boolean exists = false;
            // Existence is checked on all four key columns. getMsgDetailSub returns null when
            // userId, toId or msgId is empty, so such a record is treated as new and inserted.
            // Example: with two records, the first already stored and the second not, there is one
            // insert and the result is false.
            if (getMsgDetailSub(msgDetailSub.getUserId(), msgDetailSub.getToType(), msgDetailSub.getToId(), msgDetailSub.getMsgId()) != null) {
                exists = true;
            }
            else {
                result = false;
            }

            if (!exists) {
                insert("msg_detail_sub", null, msgDetailSub.toContentValues());
            }
        }

        return result;
    }

    // 查找MsgDetailSub
    public MsgDetailSub getMsgDetailSub(String userId, int toType, String toId, String msgId) {
        // The lookup needs the full key. If any of the three string parts is empty, it returns
        // null without querying.
        if (Validators.isEmpty(userId) || Validators.isEmpty(toId) || Validators.isEmpty(msgId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL_SUB, false);
        sqlCreator.and("user_id = ?", userId, true);
        // to_type is bound as text, so the int 2 is passed as "2".
        sqlCreator.and("to_type = ?", toType + "", true);
        sqlCreator.and("to_id = ?", toId, true);
        sqlCreator.and("msg_id = ?", msgId, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailSubSingleRowMapper());
    }
    
    /**
     * Finds the user's mark for one target whose mark_time is earlier than markTime. msgId plays
     * no part in this query, and an empty userId or toId returns null.
     */
    public MsgDetailSub getLatestMsgDetailSub(String userId, int toType, String toId, Date markTime) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(toId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL_SUB, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("to_type = ?", toType + "", true);
        sqlCreator.and("to_id = ?", toId, true);
        // The flag is markTime != null, so a null time adds no mark_time condition and every mark
        // of that target is considered.
        sqlCreator.and("mark_time < ?", DateUtils.date2String(markTime), markTime != null);
        // Descending order puts the newest qualifying mark first; that row is the one the
        // single-row mapper turns into the result.
        sqlCreator.orderByDesc("mark_time");

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailSubSingleRowMapper());
    }

    /**
     * 查找消息明细记录最近一次标注的时间
     * 
     * @param userId
     * @param toType
     * @param toId
     * @param latestMsgTime
     */
    public Date getLatestMarkTime(String userId, int toType, String toId, Date latestMsgTime) {
        // A null from the lookup, caused by empty ids or no earlier mark, becomes a null time.
        MsgDetailSub msgDetailSub = getLatestMsgDetailSub(userId, toType, toId, latestMsgTime);
        if (msgDetailSub == null) {
            return null;
        }
        
        return msgDetailSub.getMarkTime();
    }

    // 删除MsgDetailSub
    public void removeMsgDetailSub(String userId, int toType, String toId, String msgId) {
        // userId and toId are required; without them nothing is deleted.
        if (Validators.isEmpty(userId) || Validators.isEmpty(toId)) {
            return;
        }

        SqlCreator sqlCreator = new SqlCreator(DELETE_MSG_DETAIL_SUB, false);
        sqlCreator.and("to_id = ?", toId, true);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("to_type = ?", toType + "", true);
        // msgId is optional. Its condition is added only when msgId is non-empty, so an empty
        // msgId removes every mark the user has for that target.
        sqlCreator.and("msg_id = ?", msgId, !Validators.isEmpty(msgId));
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    // 删除用户的所有MsgDetailSub
    public void deleteMsgDetailSub(String userId) {
        // With no user id the method returns before building the DELETE, so an empty id never
        // reaches the unfiltered statement.
        if (Validators.isEmpty(userId)) {
            return;
        }

        SqlCreator sqlCreator = new SqlCreator(DELETE_MSG_DETAIL_SUB, false);
        sqlCreator.and("user_id = ?", userId, true);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    // 映射MsgDetailSub
    private class MsgDetailSubMultiRowMapper implements MultiRowMapper<MsgDetailSub> {

        /**
         * Builds one MsgDetailSub from the cursor's current row by column name; the index argument
         * is not used.
         */
        @Override
        public MsgDetailSub mapRow(Cursor cursor, int index) throws SQLException {
            MsgDetailSub msgDetailSub = new MsgDetailSub();
            msgDetailSub.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            msgDetailSub.setToId(cursor.getString(cursor.getColumnIndex("to_id")));
            msgDetailSub.setToType(cursor.getInt(cursor.getColumnIndex("to_type")));
            msgDetailSub.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            // mark_time is read as text and parsed with the pattern yyyy-MM-dd HH:mm:ss.SSS, so
            // stored values are expected in that shape down to milliseconds.
            msgDetailSub.setMarkTime(DateUtils.string2Date(cursor.getString(cursor.getColumnIndex("mark_time")),
                    "yyyy-MM-dd HH:mm:ss.SSS"));
            msgDetailSub.setMsgUnget(cursor.getInt(cursor.getColumnIndex("msg_unget")));

            return msgDetailSub;
        }
    }

    /**
     * Adapts the multi-row mapper for single-result queries by passing index 0.
     */
    private class MsgDetailSubSingleRowMapper implements SingleRowMapper<MsgDetailSub> {

        @Override
        public MsgDetailSub mapRow(Cursor cursor) throws SQLException {
            return new MsgDetailSubMultiRowMapper().mapRow(cursor, 0);
        }
    }
}
