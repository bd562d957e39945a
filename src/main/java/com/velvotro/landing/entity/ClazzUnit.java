/*
 * Groups the Clazz entries that belong to one unit, identified by unitId and shown by unitName.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 单位及其班级
 */
public class ClazzUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String unitId;
    private String unitName;
    /**
     * Returned and stored by reference, with no copy, so callers that edit the list edit this
     * unit's list.
     */
    private List<Clazz> clazzList;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public List<Clazz> getClazzList() {
        return clazzList;
    }

    public void setClazzList(List<Clazz> clazzList) {
        this.clazzList = clazzList;
    }

}
