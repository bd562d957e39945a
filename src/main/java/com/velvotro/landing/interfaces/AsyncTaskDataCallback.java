/*
 * Turns a fastjson JSONObject into a result object and may throw JSONException.
 */
package com.velvotro.landing.interfaces;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public interface AsyncTaskDataCallback {
	Object dataCallback(JSONObject jsonObject) throws JSONException;
}
