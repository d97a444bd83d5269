/*
 * Confirms that the manifest names a default notification icon and color, and only then asks
 * Firebase Instance ID for a token. The request completes asynchronously. Its listener stores the
 * token in the shared GameSettings.firebaseToken and sets readiness. So isReady stays false until
 * that callback has run, and it goes false again on failure or bad metadata.
 */
package com.meltalix.support.google.firebase;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.LogUtil;

public class FirebaseHelper {
    private static final int RESULT_INIT_FIREBASE_SUCCESS = 0;
    private static final int RESULT_INIT_FIREBASE_WITHOUT_SETTING = 1;
    private static final int RESULT_INIT_FIREBASE_ERROR = 2;

    private static FirebaseHelper instance;

    private boolean checkState = false;

    private FirebaseHelper() {}

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized FirebaseHelper getInstance() {
        if (instance == null)
            instance = new FirebaseHelper();

        return instance;
    }

    public boolean isReady() {
        return checkState;
    }

    public void checkState(Activity activity) {
        // getInt returns 0 when the key is absent, and 0 fails the positive-value test below.
        int nNotificationIconId = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_icon", 0);
        int nNotificationColor = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_color", 0);
        if (nNotificationIconId > 0 && nNotificationColor > 0) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // On failure, readiness is cleared but any token stored earlier in
                    // GameSettings is kept.
                    if (!task.isSuccessful()) {
                        checkState = false;
                        LogUtil.e("Error");
                        return;
                    }

                    // Get new Instance ID token
                    GameSettings.firebaseToken = task.getResult().getToken();

                    checkState = true;
                    LogUtil.d("Success");
                }
            });
        } else {
            // Missing icon or color metadata clears readiness without contacting Firebase.
            checkState = false;
            LogUtil.d("Manifest error");
        }
    }
}
