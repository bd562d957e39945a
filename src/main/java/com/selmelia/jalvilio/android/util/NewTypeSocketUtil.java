/*
 * Serialises a parameter map with fastjson into the JSON string used as a socket message body.
 */
package com.selmelia.jalvilio.android.util;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 新版socket协议（httptype消息）的参数：参数表转成消息体的JSON串。
 */
public class NewTypeSocketUtil {

    public static String getJsonStringParams(Map<String, Object> params) {
        return JSON.toJSONString(params);
    }
}
