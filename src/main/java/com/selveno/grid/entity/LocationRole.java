/*
 * Exposes a nullable Integer type through a getter; the class has no setter.
 */
package com.selveno.grid.entity;

public class LocationRole {
    private Integer type;

    public Integer getType() {
        return type;
    }
}
