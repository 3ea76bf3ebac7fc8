/*
 * Holds a circle's id and divcol, parsed from a search hit's objInfo JSON.
 */
package com.selveno.bdregion.entity.circle;

public class CircleItem {
    private String id;
    private String divcol;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }
}
