package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChatCategoryDao extends MsgBasicDao {

    private static final String FIND_CHAT_CATEGORY = "SELECT * FROM chat_category";

    private static final String FIND_ID = "SELECT id FROM chat_category";

    private static final String UPDATE_TOP_TIME = "UPDATE chat_category SET top_time = ? WHERE jyt_id = ? AND id = ? AND category_type = ?";

    private static final String FIND_AT_MSG_IDS = "SELECT at_msg_ids FROM chat_category";

    private static final String COUNT_UNREAD_NUM = "SELECT SUM(unread_num) sum FROM chat_category WHERE jyt_id = ?";

    private static final String UPDATE_MEET_ID = "UPDATE chat_category SET conferencing_id = ? WHERE jyt_id = ? AND id = ? AND category_type = ?";

    private static final String UPDATE_MEET_STATE = "UPDATE chat_category SET conferencing_state = ? WHERE conferencing_id = ?";

    private static final String UPDATE_NAME_AND_LOGO = "UPDATE chat_category SET title = ?, avatar = ? WHERE jyt_id = ? AND id = ? AND category_type = ?";

    /**
     * 新增会话（已存在则不新增）
     * @param jytId
     * @param chatCategory
     * @return 是否新增成功
     */
    public synchronized boolean add(String jytId, ChatCategory chatCategory) {
        if (Validators.isEmpty(jytId) || chatCategory == null) {
            return false;
        }
        String id = chatCategory.getId();
        if (Validators.isEmpty(id)) {
            return false;
        }
        ChatCategory dbChatCategory = getChatCategory(jytId, id, chatCategory.getCategoryType());
        if (dbChatCategory != null) {
            return false;
        }
        insert("chat_category", null, chatCategory.toContentValues());
        return true;
    }

    public synchronized void insertAppNoticeCategoryList(String jytId, List<ContentValues> contentValuesList) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(contentValuesList)) {
            return;
        }
        insertBatch("chat_category", null, contentValuesList);
    }

    /**
     * 修改会话
     * @param id
     * @param categoryType
     * @param contentValues
     */
    public synchronized int modifyCategory(String jytId, String id, int categoryType, ContentValues contentValues) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(id) || contentValues == null || contentValues.size() == 0) {
            return 0;
        }
        return update("chat_category", contentValues, "jyt_id = ? AND id = ? AND category_type = ?", new String[] { jytId, id, String.valueOf(categoryType) });
    }

    public synchronized int setGroupCategoryDismiss(String jytId, String id) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(id)) {
            return 0;
        }
        int sendStatus = getSendStatus(jytId, id, CategoryTypeEnum.GROUP.getValue()) + 10;
        ContentValues cv = new ContentValues();
        cv.put("send_status", sendStatus);
        return modifyCategory(jytId, id, CategoryTypeEnum.GROUP.getValue(), cv);
    }

    private int getSendStatus(String jytId, String id, int categoryType) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(id)) {
            return 0;
        }
        return query("SELECT send_status FROM chat_category WHERE jyt_id = ? AND id = ? AND category_type = ?",
                     new String[] { jytId, id, String.valueOf(categoryType) }, new SingleRowMapper<Integer>() {

                         @Override
                         public Integer mapRow(Cursor cursor) throws SQLException {
                             return cursor.getInt(cursor.getColumnIndex("send_status"));
                         }

                     });
    }

    public synchronized void updateTopTimeBatch(String jytId, List<ChatCategory> chatCategoryList, boolean cancel) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(chatCategoryList)) {
            return;
        }
        List<Object[]> batchArgs = new ArrayList<Object[]>();
        for (ChatCategory cat : chatCategoryList) {
            if (cat == null) {
                continue;
            }
            Object[] params = new Object[] { cancel ? 0L : cat.getTopTime(), jytId, cat.getId(), cat.getCategoryType() };
            batchArgs.add(params);
        }
        if (Validators.isEmpty(batchArgs)) {
            return;
        }
        updateBatch(UPDATE_TOP_TIME, batchArgs);
    }

    public synchronized void updateAppNoticeCategoryList(String jytId, List<Object[]> batchArgs) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(batchArgs)) {
            return;
        }
        updateBatch(UPDATE_NAME_AND_LOGO, batchArgs);
    }

    public void updateMeetId(String jytId, String categoryId, int categoryType, String meetId) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(categoryId)) {
            return;
        }
        update(UPDATE_MEET_ID, new Object[] { meetId, jytId, categoryId, categoryType });
    }

    public void updateGroupTypeBatch(String jytId, Map<String, Integer> groupTypeMap) {
        if (Validators.isEmpty(jytId) || groupTypeMap == null || groupTypeMap.isEmpty()) {
            return;
        }
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        List<String[]> whereArgs = new ArrayList<String[]>();
        for (Map.Entry<String, Integer> entry : groupTypeMap.entrySet()) {
            String id = entry.getKey();
            Integer groupType = entry.getValue();
            ContentValues cv = new ContentValues();
            cv.put("group_type", groupType);
            contentValuesList.add(cv);
            whereArgs.add(new String[] { jytId, id, String.valueOf(CategoryTypeEnum.GROUP.getValue()) });
        }
        if (Validators.isEmpty(whereArgs)) {
            return;
        }
        updateBatch("chat_category", contentValuesList, "jyt_id = ? AND id = ? AND category_type = ?", whereArgs);
    }

    public void updateMeetState(int stateValue, String meetId) {
        if (Validators.isEmpty(meetId)) {
            return;
        }
        update(UPDATE_MEET_STATE, new Object[] { stateValue, meetId });
    }

    /**
     * 根据id,categoryType获取会话
     * @param id
     * @param categoryType
     */
    public ChatCategory getChatCategory(String jytId, String id, int categoryType) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(id)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("id = ?", id, true);
        creator.and("category_type = ?", String.valueOf(categoryType), true);
        SingleRowMapper<ChatCategory> mapper = new SSingleRowMapper();
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    public ChatCategory getUnDeleteCategory(String jytId, String id, int categoryType) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(id)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("id = ?", id, true);
        creator.and("category_type = ?", String.valueOf(categoryType), true);
        creator.and("is_delete = ?", "0", true);
        SingleRowMapper<ChatCategory> mapper = new SSingleRowMapper();
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    public String getAtIds(String jytId, String categoryId, int categoryType) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(categoryId)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_AT_MSG_IDS, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("id = ?", categoryId, true);
        creator.and("category_type = ?", String.valueOf(categoryType), true);
        creator.and("is_delete = ?", "0", true);
        return query(creator.getSQL(), creator.getArgs(), new SingleRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("at_msg_ids"));
            }
        });
    }

    /**
     * 获取会话列表
     */
    public List<ChatCategory> getChatCategorys(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("(category_type = " + CategoryTypeEnum.GROUP.getValue() + " or category_type = " + CategoryTypeEnum.SINGLE.getValue() + ")", null,
                    true);
        creator.orderByDesc("top_time");
        creator.orderByDesc("creation_time");
        MultiRowMapper<ChatCategory> mapper = new MMultiRowMapper();
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    public Map<String, ChatCategory> getAppNoticeCategoryMap(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("category_type = " + CategoryTypeEnum.APP_NOTICE.getValue(), null, true);
        MapRowMapper<String, ChatCategory> mapper = new MapRowMapper<String, ChatCategory>() {

            @Override
            public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("id"));
            }

            @Override
            public ChatCategory mapRowValue(Cursor cursor, int rowNum) throws SQLException {
                return new SSingleRowMapper().mapRow(cursor);
            }

        };
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    /**
     * 获取未删除的会话
     */
    public List<ChatCategory> getUnDeleteCategorys(String jytId, boolean justChat) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("is_delete = ?", "0", true);
        if (justChat) {
            creator.orderByDesc("top_time");
            creator.orderByDesc("creation_time");
        }
        MultiRowMapper<ChatCategory> mapper = new MMultiRowMapper();
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    public List<ChatCategory> getCategorysByConferencingId(String jytId, String meetId) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(meetId)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("is_delete = ?", "0", true);
        creator.and("conferencing_id = ?", meetId, true);
        MultiRowMapper<ChatCategory> mapper = new MMultiRowMapper();
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    public List<String> getGroupCategoryIds(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        SqlCreator creator = new SqlCreator(FIND_ID, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("is_delete = ?", "0", true);
        creator.and("category_type = ?", String.valueOf(CategoryTypeEnum.GROUP.getValue()), true);

        MultiRowMapper<String> mapper = new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("id"));
            }
        };
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    public List<ChatCategory> getLatestSingleContacts(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        long time = System.currentTimeMillis();
        Calendar beforeTime = Calendar.getInstance();
        beforeTime.setTime(new Date(time));
        // 30天前
        beforeTime.add(Calendar.DAY_OF_MONTH, -30);
        Date beforeD = beforeTime.getTime();
        long cutoffTime = beforeD.getTime();
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("category_type = ?", String.valueOf(CategoryTypeEnum.SINGLE.getValue()), true);
        creator.and("creation_time >= ?", String.valueOf(cutoffTime), true);
        creator.and("is_delete = ?", "0", true);
        creator.orderByDesc("creation_time");
        MultiRowMapper<ChatCategory> mapper = new MMultiRowMapper();
        return query(creator.getSQL(), creator.getArgs(), mapper);

    }

    public List<ChatCategory> getLatestContacts(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        long time = System.currentTimeMillis();
        Calendar beforeTime = Calendar.getInstance();
        beforeTime.setTime(new Date(time));
        // 30天前
        beforeTime.add(Calendar.DAY_OF_MONTH, -30);
        Date beforeD = beforeTime.getTime();
        long cutoffTime = beforeD.getTime();
        SqlCreator creator = new SqlCreator(FIND_CHAT_CATEGORY, false);
        creator.and("jyt_id = ?", jytId, true);
        creator.and("(category_type = " + CategoryTypeEnum.GROUP.getValue() + " or category_type = " + CategoryTypeEnum.SINGLE.getValue() + ")", null,
                    true);
        creator.and("creation_time >= ?", String.valueOf(cutoffTime), true);
        creator.and("is_delete = ?", "0", true);
        creator.orderByDesc("creation_time");
        MultiRowMapper<ChatCategory> mapper = new MMultiRowMapper();
        return query(creator.getSQL(), creator.getArgs(), mapper);
    }

    /**
     * 获取会话中未读数量
     */
    public synchronized int getUnreadNum(String jytId, String categoryId, int categoryType) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(categoryId)) {
            return 0;
        }
        ChatCategory category = getUnDeleteCategory(jytId, categoryId, categoryType);
        if (category != null) {
            return category.getUnReadNum();
        }
        return 0;
    }

    public Map<String, Integer> getUnreadNumsMap(String jytId, long channelId) {
        if (Validators.isEmpty(jytId)) {
            return null;
        }
        return query(FIND_CHAT_CATEGORY + " WHERE jyt_id = ? AND is_delete = ? AND channel_id = ?", new String[] { jytId, "0", String.valueOf(channelId) }, new MMaperRowMapper());
    }

    public int getUnreadNumsByDisturb(String jytId, long channelId, boolean addAll, String categoryId, int categoryType) {
        if (Validators.isEmpty(jytId)) {
            return 0;
        }
        Map<String, Integer> unreadNumsMap = getUnreadNumsMap(jytId, channelId);
        if (unreadNumsMap != null && !unreadNumsMap.isEmpty()) {
            int totalNum = 0;
            for (Map.Entry<String, Integer> entry : unreadNumsMap.entrySet()) {
                String key = entry.getKey();
                Integer unreadNums = entry.getValue();
                if (unreadNums == null) {
                    unreadNums = 0;
                }
                String[] kd = key.split("_");
                if (kd.length >= 2) {
                    String id = kd[0];
                    int ctType = Integer.parseInt(kd[1]);
                    // 当前会话不受免打扰影响（addAll 为 true 时不例外）
                    boolean isCurrentCategory = !addAll && categoryId != null && categoryId.equals(id) && categoryType == ctType;
                    if (!isCurrentCategory) {
                        boolean isDisturb = DBManager.getChatForbiddenDao().existData(jytId, id, ctType);
                        if (isDisturb) {
                            unreadNums = 0;
                        }
                    }
                }
                totalNum += unreadNums;
            }
            return totalNum;
        }
        return 0;
    }

    /**
     * 删除单个会话
     * @param categoryId
     */
    public void deleteCategory(String jytId, String categoryId, int categoryType) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(categoryId)) {
            return;
        }
        delete("chat_category", "jyt_id = ? AND id = ? AND category_type = ?", new String[] { jytId, categoryId, String.valueOf(categoryType) });
    }

    public void deleteAppNoticeCategoryList(String jytId) {
        if (Validators.isEmpty(jytId)) {
            return;
        }
        delete("chat_category", "jyt_id = ? AND category_type = ?",
                new String[] { jytId, String.valueOf(CategoryTypeEnum.APP_NOTICE.getValue()) });
    }

    public synchronized void deleteAppNoticeCategoryList(String jytId, List<String[]> listData) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(listData)) {
            return;
        }
        deleteBatch("chat_category", "jyt_id = ? AND id = ? AND category_type = ?", listData);
    }

    /**
     * 软删除话题会话
     * @param categoryId
     */
    public void softDeleteCategory(String jytId, String categoryId, int categoryType) {
        if (Validators.isEmpty(jytId) || Validators.isEmpty(categoryId)) {
            return;
        }
        // 软删除时同时清空未读数
        update("UPDATE chat_category SET is_delete = ?, unread_num = ? WHERE jyt_id = ? AND id = ? AND category_type = ?", new Object[] { 1, 0, jytId, categoryId,
                String.valueOf(categoryType) });

    }

    private static class SSingleRowMapper implements SingleRowMapper<ChatCategory> {

        @Override
        public ChatCategory mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }

    }

    private static class MMaperRowMapper implements MapRowMapper<String,Integer> {

        @Override
        public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
            return cursor.getString(cursor.getColumnIndex("id")) + "_" + cursor.getInt(cursor.getColumnIndex("category_type"));
        }

        @Override
        public Integer mapRowValue(Cursor cursor, int rowNum) throws SQLException {
            return cursor.getInt(cursor.getColumnIndex("unread_num"));
        }
    }

    private static class MMultiRowMapper implements MultiRowMapper<ChatCategory> {

        @Override
        public ChatCategory mapRow(Cursor cursor, int rowNum) throws SQLException {
            ChatCategory category = new ChatCategory();
            category.setJytId(cursor.getString(cursor.getColumnIndex("jyt_id")));
            category.setId(cursor.getString(cursor.getColumnIndex("id")));
            category.setCategoryType(cursor.getInt(cursor.getColumnIndex("category_type")));
            category.setChannelCode(cursor.getInt(cursor.getColumnIndex("channel_code")));
            category.setChannelId(cursor.getLong(cursor.getColumnIndex("channel_id")));
            category.setTagCode(cursor.getString(cursor.getColumnIndex("tag_code")));
            category.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            category.setName(cursor.getString(cursor.getColumnIndex("title")));
            category.setContent(cursor.getString(cursor.getColumnIndex("content")));
            category.setTime(cursor.getLong(cursor.getColumnIndex("creation_time")));

            category.setUnReadNum(cursor.getInt(cursor.getColumnIndex("unread_num")));
            category.setUnReadStatus(cursor.getInt(cursor.getColumnIndex("unread_state")));
            category.setSendStatus(cursor.getInt(cursor.getColumnIndex("send_status")));
            category.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
            category.setAtMsgIds(cursor.getString(cursor.getColumnIndex("at_msg_ids")));
            category.setIsDelete(cursor.getInt(cursor.getColumnIndex("is_delete")));
            category.setConferencingId(cursor.getString(cursor.getColumnIndex("conferencing_id")));
            category.setConferencingState(cursor.getInt(cursor.getColumnIndex("conferencing_state")));
            category.setGroupType(cursor.getInt(cursor.getColumnIndex("group_type")));
            category.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
            return category;
        }

    }

}
