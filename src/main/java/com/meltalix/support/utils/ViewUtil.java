/*
 * Finds the FrameLayout with the id android.R.id.content, which holds an activity's content view,
 * so SDK views can be added over the game.
 */
package com.meltalix.support.utils;

import android.app.Activity;
import android.widget.FrameLayout;

/** Views the SDK lays over the game. */
public class ViewUtil {
    /** The activity's content frame, where floating views are added. */
    public static FrameLayout getRoot(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
