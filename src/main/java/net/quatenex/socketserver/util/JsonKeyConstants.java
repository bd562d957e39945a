/*
 * Shared JSON key names, so code that writes a reply and code that reads it use the same spelling.
 * The fields are static but not final.
 */
package net.quatenex.socketserver.util;

/**
 * Json 常量
 */
public class JsonKeyConstants {
	public static String KEY_SUCCESS = "success";
	public static String KEY_MESSAGE = "message";
	public static String KEY_CALLBACK = "callBack";
	public static String KEY_NEED_RECEIVERS = "needReceivers";
	public static String KEY_NEED_PERSISTENT = "needPersistent";
	public static String KEY_RECEIVERS = "receivers";
	public static String KEY_RECEIVER_ID = "receiveId";

}
