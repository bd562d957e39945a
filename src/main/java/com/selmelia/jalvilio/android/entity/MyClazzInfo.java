/*
 * Holds one class record as plain mutable state: ids for the class, its owner, its school and its
 * head teacher, display text, an invite code, two flags, two counts and a version string. Every
 * value is read and written through a paired accessor, with no validation and no derived values.
 * The first four fields match MyClazzList by name and type.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 班级信息（表clazz_info）
 */
public class MyClazzInfo implements Serializable {

    /**
     * The fixed serialVersionUID lets instances written before a field was added or removed still
     * deserialize. Fields missing from the stream then read as null, false or 0.
     */
    private static final long serialVersionUID = 1L;

    private String ownerUserId;
    private String classId;
    private String className;
    private String classHead;
    private String schoolId;
    private String inviteCode;
    /**
     * needAudit and hasJoined start false, and groupUserNum and groupCreateType start at 0, until
     * they are set. An unset value therefore cannot be told apart from a real false or zero.
     */
    private boolean needAudit;
    private boolean hasJoined;
    private String headTeacherId;
    private String headTeacherName;
    private String subjectCode;
    private int groupUserNum;
    private int groupCreateType;
    private String brief;
    /**
     * version is kept as text, so any comparison of two versions is string equality or ordering
     * done by the caller, not a numeric one.
     */
    private String version;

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

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public boolean isNeedAudit() {
        return needAudit;
    }

    public void setNeedAudit(boolean needAudit) {
        this.needAudit = needAudit;
    }

    public boolean isHasJoined() {
        return hasJoined;
    }

    public void setHasJoined(boolean hasJoined) {
        this.hasJoined = hasJoined;
    }

    public String getHeadTeacherId() {
        return headTeacherId;
    }

    public void setHeadTeacherId(String headTeacherId) {
        this.headTeacherId = headTeacherId;
    }

    public String getHeadTeacherName() {
        return headTeacherName;
    }

    public void setHeadTeacherName(String headTeacherName) {
        this.headTeacherName = headTeacherName;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public int getGroupUserNum() {
        return groupUserNum;
    }

    public void setGroupUserNum(int groupUserNum) {
        this.groupUserNum = groupUserNum;
    }

    public int getGroupCreateType() {
        return groupCreateType;
    }

    public void setGroupCreateType(int groupCreateType) {
        this.groupCreateType = groupCreateType;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
