/*
 * Answers Google sign-in requests from one lazily made instance. checkState must run before
 * requestLogin; it marks the helper ready when the settings hold a Google client id. requestLogin
 * then answers at once through onGetIdToken, or through onError when not ready.
 */
package com.meltalix.support.google.signin;

import android.app.Activity;
import android.os.Build;

import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

/**
 * Google sign-in.
 *
 * Stand-in for Google Sign-In (Play services can't be had here): it answers as a signed-in user
 * whose id and id token come from this device.
 */
public class GoogleSignInHelper {

    private static GoogleSignInHelper instance;

    /**
     * False until checkState runs and finds a client id.
     */
    private boolean checkState = false;

    private GoogleSignInHelper() {}

    public static synchronized GoogleSignInHelper getInstance() {
        if (instance == null) instance = new GoogleSignInHelper();

        return instance;
    }

    /**
     * Ready when the manifest gives a Google client id.
     */
    public void checkState(Activity activity) {
        // The activity argument is not read.
        checkState = !FormatUtil.isEmpty(GameSettings.googleClientId);
        LogUtil.d("GoogleSignInHelper -> checkState():" + checkState);
    }

    private boolean isReady() {
        return checkState;
    }

    /**
     * Sign-in here keeps no session of its own, so a pending logout has nothing to end.
     */
    public void setNeedLogout(boolean needLogout) {
    }

    public void requestLogin(Activity activity, GoogleSignInCallback callback) {
        if (!isReady()) {
            callback.onError("Google sign-in is not set up");
            return;
        }
        String uid = AppUtil.getUniqueNumber();
        // Example: a device number "ab12" gives id token "google.ab12", uid "ab12" and the device
        // model as display name. onGetAuthCode and onCancel are never called here.
        callback.onGetIdToken("google." + uid, uid, Build.MODEL);
    }

    public interface GoogleSignInCallback {
        void onGetIdToken(String idToken, String uid, String displayName);

        void onGetAuthCode(String authCode, String uid, String displayName);

        void onError(String message);

        void onCancel();
    }
}
