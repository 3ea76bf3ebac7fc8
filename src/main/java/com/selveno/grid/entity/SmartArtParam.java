/*
 * Paging request: pageNum and pageSize are public ints, both zero by default.
 */
package com.selveno.grid.entity;

public class SmartArtParam {
    public int pageNum;
    public int pageSize;
}
