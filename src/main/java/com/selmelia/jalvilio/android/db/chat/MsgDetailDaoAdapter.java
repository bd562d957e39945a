/*
 * Stores chat messages in the msg_detail table, where one message row is identified by the pair of
 * id and user_id. Writes that may meet an existing row first call getMsgDetail on that pair, then
 * insert, update, or delete and reinsert. Reads build filtered SELECT statements with SqlCreator
 * on top of FIND_MSG_DETAIL and turn rows into MsgDetail objects through MsgDetailMultiRowMapper,
 * which the single-row mapper delegates to. Paged reads fetch newest first with a limit and then
 * reverse the list, so callers receive oldest-first lists. addDetails and getMsgs are synchronized
 * on the instance; the other methods are not.
 */
package com.selmelia.jalvilio.android.db.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.quatenex.weixinserver.enums.MsgType;

/**
 * Description: 聊天离线消息的数据库操作
 * 
 */
public class MsgDetailDaoAdapter extends BasicDao2 {

    /**
     * 批量新增离线消息
     * @param msgDetails
     * @return 所有消息都已存在时返回true，有新插入的消息时返回false
     */
    public synchronized boolean addDetails(MsgDetail... msgDetails) {
        // A null array counts as nothing new, so it returns true.
        if (msgDetails == null) {
            return true;
        }
        boolean isAll = true;
        for (MsgDetail msgDetail : msgDetails) {
            // Existence is checked per (id, user_id) pair, and existing rows are left as they are.
            // For example, three messages of which one is new give one insert and a return value
            // of false.
            boolean isExist = getMsgDetail(msgDetail.getId(), msgDetail.getUserId()) != null;
            if (!isExist) {
                isAll = false;
                insert("msg_detail", null, msgDetail.toContentValues());
            }
        }

        return isAll;
    }

    public void addDetailForCancelMsg(MsgDetail msgDetail) {
        if (msgDetail == null) {
            return;
        }
        boolean isExist = getMsgDetail(msgDetail.getId(), msgDetail.getUserId()) != null;
        // An existing row only has its msg_type replaced by the one carried in msgDetail; a
        // missing row is inserted in full.
        if (isExist) {
            update(UPDATE_CANCEL_STATUS, new Object[] { msgDetail.getMsgType(), msgDetail.getId(), msgDetail.getUserId() });
        } else {
            insert("msg_detail", null, msgDetail.toContentValues());
        }

    }

    public void batchUpdateCancel(List<String> ids) {
        if (Validators.isEmpty(ids)) {
            return;
        }
        // values and where are parallel lists: entry i of each belongs to the i-th id, and every
        // entry sets msg_type to -1. The condition matches on id alone, so rows of any user_id
        // with that id are changed.
        List<ContentValues> values = new ArrayList<ContentValues>();
        List<String[]> where = new ArrayList<String[]>();

        for (String id : ids) {
            where.add(new String[] { id });
            ContentValues contentValues = new ContentValues();
            contentValues.put("msg_type", -1);
            values.add(contentValues);
        }
        updateBatch("msg_detail", values, "id = ?", where);
    }

    /**
     * 添加离线消息临时数据
     * @param msgDetail
     */
    public void addTempDetail(MsgDetail msgDetail) {
        if (msgDetail == null) {
            return;
        }
        boolean isExist = getMsgDetail(msgDetail.getId(), msgDetail.getUserId()) != null;
        // Deleting before inserting means every column of the stored row comes from msgDetail, not
        // only the columns an update would touch.
        if (isExist) {
            removeMsg(msgDetail.getId(), msgDetail.getUserId());
        }

        insert("msg_detail", null, msgDetail.toContentValues());
    }

