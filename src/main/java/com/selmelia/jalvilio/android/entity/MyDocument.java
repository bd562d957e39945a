/*
 * Describes one stored document by id, file name, path, size text, numeric type and creation time.
 * It also carries a second identifier, idForDelete, kept separately from id. Accessors store and
 * return values unchanged.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 我的文档
 */
public class MyDocument implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String idForDelete;
    private String fileName;
    private String filePath;
    /**
     * The size is text, so any unit or formatting is whatever the producer put in; nothing here
     * parses it.
     */
    private String fileSize;
    private int fileType;
    /**
     * getCreationTime returns the held Date itself, so changing the returned object also changes
     * this document's time.
     */
    private Date creationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdForDelete() {
        return idForDelete;
    }

    public void setIdForDelete(String idForDelete) {
        this.idForDelete = idForDelete;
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

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }
}
