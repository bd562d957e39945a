/*
 * Serializable bean for one exam sent to a class, carrying its name, class, subjects string,
 * transcript link, state enum and two timestamps, all set through setters with no checks.
 */
package com.selmelia.jalvilio.android.entity;

import com.selmelia.jalvilio.android.enums.ExamStateEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * 考试
 */
public class Exam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String classId;
    private String className;
    private String subjects;
    private String transcriptUrl;
    /**
     * Holds an ExamStateEnum constant and stays null until set. Java serialization writes enum
     * constants by name, so renaming a constant breaks reading of Exam objects serialized earlier.
     */
    private ExamStateEnum state;
    /**
     * sendTime and creationTime are mutable Date objects that are stored and returned by
     * reference, so a caller who changes a returned Date also changes this Exam.
     */
    private Date sendTime;
    private Date creationTime;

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

    public String getSubjects() {
        return subjects;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public String getTranscriptUrl() {
        return transcriptUrl;
    }

    public void setTranscriptUrl(String transcriptUrl) {
        this.transcriptUrl = transcriptUrl;
    }

    public ExamStateEnum getState() {
        return state;
    }

    public void setState(ExamStateEnum state) {
        this.state = state;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }
}
