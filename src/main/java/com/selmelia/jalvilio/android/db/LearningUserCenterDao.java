/*
 * Keeps a local copy of learning user-center entries in appstore_learning_user_center, with each
 * row tagged by owner_user_id. Rows come in either in bulk from LearningUserCenter objects or one
 * at a time from a LearningCircle, and both paths bind to the same 22-column insert. Reads select
 * by owner, newest creation_time first, and rebuild entities through the shared row mapper.
 * Removing by owner and then batch-adding replaces that owner's whole set.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.entity.learning.LearningUserCenter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心处理
 * 
 * 
 */
public class LearningUserCenterDao extends BasicDao2
{
    /**
     * Selects every stored column except owner_user_id, which serves only as the filter, so mapped
     * entities come back without an owner set. Descending creation_time puts the newest entry
     * first.
     */
    private static final String SQL_FIND_LEARNING_USER_CENTER_BY_USER_ID = "SELECT id,user_id, real_name,head_icon_url,words,pics,pics_tip, sounds,time_length,doc_id,doc_name,doc_type,doc_size,doc_path,web_title,web_cover_pic,web_remark,web_url,web_prama,creation_time,share_type FROM appstore_learning_user_center WHERE owner_user_id=? order by creation_time desc";
    /**
     * Twenty-two placeholders in this column order. Both insert methods build their argument
     * arrays in exactly this order, so adding or moving a column means changing the SQL and both
     * arrays together.
     */
    private static final String SQL_INSERT_LEARNING_USER_CENTER = "INSERT INTO appstore_learning_user_center(id,user_id, real_name,head_icon_url,words,pics,pics_tip, sounds,time_length,doc_id,doc_name,doc_type,doc_size,doc_path,web_title,web_cover_pic,web_remark,web_url,web_prama,creation_time,share_type,owner_user_id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Matches only on owner_user_id, so it clears every entry stored for that owner.
     */
    private static final String SQL_DELETE_LEARNING_USER_CENTER_BY_USER_ID = "DELETE FROM appstore_learning_user_center WHERE owner_user_id=?";

    /**
     * Used by findLearningUserCenterList. Columns are looked up by name, so their position in the
     * SELECT does not matter. Each name read here must still appear in that SELECT, because
     * Cursor.getColumnIndex returns -1 for a missing column.
     */
    private MultiRowMapper<LearningUserCenter> multiRowMapper = new MultiRowMapper<LearningUserCenter>()
    {

        @Override
        public LearningUserCenter mapRow(Cursor rs, int rowNum) throws SQLException
        {
            LearningUserCenter learningUserCenter = new LearningUserCenter();
            learningUserCenter.setId(rs.getString(rs.getColumnIndex("id")));
            learningUserCenter.setUserId(rs.getString(rs.getColumnIndex("user_id")));
            learningUserCenter.setRealName(rs.getString(rs.getColumnIndex("real_name")));
            learningUserCenter.setHeadIconUrl(rs.getString(rs.getColumnIndex("head_icon_url")));

            learningUserCenter.setWords(rs.getString(rs.getColumnIndex("words")));
            learningUserCenter.setPics(rs.getString(rs.getColumnIndex("pics")));
            learningUserCenter.setPicsTip(rs.getString(rs.getColumnIndex("pics_tip")));

            learningUserCenter.setSounds(rs.getString(rs.getColumnIndex("sounds")));
            // time_length, doc_type and share_type are read as int and creation_time as long;
            // every other column is read as text.
            learningUserCenter.setTimeLength(rs.getInt(rs.getColumnIndex("time_length")));

            learningUserCenter.setDocId(rs.getString(rs.getColumnIndex("doc_id")));
            learningUserCenter.setDocName(rs.getString(rs.getColumnIndex("doc_name")));
            learningUserCenter.setDocType(rs.getInt(rs.getColumnIndex("doc_type")));
            learningUserCenter.setDocSize(rs.getString(rs.getColumnIndex("doc_size")));
            learningUserCenter.setDocPath(rs.getString(rs.getColumnIndex("doc_path")));

            learningUserCenter.setWebTitle(rs.getString(rs.getColumnIndex("web_title")));
            learningUserCenter.setWebCoverPic(rs.getString(rs.getColumnIndex("web_cover_pic")));
            learningUserCenter.setWebRemark(rs.getString(rs.getColumnIndex("web_remark")));
            learningUserCenter.setWebUrl(rs.getString(rs.getColumnIndex("web_url")));
            // The column is spelled web_prama in the schema and is read into the web param field.
            learningUserCenter.setWebParam(rs.getString(rs.getColumnIndex("web_prama")));

            learningUserCenter.setCreationTime(rs.getLong(rs.getColumnIndex("creation_time")));
            learningUserCenter.setShareType(rs.getInt(rs.getColumnIndex("share_type")));
            return learningUserCenter;
        }
    };

