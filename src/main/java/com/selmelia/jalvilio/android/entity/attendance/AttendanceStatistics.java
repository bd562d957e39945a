/*
 * Holds one group's attendance summary: a group name, three lists of per-category records, a date
 * value and a flag, all filled through setters and read back through getters with no logic in
 * between. The three lists start as empty ArrayLists, so a freshly built object returns empty
 * lists rather than null until a setter replaces them. Passing null to one of those setters does
 * make the matching getter return null.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.util.ArrayList;
import java.util.List;

public class AttendanceStatistics {

    
    // 班级名称
    private String groupName;

    private List<AttCount> attCounts = new ArrayList<AttCount>();

    private List<AttRemarkCount> attRemarkCounts = new ArrayList<AttRemarkCount>();

    private List<AttAbnormalInfo> attAbnormalInfos = new ArrayList<AttAbnormalInfo>();

    private long currDate;
    
    private boolean buttonShow;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<AttCount> getAttCounts() {
        return attCounts;
    }

    public void setAttCounts(List<AttCount> attCounts) {
        this.attCounts = attCounts;
    }

    public List<AttRemarkCount> getAttRemarkCounts() {
        return attRemarkCounts;
    }

    public void setAttRemarkCounts(List<AttRemarkCount> attRemarkCounts) {
        this.attRemarkCounts = attRemarkCounts;
    }

    public List<AttAbnormalInfo> getAttAbnormalInfos() {
        return attAbnormalInfos;
    }

    public void setAttAbnormalInfos(List<AttAbnormalInfo> attAbnormalInfos) {
        this.attAbnormalInfos = attAbnormalInfos;
    }

    public long getCurrDate() {
        return currDate;
    }

    public void setCurrDate(long currDate) {
        this.currDate = currDate;
    }

    public boolean isButtonShow() {
        return buttonShow;
    }

    public void setButtonShow(boolean buttonShow) {
        this.buttonShow = buttonShow;
    }
}
