/*
 * Carries one tracked point (coordinates, scope, time, status and address) through plain getters
 * and setters, with no checks; rowId is transient, so Java serialisation and Gson skip it.
 */
package com.selveno.grid.entity;

/**
 * One point of a location track; status 1 start, 2 in progress, 3 end.
 */
public class LocationParam2 {
    /**
     * Row of this point in the pending table; not sent.
     */
    public transient long rowId;
    /**
     * lat and lon are stored as given, with no range check.
     */
    private double lat;
    private double lon;
    private String scope;
    private long timestamps;
    /**
     * status is not checked against the values 1 to 3; any int is stored.
     */
    private int status;
    private String address;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long timestamps) {
        this.timestamps = timestamps;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
