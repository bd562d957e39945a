/*
 * Shared SDK constants: socket connection states 0–2, page sizes, log and media file names and
 * extensions, image size suffixes, and broadcast action strings. Also included are time and size
 * limits, permission tip texts and display placeholders. Most action strings carry the same fixed
 * prefix, but a few do not, so senders and receivers must reference the constant rather than
 * rebuild the string.
 */
package com.selmelia.jyt.sdk.common;

public class Constants {

    /**
     * 未连接
     */
    public static final int NO_NETWORK = 0;

    /**
     * 正在链接中
     */
    public static final int CONNECTING = 1;

    /**
     * 已链接
     */
    public static final int NORMAL = 2;

    /**
     * General page size; chat, picture and group history paging use their own sizes further down.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * A fixed notification id. Posting again with the same id replaces the earlier notification
     * instead of adding one.
     */
    public static final int NOTIFICATION_WEIXIN_ID = 1314312973;
    
    /**
     * 输出日志文件
     */
    public static final String LOGOUT_ERROR = "error.out";
    
    /**
     * debug日志文件
     */
    public static final String LOGOUT_DEBUG = "debug.out";
    
    /**
     * 输出日志文件
     */
    public static final String LOG_FILE = "log.txt";
    
    /**
     * Extensions are stored without the leading dot, so callers add the separator themselves.
     */
    public final static String DOWNLOAD_IMAGE_EXT = "jpg";
    
    public final static String SHOT_IMAGE_EXT = "jpg";
    
    public final static String TEMP_IMAGE_EXT = "tmp";
    
    public final static String VOICE_EXT = "amr";
    
    public final static String VOICE_MP3_EXT = "mp3";
    
    public final static String VIDEO_EXT = "mp4";
    
    public final static String ZIP_EXT = "zip";
    
    public final static String IMAGE_SMALL_POSTFIX = "_small";
    
    /**
     * Path suffixes appended to an image address to select a size variant. The _NO_TYPE forms
     * below are the same suffixes without ".jpg".
     */
    public final static String IMAGE_EXT_S = "/s.jpg";
    
    public final static String IMAGE_EXT_M = "/m.jpg";
    
    public final static String IMAGE_EXT_L = "/l.jpg";
    
    public final static String IMAGE_EXT_O = "/o.jpg";
    
    public final static String IMAGE_EXT_O_NO_TYPE = "/o";
    
    public final static String IMAGE_EXT_L_NO_TYPE = "/l";
    
    public final static String IMAGE_EXT_M_NO_TYPE = "/m";
    
    public final static String IMAGE_EXT_S_NO_TYPE = "/s";

    /**
     * Broadcast actions are the prefix "com.selmelia.jalvilio.xizang" joined to a suffix with no
     * separator. Sender and receiver must use the same constant.
     */
    public final static String REFRESH_CHAT_MSG = "com.selmelia.jalvilio.xizangrefresh_chat_msg";
    
    /**
     * Built on the same prefix rule as REFRESH_CHAT_MSG.
     */
    public final static String MERGE_LINK_REFRESH = "com.selmelia.jalvilio.xizangmerge_link_refresh";
    
    /**
     * 接入系统聊天刷新
     */
    public final static String ACTION_CHAT_COMMON_TRANSACTION = "com.selmelia.jalvilio.xizangaction_chat_common_transaction";

    /**
     * This suffix uses dots where most other actions use underscores; the literal must be matched
     * exactly.
     */
    public final static String ACTION_NEW_WEIXIN_MESSAGE_CHAT = "com.selmelia.jalvilio.xizangaction.new.weixin.message.chat";

    public final static String AT_REGEX = "@([\\s\\S]*?) ";

    public final static String AT_ALL_TEXT = "@所有人";

    public final static String AT_ALL_KEY = "all";
    
    public static final int MY_GROUP_LIST_REFRESH_INTERVAL = 60;
    
    public static final int USER_STATE_UPDATE_BETWEEN_TIME = 1;
    
    /**
     * Group broadcast actions; the misspelled suffix must be kept, since receivers match the full
     * string.
     */
    public static final String ACTION_FORBIDDEN_GROUP_REFLASH = "com.selmelia.jalvilio.xizangaction_forbidden_group_reflash";
    
