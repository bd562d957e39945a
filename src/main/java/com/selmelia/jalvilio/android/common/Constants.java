/*
 * Holds values shared across the app: a storage root path computed at class initialization, a
 * share-thumbnail size cap, the emoticon name table and the broadcast action strings. Code sending
 * an intent and code filtering for it must both use the same constant, because an action matches
 * only by exact string equality. In the emoticon table some names occur at more than one index
 * (for example [西瓜] and [蛋糕]), so a name does not map back to a single image number. The array is
 * reachable and writable from any code that imports this class.
 */
package com.selmelia.jalvilio.android.common;

import android.os.Environment;

/**
 * App-wide constants. Broadcast actions are the package prefix joined to a name; sender and
 * receiver both use the constant.
 */
public class Constants {

    /**
     * Because this is a literal and private, every PREFIX + "..." value below is itself a
     * compile-time constant that the compiler inlines where it is used. Changing the prefix
     * changes all action values at once.
     */
    private static final String PREFIX = "com.selmelia.jalvilio.xizang.";

    /**
     * This is not a compile-time constant: it is computed once, when Constants is first
     * initialized, and is not refreshed afterwards. Reading only the inlined String constants does
     * not trigger that initialization, while reading SDCARD or imageNames does.
     */
    public static final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 微信分享缩略图的最大大小，单位KB
     */
    public static final double SHARE_WX_ZOOM_PIC_VAL = 32;

    /**
     * 表情：<img src='n'> 中的n是本数组的下标
     */
    public static final String[] imageNames = {"[呲牙]","[调皮]","[流汗]","[偷笑]"
		,"[再见]","[大哭]","[嘘]","[酷]","[抓狂]","[委屈]"
		,"[得意]","[吐]","[微笑]","[猪]","[玫瑰]","[便便]"
		,"[炸弹]","[菜刀]","[爱心]","[强]","[弱]","[握手]"
		,"[胜利]","[抱拳]","[凋谢]","[瓢虫]","[勾引]","[OK]"
		,"[爱你]","[咖啡]","[开心]","[高兴]","[嘻嘻]","[大笑]"
		,"[笑cry]","[小样]","[唔]","[忧伤]","[爽]","[神气]"
		,"[嫌弃]","[哭]","[惊]","[花痴]","[飞吻]","[呆]","[呆住]"
		,"[吓傻了]","[恐怖]","[不要]","[困了]","[口罩]","[生气]"
		,"[恶魔]","[腹黑笑]","[双眼]","[睡觉]","[家]","[跳舞]"
		,"[猪头]","[狗]","[食指]","[耶]","[成交]","[揍你]","[棒]"
		,"[肌肉]","[挥手]","[击掌]","[保佑]","[下午茶]","[冰淇淋]"
		,"[西瓜]","[吃面]","[蛋糕]","[玉米]","[鸡腿]","[吃药]"
		,"[足球]","[篮球]","[骑车]","[飞机]","[红心]","[心形礼]"
		,"[礼物]","[圣诞树]","[庆祝]","[圣诞老人]","[blingbling]","[花瓣]"
		,"[绿叶]","[雪花]","[一百分]","[粑粑]","[撇嘴]","[色]","[发呆]"
		,"[流泪]","[害羞]","[闭嘴]","[睡]","[尴尬]","[发怒]","[惊讶]"
		,"[难过]","[冷汗]","[愉快]","[白眼]","[傲慢]","[饥饿]","[困]"
		,"[惊恐]","[憨笑]","[悠闲]","[奋斗]","[咒骂]","[疑问]","[晕]"
		,"[疯了]","[衰]","[骷髅]","[敲打]","[擦汗]","[抠鼻]","[鼓掌]"
		,"[糗大了]","[坏笑]","[左哼哼]","[右哼哼]","[哈欠]","[鄙视]"
		,"[快哭了]","[阴险]","[亲亲]","[吓]","[可怜]","[西瓜]","[啤酒]"
		,"[灌篮]","[乒乓]","[饭]","[嘴唇]","[心碎]","[蛋糕]","[闪电]"
		,"[刀]","[踢足球]","[月亮]","[太阳]","[礼品]","[拥抱]","[拳头]"
		,"[差劲]","[NO]"};

