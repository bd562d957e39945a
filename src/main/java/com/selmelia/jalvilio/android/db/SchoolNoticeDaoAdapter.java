/*
 * Reads and writes school notices in the appstore_school_notice table, scoped mostly by
 * owner_user_id and an integer type. Inserts come in batches or as single replace-by-id writes.
 * Deletes narrow the bare DELETE statement by owner, id and type, and reads map each column into
 * SchoolNotice through the SchoolNoticeMulti row mapper. Types 0 and 2 are listed by send_time, so
 * when updateNoticeTypeAndSendTime moves a notice and stamps the current time, the notice goes to
 * the top of its new list. Guard clauses return early on an empty owner or id instead of running
 * SQL.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.SchoolNotice;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 校内通知表 DAO
 */
public class SchoolNoticeDaoAdapter extends BasicDao2
{
    /**
     * This DELETE has no WHERE clause; the delete methods hand it to SqlCreator and narrow it by
     * owner, id and type with and().
     */
    private static final String DELETE_SHARE = "DELETE FROM appstore_school_notice";

    private static final String FIND_SHARE_DATA = "SELECT * FROM appstore_school_notice WHERE user_id = ?";

    private static final String DELETE_SCHOOL_NOTICE = DELETE_SHARE;

    /**
     * Used by getSchoolNotice, which appends an ORDER BY chosen from the type.
     */
    private static final String FIND_SCHOOL_NOTICE_DATA = "SELECT * FROM appstore_school_notice WHERE owner_user_id = ? AND type = ?";

    public boolean addBatchNotice(List<SchoolNotice> notices)
    {
        // Returns false without touching the table when the list is empty. Otherwise each notice
        // is inserted as is, with no delete first, unlike addNoticeIfNotExists.
        if (Validators.isEmpty(notices))
        {
            return false;
        }

        List<ContentValues> values = new ArrayList<ContentValues>();
        for (SchoolNotice share : notices)
        {
            values.add(share.toContentValues());
        }

        insertBatch("appstore_school_notice", null, values);
        return true;
    }

    public List<SchoolNotice> getSchoolNoticeBySchoolId(String userId)
    {
        if (Validators.isEmpty(userId))
        {
            return null;
        }
        // Filters on user_id, not owner_user_id. On an empty id it returns null, where
        // getSchoolNotice returns an empty list, so callers must check for null.
        return query(FIND_SHARE_DATA + " order by creation_time desc", new String[] { userId },
                new SchoolNoticeMulti());
    }

    public List<SchoolNotice> getSchoolNotice(String ownerUserId, int type)
    {
        if (Validators.isEmpty(ownerUserId))
        {
            return Collections.emptyList();
        }

        String sql = FIND_SCHOOL_NOTICE_DATA;
        String orderBy = "";
        // Types 0 and 2 sort by send_time, the column updateNoticeTypeAndSendTime stamps. For
        // example, type 2 runs …WHERE owner_user_id = ? AND type = ? ORDER BY send_time DESC,
        // while type 1 sorts by creation_time.
        if(type == 0 || type == 2)
        {
            orderBy = " ORDER BY send_time DESC";
        }else
        {
            orderBy = " ORDER BY creation_time DESC";
        }
        sql += orderBy;
        
        // The type is bound as a string, and the values follow the placeholder order: owner, then
        // type.
        return query(sql, new String[] { ownerUserId, String.valueOf(type) }, new SchoolNoticeMulti());
    }

