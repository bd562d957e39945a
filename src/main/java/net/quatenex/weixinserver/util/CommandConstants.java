/*
 * Holds the int command codes that tag each message exchanged between clients and the server,
 * grouped under the section banners. Most reply codes are the request code with the top bit set:
 * TOK_HEART 0x1000 pairs with TOK_HEART_RESP 0x80001000, so reply = request | 0x80000000. Because
 * that bit is the int sign bit, every code of the form 0x8000xxxx is a negative int, so codes
 * should be told apart by equality or bit masking, not by ordering. Each value here is distinct,
 * so a new code must pick an unused value and, for a reply, set the top bit.
 */
package net.quatenex.weixinserver.util;

public class CommandConstants {

	/**
	 * Private, so the class is never instantiated and serves only as a holder of static constants.
	 */
	private CommandConstants() {
	}

	// ###################################### C -> S(客户端指令) ######################################
	public static final int TOK_HEART = 0x1000;
	/**
	 * Answered by TOK_RESP_READY 0x80001400 in the reply section; TOK_LOGIN_READY 0x1401 has no
	 * 0x8000 counterpart in this class.
	 */
	public static final int TOK_READY = 0x1400;
	// 初始化完成
	public static final int TOK_LOGIN_READY = 0x1401;

	/**
	 * Its reply is TOK_FROM_CLIENT_RESP_MSG 0x80001100, declared further down; the two halves of
	 * an exchange are not always declared side by side, so pairs are best found by value.
	 */
	public static final int TOK_FROM_CLIENT_MSG = 0x1100;
	public static final int TOK_FROM_CLIENT_MSG_READED = 0x1101;
	/**
	 * Answered by TOK_FROM_CLIENT_QUERY_HISTORY_RESP_MSG 0x80001110.
	 */
	public static final int TOK_FROM_CLIENT_QUERY_HISTORY_MSG = 0x1110;

	public static final int TOK_FILE_UPLOAD = 0x1700;

	public static final int TOK_FROM_REQUEST_FRIEND = 0x1800;

	// 同意或拒绝好友链接请求
	public static final int TOK_FROM_HANDLE_FRIEND_REQUEST = 0x2000;

	// 查询好友列表
	public static final int TOK_FROM_QUERY_FRIEND = 0x2100;
	public static final int TOK_FROM_QUERY_FRIEND_VERSION_II = 0x2101;

	// 超长异步协议
	public static final int TOK_SPLITED = 0x5000;
	/**
	 * Neither this code nor TOK_SPLITED 0x5000 has a 0x8000 counterpart in this class.
	 */
	public static final int TOK_SOCKET_COMMAND = 0x6666;
	/**
	 * The request is written in decimal, but the reply still follows the top-bit rule: 0x8000FFFE
	 * is 65534 | 0x80000000, which as an int is -2147418114.
	 */
	public static final int TOK_SYNC_C_PC_MSG = 65534; // 0xFFFE
	public static final int TOK_SYNC_C_PC_MSG_RESP = 0x8000FFFE;
	/**
	 * Likewise 0x8000FFFF is 65535 | 0x80000000, the int -2147418113.
	 */
	public static final int TOK_WEB_CHAT_MSG = 65535; // 0xFFFF
	public static final int TOK_WEB_CHAT_MSG_RESP = 0x8000FFFF;

	/**
	 * A leading zero after 0x does not change a hex literal, so this is plain 0x1104, answered by
	 * 0x80001104.
	 */
	public static final int TOK_CANCEL_MESSAGE = 0x01104;

