package com.selmelia.jyt.tool.utils.retrofit;

import com.alibaba.fastjson.JSONObject;

/**
 * Response whose payload is the JSON object under "data".
 */
public class JsonResponse extends BaseResponse {
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
