/*
 * Lists the running app processes that the activity service lets this app see.
 */
package com.norlavex.game.processes;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * ClassName：EglsProcessManager
 * Description：运行中的进程
 */
public class EglsProcessManager {

    /** The running processes the system lets this app see; may be null. */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The null check covers a missing service, and getRunningAppProcesses can itself answer
        // null when no process qualifies.
        return activityManager == null ? null : activityManager.getRunningAppProcesses();
    }
}
