/*
 * Paging query for a user's messages: userId, page number, page size and type are set through
 * setters, and there are no getters.
 */
package com.selveno.xsd.entity;

public class MsgListItem {
    private String userId;
    private int pageNum;
    private int pageSize;
    private int type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
