/*
 * Links a child to one class on behalf of an owning user, keeping the class name next to its id.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 孩子所在的班级（表my_child_in_class）
 */
public class MyChildInClass implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each instance holds a single classId, so a child in several classes needs one instance per
     * class; this class enforces no uniqueness of the owner, child and class ids.
     */
    private String ownerUserId;
    private String childId;
    private String classId;
    private String className;

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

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
}
