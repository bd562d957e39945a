/*
 * Reads and writes the per-user home_page_msg table behind the home message list, where rows are
 * matched by user_id, type and content_id and also carry modify_time, title, content and top_time.
 * The add methods look for a matching row before inserting, while the modify, remove and top-time
 * methods update or delete rows by those same columns. getHomePageMsgLists does the most work: it
 * pairs each row with the newest msg_detail entry of its conversation, with user, group and
 * @-mention records fetched in batch through DBManager, and with unread counts from CacheUtils,
 * then rewrites each entry's title, content and time in place. Most writers are synchronized, so
 * calls to them on the same instance run one at a time.
 */
package com.selmelia.jalvilio.android.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MapRowMapper;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAt;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategory;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.ChatUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;

/**
 * 消息首页模块Dao层
 */
public class HomePageMsgListDaoAdapter extends BasicDao2
{

    /**
     * 添加班级圈
     * 
     * @param homepageMsgs
     */
    public void addHomePageClazzList(List<HomePageMsg> homepageMsgs)
    {
        // Null or empty input does nothing, so no empty batch is sent to insertBatch.
        if (Validators.isEmpty(homepageMsgs))
        {
            return;
        }

        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (HomePageMsg homePageMsg : homepageMsgs)
        {
            // Only BANJIQUAN entries are converted and any other type in the list is dropped, so a
            // mixed list inserts just its BANJIQUAN subset and a list with none of them passes an
            // empty list on.
            if (homePageMsg.getType() == NewMsgTypeEnum.BANJIQUAN)
            {
                contentValuesList.add(homePageMsg.toContentValues());
            }
        }

        // Rows go in without the existence check that addHomePageMsgList performs.
        insertBatch("home_page_msg", null, contentValuesList);
    }

