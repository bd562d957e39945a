/*
 * Stores individual notice messages in notice_category_msg_detail, each keyed by message id and
 * user id and linked to a notice group through NOTICE_CATEGORY_ID. addNoticeCategoryMsgDetail
 * inserts only messages whose key is absent, using the single-row lookup as the existence check.
 * The other methods read one message by key or all messages of a group, or delete a group's
 * messages. Both inner mappers build entities through the same column-by-name code.
 */
package com.selmelia.jalvilio.android.db.sysandappnotice;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.DateUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryMsgDetail;

import java.sql.SQLException;
import java.util.List;

public class NoticeCategoryMsgDetailDaoAdapter extends BasicDao2 {

    /** 增 */
    public void addNoticeCategoryMsgDetail(NoticeCategoryMsgDetail... msgDetails) {
        if (Validators.isEmpty(msgDetails)) {
            return;
        }
        for (NoticeCategoryMsgDetail msgDetail : msgDetails) {
            // The lookup before insert keeps a message from being stored twice for the same user.
            // A repeated id within one call is inserted only once.
            if (getNoticeCategoryMsgDetail(msgDetail.getId(), msgDetail.getUserId()) == null) {
                this.insert("notice_category_msg_detail", null, msgDetail.toContentValues());
            }
        }
    }

    /**
     * Bare DELETE with no condition. deleteByNoticeCategory always adds the user and group
     * conditions before running it.
     */
    private static final String DELETE_NOTICE_CATEGORY_MSGDETAIL = "DELETE FROM NOTICE_CATEGORY_MSG_DETAIL";

    /**
     * The mapper reads these columns by name, so the list and NoticeCategoryMsgDetailMulti must
     * change together.
     */
    private static final String FIND_NOTICE_CATEGORY_MSGDETAIL = "SELECT ID,USER_ID,NOTICE_CATEGORY_ID,CONTENT_JSON,CREATION_TIME,REMARK FROM NOTICE_CATEGORY_MSG_DETAIL";

    /** 查 */
    public NoticeCategoryMsgDetail getNoticeCategoryMsgDetail(String id, String userId) {
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY_MSGDETAIL, false);
        sqlCreator.and("ID = ? ", id, true);
        sqlCreator.and("USER_ID = ?", userId, true);
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategoryMsgDetailSingle());
    }

    /** 查 该类别下的信息 */
    public List<NoticeCategoryMsgDetail> getNoticeCategoryMsgDetails(String userId, String noticeCategoryId) {
        SqlCreator sqlCreator = new SqlCreator(FIND_NOTICE_CATEGORY_MSGDETAIL, false);
        sqlCreator.and("USER_ID = ? ", userId, true);
        sqlCreator.and("NOTICE_CATEGORY_ID = ?", noticeCategoryId, true);
        return this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new NoticeCategoryMsgDetailMulti());
    }

    /** 删 该类别下的信息 */
    public void deleteByNoticeCategory(final String userId, final String noticeCategoryId) {
        // Both keys must be present, so a call never reaches the DELETE without the user and group
        // conditions.
        if (Validators.isEmpty(userId) || Validators.isEmpty(noticeCategoryId)) {
            return;
        }
        SqlCreator sqlCreator = new SqlCreator(DELETE_NOTICE_CATEGORY_MSGDETAIL, false);
        sqlCreator.and("USER_ID = ?", userId, true);
        sqlCreator.and("NOTICE_CATEGORY_ID = ?", noticeCategoryId, true);
        this.update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }


    /**
     * Reuses the multi-row mapper with row number 0, so a single lookup and a group listing
     * produce identical entities.
     */
    private class NoticeCategoryMsgDetailSingle implements SingleRowMapper<NoticeCategoryMsgDetail> {

        @Override
        public NoticeCategoryMsgDetail mapRow(Cursor rs) throws SQLException {

            return new NoticeCategoryMsgDetailMulti().mapRow(rs, 0);
        }

    }

    private class NoticeCategoryMsgDetailMulti implements MultiRowMapper<NoticeCategoryMsgDetail> {

        @Override
        public NoticeCategoryMsgDetail mapRow(Cursor rs, int rowNum) throws SQLException {

            NoticeCategoryMsgDetail entity = new NoticeCategoryMsgDetail();
            entity.setContentJson(rs.getString(rs.getColumnIndex("content_json")));
            // creation_time is parsed with a millisecond pattern into a Date.
            entity.setCreationTime(
                    DateUtils.string2Date(rs.getString(rs.getColumnIndex("creation_time")), "yyyy-MM-dd HH:mm:ss.SSS"));
            entity.setId(rs.getString(rs.getColumnIndex("id")));
            entity.setNoticeCategoryId(rs.getString(rs.getColumnIndex("notice_category_id")));
            entity.setRemark(rs.getString(rs.getColumnIndex("remark")));
            entity.setUserId(rs.getString(rs.getColumnIndex("user_id")));

            return entity;
        }

    }

}
