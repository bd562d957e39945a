/*
 * Holds one message of a system or app message category and turns it into ContentValues for a
 * database write. noticeCategoryId ties the row to a category's id. The body is kept as raw JSON
 * text in contentJson and is written as is. getContent parses that text into a JSONObject only
 * when it is asked for.
 */
package com.selmelia.jalvilio.android.entity.sysandappnotice;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.util.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 系统和应用消息的一条（表notice_category_msg_detail）
 */
public class NoticeCategoryMsgDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String noticeCategoryId;
    private String contentJson;
    private Date creationTime;
    private String remark;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("user_id", userId);
        values.put("notice_category_id", noticeCategoryId);
        values.put("content_json", contentJson);
        // Uses the same millisecond pattern as the category's last message time, so the two stored
        // values compare and sort alike.
        values.put("creation_time", DateUtils.date2String(creationTime, "yyyy-MM-dd HH:mm:ss.SSS"));
        values.put("remark", remark);
        return values;
    }

    /**
     * Parses contentJson again on every call, so each caller gets a new object and changes to it
     * do not reach the stored text. Malformed JSON fails here, not when the text is set.
     */
    public JSONObject getContent() {
        return JSON.parseObject(contentJson);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNoticeCategoryId(String noticeCategoryId) {
        this.noticeCategoryId = noticeCategoryId;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
