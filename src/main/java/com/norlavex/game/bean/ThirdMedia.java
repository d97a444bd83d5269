/*
 * Holds one image row read from the media store. Only the file path and the row id can be read
 * back, so lookups and opening the file rely on those two.
 */
package com.norlavex.game.bean;

/**
 * An image of the media store: path (data), name, row id, date added and mime type.
 */
public class ThirdMedia {
    private String data;
    private String displayName;
    /**
     * The long fields are 0 until their setters run, while the string fields start as null.
     */
    private long id;
    private long dateAdded;
    private String mimeType;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
