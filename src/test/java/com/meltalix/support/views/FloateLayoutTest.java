/*
 * Drives a FloateLayout's onTouchEvent with hand-made events, first with moving disabled and then
 * enabled, and checks its position and side against a 1000 by 600 display set in GameSettings.
 */
package com.meltalix.support.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.meltalix.support.base.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FloateLayoutTest {

    private static void touch(FloateLayout view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the view gets the event directly rather than
        // through a parent.
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragsWithTheFingerOnlyWhileMovingIsEnabled() {
        GameSettings.deviceDisplayWidth = 1000;
        GameSettings.deviceDisplayHeight = 600;
        FloateLayout view = new FloateLayout(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);

        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 210, 60);
        assertFalse(view.isMoving());
        assertEquals(0f, view.getX(), 0f);
        assertTrue(view.isOnLeft());

        view.setEnableMove(true);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 810, 60);
        assertTrue(view.isMoving());
        // Position follows the finger's offset from the down point: 10 to 810 moves x by 800, and
        // 10 to 60 moves y by 50.
        assertEquals(800f, view.getX(), 0f);
        assertEquals(50f, view.getY(), 0f);
        assertTrue(view.isOnRight());

        touch(view, MotionEvent.ACTION_MOVE, 2000, 60);
        // A finger at 2000 would put x at 1990, but x stops at 900, the display width 1000 less
        // the view's width 100.
        assertEquals(900f, view.getX(), 0f);
    }
}
