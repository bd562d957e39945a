/*
 * Builds a fastjson error reply in which the success key holds the number 0 and the message key
 * holds the given text.
 */
package net.quatenex.socketserver.util;

import com.alibaba.fastjson.JSONObject;

/**
 * @Title: JsonUtil.java
 * @Description: json的帮助类
 */
public class JsonUtil{
	
	public static JSONObject getErroObject(String message){
		JSONObject json = new JSONObject();
		json.put(JsonKeyConstants.KEY_SUCCESS, 0);
		json.put(JsonKeyConstants.KEY_MESSAGE, message);
		return json;
	}
}
