/*
 * A reminder for a missed clock: the attendance date as a long, the time text, a type code with
 * its label, and a weekday label.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

/**
 * 漏打卡提醒
 */
public class NoClock implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * attendanceDate and weekdayStr are set separately, so the weekday label is not derived from
     * the date.
     */
    private long attendanceDate;
    private String timeStr;
    private String type;
    /**
     * type and typeStr are independent strings, so setting the code does not refresh the label.
     */
    private String typeStr;
    private String weekdayStr;

    public void setWeekdayStr(String weekdayStr) {
        this.weekdayStr = weekdayStr;
    }

    public long getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(long attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }
}
