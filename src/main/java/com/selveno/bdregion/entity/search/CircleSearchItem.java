package com.selveno.bdregion.entity.search;

/**
 * One search hit: type 3 is a user, 0, 1 and 4 are circles; objInfo is the object as JSON.
 */
public class CircleSearchItem {
    private int type;
    private String objId;
    private String objTitle;
    private String photo;
    private String objInfo;

    public int getType() {
        return type;
    }

    public String getObjId() {
        return objId;
    }

    public String getObjTitle() {
        return objTitle;
    }

    public String getPhoto() {
        return photo;
    }

    public String getObjInfo() {
        return objInfo;
    }
}
