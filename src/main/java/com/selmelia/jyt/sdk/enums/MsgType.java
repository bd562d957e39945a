/*
 * Assigns an integer code to each message kind and converts codes back with valueOf(int). The code
 * lives in a field set by the constructor, and two equals overloads compare by that code against
 * another constant or a raw int.
 */
package com.selmelia.jyt.sdk.enums;

public enum MsgType {
    /**
     * 文本
     */
    TEXT(1),

    /**
     * 图片
     */
    IMAGE(2),

    /**
     * 声音
     */
    VOICE(3),

    /**
     * 通知
     */
    NOTICE(4),
    /**
     * 文件
     */
    FILE(5),
    /**
     * 公告
     */
    ANNOUNCEMENT(6),
    /**
     * 音频聊天
     */
    VOICE_CALL(7),
    /**
     * 视频聊天
     */
    VIDEO_CALL(8),
    /**
     * 会议
     * */
    MEET(10),
    /**
     *  视频消息
     * */
    VIDEO(11),
    /**
     * 合并转发消息
     * */
    MERGE_MSG(12),
    /**
     * 模板消息
     * */
    TEMPLATE(13),
    /**
     * 链接
     */
    LINK(999);

    /**
     * Codes are not contiguous: 9 is unused and LINK is 999.
     */
    MsgType(int value){
        this.value = value;
    }

    private int value;

    public int getValue(){
        return value;
    }

    /**
     * Overloads the built-in valueOf(String). Each listed code maps to its constant, while 1 and
     * every unlisted code, such as 9 or -1, give TEXT, so the result is never null.
     */
    public static MsgType valueOf(int msgType) {
        MsgType result;
        switch (msgType) {
            case 2:
                result = IMAGE;
                break;
            case 3:
                result = VOICE;
                break;
            case 4:
                result = NOTICE;
                break;
            case 5:
                result = FILE;
                break;
            case 6:
                result = ANNOUNCEMENT;
                break;
            case 7:
                result = VOICE_CALL;
                break;
            case 8:
                result = VIDEO_CALL;
                break;
            case 10:
                result = MEET;
                break;
            case 11:
                result = VIDEO;
                break;
            case 12:
                result = MERGE_MSG;
                break;
            case 13:
                result = TEMPLATE;
                break;
            case 999:
                result = LINK;
                break;
            case 1:
            default:
                result = TEXT;
        }

        return result;
    }

    /**
     * This overloads rather than overrides equals(Object), so collections and == still compare by
     * identity; it runs only when the argument's static type is MsgType, and null gives false.
     */
    public boolean equals(MsgType msgType) {
        return null != msgType && value == msgType.value;
    }

    /**
     * Lets a stored code be tested directly, e.g. IMAGE.equals(2) is true without a valueOf
     * lookup.
     */
    public boolean equals(int msgType) {
        return this.value == msgType;
    }
}
