/*
 * One callback carrying an int status and a message for a finished action.
 */
package com.meltalix.support.interfaces;

public interface OnSimpleActionCallback {
    void onAction(int status, String message);
}
