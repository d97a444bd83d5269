/*
 * Wraps Google Play Games achievements behind one shared instance. checkState reads and normalizes
 * the games app id from the manifest metadata. It sets readiness and then builds a GoogleApiClient
 * through initAchievement. The achievement calls need readiness, a built client and, except for
 * sign-in, a live connection. If the connection fails, BaseGameUtils is used to resolve it with
 * request code 9001. The host activity must forward onActivityResult so a successful resolution
 * reconnects.
 */
package com.meltalix.support.google.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

public class GoogleGamesHelper {
    private static final int RESULT_INIT_GOOOGLE_GAMES_SUCCESS = 0;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_GOOOGLE_GAMES_WITHOUT_APP = 3;

    private static GoogleGamesHelper instance;

    private String mGoogleGamesAppId = null;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Kept so the connection-failure listener, built once, can resolve on the most recent
     * activity.
     */
    private Activity mActivity;
    /**
     * Becomes true once the client has been built and never goes back to false.
     */
    private boolean isInitAchievementOK = false;

    private boolean checkState = false;

    private GoogleGamesHelper() {}

    public static synchronized GoogleGamesHelper getInstance() {
        if (instance == null) instance = new GoogleGamesHelper();

        return instance;
    }

    public void onActivityResult(int request, int response, Intent intent) {
        // 9001 matches the request code handed to resolveConnectionFailure, so only that
        // resolution's OK result triggers a reconnect.
        if (isReady() && isInitAchievementOK && request == 9001 && response == Activity.RESULT_OK) {
            mGoogleApiClient.connect();
        }
    }

    public void checkState(Activity activity) {
        // Returns null when the key is missing, so this stays unset rather than empty.
        mGoogleGamesAppId = AppUtil.getAppMeta(activity).getString("com.google.android.gms.games.APP_ID", null);
        if (!FormatUtil.isEmpty(mGoogleGamesAppId)) {
            // Drop a leading "0" or space from the app id
            String strFirst = mGoogleGamesAppId.substring(0, 1);
            // Only one leading character is dropped. For example, "0123" becomes "123", and "
            // 0123" becomes "0123".
            if (strFirst.equals("0") || strFirst.equals(" "))
                mGoogleGamesAppId = mGoogleGamesAppId.substring(1);
        }

        // A bare "0" becomes empty after the strip and fails here, as does a missing id, leaving
        // achievements off.
        if (FormatUtil.isEmpty(mGoogleGamesAppId) || mGoogleGamesAppId.equals("0")) {
            LogUtil.e("Widthout app id");
            checkState = false;
            return;
        } else {
            LogUtil.d(mGoogleGamesAppId);
            checkState = true;
        }

        // The client is built only after the id check has passed.
        initAchievement(activity);
    }

    public boolean isReady() {
        return checkState;
    }

    public void openAchievement(Activity activity) {
        if (!isReady()) return;

        if (isInitAchievementOK && isSignInAchievement() && activity != null) {
            // The achievements screen uses request code 5001, which onActivityResult ignores.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5001);
        }
    }

    public void unlockAchievement(String id) {
        if (!isReady()) return;

        if (isInitAchievementOK && isSignInAchievement()) {
            Games.Achievements.unlock(mGoogleApiClient, id);
        }
    }

    public void incrementAchievement(String id, int stepsNumber) {
        if (!isReady()) return;

        if (isInitAchievementOK && isSignInAchievement()) {
            // Adds stepsNumber to an incremental achievement. Unlock and increment are sent only
            // while connected.
            Games.Achievements.increment(mGoogleApiClient, id, stepsNumber);
        }
    }

    public void signInAchievement() {
        if (!isReady()) return;

        if (isInitAchievementOK) {
            // connect is asynchronous, and the result arrives through the callbacks registered in
            // initAchievement.
            if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        }
    }

    public void disconnectAchievement() {
        if (!isReady()) return;

        if (isInitAchievementOK && isSignInAchievement()) {
            mGoogleApiClient.disconnect();
        }
    }

    public void signOutAchievement() {
        if (!isReady()) return;

        if (isInitAchievementOK && isSignInAchievement()) {
            // Signs the player out of Games before dropping the connection, so a later connect
            // must sign in again.
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    public void initAchievement(Activity activity) {
        if (!isReady()) return;

        // The client is built once, on the application context. Later calls keep the first client;
        // its failure listener resolves on the activity of the latest call.
        mActivity = activity;
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity.getApplicationContext())
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnectionSuspended(int cause) {
                            LogUtil.d(String.valueOf(cause));
                            // A suspended connection is reconnected at once.
                            mGoogleApiClient.connect();
                        }

                        @Override
                        public void onConnected(Bundle bundle) {
                            Player player = Games.Players.getCurrentPlayer(mGoogleApiClient);
                            // getCurrentPlayer may return null, which is logged as the text
                            // "null".
                            String displayName = player == null ? "null" : player.getDisplayName();
                            LogUtil.d("displayName = " + displayName);
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            LogUtil.d("errCode = " + result.getErrorCode());
                            LogUtil.d("errMessage = " + result.getErrorMessage());

                            // Starts the resolution flow on mActivity, whose result comes back
                            // through onActivityResult with request code 9001.
                            BaseGameUtils.resolveConnectionFailure(
                                    mActivity,
                                    mGoogleApiClient,
                                    result,
                                    9001,
                                    0);
                        }
                    })
                    .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                    .build();
            // Set only when a new client is built, so repeated calls keep the first client and its
            // callbacks.
            isInitAchievementOK = true;
        }
    }

    public boolean isInitAchievement() {
        return isInitAchievementOK;
    }

    public boolean isSignInAchievement() {
        // Signed in here means a client exists and is currently connected.
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }
}
