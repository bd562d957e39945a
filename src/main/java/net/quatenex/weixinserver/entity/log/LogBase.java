/*
 * Renders the runtime object as a JSON string with fastjson, for logging.
 */
package net.quatenex.weixinserver.entity.log;

import com.alibaba.fastjson.JSON;

public class LogBase {

    protected String getLogString() {
        return JSON.toJSONString(this);
    }
}
