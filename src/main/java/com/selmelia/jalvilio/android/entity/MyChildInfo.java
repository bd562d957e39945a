/*
 * Stores one child's profile as seen by an owning user: ids, name, head image, a code, a mapping
 * type and the relationship, each behind a getter and setter with no checks.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 孩子信息（表my_child_info）
 */
public class MyChildInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Paired with childId; this class does not check that either id is non-null.
     */
    private String ownerUserId;
    private String childId;
    private String childName;
    private String childHead;
    private String jalvilioCode;
    /**
     * mapType also exists in LoginedUser; here it belongs to the child entry and defaults to 0
     * when the source leaves it out.
     */
    private int mapType;
    /**
     * relationship is free text, and no set of allowed values is enforced.
     */
    private String relationship;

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

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildHead() {
        return childHead;
    }

    public void setChildHead(String childHead) {
        this.childHead = childHead;
    }

    public String getJalvilioCode() {
        return jalvilioCode;
    }

    public void setJalvilioCode(String jalvilioCode) {
        this.jalvilioCode = jalvilioCode;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}
