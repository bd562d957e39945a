/*
 * Stores learning-circle posts in the local appstore_learning_circle table and reads them back as
 * LearningCircle entities. Reads run through the two row mappers. The single-row mapper hands off
 * to the multi-row one, which builds each entity column by column and also parses the stored
 * comment and praise JSON into lists. Writes either insert whole rows, singly or in a batch, or
 * update one group of columns in a row found by id. Reads are scoped by owner_user_id, while
 * updates and the by-id delete match on id alone.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 学圈db */

public class LearningCircleDao extends BasicDao2 {

    /**
     * Needs both the row id and the owner, so the same id stored under another owner is not
     * returned. Its column list matches the other select, which lets the shared mapper find every
     * column it reads.
     */
    private static final String SQL_FIND_LEARNING_CIRCLE_BY_ID = "SELECT id,user_id, real_name,head_icon_url,words,pics,pics_tip, sounds,time_length,doc_id,doc_name,doc_type,doc_size,doc_path,web_title,web_cover_pic,web_remark,web_url,web_prama,creation_time,share_type,"
            + "status,comment_data,praise_data,share_source FROM appstore_learning_circle WHERE id=? and owner_user_id=?";

    /**
     * Sorts by status ascending first, so rows are grouped by status value, and only within one
     * status by creation_time, newest first.
     */
    private static final String SQL_FIND_LEARNING_CIRCLE_BY_USER_ID = "SELECT id,user_id, real_name,head_icon_url,words,pics,pics_tip, sounds,time_length,doc_id,doc_name,doc_type,doc_size,doc_path,web_title,web_cover_pic,web_remark,web_url,web_prama,creation_time,share_type,"
            + "status,comment_data,praise_data,share_source FROM appstore_learning_circle WHERE owner_user_id=? order by status,creation_time desc";

    /**
     * 26 columns and 26 placeholders. Every parameter array built for this statement must follow
     * this exact column order, with owner_user_id in 25th place just before share_source.
     */
    private static final String SQL_INSERT_LEARNING_CIRCLE = "INSERT INTO appstore_learning_circle(id,user_id, real_name,"
            + "head_icon_url,words,pics,pics_tip, sounds,time_length,doc_id,doc_name,doc_type,doc_size,doc_path,web_title,"
            + "web_cover_pic,web_remark,web_url,web_prama,creation_time,share_type,status,comment_data,praise_data,owner_user_id,share_source) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Only the owner's rows in one of two status values are deleted; rows in any other status
     * stay.
     */
    private static final String SQL_DELETE_LEARNING_CIRCLE_BY_USER_ID = "DELETE FROM appstore_learning_circle WHERE "
            + "owner_user_id=? and (status = ? or status = ?)";

    private static final String SQL_DELETE_LEARNING_CIRCLE_BY_ID = "DELETE FROM appstore_learning_circle WHERE id=?";

    /**
     * Writing status also rewrites creation_time, which is the second sort key of the owner list
     * query.
     */
    private static final String SQL_UPDATE_LEARNING_CIRCLE_STATUS_BY_ID = "UPDATE appstore_learning_circle SET status=?,creation_time=? WHERE id=?";

    private static final String SQL_UPDATE_LEARNING_CIRCLE_PICS_BY_ID = "UPDATE appstore_learning_circle SET pics=? WHERE id=?";

    private static final String SQL_UPDATE_LEARNING_CIRCLE_COMMENT_DATA_BY_ID = "UPDATE appstore_learning_circle SET comment_data=? WHERE id=?";

    private static final String SQL_UPDATE_LEARNING_CIRCLE_PRAISE_DATA_BY_ID = "UPDATE appstore_learning_circle SET praise_data=? WHERE id=?";

    /**
     * Returns whatever the framework query yields through singleRowMapper for this id and owner
     * pair.
     */
    public LearningCircle findLearningCircleById(String id, String ownerUserId) {
        return query(SQL_FIND_LEARNING_CIRCLE_BY_ID, new String[]{id, ownerUserId}, singleRowMapper);
    }

    public List<LearningCircle> findLearningCircleList(String ownerUserId) {
        return query(SQL_FIND_LEARNING_CIRCLE_BY_USER_ID, new String[]{ownerUserId}, multiRowMapper);
    }

