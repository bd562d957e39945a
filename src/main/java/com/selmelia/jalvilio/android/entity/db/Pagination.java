/*
 * A paging request: a page index, a page size, and whether the total row count should also be
 * returned.
 */
package com.selmelia.jalvilio.android.entity.db;

import java.io.Serializable;

/**
 * 分页
 */
public class Pagination implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageIndex;
    private int pageSize;
    private boolean totalCountRequired;

    /**
     * All three values are set here, but only pageIndex can change afterwards, so moving between
     * pages reuses the same size. Whether the index starts at 0 or 1 is not fixed in this class.
     */
    public Pagination(int pageIndex, int pageSize, boolean totalCountRequired) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.totalCountRequired = totalCountRequired;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }
}