    /**
     * 根据消息id和用户id删除指定的消息记录
     * 
     * @param id      消息id
     * @param userId    用户id
     */
    public void removeMsg(String id, String userId) {
        // Both keys are required, so the delete never widens to every message of one user or to
        // one id across users.
        if (Validators.isEmpty(id) || Validators.isEmpty(userId)) {
            return;
        }
        SqlCreator sqlCreator = new SqlCreator(DELETE_MSG_DETAIL, false);
        sqlCreator.and("id = ?", id, true);
        sqlCreator.and("user_id = ?", userId, true);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    /**
     * 根据个人或者群组的id号，删除个人或者群组的消息记录
     * @param toId        可以个人id和群组id
     */
    public void removeMsgsByToIdAndUserId(String userId, int toType, String toId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        SqlCreator sqlCreator = new SqlCreator(DELETE_MSG_DETAIL, false);
        sqlCreator.and("to_id = ?", toId, true);
        sqlCreator.and("user_id = ?", userId, true);
        // Only userId is checked for emptiness. toId is added with the flag true whatever its
        // value, and toType is turned into a string for the argument array.
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    public void modifyMsgContentExt(String contentExt, String id, String userId) {
        if (Validators.isEmpty(id) || Validators.isEmpty(userId)) {
            return;
        }
        // contentExt is not checked, so it is passed through as given.
        update(UPDATE_CONTENT_EXT, new Object[] { contentExt, id, userId });
    }

    /**
     * 修改消息的已读状态
     * @param id        消息的id
     * @param userId     用户的id
     */
    public void modifyMsgReaded(String id, String userId, int isReaded) {
        if (Validators.isEmpty(id) || Validators.isEmpty(userId)) {
            return;
        }
        // isReaded is written as passed, and the argument order matches UPDATE_ISREAD, with id
        // before user_id.
        update(UPDATE_ISREAD, new Object[] { isReaded, id, userId });
    }

    /**
     * 修改消息的发送状态，time不为0时同时修改接收时间
     * 
     * @param id
     * @param userId
     * @param time
     * @param isSent
     */
    public void modifyMsgSent(String id, String userId, long time, int isSent) {
        ContentValues values = new ContentValues();
        values.put("is_sent", isSent);
        // A time of 0 leaves receive_time as stored, so only is_sent changes. Otherwise the
        // millisecond value is formatted with DateUtils.date2String.
        if (time != 0) {
            values.put("receive_time", DateUtils.date2String(new Date(time)));
        }

        update("msg_detail", values, "id=? and user_id= ?", new String[] { id, userId });
    }

    public void modifyReceiveTime(String id, String userId, long time) {
        ContentValues values = new ContentValues();
        if (time != 0) {
            values.put("receive_time", DateUtils.date2String(new Date(time)));
        }

        update("msg_detail", values, "id=? and user_id= ?", new String[] { id, userId });
    }

    public void modifyMsgSents(List<String> ids, String userId, int i) {
        if (Validators.isEmpty(ids) || Validators.isEmpty(userId)) {
            return;
        }
        for (String id : ids) {
            ContentValues values = new ContentValues();
            values.put("is_sent", i);
            // One update runs per id, and the is_sent < 4 condition leaves rows whose is_sent is
            // already 4 or more untouched. For ids a and b where a has is_sent 4, only b changes.
            update("msg_detail", values, "id= ? and user_id= ? and is_sent < 4", new String[] { id, userId });
        }
    }

    /**
     * 根据消息的id将其标为已读
     * 
     * @param ids
     */
    public void modifyMsgReadedOfMsgs(String userId, String... ids) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(ids)) {
            return;
        }
        for (String id : ids) {
            // UPDATE_READED expects user_id before id, the reverse of UPDATE_ISREAD, and the 1
            // fills is_readed.
            update(UPDATE_READED, new Object[] { 1, userId, id });
        }
    }

    /**
     * 修改语音消息是否已播放的状态
     */
    public void modifyVoiceIsClick(String userId, String id, int isClick) {
        // The early return needs both arguments to be empty. If only one is empty, the update
        // still runs with it.
        if (Validators.isEmpty(userId) && Validators.isEmpty(id)) {
            return;
        }
        update(UPDATE_IS_CLICK, new Object[] { isClick, userId, id });
    }

    public void modifyMsgAtIds(String userId, String id) {
        if (Validators.isEmpty(userId) && Validators.isEmpty(id)) {
            return;
        }
        // UPDATE_AT_IDS writes an empty string into content_ext for the row chosen by user_id and
        // id, in that argument order.
        update(UPDATE_AT_IDS, new Object[] { "", userId, id });

    }

