package com.selmelia.jyt.tool.interfaces;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Implementations parse the response JSON themselves and may throw JSONException.
 */
public interface AsyncTaskDataCallback {
    /**
     * 返回的data，需要自行与空值(null)判断
     * 可能需要抛异常
     * @param datas
     * @return
     * @throws JSONException
     */
    Object dataCallback(JSONObject datas) throws JSONException;
}
