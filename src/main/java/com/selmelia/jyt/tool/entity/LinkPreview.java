/*
 * Immutable holder for a page's title, description and image address, fixed in the constructor and
 * read through getters; nothing checks them, so any of the three may be null.
 */
package com.selmelia.jyt.tool.entity;

/**
 * 链接预览：网页的标题、描述和图片
 */
public class LinkPreview {

    private String title;
    private String description;
    private String imgUrl;

    public LinkPreview(String title, String description, String imgUrl) {
        this.title = title;
        this.description = description;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
