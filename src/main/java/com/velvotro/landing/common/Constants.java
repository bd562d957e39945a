/*
 * App-wide constants: the in-app broadcast permission, a 32 KB limit for share thumbnails, a
 * folder for saved images, an emoticon name table and broadcast action names. IMAGE_DOWN_LOAD is
 * computed once, when the class is first used, from the external storage directory. Message text
 * stores emoticons by their index in imageNames, so reordering, inserting or removing entries
 * changes which emoticon old messages show. Some names, such as [西瓜] and [蛋糕], appear twice at
 * different indexes.
 */
package com.velvotro.landing.common;

import android.os.Environment;

/**
 * App-wide constants. Broadcast actions are the package prefix joined to a name; sender and
 * receiver both use the constant.
 */
public class Constants {

    /**
     * Shared by the permission and every action below. The permission string must match the one
     * declared in the manifest, so changing this prefix means changing the manifest too.
     */
    private static final String PREFIX = "com.velvotro.landing.";

    /**
     * 应用内广播的权限，注册和发送都带上它（在清单中声明）
     */
    public static final String SEND_BROADCAST_PERMISSION = PREFIX + "permission.SEND_BROADCAST";

    /**
     * 微信分享缩略图的最大大小，单位KB
     */
    public static final double SHARE_WX_ZOOM_PIC_VAL = 32;

    /**
     * 图片保存到相册的目录
     */
    public static final String IMAGE_DOWN_LOAD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/landing/image/";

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
     * An IntentFilter matches the whole action string exactly, so sender and receiver must both
     * use the same constant, not a hand-typed copy.
     */
    public static final String ACTION_CHOSE_PHOTO_BOX = PREFIX + "action_chose_photo_box";
    public static final String ACTION_DARK_LIGHT = PREFIX + "action_dark_light";
    public static final String ACTION_FLOAT_VIEW = PREFIX + "action_float_view";
    public static final String ACTION_RECORD_VOICE = PREFIX + "action_record_voice";
    public static final String ACTION_TAKE_PHOTO = PREFIX + "action_take_photo";
    public static final String ACTION_TEAM_COMMENT_BOX = PREFIX + "action_team_comment_box";
    public static final String ACTION_TEAM_PHOTO_BOX = PREFIX + "action_team_photo_box";
    public static final String ACTION_TYPE_APK_UPDATE_COMPLETE = PREFIX + "action_type_apk_update_complete";
    public static final String ACTION_TYPE_APK_UPDATE_FAIL = PREFIX + "action_type_apk_update_fail";
    public static final String ACTION_TYPE_APK_UPDATE_PREPARE = PREFIX + "action_type_apk_update_prepare";
    public static final String ACTION_TYPE_APK_UPDATE_PROGRESS = PREFIX + "action_type_apk_update_progress";
    public static final String ACTION_WEBVIEW_SCAN_QRCODE = PREFIX + "action_webview_scan_qrcode";
    public static final String AUTH_MANAGE_COMMON_ACTION = PREFIX + "auth_manage_common_action";
    public static final String DOCUMENT_COMMON_ACTION = PREFIX + "document_common_action";
    public static final String FINISH_ACTIVITY = PREFIX + "finish_activity";
    public static final String FINISH_SMALL_ACTIVITY = PREFIX + "finish_small_activity";
    public static final String GO_BACK_BROADCAST = PREFIX + "go_back_broadcast";
    public static final String MAIN_COMMON_BROADCAST = PREFIX + "main_common_broadcast";
    public static final String REFRESH_FOLDER_FILE_LIST = PREFIX + "refresh_folder_file_list";
    public static final String REFRESH_SEARCH = PREFIX + "refresh_search";
    public static final String REFRESH_SESSION = PREFIX + "refresh_session";
    public static final String USER_STATE_REFRESH = PREFIX + "user_state_refresh";
}
