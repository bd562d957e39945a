package com.selmelia.android.lib.attendance;

import java.util.Calendar;

/**
 * A day of the attendance calendar (month 1-12) with its marks: holiday, and the point state
 * (0 no clock record, 1 all records normal, 2 a record not normal).
 */
public class CustomDate {

    private final int year;
    private final int month;
    private final int day;
    private boolean holiday;
    private int pointState;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * Day of the week, 0 = Sunday to 6 = Saturday.
     */
    public int getWeek() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public int getPointState() {
        return pointState;
    }

    public void setPointState(int pointState) {
        this.pointState = pointState;
    }

    boolean sameDay(int y, int m, int d) {
        return year == y && month == m && day == d;
    }
}
