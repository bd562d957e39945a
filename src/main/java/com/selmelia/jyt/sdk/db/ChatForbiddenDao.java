/*
 * Keeps a local table of muted (do-not-disturb) chats, jyt_chat_forbidden, keyed by user, chat id
 * and chat type. It supports checking one chat, checking a list of chat ids, adding or deleting a
 * single row, and replacing all of a user's rows with a list from the server. Every public method
 * returns early on an empty userId: existData returns false, existList returns null, and the
 * others do nothing. All SQL goes through helpers inherited from MsgBasicDao.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ChatForbidden;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChatForbiddenDao extends MsgBasicDao {

    private static final String TAG = "ChatForbiddenDao";

    /**
     * The placeholders are bound in the order userId, chatId, chatType, with chatType passed as
     * its decimal string.
     */
    private static final String EXIST_DATA = "SELECT chat_id FROM jyt_chat_forbidden WHERE user_id = ? AND chat_id = ? AND chat_type = ?";

    private static final String DELETE_DATA = "DELETE FROM jyt_chat_forbidden";

    /**
     * 本地是否存在免打扰的数据
     *
     * @param userId 用户Id
     * @param chatId 获取聊天Id
     * @param chatType 获取聊天 类型
     * @return boolean 返回是否存在检验信息
     */
    public boolean existData(String userId, String chatId, int chatType) {
        // An empty chatId also short-circuits, so a blank id is reported as not muted without
        // touching the database.
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return false;
        }
        String foundChatId = query(EXIST_DATA, new String[] { userId, chatId, chatType + "" }, new SingleRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("chat_id"));
            }
        });

        // A missing row and an empty stored chat_id both count as not muted.
        boolean corrct = !Validators.isEmpty(foundChatId);
        LogUtils.debug(TAG, "消息免打扰本地是否存在该条记录：" + corrct);
        return corrct;
    }

    /**
     * is exist list
     * @param itemIds
     */
    public List<String> existList(String userId, List<String> itemIds) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(itemIds)) {
            return null;
        }

        // Unlike existData, this filter ignores chat_type, so an id muted under any chat type is
        // returned.
        String sql = "SELECT chat_id FROM jyt_chat_forbidden WHERE user_id = ? AND chat_id IN ";

        // userId is the only fixed argument, and the item ids are passed separately as the values
        // for the IN list.
        return queryForInSQL(sql, new String[] { userId }, itemIds.toArray(new String[0]), null, new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("chat_id"));
            }
        });
    }

    /**
     * 删除免打扰 一条记录
     *
     * @param userId    用户Id
     * @param chatId    获取聊天Id
     * @param chatType  获取聊天 类型
     */
    public void deleteSingleData(String userId, String chatId, int chatType) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return;
        }
        // The three conditions narrow the delete to one user, chat and type combination, matching
        // the lookup in existData.
        SqlCreator creator = new SqlCreator(DELETE_DATA, false);
        creator.and("user_id = ?", userId, true);
        creator.and("chat_id = ?", chatId, true);
        creator.and("chat_type = ?", String.valueOf(chatType), true);
        update(creator.getSQL(), creator.getArgs());
    }

    /**
     * 本地添加免打扰一条记录
     *
     * @param userId 用户Id
     * @param chatId 获取聊天Id
     * @param chatType 获取聊天 类型
     */
    public void addSingleData(String userId, String chatId, int chatType) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(chatId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("chat_id", chatId);
        values.put("chat_type", chatType);
        insert("jyt_chat_forbidden", null, values);
    }

    /**
     * 添加、修改所有消息免打扰
     *
     * @param forbiddens  后台返回的数据
     */
    public void deleteAndInsertBatch(String userId, List<ChatForbidden> forbiddens) {
        if (Validators.isEmpty(userId)) {
            return;
        }

        // The clear runs before forbiddens is checked, so a null or empty server list leaves the
        // user with no muted chats.
        deleteAll(userId);
        if (Validators.isEmpty(forbiddens)) {
            return;
        }

        List<ContentValues> contentValues = new ArrayList<>();
        for (ChatForbidden forbidden : forbiddens) {
            // Null entries are skipped; if every entry is null, the old rows are already gone and
            // nothing is inserted.
            if (forbidden == null) {
                continue;
            }
            contentValues.add(forbidden.toContentValues());
        }

        if (Validators.isEmpty(contentValues)) {
            return;
        }

        insertBatch("jyt_chat_forbidden", null, contentValues);
    }

    /**
     * 清空消息免打扰 （本地操作）
     */
    private void deleteAll(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        String where = "user_id = ?";
        // Only this user's rows are removed, so other users' settings in the shared table survive
        // the replacement.
        delete("jyt_chat_forbidden", where, new String[] { userId });
    }
}
