/*
 * Permission request outcomes, each with activity and permission; onContinue and onClosed also
 * carry a showTip flag.
 */
package com.meltalix.support.interfaces;

import android.app.Activity;

public interface OnPermissionCallback {
    void onContinue(Activity activity, String permission, boolean showTip);

    void onClosed(Activity activity, String permission, boolean showTip);

    void onActive(Activity activity, String permission);
}
