/*
 * Holds a launch image record (an id, an image URL and a numeric version) and can turn itself into
 * ContentValues for a database row.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 学校启动图（表school_launch）
 */
public class SchoolLaunch implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String launchUrl;
    private long version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Builds a fresh ContentValues on each call, keyed by column name; for example, launchUrl goes
     * under launch_url. The long version is boxed, so an unset version is written as 0, not null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("launch_url", launchUrl);
        values.put("version", version);
        return values;
    }
}
