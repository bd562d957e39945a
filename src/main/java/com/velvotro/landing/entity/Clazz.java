/*
 * Serializable class record with an id, a name and a list of ClazzType entries.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 班级
 */
public class Clazz implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clazzId;
    private String clazzName;
    private List<ClazzType> clazzTypeList;

    /**
     * Leaves every field null, including clazzTypeList.
     */
    public Clazz() {
    }

    /**
     * Sets only id and name. clazzTypeList stays null until setClazzTypeList, so readers must
     * allow for null.
     */
    public Clazz(String clazzId, String clazzName) {
        this.clazzId = clazzId;
        this.clazzName = clazzName;
    }

    public String getClazzId() {
        return clazzId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this object.
     */
    public List<ClazzType> getClazzTypeList() {
        return clazzTypeList;
    }

    public void setClazzTypeList(List<ClazzType> clazzTypeList) {
        this.clazzTypeList = clazzTypeList;
    }

}
