/*
 * Serializable bean for one announcement: each field is reached only through its getter and
 * setter, with no checks or derived values. Its pictures are a list of NoticePic items, each
 * carrying its own noticeId, but nothing here ties that id to this notice's id. beginTime and
 * endTime are plain longs that are never compared, so an end earlier than the begin is stored as
 * given.
 */
package com.selmelia.jalvilio.android.entity.notice;

import java.io.Serializable;
import java.util.List;

/**
 * 公告
 */
public class Notice implements Serializable {

    /**
     * Pinned stream version; changing it makes earlier serialized Notice objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private long beginTime;
    private long endTime;
    private String noticeUrl;
    private long creationTime;
    private String deviceType;
    private String noticeType;
    /**
     * showType is an int with no range check and is 0 until set.
     */
    private int showType;
    private String upperLinkUrl;
    private String upperPicUrl;
    /**
     * Null until set; getPictures returns this same list reference, so changes a caller makes to
     * it are seen through this Notice.
     */
    private List<NoticePic> pictures;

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

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getUpperLinkUrl() {
        return upperLinkUrl;
    }

    public void setUpperLinkUrl(String upperLinkUrl) {
        this.upperLinkUrl = upperLinkUrl;
    }

    public String getUpperPicUrl() {
        return upperPicUrl;
    }

    public void setUpperPicUrl(String upperPicUrl) {
        this.upperPicUrl = upperPicUrl;
    }

    public List<NoticePic> getPictures() {
        return pictures;
    }

    public void setPictures(List<NoticePic> pictures) {
        this.pictures = pictures;
    }
}
