/*
 * Carries the same type, tag and student name as ClazzType, but for one named class, with classId
 * and className on the same object so a list of these can span many classes.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 成员在某个班级中的身份
 */
public class ClazzTypeMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String classId;
    private String className;
    private String studentName;
    private String tag;
    /**
     * Stays 0 when never set, so a 0 here cannot be told apart from an unset value.
     */
    private int type;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