    /**
     * A post with an empty id is skipped and nothing is written for it. Otherwise one row is
     * inserted, with the parameters in the column order of the insert statement.
     */
    public void addLearningCircle(LearningCircle learningCircle) {
        if (Validators.isEmpty(learningCircle.getId())) {
            return;
        }

        update(SQL_INSERT_LEARNING_CIRCLE, new Object[]{
                learningCircle.getId(),
                learningCircle.getUserId(),
                learningCircle.getRealName(),
                learningCircle.getHeadIconUrl(),
                learningCircle.getWords(),
                learningCircle.getPics(),
                learningCircle.getPicsTip(),
                learningCircle.getSounds(),
                learningCircle.getTimeLength(),
                learningCircle.getDocId(),
                learningCircle.getDocName(),
                learningCircle.getDocType(),
                learningCircle.getDocSize(),
                learningCircle.getDocPath(),
                learningCircle.getWebTitle(),
                learningCircle.getWebCoverPic(),
                learningCircle.getWebRemark(),
                learningCircle.getWebUrl(),
                learningCircle.getWebParam(),
                learningCircle.getCreationTime(),
                learningCircle.getShareType(),
                learningCircle.getStatus(),
                learningCircle.getCommentData(),
                learningCircle.getPraiseData(),
                learningCircle.getOwnerUserId(),
                learningCircle.getShareSource()});

    }

    /**
     * Builds one parameter array per post, in the same order as addLearningCircle, and runs them
     * all through a single batched insert. An empty list returns before anything is built.
     */
    public void batchAddLearningCircle(List<LearningCircle> learningCircles) {
        if (Validators.isEmpty(learningCircles)) {
            return;
        }

        List<Object[]> tempParams = new ArrayList<>();
        for (LearningCircle learningCircle : learningCircles) {
            tempParams.add(new Object[]{
                    learningCircle.getId(),
                    learningCircle.getUserId(),
                    learningCircle.getRealName(),
                    learningCircle.getHeadIconUrl(),
                    learningCircle.getWords(),
                    learningCircle.getPics(),
                    learningCircle.getPicsTip(),
                    learningCircle.getSounds(),
                    learningCircle.getTimeLength(),
                    learningCircle.getDocId(),
                    learningCircle.getDocName(),
                    learningCircle.getDocType(),
                    learningCircle.getDocSize(),
                    learningCircle.getDocPath(),
                    learningCircle.getWebTitle(),
                    learningCircle.getWebCoverPic(),
                    learningCircle.getWebRemark(),
                    learningCircle.getWebUrl(),
                    learningCircle.getWebParam(),
                    learningCircle.getCreationTime(),
                    learningCircle.getShareType(),
                    learningCircle.getStatus(),
                    learningCircle.getCommentData(),
                    learningCircle.getPraiseData(),
                    learningCircle.getOwnerUserId(),
                    learningCircle.getShareSource()});
        }

        updateBatch(SQL_INSERT_LEARNING_CIRCLE, tempParams);
    }

    /**
     * Passes the SUCCESS and OLD_SUCCESS values as the two status placeholders.
     */
    public void removeLearningCircleByUserId(String ownerUserId) {
        update(SQL_DELETE_LEARNING_CIRCLE_BY_USER_ID, new Object[]{ownerUserId, ShareStatusEnum.SUCCESS.getValue(), ShareStatusEnum.OLD_SUCCESS.getValue()
        });
    }

    public void removeLearningCircleById(String id) {
        update(SQL_DELETE_LEARNING_CIRCLE_BY_ID, new Object[]{id});
    }

    /**
     * Ignored for an empty id. The new creation_time is the current epoch milliseconds, so a post
     * whose status changes moves to the top of its status group in findLearningCircleList.
     */
    public void modifyLearningCircleStatus(int status, String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        update(SQL_UPDATE_LEARNING_CIRCLE_STATUS_BY_ID, new Object[]{status, new Date().getTime(), id});
    }

    /**
     * Ignored for an empty id. The array order is pics then id, matching the SET placeholder
     * before the WHERE one.
     */
    public void modifyLearningPics(String pics, String id) {
        if (Validators.isEmpty(id)) {
            return;
        }
        update(SQL_UPDATE_LEARNING_CIRCLE_PICS_BY_ID, new String[]{pics, id});
    }


