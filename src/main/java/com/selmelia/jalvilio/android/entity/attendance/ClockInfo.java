/*
 * Carries one clock-in or clock-out record as a Serializable bean: state, time, place, remark, an
 * attached ApplyInfo and several date fields. State and type are kept as strings and turned into
 * ints only when they are read. A malformed value therefore never fails when it is set; the
 * getters fall back to a default instead.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

public class ClockInfo implements Serializable {
    
    private String clockState;
    
    private String clockStateName;
    
    private long clockTime;
    
    private String type;//1:上班签到，2：签退
    
    private String attendanceTime;// 时间date(yyyy-MM-dd)
    
    private long attendanceTimeLong;
    
    private String clockPlace;// 签到的地点或IP
    
    private String remark;
    
    private ApplyInfo applyInfo;
    
    private long attendanceRangeTime;//太阳历时间控制主要是工作日处于哪个时间段
    
    public String getAttendanceTime() {
        return attendanceTime;
    }
    public void setAttendanceTime(String attendanceTime) {
        this.attendanceTime = attendanceTime;
    }
    public String getClockPlace() {
        return clockPlace;
    }
    public void setClockPlace(String clockPlace) {
        this.clockPlace = clockPlace;
    }
    /**
     * Parses the stored string on each call. Null gives 0, and a non-numeric value such as "abc"
     * prints the stack trace and also gives 0, so a result of 0 cannot be told apart from a stored
     * "0".
     */
    public int getClockState() {
        if (clockState != null) {
            try {
                return Integer.parseInt(clockState);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0; // 默认0
    }
    public void setClockState(String clockState) {
        this.clockState = clockState;
    }
    public String getClockStateName() {
        return clockStateName;
    }
    public void setClockStateName(String clockStateName) {
        this.clockStateName = clockStateName;
    }
    public long getClockTime() {
        return clockTime;
    }
    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * Uses the same parsing as getClockState but falls back to 1. A null or unparseable type reads
     * as 1, so a record with no type is treated like a sign-in; "2" reads as 2.
     */
    public int getType() {
        if (type != null) {
            try {
                return Integer.parseInt(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }
    public void setType(String type) {
        this.type = type;
    }
    public long getAttendanceTimeLong() {
        return attendanceTimeLong;
    }
    public void setAttendanceTimeLong(long attendanceTimeLong) {
        this.attendanceTimeLong = attendanceTimeLong;
    }
    public ApplyInfo getApplyInfo() {
        return applyInfo;
    }
    public void setApplyInfo(ApplyInfo applyInfo) {
        this.applyInfo = applyInfo;
    }
    public long getAttendanceRangeTime() {
        return attendanceRangeTime;
    }
    public void setAttendanceRangeTime(long attendanceRangeTime) {
        this.attendanceRangeTime = attendanceRangeTime;
    }
    
    
}
