/*
 * Keeps each user's notice groups in the notice_category table, using the insert, update and query
 * helpers inherited from BasicDao2. Every read starts from one shared SELECT, adds conditions
 * through SqlCreator and passes the rows to the inner mappers; the single-row mapper reuses the
 * multi-row one. Rows are addressed by the pair of group id and user id. Inserts happen only when
 * that pair is absent. Counter updates rewrite msg_count, msg_unread and the last-message fields.
 * updateNitoceCategory combines the lookups, inserts, updates and deletes to bring one user's
 * groups of one super type in line with a fresh list.
 */
package com.selmelia.jalvilio.android.db.sysandappnotice;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class NoticeCategoryDaoAdapter extends BasicDao2 {

    /** 增 */
    public void addNoticeCategory(NoticeCategory... notices) {
        if (Validators.isEmpty(notices)) {
            return;
        }
        for (NoticeCategory msg : notices) {
            // The existence check runs before each insert, so a group already stored for this user
            // is left untouched. An id repeated within the same call is inserted only once,
            // because the second lookup finds the first insert.
            if (getNoticeCategory(msg.getId(), msg.getUserId()) == null) {

                this.insert("notice_category", null, msg.toContentValues());
            }
        }
    }

    private static final String DELETE_NOTICE_CATEGORY = "DELETE FROM NOTICE_CATEGORY";

    /** 删 */
    public void deleteNoticeCategory(final String id, final String userId) {
        // The guard keeps the DELETE from running unless both keys are present, so one call
        // removes at most the rows of one group for one user.
        if (Validators.isEmpty(id) || Validators.isEmpty(userId)) {
            return;
        }
        SqlCreator sqlCreator = new SqlCreator(DELETE_NOTICE_CATEGORY, false);
        sqlCreator.and("id = ?", id, true);
        sqlCreator.and("user_id = ?", userId, true);
        this.update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    /**
     * Every column the row mapper reads by name must appear in this list, so a new entity field
     * needs a change both here and in NoticeCategoryMulti.
     */
    private static final String FIND_NOTICE_CATEGORY = "SELECT ID,USER_ID,NAME,SUPER_TYPE,MSG_COUNT,MSG_UNREAD,MSG_UNREAD_NOTICE,LAST_MSG,LAST_MSG_TIME,ICON_URL,IS_SLIENT,VERSION FROM NOTICE_CATEGORY";

    /**
     * Returns one user's groups of one super type that have a positive msg_count and a last
     * message that is not blank once trimmed, newest last_msg_time first. An empty userId returns
     * an empty list without querying.
     */
    public List<NoticeCategory> getHomeLatestNoticeCategory(String userId, int superType) {
        if (Validators.isEmpty(userId)) {
            return Collections.emptyList();
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("super_type = ?", String.valueOf(superType), true);
        // Under SQL comparison rules a NULL last_msg also fails this test, so groups with no
        // message text at all are left out too.
        sqlCreator.and("trim(last_msg) != ''", true);
        sqlCreator.and("msg_count >0", true);
        sqlCreator.orderByDesc("last_msg_time");
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategoryMulti());
    }

    /** 查 平台内MSG_COUNT > 0 */
    public NoticeCategory getLastestNoticeCategory(String userId, int superType) {

        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY, false);
        sqlCreator.and("user_id = ?", userId, true);
        // superType is an int, so it is written straight into the SQL text and getArgs carries
        // only userId.
        sqlCreator.and("super_type = " + superType, true);
        sqlCreator.and("msg_count >0 ", true);
        sqlCreator.orderByDesc("last_msg_time");
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategorySingle());
    }

    /** 查 */
    public NoticeCategory getNoticeCategory(String id, String userId) {
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY, false);
        sqlCreator.and("id = ? ", id, true);
        sqlCreator.and("user_id = ?", userId, true);
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategorySingle());
    }

    /** 查 获取ID，用于updateNitoceCategory，保持同步 */
    public List<String> getNoticeCategoryIds(String userId, int superType) {
        if (Validators.isEmpty(userId)) {
            return Collections.emptyList();
        }
        final SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("super_type = " + superType, true);
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor rs, int rowNum) throws SQLException {
                return rs.getString(rs.getColumnIndex("id"));
            }
        });
    }

    /** 查 平台内MSG_COUNT > 0 */
    public List<NoticeCategory> getNoticeCategories(String userId, int superType) {
        if (Validators.isEmpty(userId)) {
            return Collections.emptyList();
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY, false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("super_type = " + superType, true);
        sqlCreator.and("msg_count >0 ", true);
        sqlCreator.orderByDesc("last_msg_time");
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategoryMulti());
    }

    /**
     * The SUM is aliased SUMCOUNT so the mapper can find it by column name, and an aggregate
     * always yields one row even when no group matches.
     */
    private static final String COUNT_NOTICE_CATEGORY_UNREAD = "SELECT SUM(MSG_UNREAD) SUMCOUNT FROM NOTICE_CATEGORY WHERE USER_ID = ? AND SUPER_TYPE = ?";

    /** 查 平台内未读总数 */
    public int getSumNoticeCategoryUnread(String userId, int superType) {
        return this.query(COUNT_NOTICE_CATEGORY_UNREAD, new String[] {userId, superType + ""}, new SingleRowMapper<Integer>() {
            @Override
            public Integer mapRow(Cursor rs) throws SQLException {

                return rs.getInt(rs.getColumnIndex("SUMCOUNT"));
            }
        });
    }


    /**
     * 改
     */
    public void updateNitoceCategory(List<NoticeCategory> list, String userId, int superType) {
        List<String> oldList = getNoticeCategoryIds(userId, superType);
        for (NoticeCategory category : list) {
            String id = category.getId();
            oldList.remove(id);
            NoticeCategory old = getNoticeCategory(id, userId);
            if (old == null) { //旧数据没有，则插入
                // The incoming entity is mutated to carry the user and super type before it is
                // converted to ContentValues, so the caller's objects change too.
                category.setUserId(userId);
                category.setSuperType(superType);
                this.insert("notice_category", null, category.toContentValues());
            } else { //旧数据已经有了，则更新
                // Only name and icon are copied onto the stored row. Its counts and last message
                // survive the sync.
                old.setIconUrl(category.getIconUrl());
                old.setName(category.getName());
                updateNoticeCategoryInfo(old);
            }
        }
        //剩下的就是需要删除的了，遍历  调用 deleteNoticeCategory
        for (String id : oldList) {
            deleteNoticeCategory(id, userId);
        }
    }

    /**
     * For each listed group this marks msg_count as 1 and overwrites msg_unread, last_msg and
     * last_msg_time with the entity's values; it does not add to the stored count. Groups with no
     * row for this user are not created, and a null list does nothing.
     */
    public void updateNoticeCategoryByRealMsg(List<NoticeCategory> list, String userId) {
        if (list == null) {
            return;
        }
        for (NoticeCategory noticeCategory : list) {
            ContentValues cv = new ContentValues();
            cv.put("msg_count", 1);
            cv.put("msg_unread", noticeCategory.getMsgUnread());
            cv.put("last_msg", noticeCategory.getLastMsg());
            cv.put("last_msg_time", DateUtils.date2String(noticeCategory.getLastMsgTime()));
            this.update("notice_category", cv, "id=? and user_id= ?", new String[] {noticeCategory.getId(), userId});
        }
    }

    /**
     * 新消息入库后将msg_count置1，已有记录的未读数加1，并更新最后一条消息
     */
    public synchronized void updateNoticeCategoryAddOne(NoticeCategory noticeCategory) {
        ContentValues cv = new ContentValues();
        cv.put("msg_count", 1);
        NoticeCategory oldNoticeCategory = getNoticeCategory(noticeCategory.getId(), noticeCategory.getUserId());
        if (oldNoticeCategory != null) {
            cv.put("msg_unread", oldNoticeCategory.getMsgUnread() + 1);
        }
        cv.put("last_msg", noticeCategory.getLastMsg());
        cv.put("last_msg_time", DateUtils.date2String(noticeCategory.getLastMsgTime()));
        this.update("notice_category", cv, "id=? and user_id= ?", new String[] {noticeCategory.getId(), noticeCategory.getUserId()});
    }

    /**
     * 清空消息数和未读数
     */
    public void updateNoticeCategoryMsgCount(String id, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("msg_count", 0);
        cv.put("msg_unread", 0);
        this.update("notice_category", cv, "id=? and user_id= ?", new String[] {id, userId});
    }

    /**
     * 更新为没有未读
     */
    public void updateNoticeCategoryUnread(String id, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("msg_unread", 0);
        this.update("notice_category", cv, "id=? and user_id= ?", new String[] {id, userId});
    }

    /**
     * 更新分组名称图标
     */
    public void updateNoticeCategoryInfo(NoticeCategory noticeCategory) {
        if (noticeCategory == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", noticeCategory.getName());
        cv.put("icon_url", noticeCategory.getIconUrl());
        this.update("notice_category", cv, "id=? and user_id= ?", new String[] {noticeCategory.getId(), noticeCategory.getUserId()});
    }

    /**
     * Delegates to the multi-row mapper with row number 0, so both mappers fill entities
     * identically.
     */
    private class NoticeCategorySingle implements SingleRowMapper<NoticeCategory> {

        @Override
        public NoticeCategory mapRow(Cursor rs) throws SQLException {

            return new NoticeCategoryMulti().mapRow(rs, 0);
        }

    }

    private class NoticeCategoryMulti implements MultiRowMapper<NoticeCategory> {

        @Override
        public NoticeCategory mapRow(Cursor rs, int rowNum) throws SQLException {

            NoticeCategory entity = new NoticeCategory();
            entity.setIconUrl(rs.getString(rs.getColumnIndex("icon_url")));
            entity.setId(rs.getString(rs.getColumnIndex("id")));
            entity.setIsSlient(rs.getInt(rs.getColumnIndex("is_slient")));
            entity.setLastMsg(rs.getString(rs.getColumnIndex("last_msg")));
            // last_msg_time is parsed with a millisecond pattern; the parsed Date is what the
            // descending-time listings hand to callers.
            entity.setLastMsgTime(
                    DateUtils.string2Date(rs.getString(rs.getColumnIndex("last_msg_time")), "yyyy-MM-dd HH:mm:ss.SSS"));
            entity.setMsgCount(rs.getInt(rs.getColumnIndex("msg_count")));
            entity.setMsgUnread(rs.getInt(rs.getColumnIndex("msg_unread")));
            entity.setMsgUnreadNotice(rs.getInt(rs.getColumnIndex("msg_unread_notice")));
            entity.setName(rs.getString(rs.getColumnIndex("name")));
            entity.setSuperType(rs.getInt(rs.getColumnIndex("super_type")));
            entity.setUserId(rs.getString(rs.getColumnIndex("user_id")));
            entity.setVersion(rs.getString(rs.getColumnIndex("version")));

            return entity;
        }

    }

}
