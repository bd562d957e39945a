/*
 * Names the fields of a push payload as string constants, each value being the camel-case form of
 * its constant's name.
 */
package com.selmelia.jyt.sdk.common;

/**
 * 推送所需参数命名
 */
public class PushConstants {

    /**
     * 接收者id
     */
    public final static String RECEIVE_ID = "receiveId";

    /**
     * 发送者id
     */
    public final static String SEND_OBJ_ID  = "sendObjId";

    /**
     * 渠道id
     */
    public final static String CHANNEL_ID = "channelId";

    /**
     * 渠道名称
     */
    public final static String CHANNEL_NAME = "channelName";

    /**
     * 渠道logo
     */
    public final static String SEND_OBJ_LOGO = "sendObjLogo";

    /**
     * 渠道名称
     */
    public final static String SEND_OBJ_NAME = "sendObjName";

    /**
     * 推送类型关联类型
     */
    public final static String CHANNEL_CODE = "channelCode";
    /**
     * Holds the same text "tagCode" as RequestCodeInfo.TAG_CODE, so the two constants compare
     * equal and can be used in place of each other.
     */
    public final static String TAG_CODE = "tagCode";

    /**
     * 标题
     */
    public final static String TITLE = "title";

    /**
     * 内容
     */
    public final static String CONTENT = "content";

    /**
     * 透传的json字符串
     */
    public final static String PUSH_NOTICE_PARAMJSON = "pushNoticeParamJson";

}
