/*
 * Hands out a per-install advertising id: the first call makes a random UUID and stores it in
 * private shared preferences, and every later call reads the stored value back, so the id stays
 * the same until the app's data is cleared.
 */
package com.meltalix.platform.components;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device's advertising-id service (Google Play services' AdvertisingIdClient),
 * which can't be had here. It answers as that service would: one random id per device, kept
 * until the app data is cleared.
 */
public class AdvertisingHelper {
    private static final String PREFS_NAME = "egls_advertising";
    private static final String KEY_ADID = "adid";

    public static AdvertisingInfo getAdvertisingInfo(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String adid = preferences.getString(KEY_ADID, null);
        // A missing key means no id has been made yet; apply() writes in the background, and the
        // new value is returned from memory, so the caller doesn't wait on the write.
        if (adid == null) {
            adid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ADID, adid).apply();
        }
        return new AdvertisingInfo(adid);
    }

    public static class AdvertisingInfo {
        private final String adid;

        AdvertisingInfo(String adid) {
            this.adid = adid;
        }

        public String getAdid() {
            return adid;
        }
    }
}