    /**
     * Each action value is PREFIX followed by the constant's own name in lower case; for example,
     * ACTION_CLAZZ_CHANGE becomes PREFIX + "action_clazz_change". Keep that pattern so that values
     * stay unique whenever names do.
     */
    public static final String ACTION_CLASSGRADUATE_CHANGED = PREFIX + "action_classgraduate_changed";
    public static final String ACTION_CLAZZ_CHANGE = PREFIX + "action_clazz_change";
    public static final String ACTION_CLAZZ_ICON_CHANGE = PREFIX + "action_clazz_icon_change";
    public static final String ACTION_COLSE_EYE_PROTECT_DIALOG = PREFIX + "action_colse_eye_protect_dialog";
    public static final String ACTION_FRIEND_CHANGE = PREFIX + "action_friend_change";
    public static final String ACTION_FRIEND_NAME_MODIFY = PREFIX + "action_friend_name_modify";
    public static final String ACTION_GROUP_PORTRAIT_ADD_UPLOAD = PREFIX + "action_group_portrait_add_upload";
    public static final String ACTION_GROUP_PORTRAIT_DELETE_UPLOAD = PREFIX + "action_group_portrait_delete_upload";
    public static final String ACTION_GROUP_PORTRAIT_UPDATE = PREFIX + "action_group_portrait_update";
    public static final String ACTION_ICON_MY_CLASSlIST = PREFIX + "action_icon_my_classlist";
    /**
     * These two actions differ only by the _chat suffix; a receiver filtering for one never sees
     * the other, so it must list both if it needs both.
     */
    public static final String ACTION_NEW_WEIXIN_MESSAGE = PREFIX + "action_new_weixin_message";
    public static final String ACTION_NEW_WEIXIN_MESSAGE_CHAT = PREFIX + "action_new_weixin_message_chat";
    public static final String ACTION_OFFICE_FINISH = PREFIX + "action_office_finish";
    public static final String ACTION_OTHER_WEIXIN_BUSINESS = PREFIX + "action_other_weixin_business";
    public static final String ACTION_REFERSH_CHILDlIST_HEAD = PREFIX + "action_refersh_childlist_head";
    public static final String ACTION_REFERSH_MY_CHILDINFO_LIST = PREFIX + "action_refersh_my_childinfo_list";
    public static final String ACTION_REFERSH_MY_CHILDlIST = PREFIX + "action_refersh_my_childlist";
    public static final String ACTION_REFERSH_MY_CLASSlIST = PREFIX + "action_refersh_my_classlist";
    public static final String ACTION_REFRESH_CHAT_ADAPTER = PREFIX + "action_refresh_chat_adapter";
    public static final String ACTION_START_APP = PREFIX + "action_start_app";
    public static final String ACTION_STDUY_BAO_CHANGED = PREFIX + "action_stduy_bao_changed";
    public static final String ACTION_STOP_EYE_PROTECT_DIALOG = PREFIX + "action_stop_eye_protect_dialog";
    public static final String ACTION_TEAM_COMMENT_BOX = PREFIX + "action_team_comment_box";
    public static final String ACTION_TEAM_PHOTO_BOX = PREFIX + "action_team_photo_box";
    public static final String ACTION_TEAM_VIDEO_RECORD = PREFIX + "action_team_video_record";
    public static final String ACTION_TEAM_VOICE_RECORD = PREFIX + "action_team_voice_record";
    public static final String ACTION_WEBVIEW_SCAN_QRCODE = PREFIX + "action_webview_scan_qrcode";
    public static final String ACTION_WEIXIN_LOGIN_IN_OTHER = PREFIX + "action_weixin_login_in_other";
    /**
     * From here on, names drop the ACTION_ lead, but the value rule is the same:
     * ADD_CIRCLE_BROADCAST gives PREFIX + "add_circle_broadcast".
     */
    public static final String ADD_CIRCLE_BROADCAST = PREFIX + "add_circle_broadcast";
    public static final String ATTENDANCE_APPLY_INFO = PREFIX + "attendance_apply_info";
    public static final String CHAT_GROUP_CHANGE_ADMIN = PREFIX + "chat_group_change_admin";
    public static final String CHAT_GROUP_NAME_UPDATE = PREFIX + "chat_group_name_update";
    public static final String CHAT_SPACE_NOTICE_UPDATE = PREFIX + "chat_space_notice_update";
    public static final String CIRCLE_ADDMEMBER_CHANGE = PREFIX + "circle_addmember_change";
    public static final String CIRCLE_ALLOW_TOPIC_UPDATE = PREFIX + "circle_allow_topic_update";
    public static final String CIRCLE_DETAIL_SIGN_BROADCAST = PREFIX + "circle_detail_sign_broadcast";
    public static final String CIRCLE_DETAIL_UPDATE = PREFIX + "circle_detail_update";
    public static final String CIRCLE_NOTICE_UPDATE = PREFIX + "circle_notice_update";
    public static final String CIRCLE_REALNAME_CHANGE = PREFIX + "circle_realname_change";
    public static final String CIRCLE_SIGNEDCOUNT_UPDATE = PREFIX + "circle_signedcount_update";
    public static final String CLASS_CIRCLE_SHARE_CHANGE = PREFIX + "class_circle_share_change";
    public static final String CLAZZ_CIRCLE_UPDATE = PREFIX + "clazz_circle_update";
    public static final String CLAZZ_NOTICE_UPDATE = PREFIX + "clazz_notice_update";
    public static final String CLAZZ_SHARE_DELETE = PREFIX + "clazz_share_delete";
    public static final String CLAZZ_VIDEO_UPDATE = PREFIX + "clazz_video_update";
    /**
     * Success and failure are separate actions; a receiver that reports both outcomes needs both
     * in its IntentFilter.
     */
    public static final String CLAZZ_WRITE_NOTICE_FAILED = PREFIX + "clazz_write_notice_failed";
    public static final String CLAZZ_WRITE_NOTICE_SUCCESS = PREFIX + "clazz_write_notice_success";
    public static final String CREATE_CIRCLE_BROADCAST = PREFIX + "create_circle_broadcast";
    public static final String DISBAND_CIRCLE_BROADCAST = PREFIX + "disband_circle_broadcast";
    public static final String FINISH_CHATACTIVITY = PREFIX + "finish_chatactivity";
    public static final String LEARNING_CIRCLE_SHARE_CHANGE = PREFIX + "learning_circle_share_change";
    public static final String LEARNING_VIDEO_UPDATE = PREFIX + "learning_video_update";
    public static final String LOGINED_USER_CHANGED_BROADCAST = PREFIX + "logined_user_changed_broadcast";
    public static final String MODIFY_NAME_ICON_BROADCAST = PREFIX + "modify_name_icon_broadcast";
    public static final String MODIFY_SETTING_BROADCAST = PREFIX + "modify_setting_broadcast";
    public static final String MSG_CLIENT_SERVICE_BROADCAST = PREFIX + "msg_client_service_broadcast";
    public static final String NOTIFICATION_BROADCAST = PREFIX + "notification_broadcast";
    public static final String READ_TIME_OUT_BROADCAST = PREFIX + "read_time_out_broadcast";
    public static final String SCHOOL_SELECT_USER = PREFIX + "school_select_user";
    public static final String SCHOOL_SHARE_CHANGE = PREFIX + "school_share_change";
    /**
     * Same success/failure split as for the class notices, with school in the name.
     */
    public static final String SCHOOL_WRITE_NOTICE_FAILED = PREFIX + "school_write_notice_failed";
    public static final String SCHOOL_WRITE_NOTICE_SUCCESS = PREFIX + "school_write_notice_success";
    public static final String UNIT_SELECT_USER = PREFIX + "unit_select_user";
    /**
     * A new action should follow the same PREFIX-plus-lower-cased-name form and must not repeat an
     * existing value, since two senders with one string cannot be told apart.
     */
    public static final String WRITE_TOPIC_NUMBER_CHANGE = PREFIX + "write_topic_number_change";
}
