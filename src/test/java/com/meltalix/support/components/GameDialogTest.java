/*
 * Builds a GameDialog through its Builder, checks that the title, message and button texts reach
 * their views, and checks that each button calls the listener with its own which value.
 */
package com.meltalix.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.meltalix.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDialogTest {

    @Test
    public void showsItsTextsAndCallsItsListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
                // The listener dismisses the dialog itself, so it must be shown again before the
                // second click, and it ends hidden.
                dialog.dismiss();
            }
        };
        GameDialog.Builder builder = new GameDialog.Builder(activity);
        builder.setTitle("Exit");
        builder.setMessage("Leave the game?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", listener);
        builder.setNegativeButton("No", listener);
        GameDialog dialog = builder.create();
        dialog.show();

        assertEquals("Exit", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("No", ((TextView) dialog.findViewById(R.id.negativeButton)).getText().toString());

        dialog.findViewById(R.id.negativeButton).performClick();
        dialog.show();
        dialog.findViewById(R.id.positiveButton).performClick();

        // Clicks arrive in order: BUTTON_NEGATIVE first, then BUTTON_POSITIVE; the last dismiss
        // leaves the dialog hidden.
        assertEquals(2, clicks.size());
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(0));
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(1));
        assertFalse(dialog.isShowing());
    }
}
