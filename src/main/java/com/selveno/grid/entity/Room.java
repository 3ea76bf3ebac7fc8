/*
 * Plain public fields for a room's id, divcol and int status.
 */
package com.selveno.grid.entity;

public class Room {
    public String id;
    public String divcol;
    public int status;
}
