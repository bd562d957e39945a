/*
 * One remark count in the attendance statistics: a name, a count held as text and an int flag.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;

/**
 * 考勤统计中的一项备注计数
 */
public class AttRemarkCount implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String numStr;
    /**
     * flag is an int whose values are interpreted by the code that reads it.
     */
    private int flag;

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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
