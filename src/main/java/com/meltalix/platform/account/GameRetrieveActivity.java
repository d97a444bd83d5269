/*
 * Lets a player reset a forgotten password with a verification code sent to an email address or a
 * mobile number. currentStep holds an Action.UI ordinal, and onViewClick redraws the screen from
 * it. The base step offers the mobile and email choices, and each verify step reuses the same
 * account, code and confirm views with its own icons. The send-code button starts a SendCodeTimer
 * and requests a captcha, while confirm checks the inputs and calls resetPassword. Results come
 * back through handleResult, which on a successful reset clears the cached password of the
 * matching account in the local AccountStore and closes the screen.
 */
package com.meltalix.platform.account;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.database.AccountStore;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.utils.DESUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.views.AutoScaleMinSizeTextView;

public class GameRetrieveActivity extends GameBaseActivity implements View.OnClickListener {

    private ConstraintLayout rootLayout;

    /**
     * Compared against the ordinals of RETRIEVE_BASE, RETRIEVE_VERIFY_MOBILE and
     * RETRIEVE_VERIFY_EMAIL. initViews sets the base step, and onClick and requestDismiss change
     * it before calling onViewClick to redraw.
     */
    private int currentStep = 0;
    /**
     * The last account sent to the server. handleResult looks it up in AccountStore after a reset,
     * so on the mobile path it carries the area code prefix added in onClick.
     */
    private String inputAccount = "";

    private ImageButton closeButton;

    private TextView titleText;
    private TextView tipText;

    private ImageView mobileButton;
    private ImageView mobileIcon;
    private AutoScaleMinSizeTextView mobileText;

    private ImageView emailButton;
    private ImageView emailIcon;
    private AutoScaleMinSizeTextView emailText;

    private ImageView accountIcon;
    private TextView areaCodeText;
    private EditText accountInput;

    private ImageView verifyIcon;
    private EditText verifyInput;
    private AutoScaleMinSizeTextView sendCodeButton;

    private Button confirmButton;

    /**
     * Built in initViews and cancelled in onDestroy; it is started again on every accepted
     * send-code tap.
     */
    private SendCodeTimer countDownTimer;

    /**
     * Locks the send-code button during the wait and shows the seconds left, then restores the
     * button's look, label and clickability on finish.
     */
    private class SendCodeTimer extends CountDownTimer {

