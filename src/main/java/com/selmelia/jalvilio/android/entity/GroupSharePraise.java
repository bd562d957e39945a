/*
 * Holds one praise on a class-circle post as a serializable object with eight private fields. Each
 * field is read and written only through its own getter and setter. The class has no validation,
 * no derived values and no links between fields.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 班级圈的点赞
 */
public class GroupSharePraise implements Serializable {

    /**
     * Fixed at 1, so a serialized copy still deserializes after compatible changes such as adding
     * fields; changing this number makes existing serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String topId;
    private String groupId;
    private String userId;
    private String realName;
    private String remakName;
    private String headIconUrl;
    /**
     * An unset sequence reads 0, so a zero here cannot be told apart from one that was never
     * assigned.
     */
    private int sequence;
    /**
     * Kept as a raw long with no unit conversion in this class; it stays 0 until set.
     */
    private long creationTime;

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRemakName() {
        return remakName;
    }

    public void setRemakName(String remakName) {
        this.remakName = remakName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