    /**
     * Returns the owner's entries, newest first, each built by multiRowMapper. userId is compared
     * with owner_user_id, not with user_id.
     */
    public List<LearningUserCenter> findLearningUserCenterList(String userId)
    {
        return query(SQL_FIND_LEARNING_USER_CENTER_BY_USER_ID, new String[] {userId}, multiRowMapper);
    }

    public void batchAddLearningUserCenter(List<LearningUserCenter> learningUserCenterList)
    {

        // Nothing is written when Validators.isEmpty reports the list empty.
        if (Validators.isEmpty(learningUserCenterList))
        {
            return;
        }

        List<Object[]> argList = new ArrayList<Object[]>();

        for (LearningUserCenter learningUserCenter : learningUserCenterList)
        {
            // Values follow the insert's column order, with owner_user_id last and taken from each
            // entity.
            Object[] arg = new Object[] {learningUserCenter.getId(), learningUserCenter.getUserId(), learningUserCenter.getRealName(),
                    learningUserCenter.getHeadIconUrl(), learningUserCenter.getWords(), learningUserCenter.getPics(), learningUserCenter.getPicsTip(),
                    learningUserCenter.getSounds(), learningUserCenter.getTimeLength(), learningUserCenter.getDocId(), learningUserCenter.getDocName(),
                    learningUserCenter.getDocType(), learningUserCenter.getDocSize(), learningUserCenter.getDocPath(), learningUserCenter.getWebTitle(),
                    learningUserCenter.getWebCoverPic(), learningUserCenter.getWebRemark(), learningUserCenter.getWebUrl(),
                    learningUserCenter.getWebParam(), learningUserCenter.getCreationTime(), learningUserCenter.getShareType(),
                    learningUserCenter.getOwnerUserId()};

            argList.add(arg);
        }

        // All rows go through the single insert statement in one updateBatch call.
        updateBatch(SQL_INSERT_LEARNING_USER_CENTER, argList);

    }

    /**
     * Stores a LearningCircle as a user-center row, reading the same 22 fields from the circle in
     * the same order as the batch insert. A null circle is ignored.
     */
    public void addLearningUserCenter(LearningCircle learningCircle)
    {
        if (learningCircle == null)
        {
            return;
        }

        update(SQL_INSERT_LEARNING_USER_CENTER,
                new Object[] {learningCircle.getId(), learningCircle.getUserId(), learningCircle.getRealName(), learningCircle.getHeadIconUrl(),
                        learningCircle.getWords(), learningCircle.getPics(), learningCircle.getPicsTip(), learningCircle.getSounds(),
                        learningCircle.getTimeLength(), learningCircle.getDocId(), learningCircle.getDocName(), learningCircle.getDocType(),
                        learningCircle.getDocSize(), learningCircle.getDocPath(), learningCircle.getWebTitle(), learningCircle.getWebCoverPic(),
                        learningCircle.getWebRemark(), learningCircle.getWebUrl(), learningCircle.getWebParam(), learningCircle.getCreationTime(),
                        learningCircle.getShareType(), learningCircle.getOwnerUserId()});
    }

    public void removeLearningUserCenterByUserId(String userId)
    {
        update(SQL_DELETE_LEARNING_USER_CENTER_BY_USER_ID, new Object[] {userId});
    }

}
