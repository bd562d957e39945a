package com.selmelia.jalvilio.android.helper;

import java.util.List;

/**
 * 图片夹
 */
public class ImageBucket {
    /**
     * 图片列表
     */
    public List<ImageItem> imageList;
    /**
     * 图片夹Id
     */
    public String bucketId;
    /**
     * 图片夹名称
     */
    public String bucketName;

}
