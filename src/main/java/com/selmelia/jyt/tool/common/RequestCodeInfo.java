/*
 * Integer codes for screen requests and handler messages, followed by string keys that carry
 * callback data between screens, such as group, chat, message, video and navigation values.
 */
package com.selmelia.jyt.tool.common;

public class RequestCodeInfo {
    public static final String SHOW_POPWINDOW = "showPopWindow" ;
    public static final int  REFRESH_CHAT_IMAGE_URL = 1;  //刷新聊天图片
    public static final int  CHAT_MSG_SEND = 2;  //聊天消息发送回调
    public static final int  SHOW_FLOAT_VIEW = 2;  //显示浮动消息
    public static final int  HIDE_FLOAT_VIEW = 3;
    public static final int  UPDATE_GROUP_INFO = 3;  //更新群组信息
    public static final int  REFRESH_FLOAT_VIEW = 4;
    /**
     * Album and camera selection use separate codes, so a result handler can tell which source
     * returned the image.
     */
    public static final int LOAD_IMAGE_FROM_ALBUM = 17 ; //选择图片（相册与拍照）
    public static final int LOAD_IMAGE_FROM_CAMERA = 18  ; //选择图片（相册与拍照）
    public static final int CHANGE_GROUP_NAME = 19 ;
    public static final int CHANGE_GROUP_BRIEF = 20 ;
    public static final int IMAGE_EDIT = 22 ;
    public static final int SELECT_FILE = 21 ;  //选择文件
    public static final int OPEN_VIDEO_PLAY = 23;
    public static final int TAKE_PHOTO = 0 ; //拍照

    //回调数据
    public static final String GROUP_ID = "groupId" ;
    public static final String GROUP_NAME = "groupName" ;
    public static final String GROUP_BRIEF = "groupBrief" ;
    public static final String GROUP_MEMBER_LIST = "groupMemberList" ;
	public static final String COMMAND_CODE = "commandCode" ;
	public static final String CHAT_ID = "chatId" ;
    public static final String FROM_USER_ID = "fromUserId";
    public static final String TO_ID = "toId";
    public static final String FROM_JYT_ID = "fromJytId";
    public static final String CONTENT_MSG = "contentMsg";
    public static final String CHANNEL_ID = "channelId";
    public static final String TAG_CODE = "tagCode";
    public static final String BUSINESS_TYPE = "businessType";
    public static final String MSG_DETAIL = "msgDetail";
    public static final String MSG_ID = "msgId";
	public static final String GROUP_KICK_OUT = "groupKickOut" ;
	public static final String GROUP_MASTER = "groupMaster" ;
	/**
	 * This key's value is written in underscore form, unlike its camel-case neighbours, so sender
	 * and receiver must both use the constant rather than retyping the string.
	 */
	public static final String IS_GROUP_CREAT = "is_group_create" ;
	public static final String TITLE = "title" ;
	public static final String URL = "url" ;
	public static final String IS_ROLL_TO_BOTTOM = "isRollToBottom" ;  //是否滚动到底部
	public static final String CHAT_TYPE = "chatType" ;
	public static final String CUSTOM_BACK = "customBack" ;  //自定义返回
	public static final String IS_CANCEL = "isCancel" ;
	public static final String AUTO_PLAY = "autoPlay" ;
    public static final String VIDEO_PATH = "videoPath" ;  //视频播放地址
    public static final String VIDEO_THUMBNAIL = "videoThumbnail" ;  //视频缩略图
	public static final String DATA = "data";
	public static final String SUCCESS = "success";
	public static final String CHAT_NAME = "chatName";
	public static final String CHAT_AVATAR = "chatAvatar";
	public static final String BACK_ACTIVITY = "backActivity";
	public static final String BACK_BUNDLE = "backBundle";
}
