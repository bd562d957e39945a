/*
 * Serializable bean describing one step added to a document flow; OfficedocSubmitDto carries one
 * of these in its addStep field, and this class only stores values without checks.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文加签的步骤
 */
public class OfficeAddStep implements Serializable {

    private static final long serialVersionUID = 1L;

    private String addStepId;
    private String addStepName;
    /**
     * Holds all user ids of the step in one String; no splitting is done here, so its separator is
     * agreed between producer and consumer.
     */
    private String addStepUserIds;
    /**
     * flowStepType and permission are unchecked ints that stay 0 when unset.
     */
    private int flowStepType;
    private int permission;
    private String remindTime;

    public String getAddStepId() {
        return addStepId;
    }

    public void setAddStepId(String addStepId) {
        this.addStepId = addStepId;
    }

    public String getAddStepName() {
        return addStepName;
    }

    public void setAddStepName(String addStepName) {
        this.addStepName = addStepName;
    }

    public String getAddStepUserIds() {
        return addStepUserIds;
    }

    public void setAddStepUserIds(String addStepUserIds) {
        this.addStepUserIds = addStepUserIds;
    }

    public int getFlowStepType() {
        return flowStepType;
    }

    public void setFlowStepType(int flowStepType) {
        this.flowStepType = flowStepType;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