    /**
     * 获取关于个人和群组的离线消息的列表
     * @param userId
     * @param toType 
     * @param toId                个人或者群组id
     * @return
     */
    public List<MsgDetail> getMsgDetails(String userId, int toType, String toId) {
        List<MsgDetail> result = new ArrayList<MsgDetail>();

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        // The user_id condition is gated on userId being non-empty, while to_type and to_id are
        // added with the flag true. Rows come back oldest first by receive_time.
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        sqlCreator.and("to_id = ?", toId, true);
        sqlCreator.orderBy("receive_time");
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());

        return result;
    }

    public synchronized List<MsgDetail> getMsgs(String userId, int toType) {
        List<MsgDetail> result = new ArrayList<MsgDetail>();

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        // Restricts the result to rows with need_back 1 whose is_sent is below the value of
        // ChatSendEnum.READED, ascending by receive_time.
        sqlCreator.and("need_back = ?", String.valueOf(1), true);
        sqlCreator.and("is_sent < ?", String.valueOf(ChatSendEnum.READED.getValue()), true);
        sqlCreator.orderBy("receive_time");
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());

        return result;
    }

    public List<MsgDetail> getMsgDetailsByReadStatus(String userId, int toType, String toId, int isReaded, int needBack) {
        List<MsgDetail> result = new ArrayList<MsgDetail>();
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        sqlCreator.and("to_id = ?", toId, true);
        // is_readed and need_back are matched exactly, after the ints are converted to strings.
        sqlCreator.and("is_readed = ?", String.valueOf(isReaded), true);
        sqlCreator.and("need_back = ?", String.valueOf(needBack), true);
        sqlCreator.orderBy("receive_time");
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());

        return result;
    }

    /**
     * 获取关于个人和群组的最近size条离线消息的列表
     * @param userId
     * @param toType 
     * @param toId                个人或者群组id
     * @param size
     * @param date
     * @return
     */
    public List<MsgDetail> getTenMsgDetails(String userId, int toType, String toId, int size, Date date) {
        List<MsgDetail> result = new ArrayList<MsgDetail>();

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        sqlCreator.and("to_id = ?", toId, true);
        // The lower bound on receive_time is added only when date is not null.
        sqlCreator.and("receive_time >= ?", DateUtils.date2String(date), date != null);
        // Sorting newest first and applying the limit keeps the latest size rows, and the reverse
        // below turns them oldest first. With size 10 and 25 matching rows, rows 16 to 25 come
        // back in ascending order.
        sqlCreator.orderByDesc("receive_time");
        // size is concatenated into the SQL text rather than bound as an argument.
        sqlCreator.addExpression("limit 0," + size, "", true);
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());
        Collections.reverse(result);

        return result;
    }

    public List<MsgDetail> getSingleTypeDetails(String userId, int toType, String toId, int videoAck) {
        List<MsgDetail> result = new ArrayList<MsgDetail>();
        // Empty keys give an empty list here, not null.
        if(Validators.isEmpty(userId) || Validators.isEmpty(toId)){
            return result;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        sqlCreator.and("to_id = ?", toId, true);
        // videoAck is compared against msg_type. There is no limit, so every matching row is
        // returned, oldest first after the reverse.
        sqlCreator.and("msg_type = ?", String.valueOf(videoAck), true);
        sqlCreator.orderByDesc("receive_time");
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());
        Collections.reverse(result);

        return result;

    }

    public List<MsgDetail> getHistoryMsgDetails(String userId, int toType, String toId, Date startDate, Date uuReaded, int size) {
        List<MsgDetail> result = new ArrayList<MsgDetail>();

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        sqlCreator.and("to_id = ?", toId, true);
        // startDate is always applied as an exclusive upper bound, while uuReaded adds an
        // inclusive lower bound only when it is not null.
        sqlCreator.and("receive_time < ?", DateUtils.date2String(startDate), true);
        sqlCreator.and("receive_time >= ?", DateUtils.date2String(uuReaded), uuReaded != null);
        sqlCreator.orderByDesc("receive_time");
        // A size of 0 means no limit. With size 20, the query returns the 20 newest rows before
        // startDate, and these are then reversed to oldest first.
        if(size != 0){
            sqlCreator.addExpression("limit 0," + size, "", true);
        }
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());
        Collections.reverse(result);
        return result;
    }

    /**
     * 获取关于个人和群组在指定时间段内的离线消息列表
     * @param userId
     * @param toType 
     * @param toId                个人或者群组id
     * @param startDate
     * @param uuReaded
     * @return
     */
    public List<MsgDetail> getMsgDetails(String userId, int toType, String toId, Date startDate, Date uuReaded) {
        // Unlike getSingleTypeDetails, empty keys return null here rather than an empty list.
        if(Validators.isEmpty(userId) || Validators.isEmpty(toId)){
            return null;
        }
        List<MsgDetail> result = new ArrayList<MsgDetail>();

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        sqlCreator.and("to_id = ?", toId, true);
        sqlCreator.and("receive_time < ?", DateUtils.date2String(startDate), true);
        sqlCreator.and("receive_time >= ?", DateUtils.date2String(uuReaded), uuReaded != null);
        sqlCreator.orderByDesc("receive_time");
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());
        Collections.reverse(result);

        return result;
    }

    /**
     * 根据信息的id号获取信息的对象
     * @param id
     * @return
     */
    public MsgDetail getMsgDetail(String id, String userId) {
        MsgDetail msgDetail = null;

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        // Both id and user_id are always added, so a row is found only when both match.
        sqlCreator.and("id = ? ", id, true);
        sqlCreator.and("user_id = ?", userId, true);
        msgDetail = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailSingleRowMapper());

        if (msgDetail == null) {
            return null;
        }
        return msgDetail;
    }
    
    /**
     * Returns null without querying when either key is empty.
     */
    public MsgDetail getMsgDetailLater(String userId, String toId, int toType, Date receiveTime) {
        if (Validators.isEmpty(userId) || Validators.isEmpty(toId)) {
            return null;
        }
        
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ?", userId, !Validators.isEmpty(userId));
        sqlCreator.and("to_type = ?", String.valueOf(toType), true);
        sqlCreator.and("to_id = ?", toId, true);
        // Only strictly later rows are selected, ordered ascending, so the message closest after
        // receiveTime comes first.
        sqlCreator.and("receive_time > ?", DateUtils.date2String(receiveTime), true);
        sqlCreator.orderBy("receive_time");
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailSingleRowMapper());

    }

    /**
     * 删除用户的所有消息
     * @param userId
     */
    public void removeAllMsgDetailByUserId(String userId) {
        if (Validators.isEmpty(userId)) {
            return;
        }
        // Removes every msg_detail row of the user, across all to_id and to_type values.
        SqlCreator sqlCreator = new SqlCreator(DELETE_MSG_DETAIL, false);
        sqlCreator.and("user_id = ? ", userId, true);

        update(sqlCreator.getSQL(), sqlCreator.getArgs());

    }

    /**
     * 获取用户的所有消息，按创建时间倒序
     * @param userId
     * @return
     */
    public List<MsgDetail> getMsgDetailsByUserId(String userId) {
        List<MsgDetail> result = new ArrayList<MsgDetail>();

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG_DETAIL, false);
        sqlCreator.and("user_id = ? ", userId, true);
        // Ordering is by creation_time, a column the mapper below does not read into MsgDetail.
        sqlCreator.orderByDesc("creation_time");
        result = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MsgDetailMultiRowMapper());

        return result;
    }

    /**
     * Copies each column by name into a MsgDetail, converting the int flags and the stored
     * receive_time text into their object forms.
     */
    private class MsgDetailMultiRowMapper implements MultiRowMapper<MsgDetail> {

        @Override
        public MsgDetail mapRow(Cursor cursor, int rowNum) throws SQLException {
            MsgDetail msgDetail = new MsgDetail();

            msgDetail.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            msgDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
            msgDetail.setContentExt(cursor.getString(cursor.getColumnIndex("content_ext")));
            msgDetail.setContentExtOne(cursor.getString(cursor.getColumnIndex("content_ext_one")));
            msgDetail.setContentExtTwo(cursor.getString(cursor.getColumnIndex("content_ext_two")));
            msgDetail.setContentExtThree(cursor.getString(cursor.getColumnIndex("content_ext_three")));
            msgDetail.setContentExtFour(cursor.getString(cursor.getColumnIndex("content_ext_four")));
            msgDetail.setContentExtFive(cursor.getString(cursor.getColumnIndex("content_ext_five")));
            msgDetail.setFromUserId(cursor.getString(cursor.getColumnIndex("from_user_id")));
            msgDetail.setId(cursor.getString(cursor.getColumnIndex("id")));
            msgDetail.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
            // is_out becomes true only for the value 1; any other number gives false.
            msgDetail.setOut(cursor.getInt(cursor.getColumnIndex("is_out")) == 1);
            msgDetail.setToId(cursor.getString(cursor.getColumnIndex("to_id")));
            msgDetail.setToType(cursor.getInt(cursor.getColumnIndex("to_type")));

            // Voice messages also get their raw content copied into contentObj.
            if (msgDetail.getMsgType() == MsgType.VOICE.getValue()) {
                msgDetail.setContentObj(msgDetail.getContent());
            }

            String dateStr = cursor.getString(cursor.getColumnIndex("receive_time"));
            // receive_time is first parsed with a millisecond pattern. When that gives null, the
            // one-argument DateUtils.string2Date is tried, so rows stored in either format load.
            Date date = DateUtils.string2Date(dateStr, "yyyy-MM-dd HH:mm:ss.SSS");
            if (date == null) {
                date = DateUtils.string2Date(dateStr);
            }
            msgDetail.setReceiveTime(date);
            // is_readed is stored as an int and converted through VoiceMsgType.get.
            msgDetail.setIsReaded(VoiceMsgType.get(cursor.getInt(cursor.getColumnIndex("is_readed"))));
            msgDetail.setIsSent(cursor.getInt(cursor.getColumnIndex("is_sent")));
            msgDetail.setNeedBack(cursor.getInt(cursor.getColumnIndex("need_back")));
            msgDetail.setIsClick(cursor.getInt(cursor.getColumnIndex("is_click")));
            return msgDetail;
        }
    }

    private class MsgDetailSingleRowMapper implements SingleRowMapper<MsgDetail> {

        @Override
        public MsgDetail mapRow(Cursor cursor) throws SQLException {
            // rowNum is not used by the list mapper, so the 0 has no effect.
            return new MsgDetailMultiRowMapper().mapRow(cursor, 0);
        }
    }

    private static final String FIND_MSG_DETAIL = "SELECT * FROM msg_detail";

    private static final String DELETE_MSG_DETAIL = "DELETE FROM msg_detail";

    /**
     * UPDATE_CONTENT_EXT and UPDATE_AT_IDS both set content_ext but take id and user_id in
     * opposite order, so each caller's argument array must follow its own statement.
     */
    private static final String UPDATE_CONTENT_EXT = "UPDATE msg_detail SET content_ext = ? WHERE id = ? AND user_id = ?";

    /**
     * UPDATE_READED and UPDATE_ISREAD set the same column with the key order reversed.
     */
    private static final String UPDATE_READED = "UPDATE msg_detail SET is_readed = ? WHERE user_id = ? AND id = ?";

    private static final String UPDATE_ISREAD = "UPDATE msg_detail SET is_readed = ? WHERE id = ? AND user_id = ?";

    private static final String UPDATE_IS_CLICK = "UPDATE msg_detail SET is_click = ? WHERE user_id = ? AND id = ?";

    private static final String UPDATE_CANCEL_STATUS = "UPDATE msg_detail SET msg_type = ? WHERE id = ? AND user_id = ?";

    private static final String UPDATE_AT_IDS = "UPDATE msg_detail SET content_ext = ? WHERE user_id = ? AND id = ?";
}
