/*
 * A FacebookUser under a separate type for invited friends; it adds nothing.
 */
package com.meltalix.support.facebook;

/**
 * A friend who received a game invitation.
 */
public class FacebookInvitedFriend extends FacebookUser {

    public FacebookInvitedFriend(String id, String name) {
        super(id, name);
    }
}
