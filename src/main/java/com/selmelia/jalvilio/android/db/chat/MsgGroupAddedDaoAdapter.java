/*
 * Maintains the appstore_group_isadded table, which records which groups each owner user has
 * added, along with the group name and avatar. Rows are identified by the ownerUserId and groupId
 * pair. getSingle looks a row up, addOrModify uses that lookup to choose between replacing and
 * inserting, and isInTel turns it into a yes or no. Deletes and updates go straight to the
 * helper's delete and update with fixed WHERE strings. Reads build their SQL with SqlCreator and
 * map rows through MultiGroupAdded, which SingleGroupAdded reuses.
 */
package com.selmelia.jalvilio.android.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAdded;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgGroupAddedDaoAdapter extends BasicDao2 {

    private final static String FIND_MSG_GROUP_ADDED = "SELECT * FROM appstore_group_isadded";

    /**
     * Returns false only for a null argument. Both branches end in an insert, so any non-null
     * record yields true.
     */
    public boolean addOrModify(MsgGroupAdded groupAdded) {
        if (groupAdded == null) {
            return false;
        }

        boolean result = true;
        // An existing row is replaced by a delete followed by an insert rather than updated in
        // place, so every column is rewritten from toContentValues(). The delete has to come
        // first, otherwise the old row would remain next to the new one.
        if (getSingle(groupAdded.getUserId(), groupAdded.getGroupId()) != null) { // 更新
            // 先删除再insert
            deleteSingle(groupAdded.getUserId(), groupAdded.getGroupId());
            insert("appstore_group_isadded", null, groupAdded.toContentValues());
        }
        else { // 插入
            insert("appstore_group_isadded", null, groupAdded.toContentValues());
        }

        return result;
    }

    public void addMsgGroupAddedList(List<MsgGroupAdded> list) {

        // A null or empty list skips the batch insert. Unlike addOrModify, this method makes no
        // existence check before inserting.
        if (Validators.isEmpty(list)) {
            return;
        }
        List<ContentValues> contentList = new ArrayList<ContentValues>();
        for (MsgGroupAdded groupAdded : list) {
            contentList.add(groupAdded.toContentValues());
        }
        insertBatch("appstore_group_isadded", null, contentList);
    }

    public void deleteSingle(String userId, String groupId) {
        delete("appstore_group_isadded", "ownerUserId=? and groupId=?", new String[] {
                userId, groupId });
    }

    public void deleteMultiForUser(String userId) {
        // Removes every added-group row owned by userId.
        delete("appstore_group_isadded", "ownerUserId=?", new String[] { userId });
    }

    public MsgGroupAdded getSingle(String userId, String groupId) {
        // Empty ids return null, which isInTel reads as "not added".
        if (Validators.isEmpty(userId) || Validators.isEmpty(groupId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_GROUP_ADDED, false);
        sqlCreator.and("ownerUserId = ?", userId, true);
        sqlCreator.and("groupId = ?", groupId, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleGroupAdded());
    }

    /**
     * Returns true exactly when getSingle finds a row, so empty ids give false.
     */
    public boolean isInTel(String userId, String groupId) {
        if (getSingle(userId, groupId) != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public List<MsgGroupAdded> getMsgGroupAddedList(String userId) {
        if (Validators.isEmpty(userId)) {
            // An empty id returns an immutable empty list, so callers must not add to the result.
            return Collections.emptyList();
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_GROUP_ADDED, false);
        sqlCreator.and("ownerUserId = ?", userId, true);
        // Newest additions come first by the addedTime column, which the mapper itself does not
        // read.
        sqlCreator.orderByDesc("addedTime");

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiGroupAdded());
    }

    public void updateMsgGroupAdded(ContentValues values, String groupId, String ownerUserId) {
        if (Validators.isEmpty(ownerUserId) || Validators.isEmpty(groupId)) {
            return;
        }
        // groupId and ownerUserId are bound in the same order as the placeholders in the WHERE
        // string.
        update("appstore_group_isadded", values, "groupId=? AND ownerUserId=?",
                new String[] { groupId, ownerUserId });

    }

    private class MultiGroupAdded implements MultiRowMapper<MsgGroupAdded> {

        /**
         * Reads owner, group id, name and avatar; other columns are not copied onto the entity.
         */
        @Override
        public MsgGroupAdded mapRow(Cursor cursor, int index) throws SQLException {
            MsgGroupAdded groupAdded = new MsgGroupAdded();
            groupAdded.setUserId(cursor.getString(cursor.getColumnIndex("ownerUserId")));
            groupAdded.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
            groupAdded.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
            groupAdded.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarUrl")));

            return groupAdded;
        }
    }

    private class SingleGroupAdded implements SingleRowMapper<MsgGroupAdded> {
        /**
         * Single-result queries reuse MultiGroupAdded with index 0.
         */
        @Override
        public MsgGroupAdded mapRow(Cursor cursor) throws SQLException {
            return new MultiGroupAdded().mapRow(cursor, 0);
        }
    }
}
