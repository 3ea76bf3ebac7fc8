/*
 * Holds one user search hit: id, name, photo and follow state. UserSearchAdapter matches rows by
 * id and flips isRelation to 1 in onFollowed.
 */
package com.selveno.bdregion.entity.search;

public class UserSearchItem {
    private String id;
    private String name;
    private String photo;
    /**
     * 1 when the current user follows this user.
     */
    private int isRelation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getIsRelation() {
        return isRelation;
    }

    /**
     * UserSearchAdapter sets 1 here once following succeeds; the button then shows as followed.
     */
    public void setIsRelation(int isRelation) {
        this.isRelation = isRelation;
    }
}
