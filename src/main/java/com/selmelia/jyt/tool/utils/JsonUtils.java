/*
 * Null-safe string helpers for JSON values: both return "" instead of null so callers can use the
 * result without checks.
 */
package com.selmelia.jyt.tool.utils;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;

public abstract class JsonUtils {

	/**
	 * json字段验空。
	 * 
	 * @param value
	 * @return
	 */
	public static String getStringValue(String value) {
		return Validators.isEmpty(value) ? "" : value;
	}
	
	
	/**
     * 获取字段对应的string对象，如果为null则返回""
     * @param jsonObject
     * @param fieldName
     * @return
     */
    public static String getNotNullString(JSONObject jsonObject, String fieldName) {
    	// jsonObject must not be null; a missing field and a JSON null both give null here, which
    	// becomes "".
    	String value = jsonObject.getString(fieldName);
    	if(value == null) {
    		return "";
    	}
    	
    	return value;
    }

}
