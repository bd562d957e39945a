/*
 * Response body that carries a channel list as a raw fastjson array plus a numeric version, on top
 * of what BaseResponse holds, such as the success flag that BaseObserver reads.
 */
package com.selmelia.jyt.tool.utils.retrofit;

import com.alibaba.fastjson.JSONArray;

public class ChannelResponse extends BaseResponse {
    private JSONArray channelList;
    private long version;

    public JSONArray getChannelList() {
        return channelList;
    }

    public void setChannelList(JSONArray channelList) {
        this.channelList = channelList;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