    public static final String ACTION_REFRESH_GROUP_MEMBER = "com.selmelia.jalvilio.xizangaction_refresh_group_member";
    public static final String UPDATE_SOCKET_CONNECT_STATUS = "com.selmelia.jalvilio.xizangupdate_socket_connect_status";

    public static final String GO_BACK_BROADCAST = "com.selmelia.jalvilio.xizanggo_back_broadcast";

    public static final int USER_UPDATE_BETWEEN_TIME = 60;
    
    public static final String ACTION_CHAT_SETTING_COMMON_TRANSACTION = "com.selmelia.jalvilio.xizangaction_chat_setting_common_transaction";
    
    /**
     * Has no prefix, unlike most actions here; the same applies to ACTION_NEW_MSG_ASSISTANT.
     */
    public static final String ACTION_COMMON_ASSISTANT = "action_common_assistant";
    
    public static final String YUN_RESP_LOG = "yunResp.log";
    
    public static final String SOCKET_RESP_LOG = "socketResp.log";
    
    /**
     * Much larger page than JYT_CHAT_PAGE_SIZE (200 versus 20).
     */
    public static final int JYT_CHAT_PIC_PAGE_SIZE = 200;
    
    public static final int JYT_CHAT_PAGE_SIZE = 20;
    
    public static final String ACTION_NEW_MSG_ASSISTANT = "action_new_msg_assistant";
    
    public static final String PUSH_INTENT_KEY = "push";
    
    /**
     * The concatenation is folded into one constant string at compile time, identical in form to
     * the literal actions above.
     */
    public static final String CHAT_CATEGORY_REFRESH = "com.selmelia.jalvilio.xizang" + "chat_category_refresh";
    
    public static final String COMMON_CHAT_CATEGORY_REFRESH = "com.selmelia.jalvilio.xizang" + "common_chat_category_refresh";

    public static final String UPDATE_PC_LOGIN = "com.selmelia.jalvilio.xizang" + "update_pc_login";

    public static final String FINISH_ACTIVITY = "com.selmelia.jalvilio.xizang" + "finish.activity";

    public static final String ORDER_FINISH_ACTIVITY = "com.selmelia.jalvilio.xizang" + "order.finish.activity";

    /**
     * 180000 ms is 3 × 60 × 1000.
     */
    public final static long MAX_CANCEL_TIME = 180000; // 3分钟
    
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes, computed in int arithmetic. It fits below
     * Integer.MAX_VALUE before widening to long.
     */
    public final static long FILE_MAX_SIZE = 100 * 1024 * 1024;
    
    /**
     * 没有扫一扫权限
     */
    public static final String NO_SCAN_PERMISSION_TIP = "没有相机权限，无法正常使用扫一扫";
    
    /**
     * 没有拍照权限
     */
    public static final String NO_TAKE_PHOTO_PERMISSION_TIP = "没有相机权限，无法正常使用拍照";
    
    /**
     * 没有麦克风权限
     */
    public static final String NO_VOICE_PERMISSION_TIP = "没有麦克风权限，无法正常使用录音";
    
    /**
     * 没有文件读写权限
     */
    public static final String NO_ALBUM_PERMISSION_TIP = "没有文件读写权限，无法正常使用相册";
    
    public static final String COMMON_UPDATE_TIP = "当前版本过低，请升级到最新版本";
    
    public static final int GROUP_HISTORY_MSG_PAGE_SIZE = 50;
    
    /**
     * Bracketed placeholder texts shown in place of a message body.
     */
    public static final String JILU_TEXT = "[聊天记录]";
    
    public static final String MEET_TEXT = "[视频会议]";
    
    /**
     * Names of the archive and the JSON entry used for merged chat records.
     */
    public static final String MERGE_ZIP = "chatRecord.zip";
    
    public static final String MERGE_FILE = "chatRecord.json";
    
    /**
     * 接入系统chat_notice:
     */
    public static final String CHAT_NOTICE = "chat_notice:";
    
    /**
     * Cap text for counters too large to show in full.
     */
    public static final String MORE_NUM = "99+";
    
    /**
     * Path segment with slashes on both sides, ready to sit between a base path and a file name.
     */
    public static final String CLOUD_CHAT_UPLOAD = "/upload/chat/";
}