    /**
     * Inserts the entry unless a matching row already exists and returns true only when it
     * inserted. Because the method is synchronized, the lookup and the insert cannot interleave
     * with another synchronized call on this instance, so two threads adding the same entry cannot
     * both find no row and both insert it.
     */
    public synchronized boolean addHomePageMsgList(final HomePageMsg newHomePageMsg)
    {
        if (newHomePageMsg == null)
        {
            return false;
        }
        StringBuilder selectSql = new StringBuilder("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(selectSql.toString(), false);
        // For REPORT and NOTICE the match ignores content_id, so this method adds at most one such
        // row per user and type: a second REPORT with a different content_id still counts as
        // present and is not inserted. Every other type must match user_id, content_id and type.
        if (NewMsgTypeEnum.REPORT.equals(newHomePageMsg.getType()) || NewMsgTypeEnum.NOTICE.equals(newHomePageMsg.getType()))
        {
            sqlCreator.and("user_id = ?", newHomePageMsg.getUserId(), true);
            // The type is bound as the decimal string of its numeric value, for example a value of
            // 5 is passed as "5".
            sqlCreator.and("type = ?", newHomePageMsg.getType().getValue() + "", true);
        }
        else
        {
            sqlCreator.and("user_id = ?", newHomePageMsg.getUserId(), true);
            sqlCreator.and("content_id = ?", newHomePageMsg.getContentId(), true);
            sqlCreator.and("type = ?", newHomePageMsg.getType().getValue() + "", true);
        }
        // Only whether a row comes back matters here; the mapped fields are never read afterwards.
        HomePageMsg hpm = this.query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor) throws SQLException
            {
                HomePageMsg hpmsg = new HomePageMsg();
                hpmsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                hpmsg.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                hpmsg.setType(NewMsgTypeEnum.get(cursor.getInt(cursor.getColumnIndex("type"))));
                hpmsg.setModifyTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("modify_time"))));
                hpmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                hpmsg.setContent(cursor.getString(cursor.getColumnIndex("content")));

                return hpmsg;
            }
        });
        // When a row exists nothing is written and false is returned, so the stored row keeps its
        // old title, content and modify_time.
        if (hpm != null)
        {
            return false;
        }
        insert("home_page_msg", null, newHomePageMsg.toContentValues());
        return true;
    }

    public synchronized boolean addHomePageMsgListFromAttendence(final HomePageMsg newHomePageMsg)
    {
        if (newHomePageMsg == null)
        {
            return false;
        }
        // This empty list is replaced by the query result below.
        List<HomePageMsg> hpmList = new ArrayList<HomePageMsg>();
        StringBuilder selectSql = new StringBuilder("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(selectSql.toString(), false);
        // Unlike addHomePageMsgList, the match is always user_id plus type whatever the entry's
        // type, so content_id never distinguishes two entries here.
        sqlCreator.and("user_id = ?", newHomePageMsg.getUserId(), true);
        sqlCreator.and("type = ?", newHomePageMsg.getType().getValue() + "", true);
        // Every matching row is fetched rather than one, but only whether the list is empty is
        // used.
        hpmList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor, int rowNum) throws SQLException
            {
                HomePageMsg hpmsg = new HomePageMsg();
                hpmsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                hpmsg.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                hpmsg.setType(NewMsgTypeEnum.get(cursor.getInt(cursor.getColumnIndex("type"))));
                hpmsg.setModifyTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("modify_time"))));
                hpmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                hpmsg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                return hpmsg;
            }
        });
        // Any existing row of this user and type blocks the insert and returns false.
        if (!Validators.isEmpty(hpmList))
        {
            return false;
        }
        insert("home_page_msg", null, newHomePageMsg.toContentValues());
        return true;
    }

    /**
     * 单一模式
     * 
     * @param userId
     * @param type
     * @return
     */
    public HomePageMsg getHomePageSingle(String userId, int type)
    {
        // Returns the row for this user and type, or null when none matches; unlike
        // getHomePageById, an empty userId is not checked before querying.
        StringBuilder selectSql = new StringBuilder("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(selectSql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("type = ?", type + "", true);
        HomePageMsg hpmsgResult = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor) throws SQLException
            {
                HomePageMsg hpmsg = new HomePageMsg();
                hpmsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                hpmsg.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                hpmsg.setType(NewMsgTypeEnum.get(cursor.getInt(cursor.getColumnIndex("type"))));
                hpmsg.setModifyTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("modify_time"))));
                hpmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                // top_time is selected but not copied into the result.
                hpmsg.setContent(cursor.getString(cursor.getColumnIndex("content")));

                return hpmsg;
            }
        });
        return hpmsgResult;
    }

    /**
     * 根据主键信息获取
     * 
     * @param userId
     * @param contentId
     * @return
     */
    public HomePageMsg getHomePageById(final String userId, final String contentId)
    {

        // An empty userId or contentId returns null without touching the database.
        if (Validators.isEmpty(userId) || Validators.isEmpty(contentId))
        {
            return null;
        }
        StringBuilder selectSql = new StringBuilder("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(selectSql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("content_id = ?", contentId, true);
        // The mapper copies only title and content from the row; user and content ids come from
        // the arguments, and type and modify time are left unset, so those fields of the result
        // carry nothing from the table.
        HomePageMsg hpmsgResult = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor) throws SQLException
            {
                HomePageMsg hpmsg = new HomePageMsg();
                hpmsg.setContentId(contentId);
                hpmsg.setUserId(userId);

                hpmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                hpmsg.setContent(cursor.getString(cursor.getColumnIndex("content")));

                return hpmsg;
            }
        });
        return hpmsgResult;
    }

    /**
     * 多类型模式
     * 
     * @param userId
     * @param type
     * @return
     */
    public List<HomePageMsg> getHomePageByType(final String userId, int type)
    {
        // An empty userId yields the shared immutable empty list, so callers must not add to the
        // result.
        if (Validators.isEmpty(userId))
        {
            return Collections.emptyList();
        }
        StringBuilder selectSql = new StringBuilder("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(selectSql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("type = ?", type + "", true);
        // Rows come back newest first by modify_time.
        sqlCreator.orderByDesc("modify_time");
        List<HomePageMsg> hpmsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor, int rowNum) throws SQLException
            {
                HomePageMsg hpmsg = new HomePageMsg();
                // userId is taken from the argument rather than the cursor; the query guarantees
                // both are equal.
                hpmsg.setUserId(userId);
                hpmsg.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                hpmsg.setType(NewMsgTypeEnum.get(cursor.getInt(cursor.getColumnIndex("type"))));
                hpmsg.setModifyTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("modify_time"))));
                hpmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                hpmsg.setContent(cursor.getString(cursor.getColumnIndex("content")));

                return hpmsg;

            }
        });

        return hpmsgList;

    }

    /**
     * 班级圈
     * 
     * @return
     */
    public List<Clazz> getAllClazzLists(final String userId, boolean isCard)
    {
        // Both an empty user and a false isCard return an immutable empty list, so the flag gates
        // the whole lookup.
        if (Validators.isEmpty(userId) || !isCard)
        {
            return Collections.emptyList();
        }

        StringBuilder selectSql = new StringBuilder("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(selectSql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        // The BANJIQUAN value is written straight into the SQL, so this condition adds no bound
        // argument.
        sqlCreator.and("type = " + NewMsgTypeEnum.BANJIQUAN.getValue(), true);
        List<HomePageMsg> hpmsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor, int rowNum) throws SQLException
            {
                HomePageMsg hpmsg = new HomePageMsg();
                hpmsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                hpmsg.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                hpmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));

                return hpmsg;
            }
        });

        // No stored class rows also gives an immutable empty list.
        if (Validators.isEmpty(hpmsgList))
        {
            return Collections.emptyList();
        }

        List<Clazz> clazzs = new ArrayList<Clazz>();

        // Each row becomes a Clazz whose id is the row's content_id and whose name is its title;
        // order follows the query, which has no ORDER BY.
        for (HomePageMsg hpmsg : hpmsgList)
        {

            Clazz clazz = new Clazz();
            clazz.setId(hpmsg.getContentId());
            clazz.setName(hpmsg.getTitle());
            clazz.setUserId(userId);
            clazzs.add(clazz);
        }
        return clazzs;
    }

    /**
     * 多类型模式
     * 
     * @param userId
     * @return
     */
    public List<HomePageMsg> getHomePageMsgLists(final String userId, final boolean isCard)
    {
        // Both sets are filled as side effects of the two row mappers below, so both queries must
        // finish before the batch user and group lookups; being sets, they also drop repeated ids.
        final Set<String> userIds = new HashSet<String>();
        final Set<String> groupIds = new HashSet<String>();

        // The inner query finds, for each to_id of this user, the latest receive_time, and the
        // join returns the msg_detail rows with that time, that is the newest message of each
        // conversation. If two messages of one conversation share that time both rows come back,
        // but the map keyed by to_id holds one per key.
        String sql = "select * from msg_detail a,(select user_id,to_id,max(receive_time) receive_time from msg_detail c where c.user_id = ? group by user_id,to_id ) b where a.user_id = b.user_id and a.to_id = b.to_id and a.receive_time = b.receive_time";

        //加载获取聊天记录数据
        final Map<String, MsgDetail> detailMap = query(sql, new String[] { userId }, new MapRowMapper<String, MsgDetail>()
        {

            // Rows are keyed by to_id, which is later looked up with a home-page row's content_id,
            // so a chat entry finds its latest message only when its content_id equals the
            // conversation's to_id.
            @Override
            public String mapRowKey(Cursor cursor, int rowNum) throws SQLException
            {
                String to_id = cursor.getString(cursor.getColumnIndex("to_id"));
                return to_id;
            }

            @Override
            public MsgDetail mapRowValue(Cursor cursor, int rowNum) throws SQLException
            {
                MsgDetail msgDetail = new MsgDetail();
                msgDetail.setFromUserId(cursor.getString(cursor.getColumnIndex("from_user_id")));
                // The sender is always collected so its name is available for group prefixes and
                // recalled-message text.
                userIds.add(msgDetail.getFromUserId());
                msgDetail.setMsgType(cursor.getInt(cursor.getColumnIndex("msg_type")));
                msgDetail.setToType(cursor.getInt(cursor.getColumnIndex("to_type")));
                msgDetail.setToId(cursor.getString(cursor.getColumnIndex("to_id")));
                // The conversation partner goes into groupIds or userIds according to to_type; any
                // other to_type adds nothing.
                if (msgDetail.getToType() == ToType.GROUP.getValue())
                {
                    groupIds.add(msgDetail.getToId());
                }
                else if (msgDetail.getToType() == ToType.USER.getValue())
                {
                    userIds.add(msgDetail.getToId());
                }
                msgDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
                msgDetail.setContentExt(cursor.getString(cursor.getColumnIndex("content_ext")));
                msgDetail.setContentExtOne(cursor.getString(cursor.getColumnIndex("content_ext_one")));

                msgDetail.setReceiveTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("receive_time"))));
                msgDetail.setIsSent(cursor.getInt(cursor.getColumnIndex("is_sent")));
                msgDetail.setNeedBack(cursor.getInt(cursor.getColumnIndex("need_back")));
                // is_out is stored as an integer where 1 means true and any other value means
                // false.
                msgDetail.setOut(cursor.getInt(cursor.getColumnIndex("is_out")) == 1);

                return msgDetail;
            }
        });

        StringBuffer sbSql = new StringBuffer("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(sbSql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        // When isCard is false rows of type 0, 3 or 6 are left out; when it is true every type for
        // the user is returned.
        sqlCreator.and("type not in(0,3,6)", !isCard);
        // This query has no ORDER BY, so the list keeps the database's row order.
        List<HomePageMsg> hMsgList = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MultiRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor, int rowNum) throws SQLException
            {
                HomePageMsg hMsg = new HomePageMsg();
                hMsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                hMsg.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                hMsg.setType(NewMsgTypeEnum.get(cursor.getInt(cursor.getColumnIndex("type"))));
                hMsg.setModifyTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("modify_time"))));
                hMsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                hMsg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                //放入置顶时间
                hMsg.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
                // GROUP and PERSON rows add their own content_id to the sets, so an entry whose
                // conversation has no stored message still gets its title resolved.
                if (hMsg.getType() == NewMsgTypeEnum.GROUP)
                {
                    groupIds.add(hMsg.getContentId());
                }
                else if (hMsg.getType() == NewMsgTypeEnum.PERSON)
                {
                    userIds.add(hMsg.getContentId());
                }
                return hMsg;

            }
        });

        //批量获取用户信息
        Map<String, EtohUser> userMap = DBManager.getEtohUserDaoAdapter().getEtohUsers(userIds.toArray(new String[0]));

        // One batch lookup each for users and groups, built from the ids gathered by both mappers,
        // instead of one query per row.
        Map<String, MsgGroup> groupMap = DBManager.getMsgGroupDaoAdapter().getGroups(groupIds.toArray(new String[0]));

        // Latest @-mention record per group for this user, looked up below by the row's
        // content_id.
        Map<String, MsgGroupAt> atMap = DBManager.getMsgGroupAtDao().findUserAllLatestAtMessage(userId);

        // Each row is changed in place and the same list is returned; counter-only types, notices
        // and new-friend rows each end in continue, and all other rows fall through to the chat
        // handling.
        for (HomePageMsg homePageMsg : hMsgList)
        {
            if (NewMsgTypeEnum.BANJIQUAN == homePageMsg.getType())
            {
                // The unread count comes from the home-page cache under "noread_num" plus
                // content_id and defaults to 0 when absent; a cached value that is not an Integer
                // makes the cast throw ClassCastException.
                Object num = CacheUtils.getHomePageCache("noread_num" + homePageMsg.getContentId());
                homePageMsg.setUnreadedNum(num != null ? (Integer) num : 0);
                Object state = CacheUtils.getHomePageCache("nostatus_banjiquan" + homePageMsg.getContentId());
                homePageMsg.setUnreadState(state != null ? (Integer) state : 0);
                // continue skips the chat-message and title handling below, which does not apply
                // to these types.
                continue;
            }
            else if (NewMsgTypeEnum.REPORT == homePageMsg.getType())
            {
                // REPORT rows share the cache key scheme and also get a fixed title that replaces
                // the stored one.
                Object num = CacheUtils.getHomePageCache("noread_num" + homePageMsg.getContentId());
                homePageMsg.setUnreadedNum(num != null ? (Integer) num : 0);
                //标题名称修改
                homePageMsg.setTitle("成绩单");
                continue;
            }
            else if (NewMsgTypeEnum.NOTICE == homePageMsg.getType())
            {
                // NOTICE rows only get their unread count; title and content stay as stored.
                Object num = CacheUtils.getHomePageCache("noread_num" + homePageMsg.getContentId());
                homePageMsg.setUnreadedNum(num != null ? (Integer) num : 0);
                continue;
            }
            else if (NewMsgTypeEnum.SYS_NOTICE == homePageMsg.getType() || NewMsgTypeEnum.APP_NOTICE == homePageMsg.getType())
            {
                // For system and app notices the content, time and unread count come from the
                // newest notice category of that type rather than from the stored row.
                NoticeCategory noticeCategory = DBManager.getNoticeCategoryDaoAdapter().getLastestNoticeCategory(userId, homePageMsg.getType().getValue());
                if (noticeCategory != null)
                {
                    // The count is the sum over all categories of the type, and the content joins
                    // the latest category's name and last message with a colon, for example name
                    // "A" and message "hi" give "A:hi".
                    homePageMsg.setUnreadedNum(DBManager.getNoticeCategoryDaoAdapter().getSumNoticeCategoryUnread(userId, homePageMsg.getType().getValue()));
                    homePageMsg.setContent(noticeCategory.getName() + ":" + noticeCategory.getLastMsg());
                    homePageMsg.setModifyTime(noticeCategory.getLastMsgTime());
                }
                else
                {
                    homePageMsg.setContent("");
                    // With no category the content is cleared and the time set to the epoch, zero
                    // milliseconds, which is earlier than any real message time.
                    homePageMsg.setModifyTime(new Date(0));
                }
                continue;
            }
            else if (homePageMsg.getType() == NewMsgTypeEnum.NEW_FRIEND)
            {
                homePageMsg.setTitle("新的好友请求");
                homePageMsg.setContent("你有新的好友请求，快去看看吧。");
                // Title and text are fixed strings; only the unread count is read, from the
                // new-friend DAO with 0 as its second argument.
                homePageMsg.setUnreadedNum(DBManager.getNewFriendDao().findUnreadCount(userId, 0));
                continue;
            }
            // Every other type reaches here and looks up its conversation's latest message by
            // content_id; rows without one keep their stored content and modify_time.
            MsgDetail msgDetail = detailMap.get(homePageMsg.getContentId());
            if (msgDetail != null)
            {
                homePageMsg.setSendStatus(msgDetail.getIsSent());
                homePageMsg.setNeedBack(msgDetail.getNeedBack());
                homePageMsg.setOut(msgDetail.isOut());
                homePageMsg.setMsgType(msgDetail.getMsgType());
                MsgType msgType = MsgType.valueOf(msgDetail.getMsgType());

                // The stored modify_time is replaced by the receive time of the latest message.
                homePageMsg.setModifyTime(msgDetail.getReceiveTime());
                // 消息类型 -1 表示撤回的消息
                boolean isCancel = msgDetail.getMsgType() == -1;
                // A msg_type of -1 marks a recalled message; ChatUtils builds its text from the
                // sender id, the current user and the sender's name, which stays empty when the
                // sender is not in userMap, and the group id is passed only for GROUP rows.
                if (isCancel)
                {
                    EtohUser user = userMap.get(msgDetail.getFromUserId());
                    String name = "";
                    if (user != null)
                    {
                        name = user.getName();
                    }
                    homePageMsg.setContent(ChatUtils.forCancelTypeMessage(msgDetail.getFromUserId(), userId, name, homePageMsg.getType() == NewMsgTypeEnum.GROUP ? homePageMsg.getContentId() : ""));
                }
                else
                {
                    // A message type not matched in this chain leaves the stored content
                    // unchanged.
                    if (MsgType.VOICE == msgType)
                    {
                        homePageMsg.setContent("[语音]");
                    }
                    else if (MsgType.IMAGE == msgType)
                    {
                        homePageMsg.setContent("[图片]");
                    }
                    else if (MsgType.TEXT == msgType)
                    {
                        homePageMsg.setContent(msgDetail.getContent());
                    }
                    else if (MsgType.NOTICE == msgType)
                    {
                        homePageMsg.setContent(ChatUtils.forNoticeTypeMessage(msgDetail.getContent(), userId, homePageMsg.getContentId()));
                    }
                    else if (MsgType.SHARE == msgType)
                    {
                        // SHARE shows content_ext_one after its label, while DOC and CIRCLE show
                        // content_ext.
                        homePageMsg.setContent("[链接]" + msgDetail.getContentExtOne());
                    }
                    else if (MsgType.DOC == msgType)
                    {
                        homePageMsg.setContent("[文档]" + msgDetail.getContentExt());
                    }
                    else if (MsgType.CIRCLE == msgType)
                    {
                        homePageMsg.setContent("[圈子]" + msgDetail.getContentExt());
                    }
                    else if (MsgType.GROUPSPACE == msgType)
                    {
                        homePageMsg.setContent("[群动态]");
                    }
                }
                // In groups an ordinary message gets the sender's display name and a full-width
                // colon prepended; notices and recalled messages already carry their own wording,
                // and the user's own messages or senders missing from userMap get no prefix.
                if (homePageMsg.getType() == NewMsgTypeEnum.GROUP && msgType != MsgType.NOTICE && !isCancel)
                {
                    EtohUser user = userMap.get(msgDetail.getFromUserId());
                    if (!userId.equals(msgDetail.getFromUserId()) && user != null)
                    {
                        homePageMsg.setContent(RemarkNameUtil.getShowName(userId, msgDetail.getFromUserId(), homePageMsg.getContentId(), user.getName()) + "：" + homePageMsg.getContent());
                    }
                }
            }
            // Titles are resolved for chat rows whether or not a latest message was found.
            if (NewMsgTypeEnum.PERSON == homePageMsg.getType())
            {
                EtohUser user = userMap.get(homePageMsg.getContentId());
                if (user != null)
                {
                    // The display name comes from RemarkNameUtil given the viewer, the contact and
                    // the contact's name; with no user record the stored title stays.
                    homePageMsg.setTitle(RemarkNameUtil.getShowName(userId, homePageMsg.getContentId(), user.getName()));
                }
            }
            else if (NewMsgTypeEnum.GROUP == homePageMsg.getType())
            {
                MsgGroup msgGroup = groupMap.get(homePageMsg.getContentId());
                if (msgGroup != null)
                {
                    // Group rows take both name and avatar from the group record when it exists.
                    homePageMsg.setTitle(msgGroup.getName());
                    homePageMsg.setHeadIcon(msgGroup.getAvatarUrl());
                }
                MsgGroupAt msgGroupAt = atMap.get(homePageMsg.getContentId());
                // The @ flag is set only when a mention record with a message id exists: true
                // while isRead is 0, false otherwise, and left untouched when there is no record.
                if (msgGroupAt != null && msgGroupAt.getMsgId() != null)
                {
                    homePageMsg.setAt(msgGroupAt.getIsRead() == 0);
                }
            }
        }
        return hMsgList;
    }

    /**
     * 获取消息类型为【单聊，群组】列表
     * 
     * @param userId
     * @return
     */
    public List<HomePageMsg> getHomePageMsgListsOfChat(final String userId)
    {
        // These sets feed the batch user and group lookups that run after both queries.
        final Set<String> userIds = new HashSet<String>();
        final Set<String> groupIds = new HashSet<String>();

        // Each distinct conversation partner of the user is collected into the id sets by its
        // to_type.
        String sql = "select distinct to_id,to_type from msg_detail a where user_id = ?";
        Map<String, MsgDetail> detailMap = query(sql, new String[] { userId }, new MapRowMapper<String, MsgDetail>()
        {
            @Override
            public String mapRowKey(Cursor cursor, int rowNum) throws SQLException
            {
                String to_id = cursor.getString(cursor.getColumnIndex("to_id"));
                return to_id;
            }

            @Override
            public MsgDetail mapRowValue(Cursor cursor, int rowNum) throws SQLException
            {
                MsgDetail msgDetail = new MsgDetail();
                msgDetail.setToType(cursor.getInt(cursor.getColumnIndex("to_type")));
                msgDetail.setToId(cursor.getString(cursor.getColumnIndex("to_id")));
                if (msgDetail.getToType() == ToType.GROUP.getValue())
                {
                    groupIds.add(msgDetail.getToId());
                }
                else if (msgDetail.getToType() == ToType.USER.getValue())
                {
                    userIds.add(msgDetail.getToId());
                }

                return msgDetail;
            }
        });

        List<HomePageMsg> hpmsgList = new ArrayList<HomePageMsg>();
        StringBuffer sbSql = new StringBuffer("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(sbSql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        // The type filter and ordering are appended as raw text after the SQL built by SqlCreator,
        // which already holds the bound user_id condition, so only types 1 and 2 come back, newest
        // first.
        hpmsgList = query(sqlCreator.getSQL() + " AND type IN (1,2) ORDER BY MODIFY_TIME DESC", sqlCreator.getArgs(), new MultiRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor, int rowNum) throws SQLException
            {
                HomePageMsg hpmsg = new HomePageMsg();
                hpmsg.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                hpmsg.setContentId(cursor.getString(cursor.getColumnIndex("content_id")));
                hpmsg.setType(NewMsgTypeEnum.get(cursor.getInt(cursor.getColumnIndex("type"))));
                hpmsg.setModifyTime(DateUtils.string2DateTime(cursor.getString(cursor.getColumnIndex("modify_time"))));
                hpmsg.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                hpmsg.setContent(cursor.getString(cursor.getColumnIndex("content")));
                hpmsg.setTopTime(cursor.getLong(cursor.getColumnIndex("top_time")));
                // Each GROUP or PERSON row also adds its own content_id, covering entries with no
                // messages stored.
                if (hpmsg.getType() == NewMsgTypeEnum.GROUP)
                {
                    groupIds.add(hpmsg.getContentId());
                }
                else if (hpmsg.getType() == NewMsgTypeEnum.PERSON)
                {
                    userIds.add(hpmsg.getContentId());
                }
                return hpmsg;

            }
        });
        //批量获取用户信息
        Map<String, EtohUser> userMap = DBManager.getEtohUserDaoAdapter().getEtohUsers(userIds.toArray(new String[0]));

        Map<String, MsgGroup> groupMap = DBManager.getMsgGroupDaoAdapter().getGroups(groupIds.toArray(new String[0]));

        for (HomePageMsg homePageMsg : hpmsgList)
        {
            // Rows of other types pass through unchanged; the query already limits the types.
            if (NewMsgTypeEnum.PERSON == homePageMsg.getType() || NewMsgTypeEnum.GROUP == homePageMsg.getType())
            {

                if (NewMsgTypeEnum.PERSON == homePageMsg.getType())
                {
                    EtohUser user = userMap.get(homePageMsg.getContentId());
                    if (user != null)
                    {
                        homePageMsg.setTitle(RemarkNameUtil.getShowName(userId, homePageMsg.getContentId(), user.getName()));
                        // Unlike getHomePageMsgLists, person rows here also get the user's head
                        // icon.
                        homePageMsg.setHeadIcon(user.getHeadIconUrl());
                    }
                }
                else if (NewMsgTypeEnum.GROUP == homePageMsg.getType())
                {
                    MsgGroup msgGroup = groupMap.get(homePageMsg.getContentId());
                    if (msgGroup != null)
                    {
                        homePageMsg.setTitle(msgGroup.getName());
                        homePageMsg.setHeadIcon(msgGroup.getAvatarUrl());
                    }
                }
            }
        }
        return hpmsgList;
    }

    /**
     * 判断列表中是否有项
     * 
     * @return
     */
    public boolean checkIsHomePageHasSomeItem(String userId, String contentId, int type)
    {
        // This placeholder is replaced by the query result.
        HomePageMsg hpm = new HomePageMsg();
        StringBuffer selectSql = new StringBuffer("SELECT USER_ID, TYPE, CONTENT_ID, MODIFY_TIME, TITLE, CONTENT,TOP_TIME FROM HOME_PAGE_MSG");
        SqlCreator sqlCreator = new SqlCreator(selectSql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        sqlCreator.and("type = ?", type + "", true);
        sqlCreator.and("content_id = ?", contentId, true);
        // Only user_id is mapped, since presence is all this method checks.
        hpm = query(sqlCreator.getSQL(), sqlCreator.getArgs(), new SingleRowMapper<HomePageMsg>()
        {
            @Override
            public HomePageMsg mapRow(Cursor cursor) throws SQLException
            {
                HomePageMsg hpm = new HomePageMsg();
                hpm.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                return hpm;
            }
        });
        // True only when a row matches all three keys and its user_id is not empty.
        if (hpm == null || Validators.isEmpty(hpm.getUserId()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * 根据content_id和type修改时间
     * 
     * @param contentId
     * @param type
     */
    public synchronized void modifyModifyTimeForSysNotice(String contentId, int type, String userId, Date noticeDate)
    {
        if (Validators.isEmpty(userId) && Validators.isEmpty(contentId))
        {
            return;
        }
        ContentValues values = new ContentValues();
        // modify_time is stored as a string from DateUtils.date2String, the form the readers parse
        // back with string2DateTime.
        values.put("modify_time", DateUtils.date2String(noticeDate));
        // Updates only rows matching content_id, type and user; when none match nothing is written
        // and no row is created.
        update("home_page_msg", values, "content_id=? AND type=? AND user_id=?", new String[] { contentId, String.valueOf(type), userId });
    }

    /**
     * 根据content_id和type修改时间
     * 
     * @param contentId
     * @param type
     */
    public synchronized void modifyModifyTime(String contentId, int type, String userId)
    {
        if (Validators.isEmpty(userId) && Validators.isEmpty(contentId))
        {
            return;
        }
        ContentValues values = new ContentValues();
        // Stamps the current time on the matching row.
        values.put("modify_time", DateUtils.date2String(new Date()));
        update("home_page_msg", values, "content_id=? AND type=? AND user_id=?", new String[] { contentId, String.valueOf(type), userId });
    }

    /**
     * 根据content_id和type修改时间，标题，简介
     * 
     * @param contentId
     * @param type
     */
    public synchronized void modifyModifyTime(String contentId, int type, String userId, Date date, String info, String infoTitle)
    {
        if (Validators.isEmpty(userId) && Validators.isEmpty(contentId))
        {
            return;
        }

        // Sets time, content and title in one statement on the row matching content_id, type and
        // user.
        update("UPDATE home_page_msg SET modify_time = ?, content = ?, title = ? WHERE content_id = ? AND type = ? AND user_id = ?", new Object[] { DateUtils.date2String(date),
                info, infoTitle, contentId, type, userId });
    }

    /**
     * 根据content_id和type修改时间，简介
     * 
     * @param contentId
     * @param type
     */
    public synchronized void modifyModifyTime(String contentId, int type, String userId, Date date, String info)
    {
        if (Validators.isEmpty(userId) && Validators.isEmpty(contentId))
        {
            return;
        }
        // Same as the overload above but leaves the title unchanged.
        update("UPDATE home_page_msg SET modify_time = ?, content = ? WHERE content_id = ? AND type = ? AND user_id = ?", new Object[] { DateUtils.date2String(date), info,
                contentId, type, userId });
    }

    /**
     * 根据type修改时间，简介，标题
     * 
     * @param type
     * @param userId
     */
    public synchronized void modifyModifyTime(int type, String userId, Date date, String content, String title)
    {
        if (Validators.isEmpty(userId) && Validators.isEmpty(content))
        {
            return;
        }
        // Matches by type and user only, so every row of that type for the user is updated.
        update("UPDATE home_page_msg SET modify_time = ?, content = ?, title = ? WHERE type = ? AND user_id = ?", new Object[] { DateUtils.date2String(date), content, title,
                type, userId });
    }

    /**
     * 根据type修改时间和content_id
     * 
     * @param type
     * @param contentId
     */
    public synchronized void modifyModifyTime(int type, String userId, Date date, String contentId)
    {
        if (Validators.isEmpty(userId) && Validators.isEmpty(contentId))
        {
            return;
        }
        // Also rewrites content_id, so every row of this type for the user ends up pointing at the
        // given id with the new time.
        update("UPDATE home_page_msg SET modify_time = ?, content_id = ? WHERE type = ? AND user_id = ?", new Object[] { DateUtils.date2String(date), contentId, type, userId });
    }

    /**
     * 根据type修改时间,简介，标题和content_Id
     * 
     * @param type
     * @param contentId
     */
    public synchronized void modifyModifyTime(int type, String userId, Date date, String contentId, String info, String infoTitle)
    {
        if (Validators.isEmpty(userId) && Validators.isEmpty(contentId))
        {
            return;
        }
        // Combines the previous overload with new content and title, again for every row of the
        // type for the user.
        update(
                "UPDATE home_page_msg SET modify_time = ?, content_id = ?, content = ?, title = ? WHERE type = ? AND user_id = ?",
                new Object[] { DateUtils.date2String(date), contentId, info, infoTitle, type, userId });
    }

    /**
     * 根据content_id修改标题
     * 
     * @param contentId
     * @param title
     */
    public synchronized void modifyTitle(String userId, String contentId, String title)
    {
        if (Validators.isEmpty(userId) || Validators.isEmpty(contentId))
        {
            return;
        }

        // Matches user_id and content_id only, so rows of any type sharing this content_id are
        // renamed.
        update("UPDATE home_page_msg SET title = ? WHERE user_id = ? AND content_id = ?", new String[] { title, userId, contentId });
    }

    /**
     * 根据主键删除一行消息列表项
     * 
     * @param msgId
     * @param type
     */
    public synchronized void removeMsgListIfExists(String msgId, int type, String userId)
    {
        if (Validators.isEmpty(userId))
        {
            return;
        }
        // Deletion runs through update with SQL built by SqlCreator; deleting a row that does not
        // exist changes nothing.
        StringBuilder sql = new StringBuilder("DELETE FROM home_page_msg");

        SqlCreator sqlCreator = new SqlCreator(sql.toString(), false);
        // All three conditions are applied, so only the row with this content_id, type and user is
        // removed.
        sqlCreator.and("content_id = ?", msgId, true);
        sqlCreator.and("type = ?", type + "", true);
        sqlCreator.and("user_id = ?", userId, true);

        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    /**
     * 根据用户和类型删除列表项
     * 
     * @param type
     * @param userId
     */
    public synchronized void removeMsgListIfExists(int type, String userId)
    {
        if (Validators.isEmpty(userId))
        {
            return;
        }
        StringBuilder sql = new StringBuilder("DELETE FROM home_page_msg");

        SqlCreator sqlCreator = new SqlCreator(sql.toString(), false);
        sqlCreator.and("user_id = ?", userId, true);
        // Removes every row of the type for the user regardless of content_id.
        sqlCreator.and("type = ?", type + "", true);

        update(sqlCreator.getSQL(), sqlCreator.getArgs());
    }

    /**
     * 删除消息列表记录
     */
    public synchronized void removeAllMsgList(String userId)
    {
        if (Validators.isEmpty(userId))
        {
            return;
        }
        StringBuilder sql = new StringBuilder("DELETE FROM home_page_msg");

        SqlCreator sqlCreator = new SqlCreator(sql.toString(), false);
        sqlCreator.and("user_id = ? ", userId, true);
        // Only PERSON, GROUP and SUBSCRIPTION rows are deleted, so notices, class rows and other
        // types stay; the values are written into the SQL after the bound user_id condition.
        String whereType = " AND type in (" + NewMsgTypeEnum.PERSON.getValue() + "," + NewMsgTypeEnum.GROUP.getValue() + "," + NewMsgTypeEnum.SUBSCRIPTION.getValue() + ")";
        update(sqlCreator.getSQL() + whereType, sqlCreator.getArgs());

    }

    /**
     * 修改置顶时间
     */
    public void updateTopTime(String userId, String contentId, int type, long topTime)
    {
        // Unlike the modify methods, no empty-argument check is made before updating.
        String sql = "UPDATE home_page_msg SET top_time = ? WHERE user_id = ? AND content_id = ? AND type = ?";
        update(sql, new Object[] { topTime, userId, contentId, type });
    }

    /**
     * 批量修改置顶时间
     */
    public void batchUpdateTopTime(List<HomePageMsg> topList)
    {
        if (Validators.isEmpty(topList))
        {
            return;
        }

        List<Object[]> argsList = new ArrayList<Object[]>();
        for (HomePageMsg homePageMsg : topList)
        {
            // Each entry contributes one argument array in placeholder order: top time, user,
            // content id, type value; an entry whose type is null throws NullPointerException.
            argsList.add(new Object[] { homePageMsg.getTopTime(), homePageMsg.getUserId(), homePageMsg.getContentId(), homePageMsg.getType().getValue() });
        }

        String sql = "UPDATE home_page_msg SET top_time = ? WHERE user_id = ? AND content_id = ? AND type = ?";
        // All argument arrays run against the same statement through updateBatch.
        updateBatch(sql, argsList);
    }

    /**
     * 获取所有置顶时间
     * 
     * @return
     */
    public Map<String, Long> getAllTopTime(String userId)
    {
        // Reads the top time of every row the user has, whatever its type.
        String sql = "SELECT user_id, type, content_id, top_time FROM home_page_msg";
        SqlCreator sqlCreator = new SqlCreator(sql, false);
        sqlCreator.and("user_id = ?", userId, true);

        return query(sqlCreator.getSQL(), sqlCreator.getArgs(), new MapRowMapper<String, Long>()
        {
            @Override
            public String mapRowKey(Cursor cursor, int rowNum) throws SQLException
            {
                String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // The map key is the type value followed by content_id with no separator, for
                // example type 2 and content id "abc" give "2abc", so callers must build lookup
                // keys the same way.
                return type + contentId;
            }

            @Override
            public Long mapRowValue(Cursor cursor, int rowNum) throws SQLException
            {
                // The value is the row's top_time read as a long.
                long topTime = cursor.getLong(cursor.getColumnIndex("top_time"));
                return topTime;
            }
        });
    }

}
