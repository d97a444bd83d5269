/*
 * Takes the SDK's Facebook event calls and writes each one to the debug log, but only after
 * checkState has found a Facebook application id. Before that, or without an id, every event is
 * dropped silently.
 */
package com.meltalix.support.facebook;

import android.app.Activity;

import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

/**
 * Facebook App Events.
 *
 * Stand-in for the Facebook SDK's event logger (the SDK can't be had here): the events are written
 * to the log only.
 */
public class FacebookLogger {

    private static FacebookLogger instance;

    /**
     * Set only by checkState; stays false until it is called.
     */
    private boolean checkState = false;

    private FacebookLogger() {}

    public static synchronized FacebookLogger getInstance() {
        if (instance == null) instance = new FacebookLogger();

        return instance;
    }

    public void checkState(Activity activity) {
        checkState = !FormatUtil.isEmpty(GameSettings.facebookAppId);
    }

    public void logCompletedRegistrationEvent(String registrationMethod) {
        if (checkState) {
            LogUtil.d("FacebookLogger -> CompletedRegistration:" + registrationMethod);
        }
    }

    public void logInitiatedCheckoutEvent(String contentId, String contentType, int numItems,
                                          boolean paymentInfoAvailable, String currency, double totalPrice) {
        if (checkState) {
            // The fields are joined with commas in argument order, e.g.
            // "sku1,coin,1,true,USD,0.99".
            LogUtil.d("FacebookLogger -> InitiatedCheckout:" + contentId + "," + contentType + "," + numItems
                    + "," + paymentInfoAvailable + "," + currency + "," + totalPrice);
        }
    }
}
