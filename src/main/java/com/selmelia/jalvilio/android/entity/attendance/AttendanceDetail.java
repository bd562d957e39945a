/*
 * Full attendance data for one day: the date and the current time as longs, a data type code, a
 * holiday flag, shift start and end times with their text forms, late, early, afternoon and
 * clock-start times, and a weekday label. It also holds lists of clock records, time slots, leaves
 * and places, plus a missed-clock reminder. Each field is set independently through its setter,
 * and no method computes one field from another. Lists are stored as given and stay null until
 * set.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天的考勤详情
 */
public class AttendanceDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private long attendanceDate;
    /**
     * currTime and attendanceDate are distinct longs; this class never compares them or derives
     * one from the other.
     */
    private long currTime;
    private int dataType;
    private boolean holiday;
    /**
     * startTime and startTimeStr are separate fields, and setting one does not update the other.
     * Both must be set together to stay consistent, and the same holds for endTime and endTimeStr.
     */
    private long startTime;
    private String startTimeStr;
    private long endTime;
    private String endTimeStr;
    private long lateTime;
    private long earlyTime;
    private long pmTime;
    private long startClockTime;
    private String weekdayStr;
    /**
     * Unlike those in AttCalDayInfo, these lists are not preinitialized, so each getter returns
     * null until its setter has been called.
     */
    private List<ClockInfo> clockInfos;
    private List<TimeInfo> timeInfo;
    private List<Leave> leaves;
    private List<Place> places;
    /**
     * noClock is null until set, so callers must check it before reading its fields.
     */
    private NoClock noClock;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public void setLateTime(long lateTime) {
        this.lateTime = lateTime;
    }

    public void setEarlyTime(long earlyTime) {
        this.earlyTime = earlyTime;
    }

    public void setPmTime(long pmTime) {
        this.pmTime = pmTime;
    }

    public void setStartClockTime(long startClockTime) {
        this.startClockTime = startClockTime;
    }

    public void setWeekdayStr(String weekdayStr) {
        this.weekdayStr = weekdayStr;
    }

    public long getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendanceDate(long attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public List<ClockInfo> getClockInfos() {
        return clockInfos;
    }

    public void setClockInfos(List<ClockInfo> clockInfos) {
        this.clockInfos = clockInfos;
    }

    public List<TimeInfo> getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(List<TimeInfo> timeInfo) {
        this.timeInfo = timeInfo;
    }

    public List<Leave> getLeaves() {
        return leaves;
    }

    public void setLeaves(List<Leave> leaves) {
        this.leaves = leaves;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public void setPlaces(List<Place> places) {
        this.places = places;
    }

    public NoClock getNoClock() {
        return noClock;
    }

    public void setNoClock(NoClock noClock) {
        this.noClock = noClock;
    }
}
