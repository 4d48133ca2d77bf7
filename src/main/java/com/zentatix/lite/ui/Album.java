package com.zentatix.lite.ui;

/**
 * Plain data holder with public fields. Strings stay null and numbers zero until the caller sets
 * them.
 */
public class Album {

    // the name of the album to be shown in the UI
    public String name = null;

    // the id of the album which is an identifier to recognize the album uniquely
    public String id = null;

    // the number of photos in the album
    public int count = 0;

    // id of the cover photo
    public long coverId;

    // file path of the cover photo
    public String coverPath = null;

    public Album() {

    }

    /**
     * Only the name is set. The id, count and cover fields keep their defaults.
     */
    public Album(String _name) {
        this.name = _name;
    }
}
