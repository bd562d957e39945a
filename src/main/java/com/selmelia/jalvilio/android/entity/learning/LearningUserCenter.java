/*
 * Holds one share for a learning-circle personal center as a plain serializable bean: each private
 * field is read and written only through its matching getter and setter, with no validation,
 * parsing or derived values. One object can carry text, pictures, sound, document and web-link
 * fields side by side, and shareType is a plain int that this class does not check against which
 * of those fields are filled. Unset Strings stay null and unset numbers stay 0, so callers must
 * handle both.
 */
package com.selmelia.jalvilio.android.entity.learning;

import java.io.Serializable;

/**
 * 学习圈个人中心的分享（表appstore_learning_user_center）
 */
public class LearningUserCenter implements Serializable {

    /**
     * Fixed stream version so that serialized instances still deserialize after compatible field
     * changes; changing it makes older serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * ownerUserId and userId are independent fields; this class neither compares nor links them,
     * so they may hold the same id or different ones.
     */
    private String ownerUserId;
    private String userId;
    private String realName;
    private String headIconUrl;
    private String words;
    /**
     * pics, picsTip and sounds each hold a single String; nothing here splits them, so any list
     * format inside them is fixed by whoever fills and reads them.
     */
    private String pics;
    private String picsTip;
    private String sounds;
    /**
     * timeLength is an int that stays 0 when never set, and no unit is fixed by this class.
     */
    private int timeLength;
    private String docId;
    private String docName;
    /**
     * docType and shareType are raw ints with no range check, so any value is accepted, including
     * the default 0.
     */
    private int docType;
    private String docSize;
    private String docPath;
    private String webTitle;
    private String webCoverPic;
    private String webRemark;
    private String webUrl;
    private String webParam;
    private int shareType;
    /**
     * creationTime is kept as a raw long with no conversion and is 0 until set.
     */
    private long creationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getPicsTip() {
        return picsTip;
    }

    public void setPicsTip(String picsTip) {
        this.picsTip = picsTip;
    }

    public String getSounds() {
        return sounds;
    }

    public void setSounds(String sounds) {
        this.sounds = sounds;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getDocType() {
        return docType;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public String getDocSize() {
        return docSize;
    }

    public void setDocSize(String docSize) {
        this.docSize = docSize;
    }

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getWebCoverPic() {
        return webCoverPic;
    }

    public void setWebCoverPic(String webCoverPic) {
        this.webCoverPic = webCoverPic;
    }

    public String getWebRemark() {
        return webRemark;
    }

    public void setWebRemark(String webRemark) {
        this.webRemark = webRemark;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebParam() {
        return webParam;
    }

    public void setWebParam(String webParam) {
        this.webParam = webParam;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }
}
