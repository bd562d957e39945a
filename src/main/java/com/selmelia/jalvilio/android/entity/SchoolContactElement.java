/*
 * Extends BaseMenuDto with one node of a school contact listing: its department and school ids, a
 * display name, and the departments and users listed under it.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 学校通讯录的一项：学校/部门及其下的部门和人员
 */
public class SchoolContactElement extends BaseMenuDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deptId;
    private String schoolId;
    private String viewName;
    /**
     * Both lists are stored and returned as the same objects and are null until set. Serializing
     * this element needs every Department and EtohUser in them to be serializable, otherwise
     * NotSerializableException is thrown.
     */
    private List<Department> deptList;
    private List<EtohUser> userList;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public List<Department> getDeptList() {
        return deptList;
    }

    public void setDeptList(List<Department> deptList) {
        this.deptList = deptList;
    }

    public List<EtohUser> getUserList() {
        return userList;
    }

    public void setUserList(List<EtohUser> userList) {
        this.userList = userList;
    }
}