	// 使用@提醒
	public static final int TOK_GROUP_AT_MESSAGE = 0x01103;
	// 查询历史消息
	public static final int TOK_FROM_CLIENT_QUERY_HISTORY_RESP_MSG = 0x80001110;
	// ###################################### C <- S(服务器响应) ######################################
	public static final int TOK_RESP_READY = 0x80001400;
	public static final int TOK_HEART_RESP = 0x80001000;
	public static final int TOK_FROM_CLIENT_MSG_READED_RESP = 0x80001101;
	public static final int TOK_FILE_UPLOAD_RESP = 0x80001700;
	public static final int TOK_FROM_REQUEST_RESP_FRIEND = 0x80001800;
	public static final int TOK_FROM_HANDLE_FRIEND_RESP_REQUEST = 0x80002000;
	public static final int TOK_FROM_QUERY_FRIEND_RESP = 0x80002100;
	public static final int TOK_FROM_QUERY_FRIEND_VERSION_II_RESP = 0x80002101;
	public static final int TOK_FROM_CLIENT_RESP_MSG = 0x80001100;
	/**
	 * Although it sits in the reply section, 0x4032 lacks the top bit; it is the request half of
	 * the pair with 0x80004032.
	 */
	public static final int TOK_FROM_CLIENT_DELETE_FRIEND_MSG = 0x4032;
	public static final int TOK_FROM_CLIENT_DELETE_FRIEND_RESP_MSG = 0x80004032;

	public static final int TOK_CANCEL_RESP_MESSAGE = 0x80001104;

	// 使用@收到用户的确认
	public static final int TOK_GROUP_AT_RESP_MESSAGE = 0x80001103;
	
 /**
  * 0x01502 is 0x1502, numerically next to the group codes 0x1500, 0x1501 and 0x1503 but a separate
  * value.
  */
 public static final int TOK_CHAT_STATUS_MESSAGE = 0x01502;
 public static final int TOK_CHAT_STATUS_RESP_MESSAGE = 0x80001502;
 
 /***************************************** CTX -> S(指令) ***********************************************/

 //响应请求好友
 public static final int TOK_TO_REQUEST_FRIEND = 0x1900;
 //返回查询请求好友响应
 public static final int TOK_TO_REQUEST_RESP_FRIEND = 0x80001900;

//删除好友
 public static final int TOK_TO_CLIENT_DELETED_FRIEND_MSG =  0x4033;
//删除好友
 public static final int TOK_TO_CLIENT_DELETED_FRIEND_RESP_MSG =  0x80004033;

// 同意或拒绝好友请求
 public static final int TOK_TO_CLIENT_REQUEST_HANDLED_MSG = 0x4034;
// 同意或拒绝好友请求
 public static final int TOK_TO_CLIENT_REQUEST_HANDLED_RESP_MSG = 0x80004034;

//好友被修改备注名称
 public static final int TOK_FRIEND_REMARK_NAME_MODIFY_MSG = 0x4035;
//好友被修改备注名称
 public static final int TOK_FRIEND_REMARK_NAME_MODIFY_RESP_MSG = 0x80004035;
 
/***************************************** S -> C(服务端指令) ***********************************************/

 public static final int TOK_PUSH_MESSAGE_RESP = 0x2200;//向客户端推送新应用
 
 /**
  * Answered by TOK_TO_CLIENT_RESP_MSG 0x80001200 below.
  */
 public static final int TOK_TO_CLIENT_MSG = 0x1200;
 /**
  * 0x01102 is 0x1102; its reply 0x80001102 is declared a few constants later.
  */
 public static final int TOK_TO_CLIENT_MSG_STATUS_MESSAGE = 0x01102;
 /**
  * No 0x80001300 reply is defined for this code.
  */
 public static final int TOK_TO_CLIENT_NOTIFY_MSG = 0x1300;
 /**
  * 0x01210 is 0x1210, paired with TOK_TO_CLIENT_BIG_BAG_MSG_RESP 0x80001210.
  */
 public static final int TOK_TO_CLIENT_BIG_BAG_MSG = 0x01210;

 
 public static final int TOK_TO_CLIENT_MSG_STATUS_RESP_MESSAGE = 0x80001102;

 public static final int TOK_TO_CLIENT_RESP_MSG = 0x80001200;
 public static final int TOK_TO_CLIENT_BIG_BAG_MSG_RESP = 0x80001210;
 
 //全局公告
 public static final int TOK_OPEN_NOTICE = 0x09000;
 public static final int TOK_OPEN_NOTICE_RESP = 0x80009000;
 
 public static final int TOK_TO_CLIENT_NOTICE = 0x09001;
 public static final int TOK_TO_CLIENT_NOTICE_RESP = 0x80009001;
 
