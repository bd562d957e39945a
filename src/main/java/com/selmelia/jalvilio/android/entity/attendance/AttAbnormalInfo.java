/*
 * One category of attendance anomaly, with its name, its type and the AttInfo records that fall
 * under it.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 考勤统计中的一类异常及其记录
 */
public class AttAbnormalInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    /**
     * Starts as an empty ArrayList and has no setter, so callers add records to the list that
     * getAttInfos returns, which is this same list.
     */
    private List<AttInfo> attInfos = new ArrayList<AttInfo>();

    public List<AttInfo> getAttInfos() {
        return attInfos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
