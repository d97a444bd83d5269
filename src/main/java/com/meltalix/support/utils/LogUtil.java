/*
 * Writes to the Android log under one tag, prefixing each line with the simple class and method
 * name found on the current stack, and shows short toasts.
 */
package com.meltalix.support.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/** Log lines tagged with the calling method, and short toasts. */
public class LogUtil {
    private static final String TAG = "IGAME";

    /** Debug lines are written only while this is on; errors always are. */
    public static boolean enable = false;

    public static void d(String message) {
        if (enable) Log.d(TAG, caller() + message);
    }

    public static void e(String message) {
        Log.e(TAG, caller() + message);
    }

    public static void toast(Context context, String message) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static String caller() {
        // [0] getStackTrace, [1] caller(), [2] d or e, [3] the method that logs
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 4) return "";
        String className = trace[3].getClassName();
        // Nested classes keep their suffix: a line logged from an anonymous Runnable starts like
        // "ImageUtil$1.run: ".
        return className.substring(className.lastIndexOf('.') + 1) + "." + trace[3].getMethodName() + ": ";
    }
}
