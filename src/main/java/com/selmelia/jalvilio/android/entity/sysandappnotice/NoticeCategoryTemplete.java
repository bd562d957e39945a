/*
 * Holds one message template: its type number, its text and its parameter list as JSON array text.
 * toContentValues writes type, content and params under keys with a templete_ prefix and leaves
 * version out. getParamsJson parses params into a JSONArray on each call.
 */
package com.selmelia.jalvilio.android.entity.sysandappnotice;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * 系统和应用消息的模板（表notice_category_templete）
 */
public class NoticeCategoryTemplete implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String content;
    private String params;
    private String version;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("templete_type", type);
        values.put("templete_content", content);
        values.put("templete_params", params);
        return values;
    }

    /**
     * params must hold JSON array text; each call parses a new array, and changes to it are not
     * written back to params.
     */
    public JSONArray getParamsJson() {
        return JSON.parseArray(params);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
