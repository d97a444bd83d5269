/*
 * Turns a hardware key event into the character it types.
 */
package com.meltalix.support.utils;

import android.view.KeyEvent;

/** Text typed on a hardware keyboard. */
public class InputUtil {
    /** The character a key gives, with or without shift; null for a key that gives none. */
    public static String getKeyCodeString(KeyEvent event, boolean shift) {
        // The given meta state replaces the event's own, so any other modifiers held are ignored.
        int c = event.getUnicodeChar(shift ? KeyEvent.META_SHIFT_ON : 0);
        return c == 0 ? null : String.valueOf((char) c);
    }
}
