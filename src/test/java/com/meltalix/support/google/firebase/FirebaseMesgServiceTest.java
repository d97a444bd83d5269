/*
 * Starts FirebaseMesgService under Robolectric with a messaging intent that carries a notification
 * payload, then reads the shadow NotificationManager to check what the service posted. It expects
 * exactly one notification, with the push icon resource, a colour resolved by resource name, the
 * payload's title and the game_push channel, and that channel must also have been created with a
 * name.
 */
package com.meltalix.support.google.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;

import com.meltalix.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMesgServiceTest {

    @Test
    public void aPushWithANotificationPostsOneWithThePushIconAndColour() {
        Context context = RuntimeEnvironment.getApplication();
        // Firebase Messaging reads a push's notification fields from these gcm.notification extras
        // of the MESSAGING_EVENT intent.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "sender")
                .putExtra("gcm.notification.title", "Event")
                .putExtra("gcm.notification.body", "Double rewards today");
        // create runs onCreate, then startCommand(0, 1) hands the intent to onStartCommand with
        // flags 0 and start id 1, as the system would deliver a push.
        Robolectric.buildService(FirebaseMesgService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.drawable.igame_push_icon, notification.getSmallIcon().getResId());
        assertEquals(context.getResources().getColor(context.getResources()
                .getIdentifier("igame_push_color", "color", context.getPackageName())), notification.color);
        assertEquals("Event", shadowOf(notification).getContentTitle().toString());
        assertEquals("game_push", notification.getChannelId());
        // Android refuses a channel with no name
        assertFalse(TextUtils.isEmpty(manager.getNotificationChannel("game_push").getName()));
    }
}
