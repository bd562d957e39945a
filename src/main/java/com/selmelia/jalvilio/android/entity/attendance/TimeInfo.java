/*
 * Pairs the work and off-work clock points of one time slot.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

/**
 * 一个上下班时段
 */
public class TimeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Either side may be null until set. Each getter returns its own concrete type, WorkTimeInfo
     * or OffWorkTimeInfo.
     */
    private WorkTimeInfo workTimeInfo;
    private OffWorkTimeInfo offWorkTimeInfo;

    public WorkTimeInfo getWorkTimeInfo() {
        return workTimeInfo;
    }

    public void setWorkTimeInfo(WorkTimeInfo workTimeInfo) {
        this.workTimeInfo = workTimeInfo;
    }

    public OffWorkTimeInfo getOffWorkTimeInfo() {
        return offWorkTimeInfo;
    }

    public void setOffWorkTimeInfo(OffWorkTimeInfo offWorkTimeInfo) {
        this.offWorkTimeInfo = offWorkTimeInfo;
    }
}
