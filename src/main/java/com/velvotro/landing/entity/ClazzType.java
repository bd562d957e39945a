/*
 * Describes one identity of a member in a class as an int type, a tag and a student name;
 * ClazzMemberAndType keeps a list of these.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 成员在班级中的身份（类型、标签、学生名）
 */
public class ClazzType implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private String tag;
    private String studentName;

    /**
     * Leaves type at 0 and tag and studentName null until their setters are called.
     */
    public ClazzType() {
    }

    /**
     * Sets all three fields at once; no argument is checked.
     */
    public ClazzType(int type, String tag, String studentName) {
        this.type = type;
        this.tag = tag;
        this.studentName = studentName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

}
