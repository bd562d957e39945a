/*
 * Holds one entry of a user's class list with only the owner, class id, class name and head text.
 * These are a subset of the fields MyClazzInfo carries under the same names, and the accessors are
 * plain reads and writes.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 我的班级列表（表clazz_list）
 */
public class MyClazzList implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field starts null, so a partly filled entry returns null from the getters it was never
     * given.
     */
    private String ownerUserId;
    private String classId;
    private String className;
    private String classHead;

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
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

    public String getClassHead() {
        return classHead;
    }

    public void setClassHead(String classHead) {
        this.classHead = classHead;
    }
}
