/*
 * Names operation numbers that are carried as strings and grouped by prefix: 101x for voice calls,
 * 102x for video calls, 200x for message and group events, and 400x for meetings. Each constant
 * stores its string in a field set by the constructor and exposes it through getValue().
 */
package com.selmelia.jyt.sdk.enums;

public enum OprNoEnums {

    /**
     * 语音聊天_请求网络电话
     * */
    VOICE_REQUEST("1011"),
    /**
     * 语音聊天_准备切换网络电话
     * */
    VOICE_HAND_OFF_BEFORE("1012"),
    /**
     * 语音聊天_自动切换网络电话
     * */
    VOICE_AUTO_HAND_OFF("1013"),
    /**
     * 语音聊天_被叫拒绝
     * */
    VOICE_RECEIVER_REFUSE("1014"),
    /**
     * 语音聊天_被叫同意
     * */
    VOICE_RECEIVER_ACCEPT("1015"),
    /**
     * 语音聊天_对话正常结束
     * */
    VOICE_COMPLETE("1016"),
    /**
     * 语音聊天_对话异常中断
     * */
    VOICE_INTERRUPT("1017"),
    /**
     * 语音聊天_对方忙
     * */
    VOICE_BUSY("1018"),

    /**
     * 视频聊天_请求网络电话
     * */
    VIDEO_REQUEST("1021"),
    /**
     * 视频聊天_准备切换网络电话
     * */
    VIDEO_HAND_OFF_BEFORE("1022"),
    /**
     * 视频聊天_自动切换网络电话
     * */
    VIDEO_AUTO_HAND_OFF("1023"),
    /**
     * 视频聊天_被叫拒绝
     * */
    VIDEO_RECEIVER_REFUSE("1024"),
    /**
     * 视频聊天_被叫同意
     * */
    VIDEO_RECEIVER_ACCEPT("1025"),
    /**
     * 视频聊天_对话正常结束
     * */
    VIDEO_COMPLETE("1026"),
    /**
     * 视频聊天_对话异常中断
     * */
    VIDEO_INTERRUPT("1027"),
    /**
     * 视频聊天_对方忙
     * */
    VIDEO_BUSY("1028"),

    /**
     * 历史消息漫游
     * */
    HISTORY_MSG("2002"),
    /**
     * 邀请进会议
     * */
    MEET_INVITE("4002"),
    /**
     * 结束会议
     * */
    MEET_END("4006"),
    /**
     * 群被删除成员
     * */
    GROUP_REMOVE_MEMBER("2003");

    /**
     * Values are strings, so matching needs the exact four-character text, e.g. "1016", not the
     * number 1016. Declaration order does not follow code order, and there is no reverse lookup
     * from a string to a constant.
     */
    OprNoEnums(String value){
        this.value = value;
    }

    private String value;
    public String getValue(){
        return value;
    }
}