 //定时公开
 public static final int TOK_TIMELY_OPEN_NOTICE = 0x09999;
 public static final int TOK_TIMELY_OPEN_NOTICE_RESP = 0x80009999;
 
 //定时通知
 public static final int TOK_TO_CLIENT_TIMELY_NOTICE = 0x09998;
 public static final int TOK_TO_CLIENT_TIMELY_NOTICE_RESP = 0x80009998;
 
 
 //群修改通知
 public static final int TOK_TO_CLIENT_GROUP_NAME_MODIFIED_MSG = 0x4043;
 public static final int TOK_TO_CLIENT_GROUP_NAME_MODIFIED_RESP_MSG = 0x80004043;
 
 public static final int TOK_GROUP_NAME_MODIFY_MSG = 0x4042;
 public static final int TOK_GROUP_NAME_MODIFY_RESP_MSG = 0x80004042;

 /**
  * Follows the same rule as the 0xFFFE and 0xFFFF pairs: the reply is 0x8000EEEE.
  */
 public static final int TOK_FROM_WEB_CHAT_MSG = 0xEEEE;//0xEEEE
 public static final int TOK_FROM_WEB_CHAT_MSG_RESP = 0x8000EEEE;

 public static final int TOK_CIRCLE_MSG_DETAILS = 0x9005;
 public static final int TOK_CIRCLE_MSG_DETAILS_RESP = 0x80009005;
 
 public static final int TOK_CIRCLE_UNREAD = 0x9004;
 public static final int TOK_CIRCLE_UNREAD_RESP = 0x80009004;
 public static final int TOK_CIRCLE_INFO = 0x9006;
 public static final int TOK_CIRCLE_INFO_RESP = 0x80009006;
 
 //public-info 
 public static final int TOK_PUBLIC_INFO = 0x9002;
 public static final int TOK_PUBLIC_INFO_RESP = 0x80009002;
//public-message-detail 
 public static final int TOK_PUBLIC_MSG_DETIAL = 0x9003;
 public static final int TOK_PUBLIC_MSG_DETIAL_RESP = 0x80009003;
 //publicOnlineMessage
 public static final int TOK_PUBLIC_ONLINE_MSG = 0x9007;
 public static final int TOK_PUBLIC_ONLINE_MSG_RESP = 0x80009007;

 /**
  * Version one and TOK_GROUP_CREATE_V2 0x1510 are separate requests, each with its own reply code.
  */
 public static final int TOK_GROUP_CREATE = 0x1500;
 public static final int TOK_GROUP_CREATE_RESP = 0x80001500;
 
 public static final int TOK_GROUP_CREATE_V2 = 0x1510;
 public static final int TOK_GROUP_CREATE_V2_RESP = 0x80001510;
 
 //退出群
 public static final int TOK_GROUP_EXIT = 0x1501;
 public static final int TOK_GROUP_EXIT_RESP = 0x80001501;
 //群解散
 public static final int TOK_GROUP_RELEASED_MESSAGE = 0x1503;
 public static final int TOK_GROUP_RELEASED_RESP_MESSAGE = 0x80001503;
 
 
 public static final int TOK_GROUP_DETAIL = 0x1600;
 public static final int TOK_GROUP_DETAIL_RESP = 0x80001600;
 
 public static final int TOK_GROUP_DETAIL_VERSION_II = 0x1601;
 public static final int TOK_GROUP_DETAIL_VERSION_II_RESP = 0x80001601;
 
 public static final int TOK_GROUP_MASTER_CHANGE = 0x1602;
 public static final int TOK_GROUP_MASTER_CHANGE_RESP = 0x80001602;
 //系统消息 application 
 public static final int TOK_SYS_AND_APP_NEWS = 0x2300;
 public static final int TOK_SYS_AND_APP_NEWS_RESP = 0x80002300;
 
 /**
  * Extends the 0x404x block of group-name codes (0x4042, 0x4043); the reply again adds only the
  * top bit.
  */
 public static final int TOK_GROUP_USER_NAME_MODIFY_MSG = 0x4044;
 public static final int TOK_GROUP_USER_NAME_MODIFY_RESP_MSG = 0x80004044;
}
