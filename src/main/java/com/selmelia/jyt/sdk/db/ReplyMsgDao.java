/*
 * Stores a copy of each message that another message replies to, in jyt_reply_msg, and turns that
 * stored copy into display fields. Rows hold sender data plus an ext_json payload. convert reads
 * the payload's msgType and fills content and the type-specific fields of ReplyMsg.
 * getFullReplyMsg and getReplyMsgs run convert on what they read, while findReplyMsg returns raw
 * rows. When the replied-to message is withdrawn, modifyCanceledReplyMsg rewrites the payload into
 * a text notice, which convert then shows as ordinary text.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ReplyMsg;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.sql.SQLException;
import java.util.Map;

public class ReplyMsgDao extends MsgBasicDao{

    private static final String TAG = "ReplyMsgDao";

    private final static String FIND_REPLY_MSG = "SELECT * FROM jyt_reply_msg";
    /**
     * Existence check keyed by message and chat. findReplyMsg and modifyCanceledReplyMsg match on
     * msg_id alone.
     */
    private final static String EXIST_REPLY_MSG = "SELECT msg_id FROM jyt_reply_msg WHERE msg_id = ? AND chat_id = ?";

    /**
     * 插入ReplyMsg数据
     * 
     * @param replyMsg
     */
    public void addReplyMsg(ReplyMsg replyMsg) {
        if (replyMsg == null) {
            return;
        }
        insert("jyt_reply_msg", null, replyMsg.toContentValues());
    }

    /**
     * 被回复的这条消息撤回后，显示撤回提示
     * 
     * @param msgId
     * @param specialText 撤回提示
     */
    public void modifyCanceledReplyMsg(String msgId, String specialText) {
        if (Validators.isEmpty(msgId)) {
            return;
        }
        // The new payload is a TEXT message with specialType 1 and the notice as msgText, so
        // convert sets content to specialText. The old payload is replaced completely, in every
        // row with this msg_id whatever its chat.
        JSONObject extJson = new JSONObject();
        extJson.put("msgType", MsgType.TEXT.getValue());
        extJson.put("specialType", 1);
        extJson.put("msgText", specialText);
        ContentValues values = new ContentValues();
        values.put("ext_json", extJson.toJSONString());
        update("jyt_reply_msg", values, "msg_id = ?", new String[] { msgId });
    }

    /**
     * 判断本地是否存在被回复的这条消息数据
     * 
     * @param chatId
     * @param msgId
     */
    public boolean existReplyMsg(String chatId, final String msgId) {
        if (Validators.isEmpty(chatId) || Validators.isEmpty(msgId)) {
            return false;
        }
        // The row counts as present when the mapper's msg_id value is not empty by
        // Validators.isEmpty.
        boolean isExist = !Validators.isEmpty(query(EXIST_REPLY_MSG, new String[] { msgId, chatId },
                new SingleRowMapper<String>() {
                    @Override
                    public String mapRow(Cursor cursor) throws SQLException {
                        return cursor.getString(cursor.getColumnIndex("msg_id"));
                    }
                }));
        LogUtils.debug(TAG, "本地是否存在被回复的这条消息数据：" + isExist);
        return isExist;
    }

    /**
     * 查询这条被回复的消息
     * 
     * @param msgId
     * @return
     */
    public ReplyMsg findReplyMsg(String msgId) {
        if (Validators.isEmpty(msgId)) {
            return null;
        }
        SqlCreator sql = new SqlCreator(FIND_REPLY_MSG, false);
        sql.and("msg_id = ?", msgId, true);
        // Returns the stored row without running convert, so content and the type fields stay
        // unset.
        return query(sql.getSQL(), sql.getArgs(), new SingleReplyRowMapper());
    }

    /**
     * 获取被回复的这条消息的内容等信息
     * 
     * @param msgId
     * @return
     */
    public ReplyMsg getFullReplyMsg(String msgId) {
        if (Validators.isEmpty(msgId)) {
            return null;
        }
        ReplyMsg replyMsg = findReplyMsg(msgId);
        return convert(replyMsg);
    }

    /**
     * 查询回复消息列表
     * 
     * @param chatId
     * @return
     */
    public Map<String, ReplyMsg> getReplyMsgs(String chatId) {
        if (Validators.isEmpty(chatId)) {
            return null;
        }
        // Every row of the chat, keyed by msg_id through ReplyMapRowMapper.
        StringBuilder findReplySql = new StringBuilder(FIND_REPLY_MSG);
        findReplySql.append(" WHERE chat_id = ?");
        Map<String, ReplyMsg> replyMsgs = query(findReplySql.toString(), new String[] { chatId },
                new ReplyMapRowMapper());
        if (replyMsgs == null) {
            return null;
        }
        // 遍历转化
        for (Map.Entry<String, ReplyMsg> entry : replyMsgs.entrySet()) {
            // convert changes the entry in place and returns the same object, so this put only
            // replaces a key's value with itself. No key is added or removed while iterating.
            replyMsgs.put(entry.getKey(), convert(entry.getValue()));
        }

        return replyMsgs;
    }

    /**
     * 转换回复消息的显示内容字段
     * 
     * @param replyMsg
     * @return
     */
    public static ReplyMsg convert(ReplyMsg replyMsg) {
        // A null or empty ext_json, or one that parses to null, leaves the message as read, with
        // msgType unset.
        if (replyMsg == null) {
            return null;
        }
        String extJson = replyMsg.getExtJson();
        if (Validators.isEmpty(extJson)) {
            return replyMsg;
        }
        JSONObject jsonContent = JSONObject.parseObject(extJson);
        if (jsonContent == null) {
            return replyMsg;
        }
        // 获取消息类型
        int msgType = jsonContent.getIntValue("msgType");
        replyMsg.setMsgType(msgType);
        String content = null;
        if (MsgType.TEXT.getValue() == msgType) {
            // 文本类型消息
            content = JsonEntityUtils.getNotNullString(jsonContent, "msgText");
        } else if (MsgType.IMAGE.getValue() == msgType) {

            content = JsonEntityUtils.getNotNullString(jsonContent, "pic");
            replyMsg.setPicTip(JsonEntityUtils.getNotNullString(jsonContent, "picTips"));
            replyMsg.setOri(jsonContent.getBooleanValue("isOri"));
            replyMsg.setLocalPicId(jsonContent.getString("localPicId"));
        } else if (MsgType.VOICE.getValue() == msgType) {

            content = JsonEntityUtils.getNotNullString(jsonContent, "sound");
            // The stored duration is multiplied by 1000, e.g. 3 becomes 3000.
            replyMsg.setDuration(jsonContent.getIntValue("duration") * 1000);
        } else if (MsgType.FILE.getValue() == msgType) {

            content = JsonEntityUtils.getNotNullString(jsonContent, "fileUrl");
            replyMsg.setFileName(JsonEntityUtils.getNotNullString(jsonContent, "fileName"));
            replyMsg.setFileSize(JsonEntityUtils.getNotNullString(jsonContent, "fileSize"));
            replyMsg.setFileType(JsonEntityUtils.getNotNullString(jsonContent, "fileType"));
        } else if (MsgType.VIDEO.getValue() == msgType) {

            content = JsonEntityUtils.getNotNullString(jsonContent, "video");
            replyMsg.setPicTip(JsonEntityUtils.getNotNullString(jsonContent, "videoTips"));
            replyMsg.setThumbnailPath(JsonEntityUtils.getNotNullString(jsonContent, "pic"));
            replyMsg.setDuration(jsonContent.getIntValue("duration") * 1000);
            replyMsg.setFileSize(JsonEntityUtils.getNotNullString(jsonContent, "fileSize"));
        } else {
            // 怕有新类型，或者统一处理失败后取一个默认值
            content = JsonEntityUtils.getNotNullString(jsonContent, "msgText");
        }
        replyMsg.setContent(content);
        return replyMsg;
    }

    /**
     * Maps the columns common to all reply rows; ext_json is kept raw for convert.
     */
    private class MultiReplyRowMapper implements MultiRowMapper<ReplyMsg> {
        @Override
        public ReplyMsg mapRow(Cursor cursor, int index) throws SQLException {
            ReplyMsg replyMsg = new ReplyMsg();
            replyMsg.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
            replyMsg.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            replyMsg.setSenderId(cursor.getString(cursor.getColumnIndex("sender_id")));
            replyMsg.setSenderName(cursor.getString(cursor.getColumnIndex("sender_name")));
            replyMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
            replyMsg.setExtJson(cursor.getString(cursor.getColumnIndex("ext_json")));
            return replyMsg;
        }
    }

    /**
     * Single-row form; reuses MultiReplyRowMapper with index 0.
     */
    private class SingleReplyRowMapper implements SingleRowMapper<ReplyMsg> {
        @Override
        public ReplyMsg mapRow(Cursor cursor) throws SQLException {
            return new MultiReplyRowMapper().mapRow(cursor, 0);
        }
    }

    /**
     * Keys each row by msg_id. If rows share a msg_id, the returned map keeps one entry for that
     * key.
     */
    private class ReplyMapRowMapper implements MapRowMapper<String, ReplyMsg> {
        @Override
        public String mapRowKey(Cursor cursor, int index) throws SQLException {
            return cursor.getString(cursor.getColumnIndex("msg_id"));
        }

        @Override
        public ReplyMsg mapRowValue(Cursor cursor, int index) throws SQLException {
            return new MultiReplyRowMapper().mapRow(cursor, index);
        }
    }
}
