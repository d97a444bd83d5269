/*
 * Answers LINE sign-in and share requests from one lazily made instance. checkState must run
 * first; it marks the helper ready when the settings hold a LINE channel id, and until then
 * requestLogin answers through onError. Shares answer onSuccess at once without that check.
 * onDestroy, setNeedLogout and onActivityResult do nothing because no request is left pending.
 */
package com.meltalix.support.line;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

/**
 * LINE sign-in and share.
 *
 * Stand-in for the LINE SDK (it can't be had here): sign-in answers as a signed-in user whose id
 * and access token come from this device, and a share answers shared.
 */
public class LINEHelper {

    private static LINEHelper instance;

    /**
     * False until checkState runs and finds a channel id.
     */
    private boolean checkState = false;

    private LINEHelper() {}

    public static synchronized LINEHelper getInstance() {
        if (instance == null) instance = new LINEHelper();

        return instance;
    }

    /**
     * Ready when the manifest gives a LINE channel id.
     */
    public void checkState(Activity activity) {
        // Only the settings value counts; the activity argument is not read.
        checkState = !FormatUtil.isEmpty(GameSettings.lineChannelId);
        LogUtil.d("LINEHelper -> checkState():" + checkState);
    }

    private boolean isReady() {
        return checkState;
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * Sign-in here keeps no session of its own, so a pending logout has nothing to end.
     */
    public void setNeedLogout(boolean needLogout) {
    }

    public void requestLogin(Activity activity, LINESignInCallback callback) {
        if (!isReady()) {
            callback.onError("LINE sign-in is not set up");
            return;
        }
        String uid = AppUtil.getUniqueNumber();
        // Example: device number "ab12" gives access token "line.ab12", uid "ab12" and the device
        // model as display name. onCancel is never called.
        callback.onSuccess("line." + uid, uid, Build.MODEL);
    }

    /**
     * Sign-in answers at once, so no activity result is waited for.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void shareText(Activity activity, String text, LINEShareCallback callback) {
        // Succeeds whatever the text, even before checkState.
        callback.onSuccess();
    }

    public void shareImage(Activity activity, String imagePath, LINEShareCallback callback) {
        callback.onSuccess();
    }

    public void shareLink(Activity activity, String link, LINEShareCallback callback) {
        callback.onSuccess();
    }

    public interface LINESignInCallback {
        void onSuccess(String accessToken, String uid, String displayName);

        void onError(String message);

        void onCancel();
    }

    public interface LINEShareCallback {
        void onSuccess();

        void onError(String message);

        void onCancel();
    }
}
