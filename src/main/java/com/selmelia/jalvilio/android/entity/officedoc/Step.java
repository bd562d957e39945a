/*
 * Serializable bean for one handling opinion on a document: which task was handled, by whom and
 * when, the comment as text or attachment, a picture path with its size, reminder data and
 * sign-picture data. OfficeDocDetail holds single Steps for the current and linked comment and a
 * list of them for the history; this class has no logic and stores each value as given.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文的一步办理意见
 */
public class Step implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String taskName;
    private String assigneeName;
    /**
     * operateTime is a String, so its format is set by the producer and no parsing is done here.
     */
    private String operateTime;
    /**
     * commentType is an int with no range check; textComment and attachment are set independently,
     * so both may be filled or both null whatever its value.
     */
    private int commentType;
    private String textComment;
    private Attachment attachment;
    private String downloadPicPath;
    /**
     * imgWidth and imgHeight are floats that are 0.0 by default, so a caller scaling by their
     * ratio should check imgHeight first, since float division by 0 yields Infinity or NaN rather
     * than an exception.
     */
    private float imgWidth;
    private float imgHeight;
    private String remindId;
    private int remindState;
    /**
     * signPicturePath, signPictureWidth and signPictureHeight share names with
     * OfficedocSubmitDto's sign-picture fields, but nothing in either class copies values from one
     * to the other.
     */
    private String signPicturePath;
    private float signPictureWidth;
    private float signPictureHeight;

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

    public String getAssigneeName() {
        return assigneeName;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public String getTextComment() {
        return textComment;
    }

    public void setTextComment(String textComment) {
        this.textComment = textComment;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public String getDownloadPicPath() {
        return downloadPicPath;
    }

    public void setDownloadPicPath(String downloadPicPath) {
        this.downloadPicPath = downloadPicPath;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public float getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public String getSignPicturePath() {
        return signPicturePath;
    }

    public void setSignPicturePath(String signPicturePath) {
        this.signPicturePath = signPicturePath;
    }

    public float getSignPictureWidth() {
        return signPictureWidth;
    }

    public void setSignPictureWidth(float signPictureWidth) {
        this.signPictureWidth = signPictureWidth;
    }

    public float getSignPictureHeight() {
        return signPictureHeight;
    }

    public void setSignPictureHeight(float signPictureHeight) {
        this.signPictureHeight = signPictureHeight;
    }
}
