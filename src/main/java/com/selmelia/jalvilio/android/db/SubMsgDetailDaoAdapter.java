/*
 * Keeps subscription messages per user and publicId in the sub_msg_detail table. It inserts rows
 * that are not already stored, updates read flags, reads rows paged or filtered, counts unread
 * messages and deletes rows. Every read goes through the MultiSubDetail row mapper, which
 * SingleSubDetail wraps for single-row queries, so a new column needs mapping in one place.
 * addDetails and the two remove methods are synchronized on the adapter, so on one instance an
 * existence check and its insert do not interleave with another of those calls.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.db.Pagination;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SubMsgDetailDaoAdapter extends BasicDao2
{
    /**
     * Sorted newest first; getLatestMsg reads a single row from it, so the first row is the latest
     * message for the user and publicId.
     */
    private static final String FIND_DETAIL_FOR_LATEST = "select * from sub_msg_detail where user_id = ? and public_id = ? order by create_time desc";

    /**
     * Binds id, user_id, public_id in that order; both callers build their argument arrays to
     * match.
     */
    private static final String FIND_DETAIL_BY_3IDS = "select * from sub_msg_detail where id = ? and user_id = ? and public_id = ?";

    /**
     * Base statement without a WHERE clause; getImageMsg appends its conditions through
     * SqlCreator.
     */
    private static final String FIND_SUBMSG_DETAIL = "select * from sub_msg_detail";

    /**
     * Counts only rows with is_readed = 0, grouped by public_id; a publicId with no unread
     * messages has no row and therefore no entry in the resulting map.
     */
    private static final String FIND_DETAIL_UNREADED = "select public_id,count(*) num from sub_msg_detail where user_id = ? and is_readed = 0 group by public_id";

    public synchronized void addDetails(SubMsgDetail... subMsgDetails)
    {
        if (subMsgDetails == null)
        {
            return;
        }
        // A detail is inserted only when no row with the same id, userId and publicId exists. Each
        // insert happens before the next check, so a duplicate later in the same call is also
        // skipped.
        for (SubMsgDetail v : subMsgDetails)
        {
            boolean isExists = false;
            String[] args = { v.getId(), v.getUserId(), v.getPublicId() };
            SubMsgDetail sub = query(FIND_DETAIL_BY_3IDS, args, new SingleSubDetail());
            isExists = sub != null;
            if (!isExists)
            {
                insert("sub_msg_detail", null, v.toContentValues());
            }
        }
    }

    public void modifyMsgReaded(String publicId, String userId)
    {
        ContentValues values = new ContentValues();
        values.put("is_readed", 1);
        // Marks every message from this publicId to this user as read; rows already read are
        // rewritten with the same value.
        update("sub_msg_detail", values, "public_id=? AND user_id=?", new String[] { publicId, userId });
    }

    public void modifyMsgReadedONEUser(String userId)
    {
        ContentValues values = new ContentValues();
        values.put("is_readed", 1);
        // Same as modifyMsgReaded but across every publicId of the user.
        update("sub_msg_detail", values, "user_id=?", new String[] { userId });
    }

    public List<SubMsgDetail> getSubMsgDetails(String publicId, String userId, Pagination page)
    {
        int limit = page.getPageSize();
        // pageIndex counts from zero and becomes a row offset. With pageIndex 2 and pageSize 20
        // the limit text is "40,20", which skips the 40 newest messages and returns the next 20.
        int pageNumber = page.getPageIndex() * limit;
        // 先获取最近pageSize条数据
        List<SubMsgDetail> resultList = query(false, "sub_msg_detail", SubMsgDetail.getAllColumns(), "public_id=? and user_id=?",
                new String[] { publicId, userId }, null, null, "create_time desc", pageNumber + "," + limit, new MultiSubDetail());
        // The page is fetched newest first so the offset counts back from the latest message;
        // reversing then puts that page in ascending create_time order.
        Collections.reverse(resultList); // 翻转list，降序变为升序
        return resultList;
    }

    // 获取全部未读取
    public Map<String, Integer> getAllUnReadNum(String userId)
    {
        return query(FIND_DETAIL_UNREADED, new String[] { userId }, new MapCount());
    }

    public List<SubMsgDetail> getImageMsg(String publicId, String userId, int msgType)
    {
        List<SubMsgDetail> details = new ArrayList<SubMsgDetail>();
        if (Validators.isEmpty(userId) || Validators.isEmpty(publicId))
        {
            // Returns an empty list, not null, when either id is empty; past this check both
            // conditional flags below are always true.
            return details;
        }
        SqlCreator creator = new SqlCreator(FIND_SUBMSG_DETAIL, false);
        creator.and("public_id = ?", publicId, !Validators.isEmpty(publicId));
        creator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        // msgType is bound as text like the other arguments, and this filter is always applied.
        creator.and("msg_type = ?", String.valueOf(msgType), true);
        return query(creator.getSQL(), creator.getArgs(), new MultiSubDetail());
    }

    public synchronized void removeSubMsgsByUserId(String userId)
    {
        delete("sub_msg_detail", "user_id=?", new String[] { userId });
    }

    public synchronized void removeSubMsgsByPublicIdAndUserId(String publicId, String userId)
    {
        delete("sub_msg_detail", "public_id=? AND user_id=?", new String[] { publicId, userId });
    }

    private class MultiSubDetail implements MultiRowMapper<SubMsgDetail>
    {

        /**
         * rowNum is unused, so SingleSubDetail may pass any value. Integer flag columns become
         * true only when equal to 1, so any other stored value reads as false; create_time is
         * parsed from its stored text by DateUtils.
         */
        public SubMsgDetail mapRow(Cursor cursor, int rowNum) throws SQLException
        {
            SubMsgDetail record = new SubMsgDetail();
            record.setId(cursor.getString(cursor.getColumnIndex("id")));
            record.setPublicId(cursor.getString(cursor.getColumnIndex("public_id")));
            record.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            record.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
            record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            record.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            record.setPicsUrl(cursor.getString(cursor.getColumnIndex("pics_url")));
            record.setContentUrl(cursor.getString(cursor.getColumnIndex("content_url")));
            record.setCreateTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("create_time"))));
            record.setReaded(cursor.getInt(cursor.getColumnIndex("is_readed")) == 1);
            record.setShare(cursor.getInt(cursor.getColumnIndex("share")) == 1);
            record.setSquareImgUrl(cursor.getString(cursor.getColumnIndex("squareImgUrl")));
            record.setPicsTip(cursor.getString(cursor.getColumnIndex("picsTip")));
            record.setPreview(cursor.getInt(cursor.getColumnIndex("preview")) == 1);
            record.setReportId(cursor.getString(cursor.getColumnIndex("report_id")));
            record.setSubSubMsg(cursor.getString(cursor.getColumnIndex("sub_sub_msg")));
            record.setNoticeMsg(cursor.getString(cursor.getColumnIndex("notice_msg")));
            return record;
        }

    }

    /**
     * Adapts MultiSubDetail to single-row queries so both mappers read columns identically.
     */
    private class SingleSubDetail implements SingleRowMapper<SubMsgDetail>
    {

        @Override
        public SubMsgDetail mapRow(Cursor cursor) throws SQLException
        {
            return new MultiSubDetail().mapRow(cursor, 1);
        }

    }

    /**
     * Builds the unread-count map: each grouped row's public_id becomes a key and its num alias
     * the value.
     */
    private class MapCount implements MapRowMapper<String, Integer>
    {

        @Override
        public String mapRowKey(Cursor cursor, int rowNum) throws SQLException
        {
            return cursor.getString(cursor.getColumnIndex("public_id"));
        }

        @Override
        public Integer mapRowValue(Cursor cursor, int rowNum) throws SQLException
        {
            return cursor.getInt(cursor.getColumnIndex("num"));
        }

    }

    /**
     * Same three-key lookup that addDetails uses for its existence check.
     */
    public SubMsgDetail queryDetail(String id, String userId, String publicId)
    {
        String[] args = { id, userId, publicId };
        return query(FIND_DETAIL_BY_3IDS, args, new SingleSubDetail());
    }

    public SubMsgDetail getLatestMsg(String userId, String publicId)
    {
        return query(FIND_DETAIL_FOR_LATEST, new String[] { userId, publicId }, new SingleSubDetail());
    }
}
