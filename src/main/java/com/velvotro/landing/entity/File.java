/*
 * Represents one cloud-drive file entry that can sit in a BaseMenuDto list, carrying identity,
 * name, size, links, creator and modification time. The raw byte count and its display text are
 * separate fields that nothing here keeps in step, unlike FileDownload and FileUpload, which
 * format their sizes on each call.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 网盘文件
 */
public class File extends BaseMenuDto implements Serializable {

    /**
     * A fixed id keeps older serialized objects readable after fields are added or removed, as
     * long as the changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String fileId;
    private String sourceFileId;
    private String fileName;
    private String fileSuffix;
    private int fileType;
    /**
     * Set independently of fileSizeText; updating one leaves the other as it was, so a caller
     * changing the size must refresh the text too.
     */
    private long fileSize;
    private String fileSizeText;
    private String fileUrl;
    private String previewUrl;
    private String creatorId;
    private String creatorName;
    /**
     * No unit is fixed here, so code comparing or formatting it must match whatever the setter was
     * given.
     */
    private long modifyTime;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSourceFileId() {
        return sourceFileId;
    }

    public void setSourceFileId(String sourceFileId) {
        this.sourceFileId = sourceFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeText() {
        return fileSizeText;
    }

    public void setFileSizeText(String fileSizeText) {
        this.fileSizeText = fileSizeText;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

}
