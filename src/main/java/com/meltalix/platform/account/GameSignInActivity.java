/*
 * Runs the sign-in screen. It picks a first page from two things: whether a saved account exists
 * and whether the rule agreements are checked. It then turns taps into login, registration and
 * verification-code calls on the GameSdkManager singleton, and reacts to their outcomes in the
 * handleResult override. Pages are Action.UI ordinals kept on uiStack: navigation pushes an
 * ordinal and calls onViewClick, which hides every page group and then shows only the one matching
 * the top. requestDismiss pops back until a single entry is left, then leaves. State shared across
 * these steps includes savedAccounts read from AccountStore, the autoFillAccount flag that
 * prefills the account page after a failed password login, the rulesRequired gate that stops
 * layout work while the rules activity is taking over, and a VerifyCodeTimer that throttles code
 * requests.
 */
package com.meltalix.platform.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.account.AccountInfo;
import app.adapter.AccountListAdapter;
import app.database.AccountStore;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.platform.usercenter.GameAuthenticationActivity;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameDialog;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.components.GameTracker;
import com.meltalix.support.line.LINEHelper;
import com.meltalix.support.utils.DESUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.views.AutoScaleMinSizeTextView;

import alraro.FloatMenuManager;

import java.util.ArrayList;
import java.util.Stack;

/**
 * loadData registers this activity as the click listener on every tappable view, so onClick tells
 * taps apart by comparing the tapped view against these fields. Many views are shared by several
 * pages and change label or role with the top of uiStack.
 */
public class GameSignInActivity extends GameBaseActivity implements View.OnClickListener {

    /**
     * Created in initViews with a span of verifyIntervalTime seconds. onClick reads isCounting on
     * it, handleResult resets it after a failed send, and onDestroy cancels it.
     */
    private VerifyCodeTimer verifyTimer = null;
    /**
     * Back stack of Action.UI ordinals. The top entry decides which page onViewClick shows. A size
     * of one tells requestDismiss that the screen itself should close rather than step back.
     */
    private Stack<Integer> uiStack = new Stack<>();

    // 账号选择
    private ArrayList<AccountInfo> savedAccounts = null;

    // 规则确认页面
    private Intent rulesIntent = null;

    /**
     * While true, showAccountLogin prefills the field with the current account and onViewClick
     * forces the root layout visible even in fast or auto mode. It is set by a LOGIN
     * authentication failure or by setAutoFillAccount, and cleared by exitSignIn.
     */
    private boolean autoFillAccount = false;


    /**
     * Mirrors the agreement check box. showRegisterVerify resets it to true each time it runs, a
     * tap on agreementCheck flips it, and registration refuses to send while it is false.
     */
    private boolean agreementChecked = true;

    /**
     * Starts true and stays true only when initViews hands off to the rules activity. While it is
     * true, loadData and onViewClick return at once because no layout was set and the activity is
     * finishing, and onCreate skips its guest path.
     */
    private boolean rulesRequired = true;


    // 界面控件
    private LinearLayout rootLayout;
    private ConstraintLayout frameLayout;
    private ImageButton closeButton;

    private ImageView confirmIcon;
    private ImageView guestIcon;
    private TextView confirmText;

    /**
     * Text link whose role depends on the page. showAccountLogin and showMainLayout hide it; on
     * the player-info page it is shown, and a tap there pushes the channel chooser. A tap while
     * the base page is on top pushes account login instead.
     */
    private Button channelButton;
    private TextView separatorOne;
    /**
     * A tap on the base page starts the loginCR or loginLine flow. On any other page the same tap
     * pushes the register-verify page. Its label is set by whichever show method ran last.
     */
    private Button registerButton;
    private TextView separatorTwo;
    /**
     * Opens GameRetrieveActivity on top of this screen without touching uiStack.
     */
    private Button forgetButton;


    /**
     * Heading text shown with the CN main layout and with the channel chooser.
     */
    private TextView tipView;

    private ImageButton guestButton;

    /**
     * Opens the stored-player list when initViews loaded any saved accounts, and the
     * account-and-password page otherwise.
     */
    private ImageButton eglsButton;

    /**
     * Channel-chooser variant of the loginGoogle entry. googleLoginButton is the main-layout
     * variant, and both run the same login branch.
     */
    private ImageButton googleButton;

    private ImageButton facebookButton;

    /**
     * Shown only in the non-CN, non-KR chooser when CR sign-in is enabled. It runs logout with its
     * own string and then loginCR.
     */
    private ImageButton crButton;

    private ImageButton lineButton;

    /**
     * Filled by showAccountList from savedAccounts. A row tap logs in with that stored
     * AccountInfo.
     */
    private ListView accountList;
    private Button addButton;
    private ImageView addIcon;

    private ImageView accountIcon;
    private ImageView accountFrame;
    /**
     * Area code label in front of the account field. It toggles with phone-shaped input and opens
     * the area selector when mobile sign-in is on. In GamePlus mode, showMainLayout turns it into
     * a fixed 010 prefix.
     */
    private TextView areaCodeView;
    /**
     * Shared by the login, register and GamePlus pages. Its text is cleared or prefilled by
     * whichever show method runs, and onClick may rewrite it with a normalised phone number or a
     * name with its spaces removed.
     */
    private EditText accountInput;
    private ImageView codeIcon;
    private EditText codeInput;
    /**
     * Request-code button. VerifyCodeTimer disables it and shows the seconds left while counting,
     * and restores it on finish.
     */
    private AutoScaleMinSizeTextView getCodeButton;
    private ImageView passwordIcon;
    private EditText passwordInput;

    private LinearLayout agreementLayout;
    private ImageButton agreementCheck;
    private TextView agreementLink;

    /**
     * Main-layout entry for loginGoogle. It is shown by showMainLayout in KR and default builds
     * when Google sign-in is enabled.
     */
    private Button googleLoginButton;
    /**
     * Default-build entry to account login. It shares channelButton's branch in onClick, so on the
     * base page it pushes SIGN_IN_EGLS.
     */
    private Button igameButton;

    /**
     * Filled by updateAvatar from the saved account type on the player-info page.
     */
    private ImageView avatarView;
    private TextView nicknameView;

    private ImageButton wechatButton;
    private ImageButton qqButton;

    private ImageView lineLeft;
    private ImageView lineRight;
    private TextView orText;

