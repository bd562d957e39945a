/*
 * Describes the end-of-work time slot and exposes it through the BaseTimeInfo accessors, so
 * callers can treat it and WorkTimeInfo alike. Each interface method simply returns one of the
 * end-time fields. isToWork is fixed at false, which is how a caller holding only a BaseTimeInfo
 * tells this slot from the start-of-work one.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

public class OffWorkTimeInfo implements BaseTimeInfo, Serializable {

    private long endTime;

    private String endTimeStr;

    private long earlyTime;

    private long startClockTime;
    
    private String endTimeType;
    
    private String endTimeTypeStr;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public long getEarlyTime() {
        return earlyTime;
    }

    public void setEarlyTime(long earlyTime) {
        this.earlyTime = earlyTime;
    }

    public String getEndTimeType() {
        return endTimeType;
    }

    public void setEndTimeType(String endTimeType) {
        this.endTimeType = endTimeType;
    }

    public String getEndTimeTypeStr() {
        return endTimeTypeStr;
    }

    public void setEndTimeTypeStr(String endTimeTypeStr) {
        this.endTimeTypeStr = endTimeTypeStr;
    }

    public long getStartClockTime() {
        return startClockTime;
    }

    public void setStartClockTime(long startClockTime) {
        this.startClockTime = startClockTime;
    }
    
    @Override
    public boolean isToWork() {
        return false;
    }
    
    @Override
    public String getType() {
        return endTimeType;
    }
    
    @Override
    public String getTypeStr() {
        return endTimeTypeStr;
    }
    /**
     * Maps the interface's stop time onto startClockTime, not onto endTime, so getStopTime and
     * getEndTime return different fields.
     */
    @Override
    public long getStopTime() {
        return startClockTime;
    }
    @Override
    public String getTimeStr() {
        return endTimeStr;
    }
    /**
     * The flexible window here is earlyTime, returned unchanged; WorkTimeInfo answers the same
     * call with lateTime instead.
     */
    @Override
    public long getFlexibleTime() {
        return earlyTime;
    }
}
