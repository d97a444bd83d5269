/*
 * Keeps the customer user id and writes every tracking event, with that id, to the debug log;
 * initialising and sending deep-link data do nothing further.
 */
package com.meltalix.support.appsflyer;

import android.app.Activity;
import android.app.Application;

import com.meltalix.support.utils.LogUtil;

/**
 * AppsFlyer install and event tracking.
 *
 * Stand-in for the AppsFlyer SDK (it can't be had here): the events are written to the log only
 * and no deep link data ever arrives.
 */
public class AppsFlyerHelper {

    private static AppsFlyerHelper instance;

    private String customerUserId;

    private AppsFlyerHelper() {}

    /**
     * Lazy synchronized singleton, so every caller shares one stored user id.
     */
    public static synchronized AppsFlyerHelper getInstance() {
        if (instance == null) instance = new AppsFlyerHelper();

        return instance;
    }

    public void initApplication(Application application) {
        LogUtil.d("AppsFlyerHelper -> initApplication()");
    }

    public void sendDeepLinkData(Activity activity) {
    }

    /**
     * If the id isn't set before tracking, events are logged with "user = null".
     */
    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    /**
     * Each public event method passes a fixed event name to trackEvent.
     */
    public void trackEventOneCallLogin() {
        trackEvent("one_call_login");
    }

    public void trackEventTermsAgree() {
        trackEvent("terms_agree");
    }

    public void trackEventVisitFansite() {
        trackEvent("visit_fansite");
    }

    private void trackEvent(String eventName) {
        LogUtil.d("AppsFlyerHelper -> trackEvent():" + eventName + ", user = " + customerUserId);
    }
}
