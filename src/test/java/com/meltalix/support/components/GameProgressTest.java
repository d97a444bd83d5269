/*
 * Checks that GameProgress adds one GameFloateProgress to the root that ViewUtil.getRoot gives for
 * the activity, and removes it on dismiss.
 */
package com.meltalix.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.meltalix.support.utils.ViewUtil;
import com.meltalix.support.views.GameFloateProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameProgressTest {

    @Test
    public void showsAndDismissesTheProgressOnTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = ViewUtil.getRoot(activity);
        GameProgress progress = new GameProgress(activity);

        progress.show();
        // A second show adds no second view, so the root keeps one child.
        progress.show();
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof GameFloateProgress);

        progress.dismiss();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void aProgressIsRemovedWhenAnotherWasDismissedFirst() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        GameProgress progress = new GameProgress(first);

        progress.show();
        // Dismissing a progress on another activity that showed nothing must not stop the first
        // progress from removing its own view.
        new GameProgress(second).dismiss();
        progress.dismiss();
        assertEquals(0, ViewUtil.getRoot(first).getChildCount());
    }
}
