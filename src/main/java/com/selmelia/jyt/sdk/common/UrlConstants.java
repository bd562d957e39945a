/*
 * Lists request paths, each starting with a slash and ending in .htm, grouped under prefixes such
 * as /msg, /sys, /push, /addressbook, /group, /externalUser, /channel and /app. The paths carry no
 * scheme or host, so a caller must join each one to a base address before sending.
 */
package com.selmelia.jyt.sdk.common;

/**
 * Declared abstract with no abstract methods, so it cannot be instantiated; all its members are
 * static fields read by class name.
 */
public abstract class UrlConstants {
    // 用户获取群组信息列表
    public static final String GET_GROUP_INFO = "/msg/getGroupInfo.htm";
    /**
     * Differs from GET_GROUP_INFO only by the List suffix, in both the constant name and the path.
     */
    public static final String GET_GROUP_INFO_LIST = "/msg/getGroupInfoList.htm";
    // 获取群组用户权限
    public static final String GET_GROUP_AUTHORITY = "/msg/getGroupAuthority.htm";
    //获取群组禁言状态
    public static final String GET_GROUP_FORBIDDEN_STATE = "/msg/getGroupForbiddenState.htm";
    /**
     * The path ends in getGroupMemberInfo, not getGroupMember, and must be sent as written.
     */
    public static final String GET_GROUP_MEMBER = "/msg/getGroupMemberInfo.htm";
    // 获取群组返回群组Id
    public static final String GET_GROUP_ID = "/msg/getJytGroupId.htm";
    //修改群组信息
    public static final  String MODIFY_JYT_GROUP = "/msg/modifyJytGroup.htm";
    //群组添加成员
    public static final  String ADD_GROUP_MEMBER = "/msg/addGroupMember.htm";
    //删除群组成员
    public static final  String REMOVE_GROUP_MEMBER = "/msg/removeGroupMember.htm";
    //群组转移管理员
    public static final  String TRANSFER_GROUP_OWNER = "/msg/transferGroupOwner.htm";
    //添加免打扰
    public static  final  String  CHAT_FORBIDDEN ="/msg/addNotDisturbed.htm";
    //修改指定成员禁言状态
    public static  final  String  GROUP_MEMBER_FORBIDDEN ="/msg/modifyGroupMemberForbiddenState.htm";
    //修改群角色
    public static  final  String  HANDLE_GROUP_ADMIN ="/msg/handleGroupAdmin.htm";
    //群全体禁言
    public static  final  String  GROUP_FORBIDDEN ="/msg/modifyGroupForbiddenState.htm";
    //群简介修改
    public static  final  String  MODIFY_GROUP_BRIEF ="/msg/modifyGroupBrief.htm";
    //修改群历史消息
    public static  final  String  MODIFY_GROUP_HISTORY_MSG ="/msg/modifyGroupHistoryMsg.htm";
    //解散群
    public static  final  String  DISMISS_JYT_GROUP ="/msg/dismissJytGroup.htm";
    //清除未读数
    public static  final  String  DEL_UNREAD_NUM ="/msg/delUnreadNum.htm";
    //退出群
    public static  final  String  QUIT_JYT_GROUP ="/msg/quitJytGroup.htm";
    //创建群组
    public static  final  String  ADD_JYT_GROUP ="/msg/addJytGroup.htm";
    //取消自己发的消息
    public static  final  String  CANCEL_GROUP_MSG ="/msg/cancelGroupMsg.htm";
    //获取图片有效期
    public static  final  String  GET_IMG_VALIDITY ="/sys/getImgValidity.htm";
    //解绑推送
    public static  final  String  UNBIND_PUSH ="/push/unBind.htm";
    //发送群消息
    public static  final  String  GROUP_MSG_SEND ="/msg/groupMsgSend.htm";
    //发送单聊消息
    public static  final  String  SEND_SINGLE_CHAT_MSG ="/msg/sendSingleChatMessage.htm";
    //获取群消息列表
    public static  final  String  GET_GROUP_MSG_LIST ="/msg/getGroupMsgList.htm";
    //获取用户详情
    public static  final  String  GET_USER_DETAIL="/addressbook/getFriendAddressbook.htm";

    /**
     * This and GET_SINGLE_CHAT_MSGS_BY_IDS below form a pair, one for group messages and one for
     * single-chat messages. They match GROUP_MSG_SEND and SEND_SINGLE_CHAT_MSG above.
     */
    public static  final  String  GET_GROUP_MSGS_BY_IDS="/msg/getGroupMsgsByIds.htm";

    public static  final  String  GET_SINGLE_CHAT_MSGS_BY_IDS="/msg/getSingleChatMsgsByIds.htm";
    // 同步用户角色信息列表
    public static final String ROLE_INFO_LIST = "/group/roleInfoList.htm";
    /**
     * MODIFY_USER_PROPERTIE, GET_STATE, GET_USERS, NOTICE_PC_OFF, GET_JYT_ID and
     * GET_USER_SILENT_MODE all sit under /externalUser.
     */
    public static final String MODIFY_USER_PROPERTIE = "/externalUser/modifyUserPropertie.htm";
    /**
     * SET_CHAT_TOP points at mpMsgTop.htm, while GET_TOP_MSG_LIST uses getTopMsgList.htm, so the
     * setting and listing paths share no common stem.
     */
    public static final String SET_CHAT_TOP = "/msg/mpMsgTop.htm";
    public static final String GET_TOP_MSG_LIST = "/msg/getTopMsgList.htm";
    public static final String GET_STATE = "/externalUser/getState.htm";
    public static final String GET_USERS = "/externalUser/getUsers.htm";
    public static final String GET_CHANNEL_LIST = "/channel/getChannelList.htm";
    public static final String GET_SECOND_TAGS = "/channel/getSecondTags.htm";
    public static final String NOTICE_PC_OFF = "/externalUser/noticePcOff.htm";
    public static final String CANCEL_MP_MESSAGE = "/msg/cancelMpMessage.htm";
    public static final String GET_MP_MESSAGE = "/msg/getMpMessage.htm";
    public static final String BIND_PUSH = "/push/bind.htm";
    public static final String GET_JYT_ID = "/externalUser/getJytUserIdByUserId.htm";
    public static final String GET_USER_SILENT_MODE = "/externalUser/getUserSilentMode.htm";
    /**
     * The constant is named CHAT_FORBIDDEN_LIST while its path is getNotDisturbedList.htm; go by
     * the path when matching requests.
     */
    public static final String CHAT_FORBIDDEN_LIST ="/msg/getNotDisturbedList.htm"; //获取免打扰列表
    /**
     * This path and GET_APP_BY_CODE below are the only ones under /app.
     */
    public static final String GET_APP_LIST_BY_GROUP = "/app/getAppListByGroup.htm";//按群获取应用列表
    public static final String GET_APP_BY_CODE = "/app/getAppByCode.htm";//按编码获取应用
}
