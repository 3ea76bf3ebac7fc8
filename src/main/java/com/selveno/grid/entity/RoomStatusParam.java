/*
 * Counterpart of Room: id, divcol and status can be set, but the class offers no way to read them
 * back.
 */
package com.selveno.grid.entity;

public class RoomStatusParam {
    private String id;
    private String divcol;
    private int status;

    public void setId(String id) {
        this.id = id;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
