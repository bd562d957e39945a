/*
 * Serializable record of one image with public fields: its id, its thumbnail and full paths, and
 * its added and modified times as strings. Both times start as "0", so they are non-null even when
 * never set.
 */
package com.selmelia.jalvilio.android.helper;

import java.io.Serializable;

/**
 * 图片对象
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 图片Id
     */
    public String imageId;
    /**
     * 缩略图路径
     */
    public String thumbnailPath;
    /**
     * 图片路径
     */
    public String imagePath;
    /**
     * 添加时间
     */
    public String dateAdded = "0";
    /**
     * 修改时间
     */
    public String dateModified = "0";

}
