/*
 * Holds one launch image record, with a picture URL, an active window from startDate to endDate
 * and an init URL, and turns itself into ContentValues for a database write.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 节日启动图（表start_data），startDate/endDate为毫秒
 */
public class StartData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String picUrl;
    private long startDate;
    private long endDate;
    private String initUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    /**
     * Keys are column names: initUrl goes under init_url while the other fields keep their own
     * names, so renaming a column means editing this map. startDate and endDate go in as long
     * values, unchanged.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("picUrl", picUrl);
        values.put("startDate", startDate);
        values.put("endDate", endDate);
        values.put("init_url", initUrl);
        return values;
    }
}
