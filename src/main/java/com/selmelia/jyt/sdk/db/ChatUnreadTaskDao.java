package com.selmelia.jyt.sdk.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.jyt.sdk.entity.ChatUnreadTask;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access for the chat_unread_task table: pending unread-count refreshes.
 */
public class ChatUnreadTaskDao extends MsgBasicDao {

    public void addOneTask(ChatUnreadTask task) {
        insert(ChatUnreadTask.TABLE_NAME, null, task.toContentValues());
    }

    public List<ChatUnreadTask> getAllTasks() {
        return query("SELECT * FROM chat_unread_task ORDER BY update_time", null, new MultiRowMapper<ChatUnreadTask>() {
            @Override
            public ChatUnreadTask mapRow(Cursor cursor, int rowNum) throws SQLException {
                return new ChatUnreadTask(cursor.getString(cursor.getColumnIndex("user_id")), cursor.getString(cursor.getColumnIndex("chat_id")),
                        cursor.getInt(cursor.getColumnIndex("unread_type")), cursor.getLong(cursor.getColumnIndex("update_time")));
            }
        });
    }

    public void deleteTask(ChatUnreadTask task) {
        delete(ChatUnreadTask.TABLE_NAME, "user_id = ? AND chat_id = ? AND unread_type = ? AND update_time = ?",
                new String[] { task.getUserId(), task.getChatId(), String.valueOf(task.getUnreadType()), String.valueOf(task.getUpdateTime()) });
    }
}
