/*
 * One day of the attendance calendar: the day-of-month number, a holiday flag, and lists of clock
 * records, work time slots and Leave remarks.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考勤日历中的一天
 */
public class AttCalDayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * dayOfMonth stays 0 until set, a value no real day of the month uses.
     */
    private int dayOfMonth;
    private boolean holiday;
    /**
     * The three lists start empty and have no setters, so callers fill them through the getters,
     * which return these same lists.
     */
    private List<ClockInfo> clockInfos = new ArrayList<ClockInfo>();
    private List<TimeInfo> timeInfo = new ArrayList<TimeInfo>();
    private List<Leave> remarks = new ArrayList<Leave>();

    public List<ClockInfo> getClockInfos() {
        return clockInfos;
    }

    public List<TimeInfo> getTimeInfo() {
        return timeInfo;
    }

    public List<Leave> getRemarks() {
        return remarks;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }
}
