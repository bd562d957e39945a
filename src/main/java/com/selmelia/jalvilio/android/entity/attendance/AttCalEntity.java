/*
 * One month of the attendance calendar: a current date, a server current date, a list of
 * CustomDate values and a list of AttCalDayInfo entries.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import com.selmelia.android.lib.attendance.CustomDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考勤日历的一个月
 */
public class AttCalEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long currDate;
    /**
     * currDate and currServerDate are separate longs, and nothing here keeps them equal.
     */
    private long currServerDate;
    /**
     * Both lists start empty and have no setters, so they are filled through their getters.
     * Nothing here keeps their sizes equal.
     */
    private List<CustomDate> dates = new ArrayList<CustomDate>();
    private List<AttCalDayInfo> dayInfos = new ArrayList<AttCalDayInfo>();

    public List<CustomDate> getDates() {
        return dates;
    }

    public List<AttCalDayInfo> getDayInfos() {
        return dayInfos;
    }

    public long getCurrDate() {
        return currDate;
    }

    public void setCurrDate(long currDate) {
        this.currDate = currDate;
    }

    public long getCurrServerDate() {
        return currServerDate;
    }

    public void setCurrServerDate(long currServerDate) {
        this.currServerDate = currServerDate;
    }
}
