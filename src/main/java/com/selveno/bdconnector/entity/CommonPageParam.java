/*
 * Holds the page number and page size for paged requests, serialized by field name into the
 * request body.
 */
package com.selveno.bdconnector.entity;

public class CommonPageParam {
    private int pageNum;
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
