/*
 * Collects the values sent when creating a group as one Serializable object with no logic of its
 * own. Callers fill it through setters, so anything not set stays null for the references and 0
 * for the int fields.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 建群参数
 */
public class GroupParam implements Serializable {

    private String groupId;
    private String name;
    private String icon;
    private String brief;
    /**
     * creatorId and creatorAppUserId are two separate ids for the creator, set independently;
     * nothing here checks that they agree.
     */
    private String creatorId;
    private String creatorAppUserId;
    /**
     * apGroupType, mapType and ignoreSelf are ints, so leaving one unset sends 0, which a receiver
     * can't tell apart from an explicit 0.
     */
    private int apGroupType;
    private String apGroupId;
    private int mapType;
    private String userId;
    private String userName;
    private int ignoreSelf;
    /**
     * setMembers stores the caller's list reference as it is, with no copy, so changes made to
     * that list afterwards show up here; the field is null until set.
     */
    private List<MemberParam> members;

    public GroupParam() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorAppUserId() {
        return creatorAppUserId;
    }

    public void setCreatorAppUserId(String creatorAppUserId) {
        this.creatorAppUserId = creatorAppUserId;
    }

    public int getApGroupType() {
        return apGroupType;
    }

    public void setApGroupType(int apGroupType) {
        this.apGroupType = apGroupType;
    }

    public String getApGroupId() {
        return apGroupId;
    }

    public void setApGroupId(String apGroupId) {
        this.apGroupId = apGroupId;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIgnoreSelf() {
        return ignoreSelf;
    }

    public void setIgnoreSelf(int ignoreSelf) {
        this.ignoreSelf = ignoreSelf;
    }

    public List<MemberParam> getMembers() {
        return members;
    }

    public void setMembers(List<MemberParam> members) {
        this.members = members;
    }
}
