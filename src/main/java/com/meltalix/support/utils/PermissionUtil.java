/*
 * Requests one runtime permission at a time and keeps each callback in a static map keyed by
 * request code until the result comes back. request must be followed by the host activity
 * forwarding its result to onRequestPermissionsResult, otherwise the callback is never called and
 * stays stored.
 */
package com.meltalix.support.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meltalix.support.interfaces.OnPermissionCallback;

/**
 * Runtime permissions. A request answers through its callback: onActive when granted, onContinue
 * when denied but the system may ask again, onClosed when the user has turned it off for good.
 */
public class PermissionUtil {
    /**
     * One entry per request code; a second request with the same code replaces the first callback.
     */
    private static final SparseArray<OnPermissionCallback> pending = new SparseArray<>();

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED. */
    public static int check(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission);
    }

    public static void request(Activity activity, int requestCode, String permission, OnPermissionCallback callback) {
        if (check(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // Already granted: the callback runs at once, on the calling thread, and nothing is
            // stored.
            callback.onActive(activity, permission);
            return;
        }
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Called from the activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        OnPermissionCallback callback = pending.get(requestCode);
        // An empty result, as when the request was interrupted, leaves the callback stored.
        if (callback == null || permissions.length == 0 || grantResults.length == 0) return;
        pending.remove(requestCode);
        // Only the first permission is read, matching request, which asks for exactly one.
        String permission = permissions[0];
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onActive(activity, permission);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onContinue(activity, permission, true);
        } else {
            callback.onClosed(activity, permission, false);
        }
    }
}
