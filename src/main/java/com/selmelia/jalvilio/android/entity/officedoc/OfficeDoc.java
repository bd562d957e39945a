/*
 * Serializable bean for one row of a document list, holding task ids, title, sending unit,
 * drafting data, urgency, attachment counts and several state ints. It has no logic: each setter
 * stores its argument and each getter returns the stored value, with Strings null and ints 0 until
 * set. archId and taskId use the same names as the first two arguments of OfficedocSubmitDto's
 * three-argument constructor, so a list row can supply them when a submission is built.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文列表中的一项
 */
public class OfficeDoc implements Serializable {

    /**
     * Pinned stream version; changing it breaks deserialization of earlier OfficeDoc objects.
     */
    private static final long serialVersionUID = 1L;

    private String archId;
    private String taskId;
    private String taskName;
    private String contentTitle;
    private String sendUnitName;
    /**
     * sendDate and drafterTime are Strings, so their date format is whatever the producer used and
     * no parsing happens here.
     */
    private String sendDate;
    private String drafterName;
    private String drafterTime;
    /**
     * urgencyLevel is kept as an int beside urgencyLevelName and the two are not checked against
     * each other, so they can disagree.
     */
    private int urgencyLevel;
    private String urgencyLevelName;
    /**
     * attsNumber and conAttNumber are plain counts with no lower bound, 0 by default.
     */
    private int attsNumber;
    private int conAttNumber;
    /**
     * remindState, backed, receiveType and waitTaskNum are unchecked ints that are 0 by default.
     */
    private int remindState;
    private int backed;
    private int receiveType;
    private int waitTaskNum;

    public void setBacked(int backed) {
        this.backed = backed;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public void setWaitTaskNum(int waitTaskNum) {
        this.waitTaskNum = waitTaskNum;
    }

    public String getArchId() {
        return archId;
    }

    public void setArchId(String archId) {
        this.archId = archId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getSendUnitName() {
        return sendUnitName;
    }

    public void setSendUnitName(String sendUnitName) {
        this.sendUnitName = sendUnitName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setDrafterName(String drafterName) {
        this.drafterName = drafterName;
    }

    public String getDrafterTime() {
        return drafterTime;
    }

    public void setDrafterTime(String drafterTime) {
        this.drafterTime = drafterTime;
    }

    public int getUrgencyLevel() {
        return urgencyLevel;
    }

    public void setUrgencyLevel(int urgencyLevel) {
        this.urgencyLevel = urgencyLevel;
    }

    public String getUrgencyLevelName() {
        return urgencyLevelName;
    }

    public void setUrgencyLevelName(String urgencyLevelName) {
        this.urgencyLevelName = urgencyLevelName;
    }

    public int getAttsNumber() {
        return attsNumber;
    }

    public void setAttsNumber(int attsNumber) {
        this.attsNumber = attsNumber;
    }

    public int getConAttNumber() {
        return conAttNumber;
    }

    public void setConAttNumber(int conAttNumber) {
        this.conAttNumber = conAttNumber;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }
}