    // 韩国发行专用
    private Button guestButtonKr;
    /**
     * Only showMainLayout in KR builds shows this line and warningKr.
     */
    private ImageView lineKr;
    private TextView warningKr;
    // 初始化状态与已保存账号
    @Override
    protected void initViews() {
        // The span is verifyIntervalTime seconds in milliseconds, with one tick per second. For
        // example, a value of 60 gives a 60000 ms countdown that relabels the button about once a
        // second.
        verifyTimer = new VerifyCodeTimer(GamePlatformBase.verifyIntervalTime * 1000, 1000);
        // With a saved account the rules check is skipped. KR builds start on the base page; other
        // builds start on the player-info page and also load every stored player row for the list.
        if (GameSdkManager.getInstance().getSavedAccount() != null) {
            rulesRequired = false;
            if (GameSupport.getInstance().isKRPublishment()) {
                uiStack.push(Action.UI.SIGN_IN_BASE.ordinal());
            } else {
                uiStack.push(Action.UI.SIGN_IN_PLAYER_INFO.ordinal());

                // Each row from queryPlayers becomes one AccountInfo in cursor order.
                // savedAccounts stays null when the cursor is null or has no rows, and that null
                // later hides the player list and sends eglsButton straight to account login.
                AccountStore store = new AccountStore(this);
                Cursor cursor = store.queryPlayers();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        savedAccounts = new ArrayList<>();
                        do {
                            AccountInfo account = new AccountInfo();
                            // Columns are looked up by name on every row, so the mapping depends
                            // only on column names, not on their order in the query.
                            account.setAccountType(cursor.getString(cursor.getColumnIndex("account_type")));
                            account.setLoginType(cursor.getString(cursor.getColumnIndex("login_type")));
                            account.setUserAccount(cursor.getString(cursor.getColumnIndex("user_account")), false);
                            account.setName(cursor.getString(cursor.getColumnIndex("egls_account")));
                            account.setPassword(cursor.getString(cursor.getColumnIndex("user_password")), false);
                            account.setEglsUid(cursor.getString(cursor.getColumnIndex("egls_uid")));
                            account.setChannelUid(cursor.getString(cursor.getColumnIndex("channel_uid")));
                            account.setEglsToken(cursor.getString(cursor.getColumnIndex("egls_token")));
                            account.setChannelToken(cursor.getString(cursor.getColumnIndex("channel_token")));
                            // The generic extra_1 to extra_4 columns carry the encrypted phone,
                            // email, contact and remark in that order.
                            account.setEncryptedPhone(cursor.getString(cursor.getColumnIndex("extra_1")), false);
                            account.setEmail(cursor.getString(cursor.getColumnIndex("extra_2")), false);
                            account.setContact(cursor.getString(cursor.getColumnIndex("extra_3")));
                            account.setRemark(cursor.getString(cursor.getColumnIndex("extra_4")));
                            savedAccounts.add(account);
                        } while (cursor.moveToNext());
                    }
                }
                // Closed once, after the loop, whether or not any row was read.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {// SDK请求赞同规则
            // KR builds need both the agreement and the policy flags, while other builds need only
            // the agreement. A missing flag launches GameCheckRulesActivity and finishes this
            // activity without pushing any page, leaving rulesRequired true so later layout steps
            // stay inert.
            if (GameSupport.getInstance().isKRPublishment()) {
                if (!GamePlatformBase.isCheckedAgreement || !GamePlatformBase.isCheckedPolicy) {
                    rulesRequired = true;
                    rulesIntent = new Intent(this, GameCheckRulesActivity.class);
                    startActivity(rulesIntent);
                    finish();
                    return;
                }
            } else {
                if (!GamePlatformBase.isCheckedAgreement) {
                    rulesRequired = true;
                    rulesIntent = new Intent(this, GameCheckRulesActivity.class);
                    startActivity(rulesIntent);
                    finish();
                    return;
                }
            }
            // Both rule checks passed with no saved account, so the stack starts on the base page
            // with the quick and channel entries.
            rulesRequired = false;
            uiStack.push(Action.UI.SIGN_IN_BASE.ordinal());
        }
    }

    // 加载界面
    @Override
    protected void loadData() {
        // Nothing to inflate when initViews has already handed off to the rules activity and no
        // page was pushed.
        if (rulesRequired) return;
        // Every view below is looked up whether or not the current build or page shows it. This
        // lets the show methods toggle any of them without null checks.
        setContentView(R.layout.igame_agp_signin_layout);
        rootLayout = findViewById(R.id.ll_signin_root);
        frameLayout = findViewById(R.id.cl_signin_frame);
        closeButton = findViewById(R.id.ib_signin_close);
        closeButton.setOnClickListener(this);

        confirmIcon = findViewById(R.id.iv_signin_confirm);
        confirmIcon.setOnClickListener(this);
        guestIcon = findViewById(R.id.iv_signin_guest);
        confirmText = findViewById(R.id.tv_signin_confirm);
        channelButton = findViewById(R.id.btn_signin_channel);
        channelButton.setOnClickListener(this);
        separatorOne = findViewById(R.id.tv_signin_hyphen1);
        registerButton = findViewById(R.id.btn_signin_register);
        registerButton.setOnClickListener(this);
        separatorTwo = findViewById(R.id.tv_signin_hyphen2);
        forgetButton = findViewById(R.id.btn_signin_forget);
        forgetButton.setOnClickListener(this);

        googleLoginButton = findViewById(R.id.btn_signin_google);
        googleLoginButton.setOnClickListener(this);
        igameButton = findViewById(R.id.btn_signin_igame);
        igameButton.setOnClickListener(this);

        tipView = findViewById(R.id.tv_signin_tip);
        guestButton = findViewById(R.id.ib_signin_guest);
        guestButton.setOnClickListener(this);
        eglsButton = findViewById(R.id.ib_signin_egls);
        eglsButton.setOnClickListener(this);

        googleButton = findViewById(R.id.ib_signin_google);
        googleButton.setOnClickListener(this);
        facebookButton = findViewById(R.id.ib_signin_facebook);
        facebookButton.setOnClickListener(this);
        crButton = findViewById(R.id.ib_signin_cr);
        crButton.setOnClickListener(this);
        lineButton = findViewById(R.id.ib_signin_line);
        lineButton.setOnClickListener(this);

        accountList = findViewById(R.id.lv_signin_list);
        addButton = findViewById(R.id.btn_signin_add);
        addButton.setOnClickListener(this);
        addIcon = findViewById(R.id.iv_signin_add);

        accountIcon = findViewById(R.id.iv_signin_input1);
        accountFrame = findViewById(R.id.iv_signin_input_frame1);
        areaCodeView = findViewById(R.id.tv_signin_area_code);
        areaCodeView.setOnClickListener(this);
        accountInput = findViewById(R.id.et_signin_input1);
        // With mobile sign-in the field accepts a phone number or a mail address. The watcher
        // retargets the icons and the field width on every change.
        if (GamePlatformBase.isEnableMobileSignIn) {
            accountInput.setHint(getString(R.string.igame_agp_accountLogin_hint_1));
            accountInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // codeIcon is assigned later in loadData, so text changes that arrive before
                    // then are ignored instead of touching a null view.
                    if (s == null) return;
                    if (codeIcon == null) return;
                    // Phone input shows the area code and narrows the field to the dp_150 width to
                    // make room for it. Mail and plain account input hide the area code and
                    // restore the dp_180 width. The phone test runs first, so input matching both
                    // goes down the phone path.
                    if (FormatUtil.isPhoneNumber(s.toString())) {
                        accountIcon.setImageResource(R.drawable.kr_117_1);// 手机号图标
                        codeIcon.setImageResource(R.drawable.kr_112_1);// 验证码图标
                        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                            areaCodeView.setVisibility(View.VISIBLE);
                            // A ConstraintSet is cloned from the live frame, changed in one width
                            // and applied back. The rest of the layout keeps its constraints.
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(frameLayout);
                            constraintSet.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_150));
                            constraintSet.applyTo(frameLayout);
                        }
                    } else if (FormatUtil.isEmail(s.toString())) {
                        accountIcon.setImageResource(R.drawable.kr_114_1);// 邮箱图标
                        codeIcon.setImageResource(R.drawable.kr_118_1);// 验证码图标
                        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                            areaCodeView.setVisibility(View.GONE);

                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(frameLayout);
                            constraintSet.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_180));
                            constraintSet.applyTo(frameLayout);
                        }
                    } else {
                        // Plain account names change only the account icon. The code icon keeps
                        // whatever the last phone or mail input gave it.
                        accountIcon.setImageResource(R.drawable.kr_115_1);// 用户图标
                        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
                            areaCodeView.setVisibility(View.GONE);

                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(frameLayout);
                            constraintSet.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_180));
                            constraintSet.applyTo(frameLayout);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
        } else {
            // Without mobile sign-in the field takes a mail address or account name, and no
            // watcher is attached.
            accountInput.setHint(getString(R.string.igame_agp_accountLogin_hint_3));
        }
        // In GamePlus mode the field holds at most 8 digits through NumericInputFilter. The
        // confirm handler later prefixes them with 010.
        if (GamePlatformBase.isEnableGamePlusSignIn) {
            accountInput.setFilters(new InputFilter[]{new NumericInputFilter()});
        }

        // From this point the text watcher above stops skipping its work.
        codeIcon = findViewById(R.id.iv_signin_input2);
        codeInput = findViewById(R.id.et_signin_input2);
        getCodeButton = findViewById(R.id.asmstv_signin_getverifycode);
        getCodeButton.setOnClickListener(this);
        passwordIcon = findViewById(R.id.iv_signin_input3);
        passwordInput = findViewById(R.id.et_signin_input3);
        agreementLayout = findViewById(R.id.ll_signin_agreement);
        agreementCheck = findViewById(R.id.ib_signin_check);
        agreementCheck.setOnClickListener(this);
        agreementLink = findViewById(R.id.tv_signin_agreement2);
        agreementLink.setOnClickListener(this);

        avatarView = findViewById(R.id.iv_signin_head);
        nicknameView = findViewById(R.id.tv_signin_nickname);
        wechatButton = findViewById(R.id.ib_signin_wechat);
        wechatButton.setOnClickListener(this);
        qqButton = findViewById(R.id.ib_signin_qq);
        qqButton.setOnClickListener(this);
        lineLeft = findViewById(R.id.iv_signin_line_left);
        lineRight = findViewById(R.id.iv_signin_line_right);
        orText = findViewById(R.id.tv_signin_or);
        guestButtonKr = findViewById(R.id.btn_signin_guest_kr);
        guestButtonKr.setOnClickListener(this);
        lineKr = findViewById(R.id.iv_signin_line_kr);
        warningKr = findViewById(R.id.tv_signin_warning_kr);
    }

    // 显示当前账号昵称
    private void updateNickname() {
        // Without a saved account the method returns and the label keeps its previous text.
        // Otherwise it prefers the masked contact, and when that is empty it falls back to the
        // display account decoded by DESUtil.deCode.
        if (GameSdkManager.getInstance().getSavedAccount() == null) return;
        String nickname = GameSdkManager.getInstance().getSavedAccount().getMaskedContact(true);
        if (FormatUtil.isEmpty(nickname)) {
            nickname = DESUtil.deCode(GameSdkManager.getInstance().getSavedAccount().getUserAccountForDisplay(true, true));
        }
        nicknameView.setText(nickname);
    }

    // GamePlus注册用户提示
    private void showGamePlusNotice() {
        GameDialog.Builder builder = new GameDialog.Builder(this);
        builder.setTitle("게임플러스 안내");
        builder.setMessage("게임 플러스에 등록된 휴대폰 번호를 정확히 입력해주세요\n게임플러스 회원이 아닌 경우 www.gameplus.kr 에서\n가입하실 수 있습니다.");
        // The dialog cannot be cancelled, so only the confirm button closes it. That button also
        // clears the phone field for a fresh attempt.
        builder.setCancelable(false);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                accountInput.setText("");
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaches the base class first. It is then passed to LINEHelper only when
        // LINE sign-in is enabled.
        super.onActivityResult(requestCode, resultCode, data);
        if (GamePlatformBase.isEnableLineSignIn) {
            LINEHelper.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    // 处理UI事件
    @Override
    public void onClick(View v) {
        // Branches compare the tapped view in a fixed order, and only the first match runs. Some
        // buttons share a branch, such as the two guest buttons and the two Google buttons.
        if (v.equals(closeButton)) {
            requestDismiss(false);
        } else if (v.equals(eglsButton)) {// 平台账号登录
            // The stored list is offered only when initViews loaded at least one row. Otherwise
            // the tap goes straight to the account-and-password page.
            if (savedAccounts != null) {
                uiStack.push(Action.UI.SIGN_IN_PLAYER_LIST.ordinal());
            } else {
                uiStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            }
            onViewClick(v);
        } else if (v.equals(channelButton) || v.equals(igameButton)) {// 更换账号
            // From the base page this opens account login, and from the player-info page it opens
            // the channel chooser. With any other top page nothing is pushed and the current page
            // is only redrawn.
            if (uiStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {// 更换账号
                uiStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            } else if (uiStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {// 切换第三方账号
                uiStack.push(Action.UI.SIGN_IN_CHANNEL_SELECT.ordinal());
            }
            onViewClick(v);
        } else if (v.equals(registerButton)) {// 进入注册页面
            // CR takes precedence when both CR and LINE are enabled, which matches the label
            // showMainLayout gives the button. With neither enabled, the tap does nothing on the
            // base page.
            if (uiStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {// CR/LINE账号快捷登录
                if (GamePlatformBase.isEnableCRSignIn) {
                    showProgress();
                    GameSdkManager.getInstance().logout("6");
                    GameSdkManager.getInstance().loginCR(this, true);
                } else if(GamePlatformBase.isEnableLineSignIn){
                    showProgress();
                    GameSdkManager.getInstance().logout("8");
                    GameSdkManager.getInstance().loginLine(this, true);
                }
            } else {
                uiStack.push(Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal());
                onViewClick(v);
            }
        } else if (v.equals(forgetButton)) {
            Intent intent = new Intent(this, GameRetrieveActivity.class);
            startActivity(intent);
        } else if (v.equals(agreementCheck)) {// 协议选项
            // Flips the flag and swaps the check image. showRegisterVerify puts both back to
            // checked each time the register page opens.
            if (agreementChecked) {
                agreementChecked = false;
                agreementCheck.setImageResource(R.drawable.kr_39);
            } else {
                agreementChecked = true;
                agreementCheck.setImageResource(R.drawable.kr_40);
            }
        } else if (v.equals(agreementLink)) {// 查看协议
            // isHideRootBG is passed as true so the agreement page opens over this screen.
            Intent intent = new Intent(this, GameAgreementActivity.class);
            intent.putExtra("isHideRootBG", true);
            startActivity(intent);
        } else if (v.equals(getCodeButton)) {// 获取验证码
            // A running countdown swallows repeat taps before any input is read.
            if (verifyTimer.isCounting()) return;
            String input = accountInput.getText().toString();
            if (TextUtils.isEmpty(input)) {
                // The empty-input message names phone or mail when mobile sign-in is on, and mail
                // only otherwise.
                if (GamePlatformBase.isEnableMobileSignIn) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_73));
                } else {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_18));
                }
                return;
            }
            boolean isPhone = FormatUtil.isPhoneNumber(input);
            boolean isMail = FormatUtil.isEmail(input);
            // Phone or mail both qualify with mobile sign-in; without it only mail does. The timer
            // starts before the request, so a failure reply in handleResult can reset the button
            // straight away.
            if (GamePlatformBase.isEnableMobileSignIn) {
                if (!isPhone && !isMail) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_74));
                    return;
                }
                verifyTimer.start();
                if (isPhone) {
                    // The number is normalised by formatMobileNumber, written back so the user
                    // sees what was sent, and sent with the selected area code directly in front
                    // of it.
                    input = GameSdkManager.getInstance().formatMobileNumber(input);
                    accountInput.setText(input);
                    GameSdkManager.getInstance().sendMobileRegisterCode(GameSdkManager.getInstance().getAreaCode() + input, null);
                } else if (isMail) {
                    GameSdkManager.getInstance().sendMailRegisterCode(input, null);
                }
            } else {
                if (!isMail) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_22));
                    return;
                }
                verifyTimer.start();
                GameSdkManager.getInstance().sendMailRegisterCode(input, null);
            }
        } else if (v.equals(addButton)) {// 添加新用户
            uiStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
            onViewClick(v);
        } else if (v.equals(confirmIcon)) {
            // The meaning depends on the top page: quick or GamePlus login on the base page,
            // resuming the saved account on player info, password login on account login, and
            // registration on register verify. On any other page the tap does nothing.
            if (uiStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {// 快捷登录
                showProgress();
                if(GamePlatformBase.isEnableGamePlusSignIn){
                    // The 010 shown in front of the field is sent as a prefix to the digits typed,
                    // so 12345678 goes out as 01012345678. An empty field still sends 010 on its
                    // own.
                    String input = "";
                    if(accountInput.getText() != null){
                        input = "010" + accountInput.getText().toString();
                    }
                    GameSdkManager.getInstance().loginWithCode(this, input, true);
                } else {
                    GameSdkManager.getInstance().loginGuest(this, true);
                }
            } else if (uiStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                showProgress();
                GameSdkManager.getInstance().resumeLogin(this, true);// 进入游戏
            } else if (uiStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                String username = accountInput.getText().toString();
                String password = passwordInput.getText().toString();
                if (FormatUtil.isEmpty(username)) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_1));
                    return;
                }
                // 处理空格输入
                String[] parts = FormatUtil.spliteWithSpace(username);
                // When spliteWithSpace returns more than one piece, the pieces are joined with
                // nothing between them and trimmed. The result replaces the field text before the
                // password check, so the user sees the name that will be sent.
                if (parts.length > 1) {//如果有空格
                    String joined = "";
                    for (int i = 0; i < parts.length; i++) {
                        joined += parts[i];
                    }
                    username = joined.trim();
                    accountInput.setText(username);
                }
                if (password == null || password.equals("")) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_2));
                    return;
                }
                // Progress is shown only after both fields pass. Validation failures toast without
                // any spinner.
                showProgress();
                boolean isPhone = FormatUtil.isPhoneNumber(username);
                // A phone-shaped name is normalised and sent with the area code in front of it,
                // the same way the code request sends it. Other names go out unchanged.
                if (isPhone) {
                    String normalizePhone = GameSdkManager.getInstance().formatMobileNumber(username);
                    accountInput.setText(normalizePhone);
                    GameSdkManager.getInstance().loginWithPassword(this, GameSdkManager.getInstance().getAreaCode() + normalizePhone, password, true);
                } else {
                    GameSdkManager.getInstance().loginWithPassword(this, username, password, true);
                }
            } else if (uiStack.peek() == Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal()) {
                String username = accountInput.getText().toString();
                String code = codeInput.getText().toString();
                String password = passwordInput.getText().toString();
                // Checks run in order: account present, account shape, code, password, then
                // agreement. The first failure toasts and returns, so no request is sent and no
                // progress is shown.
                if (TextUtils.isEmpty(username)) {
                    if (GameSupport.getInstance().isCNPublishment()) {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_73));
                    } else {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_18));
                    }
                    return;
                }
                boolean isPhone = FormatUtil.isPhoneNumber(username);
                boolean isMail = FormatUtil.isEmail(username);
                // Same shape rule as the code request: phone or mail with mobile sign-in, mail
                // only without it.
                if (GamePlatformBase.isEnableMobileSignIn) {
                    if (!isPhone && !isMail) {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_74));
                        return;
                    }
                } else {
                    if (!isMail) {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_22));
                        return;
                    }
                }
                if (TextUtils.isEmpty(code)) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_11));
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_2));
                    return;
                }
                if (!agreementChecked) {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_27));
                    return;
                }
                showProgress();
                // Input that is not a phone reaches this point only as a mail address, because of
                // the checks above, so one of the two register calls always runs.
                if (isPhone) {
                    username = GameSdkManager.getInstance().formatMobileNumber(username);
                    accountInput.setText(username);
                    GameSdkManager.getInstance().registerMobile(GameSdkManager.getInstance().getAreaCode() + username, code, password);
                } else {
                    if (isMail) {
                        GameSdkManager.getInstance().registerMail(username, code, password);
                    }
                }
            }
        } else if (v.equals(guestButton) || v.equals(guestButtonKr)) {// GUEST快捷登录
            // Guest login from the channel chooser or the KR main layout. It shares the
            // LOGIN_QUICK result handling with the base-page quick entry.
            showProgress();
            GameSdkManager.getInstance().loginGuest(this, true);
        } else if (v.equals(wechatButton)) {// 微信账号快捷登录
            // Each third-party entry shows progress, calls logout with its own fixed string, then
            // starts that login. The outcome comes back to handleResult under the matching
            // LOGIN_THIRD request.
            showProgress();
            GameSdkManager.getInstance().logout("4");
            GameSdkManager.getInstance().loginWeChat(this, true);
        } else if (v.equals(qqButton)) {// QQ账号快捷登录
            showProgress();
            GameSdkManager.getInstance().logout("5");
            GameSdkManager.getInstance().loginQQ(this, true);
        } else if (v.equals(googleLoginButton)
                || v.equals(googleButton)) {// Google账号快捷登录
            showProgress();
            GameSdkManager.getInstance().logout("2");
            GameSdkManager.getInstance().loginGoogle(this, true);
        } else if (v.equals(facebookButton)) {// Facebook账号快捷登录
            showProgress();
            GameSdkManager.getInstance().logout("3");
            GameSdkManager.getInstance().loginFacebook(this, true);
        } else if (v.equals(crButton)) {// CR账号快捷登录
            showProgress();
            GameSdkManager.getInstance().logout("6");
            GameSdkManager.getInstance().loginCR(this, true);
        } else if (v.equals(lineButton)){// LINE账号快捷登录
            showProgress();
            GameSdkManager.getInstance().logout("8");
            GameSdkManager.getInstance().loginLine(this, true);
        } else if(v.equals(areaCodeView)){
            // The area selector opens only with mobile sign-in enabled. Without it the label is
            // not tappable in any useful way.
            if(!GamePlatformBase.isEnableMobileSignIn) return;
            showPopSelector(new PopSelectorListener() {
                @Override
                public void onItemSelected(Dialog dialog, int index) {
                    // The chosen index is stored and the label refreshed only when an area code
                    // list is loaded. The dialog is dismissed on both select and cancel.
                    if(GameSettings.areaCodeInfos!=null) {
                        GameSdkManager.getInstance().setSelectedAreaCodeIndex(index);
                        areaCodeView.setText(GameSdkManager.getInstance().getAreaCodeForUi());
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
        // With a saved account, fast and auto mode both resume it at once unless the banner is
        // disabled. A build in neither mode waits for the user on the player-info or base page.
        if (GameSdkManager.getInstance().getSavedAccount() != null) {
            if (GamePlatformBase.isFastLogin()) {// 如果是快速登录模式，直接调用快速登录接口
                if (GameSdkManager.getInstance().isBannerDisabled()) return;
                showProgress();
                GameSdkManager.getInstance().resumeLogin(this, true);
            } else if (GamePlatformBase.isAutoLogin()) {
                if (GameSdkManager.getInstance().isBannerDisabled()) return;
                showProgress();
                GameSdkManager.getInstance().resumeLogin(this, true);
            }
        } else if (!rulesRequired) {
            // Reached only when rulesRequired has been cleared. A redirect to the rules activity
            // skips both the tracking event and the fast-mode guest login.
            GameTracker.getAppsFlyerHelper().trackEventOneCallLogin();
            if (GamePlatformBase.isFastLogin() && !GameSdkManager.getInstance().isBannerDisabled()) {
                showProgress();
                GameSdkManager.getInstance().loginGuest(this, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so VerifyCodeTimer does not relabel the button after the activity is
        // gone.
        verifyTimer.cancel();
        super.onDestroy();
    }

    /**
     * Shows or hides the account-and-password page. The verification-code row is hidden regardless
     * of the argument, because password login sends no code.
     */
    private void showAccountLogin(int visibility) {
        // 账号输入框
        accountIcon.setVisibility(visibility);
        accountFrame.setVisibility(visibility);
        // The area label is refreshed only outside CN builds with mobile sign-in and a loaded area
        // code list. Otherwise it keeps its current text.
        if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
            if(GameSettings.areaCodeInfos!=null){
                // The label shows the picked area code, the one getAreaCode gives the requests.
                areaCodeView.setText(FormatUtil.getUnderLineSpanned(GameSdkManager.getInstance().getAreaCodeForUi()));
            }
        }
        accountInput.setVisibility(visibility);
        // This runs even when the page is being hidden. Hiding the page therefore also clears the
        // field, unless autoFillAccount asks for the current account to be decoded, focused and
        // selected to its end.
        if (autoFillAccount) {
            accountInput.setText(DESUtil.deCode(GameSdkManager.getInstance().getCurrentAccount().getUserAccountForDisplay(false, false)));
            accountInput.setFocusable(true);
            accountInput.requestFocus();
            accountInput.setSelection(accountInput.getText().toString().length());
        } else {
            accountInput.setText("");
        }
        // 验证码输入框
        codeIcon.setVisibility(View.GONE);
        codeInput.setVisibility(View.GONE);
        getCodeButton.setVisibility(View.GONE);
        // 密码输入框
        passwordIcon.setVisibility(visibility);
        passwordInput.setVisibility(visibility);
        // The password is cleared on every call, so a redraw after a failed login always asks for
        // it again.
        passwordInput.setText("");
        // 确认登录按钮
        confirmIcon.setVisibility(visibility);
        confirmText.setText(getString(R.string.igame_agp_accountLogin_text_1));
        // 注册、忘记按钮
        if (GameSdkManager.getInstance().getSavedAccount() != null) {
            channelButton.setVisibility(View.GONE);
            separatorOne.setVisibility(View.GONE);
            registerButton.setVisibility(visibility);
            separatorTwo.setVisibility(visibility);
            forgetButton.setVisibility(visibility);
        } else {
            channelButton.setVisibility(View.GONE);
            separatorOne.setVisibility(View.GONE);
            registerButton.setVisibility(visibility);
            separatorTwo.setVisibility(visibility);
            forgetButton.setVisibility(visibility);
        }
    }

    // 登录确认状态
    private void showPlayerInfo(int visibility) {
        // updateAvatar and updateNickname run on every call, including hide calls, so the contents
        // stay in step with the saved account.
        avatarView.setVisibility(visibility);
        updateAvatar();
        nicknameView.setVisibility(visibility);
        updateNickname();
        confirmIcon.setVisibility(visibility);
        confirmText.setText(getString(R.string.igame_agp_newaccount_text_7));
        channelButton.setVisibility(visibility);
        channelButton.setText(R.string.igame_agp_loggedin_text_2);
        // The register link is relabelled and shown here only with egls sign-in enabled. Because
        // the top page is not the base page, a tap on it pushes the register-verify page.
        if (GamePlatformBase.isEnableEglsSignIn) {
            separatorOne.setVisibility(visibility);
            registerButton.setVisibility(visibility);
            registerButton.setText(R.string.igame_agp_loggedin_text_3);
        }
    }

    // 退出登录界面
    private void exitSignIn() {
        // The flag is cleared before finishing so a later visit does not start with a prefilled
        // account.
        autoFillAccount = false;
        finish();
    }

    // 按账号类型显示头像
    private void updateAvatar() {
        // Picks a drawable by the saved account type string. A type not listed here leaves the
        // previous image in place.
        if (GameSdkManager.getInstance().getSavedAccount() == null) return;
        String accountType = GameSdkManager.getInstance().getSavedAccount().getAccountType();
        if ("0".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_76);
        } else if ("1".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_75);
        } else if ("4".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_111);
        } else if ("5".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_102);
        } else if ("2".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_70_1);
        } else if ("3".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_69);
        } else if ("6".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_136);
        } else if ("8".equals(accountType)) {
            avatarView.setImageResource(R.drawable.kr_137);
        }
    }

    // 处理请求结果
    @Override
    protected void handleResult(int type, int request, int response,
                                String message) {
        // Results are matched on the request ordinal first, then on the response ordinal. Login
        // successes other than QUERY_ACCOUNT do nothing in this method, so the progress stays up
        // until a later QUERY_ACCOUNT result.
        if (request == Action.Request.QUERY_ACCOUNT.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                // Real-name verification opens only in CN government builds when the native
                // identity number is empty. The success path then carries on and closes this
                // screen without waiting for it.
                if(FormatUtil.isEmpty(GameNative.getUserIdentityNumber())){
                    // 显示实名认证
                    if (GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isGovernment()) {
                        Intent intent = new Intent(this, GameAuthenticationActivity.class);
                        intent.putExtra("isHideRootBG", false);
                        startActivity(intent);
                    }
                }
                dismissProgress();
                // Same name fallback as updateNickname: masked contact first, decoded display
                // account when that is empty.
                String name = GameSdkManager.getInstance().getSavedAccount().getMaskedContact(true);
                if (FormatUtil.isEmpty(name)) {
                    name = DESUtil.deCode(GameSdkManager.getInstance().getSavedAccount().getUserAccountForDisplay(true, true));
                }
                String welcomeMsg = getString(R.string.igame_agp_sys_tip_72) + name;
                // The banner text is the sys_tip_72 string followed directly by the name. The
                // banner is re-enabled and the float menu shown before the screen closes.
                GameSdkManager.getInstance().setBannerInfo(true,welcomeMsg);
                GameSdkManager.getInstance().setBannerDisabled(false);
                FloatMenuManager.getInstance().show(this);
                LogUtil.toast(this, message);
                exitSignIn();
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_QUICK.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {

            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {

                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            }
        } else if (request == Action.Request.LOGIN.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                // Unless the user is already on account login, a generic tip is shown and account
                // login is pushed. Setting autoFillAccount before the redraw makes that page
                // prefill the account and forces the root layout visible.
                if (uiStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                    LogUtil.toast(this, message);
                } else {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_9));
                    uiStack.push(Action.UI.SIGN_IN_EGLS.ordinal());
                }
                autoFillAccount = true;
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            // There is no SUCCESS branch here, so any response other than LOGIN_FAIL, a success
            // included, goes to the auto or fast check. In those modes it dismisses the progress,
            // toasts and closes; otherwise it only dismisses and toasts.
            if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                LogUtil.toast(this, message);
                onViewClick(null);
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                LogUtil.toast(this, message);
                exitSignIn();
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.LOGIN_THIRD_GAMEPLUS.ordinal()) {
            // Success does nothing here, as for the other channels; every failure ends with the
            // progress hidden and the notice dialog shown.
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.LOGIN_FAIL.ordinal()) {
                dismissProgress();
                showGamePlusNotice();
            } else if (GamePlatformBase.isAutoLogin() || GamePlatformBase.isFastLogin()) {
                dismissProgress();
                showGamePlusNotice();
            } else {
                dismissProgress();
                showGamePlusNotice();
            }
        }else if (request == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            // On success the countdown started in onClick keeps running. On failure, onFinish is
            // called directly to restore the button at once, and cancel then stops the pending
            // ticks.
            if (response == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, message);
            } else {
                verifyTimer.onFinish();
                verifyTimer.cancel();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
                LogUtil.toast(this, message);
            } else {
                verifyTimer.onFinish();
                verifyTimer.cancel();
                LogUtil.toast(this, message);
            }
        } else if (request == Action.Request.REGISTER_MOBILE.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                dismissProgress();
                codeInput.setFocusable(true);
                codeInput.requestFocus();
                codeInput.setText("");
                codeInput.setSelection(0);
                LogUtil.toast(this, message);
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        }else if (request == Action.Request.REGISTER_MAIL.ordinal()) {
            if (response == Action.Response.SUCCESS.ordinal()) {
            } else if (response == Action.Response.AUTH_CODE_WRONG.ordinal()) {
                dismissProgress();
                codeInput.setFocusable(true);
                codeInput.requestFocus();
                codeInput.setText("");
                codeInput.setSelection(0);
                LogUtil.toast(this, message);
            } else {
                dismissProgress();
                LogUtil.toast(this, message);
            }
        }
    }

    @Override
    protected void requestDismiss(boolean isSucceed) {
        // With one page left, the SDK action handler, when there is one, gets onHandleLogin with 1
        // and otherwise empty arguments before the screen closes. With more, the top page is
        // popped and the page below is redrawn.
        if (uiStack.size() == 1) {
            if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                GameSupport.getInstance().getSDKActionHandler().onHandleLogin(1, null, null, null, null, "");
            }
            exitSignIn();
        } else {
            uiStack.pop();
            onViewClick(closeButton);
        }
    }

    @Override
    protected void onViewClick(View focus) {
        // Root visibility is settled first: forced visible while the banner is disabled or
        // autofill is on, hidden in fast mode, hidden in auto mode with a saved account, and left
        // unchanged otherwise.
        if (rulesRequired) return;
        if (GameSdkManager.getInstance().isBannerDisabled() || autoFillAccount) {
            rootLayout.setVisibility(View.VISIBLE);
        } else if (GamePlatformBase.isFastLogin()) {
            rootLayout.setVisibility(View.GONE);
        } else if (GamePlatformBase.isAutoLogin() && GameSdkManager.getInstance().getSavedAccount() != null) {
            rootLayout.setVisibility(View.GONE);
        }
        // An empty stack leaves every group as it was. In each branch all other groups are hidden
        // before the chosen one is shown, so shared views such as confirmIcon, accountInput and
        // confirmText end in the state the shown page sets.
        if (uiStack.size() > 0) {
            if (uiStack.peek() == Action.UI.SIGN_IN_BASE.ordinal()) {
                showAccountLogin(View.GONE);
                showRegisterVerify(View.GONE);
                showRegisterInfo(View.GONE);
                showPlayerInfo(View.GONE);
                showChannelButtons(View.GONE);
                showAccountList(View.GONE);
                showMainLayout(View.VISIBLE);
            } else if (uiStack.peek() == Action.UI.SIGN_IN_EGLS.ordinal()) {
                showMainLayout(View.GONE);
                showRegisterVerify(View.GONE);
                showRegisterInfo(View.GONE);
                showPlayerInfo(View.GONE);
                showChannelButtons(View.GONE);
                showAccountList(View.GONE);
                showAccountLogin(View.VISIBLE);
            } else if (uiStack.peek() == Action.UI.SIGN_IN_REGISTER_VERIFY.ordinal()) {
                showMainLayout(View.GONE);
                showAccountLogin(View.GONE);
                showRegisterInfo(View.GONE);
                showPlayerInfo(View.GONE);
                showChannelButtons(View.GONE);
                showAccountList(View.GONE);
                showRegisterVerify(View.VISIBLE);
            } else if (uiStack.peek() == Action.UI.SIGN_IN_REGISTER_INFO.ordinal()) {
                showMainLayout(View.GONE);
                showAccountLogin(View.GONE);
                showRegisterVerify(View.GONE);
                showPlayerInfo(View.GONE);
                showChannelButtons(View.GONE);
                showAccountList(View.GONE);
                showRegisterInfo(View.VISIBLE);
            } else if (uiStack.peek() == Action.UI.SIGN_IN_PLAYER_INFO.ordinal()) {
                showAccountLogin(View.GONE);
                showRegisterVerify(View.GONE);
                showRegisterInfo(View.GONE);
                showMainLayout(View.GONE);
                showChannelButtons(View.GONE);
                showAccountList(View.GONE);
                showPlayerInfo(View.VISIBLE);
            } else if (uiStack.peek() == Action.UI.SIGN_IN_CHANNEL_SELECT.ordinal()) {
                showAccountLogin(View.GONE);
                showRegisterVerify(View.GONE);
                showRegisterInfo(View.GONE);
                showMainLayout(View.GONE);
                showPlayerInfo(View.GONE);
                showAccountList(View.GONE);
                showChannelButtons(View.VISIBLE);
            }else if (uiStack.peek() == Action.UI.SIGN_IN_PLAYER_LIST.ordinal()) {
                showAccountLogin(View.GONE);
                showRegisterVerify(View.GONE);
                showRegisterInfo(View.GONE);
                showMainLayout(View.GONE);
                showPlayerInfo(View.GONE);
                showChannelButtons(View.GONE);
                showAccountList(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the base page in one of three styles: KR, where GamePlus has its own layout, CN, and
     * every other build. Only views whose sign-in flag is enabled follow the visibility argument.
     */
    private void showMainLayout(int visibility) {
        if (GameSupport.getInstance().isKRPublishment()) {
            // GamePlus mode rebuilds the account row as a fixed 010 label, a digit field and a
            // confirm button. These are laid out inside a frame that is anchored to accountIcon.
            if(GamePlatformBase.isEnableGamePlusSignIn){
                accountIcon.setVisibility(visibility);
                // The icon loses its image and background, so accountIcon serves only as the row
                // box that the frame and confirm button attach to.
                accountIcon.setBackgroundColor(Color.TRANSPARENT);
                accountIcon.setImageBitmap(null);
                accountFrame.setVisibility(visibility);
                accountFrame.setBackground(getDrawable(R.drawable.igame_agp_shape_1));
                areaCodeView.setVisibility(visibility);
                areaCodeView.setText("010");
                areaCodeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                areaCodeView.setTextColor(Color.parseColor("#464646"));
                areaCodeView.setTextSize(16);
                accountInput.setVisibility(visibility);
                accountInput.setHint(getString(R.string.igame_agp_bindemobile_text_2));
                accountInput.setTextSize(16);
                int padding =getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_8);
                accountInput.setPadding(padding,padding,padding,padding);
                // The code row is restyled but kept hidden, because GamePlus login sends no code.
                codeIcon.setVisibility(View.GONE);
                codeIcon.setBackgroundColor(Color.TRANSPARENT);
                codeIcon.setImageBitmap(null);
                codeInput.setVisibility(View.GONE);
                codeInput.setBackground(getDrawable(R.drawable.igame_agp_shape_1));
                codeInput.setTextSize(16);
                int codePadding =getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_8);
                codeInput.setPadding(codePadding,codePadding,codePadding,codePadding);
                getCodeButton.setVisibility(View.GONE);
                getCodeButton.setBackground(getDrawable(R.drawable.igame_agp_shape_3));
                getCodeButton.setTextColor(Color.parseColor("#ffffff"));
                confirmIcon.setVisibility(visibility);
                confirmIcon.setBackground(getDrawable(R.drawable.igame_agp_shape_3));
                confirmText.setVisibility(visibility);
                confirmText.setText(getString(R.string.igame_agp_accountLogin_text_1));
                confirmText.setTextColor(Color.parseColor("#ffffff"));
                // INVISIBLE rather than GONE keeps the guest button's space, so the rows around it
                // do not shift.
                guestButtonKr.setVisibility(View.INVISIBLE);
                guestButtonKr.setText("");

                warningKr.setText("Game Plus 가입하신 핸드폰 번호를 입력해주세요");
                // A single ConstraintSet cloned from the frame carries every size, margin and link
                // below, and is applied once at the end.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(frameLayout);
                constraintSet.constrainWidth(accountIcon.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_240));
                constraintSet.constrainHeight(accountIcon.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_44));
                constraintSet.setMargin(accountIcon.getId(), ConstraintSet.TOP, getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_20));
                constraintSet.centerVertically(accountIcon.getId(),frameLayout.getId());
                constraintSet.constrainWidth(accountFrame.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_168));
                constraintSet.constrainHeight(accountFrame.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_44));
                constraintSet.connect(accountFrame.getId(),ConstraintSet.TOP,accountIcon.getId(),ConstraintSet.TOP);
                constraintSet.connect(accountFrame.getId(),ConstraintSet.START,accountIcon.getId(),ConstraintSet.START);
                constraintSet.connect(accountFrame.getId(),ConstraintSet.END,confirmIcon.getId(),ConstraintSet.START);
                constraintSet.connect(accountFrame.getId(),ConstraintSet.BOTTOM,accountIcon.getId(),ConstraintSet.BOTTOM);
                constraintSet.centerVertically(accountFrame.getId(),accountIcon.getId());
                constraintSet.constrainWidth(areaCodeView.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_36));
                constraintSet.constrainHeight(areaCodeView.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_44));
                constraintSet.connect(areaCodeView.getId(),ConstraintSet.TOP,accountFrame.getId(),ConstraintSet.TOP);
                constraintSet.connect(areaCodeView.getId(),ConstraintSet.START,accountFrame.getId(),ConstraintSet.START);
                constraintSet.connect(areaCodeView.getId(),ConstraintSet.END,accountInput.getId(),ConstraintSet.START);
                constraintSet.connect(areaCodeView.getId(),ConstraintSet.BOTTOM,accountFrame.getId(),ConstraintSet.BOTTOM);
                constraintSet.centerVertically(areaCodeView.getId(),accountFrame.getId());
                constraintSet.constrainWidth(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_132));
                constraintSet.constrainHeight(accountInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_44));
                constraintSet.connect(accountInput.getId(),ConstraintSet.TOP,accountFrame.getId(),ConstraintSet.TOP);
                constraintSet.connect(accountInput.getId(),ConstraintSet.START,areaCodeView.getId(),ConstraintSet.END);
                constraintSet.connect(accountInput.getId(),ConstraintSet.END,accountFrame.getId(),ConstraintSet.END);
                constraintSet.connect(accountInput.getId(),ConstraintSet.BOTTOM,accountFrame.getId(),ConstraintSet.BOTTOM);
                constraintSet.centerVertically(accountInput.getId(),accountFrame.getId());
                constraintSet.constrainWidth(confirmIcon.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_56));
                constraintSet.constrainHeight(confirmIcon.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_44));
                constraintSet.connect(confirmIcon.getId(),ConstraintSet.TOP,accountIcon.getId(),ConstraintSet.TOP);
                constraintSet.connect(confirmIcon.getId(),ConstraintSet.START,accountFrame.getId(),ConstraintSet.END);
                constraintSet.connect(confirmIcon.getId(),ConstraintSet.END,accountIcon.getId(),ConstraintSet.END);
                constraintSet.connect(confirmIcon.getId(),ConstraintSet.BOTTOM,accountIcon.getId(),ConstraintSet.BOTTOM);
                constraintSet.centerVertically(confirmIcon.getId(),accountIcon.getId());
                constraintSet.applyTo(frameLayout);

            } else{
                if (GamePlatformBase.isEnableGoogleSignIn) {
                    googleLoginButton.setVisibility(visibility);
                }
                // When guest sign-in is disabled the KR guest button is made INVISIBLE, whatever
                // the argument, so its space in the layout is kept.
                if (GamePlatformBase.isEnableGuestSignIn) {
                    guestButtonKr.setVisibility(visibility);
                } else {
                    guestButtonKr.setVisibility(View.INVISIBLE);
                }
            }
            // The KR divider and warning follow the argument in both KR styles, while every text
            // link is hidden.
            lineKr.setVisibility(visibility);
            warningKr.setVisibility(visibility);
            channelButton.setVisibility(View.GONE);
            separatorOne.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            separatorTwo.setVisibility(View.GONE);
            forgetButton.setVisibility(View.GONE);
        } else if (GameSupport.getInstance().isCNPublishment()) {
            // CN builds show the tip, the egls, WeChat and QQ entries that are enabled, and an or
            // divider. The confirm button serves as the quick entry, next to the guest icon.
            tipView.setVisibility(visibility);
            if (GamePlatformBase.isEnableEglsSignIn) {
                eglsButton.setVisibility(visibility);
            }
            if (GamePlatformBase.isEnableWeChatSignIn) {
                wechatButton.setVisibility(visibility);
            }
            if (GamePlatformBase.isEnableQQSignIn) {
                qqButton.setVisibility(visibility);
            }
            lineLeft.setVisibility(visibility);
            lineRight.setVisibility(visibility);
            orText.setVisibility(visibility);
            confirmIcon.setVisibility(visibility);
            confirmText.setText(R.string.igame_agp_index_text_1);
            guestIcon.setVisibility(visibility);
            // confirmText is forced visible even when the page is hidden. The page that is shown
            // next replaces its text.
            confirmText.setVisibility(View.VISIBLE);
            channelButton.setVisibility(View.GONE);
            separatorOne.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            separatorTwo.setVisibility(View.GONE);
            forgetButton.setVisibility(View.GONE);
        } else {
            if (GamePlatformBase.isEnableGoogleSignIn) {
                googleLoginButton.setVisibility(visibility);
            }
            confirmIcon.setVisibility(visibility);
            confirmText.setText(R.string.igame_agp_index_text_1);
            guestIcon.setVisibility(visibility);
            confirmText.setVisibility(View.VISIBLE);
            // In this branch igameButton is the visible entry to account login.
            if (GamePlatformBase.isEnableEglsSignIn) {
                channelButton.setVisibility(visibility);
                channelButton.setText(getString(R.string.igame_agp_index_text_2));
                channelButton.setVisibility(View.GONE);
                igameButton.setVisibility(visibility);
            }
            // The register link takes the CR label when CR sign-in is enabled and the LINE label
            // otherwise. This is the same precedence the base-page tap in onClick uses.
            if(GamePlatformBase.isEnableCRSignIn) {
                separatorOne.setVisibility(visibility);
                registerButton.setVisibility(visibility);
                registerButton.setText(getString(R.string.igame_agp_index_text_6));
            } else {
                if(GamePlatformBase.isEnableLineSignIn) {
                    separatorOne.setVisibility(visibility);
                    registerButton.setVisibility(visibility);
                    registerButton.setText(getString(R.string.igame_agp_index_text_7));
                } else {
                    registerButton.setVisibility(View.GONE);
                }
            }
            separatorTwo.setVisibility(View.GONE);
            forgetButton.setVisibility(View.GONE);
        }
    }

    private void showChannelButtons(int visibility) {
        // Needs a saved account. Without one nothing is toggled, not even the tip.
        if (GameSdkManager.getInstance().getSavedAccount() == null) return;
        tipView.setVisibility(visibility);
        // The guest entry is offered only when the saved account is not type zero.
        if(!GameSdkManager.getInstance().getSavedAccount().isTypeZero()) {//如果不是游客才显示
            guestButton.setVisibility(visibility);
        }
        if (GamePlatformBase.isEnableEglsSignIn) {
            eglsButton.setVisibility(visibility);
        }
        // Which buttons exist depends on the build: WeChat and QQ for CN, Google and Facebook for
        // KR, and Google, Facebook, CR and LINE otherwise. Each one still needs its own flag.
        if (GameSupport.getInstance().isCNPublishment()) {
            if (GamePlatformBase.isEnableWeChatSignIn) {
                wechatButton.setVisibility(visibility);
            }
            if (GamePlatformBase.isEnableQQSignIn) {
                qqButton.setVisibility(visibility);
            }
        } else if (GameSupport.getInstance().isKRPublishment()) {
            if (GamePlatformBase.isEnableGoogleSignIn) {
                googleButton.setVisibility(visibility);
            }
            if (GamePlatformBase.isEnableFacebookSignIn) {
                facebookButton.setVisibility(visibility);
            }
        } else {
            if (GamePlatformBase.isEnableGoogleSignIn) {
                googleButton.setVisibility(visibility);
            }
            if (GamePlatformBase.isEnableFacebookSignIn) {
                facebookButton.setVisibility(visibility);
            }
            if (GamePlatformBase.isEnableCRSignIn) {
                crButton.setVisibility(visibility);
            }

            if (GamePlatformBase.isEnableLineSignIn) {
                lineButton.setVisibility(visibility);
            }
        }
    }

    private void showAccountList(int visibility) {
        // Without saved accounts nothing is toggled, which keeps the add button hidden too. Each
        // call builds a fresh adapter and row listener over savedAccounts.
        if (savedAccounts == null) return;
        accountList.setVisibility(visibility);
        AccountListAdapter adapter = new AccountListAdapter(this, savedAccounts);
        accountList.setAdapter(adapter);
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (savedAccounts == null) return;
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // A row with a null entry is ignored. Otherwise that stored AccountInfo is handed
                // to loginWithAccount with the progress shown.
                if (savedAccounts.get(position) != null) {
                    showProgress();
                    GameSdkManager.getInstance().loginWithAccount(GameSignInActivity.this, true, savedAccounts.get(position));
                }
            }
        });
        addButton.setVisibility(visibility);
        addIcon.setVisibility(visibility);
    }

    private void showRegisterVerify(int visibility) {
        accountIcon.setVisibility(visibility);
        accountFrame.setVisibility(visibility);
        // The area label is refreshed outside CN builds only when mobile sign-in is on and an area
        // code list is loaded.
        if (!GameSupport.getInstance().isCNPublishment() ) {
            if (GamePlatformBase.isEnableMobileSignIn && GameSettings.areaCodeInfos != null) {
                areaCodeView.setText(FormatUtil.getUnderLineSpanned(GameSdkManager.getInstance().getAreaCodeForUi()));
            }
        }
        accountInput.setVisibility(visibility);
        // The account and code fields are cleared on every call, shown or hidden, so each visit
        // starts empty.
        accountInput.setText("");
        codeIcon.setVisibility(visibility);
        codeInput.setVisibility(visibility);
        codeInput.setText("");
        getCodeButton.setVisibility(visibility);
        passwordIcon.setVisibility(visibility);
        passwordInput.setVisibility(visibility);
        confirmIcon.setVisibility(visibility);
        confirmText.setText(getString(R.string.igame_agp_register_text_4));
        agreementLayout.setVisibility(visibility);
        // The agreement link text follows the publisher. Any other publisher keeps the text
        // already in the layout.
        if (GamePlatformBase.isEglsPublisher()) {
            agreementLink.setText(getString(R.string.igame_agp_newaccount_text_5));
        } else if (GamePlatformBase.isELivePublisher()) {
            agreementLink.setText(getString(R.string.igame_agp_newaccount_text_11));
        }
        // Each call resets the agreement to checked, both in state and in image.
        agreementChecked = true;
        agreementCheck.setImageResource(R.drawable.kr_40);
    }

    /**
     * Account and code views are hidden whatever the argument. Only the password field and confirm
     * button follow it.
     */
    private void showRegisterInfo(int visibility) {
        accountIcon.setVisibility(View.GONE);
        accountInput.setVisibility(View.GONE);
        codeIcon.setVisibility(View.GONE);
        codeInput.setVisibility(View.GONE);
        getCodeButton.setVisibility(View.GONE);
        passwordIcon.setVisibility(visibility);
        passwordInput.setVisibility(visibility);
        passwordInput.setText("");
        confirmIcon.setVisibility(visibility);
        confirmText.setText(getString(R.string.igame_agp_newaccount_text_7));
    }

    /**
     * Lets other code ask for the account page to be prefilled. It takes effect at the next
     * showAccountLogin or onViewClick.
     */
    public void setAutoFillAccount(boolean autoFill) {
        this.autoFillAccount = autoFill;
    }


    /**
     * counting becomes true at the first onTick and false in onFinish. onClick reads it to block
     * repeat code requests, and handleResult calls onFinish directly to reset early.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        private boolean counting = false;

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public boolean isCounting() {
            return counting;
        }

        @Override
        public void onFinish() {
            // Restores the clickable state, the normal background and the request label.
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_selector_common_button_r12);
            getCodeButton.setText(getString(R.string.igame_agp_newaccount_text_3));
            counting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // getCodeButton may not be assigned yet, because the timer is created in initViews
            // before loadData looks up the views.
            if(getCodeButton!=null) {
                counting = true;
                getCodeButton.setClickable(false);
                getCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_shape_r12_666666);
                // The label is the sys_tip_34 text, then the whole seconds left, then the
                // sys_tip_35 text. Integer division shows 42 for 42500 ms remaining.
                getCodeButton.setText(getString(R.string.igame_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.igame_agp_sys_tip_35));
            }
        }
    }

    // 仅允许输入数字，最多8位
    private class NumericInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Once the field holds 8 characters, any further insertion is dropped.
            if (dest.toString().length() >= 8) {
                return "";
            }
            // A source that FormatUtil.isNumber rejects is dropped as a whole.
            if (!FormatUtil.isNumber(source.toString())) {
                return "";
            }
            // A longer paste keeps only the digits that fit in the 8.
            int room = 8 - dest.length() + (dend - dstart);
            // With 5 digits held, nothing selected and a 6-digit paste, room is 8 - 5 + 0 = 3, so
            // only the first 3 pasted digits are kept.
            if (end - start > room) {
                return source.subSequence(start, start + room);
            }
            return source;
        }
    }

    /**
     * Public entry that pushes an Action.UI ordinal and redraws at once. The pushed page sits
     * above the current one until requestDismiss pops it.
     */
    public void pushPage(int page) {
        uiStack.push(page);
        onViewClick(null);
    }
}
