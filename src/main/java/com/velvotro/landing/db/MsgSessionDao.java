/*
 * Persists chat session summaries in msg_session, scoped by owner_id and identified within an
 * owner by session_id. addSession inserts only when getSingleSession finds no row for that pair.
 * The two update methods change either the unread counter or arbitrary columns of that one row.
 * Reads map each row through sessionMul, which sessionSingle reuses for single-row queries.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.MsgSession;
import com.velvotro.landing.utils.DateUtils;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class MsgSessionDao extends BasicDao2{

    private static final String FIND_SESSION = "SELECT * FROM msg_session";


    /**
     * Maps one cursor row to a session; modify_time is text parsed into a date, while top_time
     * stays a raw long.
     */
    private MultiRowMapper<MsgSession> sessionMul = new MultiRowMapper<MsgSession>() {
        @Override
        public MsgSession mapRow(Cursor cursor, int index) throws SQLException {
            MsgSession msgSession = new MsgSession();

            msgSession.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            msgSession.setSessionId(cursor.getLong(cursor.getColumnIndex("session_id")));
            msgSession.setSessionType(cursor.getInt(cursor.getColumnIndex("session_type")));
            msgSession.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            msgSession.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            msgSession.setContent(cursor.getString(cursor.getColumnIndex("content")));
            msgSession.setModifyTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("modify_time"))));
            msgSession.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
            msgSession.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
            msgSession.setUnreadState(cursor.getInt(cursor.getColumnIndex("unread_state")));
            msgSession.setUnreadNum(cursor.getInt(cursor.getColumnIndex("unread_num")));

            return msgSession;
        }
    };

    private SingleRowMapper<MsgSession> sessionSingle = new SingleRowMapper<MsgSession>() {

        @Override
        public MsgSession mapRow(Cursor cursor) throws SQLException {
            return sessionMul.mapRow(cursor, 0);
        }
    };

    public List<MsgSession> getAllSessions(String ownerId){
        if(Validators.isEmpty(ownerId)){
            // A blank owner returns an immutable empty list instead of querying.
            return Collections.emptyList();
        }

        SqlCreator creator = new SqlCreator(FIND_SESSION, false);
        creator.and("owner_id = ?", ownerId, true);

        return query(creator.getSQL(), creator.getArgs(), sessionMul);
    }

    public MsgSession getSingleSession(String ownerId, long sessionId){
        if(Validators.isEmpty(ownerId)){
            return null;
        }

        SqlCreator creator = new SqlCreator(FIND_SESSION, false);
        creator.and("owner_id = ?", ownerId, true);
        // The numeric session id is bound as its decimal string.
        creator.and("session_id = ?", String.valueOf(sessionId), true);

        return query(creator.getSQL(), creator.getArgs(), sessionSingle);
    }

    public boolean addSession(MsgSession session){
        if(session == null){
            return false;
        }

        // Returns false both for null and for an existing owner and session pair, so callers can
        // tell a fresh insert from a skip; true means the insert was issued.
        MsgSession existing = getSingleSession(session.getOwnerId(), session.getSessionId());
        if(existing != null){
            return false;
        }

        insert("msg_session", null, session.toContentValues());

        return true;
    }

    public void updateSessionCount(String ownerId, long sessionId, boolean isAdd, int unreadNum){
        if(Validators.isEmpty(ownerId)){
            return;
        }

        //ownerId作为字符串字面量拼接，单引号转义
        String ownerLiteral = "'" + ownerId.replace("'", "''") + "'";
        String sql;
        // With isAdd the count rises by one and unreadNum is ignored, so 3 becomes 4; otherwise
        // the count is set to exactly unreadNum.
        if(isAdd){
            sql = "UPDATE msg_session SET unread_num = unread_num + 1" +
                    " WHERE owner_id = " + ownerLiteral + " AND session_id = " + String.valueOf(sessionId);
        }else{
            sql = "UPDATE msg_session SET unread_num = " + String.valueOf(unreadNum) +
                    " WHERE owner_id = " + ownerLiteral + " AND session_id = " + String.valueOf(sessionId);
        }

        update(sql);
    }

    public void updateSession(String ownerId, long sessionId, ContentValues contentValues){
        // Nothing is written when the owner is blank or there are no values to set.
        if(Validators.isEmpty(ownerId) || contentValues == null || contentValues.size() == 0){
            return;
        }

        String whereClause = "owner_id = ? AND session_id = ?";
        String[] whereArgs = new String[]{ownerId, String.valueOf(sessionId)};

        update("msg_session", contentValues, whereClause, whereArgs);
    }


}
