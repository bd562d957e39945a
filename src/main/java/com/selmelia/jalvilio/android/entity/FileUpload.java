/*
 * Immutable pair of a file path and an int type code, fixed at construction without validation, so
 * an unknown type or a null path is kept as given.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 待上传的文件，type：1图片 2语音 3视频
 */
public class FileUpload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private int type;

    public FileUpload(String path, int type) {
        this.path = path;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }
}
