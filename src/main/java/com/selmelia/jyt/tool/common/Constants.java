/*
 * Collects constants shared across the tool library: broadcast action strings, two URL patterns
 * and the table of emoji names used in message text. The first three actions take their values
 * from the SDK constants, and the rest are built from PREFIX here.
 */
package com.selmelia.jyt.tool.common;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Constants of the tool library. Broadcast actions are the prefix "com.selmelia.jalvilio.xizang"
 * joined to a name, like those of com.selmelia.jyt.sdk.common.Constants; sender and receiver both
 * use the constant.
 */
public class Constants {

    /**
     * The name is appended directly, with no separator, so CHECK_GROUP_AUTH ends in
     * "xizangcheck_group_auth". A receiver must match that exact string.
     */
    private static final String PREFIX = "com.selmelia.jalvilio.xizang";

    /**
     * These three reuse the SDK's values, so an intent sent with either class's constant matches a
     * filter registered with the other.
     */
    public static final String FINISH_ACTIVITY = com.selmelia.jyt.sdk.common.Constants.FINISH_ACTIVITY;
    public static final String ORDER_FINISH_ACTIVITY = com.selmelia.jyt.sdk.common.Constants.ORDER_FINISH_ACTIVITY;
    public static final String GO_BACK_BROADCAST = com.selmelia.jyt.sdk.common.Constants.GO_BACK_BROADCAST;
    /**
     * Receivers compare the full joined string, so changing PREFIX changes all three of these
     * actions at once.
     */
    public static final String CHECK_GROUP_AUTH = PREFIX + "check_group_auth";
    public static final String REFRESH_USER_STATE = PREFIX + "refresh_user_state";
    public static final String ACTION_FLOAT_VIEW = PREFIX + "action_float_view";

    /**
     * 网址
     */
    public static final Pattern WEB_URL = Patterns.WEB_URL;

    /**
     * 消息内容中的链接
     */
    public static final Pattern LINK_TYPE_PATTERN = Patterns.WEB_URL;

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
}
