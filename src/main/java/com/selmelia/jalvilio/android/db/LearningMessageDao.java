/*
 * Keeps learning-circle messages in the local appstore_learning_message table. A batch insert
 * writes them, and a paged query reads one owner's messages back newest first. Status-filtered
 * delete and update statements act on all of an owner's messages at once. Besides its own fields,
 * each row stores a set of top_ columns plus web_title, written from the message's top getters.
 * The private mapper turns each result row into a LearningCircleMessage by column name.
 */
package com.selmelia.jalvilio.android.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.learning.LearningCircleMessage;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  消息db
 */

public class LearningMessageDao extends BasicDao2 {

    /**
     * 19 columns and 19 placeholders. The batch parameter arrays follow this order, and the
     * web_title column holds the value of getTopWebTitle.
     */
    private static final String SQL_INSERT_LEARNING_MESSAGE = "INSERT INTO appstore_learning_message (id,"
            + "top_id,top_share_type,top_words,top_pics,top_sounds,top_doc_name,top_doc_type,web_title,user_id, "
            + "real_name,head_icon_url,words,sounds,time_length,share_type,creation_time,status,owner_user_id ) "
            + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Leaves out rows with the single status value passed as the second argument. The caller
     * appends limit and offset after the ordering.
     */
    private static final String SQL_FIND_LEARNING_MESSAGE_USER_ID = "SELECT id,top_id,top_share_type,top_words,"
            + "top_pics,top_sounds,top_doc_name,top_doc_type,web_title,user_id, real_name,head_icon_url,words,"
            + "sounds,time_length,share_type,creation_time,status FROM appstore_learning_message WHERE "
            + "owner_user_id=? AND status !=? order by creation_time desc";

    private static final String SQL_DELETE_LEARNING_MESSAGE_BY_USER_ID = "DELETE FROM appstore_learning_message WHERE owner_user_id=? AND status = ?";

    private static final String SQL_DELETE_LEARNING_MESSAGE_BY_ID = "DELETE FROM appstore_learning_message WHERE id=?";

    private static final String SQL_UPDATE_LEARNING_MESSAGE_STATUS_BY_USER_ID = "UPDATE appstore_learning_message SET status=? WHERE owner_user_id=? AND status = ?";

    /**
     * An empty owner id returns an empty list without querying. page is zero-based: page 2 with
     * pageSize 20 appends limit 20 Offset 40, giving rows 41 to 60 of the newest-first order. The
     * excluded status is passed as text because the argument array is String[].
     */
    public List<LearningCircleMessage> findLearningMessageByUserId(String ownerUserId, int page, int pageSize) {
        if (Validators.isEmpty(ownerUserId)) {
            return Collections.emptyList();
        }
        String sql = SQL_FIND_LEARNING_MESSAGE_USER_ID + " limit " + String.valueOf(pageSize) + " Offset " + String.valueOf(page * pageSize);
        return query(sql, new String[]{ownerUserId, "" + MessageStatusEnum.DELETED.getValue()}, multiRowMapper);
    }

    /**
     * An empty list writes nothing. Otherwise one parameter array per message goes into a single
     * batched insert.
     */
    public void batchAddLearningMessage(List<LearningCircleMessage> learningCircleMessages) {
        if (Validators.isEmpty(learningCircleMessages)) {
            return;
        }

        List<Object[]> tempParams = new ArrayList<>();
        for (LearningCircleMessage learningCircleMessage : learningCircleMessages) {
            tempParams.add(new Object[]{
                    learningCircleMessage.getId(),
                    learningCircleMessage.getTopId(),
                    learningCircleMessage.getTopShareType(),
                    learningCircleMessage.getTopWords(),
                    learningCircleMessage.getTopPics(),
                    learningCircleMessage.getTopSounds(),
                    learningCircleMessage.getTopDocName(),
                    learningCircleMessage.getTopDocType(),
                    learningCircleMessage.getTopWebTitle(),
                    learningCircleMessage.getUserId(),
                    learningCircleMessage.getRealName(),
                    learningCircleMessage.getHeadIconUrl(),
                    learningCircleMessage.getWords(),
                    learningCircleMessage.getSounds(),
                    learningCircleMessage.getTimeLength(),
                    learningCircleMessage.getShareType(),
                    learningCircleMessage.getCreationTime(),
                    learningCircleMessage.getStatus(),
                    learningCircleMessage.getOwnerUserId()});
        }

        updateBatch(SQL_INSERT_LEARNING_MESSAGE, tempParams);
    }


    /**
     * Removes only the owner's rows whose status equals the OK value; rows in other statuses stay.
     */
    public void removeLearningMessageByUserId(String ownerUserId) {
        update(SQL_DELETE_LEARNING_MESSAGE_BY_USER_ID, new Object[]{ownerUserId, MessageStatusEnum.OK.getValue()});
    }


    public void removeLearningMessageById(String id) {
        update(SQL_DELETE_LEARNING_MESSAGE_BY_ID, new Object[]{id});
    }

    /**
     * Ignored for an empty owner id. Only rows currently in the RECEIVED status move to the given
     * status, so rows in other states are untouched.
     */
    public void modifyLearningMessageStatusByUserId(int status, String ownerUserId) {
        if (Validators.isEmpty(ownerUserId)) {
            return;
        }
        update(SQL_UPDATE_LEARNING_MESSAGE_STATUS_BY_USER_ID, new Object[]{status, ownerUserId, MessageStatusEnum.RECEIVED.getValue()});
    }

    /**
     * Reads columns by name, so the select above must keep every column used here. The web_title
     * column fills the topWebTitle property, and rowNum is not used.
     */
    private MultiRowMapper<LearningCircleMessage> multiRowMapper = new MultiRowMapper<LearningCircleMessage>() {
        @Override
        public LearningCircleMessage mapRow(Cursor cursor, int rowNum) throws SQLException {
            LearningCircleMessage learningCircleMessage = new LearningCircleMessage();
            learningCircleMessage.setId(cursor.getString(cursor.getColumnIndex("id")));
            learningCircleMessage.setTopId(cursor.getString(cursor.getColumnIndex("top_id")));
            learningCircleMessage.setTopShareType(cursor.getInt(cursor.getColumnIndex("top_share_type")));
            learningCircleMessage.setTopWords(cursor.getString(cursor.getColumnIndex("top_words")));
            learningCircleMessage.setTopPics(cursor.getString(cursor.getColumnIndex("top_pics")));
            learningCircleMessage.setTopSounds(cursor.getString(cursor.getColumnIndex("top_sounds")));
            learningCircleMessage.setTopDocName(cursor.getString(cursor.getColumnIndex("top_doc_name")));
            learningCircleMessage.setTopDocType(cursor.getInt(cursor.getColumnIndex("top_doc_type")));
            learningCircleMessage.setTopWebTitle(cursor.getString(cursor.getColumnIndex("web_title")));
            learningCircleMessage.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            learningCircleMessage.setRealName(cursor.getString(cursor.getColumnIndex("real_name")));
            learningCircleMessage.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("head_icon_url")));
            learningCircleMessage.setWords(cursor.getString(cursor.getColumnIndex("words")));
            learningCircleMessage.setSounds(cursor.getString(cursor.getColumnIndex("sounds")));
            learningCircleMessage.setTimeLength(cursor.getInt(cursor.getColumnIndex("time_length")));
            learningCircleMessage.setShareType(cursor.getInt(cursor.getColumnIndex("share_type")));
            learningCircleMessage.setCreationTime(cursor.getLong(cursor.getColumnIndex("creation_time")));

            return learningCircleMessage;
        }

    };

}