    /**
     * Stores only the raw comment JSON text. The parsed comment list is rebuilt from it when the
     * row is read back through the mapper.
     */
    public void modifyLearningCircleCommentData(String id, String commentData) {
        if (Validators.isEmpty(id)) {
            return;
        }

        update(SQL_UPDATE_LEARNING_CIRCLE_COMMENT_DATA_BY_ID, new String[]{commentData, id});
    }

    /**
     * Same pattern for praise data, which the mapper parses into the praise list on read.
     */
    public void modifyLearningCirclePraiseData(String id, String praiseData) {
        if (Validators.isEmpty(id)) {
            return;
        }

        update(SQL_UPDATE_LEARNING_CIRCLE_PRAISE_DATA_BY_ID, new String[]{praiseData, id});
    }


    /**
     * Looks up each column by name, so any select using this mapper must include every column read
     * below. owner_user_id is not selected, so it is left unset on the entity, and rowNum is never
     * used.
     */
    private MultiRowMapper<LearningCircle> multiRowMapper = new MultiRowMapper<LearningCircle>() {
        @Override
        public LearningCircle mapRow(Cursor cursor, int rowNum) throws SQLException {
            LearningCircle learningCircle = new LearningCircle();
            learningCircle.setId(cursor.getString(cursor.getColumnIndex("id")));
            learningCircle.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            learningCircle.setRealName(cursor.getString(cursor.getColumnIndex("real_name")));
            learningCircle.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("head_icon_url")));
            learningCircle.setWords(cursor.getString(cursor.getColumnIndex("words")));
            learningCircle.setPics(cursor.getString(cursor.getColumnIndex("pics")));
            learningCircle.setPicsTip(cursor.getString(cursor.getColumnIndex("pics_tip")));
            learningCircle.setSounds(cursor.getString(cursor.getColumnIndex("sounds")));
            // time_length, doc_type, share_type and status are read as int, and creation_time as
            // long.
            learningCircle.setTimeLength(cursor.getInt(cursor.getColumnIndex("time_length")));
            learningCircle.setDocId(cursor.getString(cursor.getColumnIndex("doc_id")));
            learningCircle.setDocName(cursor.getString(cursor.getColumnIndex("doc_name")));
            learningCircle.setDocType(cursor.getInt(cursor.getColumnIndex("doc_type")));
            learningCircle.setDocSize(cursor.getString(cursor.getColumnIndex("doc_size")));
            learningCircle.setDocPath(cursor.getString(cursor.getColumnIndex("doc_path")));
            learningCircle.setWebTitle(cursor.getString(cursor.getColumnIndex("web_title")));
            learningCircle.setWebCoverPic(cursor.getString(cursor.getColumnIndex("web_cover_pic")));
            learningCircle.setWebRemark(cursor.getString(cursor.getColumnIndex("web_remark")));
            learningCircle.setWebUrl(cursor.getString(cursor.getColumnIndex("web_url")));
            // The column web_prama feeds the webParam property, just as getWebParam fills that
            // column's position in the insert.
            learningCircle.setWebParam(cursor.getString(cursor.getColumnIndex("web_prama")));
            learningCircle.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));
            learningCircle.setShareType(cursor.getInt(cursor.getColumnIndex("share_type")));
            learningCircle.setShareSource(cursor.getString(cursor.getColumnIndex("share_source")));
            learningCircle.setStatus(cursor.getInt(cursor.getColumnIndex("status")));

            learningCircle.setCommentData(cursor.getString(cursor.getColumnIndex("comment_data")));
            // The list is parsed from the text set on the line above, so that setter must run
            // first. The same holds for the praise pair below.
            learningCircle.setCommentList(JsonEntityUtils.getJsonByCommentList(learningCircle.getCommentData()));

            learningCircle.setPraiseData(cursor.getString(cursor.getColumnIndex("praise_data")));
            learningCircle.setPraiseList(JsonEntityUtils.getJsonByPraiseList(learningCircle.getPraiseData()));

            // Every entity built by this mapper is flagged as local data.
            learningCircle.setLocalData(true);

            return learningCircle;
        }

    };

    /**
     * Reuses the multi-row mapping. The row number 1 passed in has no effect because that mapper
     * ignores it.
     */
    private SingleRowMapper<LearningCircle> singleRowMapper = new SingleRowMapper<LearningCircle>() {
        @Override
        public LearningCircle mapRow(Cursor cursor) throws SQLException {
            return multiRowMapper.mapRow(cursor, 1);
        }
    };

}
