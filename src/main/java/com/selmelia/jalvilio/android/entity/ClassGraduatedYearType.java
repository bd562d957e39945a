/*
 * Serializable grouping of an int graduation year with a list of GraduatedClazz entries. Both
 * fields have setters only, and this class has no getters for them.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 按毕业年份分组的毕业班级
 */
public class ClassGraduatedYearType implements Serializable {

    private static final long serialVersionUID = 1L;

    private int graduateYear;
    private List<GraduatedClazz> graduatedClazzList;

    public void setGraduateYear(int graduateYear) {
        this.graduateYear = graduateYear;
    }

    public void setGraduatedClazzList(List<GraduatedClazz> graduatedClazzList) {
        this.graduatedClazzList = graduatedClazzList;
    }
}
