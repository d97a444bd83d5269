/*
 * Reads the AdMob switch and ids from the app's manifest metadata into one shared instance. The
 * switch and the readiness flag gate every ad and lifecycle method, so the ad and lifecycle
 * methods return at once until checkState has been called with the switch on and both ids present.
 * onCreate is the one place that logs the ids and goes on to the rewarded-ad load step.
 */
package com.meltalix.support.google.admob;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

public class AdMobHelper {
    /**
     * Created lazily by getInstance on first use and then shared by every caller.
     */
    private static AdMobHelper      instance;

    private boolean                 isEnable            = false;
    /**
     * True only when the switch is on and both the app id and the video id are non-empty.
     */
    private boolean                 checkState          = false;
    private boolean                 isCompleted         = false;
    private String                  adsAppId            = null;
    private String                  adsVideoId          = null;
    private RewardedAd             mRewardedVideoAd;

    private AdMobHelper() {}
    public static AdMobHelper getInstance() {
        if (instance == null) instance = new AdMobHelper();

        return instance;
    }

    /**
     * Call this first: until it runs, isEnable is false and every other method returns early. When
     * the switch is off, checkState keeps its earlier value, but the isEnable test still blocks
     * every method.
     */
    public void checkState(Application app) {
        isEnable = AppUtil.getAppMeta(app).getBoolean("google_admob_enable", false);
        if (isEnable) {
            adsAppId = AppUtil.getAppMeta(app).getString("com.google.android.gms.ads.APPLICATION_ID", "");
            adsVideoId = AppUtil.getAppMeta(app).getString("google_admob_video_id", "");

            // For example, an app id with an empty video id gives checkState false, so onCreate
            // skips the load.
            if (FormatUtil.isEmpty(adsAppId) || FormatUtil.isEmpty(adsVideoId)) checkState = false;
            else checkState = true;
        }
    }

    public boolean isReady() {
        return checkState;
    }

    public void showRewardAd() {
        if (!isEnable) return;

        if (!isReady()) return;
    }

    private void loadRewardedAd() {
        if (!isEnable) return;

        if (!isReady()) return;
    }

    /**
     * Logs and loads only when the metadata check passed.
     */
    public void onCreate(Activity activity) {
        if (!isEnable) return;

        if (isReady()) {
            LogUtil.d("adsAppId = " + adsAppId);
            LogUtil.d("adsVideoId = " + adsVideoId);

            loadRewardedAd();
        }
    }

    public void onResume(Activity activity) {
        if (!isEnable) return;

        isReady();
    }

    public void onPause(Activity activity) {
        if (!isEnable) return;

        isReady();
    }

    public void onDestroy(Activity activity) {
        if (!isEnable) return;

        isReady();
    }
}
