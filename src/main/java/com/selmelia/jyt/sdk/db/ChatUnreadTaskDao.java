package com.selmelia.jyt.sdk.db;

import com.selmelia.jyt.sdk.entity.ChatUnreadTask;
import com.selmelia.jyt.tool.db.MsgBasicDao;

/**
 * Data access for the chat_unread_task table: pending unread-count refreshes.
 */
public class ChatUnreadTaskDao extends MsgBasicDao {

    public void addOneTask(ChatUnreadTask task) {
        insert(ChatUnreadTask.TABLE_NAME, null, task.toContentValues());
    }
}
