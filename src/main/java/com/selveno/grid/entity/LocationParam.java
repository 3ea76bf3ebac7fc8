/*
 * Holds a latitude and longitude that can be set but not read back; the class has no getters.
 */
package com.selveno.grid.entity;

public class LocationParam {
    private double latitude;
    private double longitude;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
