/*
 * Shows a guest account's bind screen, which has two panels in one layout: a list of third-party
 * channel buttons, and a form that binds a phone number or mail address using a verification code
 * and a password. bindMode picks the panel; onClick switches to the form, and requestDismiss steps
 * back from the form to the list and from the list closes the screen. Channel binds, code requests
 * and form binds go through the GameSdkManager singleton, and their outcomes come back through
 * handleResult. handleResult toasts the message, resets the code countdown or finishes.
 * CodeCountDownTimer keeps the get-code button disabled while its countdown runs.
 */
package com.meltalix.platform.account;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.beans.AreaCodeInfo;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.line.LINEHelper;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.views.AutoScaleMinSizeTextView;

/**
 * One click listener serves every clickable view, and onClick tells them apart by comparing the
 * clicked view with each stored field.
 */
public class GameChannelBindActivity extends GameBaseActivity implements View.OnClickListener {
    private LinearLayout channelBindRoot;

    private ConstraintLayout guestBindFrame;
    private ImageButton closeButton;
    private TextView guestBindTitle;
    private TextView guestBindTip;
    private ImageButton eglsButton;
    private ImageButton wechatButton;
    private ImageButton qqButton;
    private ImageButton googleButton;
    private ImageButton facebookButton;
    private ImageButton crButton;
    private ImageButton lineButton;

    private ImageView input1Icon;
    private TextView areaCodeText;
    private EditText accountInput;
    private ImageView input2Icon;
    private EditText codeInput;
    private AutoScaleMinSizeTextView getCodeButton;
    private ImageView input3Icon;
    private EditText passwordInput;
    private Button confirmButton;

    private LinearLayout agreementLayout;
    private ImageButton checkButton;
    private TextView agreementView;


    /**
     * Created in initViews and cancelled in onDestroy; its counting flag gates repeated get-code
     * clicks.
     */
    private CodeCountDownTimer codeTimer;

