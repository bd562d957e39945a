/*
 * Records how a homework assignment was completed: a total score kept as text plus two int status
 * codes.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 作业完成情况
 */
public class HomeworkFinished implements Serializable {

    private static final long serialVersionUID = 1L;

    private String totalScore;
    /**
     * auditStatus and finishedStatus only have setters, while totalScore has both accessors.
     */
    private int auditStatus;
    private int finishedStatus;

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setFinishedStatus(int finishedStatus) {
        this.finishedStatus = finishedStatus;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
