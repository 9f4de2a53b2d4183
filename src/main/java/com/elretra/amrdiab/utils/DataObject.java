/*
 * Holds one music row: the database id, an int url, a name and a favorite flag. It has no setters,
 * so changing the flag means building a new object. The three-argument constructor leaves id at 0,
 * which suits objects that have not been inserted yet.
 */
package com.elretra.amrdiab.utils;

public class DataObject {

    private int id;
    private int url;
    private String name;
    private boolean favorite;

    public DataObject(int url, String name, boolean favorite) {
        this.url = url;
        this.name = name;
        this.favorite = favorite;
    }

    public DataObject(int id, int url, String name, boolean favorite) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.favorite = favorite;
    }

    public int getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public int getID() {
        return id;
    }
}
