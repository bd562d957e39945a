/*
 * One entry of a sectioned filter list built on JSectionEntity from the
 * BaseRecyclerViewAdapterHelper library; isHeader tells the adapter whether to draw the row as a
 * title or as a tag. There are no setters, so an entry never changes after it is built.
 */
package com.selmelia.jyt.sdk.entity;

import com.chad.library.adapter.base.entity.JSectionEntity;

/**
 * 筛选面板的一项：标题（header）或标签
 */
public class SortTagSection extends JSectionEntity {

    private boolean header;
    private int sortType;
    private String tagValue;
    private String tagCode;
    private int displayOrder;

    /**
     * Short form for titles: sortType and displayOrder stay 0 and tagCode stays null.
     */
    public SortTagSection(boolean header, String tagValue) {
        this.header = header;
        this.tagValue = tagValue;
    }

    public SortTagSection(boolean header, int sortType, String tagValue, String tagCode, int displayOrder) {
        this.header = header;
        this.sortType = sortType;
        this.tagValue = tagValue;
        this.tagCode = tagCode;
        this.displayOrder = displayOrder;
    }

    @Override
    public boolean isHeader() {
        return header;
    }

    public int getSortType() {
        return sortType;
    }

    public String getTagValue() {
        return tagValue;
    }

    public String getTagCode() {
        return tagCode;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
