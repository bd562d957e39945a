/*
 * Serializable bean for one department in the school contact list, holding an id, a name and an
 * int count field, all filled through setters, with deptNum reading 0 when never set.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 学校通讯录中的部门
 */
public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deptId;
    private String deptName;
    private int deptNum;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getDeptNum() {
        return deptNum;
    }

    public void setDeptNum(int deptNum) {
        this.deptNum = deptNum;
    }
}
