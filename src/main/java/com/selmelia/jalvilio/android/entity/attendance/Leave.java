/*
 * A leave or similar remark, with a name, a type and a list of remark lines.
 */
package com.selmelia.jalvilio.android.entity.attendance;

import java.io.Serializable;
import java.util.List;

/**
 * 请假等备注
 */
public class Leave implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String type;
    /**
     * remark is null until set, and the getter returns the stored list itself, so changes made
     * through it change this object.
     */
    private List<String> remark;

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

    public List<String> getRemark() {
        return remark;
    }

    public void setRemark(List<String> remark) {
        this.remark = remark;
    }
}
