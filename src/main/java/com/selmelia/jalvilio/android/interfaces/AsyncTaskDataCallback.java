package com.selmelia.jalvilio.android.interfaces;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Parses the data of a successful response; the result becomes Results.getObject().
 */
public interface AsyncTaskDataCallback<T> {

    T dataCallback(JSONObject datas) throws JSONException;
}
