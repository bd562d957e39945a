/*
 * A shared read view of one clock point: its direction, type code, type label, time text, stop
 * time and flexible time.
 */
package com.selmelia.jalvilio.android.entity.attendance;

/**
 * 上班或下班的一个打卡时间点
 */
public interface BaseTimeInfo {

    /**
     * 是否为上班打卡
     */
    boolean isToWork();

    String getType();

    String getTypeStr();

    String getTimeStr();

    long getStopTime();

    long getFlexibleTime();
}
