package com.selmelia.jyt.sdk.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.jyt.sdk.entity.DingUnread;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;

/**
 * Data access for the ding_unread table: the unread bubble messages of an owner.
 */
public class DingUnreadDao extends MsgBasicDao {

    public void deleteUnread(String ownerId, String msgId) {
        delete(DingUnread.TABLE_NAME, "owner_id = ? AND msg_id = ?", new String[] { ownerId, msgId });
    }

    public int getUnreadNum(String ownerId) {
        Integer num = query("SELECT COUNT(*) num FROM ding_unread WHERE owner_id = ?", new String[] { ownerId },
                new SingleRowMapper<Integer>() {
                    @Override
                    public Integer mapRow(Cursor cursor) throws SQLException {
                        return cursor.getInt(0);
                    }
                });
        return num == null ? 0 : num;
    }
}
