/*
 * Shows the terms screen and stores the player's consent in the shared GamePlatformBase flags
 * before moving on to sign-in. The activity has two layouts. When isKRPublishment or
 * isEnableCRSignIn is true, it shows the kr group with separate agreement and policy checkboxes.
 * Otherwise it shows one agreement text with agree and disagree buttons. loadData binds the views,
 * and onViewClick picks the group, fills its texts from GameSettings and attaches listeners.
 * Agreeing ends in goToSignIn, which reports true to the SDK action handler; closing or
 * disagreeing goes through requestDismiss, which reports false.
 */
package com.meltalix.platform.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.components.GameTracker;

public class GameCheckRulesActivity extends GameBaseActivity implements View.OnClickListener {

    private ImageButton closeButton;
    private Group ruleGroup;
    private TextView agreementText;
    private Button disagreeButton;
    private Button agreeButton;

    /**
     * The kr views are used only when isKRPublishment or isEnableCRSignIn is true; the views above
     * belong to the other mode.
     */
    private Group krGroup;
    private ImageButton krAgreementCheck;
    private TextView krAgreementText;
    private ImageButton krPolicyCheck;
    private TextView krPolicyText;
    private TextView krFooterText;

    /**
     * Opens GameSignInActivity, tracks the terms-agree event, reports true to the SDK action
     * handler when one is set, then finishes this screen. It is reached from the agree button or
     * once both kr boxes are checked, and it never passes through requestDismiss.
     */
    private void goToSignIn() {
        Intent intent = new Intent(GameCheckRulesActivity.this, GameSignInActivity.class);
        startActivity(intent);
        GameTracker.getAppsFlyerHelper().trackEventTermsAgree();
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleAgreement(true);
        }
        finish();
    }

    @Override
    protected void handleResult(int state, int request, int response, String message) {

    }

    /**
     * Only inflates the layout and looks up views; listeners and texts are set later in
     * onViewClick.
     */
    @Override
    protected void loadData() {
        setContentView(R.layout.igame_agp_checkrules_layout);
        closeButton = findViewById(R.id.ib_checkrules_close);

        ruleGroup = findViewById(R.id.g_checkrules);
        agreementText = findViewById(R.id.tv_checkrules_agreement);
        disagreeButton = findViewById(R.id.btn_checkrules_disagree);
        agreeButton = findViewById(R.id.btn_checkrules_agree);

        krGroup = findViewById(R.id.g_checkrules_kr);
        krAgreementCheck = findViewById(R.id.ib_checkrules_agreement_kr);
        krAgreementText = findViewById(R.id.tv_checkrules_agreement_kr);
        krPolicyCheck = findViewById(R.id.ib_checkrules_policy_kr);
        krPolicyText = findViewById(R.id.tv_checkrules_policy_kr);
        krFooterText = findViewById(R.id.tv_checkrules_footer_kr);
    }

    public void showAgreementText() {

        // Copies the current GameSettings.agreementText into the view of the active mode; the null
        // checks let this run before loadData has bound the views.
        if (GameSupport.getInstance().isKRPublishment() || GamePlatformBase.isEnableCRSignIn) {
            if (krAgreementText != null) {
                krAgreementText.setText(GameSettings.agreementText);
            }

        } else {
            if (agreementText != null) {
                agreementText.setText(GameSettings.agreementText);
            }
        }
    }

    public void showPolicyText() {
        // The policy text has a view only in the kr layout, so the other mode does nothing here.
        if (GameSupport.getInstance().isKRPublishment() || GamePlatformBase.isEnableCRSignIn) {
            if (krPolicyText != null) {
                krPolicyText.setText(GameSettings.policyText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(closeButton)) {
            requestDismiss(false);
        } else if (view.equals(agreeButton)) {
            // The single agree button sets only the agreement flag; isCheckedPolicy is left as it
            // was.
            GamePlatformBase.isCheckedAgreement = true;
            goToSignIn();

        } else if (view.equals(disagreeButton)) {
            GamePlatformBase.isCheckedAgreement = false;
            requestDismiss(false);

        } else if (view.equals(krAgreementCheck)) {
            // A short text means the full agreement has not been loaded yet
            if (GameSettings.agreementText.length() > 100) {
                // Toggles the shared flag and swaps the icon: kr_40 when the flag becomes true,
                // kr_74 when it is cleared.
                if (GamePlatformBase.isCheckedAgreement) {
                    GamePlatformBase.isCheckedAgreement = false;
                    krAgreementCheck.setImageResource(R.drawable.kr_74);
                } else {
                    GamePlatformBase.isCheckedAgreement = true;
                    krAgreementCheck.setImageResource(R.drawable.kr_40);
                }
                // Sign-in starts as soon as both flags are true, whichever box is ticked last. For
                // example, with the policy already checked, ticking the agreement box sets
                // isCheckedAgreement true and calls goToSignIn at once.
                if (GamePlatformBase.isCheckedAgreement && GamePlatformBase.isCheckedPolicy) {
                    goToSignIn();
                }
            } else {
                // While the text is 100 characters or shorter, the tap only requests a fetch, and
                // the flag and icon stay unchanged.
                GameSdkManager.getInstance().fetchAgreement();
            }

        } else if (view.equals(krPolicyCheck)) {
            if (GameSettings.policyText.length() > 100) {
                if (GamePlatformBase.isCheckedPolicy) {
                    GamePlatformBase.isCheckedPolicy = false;
                    krPolicyCheck.setImageResource(R.drawable.kr_74);
                } else {
                    GamePlatformBase.isCheckedPolicy = true;
                    krPolicyCheck.setImageResource(R.drawable.kr_40);
                }
                if (GamePlatformBase.isCheckedAgreement && GamePlatformBase.isCheckedPolicy) {
                    goToSignIn();
                }
            } else {
                GameSdkManager.getInstance().fetchPolicy();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void requestDismiss(boolean confirmed) {

        // In the kr mode a half-finished choice is not kept: unless both flags are true, both are
        // cleared, so one ticked box does not outlive the screen.
        if (GameSupport.getInstance().isKRPublishment() || GamePlatformBase.isEnableCRSignIn) {
            if (!GamePlatformBase.isCheckedAgreement || !GamePlatformBase.isCheckedPolicy) {
                GamePlatformBase.isCheckedAgreement = false;
                GamePlatformBase.isCheckedPolicy = false;
            }
        }

        // With confirmed false, the handler is told the agreement was refused and the screen
        // closes; with true, only the reset above runs.
        if (!confirmed) {
            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleAgreement(false);
            }
            finish();
        }
    }

    @Override
    protected void onViewClick(View view) {
        closeButton.setOnClickListener(this);
        if (GameSupport.getInstance().isKRPublishment() || GamePlatformBase.isEnableCRSignIn) {
            krGroup.setVisibility(View.VISIBLE);
            krAgreementCheck.setOnClickListener(this);
            krAgreementText.setText(GameSettings.agreementText);
            krAgreementText.setMovementMethod(ScrollingMovementMethod.getInstance());
            krPolicyCheck.setOnClickListener(this);
            krPolicyText.setText(GameSettings.policyText);
            krPolicyText.setMovementMethod(ScrollingMovementMethod.getInstance());

            // The footer shows only in the isKRPublishment case; when isEnableCRSignIn is true it
            // is hidden even if isKRPublishment is also true.
            if (GamePlatformBase.isEnableCRSignIn) {
                krFooterText.setVisibility(View.GONE);
            } else {
                krFooterText.setVisibility(View.VISIBLE);
            }

        } else {
            ruleGroup.setVisibility(View.VISIBLE);
            agreementText.setText(GameSettings.agreementText);
            agreementText.setMovementMethod(ScrollingMovementMethod.getInstance());
            disagreeButton.setOnClickListener(this);
            agreeButton.setOnClickListener(this);
        }
    }
}
