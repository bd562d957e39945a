/*
 * Serializable bean with the data used when a document is handled: task id, document type, an int
 * easy level, a list of StepType entries and a flow id. It sits inside OfficeDocDetail, and taskId
 * and officedocType share their names with values that OfficedocSubmitDto takes in its
 * three-argument constructor.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;
import java.util.List;

/**
 * 公文办理时的提交信息
 */
public class OfficePost implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String officedocType;
    private int easyLevel;
    private List<StepType> stepTypeList;
    private String flowId;

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getOfficedocType() {
        return officedocType;
    }

    public void setOfficedocType(String officedocType) {
        this.officedocType = officedocType;
    }

    public int getEasyLevel() {
        return easyLevel;
    }

    public void setEasyLevel(int easyLevel) {
        this.easyLevel = easyLevel;
    }

    public List<StepType> getStepTypeList() {
        return stepTypeList;
    }

    public void setStepTypeList(List<StepType> stepTypeList) {
        this.stepTypeList = stepTypeList;
    }
}
