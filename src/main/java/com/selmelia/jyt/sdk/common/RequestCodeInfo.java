/*
 * Collects int codes and string names for selection modes, group and chat actions, and message
 * fields. The int codes are not unique across the class: many values from 0 to 25 are given to two
 * or three constants, while 32 to 36 each have one owner. The string constants are separate from
 * the ints, and several repeat text found in SocketConstants, so they compare equal to it.
 */
package com.selmelia.jyt.sdk.common;

public class RequestCodeInfo {
    /**
     * The three choice modes run from 0 to 2. ONLY_WATCH reuses 0, so a value of 0 matches both
     * NONE_CHOICE and ONLY_WATCH.
     */
    public static final int NONE_CHOICE=0;
    public static final int SINGLE_CHOICE=1;
    public static final int MULTIPLE_CHOICE=2;
    public static final int ONLY_WATCH=0;
    public static final String SELECT_MODE="selectMode";
    public static final String SELECTED_MEMBER = "selectedMember";
    public static final String SELECTED_MEMBER_IDS = "selectedMemberIds";
    public static final String SELECTED_MEMBER_NAMES = "selectedMemberNames";
    public static final String FILTRATION_MEMBER_IDS = "filtrationMemberIds";
    public static final String SUCCESS = "success";
    public static final String BUSINESS_TYPE = "businessType";
    public static final String MEMBER_IDS = "memberIds";
    public static final String MAX_COUNT = "maxCount";
    public static final String INCLUDE_SELF = "includeSelf";
    public static final String GROUP_NAME = "groupName";
    /**
     * Holds the same text as PreferenceConstants.GROUP_MEMBER_LIST, so the two compare equal even
     * though they live in different classes.
     */
    public static final String GROUP_MEMBER_LIST = "groupMemberList";
    public static final String CAN_MODIFY_BRIEF = "canModifyBrief";
    public static final String GROUP_KICK_OUT = "groupKickOut";
    public static final String FORBID_GROUP = "forbidGroup";
    /**
     * Shares the value 1 with SINGLE_CHOICE and DELETE_MEMBER. A switch that lists two constants
     * of equal value fails to compile with duplicate case labels, so codes with the same number
     * must be handled in separate switches.
     */
    public static final int REFRESH_CHAT_IMAGE_URL= 1;
    public static final String SOCKET_CONNECT = "socketConnect";
    public static final String SOCKET_KICK_OUT = "socketKickOut";
    public static final int REFRESH_GROUP_MEMBER= 5;
    public static final String SHOW_POPWINDOW= "showPopWindow";
    /**
     * The action codes below reuse numbers: 2 is CHAT_MSG_SEND and TRANSFER_MASTER, 3 is AT_MEMBER
     * and UPDATE_GROUP_INFO, 4 is UPDATE_GROUP_AUTHORITY and ADD_FORBIDDEN, and 5 is ADD_MANAGER
     * and REFRESH_GROUP_MEMBER. Check a value's other owners before adding a new constant or
     * changing one.
     */
    public static  final int DELETE_MEMBER=1;
    public static final int CHAT_MSG_SEND=2;
    public static final int AT_MEMBER=3;
    public static final int UPDATE_GROUP_INFO=3;
    public static final int UPDATE_GROUP_AUTHORITY=4;
    public static final int ADD_FORBIDDEN=4;
    public static final int ADD_MANAGER=5;
    public static final int TRANSFER_MASTER=2;
    public static final int UPDATE_TOP_TIME=6;
    public static final int UPDATE_NO_ALERT=7;
    public static final int CREATE_LOCAL_MSG=8;
    public static final int REFRESH_FORBIDDEN=9;
    public static final int ADD_GROUP_FORBIDDEN=10;
    public static final int ADD_GROUP_MANAGER=11;
    public static final int REQUEST_GROUP_AUTH=12;
    public static final int DISMISS_GROUP=13;
    public static final int RECEIVE_OFFLINE_MSG=14;
    public static final int UPDATE_LOGINED_USER_ICON=15;
    public static final int UPDATE_USER_STATE=16;
    public static final int LOAD_IMAGE_FROM_ALBUM=17;
    public static final int LOAD_IMAGE_FROM_CAMERA=18;
    /**
     * Equal to LOAD_IMAGE_FROM_CAMERA at 18. From here to MODIFY_SECOND_TAG, each number from 18
     * to 25 is held by exactly two constants.
     */
    public static final int  REFRESH_PC_LOGIN_STATE=18;
    public static final int  REFRESH_JYT_ID=19;
    public static final int  CHANGE_GROUP_NAME=19;
    public static final int  UPDATE_MUTE_FLAG=20;
    public static final int  CHANGE_GROUP_BRIEF=20;
    public static final int SELECT_FILE=21;
    public static final int CLEAR_ALL_MSG=21;
    public static final int REQUEST_ADD_MANAGE=22;
    public static final int REFRESH_LINK_STATUS=22;
    public static final int REQUEST_DELETE_MEMBER=23;
    public static final int REQUEST_AT_CHOOSE=24;
    public static final int REFRESH_VIDEO_IMAGE_URL= 23;
    public static final int REQUEST_GROUP_FORBID= 25;
    public static final int UPDATE_DING_NUM= 25;
    public static final int MODIFY_SECOND_TAG= 24;
    public static final String DATA = "data";
    public static final String URL = "url";
    public static final String DELAY = "delay";
    /**
     * CHAT_TYPE, CHAT_ID, MSG_ID, MSG_TYPE, EXT_JSON, CONTENT and TITLE hold the same text as the
     * like-named SocketConstants fields. Changing one side alone makes the pair stop comparing
     * equal.
     */
    public static final String CHAT_TYPE = "chatType";
    public static final String AP_GROUP_TYPE = "apGroupType";
    public static final String CATEGORY_TYPE = "categoryType";
    public static final String CHAT_ID = "chatId";
    public static final String CHAT_NAME = "chatName";
    public static final String CHAT_AVATAR = "chatAvatar";
    /**
     * The value text is "hidePcLoginView", which differs from the constant's name; anything
     * matching on the string must use that text.
     */
    public static final String HIDE_PC_LOGIN_HEADER = "hidePcLoginView";
    public static final String MSG_ID = "msgId";
    public static final String CONFERENCING_ID = "conferencingId";
    public static final String CHANNEL_ID = "channelId";
    public static final String TAG_CODE = "tagCode";
    public static final String KEY_WORD = "keyWord";
    public static final String JSON_OBJ = "jsonObj";
    public static final String MSG_DETAIL = "msgDetail";
    public static final String MSG_DETAIL_LIST = "msgDetailList";
    public static final String MSG_TYPE = "msgType";
    public static final String EXT_JSON = "extJson";
    public static final String CONTENT = "content";
    public static final String SPECIAL_TEXT = "specialText";
    public static final String IS_LINK_MSG = "isLinkMsg";
    public static final String IS_IMG_LOCATION = "isImgLocation";
    public static final String LINK_IMG = "linkImg";
    public static final String LINK_URL = "linkUrl";
    public static final String LINK_TITLE = "linkTitle";
    public static final String LINK_REMARK = "linkRemark";
    public static final String LINK_STATUS = "linkStatus";
    public static final String HIGH_LIGHT_MSG = "highLightMsg";
    public static final String NEED_ORDER = "needOrder";
    public static final String INCLUDE_MASTER = "includeMaster";
    public static final String INCLUDE_MANAGER = "includeManager";
    public static final String INIT_SELECTED_IDS = "initSelectedIds";
    public static final String COMMAND_CODE = "commandCode";
    public static final String QR_CODE = "qrCode";
    public static final String CONTENT_MSG = "contentMsg";
    public static final String BACK_ACTIVITY = "backActivity";
    public static final String BACK_BUNDLE = "backBundle";
    public static final String GO_BACK = "goBack";
    /**
     * REQUEST_TRANSFER and the four codes from 33 to 36 below sit above the 0 to 25 range and
     * share their numbers with no other constant here.
     */
    public static final int REQUEST_TRANSFER=32;
    public static final String IS_ALL_CHAT_CATEGORY="isAllChatCategory";
    public static final String IS_FROM_APP_SEARCH="isFromAppSearch";
    public static final String CUSTOM_BACK="customBack";
    public static final String TITLE = "title";
    public static final String IS_CANCEL = "isCancel";
    public static final String GROUP_ID = "groupId";
    public static final String IS_AT_ALL = "isAtAll";
    public static final String IS_AT_ME = "isAtMe";
    public static final String TO_ID = "toId";
    public static final String TO_USER_ID = "toUserId";
    public static final String FROM_USER_ID = "fromUserId";
    public static final String FROM_JYT_ID = "fromJytId";
    public static final String GROUP_BRIEF = "groupBrief";
    public static final String IS_ROLL_TO_BOTTOM = "isRollToBottom";
    public static final String SEND_TIME = "sendTime";
    /**
     * Holds "isOriImage" with its capital letters. String comparison is case sensitive, so
     * "isoriimage" would not match.
     */
    public static final String ISORIIMAGE = "isOriImage";
    public static final int REQUEST_JUMP_TO_IMAGE=34;
    public static final int REQUEST_DOODLE_IMAGE_BY_CAMERA=33;
    public static final int REQUEST_DOODLE_IMAGE=36;
    public static final int OPEN_VIDEO_PLAY=35;

}
