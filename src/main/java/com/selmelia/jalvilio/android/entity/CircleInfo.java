/*
 * Serializable bean describing a circle: id, name, icon, brief, member count, admin id and name,
 * topic and audit flags, a joined flag, owner, sequence and an update stamp. Values come in
 * through setters, and toContentValues flattens all of them into one ContentValues row for
 * storage. The class has no mapping from a row back to an object.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 圈子详情（表circle_info）
 */
public class CircleInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String headIcon;
    private String brief;
    private int memberNum;
    private String adminId;
    private String adminName;
    private int allowTopic;
    private int auditEnable;
    // 当前用户是否已加入
    private int hasIn;
    private String ownerId;
    private String sequence;
    private long updatestamp;

    /**
     * The hasIn flag is exposed as getIn and setIn, so tools that derive property names from
     * JavaBeans accessors see a property named in, not hasIn.
     */
    public int getIn() {
        return hasIn;
    }

    public void setIn(int in) {
        this.hasIn = in;
    }

    /**
     * Column keys mix styles: headIcon, allowTopic and updatestamp are not snake_case, the rest
     * are, and ownerId is written as owner_user_id. Each key has to match its table column
     * exactly, so renaming a field must not change its key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("headIcon", headIcon);
        values.put("brief", brief);
        values.put("member_num", memberNum);
        values.put("admin_id", adminId);
        values.put("admin_name", adminName);
        values.put("allowTopic", allowTopic);
        values.put("audit_enable", auditEnable);
        // The joined state is stored as whatever int was set, which is 0 if setIn was never
        // called.
        values.put("has_in", hasIn);
        values.put("owner_user_id", ownerId);
        values.put("sequence", sequence);
        values.put("updatestamp", updatestamp);
        return values;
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

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public int getAllowTopic() {
        return allowTopic;
    }

    public void setAllowTopic(int allowTopic) {
        this.allowTopic = allowTopic;
    }

    public int getAuditEnable() {
        return auditEnable;
    }

    public void setAuditEnable(int auditEnable) {
        this.auditEnable = auditEnable;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public long getUpdatestamp() {
        return updatestamp;
    }

    public void setUpdatestamp(long updatestamp) {
        this.updatestamp = updatestamp;
    }
}
