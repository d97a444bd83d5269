/*
 * Checks how FacebookHelper.requestGameInvitation reports a game request through its callback.
 * invite starts the request from a game activity and builds FacebookGameInvitationActivity from
 * the started intent. It then idles the main looper so the request completes. Before calling it,
 * each test sets the friend ids that GameRequestDialog answers with.
 */
package com.meltalix.support.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.share.widget.GameRequestDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookGameInvitationActivityTest {

    /**
     * Each callback appends here: the friend ids on success, or "cancel" or "error".
     */
    private final List<String> results = new ArrayList<>();

    private Activity invite() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookHelper.getInstance().requestGameInvitation(game, "Join me", "Race with me",
                new FacebookHelper.FacebookGameInvitationCallback() {
                    @Override
                    public void onSuccess(List<FacebookInvitedFriend> friends) {
                        for (FacebookInvitedFriend friend : friends) {
                            results.add(friend.getId());
                        }
                    }

                    @Override
                    public void onCancel() {
                        results.add("cancel");
                    }

                    @Override
                    public void onError(String message) {
                        results.add("error");
                    }
                });
        Intent started = shadowOf(game).getNextStartedActivity();
        // The title given to requestGameInvitation travels to the invitation screen as the
        // contentTitle extra.
        assertEquals("Join me", started.getStringExtra("contentTitle"));
        Activity invitation = Robolectric.buildActivity(FacebookGameInvitationActivity.class, started).setup().get();
        // Idling runs the work posted during setup, after which the invitation screen must already
        // be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(invitation.isFinishing());
        return invitation;
    }

    @Test
    public void reportsTheInvitedFriendsThroughItsCallback() {
        GameRequestDialog.setInvitedFriends(Arrays.asList("1001", "1002"));
        invite();
        assertEquals(Arrays.asList("1001", "1002"), results);
    }

    @Test
    public void reportsNoInvitedFriendAsACancel() {
        // An empty id list is reported through onCancel, not as a success with no friends.
        GameRequestDialog.setInvitedFriends(Collections.<String>emptyList());
        invite();
        assertEquals(Collections.singletonList("cancel"), results);
    }
}
