package com.selveno.bdconnector.entity;

import java.util.List;

/**
 * One page of records.
 */
public class PageItem {
    private List records;

    public List getRecords() {
        return records;
    }
}
