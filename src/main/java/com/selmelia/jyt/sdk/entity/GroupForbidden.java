/*
 * Holds, for one group, a list of forbidden user ids and a group-wide forbidden state, as a plain
 * value object with no table mapping or validation.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;
import java.util.List;

public class GroupForbidden implements Serializable {

    private String            groupId;

    private List<String>      forbiddenUserIds;

    private int               groupForbiddenState;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored list reference, so changes made by the caller show up in this object.
     */
    public List<String> getForbiddenUserIds() {
        return forbiddenUserIds;
    }

    public void setForbiddenUserIds(List<String> forbiddenUserIds) {
        this.forbiddenUserIds = forbiddenUserIds;
    }

    public int getGroupForbiddenState() {
        return groupForbiddenState;
    }

    public void setGroupForbiddenState(int groupForbiddenState) {
        this.groupForbiddenState = groupForbiddenState;
    }

}
