/*
 * Describes the result of a version check: a display version string, a numeric internal version,
 * release notes, a download URL with its MD5 checksum, and flags for whether an update is needed
 * and whether ads and recommendations are shown.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String versionNo;
    /**
     * innerVerNo is an int, so it can be compared numerically, unlike the versionNo string.
     */
    private int innerVerNo;
    private String content;
    private String downloadUrl;
    /**
     * Expected MD5 of the downloaded file; hashing and comparison happen outside this class.
     */
    private String md5;
    private boolean needUpdate;
    /**
     * Every boolean flag here stays false until its setter is called.
     */
    private boolean adShow;
    private boolean tuijianShow;

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public void setTuijianShow(boolean tuijianShow) {
        this.tuijianShow = tuijianShow;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getInnerVerNo() {
        return innerVerNo;
    }

    public void setInnerVerNo(int innerVerNo) {
        this.innerVerNo = innerVerNo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
