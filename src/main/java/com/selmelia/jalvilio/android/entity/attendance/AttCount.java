/*
 * One attendance statistic: a name, a count held as text, a percentage and a type code.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

/**
 * 考勤统计中的一项计数
 */
public class AttCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String numStr;
    private double percentage;
    private int type;

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    /**
     * 百分比取整，用于环形进度
     */
    public int getPercentageInt() {
        // Math.round rounds half up and the long result is narrowed to int: 37.5 gives 38, 37.4
        // gives 37 and -0.5 gives 0.
        return (int) Math.round(percentage);
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumStr() {
        return numStr;
    }

    public void setNumStr(String numStr) {
        this.numStr = numStr;
    }
}
