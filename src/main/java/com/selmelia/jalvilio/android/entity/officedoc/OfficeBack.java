/*
 * Serializable bean for one step a document can be sent back to: OfficeDocDetail offers a list of
 * them in its officeBack field and OfficedocSubmitDto carries a single chosen one in its own
 * officeBack field. The four String fields are stored as given and are null until set.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文可退回的步骤
 */
public class OfficeBack implements Serializable {

    private static final long serialVersionUID = 1L;

    private String backTaskId;
    private String taskName;
    private String taskDefinitionKey;
    private String assigneeId;

    public String getBackTaskId() {
        return backTaskId;
    }

    public void setBackTaskId(String backTaskId) {
        this.backTaskId = backTaskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        this.taskDefinitionKey = taskDefinitionKey;
    }

    public String getAssigneeId() {
        return assigneeId;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }
}
