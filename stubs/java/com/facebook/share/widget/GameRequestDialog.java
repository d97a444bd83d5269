package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog (the SDK and its friend picker can't be had
 * here). Showing it answers, after the current message, through the activity-result path of the
 * callback manager with the friends it was set to invite: none until setInvitedFriends is called,
 * which the caller takes as a cancel.
 */
public class GameRequestDialog {

    private static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_RECIPIENTS = "request_recipients";

    private static List<String> invitedFriends = Collections.emptyList();

    private final Activity activity;
    private CallbackManager callbackManager;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The friend ids the next dialogs answer with.
     */
    public static void setInvitedFriends(List<String> friendIds) {
        invitedFriends = new ArrayList<String>(friendIds);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Result(data.getStringArrayListExtra(EXTRA_RECIPIENTS)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Opens no dialog and ignores content, unlike the SDK, which shows Facebook's request dialog
     * for it.
     */
    public void show(GameRequestContent content) {
        final Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RECIPIENTS, new ArrayList<String>(invitedFriends));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null && !activity.isFinishing()) {
                    callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
                }
            }
        });
    }

    /**
     * Offers no getRequestId, which the SDK's Result also has.
     */
    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
