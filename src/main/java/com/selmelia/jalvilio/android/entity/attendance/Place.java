/*
 * A clock location: a name, latitude and longitude held as strings, and a range held as a float.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

/**
 * 打卡地点
 */
public class Place implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * The coordinates are strings, so callers must parse them before any distance math, and a
     * malformed value fails there rather than here.
     */
    private String latitude;
    private String longitude;
    /**
     * No unit for range is defined in this class.
     */
    private float range;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }
}
