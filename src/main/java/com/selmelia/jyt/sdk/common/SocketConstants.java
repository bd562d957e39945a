/*
 * Gathers string constants: camel-case field names plus several sets of short code strings. Every
 * member is a public static final String initialized with a literal, so it is a compile-time
 * constant. Other classes take a copy of the text when they are compiled, and after a change, code
 * built against the old value keeps it until it is recompiled. Many values repeat text held in
 * RequestCodeInfo and PushConstants.
 */
package com.selmelia.jyt.sdk.common;

public class SocketConstants {
    public static final String CODE = "code";
    public static final String MSG_TYPE = "msgType";
    public static final String EXT_JSON = "extJson";
    public static final String VALUE = "value";
    /**
     * Chat1 to Chat6 are capitalized and compared as exact text. String.equals is case sensitive,
     * so "chat1" does not match CHAT1.
     */
    public static final String CHAT1 = "Chat1";
    public static final String CHAT2 = "Chat2";
    public static final String CHAT3 = "Chat3";
    public static final String CHAT4 = "Chat4";
    public static final String CHAT5 = "Chat5";
    public static final String CHAT6 = "Chat6";
    /**
     * C1 and C2 are two-character codes. C1 is not the same text as CHAT1, so the two sets never
     * compare equal.
     */
    public static final String C1 = "C1";
    public static final String C2 = "C2";
    /**
     * DISMISSGROUP and DISMISS_GROUP below both hold "dismissGroup", so either constant can stand
     * for the other in a comparison or lookup.
     */
    public static final String DISMISSGROUP = "dismissGroup";
    public static final String GROUP_MEMBER = "groupMember";
    /**
     * MSG_ID, GROUP_ID, CHAT_TYPE, CHAT_ID and others here use the same text as the like-named
     * RequestCodeInfo fields, so the pairs compare equal across the two classes.
     */
    public static final String MSG_ID = "msgId";
    public static final String ROUTER = "router";
    public static final String GROUP_INFO = "groupInfo";
    public static final String GROUP_ID = "groupId";
    public static final String MSG_TEXT = "msgText";
    public static final String DISMISS_GROUP = "dismissGroup";
    public static final String USER_ID = "userId";
    public static final String NAME = "name";
    public static final String CON_GROUP_ID = "conGroupId";
    public static final String CREATION_TIME = "creationTime";
    public static final String EFFECT_USERS = "effectUsers";
    public static final String EXTERNAL_MSG_ID = "externalMsgId";
    public static final String DEPT_CHANGE = "deptChange";
    public static final String DETAIL = "detail";
    /**
     * A1 to A7 run in order without gaps. Nothing in this class enumerates them, so each value
     * must be referenced by its own name.
     */
    public static final String A1 = "A1";
    public static final String A2 = "A2";
    public static final String A3 = "A3";
    public static final String A4 = "A4";
    public static final String A5 = "A5";
    public static final String A6 = "A6";
    public static final String A7 = "A7";
    public static final String NET_STATE = "netState";
    public static final String STATE = "state";
    public static final String MESSAGE = "message";
    public static final String APP_CODE = "appCode";
    public static final String TAG_LIST = "tagList";
    public static final String HOST_ID = "hostId";
    public static final String ID = "id";
    public static final String HOST_NAME = "hostName";
    public static final String CHAT_TYPE = "chatType";
    public static final String CHAT_ID = "chatId";
    public static final String REMIND = "remind";
    public static final String NOT_DISTURBED = "notDisturbed";
    /**
     * Like A1 to A7, these are plain strings with no shared type. The compiler therefore cannot
     * stop an N code from being passed where an A or C code is meant.
     */
    public static final String N1 = "N1";
    public static final String N2 = "N2";
    public static final String N3 = "N3";
    public static final String LD_TEMPLATE_NO = "ldTemplateNo";
    public static final String CLICK_LABEL = "clickLabel";
    public static final String LINK_URL = "linkUrl";
    public static final String DURATION = "duration";
    public static final String UNREAD_NUM = "unreadNum";
    public static final String CLASS_INFO = "classInfo";
    public static final String MSG_LIST = "msgList";
    public static final String CHAT_MARK = "chatMark";
    public static final String CHAT_TIME = "chatTime";
    public static final String TIME = "time";


