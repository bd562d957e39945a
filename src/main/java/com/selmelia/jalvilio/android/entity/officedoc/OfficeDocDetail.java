/*
 * Serializable bean gathering the data for one document: identity and levels, a list of OfficeAttr
 * attributes, content and attachment lists of Attachment, three OfficeContact recipient lists
 * (main, copy and read), a current-task Step, a linked Step, the Step history, the OfficeBack
 * steps it may be sent back to, and the OfficePost data used for submitting. There is no logic:
 * each setter stores the reference it is given and each getter returns that same reference, so
 * every list and nested object is shared with the caller and is null until set.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;
import java.util.List;

/**
 * 公文详情
 */
public class OfficeDocDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String archId;
    private String title;
    private int urgencyLevel;
    /**
     * easyLevel is a String here but an int in OfficePost, so moving the value between them needs
     * a conversion such as Integer.parseInt, which throws NumberFormatException on non-numeric
     * text or null.
     */
    private String easyLevel;
    /**
     * userType is an int that is 0 by default; OfficedocSubmitDto has its own userType int, and
     * nothing here fills it from this one.
     */
    private int userType;
    private String downloadWpsPath;
    private List<OfficeAttr> attrs;
    private List<Attachment> content;
    private List<Attachment> attachment;
    /**
     * The main, copy and read lists are three separate fields, so one contact may appear in more
     * than one of them and nothing here removes duplicates.
     */
    private List<OfficeContact> mainSendList;
    private List<OfficeContact> copySendList;
    private List<OfficeContact> readSendList;
    /**
     * Each recipient list has a matching Signed and Unsigned String; these are stored
     * independently, so their content is neither derived from nor checked against the lists.
     */
    private String sendMainSigned;
    private String sendMainUnsigned;
    private String sendCopySigned;
    private String sendCopyUnsigned;
    private String sendReadSigned;
    private String sendReadUnsigned;
    /**
     * taskComment and linkComment each hold a single Step while hisTaskComment holds a list of
     * Steps; all three are null until set.
     */
    private Step taskComment;
    private Step linkComment;
    private List<Step> hisTaskComment;
    private List<OfficeBack> officeBack;
    private OfficePost officePost;

    public String getArchId() {
        return archId;
    }

    public void setArchId(String archId) {
        this.archId = archId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUrgencyLevel() {
        return urgencyLevel;
    }

    public void setUrgencyLevel(int urgencyLevel) {
        this.urgencyLevel = urgencyLevel;
    }

    public String getEasyLevel() {
        return easyLevel;
    }

    public void setEasyLevel(String easyLevel) {
        this.easyLevel = easyLevel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getDownloadWpsPath() {
        return downloadWpsPath;
    }

    public void setDownloadWpsPath(String downloadWpsPath) {
        this.downloadWpsPath = downloadWpsPath;
    }

    public List<OfficeAttr> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<OfficeAttr> attrs) {
        this.attrs = attrs;
    }

    public List<Attachment> getContent() {
        return content;
    }

    public void setContent(List<Attachment> content) {
        this.content = content;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public List<OfficeContact> getMainSendList() {
        return mainSendList;
    }

    public void setMainSendList(List<OfficeContact> mainSendList) {
        this.mainSendList = mainSendList;
    }

    public List<OfficeContact> getCopySendList() {
        return copySendList;
    }

    public void setCopySendList(List<OfficeContact> copySendList) {
        this.copySendList = copySendList;
    }

    public List<OfficeContact> getReadSendList() {
        return readSendList;
    }

    public void setReadSendList(List<OfficeContact> readSendList) {
        this.readSendList = readSendList;
    }

    public String getSendMainSigned() {
        return sendMainSigned;
    }

    public void setSendMainSigned(String sendMainSigned) {
        this.sendMainSigned = sendMainSigned;
    }

    public String getSendMainUnsigned() {
        return sendMainUnsigned;
    }

    public void setSendMainUnsigned(String sendMainUnsigned) {
        this.sendMainUnsigned = sendMainUnsigned;
    }

    public String getSendCopySigned() {
        return sendCopySigned;
    }

    public void setSendCopySigned(String sendCopySigned) {
        this.sendCopySigned = sendCopySigned;
    }

    public String getSendCopyUnsigned() {
        return sendCopyUnsigned;
    }

    public void setSendCopyUnsigned(String sendCopyUnsigned) {
        this.sendCopyUnsigned = sendCopyUnsigned;
    }

    public String getSendReadSigned() {
        return sendReadSigned;
    }

    public void setSendReadSigned(String sendReadSigned) {
        this.sendReadSigned = sendReadSigned;
    }

    public String getSendReadUnsigned() {
        return sendReadUnsigned;
    }

    public void setSendReadUnsigned(String sendReadUnsigned) {
        this.sendReadUnsigned = sendReadUnsigned;
    }

    public Step getTaskComment() {
        return taskComment;
    }

    public void setTaskComment(Step taskComment) {
        this.taskComment = taskComment;
    }

    public Step getLinkComment() {
        return linkComment;
    }

    public void setLinkComment(Step linkComment) {
        this.linkComment = linkComment;
    }

    public List<Step> getHisTaskComment() {
        return hisTaskComment;
    }

    public void setHisTaskComment(List<Step> hisTaskComment) {
        this.hisTaskComment = hisTaskComment;
    }

    public List<OfficeBack> getOfficeBack() {
        return officeBack;
    }

    public void setOfficeBack(List<OfficeBack> officeBack) {
        this.officeBack = officeBack;
    }

    public OfficePost getOfficePost() {
        return officePost;
    }

    public void setOfficePost(OfficePost officePost) {
        this.officePost = officePost;
    }
}
