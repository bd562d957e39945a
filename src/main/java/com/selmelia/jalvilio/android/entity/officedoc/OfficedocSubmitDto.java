/*
 * Serializable bean holding what is submitted when a document task is handled: identity (archId,
 * taskId, officedocType), user type, comment type, text and hand-comment fields, sign-picture
 * data, reminder and message flags, and optionally an OfficeAddStep or an OfficeBack. It is built
 * with either constructor and then filled through setters; no field is checked or derived.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文办理提交的内容
 */
public class OfficedocSubmitDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String archId;
    private String taskId;
    private String officedocType;
    private int userType;
    private int commentType;
    private String textComment;
    private String handCommentPath;
    private String fileName;
    private String remindId;
    private String signPicturePath;
    /**
     * Width and height are floats that stay 0.0 until setSignPictureWidth and setSignPictureHeight
     * are called.
     */
    private float signPictureWidth;
    private float signPictureHeight;
    private int showSignPicture;
    /**
     * showSignPicture and isSendMsg are ints rather than booleans, so any value is accepted and 0
     * is the default.
     */
    private int isSendMsg;
    /**
     * addStep and officeBack are null unless set, so a submission may carry either, both or
     * neither; nothing here enforces a choice.
     */
    private OfficeAddStep addStep;
    private OfficeBack officeBack;

    /**
     * Leaves every String and nested object null and every number 0, including archId, for which
     * this class has no setter.
     */
    public OfficedocSubmitDto() {
    }

    /**
     * The only place in this class that assigns archId, since it has no setter; taskId and
     * officedocType can still be replaced later through their setters.
     */
    public OfficedocSubmitDto(String archId, String taskId, String officedocType) {
        this.archId = archId;
        this.taskId = taskId;
        this.officedocType = officedocType;
    }

    public void setSignPictureWidth(float signPictureWidth) {
        this.signPictureWidth = signPictureWidth;
    }

    public void setSignPictureHeight(float signPictureHeight) {
        this.signPictureHeight = signPictureHeight;
    }

    public String getArchId() {
        return archId;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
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

    public String getHandCommentPath() {
        return handCommentPath;
    }

    public void setHandCommentPath(String handCommentPath) {
        this.handCommentPath = handCommentPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public String getSignPicturePath() {
        return signPicturePath;
    }

    public void setSignPicturePath(String signPicturePath) {
        this.signPicturePath = signPicturePath;
    }

    public int getShowSignPicture() {
        return showSignPicture;
    }

    public void setShowSignPicture(int showSignPicture) {
        this.showSignPicture = showSignPicture;
    }

    public int getIsSendMsg() {
        return isSendMsg;
    }

    public void setIsSendMsg(int isSendMsg) {
        this.isSendMsg = isSendMsg;
    }

    public OfficeAddStep getAddStep() {
        return addStep;
    }

    public void setAddStep(OfficeAddStep addStep) {
        this.addStep = addStep;
    }

    public OfficeBack getOfficeBack() {
        return officeBack;
    }

    public void setOfficeBack(OfficeBack officeBack) {
        this.officeBack = officeBack;
    }
}
