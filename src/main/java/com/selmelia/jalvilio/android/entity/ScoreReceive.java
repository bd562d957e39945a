/*
 * Holds one received transcript: exam and subject names, a transcript URL, send and creation
 * times, and the teacher's user record. These are plain fields set one at a time.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 收到的成绩单
 */
public class ScoreReceive implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String examName;
    private String subjectName;
    private String transcriptUrl;
    /**
     * Both Date fields are returned as the same objects they hold, so a caller that mutates a
     * returned Date changes this record.
     */
    private Date sendTime;
    private Date creationTime;
    /**
     * teacherInfo is serialized with the rest of the object, so writing this object needs the
     * EtohUser held here to be serializable.
     */
    private EtohUser teacherInfo;

    public void setTeacherInfo(EtohUser teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTranscriptUrl() {
        return transcriptUrl;
    }

    public void setTranscriptUrl(String transcriptUrl) {
        this.transcriptUrl = transcriptUrl;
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
