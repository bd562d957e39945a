/*
 * Serializable bean for one graduated class, holding identity, owner, section, graduation year,
 * academic year, display order, grade and a selection flag, all filled through setters.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 毕业班级（表graduated_clazz）
 */
public class GraduatedClazz implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String ownerUserId;
    /**
     * section, graduateYear and displayOrder are primitive ints with no range check, and each
     * reads 0 when never set.
     */
    private int section;
    private int graduateYear;
    private String acadyear;
    private int displayOrder;
    private String gradeId;
    private String gradeName;
    /**
     * Reads false until setSelectEnable(true) is called.
     */
    private boolean selectEnable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public int getGraduateYear() {
        return graduateYear;
    }

    public void setGraduateYear(int graduateYear) {
        this.graduateYear = graduateYear;
    }

    public void setAcadyear(String acadyear) {
        this.acadyear = acadyear;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public boolean isSelectEnable() {
        return selectEnable;
    }

    public void setSelectEnable(boolean selectEnable) {
        this.selectEnable = selectEnable;
    }
}
