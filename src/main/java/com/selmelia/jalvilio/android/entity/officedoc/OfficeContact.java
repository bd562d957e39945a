/*
 * Serializable bean for one selectable entry when choosing recipients, the element type of
 * OfficeDocDetail's main, copy and read send lists. Fields are stored as given with no derived
 * values, and both booleans start false, so isHasNext and isSelectEnable return false until their
 * setters are called.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文、通知选人时的一项（用户、部门、单位或群组）
 */
public class OfficeContact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String icon;
    /**
     * type, groupType and unitClass are 0 when unset and are not checked against any range here.
     */
    private int type;
    private int groupType;
    /**
     * unit and dept are plain Strings kept beside id and name, with no link between them checked.
     */
    private String unit;
    private int unitClass;
    private String dept;
    private boolean hasNext;
    private boolean selectEnable;
    private int isPrivate;
    private int opened;

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setOpened(int opened) {
        this.opened = opened;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getUnitClass() {
        return unitClass;
    }

    public void setUnitClass(int unitClass) {
        this.unitClass = unitClass;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isSelectEnable() {
        return selectEnable;
    }

    public void setSelectEnable(boolean selectEnable) {
        this.selectEnable = selectEnable;
    }
}
