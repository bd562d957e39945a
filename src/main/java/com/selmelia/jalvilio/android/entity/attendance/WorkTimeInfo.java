/*
 * Describes the start-of-work time slot and exposes it through BaseTimeInfo, mirroring
 * OffWorkTimeInfo. isToWork is fixed at true. The other interface methods return startTimeType,
 * startTimeTypeStr, stopClockTime, startTimeStr and lateTime, so code holding only a BaseTimeInfo
 * reads these fields without knowing the concrete class.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

public class WorkTimeInfo implements BaseTimeInfo, Serializable {

    private long startTime;//上班时间

    private String startTimeStr;

    private long lateTime;

    private long stopClockTime;
    
    private String startTimeType;// goOn上班 其他情况我们会显示上班时间类型

    private String startTimeTypeStr;
    
    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public long getLateTime() {
        return lateTime;
    }

    public void setLateTime(long lateTime) {
        this.lateTime = lateTime;
    }

    public String getStartTimeType() {
        return startTimeType;
    }

    public void setStartTimeType(String startTimeType) {
        this.startTimeType = startTimeType;
    }

    public String getStartTimeTypeStr() {
        return startTimeTypeStr;
    }

    public void setStartTimeTypeStr(String startTimeTypeStr) {
        this.startTimeTypeStr = startTimeTypeStr;
    }

    public long getStopClockTime() {
        return stopClockTime;
    }

    public void setStopClockTime(long stopClockTime) {
        this.stopClockTime = stopClockTime;
    }
    
    @Override
    public boolean isToWork() {
        return true;
    }
    
    @Override
    public String getType() {
        return startTimeType;
    }
    
    @Override
    public String getTypeStr() {
        return startTimeTypeStr;
    }
    /**
     * Stop time here is stopClockTime, while OffWorkTimeInfo answers the same call with its
     * startClockTime, so what getStopTime means depends on isToWork.
     */
    @Override
    public long getStopTime() {
        return stopClockTime;
    }
    @Override
    public String getTimeStr() {
        return startTimeStr;
    }
    /**
     * Returns lateTime with no unit conversion; the off-work counterpart returns earlyTime.
     */
    @Override
    public long getFlexibleTime() {
        return lateTime;
    }
}
