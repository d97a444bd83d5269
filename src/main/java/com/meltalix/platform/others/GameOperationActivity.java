/*
 * Shows one of three operation screens, picked by the "activityType" extra, and reports the
 * player's choice through callbacks held by GameSdkManager. onCreate fills the shared layout's
 * title, text and buttons for that type. onClick maps each button to a link opened with
 * ACTION_VIEW, a Facebook share or a logout, then reports a status with the type as the second
 * argument. The type string is the only state the methods share, and it also chooses which
 * callback gets the result.
 */
package com.meltalix.platform.others;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.facebook.FacebookHelper;
import com.meltalix.support.interfaces.OnSimpleActionCallback;
import com.meltalix.support.utils.FormatUtil;

/**
 * Operation screen started by GamePlatform.Social: the five-star review (APP_RATING), the
 * Facebook fan page with share and logout (FACEBOOK_OPERATION) and the LINE promotion
 * (LINE_PROMOTION). Results go to the callbacks GameSdkManager keeps for each: 0 done, 1 closed,
 * 2 failed.
 */
public class GameOperationActivity extends Activity implements View.OnClickListener {
    private static final String APP_RATING = "APP_RATING";
    private static final String FACEBOOK_OPERATION = "FACEBOOK_OPERATION";
    private static final String LINE_PROMOTION = "LINE_PROMOTION";

    private String activityType;

    private ImageButton closeButton;
    private Button confirmButton;
    private Button shareButton;
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.igame_agp_operation_layout);

        // May be null when the extra is absent; each comparison puts the constant first, so a null
        // type never throws, and it gets the rating texts below.
        activityType = getIntent().getStringExtra("activityType");

        TextView titleText = findViewById(R.id.tv_operation_title);
        TextView contentText = findViewById(R.id.tv_operation_content);
        closeButton = findViewById(R.id.ib_operation_close);
        confirmButton = findViewById(R.id.btn_operation_confirm);
        shareButton = findViewById(R.id.btn_operation_share);
        logoutButton = findViewById(R.id.btn_operation_logout);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        if (FACEBOOK_OPERATION.equals(activityType)) {
            titleText.setText(R.string.igame_agp_operation_facebook_title);
            contentText.setText(R.string.igame_agp_operation_facebook_text);
            confirmButton.setText(R.string.igame_agp_operation_facebook_join);
            // Join and share appear only when the starter passes those extras as true, and logout
            // is always shown here; the other two types leave the buttons as the layout declares
            // them.
            confirmButton.setVisibility(getIntent().getBooleanExtra("isEnableJoin", false) ? View.VISIBLE : View.GONE);
            shareButton.setVisibility(getIntent().getBooleanExtra("isEnableShare", false) ? View.VISIBLE : View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
        } else if (LINE_PROMOTION.equals(activityType)) {
            titleText.setText(R.string.igame_agp_operation_line_title);
            contentText.setText(R.string.igame_agp_operation_line_text);
            confirmButton.setText(R.string.igame_agp_operation_line_confirm);
        } else {
            titleText.setText(R.string.igame_agp_operation_rating_title);
            contentText.setText(R.string.igame_agp_operation_rating_text);
            confirmButton.setText(R.string.igame_agp_operation_rating_confirm);
        }
    }

    @Override
    public void onClick(View view) {
        // Close reports 1 before finishing; for the Facebook type getResultCallback gives null, so
        // nothing is reported.
        if (view.equals(closeButton)) {
            report(getResultCallback(), 1);
            finish();
        } else if (view.equals(confirmButton)) {
            if (APP_RATING.equals(activityType)) {
                report(getResultCallback(), openLink("market://details?id=" + getPackageName()) ? 0 : 2);
                finish();
            } else if (LINE_PROMOTION.equals(activityType)) {
                report(getResultCallback(), openLink(GameNative.getActivityLink(activityType)) ? 0 : 2);
                finish();
            } else {
                // The Facebook join opens the fan-page link without reporting or finishing, so the
                // screen stays open for share or logout.
                openLink(GameNative.getActivityLink(activityType));
            }
        } else if (view.equals(shareButton)) {
            // Share results go to the profile callback rather than the result callback, and the
            // screen stays open whatever the outcome.
            FacebookHelper.getInstance().shareLink(this, GameNative.getActivityLink(activityType), new FacebookHelper.FacebookShareCallback() {
                @Override
                public void onSuccess() {
                    report(GameSdkManager.getInstance().getProfileCallback(), 0);
                }

                @Override
                public void onCancel() {
                    report(GameSdkManager.getInstance().getProfileCallback(), 1);
                }

                @Override
                public void onError(String message) {
                    report(GameSdkManager.getInstance().getProfileCallback(), 2);
                }
            });
        } else if (view.equals(logoutButton)) {
            // Marks FacebookHelper to log out, reports 0 on the logout callback, then closes.
            FacebookHelper.getInstance().setNeedLogout(true);
            report(GameSdkManager.getInstance().getLogoutCallback(), 0);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as closing: 1 is reported before the activity finishes.
        report(getResultCallback(), 1);
        super.onBackPressed();
    }

    // The rating reports to the login callback and the LINE promotion to the bind callback;
    // the Facebook screen reports only its share and logout
    private OnSimpleActionCallback getResultCallback() {
        if (APP_RATING.equals(activityType)) {
            return GameSdkManager.getInstance().getLoginCallback();
        } else if (LINE_PROMOTION.equals(activityType)) {
            return GameSdkManager.getInstance().getBindCallback();
        }
        return null;
    }

    /**
     * Returns false for an empty link or when no installed activity handles the URI, and callers
     * turn that into status 2; true only means the view intent was started.
     */
    private boolean openLink(String link) {
        if (FormatUtil.isEmpty(link)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null callback is skipped, so a screen with no registered callback reports nothing.
     */
    private void report(OnSimpleActionCallback callback, int status) {
        if (callback != null) {
            callback.onAction(status, activityType);
        }
    }
}
