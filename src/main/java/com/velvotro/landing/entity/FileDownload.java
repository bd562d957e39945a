/*
 * Tracks one cloud-drive download task: where the file lives, its name, its total and transferred
 * byte counts, a speed string, a state code, a percent and flags for cancel and duplicate. Byte
 * counts are stored raw and turned into display text only when getFileSize or getUploadFileSize is
 * called, through FileSize.format. The object must be built with an id and a file URL; everything
 * else is filled in by setters as the task runs.
 */
package com.velvotro.landing.entity;

import com.velvotro.landing.utils.FileSize;
import java.io.Serializable;

/**
 * 网盘下载任务
 */
public class FileDownload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String companyId;
    private String spaceId;
    private String folderId;
    private String fileName;
    private int fileType;
    private String fileUrl;
    private String suffix;
    private long realFileSize;
    /**
     * The count that getUploadFileSize formats as the transferred size.
     */
    private long uploadRealFileSize;
    private String speed;
    private int state;
    /**
     * Not derived from the two byte counts here; it changes only through setPercent, and no range
     * is enforced.
     */
    private double percent;
    private boolean cancel;
    private boolean duplicateDownload;
    private long downloadTime;

    /**
     * The only constructor, so every task has id and fileUrl from the start; other fields keep
     * Java defaults (null, 0, 0.0, false) until set.
     */
    public FileDownload(String id, String fileUrl) {
        this.id = id;
        this.fileUrl = fileUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getRealFileSize() {
        return realFileSize;
    }

    public void setRealFileSize(long realFileSize) {
        this.realFileSize = realFileSize;
    }

    public long getUploadRealFileSize() {
        return uploadRealFileSize;
    }

    public void setUploadRealFileSize(long uploadRealFileSize) {
        this.uploadRealFileSize = uploadRealFileSize;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isDuplicateDownload() {
        return duplicateDownload;
    }

    public void setDuplicateDownload(boolean duplicateDownload) {
        this.duplicateDownload = duplicateDownload;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * 文件大小的显示文字
     */
    public String getFileSize() {
        // Formats on every call from the current realFileSize, so the text follows later
        // setRealFileSize calls without extra bookkeeping.
        return FileSize.format(realFileSize, true);
    }

    /**
     * 已传输大小的显示文字
     */
    public String getUploadFileSize() {
        // Same formatting as getFileSize but from uploadRealFileSize, so the pair gives
        // transferred and total text for a progress line.
        return FileSize.format(uploadRealFileSize, true);
    }

}
