/*
 * Reads and writes the content_msg table of the local message store, and most queries are limited
 * to one owner_id. Queries build their SQL either with SqlCreator or by string concatenation. Each
 * cursor row becomes a ContentMsg through MMultiRowMapper, or SSingleRowMapper when one row is
 * expected. Most chat-facing reads then pass the rows through convertToDetail and convert, which
 * parse the row's ext_json into a MsgDetail with fields chosen by message type. Tag codes come
 * from the tag DAO behind DBManager and are attached to messages after they are loaded. Writes
 * insert, update or delete rows by owner and message id, and batchAddOrModifyMsgList first asks
 * which ids already exist so it can split a batch into updates and inserts.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.ContentMsgTag;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.entity.SearchChatMsgDto;
import com.selmelia.jyt.sdk.entity.SearchFileDto;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relies on MsgBasicDao for its query, insert, insertBatch, update, updateBatch and delete
 * helpers; apart from the static SQL constants below it holds no state, so one instance can serve
 * any caller.
 */
public class MsgDao extends MsgBasicDao {

    /**
     * Log tag used by the debug output in getMsgByContent.
     */
    private static final String TAG = "MsgDao";

    // 查询消息语句
    private static final String FIND_MSG = "SELECT * FROM content_msg";

    // 查询消息id语句
    private static final String FIND_MSG_ID = "SELECT msg_id FROM content_msg";

    /**
     * Matches on conferencing_id alone, with no owner_id condition, so every row that shares the
     * meeting id gets the new state; updateMeetState binds the state first and the id second to
     * fit this placeholder order.
     */
    private static final String UPDATE_MEET_STATE = "UPDATE content_msg SET conferencing_state = ? WHERE conferencing_id = ?";

    /**
     * Placeholders are bound in the order link status, owner id, message id, which is the array
     * order updateLinkStatus passes.
     */
    private static final String UPDATE_LINK_STATE = "UPDATE content_msg SET link_status = ? WHERE owner_id = ? AND msg_id = ?";

    /*************************getter部分****************************/
    public List<ContentMsg> getMsgListByTagsAndPage(String ownerId, List<String> tags, long sendTime, int pageSize) {
        // Finds the owner's messages that carry any of the given tags: the tag DAO returns
        // (message id, tag code) pairs, one page of those messages is loaded newest first, each
        // message gets its tag codes attached, and the page is flipped to oldest first; null comes
        // back when the inputs are empty or when no tag or message matches.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(tags)) {
            return null;
        }
        // Duplicate tag codes in the input collapse in the HashSet before the lookup.
        List<ContentMsgTag> msgTags = DBManager.getMsgTagDao().getMsgTags(ownerId, new HashSet<String>(tags));
        if (Validators.isEmpty(msgTags)) {
            return null;
        }
        Set<String> msgIds = new HashSet<String>();
        // Groups tag codes by message id, e.g. pairs (m1,a), (m1,b), (m2,a) give m1 -> {a,b} and
        // m2 -> {a}; msgIds collects the same ids for the IN query.
        Map<String, Set<String>> tagMap = new HashMap<String, Set<String>>();
        for (ContentMsgTag msgTag : msgTags) {
            if (msgTag == null) {
                continue;
            }
            String msgId = msgTag.getMsgId();
            String tagCode = msgTag.getTagCode();
            msgIds.add(msgId);
            // An existing set is changed in place, so the map needs no new put for the second and
            // later tags of a message.
            if (tagMap.containsKey(msgId)) {
                Set<String> msgTagSet = tagMap.get(msgId);
                if (msgTagSet == null) {
                    msgTagSet = new HashSet<String>();
                }
                msgTagSet.add(tagCode);
            } else {
                Set<String> msgTagSet = new HashSet<String>();
                msgTagSet.add(tagCode);
                tagMap.put(msgId, msgTagSet);
            }
        }
        // Only messages sent strictly before sendTime are loaded when it is positive, and at most
        // pageSize rows when pageSize is positive, so a caller pages backward by passing the
        // oldest send time it already holds.
        List<ContentMsg> msgList = getMsgListById(ownerId, msgIds, sendTime, pageSize);
        if (Validators.isEmpty(msgList)) {
            return null;
        }
        for (ContentMsg msg : msgList) {
            if (msg == null) {
                continue;
            }
            // A message keeps its existing tag list when the map has no tags for its id.
            Set<String> msgTagSet = tagMap.get(msg.getMsgId());
            if (Validators.isEmpty(msgTagSet)) {
                continue;
            }
            msg.setTagList(new ArrayList<String>(msgTagSet));
        }

        //intent为长消息列表，所以将返回的list进行逆向排序
        Collections.reverse(msgList);