    /**
     * GROUP_FORBIDDEN here holds "groupForbidden", which is a different string from
     * UrlConstants.GROUP_FORBIDDEN, a request path; the two must not be swapped.
     */
    public static final String GROUP_AUTH = "groupAuth";
    public static final String TOP = "top";
    public static final String GROUP_FORBIDDEN = "groupForbidden";
    public static final String USER_STATE = "userState";
    public static final String SEND_OBJ_TYPE = "sendObjType";
    public static final String TEMPLATE_DATA = "templateData";
    public static final String HIDE_NOTICE = "hideNotice";
    public static final String CALL_ID = "callId";
    /**
     * SEND_OBJ_ID, RECEIVE_ID, TITLE and CONTENT repeat the text of the PushConstants fields with
     * the same names, so the two classes agree on these four.
     */
    public static final String SEND_OBJ_ID = "sendObjId";
    public static final String RECEIVE_ID = "receiveId";
    public static final String FROM_USER_ID = "fromUserId";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String LOGO_URL = "logoUrl";
    public static final String SEND_TIME = "sendTime";
    public static final String PIC_URL = "picUrl";
    /**
     * PIC_URLS differs from PIC_URL only by its final s; the two strings are distinct and never
     * match each other.
     */
    public static final String PIC_URLS = "picUrls";
    public static final String MERGE_MSG_JSON = "mergeMsgJson";
    public static final String SPECIAL_TYPE = "specialType";
    public static final String SPECIAL_MSG_ID = "specialMsgId";
    public static final String AT_IDS = "atIds";
    public static final String ORI_AT_IDS = "oriAtIds";
    public static final String NEED_HISTORY_MSG = "needHistoryMsg";
    public static final String VIDEO = "video";
    public static final String SOUND = "sound";
    public static final String PIC = "pic";
    public static final String PIC_TIPS = "picTips";
    public static final String VIDEO_TIPS = "videoTips";
    public static final String IS_ORI = "isOri";
    public static final String THUMBNAIL_PATH_ID = "thumbnailPathId";
    public static final String FILE_URL = "fileUrl";
    public static final String FILE_NAME = "fileName";
    public static final String FILE_SIZE = "fileSize";
    public static final String FILE_TYPE = "fileType";
    public static final String SEND_NAME = "sendName";
    public static final String PARAMS = "params";
    public static final String OUT_PARAM = "outParam";
    public static final String LOCAL_PIC_ID = "localPicId";
    public static final String PLATFORM = "platform";
    public static final String HEAD_ICON = "headIcon";
    public static final String TOKEN_TYPE = "tokenType";
    public static final String PIC_LOCAL_PATH = "picLocalPath";
    public static final String VIDEO_LOCAL_PATH = "videoLocalPath";
    public static final String IS_LOCAL = "isLocal";
    /**
     * REAL_FILE_SIZE is a separate string from FILE_SIZE, and the two never collide.
     */
    public static final String REAL_FILE_SIZE = "realFileSize";
    public static final String CANCEL_NUM = "cancelNum";
    public static final String OPERATION_MSG_ID = "operationMsgId";
    public static final String SAVE_FILE_URL = "saveFileUrl";
    public static final String URL_TYPE = "urlType";
    public static final String SELF_CLICK_LABEL = "selfClickLabel";
    public static final String SECOND_TAGS = "secondTags";
    public static final String CONFERENCING_ID = "conferencingId";
    public static final String OPR_NO = "oprNo";
    public static final String ROOM_NO = "roomNo";
    public static final String HIDE_NAVIGATION_BAR = "hideNavigationBar";
    public static final String SELF_DETAIL = "selfDetail";
    public static final String CLICK = "click";
}
