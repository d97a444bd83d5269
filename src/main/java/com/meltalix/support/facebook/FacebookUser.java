/*
 * An id and name pair, set once in the constructor and only read afterwards.
 */
package com.meltalix.support.facebook;

/**
 * A Facebook user as the Graph lookup answers it: id and name.
 */
public class FacebookUser {

    private String id;
    private String name;

    public FacebookUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
