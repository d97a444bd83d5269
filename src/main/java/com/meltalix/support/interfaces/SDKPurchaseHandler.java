/*
 * Purchase steps. onFinish and onError say whether the given activity should close, and onError
 * also says whether to show its message.
 */
package com.meltalix.support.interfaces;

import android.app.Activity;

/** Receives the steps of a purchase from the payment helpers. */
public interface SDKPurchaseHandler {
    void onStart();

    void onFinish(Activity activity, boolean isFinishActivity);

    void onError(Activity activity, boolean isFinishActivity, String message, boolean isShowMessage);

    void onTry();
}
