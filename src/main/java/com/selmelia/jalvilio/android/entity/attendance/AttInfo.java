/*
 * One abnormal attendance record: the attendance date as a long, plus preformatted time and
 * weekday strings.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

/**
 * 一条异常考勤记录
 */
public class AttInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The date and the two strings are set independently, so the strings are not rebuilt when the
     * date changes.
     */
    private long attendanceDate;
    private String timeStr;
    private String weekDayStr;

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

    public String getWeekDayStr() {
        return weekDayStr;
    }

    public void setWeekDayStr(String weekDayStr) {
        this.weekDayStr = weekDayStr;
    }
}