    public void deleteSchoolNotice(String ownerUserId, int type)
    {
        if (Validators.isEmpty(ownerUserId))
        {
            return;
        }

        // The statement and its arguments both come from this builder, which starts from the bare
        // DELETE and is narrowed by the and() calls below.
        SqlCreator sqlCreator = new SqlCreator(DELETE_SHARE, false);

        sqlCreator.and("owner_user_id = ?", ownerUserId, true);

        sqlCreator.and("type = ?", String.valueOf(type), true);

        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    public void deleteSchoolNoticeSingle(String ownerUserId, String id, int type)
    {
        if (Validators.isEmpty(ownerUserId) || Validators.isEmpty(id))
        {
            return;
        }

        SqlCreator sqlCreator = new SqlCreator(DELETE_SHARE, false);

        sqlCreator.and("owner_user_id = ?", ownerUserId, true);

        sqlCreator.and("id = ?", id, true);
        
        // Type is part of the match, so the same notice id stored under another type is kept.
        sqlCreator.and("type = ?", String.valueOf(type), true);

        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    public void deleteSchoolNoticeBatch(String ownerUserId, List<String> noticeIds, int type)
    {
        if (Validators.isEmpty(ownerUserId) || Validators.isEmpty(noticeIds))
        {
            return;
        }

        List<String[]> args = new ArrayList<String[]>();
        for (String noticeId : noticeIds)
        {
            // Each array must follow the placeholder order in the where clause below: id, owner,
            // type.
            args.add(new String[] { noticeId, ownerUserId, String.valueOf(type) });
        }
        if (!Validators.isEmpty(args))
        {
            deleteBatch("appstore_school_notice", "id = ? AND owner_user_id = ? AND type = ?", args);
        }
    }

    /**
     * 操作校内通知时，修改通知的类型，并 更新发送时间为当前时间，以便把通知置顶
     */
    public void updateNoticeTypeAndSendTime(String ownerUserId, String id, int oldType, int newType)
    {
        if (Validators.isEmpty(ownerUserId) || Validators.isEmpty(id))
        {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("type", newType);
        // The current time makes the notice the newest by send_time, the column that the type 0
        // and 2 lists sort on.
        values.put("send_time", System.currentTimeMillis());
        // Because oldType is part of the match, nothing changes if the row is no longer of that
        // type, for example after an earlier move.
        String where = "id = ? AND owner_user_id = ? AND type = ?";
        update("appstore_school_notice", values, where, new String[] { id, ownerUserId,
                String.valueOf(oldType) });
    }

    public void addNoticeIfNotExists(SchoolNotice notice, String ownerUserId)
    {
        if (notice == null || Validators.isEmpty(notice.getId()) || Validators.isEmpty(ownerUserId))
        {
            return;
        }
        // Despite the method's name, an existing row with the same owner, id and type is replaced
        // rather than kept. The delete matches on the ownerUserId argument, while the inserted
        // values come from the notice itself.
        deleteSchoolNoticeSingle(ownerUserId, notice.getId(), notice.getType());
        insert("appstore_school_notice", null, notice.toContentValues());
    }

    /**
     * 更新是否显示发短信
     */
    public void updateShowSendSms(String ownerUserId, String noticeId, int showSendSms)
    {
        if (Validators.isEmpty(ownerUserId) || Validators.isEmpty(noticeId))
        {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("show_send_sms", showSendSms);
        // Type 2 is fixed in the clause, so notices of any other type are left unchanged.
        String where = "owner_user_id = ? AND type = 2 AND id = ? ";
        update("appstore_school_notice", values, where, new String[] { ownerUserId, noticeId });
    }

    /**
     * Reads each column by name through getColumnIndex, so every listed column must exist in the
     * selected rows; every query in this class selects with SELECT *.
     */
    private class SchoolNoticeMulti implements MultiRowMapper<SchoolNotice>
    {

        @Override
        public SchoolNotice mapRow(Cursor cursor, int rowNum) throws SQLException
        {
            SchoolNotice curr = new SchoolNotice();

            curr.setId(cursor.getString(cursor.getColumnIndex("id")));

            curr.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));

            curr.setOwnerUserId(cursor.getString(cursor.getColumnIndex("owner_user_id")));

            curr.setContent(cursor.getString(cursor.getColumnIndex("content")));

            curr.setSender(cursor.getString(cursor.getColumnIndex("sender")));

            curr.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));

            curr.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));

            curr.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));

            curr.setAttachmentUrl(cursor.getString(cursor.getColumnIndex("attachment_url")));

            curr.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));

            curr.setPicTip(cursor.getString(cursor.getColumnIndex("pic_tip")));

            curr.setSoundUrl(cursor.getString(cursor.getColumnIndex("sound_url")));

            curr.setTimeLength(cursor.getLong(cursor.getColumnIndex("time_length")));

            curr.setNoticeObjectType(cursor.getInt(cursor.getColumnIndex("notice_object_type")));

            curr.setReceiverObjets(cursor.getString(cursor.getColumnIndex("receiver_objets")));

            curr.setOwnerTypes(cursor.getString(cursor.getColumnIndex("owner_types")));

            curr.setSendType(cursor.getInt(cursor.getColumnIndex("send_type")));

            curr.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));

            curr.setType(cursor.getInt(cursor.getColumnIndex("type")));

            curr.setIsShowSender(cursor.getInt(cursor.getColumnIndex("is_show_sender")));

            curr.setIsUrgent(cursor.getInt(cursor.getColumnIndex("is_urgent")));

            curr.setShowSendSms(cursor.getInt(cursor.getColumnIndex("show_send_sms")));

            return curr;
        }
    }

    private class SchoolNoticeSingle implements SingleRowMapper<SchoolNotice>
    {
        @Override
        public SchoolNotice mapRow(Cursor cursor) throws SQLException
        {
            // Reuses the multi-row mapping for a single row; SchoolNoticeMulti.mapRow never reads
            // rowNum.
            return new SchoolNoticeMulti().mapRow(cursor, 0);
        }

    }
}
