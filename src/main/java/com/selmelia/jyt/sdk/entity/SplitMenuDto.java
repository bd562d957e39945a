/*
 * A section title row in the same BaseMenuDto lists as the search results; showMore is false until
 * setShowMore changes it.
 */
package com.selmelia.jyt.sdk.entity;

import java.io.Serializable;

/**
 * 分组标题
 */
public class SplitMenuDto extends BaseMenuDto implements Serializable {

    private String name;
    private boolean showMore;

    public SplitMenuDto(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
