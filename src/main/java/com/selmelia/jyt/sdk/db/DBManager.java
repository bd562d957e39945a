package com.selmelia.jyt.sdk.db;

/**
 * 如果新加个表，在这里注册一下就可以了。每个 dao 只建一次，所有调用方共用。
 */
public class DBManager {

    private static ChannelDao channelDao = new ChannelDao();
    private static ChannelTagDao channelTagDao = new ChannelTagDao();
    private static ChatCategoryDao chatCategoryDao = new ChatCategoryDao();
    private static ChatForbiddenDao chatForbiddenDao = new ChatForbiddenDao();
    private static ChatUnreadTaskDao chatUnreadTaskDao = new ChatUnreadTaskDao();
    private static DingUnreadDao dingUnreadDao = new DingUnreadDao();
    private static EtohUserDao etohUserDao = new EtohUserDao();
    private static GroupInfoDao groupInfoDao = new GroupInfoDao();
    private static GroupMemberDao groupMemberDao = new GroupMemberDao();
    private static LinkPreviewDao linkPreviewDao = new LinkPreviewDao();
    private static MsgDao msgDao = new MsgDao();
    private static MsgDetailSubDaoAdapter msgDetailSubDaoAdapter = new MsgDetailSubDaoAdapter();
    private static MsgTagDao msgTagDao = new MsgTagDao();
    private static MyGroupInfoDao myGroupInfoDao = new MyGroupInfoDao();
    private static ReplyMsgDao replyMsgDao = new ReplyMsgDao();
    private static SecondTagDao secondTagDao = new SecondTagDao();
    private static TagDao tagDao = new TagDao();
    private static TopMsgDao topMsgDao = new TopMsgDao();

    public static ChannelDao getChannelDao() {
        return channelDao;
    }

    public static ChannelTagDao getChannelTagDao() {
        return channelTagDao;
    }

    public static ChatCategoryDao getChatCategoryDao() {
        return chatCategoryDao;
    }

    public static ChatForbiddenDao getChatForbiddenDao() {
        return chatForbiddenDao;
    }

    public static ChatUnreadTaskDao getChatUnreadTaskDao() {
        return chatUnreadTaskDao;
    }

    public static DingUnreadDao getDingUnreadDao() {
        return dingUnreadDao;
    }

    public static EtohUserDao getEtohUserDao() {
        return etohUserDao;
    }

    public static GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public static GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public static LinkPreviewDao getLinkPreviewDao() {
        return linkPreviewDao;
    }

    public static MsgDao getMsgDao() {
        return msgDao;
    }

    public static MsgDetailSubDaoAdapter getMsgDetailSubDaoAdapter() {
        return msgDetailSubDaoAdapter;
    }

    public static MsgTagDao getMsgTagDao() {
        return msgTagDao;
    }

    public static MyGroupInfoDao getMyGroupInfoDao() {
        return myGroupInfoDao;
    }

    public static ReplyMsgDao getReplyMsgDao() {
        return replyMsgDao;
    }

    public static SecondTagDao getSecondTagDao() {
        return secondTagDao;
    }

    public static TagDao getTagDao() {
        return tagDao;
    }

    public static TopMsgDao getTopMsgDao() {
        return topMsgDao;
    }
}