        // Because of the reverse above, the returned page runs oldest to newest even though the
        // database read it newest first.
        return msgList;
    }


    /**
     * Builds one "?" per message id for the IN list and writes sendTime and pageSize into the SQL
     * as numbers only when they are positive; e.g. 3 ids, sendTime 1000 and pageSize 20 give "...
     * WHERE owner_id = ? AND send_time < 1000 AND msg_id IN (?,?,?) ORDER BY send_time DESC LIMIT
     * 0,20".
     */
    private List<ContentMsg> getMsgListById(String ownerId, Set<String> msgIds, long sendTime, int pageSize) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgIds)) {
            return null;
        }
        // Despite its name, this string holds the parenthesised placeholder list, not a LIMIT
        // clause.
        String limit = buildInPlaceholders(msgIds.size());
        String sql = "SELECT * FROM content_msg WHERE owner_id = ?";
        if (sendTime > 0) {
            sql += " AND send_time < " + sendTime;
        }
        sql += " AND msg_id IN " + limit;
        sql += " ORDER BY send_time DESC";
        if (pageSize > 0) {
            sql += " LIMIT 0," + pageSize;
        }
        // Arguments are the owner id followed by the ids in set iteration order; the IN
        // placeholders are all alike, so the order of the ids does not change the result.
        List<ContentMsg> list = query(sql, buildInArgs(ownerId, msgIds), new MMultiRowMapper());
        return list;
    }

    /**
     * Returns "(" plus count comma-separated "?" plus ")", e.g. 3 gives "(?,?,?)" and 0 gives
     * "()"; both callers reject an empty id set before they get here.
     */
    private static String buildInPlaceholders(int count) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? ",?" : "?");
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Puts the owner id first because owner_id = ? comes before the IN list in both SQL strings
     * that use these arguments.
     */
    private static String[] buildInArgs(String ownerId, Set<String> msgIds) {
        List<String> args = new ArrayList<String>();
        args.add(ownerId);
        args.addAll(msgIds);
        return args.toArray(new String[args.size()]);
    }

    /**
     * Loads one page of the owner's strong-remind messages (is_strong_remind = 1), newest first,
     * attaches the tag codes found for the messages on that page, and returns the page oldest
     * first; null comes back when no message matches.
     */
    public List<ContentMsg> getStrongRemindList(String ownerId, long sendTime, int pageSize) {
        if (Validators.isEmpty(ownerId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        // The third argument of and() decides whether the condition is added, so owner and remind
        // filters are always applied.
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("is_strong_remind = ?", "1", true);

        //翻页
        sqlCreator.and("send_time < ?", String.valueOf(sendTime), sendTime > 0);

        sqlCreator.orderByDesc("send_time");
        if (pageSize > 0) {
            // Without a positive pageSize no LIMIT is added and every matching row is returned.
            sqlCreator.addExpression("limit 0," + pageSize, "", true);
        }
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        if (Validators.isEmpty(msgList)) {
            return null;
        }
        // Collects the ids of this page so tags are fetched only for the messages being returned.
        Set<String> msgIds = new HashSet<String>();
        for (ContentMsg contentMsg : msgList) {
            msgIds.add(contentMsg.getMsgId());
        }

        List<ContentMsgTag> tagList = DBManager.getMsgTagDao().getMsgTagByMId(ownerId, msgIds);
        List<ContentMsg> list;
        // With no tags the messages are returned as loaded, still reversed below.
        if (Validators.isEmpty(tagList)) {
            list = msgList;
        } else {
            // Same id-to-tag-set grouping as in getMsgListByTagsAndPage, e.g. (m1,a), (m1,b) give
            // m1 -> {a,b}.
            Map<String, Set<String>> tagMap = new HashMap<String, Set<String>>();
            for (ContentMsgTag msgTag : tagList) {
                if (msgTag == null) {
                    continue;
                }
                String msgId = msgTag.getMsgId();
                String tagCode = msgTag.getTagCode();
                if (tagMap.containsKey(msgId)) {
                    Set<String> msgTagSet = tagMap.get(msgId);
                    if (msgTagSet == null) {
                        msgTagSet = new HashSet<String>();
                    }
                    msgTagSet.add(tagCode);
                } else {
                    Set<String> msgTagSet = new HashSet<String>();
                    msgTagSet.add(tagCode);
                    tagMap.put(msgId, msgTagSet);
                }
            }
            for (ContentMsg msg : msgList) {
                if (msg == null) {
                    continue;
                }
                Set<String> msgTagSet = tagMap.get(msg.getMsgId());
                if (Validators.isEmpty(msgTagSet)) {
                    continue;
                }
                msg.setTagList(new ArrayList<String>(msgTagSet));
            }
            list = msgList;
        }
        //intent为长消息列表，所以将返回的list进行逆向排序
        Collections.reverse(list);

        return list;
    }

    /**
     * Looks up one message by owner and message id; add calls it to check whether the message
     * already exists before inserting.
     */
    public ContentMsg getMsgSingle(String ownerId, String msgId) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("msg_id = ?", msgId, true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
    }

    /**
     * 获取消息的下一条
     *
     * @param ownerId
     * @param chatId
     * @param chatType
     * @param sendTime
     * @return
     */
    public MsgDetail getMsgDetailLater(String ownerId, String chatId, int chatType, long sendTime) {
        // Returns the chat's message that follows sendTime: rows with a strictly later send_time
        // are read in ascending order through the single-row mapper and converted without type
        // filtering; null comes back when there is no such row or convert rejects it.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("send_time > ?", String.valueOf(sendTime), true);
        sqlCreator.orderBy("send_time");
        ContentMsg contentMsg = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
        if (contentMsg == null) {
            return null;
        }
        return convert(ownerId, chatId, contentMsg, false, 0);
    }

    /**
     * Pages are numbered from 1 and counted from the newest message, e.g. pageNumber 3 with
     * pageSize 20 gives LIMIT 40,20, the 41st to 60th newest messages; a pageSize of 0 falls back
     * to 20.
     */
    public List<MsgDetail> getChatMsg(String ownerId, String chatId, int chatType, int pageNumber, int pageSize) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        if (pageSize == 0) {
            pageSize = 20;
        }
        String pageNo = (pageNumber - 1) * pageSize + "";
        String pageSiz = pageSize + "";
        String limit = " LIMIT " + pageNo + "," + pageSiz;
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.orderByDesc("send_time");
        sqlCreator.addExpression(limit, "", true);
        // Rows come back newest first and are reversed so the converted list reads oldest to
        // newest.
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        //intent为长消息列表，所以将返回的list进行逆向排序
        Collections.reverse(msgList);

        return convertToDetail(ownerId, msgList, false, 0);
    }

    /**
     * 搜索的时候根据关键字和chatIds过滤
     *
     * @param ownerId
     * @param keyword
     * @param chatIds
     * @return
     */
    public List<SearchChatMsgDto> searchMsgList(final String ownerId, final String keyword, final List<String> chatIds) {
        // Returns one hit per chat: text, link and template messages of the listed chats whose
        // msg_text contains the keyword, skipping special_type 1, grouped by chat and ordered by
        // the latest match time; null comes back when any input is empty.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(keyword) || Validators.isEmpty(chatIds)) {
            return null;
        }

        List<String> args = new ArrayList<String>();
        args.add(ownerId);
        // Keyword matching uses SQL LIKE with % on both sides, so the keyword may appear anywhere
        // in msg_text.
        args.add("%" + keyword + "%");
        StringBuilder strChatIds = new StringBuilder("(");
        StringBuilder strChatId = new StringBuilder();
        // Empty chat ids are skipped for both the "?" list and the args, which keeps placeholders
        // and arguments in step; e.g. ["a","","b"] gives "(?,?)" with args owner, %kw%, a, b.
        for (String chatId : chatIds) {
            if (Validators.isEmpty(chatId)) {
                continue;
            }
            strChatId.append("?");
            strChatId.append(",");
            args.add(chatId);
        }
        // Drops the trailing comma; when every id was empty the list stays "()".
        if (strChatId.length() > 0) {
            strChatId.deleteCharAt(strChatId.length() - 1);
            strChatIds.append(strChatId);
        }
        strChatIds.append(")");
        // Placeholders appear in the order owner, keyword pattern, chat ids, matching the args
        // list. In SQLite, when max() is the only aggregate, the bare columns such as msg_id and
        // msg_text come from the row that holds the maximum, so each result shows the chat's
        // latest matching message.
        String sql = "SELECT *,max(m.send_time) as time FROM content_msg m WHERE m.owner_id = ? AND (m.msg_type = " + MsgType.TEXT.getValue() + " OR m.msg_type = " + MsgType.LINK.getValue() + " OR m.msg_type = " + MsgType.TEMPLATE.getValue() + ") AND m.special_type != 1 AND m.msg_text LIKE ?"
                + " AND m.chat_id IN " + strChatIds + " GROUP BY m.chat_id ORDER BY time DESC";
        List<SearchChatMsgDto> list = query(sql, args.toArray(new String[args.size()]), new MultiRowMapper<SearchChatMsgDto>() {

            @Override
            public SearchChatMsgDto mapRow(Cursor cursor, int rowNum) throws SQLException {
                // The mapper reads the grouped row's text as it is stored and passes the keyword
                // through for highlighting; sendTime comes from the max() alias, not from
                // send_time.
                SearchChatMsgDto contentMsg = new SearchChatMsgDto();
                contentMsg.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
                contentMsg.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
                contentMsg.setContent(cursor.getString(cursor.getColumnIndex("msg_text")));
                contentMsg.setHighLightWord(keyword);
                contentMsg.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
                contentMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("time")));
                return contentMsg;
            }
        });
        return list;
    }

    /**
     * 搜索的时候根据关键字和chatIds过滤
     *
     * @param ownerId
     * @param keyword
     * @param chatIds
     * @return
     */
    public List<SearchFileDto> searchFileList(final String ownerId, final String keyword, final List<String> chatIds) {
        // Loads every FILE message of the owner across all chats, newest first, through
        // getChatMsgByType, then keeps only those in the given chats whose file name contains the
        // keyword (a case-sensitive substring test).
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(keyword) || Validators.isEmpty(chatIds)) {
            return null;
        }

        List<MsgDetail> msgDetails = getChatMsgByType(ownerId, "", 0, MsgType.FILE.getValue(), true, true);
        if (Validators.isEmpty(msgDetails)) {
            return null;
        }

        List<SearchFileDto> searchFileDtos = new ArrayList<SearchFileDto>();

        for (MsgDetail msgDetail : msgDetails) {
            // contains on the caller's list is a linear scan for each message.
            if (msgDetail == null || !chatIds.contains(msgDetail.getChatId())) {
                continue;
            }

            String fileName = msgDetail.getFileName();
            if (fileName == null || !fileName.contains(keyword)) {
                continue;
            }

            SearchFileDto searchFileDto = new SearchFileDto();
            searchFileDto.setChatId(msgDetail.getChatId());
            searchFileDto.setChatType(msgDetail.getChatType());
            searchFileDto.setMsgId(msgDetail.getMsgId());
            // The send time here is receiveTime, which convert fills from the row's send_time.
            searchFileDto.setSendTime(msgDetail.getReceiveTime());
            searchFileDto.setHighLightWord(keyword);
            // Marked outgoing when the detail's sender id equals the owner; convert may have
            // replaced that id with the row's user_id when it is present.
            searchFileDto.setOut(ownerId.equals(msgDetail.getFromJytUserId()));
            searchFileDto.setFileName(fileName);
            searchFileDto.setFileType(msgDetail.getFileType());
            searchFileDto.setFileSize(msgDetail.getRealFileSize());
            // For FILE messages convert puts the file URL into content, so this is the remote file
            // address.
            searchFileDto.setDownloadUrl(msgDetail.getContent());

            searchFileDtos.add(searchFileDto);
        }

        return searchFileDtos;
    }

    /**
     * 查询符合条件的消息数量
     *
     * @param ownerId
     * @param keyword
     * @param chatIds
     * @return
     */
    public Map<String, Integer> searchMsgListCount(String ownerId, final String keyword, final List<String> chatIds) {
        // Counts matches per chat with the same filters as searchMsgList (text, link or template
        // type, special_type not 1, LIKE %keyword%, chat in the list) and returns a chat_id ->
        // count map.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(keyword) || Validators.isEmpty(chatIds)) {
            return null;
        }

        List<String> args = new ArrayList<String>();
        args.add(ownerId);
        args.add("%" + keyword + "%");
        StringBuilder strChatIds = new StringBuilder("(");
        StringBuilder strChatId = new StringBuilder();
        // Same placeholder building as searchMsgList: empty ids are skipped in both the "?" list
        // and the args.
        for (String chatId : chatIds) {
            if (Validators.isEmpty(chatId)) {
                continue;
            }
            strChatId.append("?");
            strChatId.append(",");
            args.add(chatId);
        }
        if (strChatId.length() > 0) {
            strChatId.deleteCharAt(strChatId.length() - 1);
            strChatIds.append(strChatId);
        }
        strChatIds.append(")");
        String sql = "SELECT m.chat_id,count(1) as num FROM " + "content_msg m WHERE m.owner_id = ? AND "
                + "(m.msg_type = " + MsgType.TEXT.getValue() + " OR m.msg_type = " + MsgType.LINK.getValue() + " OR m.msg_type = " + MsgType.TEMPLATE.getValue() + ")" + " AND m.special_type != 1 AND "
                + "m.msg_text LIKE ? AND m.chat_id IN " + strChatIds.toString()
                + " GROUP BY m.chat_id";

        // Each grouped row becomes one map entry, keyed by chat_id with the count(1) value.
        Map<String, Integer> list = query(sql, args.toArray(new String[args.size()]), new MapRowMapper<String, Integer>() {
            @Override
            public String mapRowKey(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("chat_id"));
            }

            @Override
            public Integer mapRowValue(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getInt(cursor.getColumnIndex("num"));
            }

        });
        return list;
    }

    public List<MsgDetail> getSearchMsgList(String ownerId, String chatId, int chatType, int pageSize, long sendTime, boolean isSearchBefore, boolean isSearch,
                                            boolean isUpward) {
        // Loads one page of a chat next to sendTime and returns it oldest first; a non-positive
        // sendTime is rejected because every case needs it as the boundary.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || sendTime <= 0) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        String cmp = "";
        boolean isDesc = false;
        //增序或顺序标识
        boolean isReverse = false;
        // When isSearch is true, isSearchBefore is ignored and the boundary is inclusive, so the
        // searched message itself appears in the page; otherwise the boundary is strict and
        // excludes the message at sendTime.
        if (isSearch) {
            //搜索本地
            if (!isUpward) {
                //增序
                cmp = "send_time" + " >= ?";
            } else {
                cmp = "send_time" + " <= ?";
                // Reading backward needs descending order so LIMIT keeps the messages nearest
                // sendTime, e.g. isSearch with isUpward and pageSize 10 returns the 10 latest
                // messages at or before sendTime.
                isDesc = true;
                isReverse = true;
            }
        } else {
            if (!isSearchBefore) {
                //向下
                cmp = "send_time" + " > ?";
            } else {
                cmp = "send_time" + " < ?";
                isDesc = true;
                isReverse = true;
            }
        }
        // One boundary condition is always added, whichever of the four cases was chosen.
        sqlCreator.and(cmp, String.valueOf(sendTime), true);
        sqlCreator.orderBy("send_time", isDesc);
        sqlCreator.addExpression("limit 0," + pageSize, "", true);
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        // Descending pages are flipped back, so every case returns ascending send_time.
        if (isReverse) {
            Collections.reverse(msgList);
        }
        return convertToDetail(ownerId, msgList, false, 0);
    }

    /**
     * Returns the chat's LINK messages whose preview is still in the ING state and whose
     * audit_type is 0, newest first, as raw ContentMsg rows without conversion.
     */
    public List<ContentMsg> getUnPreviewLinkMsgList(String ownerId, String chatId, int chatType) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("audit_type = ?", String.valueOf(0), true); // 只查询我发送的，未预览成功的链接
        sqlCreator.and("msg_type = ?", String.valueOf(MsgType.LINK.getValue()), true);
        // The mapper stores audit_type as the send status, so this filter selects by send status.
        sqlCreator.and("link_status = ?", String.valueOf(LinkStatusEnum.ING.getValue()), true);

        sqlCreator.orderByDesc("send_time");
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        return msgList;
    }

    /**
     * Uses lastMessageId as the LIMIT count: the newest that many messages of the chat, limited to
     * send_time at or after sendTime when it is positive, are returned oldest first.
     */
    public List<MsgDetail> getTwentyMsgDetails(String ownerId, String chatId, int chatType, int lastMessageId, long sendTime) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id" + " = ?", ownerId, true);
        sqlCreator.and("chat_id" + " = ?", chatId, true);
        sqlCreator.and("chat_type" + " = ?", String.valueOf(chatType), true);
        sqlCreator.and("send_time" + " >= ?", String.valueOf(sendTime), sendTime > 0);
        sqlCreator.orderByDesc("send_time");
        sqlCreator.addExpression("limit 0," + lastMessageId, "", true);
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        //intent为长消息列表，所以将返回的list进行逆向排序
        Collections.reverse(msgList);

        return convertToDetail(ownerId, msgList, false, 0);
    }

    /**
     * Reads up to pageSize messages at or after sendTime (no bound when sendTime is not positive);
     * isSearch is passed as the same ordering flag getSearchMsgList uses for descending order, and
     * the rows are reversed either way before conversion.
     */
    public List<MsgDetail> getMsgDetailsAfterTime(String ownerId, String chatId, int chatType, int pageSize, long sendTime,
                                                  boolean isSearch) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id" + " = ?", ownerId, true);
        sqlCreator.and("chat_id" + " = ?", chatId, true);
        sqlCreator.and("chat_type" + " = ?", String.valueOf(chatType), true);
        sqlCreator.and("send_time" + " >= ?", String.valueOf(sendTime), sendTime > 0);
        sqlCreator.orderBy("send_time", isSearch);
        sqlCreator.addExpression("limit 0," + pageSize, "", true);
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        //intent为长消息列表，所以将返回的list进行逆向排序
        Collections.reverse(msgList);

        return convertToDetail(ownerId, msgList, false, 0);
    }

    /**
     * minTime is the exclusive upper bound and maxTime the inclusive lower bound, each applied
     * only when positive; e.g. minTime 5000 and maxTime 1000 select 1000 <= send_time < 5000,
     * newest first, then reversed to oldest first.
     */
    public List<MsgDetail> getHistoryMsgDetails(String ownerId, int chatType, String chatId, long minTime, long maxTime, int pageSize) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id" + " = ?", ownerId, true);
        sqlCreator.and("chat_id" + " = ?", chatId, true);
        sqlCreator.and("chat_type" + " = ?", String.valueOf(chatType), true);
        sqlCreator.and("send_time" + " < ?", String.valueOf(minTime), minTime > 0);
        sqlCreator.and("send_time" + " >= ?", String.valueOf(maxTime), maxTime > 0);

        sqlCreator.orderByDesc("send_time");
        // A pageSize of 0 adds no LIMIT, so the whole window is returned.
        if (pageSize != 0) {
            sqlCreator.addExpression("limit 0," + pageSize, "", true);
        }
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        //intent为长消息列表，所以将返回的list进行逆向排序
        Collections.reverse(msgList);

        return convertToDetail(ownerId, msgList, false, 0);
    }

    /**
     * 获取消息根据消息类型
     *
     * @param ownerId
     * @param chatId
     * @param chatType
     * @param msgType
     * @param isAll    是否查询全部聊天的数据
     * @return
     */
    public List<MsgDetail> getChatMsgByType(String ownerId, String chatId, int chatType, int msgType, boolean isSortDesc, boolean isAll) {
        // With isAll the chat_id and chat_type conditions are left out, so the query spans every
        // chat of the owner and chatId may be empty; otherwise chatId is required.
        if (Validators.isEmpty(ownerId)) {
            return null;
        }
        if (!isAll && Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, !isAll);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), !isAll);
        sqlCreator.and("special_type != 1", true);
        // The msg_type filter is added only for positive msgType, so 0 returns every type except
        // special_type 1 rows.
        sqlCreator.and("msg_type = ?", String.valueOf(msgType), msgType > 0);
        sqlCreator.orderBy("send_time", isSortDesc);
        List<ContentMsg> contentMsgs = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        // A positive msgType also makes convert compare the type read from ext_json, so a row
        // whose column says one type but whose ext_json names another non-TEXT type is dropped.
        return convertToDetail(ownerId, contentMsgs, msgType > 0, msgType);
    }

    /**
     * Returns every message of one chat except special_type 1 rows and NOTICE messages, in the
     * order isSortDesc selects, converted without type filtering.
     */
    public List<MsgDetail> getAllChatMsgById(String ownerId, String chatId, int chatType, boolean isSortDesc) {
        if (Validators.isEmpty(ownerId)) {
            return null;
        }
        if (Validators.isEmpty(chatId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("special_type != 1", true);
        sqlCreator.and("msg_type != " + MsgType.NOTICE.getValue(), true);
        sqlCreator.orderBy("send_time", isSortDesc);
        List<ContentMsg> contentMsgs = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        return convertToDetail(ownerId, contentMsgs, false, 0);
    }


    public List<MsgDetail> getPicListByPage(String ownerId, String chatId, int chatType, int pageNumber, int pageSize) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }
        // Same page arithmetic as getChatMsg but with a default of 200 rows, e.g. pageNumber 2 and
        // pageSize 0 give LIMIT 200,200.
        if (pageSize == 0) {
            pageSize = 200;
        }
        String pageNo = (pageNumber - 1) * pageSize + "";
        String pageSiz = pageSize + "";
        String limit = " LIMIT " + pageNo + "," + pageSiz;
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("special_type != 1", true);
        // Image and video messages are read together so the page mixes both, newest first, then
        // reversed to oldest first below.
        sqlCreator.and("msg_type IN (" + MsgType.IMAGE.getValue() + "," + MsgType.VIDEO.getValue() + ")", true);
        sqlCreator.orderByDesc("send_time");
        sqlCreator.addExpression(limit, "", true);
        List<ContentMsg> msgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        //intent为长消息列表，所以将返回的list进行逆向排序
        Collections.reverse(msgList);

        return convertToDetail(ownerId, msgList, false, 0);
    }

    /**
     * SQL LIKE preselects text, link, announcement and template messages that contain the keyword;
     * each row is then checked again in Java after image tags are removed, so a match that exists
     * only inside a stored tag is discarded.
     */
    public List<MsgDetail> getMsgByContent(String ownerId, String chatId, int chatType, String keyword) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || Validators.isEmpty(keyword)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("special_type != 1", true);
        sqlCreator.and("msg_type IN (" + MsgType.TEXT.getValue() + "," + MsgType.LINK.getValue() + "," + MsgType.ANNOUNCEMENT.getValue() + "," + MsgType.TEMPLATE.getValue() + ")", true);
        sqlCreator.and("msg_text LIKE ?", "%" + keyword + "%", true);
        sqlCreator.orderByDesc("send_time");
        List<ContentMsg> contentMsgs = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        // Rows come back newest first and are not reversed here.
        if (contentMsgs == null) {
            return null;
        } else {
            List<MsgDetail> list = new ArrayList<MsgDetail>();
            MsgDetail detail = null;
            String lowerKeyword = keyword.toLowerCase();
            LogUtils.debug(TAG, "搜索关键字小写：" + lowerKeyword);

            String msgText;
            for (ContentMsg contentMsg : contentMsgs) {
                if (contentMsg == null) {
                    continue;
                }
                //因为存储的msgText是转化过表情的，所以需要将过滤表情
                msgText = StringUtil.filterImgTag(contentMsg.getMsgText());
                LogUtils.debug(TAG, "搜索文字--转换表情后的msgText内容：" + msgText);
                if (Validators.isEmpty(msgText)) {
                    continue;
                }
                // Both sides are lower-cased, so "ABC" finds "abc"; rows whose stripped text is
                // empty are skipped before this test.
                if (!msgText.toLowerCase().contains(lowerKeyword)) {
                    LogUtils.debug(TAG, "该条内容不包含关键字");
                    continue;
                }

                // isQueryType is false, so the TEXT type passed here is not compared and the
                // detail keeps the type convert derives from ext_json.
                detail = convert(ownerId, chatId, contentMsg, false, MsgType.TEXT.getValue());
                if (detail == null) {
                    continue;
                }
                // The original keyword, not the lower-cased one, is stored as the text to
                // highlight.
                detail.setHighlightText(keyword);
                list.add(detail);
            }
            return list;
        }
    }

    /**
     * 根据stunameId查询对应消息,@某人
     *
     * @param ownerId
     * @param chatId
     * @param chatType
     * @param stunameId
     * @return
     */
    public List<MsgDetail> getMsgBySenderId(String ownerId, String chatId, int chatType, String stunameId) {
        // Returns the chat's messages whose send_obj_id equals the given id, newest first, leaving
        // out special_type 1 rows and NOTICE messages; rows that convert rejects are skipped.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) ||
                Validators.isEmpty(stunameId)) {
            return null;
        }
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id = ?", ownerId, true);
        sqlCreator.and("chat_id = ?", chatId, true);
        sqlCreator.and("chat_type = ?", String.valueOf(chatType), true);
        sqlCreator.and("special_type != 1", true);
        //消息的发送者id = 查询@的stunameId
        sqlCreator.and("send_obj_id = ?", stunameId, true);
        sqlCreator.and("msg_type != " + MsgType.NOTICE.getValue(), true);// 公告不需要查
        sqlCreator.orderByDesc("send_time");
        List<ContentMsg> contentMsgs = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
        if (contentMsgs == null) {
            return null;
        } else {
            List<MsgDetail> list = new ArrayList<MsgDetail>();
            MsgDetail detail = null;
            for (ContentMsg contentMsg : contentMsgs) {
                if (contentMsg == null) {
                    continue;
                }
                // isQueryType is false, so passing the row's own type does not filter anything.
                detail = convert(ownerId, chatId, contentMsg, false, contentMsg.getMsgType());
                if (detail == null) {
                    continue;
                }
                list.add(detail);
            }
            return list;
        }
    }

    // 获得旧格式数据
    public List<ContentMsg> getOldMsgs() {
        // Selects every row with msg_type 0 for all owners, with no owner filter.
        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("msg_type = ?", String.valueOf(0), true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MMultiRowMapper());
    }
    /*************************getter部分****************************/

    /****************************setter部分***************************/
    public int batchUpdateOldMsgs(List<ContentValues> msgs, List<String[]> msgIds) {
        // msgs and msgIds are parallel lists: the values at index i are applied to the rows
        // matched by the "msg_id = ?" arguments at index i, so unequal sizes or an empty list make
        // the method return 0 without writing.
        if (Validators.isEmpty(msgs) || Validators.isEmpty(msgIds) || msgs.size() != msgIds.size()) {
            return 0;
        }
        int ret = updateBatch("content_msg", msgs, "msg_id = ?", msgIds);
        return ret;
    }


    public void modifyMsgById(String ownerId, String chatId, int chatType, String msgId, ContentValues contentMsgValues) {
        // Nothing is written when any key is empty or the values are null or empty.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || Validators.isEmpty(msgId) || contentMsgValues == null || contentMsgValues.size() == 0) {
            return;
        }
        update("content_msg", contentMsgValues, "owner_id = ? AND chat_id = ? AND chat_type = ? AND msg_id = ?", new String[]{ownerId, chatId, String.valueOf
                (chatType), msgId});
    }

    /**
     * Deletes every message of one chat for this owner.
     */
    public void clearChat(String ownerId, String chatId, int chatType) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return;
        }
        delete("content_msg", "owner_id = ? AND chat_id = ? AND chat_type = ?", new String[]{ownerId, chatId, String.valueOf(chatType)});
    }

    /**
     * Deletes one message only when owner, chat, chat type and message id all match.
     */
    public void deleteChatById(String ownerId, String chatId, int chatType, String msgId) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId) || Validators.isEmpty(msgId)) {
            return;
        }
        delete("content_msg", "owner_id = ? AND chat_id = ? AND chat_type = ? AND msg_id = ?", new String[]{ownerId, chatId, String.valueOf(chatType), msgId});
    }

    /**
     * Deletes a message by owner and id, whatever chat it belongs to.
     */
    public void deleteMsgById(String ownerId, String msgId) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgId)) {
            return;
        }
        delete("content_msg", "owner_id = ? AND msg_id = ?", new String[]{ownerId, msgId});
    }

    /****************************setter部分***************************/

    /****************************对象转换部分****************************/
    private List<MsgDetail> convertToDetail(String ownerId, List<ContentMsg> contentMsgs, boolean isQueryType, int msgType) {
        // Converts each row with convert and no type filtering unless isQueryType is set; null
        // rows and rows convert rejects are dropped, and null comes back for an empty owner or
        // list. convert reads the chat id from the row, so the empty chatId passed here does not
        // change the result.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(contentMsgs)) {
            return null;
        }
        List<MsgDetail> list = new ArrayList<MsgDetail>();
        MsgDetail detail;
        for (ContentMsg contentMsg : contentMsgs) {
            if (contentMsg == null) {
                continue;
            }
            detail = convert(ownerId, "", contentMsg, isQueryType, msgType);
            if (detail == null) {
                continue;
            }
            list.add(detail);
        }
        return list;
    }

    /**
     * Same as the six-argument form with isUseMsgUserId false, so the sender id is chosen from
     * is_out.
     */
    public static MsgDetail convert(final String ownerId, final String chatId, final ContentMsg contentMsg, boolean isQueryType, int msgType) {
        return convert(ownerId, chatId, contentMsg, isQueryType, msgType, false);
    }

    // isUseMsgUserId 特殊处理，接收会话列表消息
    public static MsgDetail convert(final String ownerId, final String chatId, final ContentMsg contentMsg, boolean isQueryType, int msgType,
                                    boolean isUseMsgUserId) {
        // Returns null when there is no owner, no row, no ext_json, or ext_json does not parse to
        // an object, so callers treat null as a row to skip.
        if (Validators.isEmpty(ownerId) || contentMsg == null) {
            return null;
        }
        String extJson = contentMsg.getExtJson();

        if (Validators.isEmpty(extJson)) {
            return null;
        }

        JSONObject json = JSON.parseObject(extJson);
        if (json == null) {
            return null;
        }

        // 取消息的真实类型
        int type = json.getIntValue("msgType");
        // ext_json's type wins unless it is TEXT, in which case the column msg_type is used; e.g.
        // ext_json IMAGE gives IMAGE, while ext_json TEXT with column LINK gives LINK.
        if (MsgType.TEXT.getValue() == type) {
            type = contentMsg.getMsgType();
        }
        if (isQueryType && type != msgType) {
            return null;
        }

        MsgDetail msgDetail = new MsgDetail();
        msgDetail.setOwnerId(ownerId);
        msgDetail.setMsgId(contentMsg.getMsgId());
        msgDetail.setChatId(contentMsg.getChatId());
        // 是否来自自己
        boolean isOut = (contentMsg.getIsOut() == 1 ? true : false);
        msgDetail.setOut(isOut);
        msgDetail.setMsgType(type);
        msgDetail.setChatType(contentMsg.getChatType());

        // With isUseMsgUserId the row's user_id is always the sender; otherwise incoming messages
        // use send_obj_id and outgoing ones use the owner id plus the failure text from ext_json's
        // "message".
        if (isUseMsgUserId) {
            msgDetail.setFromJytUserId(contentMsg.getUserId());
        } else {
            if (!isOut) { // 如果不是自己的,就用发送对象的id
                msgDetail.setFromJytUserId(contentMsg.getSendObjId());
            } else {
                msgDetail.setFromJytUserId(ownerId);
                // 是自己的消息，取失败原因
                msgDetail.setFailReason(JsonEntityUtils.getNotNullString(json, "message"));
            }
        }

        msgDetail.setSpecialType(contentMsg.getSpecialType());
        msgDetail.setSpecialText(contentMsg.getSpecialText());
        msgDetail.setReplyMsgId(JsonEntityUtils.getNotNullString(json, "specialMsgId"));

        boolean isLocal = json.getBooleanValue("isLocal");

        msgDetail.setLocal(isLocal);

        // Runs after the branch above, so a non-empty user_id replaces whichever sender id was set
        // there.
        if (!Validators.isEmpty(contentMsg.getUserId())) {
            msgDetail.setFromJytUserId(contentMsg.getUserId()); // userId为即姓名Id,头像也根据此字段取，先放这儿
        }

        String content;
        // Each type reads its content from a different ext_json key (msgText, pic, sound, fileUrl,
        // video); unknown types fall back to msgText.
        if (MsgType.TEXT.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "msgText");
            JSONArray oriAtIdsJsonArray = json.getJSONArray("oriAtIds");
            List<String> oriAtIds = oriAtIdsJsonArray != null ? JSONArray.parseArray(oriAtIdsJsonArray.toJSONString(), String.class) : null;
            msgDetail.setOriginAtIds(oriAtIds);

            JSONArray atIdsJsonArray = json.getJSONArray("atIds");
            List<String> atIds = atIdsJsonArray != null ? JSONArray.parseArray(atIdsJsonArray.toJSONString(), String.class) : null;
            // When atIds contains "all", only the at-all flag is set and the id list is left
            // unset.
            boolean isContainsAtAll = !Validators.isEmpty(atIds) && atIds.contains("all") ? true : false;
            if (isContainsAtAll) {
                msgDetail.setAtAll(true);
            } else {
                msgDetail.setAtIds(atIds);
            }
        } else if (MsgType.IMAGE.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "pic");
            msgDetail.setPicTip(JsonEntityUtils.getNotNullString(json, "picTips"));
            msgDetail.setOri(json.getBooleanValue("isOri"));
            msgDetail.setLocalPicId(json.getString("localPicId"));
        } else if (MsgType.VOICE.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "sound");
            // The stored duration is multiplied by 1000, e.g. 3 becomes 3000.
            msgDetail.setDuration(json.getIntValue("duration") * 1000);
        } else if (MsgType.FILE.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "fileUrl");
            msgDetail.setFileName(JsonEntityUtils.getNotNullString(json, "fileName"));
            msgDetail.setFileSize(JsonEntityUtils.getNotNullString(json, "fileSize"));
            msgDetail.setRealFileSize(json.getLongValue("realFileSize"));
            msgDetail.setFileType(JsonEntityUtils.getNotNullString(json, "fileType"));
        } else if (MsgType.MEET.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "msgText");
            // Meeting id and state come from the row's columns, so updateMeetState changes are
            // reflected here even though the rest of the meeting data is in ext_json.
            msgDetail.setConferencingId(contentMsg.getConferencingId());
            msgDetail.setConferencingState(contentMsg.getConferencingState());

            //会议组id
            msgDetail.setGroupId(JsonEntityUtils.getNotNullString(json, "conGroupId"));

            msgDetail.setHostName(JsonEntityUtils.getNotNullString(json, "hostName"));
            msgDetail.setHostId(JsonEntityUtils.getNotNullString(json, "hostId"));
            msgDetail.setRoomNo(JsonEntityUtils.getNotNullString(json, "roomNo"));
        } else if (MsgType.VIDEO.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "video");
            msgDetail.setPicTip(JsonEntityUtils.getNotNullString(json, "videoTips"));
            msgDetail.setThumbnailPath(JsonEntityUtils.getNotNullString(json, "pic"));
            msgDetail.setThumbnailLocalPath(JsonEntityUtils.getNotNullString(json, "picLocalPath"));
            msgDetail.setVideoLocalPath(JsonEntityUtils.getNotNullString(json, "videoLocalPath"));
            msgDetail.setDuration(json.getIntValue("duration") * 1000);
            msgDetail.setRealFileSize(json.getLongValue("realFileSize"));
            msgDetail.setFileSize(JsonEntityUtils.getNotNullString(json, "fileSize"));
            msgDetail.setThumbnailPathId(JsonEntityUtils.getNotNullString(json, "thumbnailPathId"));
        } else if (MsgType.MERGE_MSG.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "msgText");
            msgDetail.setFileUrl(JsonEntityUtils.getNotNullString(json, "fileUrl"));
            msgDetail.setSaveFileUrl(JsonEntityUtils.getNotNullString(json, "saveFileUrl"));
            msgDetail.setTime(json.getLongValue("time"));
            msgDetail.setMergeMsgJson(JsonEntityUtils.getNotNullString(json, "mergeMsgJson"));
        } else if (MsgType.LINK.getValue() == type) {
            content = JsonEntityUtils.getNotNullString(json, "msgText");
            // Link preview fields come from the columns that updateLinkStatus and preview updates
            // write, not from ext_json.
            msgDetail.setLinkStatus(contentMsg.getLinkStatus());
            msgDetail.setLinkTitle(contentMsg.getLinkTitle());
            msgDetail.setLinkRemark(contentMsg.getLinkRemark());
            msgDetail.setLinkImg(contentMsg.getLinkImg());
        } else {
            content = JsonEntityUtils.getNotNullString(json, "msgText");
        }

        msgDetail.setOprNo(JsonEntityUtils.getNotNullString(json, "oprNo"));

        msgDetail.setContent(content);
        msgDetail.setReceiveTime(contentMsg.getSendTime());

        // Only image and video details get a month-based date title, built from the send time.
        if (MsgType.IMAGE.getValue() == type || MsgType.VIDEO.getValue() == type) {
            msgDetail.setDateTitle(DateUtils.date2ShortStringByMonth2(new Date(msgDetail.getReceiveTime())));
        }

        // Outgoing messages take the row's send status and are always marked clicked; incoming
        // ones have send status 0 and use the read status as the click flag.
        if (isOut) {
            msgDetail.setSendStatus(contentMsg.getSendStatus());
            msgDetail.setIsClick(1);
        } else {
            msgDetail.setSendStatus(0);
            msgDetail.setIsClick(contentMsg.getReadStatus());
        }
        // The raw ext_json is kept on the detail alongside the parsed fields.
        msgDetail.setExtJson(extJson);

        return msgDetail;
    }

    /**
     * Returns which of the given message ids already exist for the owner, reading only the msg_id
     * column; batchAddOrModifyMsgList uses this to split inserts from updates.
     */
    private List<String> getMsgIdsByIds(String ownerId, Set<String> msgIds) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgIds)) {
            return null;
        }
        String limit = buildInPlaceholders(msgIds.size());
        String sql = FIND_MSG_ID + " WHERE owner_id = ? AND msg_id IN " + limit;
        List<String> list = query(sql, buildInArgs(ownerId, msgIds), new MultiRowMapper<String>() {
            @Override
            public String mapRow(Cursor cursor, int rowNum) throws SQLException {
                return cursor.getString(cursor.getColumnIndex("msg_id"));
            }

        });
        return list;
    }

    /**
     * Returns the chat's newest message whose audit_type is 0, which the mapper reads as send
     * status, through an explicit LIMIT 0,1.
     */
    public ContentMsg getLastMsgByChatIdAndType(String ownerId, String chatId, int chatType) {
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(chatId)) {
            return null;
        }

        SqlCreator sqlCreator = new SqlCreator(FIND_MSG, false);
        sqlCreator.and("owner_id" + " = ?", ownerId, true);
        sqlCreator.and("chat_id" + " = ?", chatId, true);
        sqlCreator.and("chat_type" + " = ?", String.valueOf(chatType), true);
        sqlCreator.and("audit_type" + " = ?", String.valueOf(0), true);
        sqlCreator.orderByDesc("send_time");
        sqlCreator.addExpression(" LIMIT 0,1", "", true);
        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SSingleRowMapper());
    }

    /**
     * 批量增加消息
     *
     * @param ownerId
     * @param messageList
     */
    public void batchAddOrModifyMsgList(final String ownerId, List<ContentMsg> messageList) {
        // Splits the batch: ids already stored for the owner are updated and the rest are
        // inserted; e.g. incoming m1, m2, m3 with m2 stored updates m2 and inserts m1 and m3.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(messageList)) {
            return;
        }
        List<String> msgIds = new ArrayList<String>();
        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        Map<String, ContentValues> msgValuesMap = new HashMap<String, ContentValues>();
        for (ContentMsg msg : messageList) {
            if (msg == null) {
                continue;
            }
            msgIds.add(msg.getMsgId());
            // toContentValues is called twice, so the map and the list hold separate objects with
            // equal contents.
            msgValuesMap.put(msg.getMsgId(), msg.toContentValues());
            contentValuesList.add(msg.toContentValues());
        }
        List<String> existMsgIds = getMsgIdsByIds(ownerId, new HashSet<String>(msgIds));// 之前存在的
        // When none of the ids exist, the whole batch is inserted at once.
        if (Validators.isEmpty(existMsgIds)) {
            batchAddMsgList(contentValuesList);
            return;
        }
        List<ContentValues> updateMessageList = new ArrayList<ContentValues>();// 已经存在的，需要更新
        for (String existMsgId : existMsgIds) {
            if (Validators.isEmpty(existMsgId)) {
                continue;
            }
            // Takes the map's copy for each stored id; that copy is later changed by
            // batchModifyMsgList.
            updateMessageList.add(msgValuesMap.get(existMsgId));
        }
        // ContentValues compares by content, so removing the map copies also removes their equal
        // list copies; this must run before batchModifyMsgList, which strips msg_id and owner_id
        // from those same objects, after which they would no longer equal the list entries.
        contentValuesList.removeAll(updateMessageList);
        batchModifyMsgList(ownerId, updateMessageList);
        msgIds.removeAll(existMsgIds);
        batchAddMsgList(contentValuesList);
    }

    /**
     * 批量新建消息
     *
     * @param contentValuesList
     */
    public void batchAddMsgList(List<ContentValues> contentValuesList) {
        if (Validators.isEmpty(contentValuesList)) {
            return;
        }
        // Inserts every row into content_msg through the base class's batch insert.
        insertBatch("content_msg", null, contentValuesList);
    }

    /**
     * 批量更新消息
     *
     * @param ownerId
     * @param contentValuesList
     */
    public void batchModifyMsgList(final String ownerId, List<ContentValues> contentValuesList) {
        // Updates each row by owner and the msg_id found in its values; the passed ContentValues
        // objects are changed in place, since msg_id and owner_id are removed so the key columns
        // are not rewritten.
        if (Validators.isEmpty(contentValuesList)) {
            return;
        }
        List<ContentValues> batchContentMsgValuesList = new ArrayList<ContentValues>();
        List<String[]> msgIds = new ArrayList<String[]>();
        for (ContentValues values : contentValuesList) {
            if (values == null) {
                continue;
            }
            // The id must be read before it is removed on the next line; each where-argument pair
            // lines up by index with the values added to the batch list.
            msgIds.add(new String[]{ownerId, (String) values.get("msg_id")});
            values.remove("msg_id");
            values.remove("owner_id");
            batchContentMsgValuesList.add(values);
        }
        if (Validators.isEmpty(msgIds)) {
            return;
        }
        updateBatch("content_msg", batchContentMsgValuesList, "owner_id = ? AND msg_id = ?", msgIds);
    }

    /**
     * Returns false without writing when the owner is empty, the message is null, or a row with
     * the same owner and id already exists; otherwise inserts and returns true.
     */
    public boolean add(String ownerId, ContentMsg contentMsg) {
        if ((Validators.isEmpty(ownerId)) || (contentMsg == null)) {
            return false;
        }
        if (getMsgSingle(ownerId, contentMsg.getMsgId()) != null) {
            return false;
        }
        insert("content_msg", null, contentMsg.toContentValues());
        return true;
    }

    public void modifyMsg(String ownerId, String msgId, ContentValues contentMsgValues) {
        // Nothing is written when either key is empty or there are no values.
        if (Validators.isEmpty(msgId) || Validators.isEmpty(ownerId) || contentMsgValues == null || contentMsgValues.size() == 0) {
            return;
        }

        update("content_msg", contentMsgValues, "owner_id" + " = ? AND msg_id = ?", new String[]{ownerId, msgId});
    }

    public void modifyReadStatus(String ownerId, long chatId) {
        if (Validators.isEmpty(ownerId)) {
            return;
        }
        ContentValues update = new ContentValues();
        update.put("audit_status", 1);
        // Sets audit_status, which the mapper reads as read status, to 1 for every message of the
        // chat, with the numeric chat id turned into text for the where argument.
        update("content_msg", update, "owner_id" + " = ? AND chat_id = ?", new String[]{ownerId, String.valueOf(chatId )});
    }

    /**
     * 修改会议状态
     *
     * @param conferencingId
     * @param conferencingState
     */
    public void updateMeetState(int conferencingState, String conferencingId) {
        // An empty meeting id is ignored; otherwise every row that has this conferencing_id
        // receives the new state.
        if (Validators.isEmpty(conferencingId)) {
            return;
        }
        update(UPDATE_MEET_STATE, new Object[]{conferencingState, conferencingId});
    }

    /**
     * 修改链接状态
     *
     * @param ownerId  用户
     * @param msgId    消息id
     * @param linkStatus 链接状态
     */
    public void updateLinkStatus(String ownerId, String msgId, int linkStatus) {
        // Both owner and message id are required, since the update statement binds both.
        if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgId)) {
            return;
        }
        update(UPDATE_LINK_STATE, new Object[]{linkStatus, ownerId, msgId});
    }

    /****************************对象转换部分****************************/

    private static class MMultiRowMapper implements MultiRowMapper<ContentMsg> {
        /**
         * Maps one row to a ContentMsg by column name, storing audit_type as the send status and
         * audit_status as the read status; every query that uses it selects all columns, since
         * these reads depend on each named column being present.
         */
        @Override
        public ContentMsg mapRow(Cursor cursor, int rowNum) throws SQLException {
            ContentMsg contentMsg = new ContentMsg();
            contentMsg.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
            contentMsg.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
            contentMsg.setExternalMsgId(cursor.getString(cursor.getColumnIndex("external_msg_id")));
            contentMsg.setSendName(cursor.getString(cursor.getColumnIndex("send_name")));
            contentMsg.setSendTime(cursor.getLong(cursor.getColumnIndex("send_time")));
            contentMsg.setSendObjId(cursor.getString(cursor.getColumnIndex("send_obj_id")));
            contentMsg.setSendObjType(cursor.getInt(cursor.getColumnIndex("send_obj_type")));
            contentMsg.setReceiveId(cursor.getString(cursor.getColumnIndex("receive_id")));
            contentMsg.setSendStatus(cursor.getInt(cursor.getColumnIndex("audit_type")));
            contentMsg.setReadStatus(cursor.getInt(cursor.getColumnIndex("audit_status")));
            contentMsg.setChatId(cursor.getString(cursor.getColumnIndex("chat_id")));
            contentMsg.setIsOut(cursor.getInt(cursor.getColumnIndex("is_out")));
            contentMsg.setExtJson(cursor.getString(cursor.getColumnIndex("ext_json")));
            contentMsg.setChatType(cursor.getInt(cursor.getColumnIndex("chat_type")));
            contentMsg.setSpecialType(cursor.getInt(cursor.getColumnIndex("special_type")));
            contentMsg.setSpecialText(cursor.getString(cursor.getColumnIndex("special_text")));
            contentMsg.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
            contentMsg.setMsgText(cursor.getString(cursor.getColumnIndex("msg_text")));
            contentMsg.setConferencingId(cursor.getString(cursor.getColumnIndex("conferencing_id")));
            contentMsg.setConferencingState(cursor.getInt(cursor.getColumnIndex("conferencing_state")));
            contentMsg.setLinkTitle(cursor.getString(cursor.getColumnIndex("link_title")));
            contentMsg.setLinkRemark(cursor.getString(cursor.getColumnIndex("link_remark")));
            contentMsg.setLinkImg(cursor.getString(cursor.getColumnIndex("link_img")));
            contentMsg.setLinkStatus(cursor.getInt(cursor.getColumnIndex("link_status")));
            contentMsg.setStrongRemind(cursor.getInt(cursor.getColumnIndex("is_strong_remind")));
            return contentMsg;
        }
    }

    /**
     * Delegates to the multi-row mapper with row number 0, so single and list lookups fill
     * ContentMsg the same way.
     */
    private static class SSingleRowMapper implements SingleRowMapper<ContentMsg> {
        @Override
        public ContentMsg mapRow(Cursor cursor) throws SQLException {
            return new MMultiRowMapper().mapRow(cursor, 0);
        }
    }
}