        private boolean isCounting = false;

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_selector_common_button_r12);
            sendCodeButton.setText(getString(R.string.igame_agp_newaccount_text_3));
            isCounting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (sendCodeButton != null) {
                // isCounting is true from the first tick until onFinish clears it.
                isCounting = true;
                sendCodeButton.setClickable(false);
                sendCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_shape_r12_666666);
                // Seconds come from integer division, so 59,400 ms left shows 59 between the two
                // surrounding strings.
                sendCodeButton.setText(getString(R.string.igame_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.igame_agp_sys_tip_35));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(confirmButton)) {
            // Checks run in order: an empty account toasts first, then an empty code. Only when
            // both are filled does the current step pick the format check and the request.
            inputAccount = accountInput.getText().toString();
            String verify = verifyInput.getText().toString();
            if (TextUtils.isEmpty(inputAccount)) {
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_10));
            } else if (!TextUtils.isEmpty(verify)) {
                // The email and mobile branches are separate ifs, but only one can match because
                // currentStep holds one value; in the base step nothing is sent.
                if (currentStep == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()) {
                    if (FormatUtil.isEmail(inputAccount)) {
                        GameSdkManager.getInstance().resetPassword(inputAccount, verify, null);
                        showProgress();
                    } else {
                        LogUtil.toast(GameRetrieveActivity.this, getString(R.string.igame_agp_sys_tip_22));
                    }
                }

                if (currentStep == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()) {
                    if (FormatUtil.isPhoneNumber(inputAccount)) {
                        // The normalised number is written back into the field so the player sees
                        // the form that is sent.
                        inputAccount = GameSdkManager.getInstance().formatMobileNumber(inputAccount);
                        accountInput.setText(inputAccount);
                        // Kept with the area code, as the reset sends it and the saved accounts hold it
                        inputAccount = GameSdkManager.getInstance().getAreaCode() + inputAccount;
                        GameSdkManager.getInstance().resetPassword(inputAccount, verify, null);
                        showProgress();
                    } else {

                        LogUtil.toast(GameRetrieveActivity.this, getString(R.string.igame_agp_sys_tip_21));
                    }
                }

            } else {
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_11));
            }

        } else if (view.equals(sendCodeButton)) {

            inputAccount = accountInput.getText().toString();
            if (!TextUtils.isEmpty(inputAccount)) {
                if (currentStep == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()) {
                    if (FormatUtil.isEmail(inputAccount)) {
                        // The timer starts before the request and runs whatever the server
                        // answers, so the button stays locked even if sending fails.
                        countDownTimer.start();
                        GameSdkManager.getInstance().sendPasswordResetCaptcha(inputAccount, null);
                    } else {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_22));
                    }
                }
                if (currentStep == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()) {
                    if (FormatUtil.isPhoneNumber(inputAccount)) {
                        countDownTimer.start();

                        // Here inputAccount keeps the number without the area code. The prefix is
                        // added only to the captcha request, and confirm adds it again before the
                        // reset.
                        inputAccount = GameSdkManager.getInstance().formatMobileNumber(inputAccount);
                        accountInput.setText(inputAccount);
                        GameSdkManager.getInstance().sendPasswordResetCaptcha(GameSdkManager.getInstance().getAreaCode() + inputAccount, null);
                    } else {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_21));
                    }
                }
            } else {
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_10));
            }

        } else if (view.equals(emailButton)) {
            currentStep = Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal();
            onViewClick(view);

        } else if (view.equals(mobileButton)) {
            currentStep = Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal();
            onViewClick(view);
        } else if (view.equals(closeButton)) {
            requestDismiss(false);
        } else if (view.equals(areaCodeText)) {
            // Picks an area code from a dialog. The choice is stored and shown only while
            // GameSettings.areaCodeInfos is non-null, and the dialog closes on both pick and
            // cancel.
            showPopSelector(new PopSelectorListener() {
                @Override
                public void onItemSelected(Dialog dialog, int position) {
                    if (GameSettings.areaCodeInfos != null) {
                        GameSdkManager.getInstance().setSelectedAreaCodeIndex(position);
                        areaCodeText.setText(GameSdkManager.getInstance().getAreaCodeForUi());
                    }
                    dialog.dismiss();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the send-code button after the activity is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void handleResult(int state, int request, int response, String message) {


        // The captcha answer is only toasted, for success and failure alike.
        if (request == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal()) {
            LogUtil.toast(this, message);


        } else if (request == Action.Request.RESET_PASSWORD.ordinal() && response == Action.Response.SUCCESS.ordinal()) {
            // Clear the cached password of the account whose password was reset
            AccountStore accountStore = new AccountStore(this);
            // The encoded account is tried against user_account, then extra_1, then extra_2, and
            // the first column with a row wins; the previous cursor is closed before each new
            // query. For example, an account stored only in extra_1 gives no row on the first
            // query and matches on the second, so the third query is skipped.
            String targetColumn = null;
            Cursor cacheCursor = accountStore.queryPlayersBy("user_account", DESUtil.enCode(inputAccount));
            if (cacheCursor != null && cacheCursor.moveToFirst()) {
                targetColumn = "user_account";
            }
            if (targetColumn == null) {
                if (cacheCursor != null) {
                    cacheCursor.close();
                }
                cacheCursor = accountStore.queryPlayersBy("extra_1", DESUtil.enCode(inputAccount));
                if (cacheCursor != null && cacheCursor.moveToFirst()) {
                    targetColumn = "extra_1";
                }
            }
            if (targetColumn == null) {
                if (cacheCursor != null) {
                    cacheCursor.close();
                }
                cacheCursor = accountStore.queryPlayersBy("extra_2", DESUtil.enCode(inputAccount));
                if (cacheCursor != null && cacheCursor.moveToFirst()) {
                    targetColumn = "extra_2";
                }
            }
            if (cacheCursor != null) {
                cacheCursor.close();
            }

            // Every row whose targetColumn equals the encoded account gets user_password set to an
            // empty string.
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_password", "");
            accountStore.updatePlayer(contentValues, targetColumn, new String[]{DESUtil.enCode(inputAccount)});
            accountStore.close();
            // The progress shown by onClick is dismissed before the server message is toasted and
            // the screen closes.
            dismissProgress();

            LogUtil.toast(this, message);
            finish();
        } else if (request == Action.Request.RESET_PASSWORD.ordinal()) {
            dismissProgress();
            LogUtil.toast(this, message);
        }
    }

    @Override
    protected void initViews() {
        currentStep = Action.UI.RETRIEVE_BASE.ordinal();
        // The timer lasts verifyIntervalTime seconds with a tick each second; a value of 60 gives
        // 60,000 ms.
        countDownTimer = new SendCodeTimer(GamePlatformBase.verifyIntervalTime * 1000, 1000);
    }

    @Override
    protected void loadData() {
        setContentView(R.layout.igame_agp_retrieve_layout);
        rootLayout = findViewById(R.id.cl_retrieve_frame);
        closeButton = findViewById(R.id.ib_retrieve_close);
        closeButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_retrieve_title);
        tipText = findViewById(R.id.tv_retrieve_tip);

        mobileButton = findViewById(R.id.btn_retrieve_mobile);
        mobileButton.setOnClickListener(this);
        mobileIcon = findViewById(R.id.iv_retrieve_mobile);
        mobileText = findViewById(R.id.asmstv_retrieve_mobile);

        emailButton = findViewById(R.id.btn_retrieve_email);
        emailButton.setOnClickListener(this);
        emailIcon = findViewById(R.id.iv_retrieve_email);
        emailText = findViewById(R.id.asmstv_retrieve_email);

        accountIcon = findViewById(R.id.iv_retrieve_account);
        areaCodeText = findViewById(R.id.tv_retrieve_area_code);
        areaCodeText.setOnClickListener(this);
        accountInput = findViewById(R.id.et_retrieve_account);

        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Show the area code selector only while the input looks like a phone number
                if (currentStep == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()) {
                    String in = s.toString();
                    if (FormatUtil.isPhoneNumber(in)) {
                        // This applies only outside the CN publishment and with mobile sign-in
                        // enabled. Input that passes isPhoneNumber shows the area code and narrows
                        // the field to 150 dp; any other input hides it and widens the field to
                        // 180 dp.
                        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                            areaCodeText.setVisibility(View.VISIBLE);
                            // The width is changed by cloning the root constraints, altering one
                            // width and applying them back, so the other constraints stay as the
                            // layout set them.
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(rootLayout);
                            constraintSet.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_150));
                            constraintSet.applyTo(rootLayout);
                        }
                    } else {
                        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                            areaCodeText.setVisibility(View.GONE);
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(rootLayout);
                            constraintSet.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_180));
                            constraintSet.applyTo(rootLayout);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        verifyIcon = findViewById(R.id.iv_retrieve_verify);
        verifyInput = findViewById(R.id.et_retrieve_verify);

        sendCodeButton = findViewById(R.id.asmstv_retrieve_verify);
        sendCodeButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.btn_retrieve_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Shows or hides the account and code views for the email step and sets the email icons. It
     * empties accountInput both when showing and when hiding.
     */
    private void setEmailStepVisibility(int visibility) {
        titleText.setVisibility(visibility);
        accountIcon.setVisibility(visibility);
        accountIcon.setImageResource(R.drawable.kr_114_1);

        accountInput.setVisibility(visibility);
        accountInput.setText("");
        verifyIcon.setVisibility(visibility);
        verifyIcon.setImageResource(R.drawable.kr_118_1);
        verifyInput.setVisibility(visibility);

        sendCodeButton.setVisibility(visibility);
        sendCodeButton.setVisibility(visibility);
        confirmButton.setVisibility(visibility);
        confirmButton.setVisibility(visibility);
    }

    @Override
    protected void requestDismiss(boolean confirmed) {
        // Close steps back: from either verify step it returns to the base choices, and only from
        // the base step does the activity finish.
        if (currentStep == Action.UI.RETRIEVE_BASE.ordinal()) {
            finish();
        } else if (currentStep == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()) {
            currentStep = Action.UI.RETRIEVE_BASE.ordinal();
            onViewClick(closeButton);
        } else if (currentStep == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()) {
            currentStep = Action.UI.RETRIEVE_BASE.ordinal();
            onViewClick(closeButton);
        }
    }

    @Override
    protected void onViewClick(View view) {
        // The screen is drawn from currentStep alone. Hidden groups are set first and the shown
        // group last, because titleText, accountInput and the other shared views appear in several
        // setters and the last call decides their state.
        if (currentStep == Action.UI.RETRIEVE_BASE.ordinal()) {

            setEmailStepVisibility(View.GONE);
            setMobileStepVisibility(View.GONE);
            setBaseVisibility(View.VISIBLE);

        } else if (currentStep == Action.UI.RETRIEVE_VERIFY_MOBILE.ordinal()) {
            setEmailStepVisibility(View.GONE);
            setBaseVisibility(View.GONE);
            setMobileStepVisibility(View.VISIBLE);

        } else if (currentStep == Action.UI.RETRIEVE_VERIFY_EMAIL.ordinal()) {
            setMobileStepVisibility(View.GONE);
            setBaseVisibility(View.GONE);
            setEmailStepVisibility(View.VISIBLE);
        }
    }

    private void setMobileStepVisibility(int visibility) {
        titleText.setVisibility(visibility);

        // The area code label appears only outside the CN publishment, with mobile sign-in enabled
        // and area code data loaded; its text is the selected code, underlined.
        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
            if (GameSettings.areaCodeInfos != null) {
                areaCodeText.setVisibility(visibility);
                areaCodeText.setText(FormatUtil.getUnderLineSpanned(GameSdkManager.getInstance().getAreaCodeForUi()));
            }
        }

        accountIcon.setVisibility(visibility);

        accountIcon.setImageResource(R.drawable.kr_117_1);

        accountInput.setVisibility(visibility);
        accountInput.setText("");
        verifyIcon.setVisibility(visibility);
        verifyIcon.setImageResource(R.drawable.kr_112_1);
        verifyInput.setVisibility(visibility);
        sendCodeButton.setVisibility(visibility);
        sendCodeButton.setVisibility(visibility);
        confirmButton.setVisibility(visibility);
        confirmButton.setVisibility(visibility);
    }

    private void setBaseVisibility(int visibility) {
        titleText.setVisibility(visibility);
        tipText.setVisibility(visibility);
        // The mobile button is hidden whenever mobile sign-in is off, even when the base step is
        // shown, while its icon and text still follow visibility.
        if (GamePlatformBase.isEnableMobileSignIn) {
            mobileButton.setVisibility(visibility);
        } else {
            mobileButton.setVisibility(View.GONE);
        }
        mobileIcon.setVisibility(visibility);
        mobileText.setVisibility(visibility);
        emailButton.setVisibility(visibility);
        emailIcon.setVisibility(visibility);
        emailText.setVisibility(visibility);
    }
}
