/*
 * Answers the SDK's Facebook requests through callbacks, all from one lazily made instance.
 * checkState must run first, because it sets the ready flag that requestLogin checks; the share
 * and friend lookups answer without it. requestGameInvitation stores its callback on the instance,
 * where getFacebookGameInvitationCallback hands it out, and opens FacebookGameInvitationActivity.
 * onDestroy drops the stored callback.
 */
package com.meltalix.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

import java.util.List;

/**
 * Facebook sign-in, share, friend lookup and game invitation.
 *
 * Stand-in for the Facebook SDK's login, share and Graph user lookup (the SDK can't be had here):
 * sign-in answers as a signed-in user whose id and token come from this device, a share answers
 * shared, and a friend lookup answers the friend under its id. The game invitation goes through
 * the Facebook SDK (stand-in under stubs/) in FacebookGameInvitationActivity.
 */
public class FacebookHelper {

    private static FacebookHelper instance;

    /**
     * False until checkState finds an application id, so a login before checkState always ends in
     * onError.
     */
    private boolean checkState = false;
    private FacebookGameInvitationCallback facebookGameInvitationCallback;

    private FacebookHelper() {}

    public static synchronized FacebookHelper getInstance() {
        if (instance == null) instance = new FacebookHelper();

        return instance;
    }

    /**
     * Ready when the manifest gives a Facebook application id.
     */
    public void checkState(Activity activity) {
        // Only the settings value counts; the activity argument is not read.
        checkState = !FormatUtil.isEmpty(GameSettings.facebookAppId);
        LogUtil.d("FacebookHelper -> checkState():" + checkState);
    }

    private boolean isReady() {
        return checkState;
    }

    public void onDestroy(Activity activity) {
        // After this, getFacebookGameInvitationCallback returns null until the next invitation
        // request.
        facebookGameInvitationCallback = null;
    }

    /**
     * Sign-in here keeps no session of its own, so a pending logout has nothing to end.
     */
    public void setNeedLogout(boolean needLogout) {
    }

    public void requestLogin(Activity activity, FacebookSignInCallback callback) {
        if (!isReady()) {
            callback.onError();
            return;
        }
        // Example: if the device's number is "ab12", the callback gets token "facebook.ab12", uid
        // "ab12" and the device model as display name. onCancel is never called here.
        String uid = AppUtil.getUniqueNumber();
        callback.onSuccess("facebook." + uid, uid, Build.MODEL);
    }

    public void shareImage(Activity activity, String imagePath, FacebookShareCallback callback) {
        // Succeeds at once whatever the path, and does not check whether checkState found an
        // application id.
        callback.onSuccess();
    }

    public void shareLink(Activity activity, String link, FacebookShareCallback callback) {
        callback.onSuccess();
    }

    /**
     * Opens the invitation dialog; the result reaches the callback.
     */
    public void requestGameInvitation(Activity activity, String title, String text, FacebookGameInvitationCallback callback) {
        // Stored before the activity starts; a second request before the first ends replaces the
        // first callback.
        facebookGameInvitationCallback = callback;
        Intent intent = new Intent(activity, FacebookGameInvitationActivity.class);
        intent.putExtra("contentTitle", title);
        intent.putExtra("contentText", text);
        activity.startActivity(intent);
    }

    public FacebookGameInvitationCallback getFacebookGameInvitationCallback() {
        return facebookGameInvitationCallback;
    }

    public void requestFriendInfo(String userId, int index, OnRequestUserInfoCallback callback) {
        // Answers synchronously with the id as both id and name. index is passed back unchanged,
        // so a caller that made several lookups can match each answer to its request.
        callback.onResponse(new FacebookInvitedFriend(userId, userId), index);
    }

    public interface FacebookSignInCallback {
        void onSuccess(String token, String uid, String displayName);

        void onError();

        void onCancel();
    }

    public interface FacebookShareCallback {
        void onError(String message);

        void onSuccess();

        void onCancel();
    }

    public interface FacebookGameInvitationCallback {
        void onSuccess(List<FacebookInvitedFriend> friends);

        void onCancel();

        void onError(String message);
    }

    public interface OnRequestUserInfoCallback {
        void onResponse(FacebookUser user, int index);
    }
}
