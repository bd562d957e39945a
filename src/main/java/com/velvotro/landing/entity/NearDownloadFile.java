/*
 * Represents one recently downloaded file as a row of the near_download_file table and as an item
 * in a BaseMenuDto list. Setters fill the fields, and toContentValues turns them into a
 * ContentValues row keyed by column names for a database write.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;
import java.io.Serializable;

/**
 * 最近下载的文件（表 near_download_file）
 */
public class NearDownloadFile extends BaseMenuDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String fileId;
    private String fileName;
    private String filePath;
    /**
     * Stored together with fileSizeText; both are written to separate columns and neither is
     * derived from the other here.
     */
    private long fileSize;
    private String fileSizeText;
    private String fileSuffix;
    private int fileType;
    private String fileUrl;
    private String fromName;
    private int fromType;
    private long downloadTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * Puts each of the twelve instance fields declared in this class under a literal snake_case
     * key, for example fileSize 2048 becomes the Long 2048 under file_size. The keys must match
     * the table's column names; renaming a Java field changes nothing here, while renaming a
     * column needs this map edited.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Null strings are put as null values, so a missing field writes SQL NULL rather than
        // being left out of the row.
        values.put("user_id", userId);
        values.put("file_id", fileId);
        values.put("file_name", fileName);
        values.put("file_path", filePath);
        values.put("file_size", fileSize);
        values.put("file_size_text", fileSizeText);
        values.put("file_suffix", fileSuffix);
        // Int and long fields are boxed, so an unset one is written as 0, not NULL.
        values.put("file_type", fileType);
        values.put("file_url", fileUrl);
        values.put("from_name", fromName);
        values.put("from_type", fromType);
        values.put("download_time", downloadTime);
        return values;
    }

}