    /**
     * Holds an Action.UI ordinal: -1 until initViews sets GUEST_BIND_BASE, then GUEST_BIND_EGLS
     * while the form is shown. While it is -1, requestDismiss and onViewClick match neither mode
     * and do nothing.
     */
    private int bindMode = -1;
    /**
     * Agreement checkbox state: it starts checked and is set back to checked each time
     * setInputVisibility runs, and confirm is refused while it is false.
     */
    private boolean agreed = true;
    /**
     * Raised by setButtonsVisibility each time it gives a channel button the passed visibility.
     */
    private int visibleButtonCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when LINE sign-in is enabled, so the LINE helper is left out otherwise;
        // the super call runs first in every case.
        if (GamePlatformBase.isEnableLineSignIn) {
            LINEHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(closeButton)) {//退出账号绑定界面
            this.requestDismiss(false);
        } else if (v.equals(eglsButton)) {//画面显示转换
            // Set before onViewClick, which reads bindMode to decide that the form replaces the
            // channel list.
            bindMode = Action.UI.GUEST_BIND_EGLS.ordinal();
            onViewClick(v);
        } else if (v.equals(wechatButton)) {//微信绑定
            // Each channel bind shows the progress indicator first. handleResult dismisses it when
            // the SDK reports back, and its final else branch handles these requests: success
            // toasts and finishes, an already-bound channel finishes quietly, and any other
            // response only toasts.
            showProgress();
            GameSdkManager.getInstance().bindWeChat(this);
        } else if (v.equals(qqButton)) {//QQ绑定
            showProgress();
            GameSdkManager.getInstance().bindQQ(this);
        } else if (v.equals(googleButton)) {//Google绑定
            showProgress();
            GameSdkManager.getInstance().bindGoogle(this);
        } else if (v.equals(facebookButton)) {//Facebook绑定
            showProgress();
            GameSdkManager.getInstance().bindFacebook(this);
        } else if (v.equals(crButton)) {//CR绑定
            showProgress();
            GameSdkManager.getInstance().bindCR(this);
        } else if (v.equals(lineButton)) {//LINE绑定
            showProgress();
            GameSdkManager.getInstance().bindLine(this);
        } else if (v.equals(checkButton)) {//勾选协议
            // Flips the flag and swaps the checkbox image; kr_40 goes with the checked state,
            // matching the reset in setInputVisibility.
            if (agreed) {
                agreed = false;
                checkButton.setImageResource(R.drawable.kr_39);
            } else {
                agreed = true;
                checkButton.setImageResource(R.drawable.kr_40);
            }
        } else if (v.equals(agreementView)) {//查看协议
            // Opens the agreement screen over this one; the extra asks it to hide its root
            // background.
            Intent intent = new Intent(GameChannelBindActivity.this, GameAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);
        } else if (v.equals(getCodeButton)) {//获取验证码
            String accountStr = accountInput.getText().toString();
            // Clicks while a countdown runs are ignored entirely, so no second code is requested
            // until onFinish clears the flag. The flag turns true on the first tick, not at
            // start().
            if (!codeTimer.isCounting()) {
                if (TextUtils.isEmpty(accountStr)) {
                    // An empty field gets a region-specific prompt and no request is sent.
                    if (GameSupport.getInstance().isCNPublishment()) {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_75));
                    } else {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_20));
                    }
                    return;
                } else {
                    boolean phoneCheck = FormatUtil.isPhoneNumber(accountStr);
                    boolean emailCheck = FormatUtil.isEmail(accountStr);
                    // CN accepts a phone number or a mail address; other regions accept only a
                    // mail address.
                    if (GameSupport.getInstance().isCNPublishment()) {//CN服账号校验
                        if (!(phoneCheck || emailCheck)) {
                            LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_74));
                        } else {
                            // The countdown starts before the request is sent, so handleResult can
                            // stop it again if sending fails.
                            codeTimer.start();
                            if (phoneCheck) {
                                // The number is normalised and written back into the field so the
                                // user sees what was sent. The selected area code string is then
                                // prepended to it with no separator.
                                accountStr = GameSdkManager.getInstance().formatMobileNumber(accountStr);
                                accountInput.setText(accountStr);
                                GameSdkManager.getInstance().sendMobileBindCode(GameSdkManager.getInstance().getAreaCode() + accountStr, null);
                            } else if (emailCheck) {
                                GameSdkManager.getInstance().sendMailBindCode(accountStr, null);
                            }
                        }
                    } else {//一般服账号校验
                        if (!emailCheck) {
                            LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_22));
                        } else {
                            codeTimer.start();
                            // Outside CN the request is always a mail code, even with mobile
                            // sign-in enabled, since only a mail address passes the check above.
                            GameSdkManager.getInstance().sendMailBindCode(accountStr, null);
                        }
                    }
                }
            }
        } else if (v.equals(confirmButton)) {//确认绑定
            // Validation runs in a fixed order and stops at the first failure with a toast:
            // account empty, account format by region, code empty, password empty, agreement
            // unchecked. Only after every check passes is the progress indicator shown and the
            // bind sent.
            String accountStr = accountInput.getText().toString();
            String codeStr = codeInput.getText().toString();
            String passwordStr = passwordInput.getText().toString();
            if (TextUtils.isEmpty(accountStr)) {
                //账号或邮箱为空
                if (GameSupport.getInstance().isCNPublishment()) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_75));
                } else {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_20));
                }
                return;
            } else {
                boolean phoneCheck = FormatUtil.isPhoneNumber(accountStr);
                boolean emailCheck = FormatUtil.isEmail(accountStr);
                if (GameSupport.getInstance().isCNPublishment()) {//CN服账号校验
                    if (!(phoneCheck || emailCheck)) {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_74));
                        return;
                    }
                } else {//一般服账号校验
                    if (!emailCheck) {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_22));
                        return;
                    }
                }
            }
            if (TextUtils.isEmpty(codeStr)) {
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_11));
                return;
            } else if (TextUtils.isEmpty(passwordStr)) {
                //密码为空
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_2));
                return;
            } else if (!agreed) {
                //未勾选协议
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_27));
                return;
            } else {
                showProgress();
                // The checks are evaluated again because the earlier booleans are scoped to the
                // validation block; a value matching both is bound as a phone number.
                boolean phoneCheck = FormatUtil.isPhoneNumber(accountStr);
                boolean emailCheck = FormatUtil.isEmail(accountStr);
                if (phoneCheck) {
                    // Same formatting and area-code prefix as the get-code path, so the bind uses
                    // the same form of number as the code request.
                    accountStr = GameSdkManager.getInstance().formatMobileNumber(accountStr);
                    accountInput.setText(accountStr);
                    GameSdkManager.getInstance().bindMobile(GameSdkManager.getInstance().getAreaCode() + accountStr, codeStr, passwordStr);
                } else if (emailCheck) {
                    GameSdkManager.getInstance().bindMail(accountStr, codeStr, passwordStr);
                }
            }
        } else if (v.equals(areaCodeText)) {  // 选择区号
            // A chosen position updates the stored area-code index and the label; both outcomes
            // close the dialog.
            showPopSelector(new PopSelectorListener() {
                @Override
                public void onItemSelected(Dialog dialog, int position) {
                    // Without area-code data the selection is dropped and only the dialog closes.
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
        // With no user record the screen closes at once; finish() only requests the close and does
        // not return early from this method.
        if (!GameNative.isHaveUserRecord()) {
            // 还是未登录的状态
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer updates the get-code button once the activity
        // is torn down.
        codeTimer.cancel();
        super.onDestroy();
    }

    /**
     * The one place where the screen finishes after a bind outcome or a cancel.
     */
    private void exit() {
        finish();
    }

    @Override
    protected void handleResult(int state, int request, int response, String message) {
        // The progress indicator is dismissed for every outcome before the request is inspected.
        dismissProgress();
        // Requests and responses are compared by enum ordinal, so both sides must use the same
        // Action enum ordering.
        if (request == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            // On success the message is shown and the countdown keeps running, so the user must
            // wait before asking for another code.
            if (response == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(GameChannelBindActivity.this, message);
            } else {
                //发送验证码失败
                codeTimer.onFinish();
                // onFinish was just called directly to re-enable the button and clear the counting
                // flag. cancel then stops the timer's remaining ticks, which would otherwise
                // disable the button again.
                codeTimer.cancel();
                LogUtil.toast(GameChannelBindActivity.this, message);
            }
        } else if (request == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            // Mail codes follow the same success and failure handling as mobile codes.
            if (response == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(GameChannelBindActivity.this, message);
            } else {
                //发送验证码失败
                codeTimer.onFinish();
                codeTimer.cancel();
                LogUtil.toast(GameChannelBindActivity.this, message);
            }
        } else if (request == Action.Request.BIND_MOBILE.ordinal() || request == Action.Request.BIND_MAIL.ordinal()) {
            //邮箱或手机号码绑定相关
            if (response == Action.Response.SUCCESS.ordinal()) {//绑定成功
                // The result code tells the caller which kind of account was bound, using
                // Action.Step ordinals.
                if (request == Action.Request.BIND_MOBILE.ordinal()) {
                    setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
                } else if (request == Action.Request.BIND_MAIL.ordinal()) {
                    setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
                }
                LogUtil.toast(GameChannelBindActivity.this, message);
                // Finishes only after setResult, so the result goes out with the close.
                exit();
            } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                //验证码错误
                dismissProgress();
                // A wrong code clears and refocuses the code field while the account and password
                // stay filled in. The user can retry without a new countdown if the running one
                // has not ended.
                codeInput.setFocusable(true);
                codeInput.requestFocus();
                codeInput.setText("");
                codeInput.setSelection(0);
                LogUtil.toast(GameChannelBindActivity.this, message);
            } else if (response == Action.Response.ACCOUNT_REPEAT.ordinal()) {
                //账号重复
                dismissProgress();
                // A repeated account keeps the form open with every field as typed.
                LogUtil.toast(GameChannelBindActivity.this, message);
            } else if (response == Action.Response.MAIL_BOUND.ordinal() || response == Action.Response.MOBILE_BOUND.ordinal() || response == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                //邮箱已绑定 或 手机号码已绑定 或 渠道已绑定
                dismissProgress();
                // An account or channel that is already bound closes the screen without a toast or
                // a result code.
                exit();
            } else {
                dismissProgress();
                LogUtil.toast(GameChannelBindActivity.this, message);
            }
        } else {
            // The remaining requests are the channel binds started from the button list; unlike
            // the form path, they set no result code before finishing.
            if (response == Action.Response.SUCCESS.ordinal()) {
                //绑定成功
                LogUtil.toast(GameChannelBindActivity.this, message);

                exit();
            } else if (response == Action.Response.MAIL_BOUND.ordinal() || response == Action.Response.MOBILE_BOUND.ordinal() || response == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                //邮箱已绑定 或 手机号码已绑定 或 渠道已绑定
                dismissProgress();
                exit();
            } else {
                // Other failures keep the screen open on the current panel.
                LogUtil.toast(GameChannelBindActivity.this, message);
            }
        }
    }

    @Override
    protected void initViews() {
        // Starts in the channel list; the form is shown only after the account-bind button is
        // clicked.
        bindMode = Action.UI.GUEST_BIND_BASE.ordinal();
        // The total length is verifyIntervalTime seconds with one tick per second; with a value of
        // 60 the timer runs for 60000 ms.
        codeTimer = new CodeCountDownTimer(GamePlatformBase.verifyIntervalTime * 1000, 1000);

    }

    @Override
    protected void loadData() {
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.igame_agp_channelbind_layout);

        //LL
        channelBindRoot = findViewById(R.id.ll_channelbind_root);

        //CL
        guestBindFrame = findViewById(R.id.cl_guestbind_frame);

        //TV
        guestBindTitle = findViewById(R.id.tv_guestbind_title);
        guestBindTip = findViewById(R.id.tv_guestbind_tip);

        //Buttons
        closeButton = findViewById(R.id.ib_guestbind_close);
        closeButton.setOnClickListener(this);

        eglsButton = findViewById(R.id.ib_guestbind_egls);
        eglsButton.setOnClickListener(this);

        wechatButton = findViewById(R.id.ib_guestbind_wechat);
        wechatButton.setOnClickListener(this);

        qqButton = findViewById(R.id.ib_guestbind_qq);
        qqButton.setOnClickListener(this);

        googleButton = findViewById(R.id.ib_guestbind_google);
        googleButton.setOnClickListener(this);

        facebookButton = findViewById(R.id.ib_guestbind_facebook);
        facebookButton.setOnClickListener(this);

        crButton = findViewById(R.id.ib_guestbind_cr);
        crButton.setOnClickListener(this);

        lineButton = findViewById(R.id.ib_guestbind_line);
        lineButton.setOnClickListener(this);


        //EGLS登陆界面
        input1Icon = findViewById(R.id.iv_guestbind_input1);
        areaCodeText = findViewById(R.id.tv_guestbind_area_code);
        areaCodeText.setOnClickListener(this);
        accountInput = findViewById(R.id.et_guestbind_input1);
        // With mobile sign-in, the field takes either a phone number or a mail address, and a
        // watcher adapts the form to what is typed. Otherwise a different hint is used and no
        // watcher is added.
        if (GamePlatformBase.isEnableMobileSignIn) {
            accountInput.setHint(getString(R.string.igame_agp_accountLogin_hint_1));
            accountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // input2Icon is assigned only after this watcher is registered, so the null
                    // check skips changes that arrive before that.
                    if (s != null && input2Icon != null) {
                        // Phone is checked before mail, so a value matching both is treated as a
                        // phone number, the same precedence the click handlers use.
                        if (FormatUtil.isPhoneNumber(s.toString())) {
                            input1Icon.setImageResource(R.drawable.kr_117_1);
                            input2Icon.setImageResource(R.drawable.kr_112_1);
                            // Outside CN, the area-code label appears beside a phone number and
                            // the field narrows from the dp_180 width to the dp_150 width to make
                            // room. The constraint set is cloned from the frame so only that width
                            // changes.
                            if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                                areaCodeText.setVisibility(View.VISIBLE);
                                ConstraintSet set = new ConstraintSet();
                                set.clone(guestBindFrame);
                                set.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_150));
                                set.applyTo(guestBindFrame);
                            }
                        } else if (FormatUtil.isEmail(s.toString())) {
                            input1Icon.setImageResource(R.drawable.kr_114_1);
                            input2Icon.setImageResource(R.drawable.kr_118_1);
                            if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                                areaCodeText.setVisibility(View.GONE);
                                ConstraintSet set = new ConstraintSet();
                                set.clone(guestBindFrame);
                                set.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_180));
                                set.applyTo(guestBindFrame);
                            }
                        } else {
                            // Input that is neither keeps the current second icon and hides the
                            // area code as the mail case does.
                            input1Icon.setImageResource(R.drawable.kr_115_1);
                            if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                                areaCodeText.setVisibility(View.GONE);
                                ConstraintSet set = new ConstraintSet();
                                set.clone(guestBindFrame);
                                set.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_180));
                                set.applyTo(guestBindFrame);
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            accountInput.setHint(getString(R.string.igame_agp_accountLogin_hint_3));
        }
        input2Icon = findViewById(R.id.iv_guestbind_input2);
        codeInput = findViewById(R.id.et_guestbind_input2);
        getCodeButton = findViewById(R.id.asmstv_guestbind_getverifycode);
        getCodeButton.setOnClickListener(this);
        input3Icon = findViewById(R.id.iv_guestbind_input3);
        passwordInput = findViewById(R.id.et_guestbind_input3);
        confirmButton = findViewById(R.id.btn_guestbind_confirm);
        confirmButton.setOnClickListener(this);
        agreementLayout = findViewById(R.id.ll_guestbind_agreement);
        checkButton = findViewById(R.id.ib_guestbind_check);
        checkButton.setOnClickListener(this);
        agreementView = findViewById(R.id.tv_guestbind_agreement2);
        agreementView.setOnClickListener(this);
    }

    /**
     * Shows or hides the phone and mail form as one group, and resets the agreement to checked, so
     * reopening the form never keeps an earlier unchecked state.
     */
    private void setInputVisibility(int visibility) {
        input1Icon.setVisibility(visibility);
        // In CN the area-code label is left untouched. Elsewhere it is refreshed with the
        // underlined area code and shown only if the field already holds a phone number, so hiding
        // the form also hides the label.
        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
            AreaCodeInfo[] areaCodeInfos = GameSettings.areaCodeInfos;
            if (areaCodeInfos != null) {
                // The label shows the picked area code, the one getAreaCode gives the requests.
                areaCodeText.setText(FormatUtil.getUnderLineSpanned(GameSdkManager.getInstance().getAreaCodeForUi()));
            }
            // Shown with the form only while the field holds a phone number, as the watcher does.
            areaCodeText.setVisibility(FormatUtil.isPhoneNumber(accountInput.getText().toString()) ? visibility : View.GONE);
        }
        accountInput.setVisibility(visibility);
        input2Icon.setVisibility(visibility);
        codeInput.setVisibility(visibility);
        getCodeButton.setVisibility(visibility);
        input3Icon.setVisibility(visibility);
        passwordInput.setVisibility(visibility);
        confirmButton.setVisibility(visibility);
        agreementLayout.setVisibility(visibility);
        // The agreement text depends on the publisher; for any other publisher the layout's text
        // stays.
        if (GamePlatformBase.isEglsPublisher()) {
            agreementView.setText(getString(R.string.igame_agp_newaccount_text_5));
        } else if (GamePlatformBase.isELivePublisher()) {
            agreementView.setText(getString(R.string.igame_agp_newaccount_text_11));
        }
        //默认勾选
        agreed = true;
        checkButton.setImageResource(R.drawable.kr_40);
    }

    @Override
    protected void requestDismiss(boolean returnToCurrent) {
        // Back steps one level: from the form to the channel list, and from the list out of the
        // screen. onViewClick ignores the view it is given and acts on bindMode alone.
        if (bindMode == Action.UI.GUEST_BIND_EGLS.ordinal()) {
            bindMode = Action.UI.GUEST_BIND_BASE.ordinal();
            onViewClick(closeButton);
        } else if (bindMode == Action.UI.GUEST_BIND_BASE.ordinal()) {
            // The SDK action handler, if one is set, is told the bind was cancelled before the
            // screen closes.
            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(1, null, null, "cancel");
            }
            exit();
        }
    }

    @Override
    protected void onViewClick(View clickView) {
        // In both directions the outgoing panel is hidden before the incoming one is shown.
        if (bindMode == Action.UI.GUEST_BIND_BASE.ordinal()) {
            //隐藏下面输入框
            setInputVisibility(View.GONE);
            //显示按钮
            setButtonsVisibility(View.VISIBLE);
        } else if (bindMode == Action.UI.GUEST_BIND_EGLS.ordinal()) {
            //隐藏按钮
            setButtonsVisibility(View.GONE);
            //显示下面输入框
            setInputVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the channel buttons for the publishing region. CN offers account, WeChat and QQ; KR
     * offers Google and Facebook; any other region offers account, Google, Facebook, CR and LINE.
     * Each button needs its sign-in flag, and under multi-bind a channel already bound to this
     * user stays GONE whatever visibility is asked for.
     */
    private void setButtonsVisibility(int visibility) {
        guestBindTitle.setVisibility(visibility);
        guestBindTip.setVisibility(visibility);
        if (GameSupport.getInstance().isCNPublishment()) {//CN服
            if (GamePlatformBase.isEnableEglsSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    // The account button covers both mail and mobile, so either one already bound
                    // hides it.
                    if (GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()) {
                        eglsButton.setVisibility(View.GONE);
                    } else {
                        eglsButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    eglsButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
            if (GamePlatformBase.isEnableWeChatSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindWechat()) {
                        wechatButton.setVisibility(View.GONE);
                    } else {
                        wechatButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    wechatButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
            if (GamePlatformBase.isEnableQQSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindQQ()) {
                        qqButton.setVisibility(View.GONE);
                    } else {
                        qqButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    qqButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
        } else if (GameSupport.getInstance().isKRPublishment()) {//KR服
            if (GamePlatformBase.isEnableGoogleSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindGoogle()) {
                        googleButton.setVisibility(View.GONE);
                    } else {
                        googleButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    googleButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
            if (GamePlatformBase.isEnableFacebookSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindFacebook()) {
                        facebookButton.setVisibility(View.GONE);
                    } else {
                        facebookButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    facebookButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
        } else {//其他服
            if (GamePlatformBase.isEnableEglsSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()) {
                        eglsButton.setVisibility(View.GONE);
                    } else {
                        eglsButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    eglsButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
            if (GamePlatformBase.isEnableGoogleSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindGoogle()) {
                        googleButton.setVisibility(View.GONE);
                    } else {
                        googleButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    googleButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
            if (GamePlatformBase.isEnableFacebookSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindFacebook()) {
                        facebookButton.setVisibility(View.GONE);
                    } else {
                        facebookButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    facebookButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
            if (GamePlatformBase.isEnableCRSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindCR()) {
                        crButton.setVisibility(View.GONE);
                    } else {
                        crButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    crButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
            if (GamePlatformBase.isEnableLineSignIn) {
                if (GamePlatformBase.isMultiBind()) {
                    if (GameNative.isMultiBindLINE()) {
                        lineButton.setVisibility(View.GONE);
                    } else {
                        lineButton.setVisibility(visibility);
                        visibleButtonCount++;
                    }
                } else {
                    lineButton.setVisibility(visibility);
                    visibleButtonCount++;
                }
            }
        }
    }

    /**
     * Drives the get-code button: each tick disables it and shows the seconds left, and onFinish
     * restores it. counting mirrors that state for the click handler.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        private boolean counting = false;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isCounting() {
            return counting;
        }

        /**
         * handleResult also calls this directly when sending a code fails, so it must leave the
         * button usable on its own.
         */
        @Override
        public void onFinish() {
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_selector_common_button_r12);
            getCodeButton.setText(getString(R.string.igame_agp_newaccount_text_3));
            counting = false;
        }

        /**
         * millisUntilFinished is divided by 1000 with integer division, so 42500 ms left shows 42.
         * The null check skips ticks before the button has been looked up.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeButton != null) {
                counting = true;
                getCodeButton.setClickable(false);
                getCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_shape_r12_666666);
                getCodeButton.setText(getString(R.string.igame_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.igame_agp_sys_tip_35));
            }
        }
    }
}
