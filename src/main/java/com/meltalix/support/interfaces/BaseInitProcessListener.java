/*
 * One callback: an init step reports its activity and an int code.
 */
package com.meltalix.support.interfaces;

import android.app.Activity;

public interface BaseInitProcessListener {
    void onInitProcess(Activity activity, int code);
}
