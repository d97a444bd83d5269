/*
 * Runs an account-center screen whose three panels (security bindings, recharge records and
 * password change) all sit in one layout and are switched by changing visibility. The integer
 * currentUi holds the active panel as an Action.UI ordinal. Click and result handlers set it and
 * then call onViewClick, which runs the set...Visibility helpers in an order where the last call
 * decides shared views such as the close button, the tab colors and the bottom buttons. Requests
 * go out through GameSdkManager or GameNative, and their replies are routed by Action.Request
 * ordinal into handleResult, which stores binding state, fills the record list or closes after a
 * password change. Binding and real-name flows run in child activities started for a result; the
 * root frame stays hidden until onActivityResult shows it again and re-queries the account.
 */
package com.meltalix.platform.usercenter;

import app.adapter.TradeRecordAdapter;
import app.database.AccountStore;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameDialog;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.DESUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.views.AutoScaleMinSizeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户中心
 */
public class GameUserCenterActivity extends GameBaseActivity implements View.OnClickListener
{
    //用户中心根布局
    private ConstraintLayout userCenterFrame;
    //关闭界面
    private ImageButton closeButton;
    //导航栏外观
    private ImageView guideIcon;
    //我的头像
    private ImageView headIcon;
    //安全中心标签
    private AutoScaleMinSizeTextView securityTab;
    //充值记录标签
    private AutoScaleMinSizeTextView rechargeRecordTab;
    //顶端分割线
    private ImageView topLine;
    //版本号文本
    private TextView versionText;
    //昵称文本
    private TextView nicknameText;
    //底部分割线
    private ImageView bottomLine;
    //底部小提示
    private TextView bottomTip;
    //修改密码按钮
    private ImageButton bottomModifyButton;
    //下面的联系客服按钮
    private ImageButton bottomContactButton;
    //注销账号按钮
    private ImageButton bottomRemoveButton;
    //手机绑定部分背景图
    private ImageView mobileBindFrame;
    //手机绑定标识图
    private ImageView mobileBindIcon;
    //手机绑定小标题
    private AutoScaleMinSizeTextView mobileBindTip;
    //手机绑定内容文本
    private AutoScaleMinSizeTextView mobileBindContent;
    //手机绑定按钮
    private ImageButton mobileBindButton;
    //邮箱绑定背景图
    private ImageView mailBindFrame;
    //邮箱绑定标识图
    private ImageView mailBindIcon;
    //邮箱绑定小标题
    private AutoScaleMinSizeTextView mailBindTip;
    //邮箱绑定内容文本
    private AutoScaleMinSizeTextView mailBindContent;
    //邮箱绑定按钮
    private ImageButton mailBindButton;
    //渠道绑定背景图
    private ImageView channelBindFrame;
    //渠道绑定标识图
    private ImageView channelBindIcon;
    //渠道绑定小标题
    private AutoScaleMinSizeTextView channelBindTip;
    //实名认证背景图
    private ImageView identityFrame;
    //实名认证标识图
    private ImageView identityIcon;
    //实名认证小标题
    private AutoScaleMinSizeTextView identityTip;
    //实名认证内容文本
    private AutoScaleMinSizeTextView identityContent;
    //实名认证按钮
    private ImageButton identityButton;
    //充值记录列表
    private ListView rechargeList;
    //充值记录适配器
    private TradeRecordAdapter rechargeAdapter;
    //锁图标
    private ImageView modifyLockIcon;
    //修改密码小标题
    private TextView modifyTitle;
    //修改密码小标题以下的一串线
    private ImageView modifyTopLine;
    //旧密码输入框
    private EditText oldPasswordInput;
    //新密码输入框
    private EditText newPasswordInput;
    //重输密码输入框
    private EditText recheckPasswordInput;
    //提交按钮
    private Button submitButton;
    //修改密码提示
    private TextView modifyTipText;
    /**
     * Raw phone value from the last successful account query. It is passed to the binding screen
     * as the bind_mobile extra whether or not it counts as bound.
     */
    private String userMobile;
    /**
     * Raw mail value from the last successful account query. It is sent as the bind_email extra to
     * both the mobile and the mail binding screens.
     */
    private String userMail;
    /**
     * True only when the last account query returned a phone that is neither empty nor the literal
     * text "null". It chooses rebind or first bind on click, and it sets what the mobile row
     * shows.
     */
    private boolean mobileBound = false;
    /**
     * Same rule as mobileBound, applied to the mail value. It drives the mail row text, the mail
     * button image and whether REBIND_EMAIL or BIND_EMAIL is started.
     */
    private boolean mailBound = false;
    /**
     * Active panel as an Action.UI ordinal. onViewClick and requestDismiss both branch on it, so
     * it must be set before either is called. It starts at 0, and initViews sets it to
     * USER_CENTER_BASE.
     */
    private int currentUi = 0;
    
    @Override
    protected void initViews()
    {
        // Only the panel is selected here. Views are looked up later in loadData, so no view field
        // may be touched in this method.
        currentUi = Action.UI.USER_CENTER_BASE.ordinal();
    }
    
    @Override
    protected void loadData()
    {
        // Inflates the one layout that holds every panel. Each view that the visibility helpers
        // use must be assigned here, or those helpers fail on a null field. onClick compares views
        // by identity against these fields, and only the views it tells apart get this activity as
        // their click listener.
        setContentView(R.layout.igame_agp_usercenter_layout);
        userCenterFrame = findViewById(R.id.cl_usercenter_frame);
        closeButton = findViewById(R.id.ib_usercenter_close);
        closeButton.setOnClickListener(this);
        guideIcon = findViewById(R.id.iv_usercenter_guide);
        headIcon = findViewById(R.id.iv_usercenter_head);
        securityTab = findViewById(R.id.asmstv_usercenter_security);
        securityTab.setOnClickListener(this);
        rechargeRecordTab = findViewById(R.id.asmstv_usercenter_rechargerecord);
        rechargeRecordTab.setOnClickListener(this);
        topLine = findViewById(R.id.iv_usercenter_topline);
        versionText = findViewById(R.id.tv_usercenter_version);
        nicknameText = findViewById(R.id.tv_usercenter_nickname);
        bottomLine = findViewById(R.id.iv_usercenter_bottomline);
        bottomTip = findViewById(R.id.tv_usercenter_bottomtip);
        bottomModifyButton = findViewById(R.id.ib_usercenter_bottommodify);
        bottomModifyButton.setOnClickListener(this);
        bottomContactButton = findViewById(R.id.ib_usercenter_bottomcontact);
        bottomContactButton.setOnClickListener(this);
        bottomRemoveButton = findViewById(R.id.ib_usercenter_bottomremove);
        bottomRemoveButton.setOnClickListener(this);
        mobileBindFrame = findViewById(R.id.iv_security_infobind_mobile_frame);
        mobileBindIcon = findViewById(R.id.iv_security_infobind_mobile_icon);
        mobileBindTip = findViewById(R.id.asmstv_security_infobind_mobile_tip);
        mobileBindContent = findViewById(R.id.asmstv_security_infobind_mobile_content);
        mobileBindButton = findViewById(R.id.ib_security_infobind_mobile);
        mobileBindButton.setOnClickListener(this);
        mailBindFrame = findViewById(R.id.iv_security_infobind_mail_frame);
        mailBindIcon = findViewById(R.id.iv_security_infobind_mail_icon);
        mailBindTip = findViewById(R.id.asmstv_security_infobind_mail_tip);
        mailBindContent = findViewById(R.id.asmstv_security_infobind_mail_content);
        mailBindButton = findViewById(R.id.ib_security_infobind_mail);
        mailBindButton.setOnClickListener(this);
        channelBindFrame = findViewById(R.id.iv_security_infobind_channel_frame);
        channelBindIcon = findViewById(R.id.iv_security_infobind_channel_icon);
        channelBindTip = findViewById(R.id.asmstv_security_infobind_channel_tip);
        identityFrame = findViewById(R.id.iv_security_identity_frame);
        identityIcon = findViewById(R.id.iv_security_identity_icon);
        identityTip = findViewById(R.id.asmstv_security_identity_tip);
        identityContent = findViewById(R.id.asmstv_security_identity_content);
        identityButton = findViewById(R.id.ib_security_identity);
        identityButton.setOnClickListener(this);
        rechargeList = findViewById(R.id.lv_rechargerecord_list);
        modifyLockIcon = findViewById(R.id.iv_modify_lock);
        modifyTitle = findViewById(R.id.tv_modify_title);
        modifyTopLine = findViewById(R.id.iv_modify_topline);
        oldPasswordInput = findViewById(R.id.et_modify_old_password);
        newPasswordInput = findViewById(R.id.et_modify_new_password);
        recheckPasswordInput = findViewById(R.id.et_modify_recheck_password);
        submitButton = findViewById(R.id.btn_modify_submit);
        submitButton.setOnClickListener(this);
        modifyTipText = findViewById(R.id.tv_modify_tip);
    }
    
    @Override
    protected void handleResult(int state, int request, int response, String message)
    {
        // Dispatches first on the request ordinal and then on the response ordinal. Requests not
        // matched here are ignored. Every handled branch ends the progress indicator except
        // CHANGE_PASSWORD, because submitting a password change shows no progress on this screen.
        if (request == Action.Request.QUERY_ACCOUNT.ordinal())
        {
            if (response == Action.Response.SUCCESS.ordinal())
            {
                // The phone is written both to this field and to the saved account before the
                // bound state is decided. The saved account is therefore updated even when the
                // value is empty.
                this.userMobile = GameNative.getUserMobile();
                GameSdkManager.getInstance().getSavedAccount().setEncryptedPhone(userMobile, true);
                // An empty value or the literal text "null" counts as unbound. For example, "null"
                // sets mobileBound to false, and any other non-empty text sets it to true.
                if (!TextUtils.isEmpty(this.userMobile) && !this.userMobile.equals("null"))
                {
                    this.mobileBound = true;
                }
                else
                {
                    this.mobileBound = false;
                }
                this.userMail = GameNative.getUserMail();
                GameSdkManager.getInstance().getSavedAccount().setEmail(userMail, true);
                if (!TextUtils.isEmpty(this.userMail) && !this.userMail.equals("null"))
                {
                    this.mailBound = true;
                }
                else
                {
                    this.mailBound = false;
                }
                // Progress ends first, then the security panel is forced so the newly stored bound
                // flags are drawn. Successful binds and authentications in onActivityResult also
                // end up on this path, because they re-query the account.
                this.dismissProgress();
                currentUi = Action.UI.USER_CENTER_SECURITY.ordinal();
                onViewClick(securityTab);
            }
            else if (response == Action.Response.LOGIN_FAIL.ordinal())
            {
                // Login failure and token failure are handled the same way: toast the message,
                // notify the SDK action handler if one is registered, and finish the activity.
                this.dismissProgress();
                LogUtil.toast(this, message);
                if (GameSupport.getInstance().isHaveSDKActionHandler())
                    GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
                this.finish();
            }
            else if (response == Action.Response.TOKEN_FAIL.ordinal())
            {
                this.dismissProgress();
                LogUtil.toast(this, message);
                if (GameSupport.getInstance().isHaveSDKActionHandler())
                    GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
                this.finish();
            }
            else
            {
                // Other failures only show a toast. The screen stays open with the panel and bound
                // flags it had before.
                this.dismissProgress();
                LogUtil.toast(this, message);
            }
        }
        else if (request == Action.Request.QUERY_PAY.ordinal())
        {
            if (response == Action.Response.SUCCESS.ordinal())
            {
                // The charge detail holds one record per line with comma-separated fields in this
                // order: order, date, cost, status.
                String chargeDetail = GameNative.getChargeDetail();
                if (!TextUtils.isEmpty(chargeDetail))
                {
                    // For "A1,d,9,ok\nbad" this gives two rows: the first maps to its four fields,
                    // and the second has one field and becomes a row of empty strings. split drops
                    // trailing empty strings, so a value of only "\n" gives zero rows and reaches
                    // the empty-records toast below.
                    String[] rows = chargeDetail.split("\n");
                    List<Map<String, Object>> records = new ArrayList<>();
                    for (int i = 0; i < rows.length; i++)
                    {
                        Map<String, Object> rechargeMap = new HashMap<>();
                        String[] fields = rows[i].split(",");
                        // A row with fewer than four fields still adds an entry, so the list has
                        // one entry per input line. Fields after the fourth are ignored.
                        if (fields.length >= 4)
                        {
                            // channelType is always 1 on both paths. These map keys are what
                            // TradeRecordAdapter is given for each row.
                            rechargeMap.put("channelType", 1);
                            rechargeMap.put("purchaseOrder", fields[0]);
                            rechargeMap.put("purchaseDate", fields[1]);
                            rechargeMap.put("purchaseCost", fields[2]);
                            rechargeMap.put("purchaseStatus", fields[3]);
                        }
                        else
                        {
                            rechargeMap.put("channelType", 1);
                            rechargeMap.put("purchaseOrder", "");
                            rechargeMap.put("purchaseDate", "");
                            rechargeMap.put("purchaseCost", "");
                            rechargeMap.put("purchaseStatus", "");
                        }
                        records.add(rechargeMap);
                    }
                    // This size check matters only for input made of line breaks alone, as traced
                    // above. Any other non-empty detail yields at least one row.
                    if (records.size() == 0)
                    {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_59));
                    }
                    else
                    {
                        // Each query replaces the previous adapter. Reopening the record tab
                        // therefore fetches and rebuilds the list instead of adding to it.
                        rechargeAdapter = new TradeRecordAdapter(this, records);
                        rechargeAdapter.notifyDataSetChanged();
                        rechargeList.setAdapter(rechargeAdapter);
                    }
                }
                else
                {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_59));
                }
                // Progress ends on every success path, whether the list was filled or a toast was
                // shown.
                this.dismissProgress();
            }
            else
            {
                this.dismissProgress();
                LogUtil.toast(this, message);
            }
        }
        else if (request == Action.Request.CHANGE_PASSWORD.ordinal())
        {
            if (response == Action.Response.SUCCESS.ordinal())
            {
                // After a password change, the stored password is blanked and the account is
                // rewritten as the only last-login record. clearLastRecord runs before
                // saveLastAccount so only this name remains, and close releases the store.
                GameSdkManager.getInstance().getSavedAccount().setPassword("", false);
                AccountStore accountStore = new AccountStore(this);
                accountStore.clearLastRecord();
                accountStore.saveLastAccount(GameSdkManager.getInstance().getSavedAccount().getName());
                accountStore.saveAccount(GameSdkManager.getInstance().getSavedAccount());
                accountStore.close();
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_53));
                // The action handler's token-failure callback is called here as well, and then the
                // screen closes.
                if (GameSupport.getInstance().isHaveSDKActionHandler())
                    GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
                this.closeActivity();
            }
            else
            {
                // A failed change only shows a toast. The inputs keep their text and the modify
                // panel stays open.
                LogUtil.toast(this, message);
            }
        }
    }
    
    @Override
    public void onClick(View view)
    {
        // The tabs only set currentUi and redraw through onViewClick. No other panel state is kept
        // apart from currentUi.
        if (view.equals(closeButton))
        {
            // Close goes through requestDismiss so that from the modify panel it steps back to
            // security instead of finishing.
            requestDismiss(false);
        }
        else if (view.equals(securityTab))
        {
            currentUi = Action.UI.USER_CENTER_SECURITY.ordinal();
            onViewClick(securityTab);
        }
        else if (view.equals(rechargeRecordTab))
        {
            currentUi = Action.UI.USER_CENTER_RECORD.ordinal();
            onViewClick(rechargeRecordTab);
        }
        else if (view.equals(identityButton))
        {
            // Real-name authentication runs as a child activity with request code
            // REAL_NAME_AUTHENTICATION and isHideRootBG set to true. The root frame is hidden
            // until onActivityResult shows it again.
            Intent intent = new Intent(this, GameAuthenticationActivity.class);
            intent.putExtra("isHideRootBG", true);
            this.startActivityForResult(intent, Action.Step.REAL_NAME_AUTHENTICATION.ordinal());
            userCenterFrame.setVisibility(View.GONE);
        }
        else if (view.equals(mobileBindButton))
        {
            // The bound flag chooses rebind or first bind. The chosen step ordinal is sent both as
            // the clientAction extra and as the request code, which onActivityResult matches.
            // Phone and mail are sent in both cases, together with isChangeBindMode.
            Intent intent = new Intent(this, GameInfoBindActivity.class);
            if (mobileBound)
            {
                intent.putExtra("clientAction", Action.Step.REBIND_MOBILE.ordinal());
                intent.putExtra("isChangeBindMode", true);
                intent.putExtra("bind_mobile", userMobile);
                intent.putExtra("bind_email", userMail);
                startActivityForResult(intent, Action.Step.REBIND_MOBILE.ordinal());
            }
            else
            {
                intent.putExtra("clientAction", Action.Step.BIND_MOBILE.ordinal());
                intent.putExtra("isChangeBindMode", false);
                intent.putExtra("bind_mobile", this.userMobile);
                intent.putExtra("bind_email", this.userMail);
                startActivityForResult(intent, Action.Step.BIND_MOBILE.ordinal());
            }
            userCenterFrame.setVisibility(View.GONE);
        }
        else if (view.equals(mailBindButton))
        {
            // The mail flow mirrors the mobile one. mailBound chooses REBIND_EMAIL or BIND_EMAIL,
            // and the root frame is hidden until a result comes back.
            Intent intent = new Intent(this, GameInfoBindActivity.class);
            if (mailBound)
            {
                intent.putExtra("clientAction", Action.Step.REBIND_EMAIL.ordinal());
                intent.putExtra("isChangeBindMode", true);
                intent.putExtra("bind_mobile", userMobile);
                intent.putExtra("bind_email", userMail);
                startActivityForResult(intent, Action.Step.REBIND_EMAIL.ordinal());
            }
            else
            {
                intent.putExtra("clientAction", Action.Step.BIND_EMAIL.ordinal());
                intent.putExtra("isChangeBindMode", false);
                intent.putExtra("bind_mobile", this.userMobile);
                intent.putExtra("bind_email", this.userMail);
                startActivityForResult(intent, Action.Step.BIND_EMAIL.ordinal());
            }
            userCenterFrame.setVisibility(View.GONE);
        }
        else if (view.equals(bottomModifyButton))
        {
            // Opens the password panel. This button is visible only for type-one accounts, because
            // only applySecurityVisibility's type-one branch shows it.
            currentUi = Action.UI.USER_CENTER_MODIFY.ordinal();
            onViewClick(bottomModifyButton);
        }
        else if (view.equals(submitButton))
        {
            // The checks run in a fixed order and stop at the first failure, each with its own
            // toast: old empty, new empty, recheck empty, recheck different from new, old
            // different from the stored password. For example, new "abc1" with recheck "abc2"
            // shows tip 56 without reading the stored password.
            String oldPassword = oldPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String rePassword = recheckPasswordInput.getText().toString();
            if (oldPassword != null && !oldPassword.equals(""))
            {
                if (newPassword != null && !newPassword.equals(""))
                {
                    if (rePassword != null && !rePassword.equals(""))
                    {
                        if (rePassword.equals(newPassword))
                        {
                            // The saved password is decoded with DESUtil and compared with the
                            // typed old password before any request is made. Only a match calls
                            // changePassword, and handleResult's CHANGE_PASSWORD branch handles
                            // the outcome.
                            String original = GameSdkManager.getInstance().getSavedAccount().getPassword();
                            String password = DESUtil.deCode(original);
                            if (password.equals(oldPassword))
                            {
                                GameSdkManager.getInstance().changePassword(oldPassword, newPassword, null);
                            }
                            else
                            {
                                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_55));
                            }
                        }
                        else
                        {
                            LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_56));
                        }
                    }
                    else
                    {
                        LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_52));
                    }
                }
                else
                {
                    LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_50));
                }
            }
            else
            {
                LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_49));
            }
        }
        else if (view.equals(bottomContactButton))
        {
            // The contact button dials a fixed number through AppUtil and leaves the panel
            // unchanged.
            AppUtil.makePhoneCall(this, "4000000000");
        }
        else if (view.equals(bottomRemoveButton))
        {
            // Account removal always asks for confirmation first. The button is visible only when
            // GameSettings.enableRemove is set.
            showDeleteAccountDialog();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The account query is sent only when a user record exists. Without one, no query or
        // progress starts, and the bound flags stay false until a query succeeds.
        super.onCreate(savedInstanceState);
        
        //请求账号中心信息检查绑定状况
        if (GameNative.isHaveUserRecord())
        {
            this.showProgress();
            GameSdkManager.getInstance().requestAccountQuery();
        }
    }
    
    /**
     * Used by requestDismiss, by a successful password change and by account deletion. The login
     * and token failure branches call finish directly.
     */
    private void closeActivity()
    {
        this.finish();
    }
    
    /**
     * Toggles the password-change views and also closeButton, which setBaseVisibility toggles too.
     * onViewClick orders the calls so the close button ends up visible in every panel.
     */
    private void setModifyVisibility(int visibility)
    {
        closeButton.setVisibility(visibility);
        modifyLockIcon.setVisibility(visibility);
        modifyTitle.setVisibility(visibility);
        modifyTopLine.setVisibility(visibility);
        oldPasswordInput.setVisibility(visibility);
        newPasswordInput.setVisibility(visibility);
        recheckPasswordInput.setVisibility(visibility);
        submitButton.setVisibility(visibility);
        modifyTipText.setVisibility(visibility);
    }
    
    /**
     * Shows or hides the header: tabs, version label and nickname. The nickname is the masked
     * contact when one exists, otherwise the DES-decoded display account. The texts are set on
     * every call, even when hiding.
     */
    private void setBaseVisibility(int visibility)
    {
        closeButton.setVisibility(visibility);
        guideIcon.setVisibility(visibility);
        headIcon.setVisibility(visibility);
        securityTab.setVisibility(visibility);
        rechargeRecordTab.setVisibility(visibility);
        topLine.setVisibility(visibility);
        versionText.setVisibility(visibility);
        versionText.setText("V4.9.0");
        nicknameText.setVisibility(visibility);
        String nickname;
        if (FormatUtil.isEmpty(GameSdkManager.getInstance().getSavedAccount().getMaskedContact(true)))
        {
            nickname = DESUtil.deCode(GameSdkManager.getInstance().getSavedAccount().getUserAccountForDisplay(true, true));
        }
        else
        {
            nickname = GameSdkManager.getInstance().getSavedAccount().getMaskedContact(true);
        }
        nicknameText.setText(nickname);
    }
    
    /**
     * Colors the record tab as selected and clears the security tab even when hiding. In
     * onViewClick, whichever of this and applySecurityVisibility runs later decides which tab
     * looks selected.
     */
    private void setRecordVisibility(int visibility)
    {
        rechargeRecordTab.setBackgroundColor(Color.parseColor("#ff6600"));
        securityTab.setBackgroundColor(Color.TRANSPARENT);
        rechargeList.setVisibility(visibility);
        // The bottom tip and buttons are changed here only on CN publishment. Otherwise they keep
        // the state applySecurityVisibility last gave them.
        if (GameSupport.getInstance().isCNPublishment())
        {
            bottomLine.setVisibility(visibility);
            bottomTip.setVisibility(visibility);
            bottomModifyButton.setVisibility(View.GONE);
            bottomContactButton.setVisibility(visibility);
            // The removal button follows the requested visibility only when
            // GameSettings.enableRemove is set; otherwise it is always gone.
            bottomRemoveButton.setVisibility(GameSettings.enableRemove ? visibility : View.GONE);
        }
        // Every time the panel is shown, a progress indicator starts and GameNative.queryPay runs
        // on a new thread instead of the UI thread. Filling the list and dismissing progress
        // happen in handleResult's QUERY_PAY branch.
        if (visibility == View.VISIBLE)
        {
            showProgress();
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    GameNative.queryPay();
                }
            });
            t.start();
        }
    }
    
    /**
     * Fills the security panel according to the saved account kind. Type-one accounts get mobile
     * and mail rows with contact text and a bind button. Other kinds get a single channel row
     * whose tip names the channel. Tab colors are set the opposite way to setRecordVisibility.
     */
    private void applySecurityVisibility(int visibility)
    {
        securityTab.setBackgroundColor(Color.parseColor("#ff6600"));
        rechargeRecordTab.setBackgroundColor(Color.TRANSPARENT);
        if (GameSdkManager.getInstance().getSavedAccount().isTypeOne())
        {
            bottomLine.setVisibility(visibility);
            bottomTip.setVisibility(visibility);
            bottomModifyButton.setVisibility(visibility);
            bottomContactButton.setVisibility(View.GONE);
            bottomRemoveButton.setVisibility(GameSettings.enableRemove ? visibility : View.GONE);
            // The mobile row appears on CN publishment, or elsewhere only when
            // isEnableMobileSignIn is true. The real-name row also needs isGovernment.
            if (GameSupport.getInstance().isCNPublishment())
            {
                this.mobileBindFrame.setVisibility(visibility);
                this.mobileBindIcon.setVisibility(visibility);
                this.mobileBindTip.setVisibility(visibility);
                this.mobileBindContent.setVisibility(visibility);
                this.mobileBindButton.setVisibility(visibility);
                if (GamePlatformBase.isGovernment())
                {
                    // The real-name row shows only while no identity number is on record. An empty
                    // number shows all five views with the requested visibility, and any number
                    // hides them, whatever visibility was passed.
                    if (FormatUtil.isEmpty(GameNative.getUserIdentityNumber()))
                    {
                        identityFrame.setVisibility(visibility);
                        identityIcon.setVisibility(visibility);
                        identityTip.setVisibility(visibility);
                        identityContent.setVisibility(visibility);
                        identityButton.setVisibility(visibility);
                    }
                    else
                    {
                        identityFrame.setVisibility(View.GONE);
                        identityIcon.setVisibility(View.GONE);
                        identityTip.setVisibility(View.GONE);
                        identityContent.setVisibility(View.GONE);
                        identityButton.setVisibility(View.GONE);
                    }
                }
            }
            else if (GamePlatformBase.isEnableMobileSignIn)
            {
                this.mobileBindFrame.setVisibility(visibility);
                this.mobileBindIcon.setVisibility(visibility);
                this.mobileBindTip.setVisibility(visibility);
                this.mobileBindContent.setVisibility(visibility);
                this.mobileBindButton.setVisibility(visibility);
            }
            this.mailBindFrame.setVisibility(visibility);
            this.mailBindIcon.setVisibility(visibility);
            this.mailBindTip.setVisibility(visibility);
            this.mailBindContent.setVisibility(visibility);
            this.mailBindButton.setVisibility(visibility);
            // The text and button image follow the bound flag from the last account query. When
            // the phone is bound outside CN publishment, the button is removed, so the phone
            // cannot be rebound from this screen.
            if (this.mobileBound)
            {
                this.mobileBindContent.setText(GameSdkManager.getInstance().getSavedAccount().getFormattedPhone(true, getString(R.string.igame_agp_text_unbind)));
                this.mobileBindButton.setImageResource(R.drawable.kr_132);
                if (GameSupport.getInstance().isCNPublishment())
                {
                    this.mobileBindButton.setVisibility(visibility);
                }
                else
                {
                    this.mobileBindButton.setVisibility(View.GONE);
                }
            }
            else
            {
                this.mobileBindContent.setText(getString(R.string.igame_agp_text_unbind));
                this.mobileBindButton.setImageResource(R.drawable.kr_131);
            }
            // A bound mail shows the masked address with the kr_132 image. Its button stays only
            // on CN publishment, and an unbound mail shows the unbind text with kr_129.
            if (this.mailBound)
            {
                this.mailBindContent.setText(GameSdkManager.getInstance().getSavedAccount().getMaskedEmail(true, getString(R.string.igame_agp_text_unbind)));
                this.mailBindButton.setImageResource(R.drawable.kr_132);
                this.mailBindButton.setVisibility(View.INVISIBLE);
                if (GameSupport.getInstance().isCNPublishment())
                {
                    this.mailBindButton.setVisibility(visibility);
                }
                else
                {
                    this.mailBindButton.setVisibility(View.GONE);
                }
            }
            else
            {
                this.mailBindContent.setText(getString(R.string.igame_agp_text_unbind));
                this.mailBindButton.setImageResource(R.drawable.kr_129);
            }
        }
        else
        {
            // Accounts other than type one get only the channel row, and the modify and contact
            // buttons are hidden. This makes the password panel reachable only for type-one
            // accounts.
            bottomLine.setVisibility(visibility);
            bottomTip.setVisibility(visibility);
            bottomModifyButton.setVisibility(View.GONE);
            bottomContactButton.setVisibility(View.GONE);
            bottomRemoveButton.setVisibility(GameSettings.enableRemove ? visibility : View.GONE);
            this.channelBindFrame.setVisibility(visibility);
            this.channelBindIcon.setVisibility(visibility);
            this.channelBindTip.setVisibility(visibility);
            // The channel tip text comes from the first matching type check. When none match, the
            // tip keeps its current text.
            if (GameSdkManager.getInstance().getSavedAccount().isTypeTwo())
            {
                this.channelBindTip.setText(getString(R.string.igame_agp_sys_tip_68));
            }
            else
            {
                if (GameSdkManager.getInstance().getSavedAccount().isTypeThree())
                {
                    this.channelBindTip.setText(getString(R.string.igame_agp_sys_tip_69));
                }
                else if (GameSdkManager.getInstance().getSavedAccount().isTypeFour())
                {
                    this.channelBindTip.setText(getString(R.string.igame_agp_sys_tip_70));
                }
                else if (GameSdkManager.getInstance().getSavedAccount().isTypeFive())
                {
                    this.channelBindTip.setText(getString(R.string.igame_agp_sys_tip_71));
                }
                else if (GameSdkManager.getInstance().getSavedAccount().isTypeSix())
                {
                    this.channelBindTip.setText(getString(R.string.igame_agp_sys_tip_76));
                }
                else if (GameSdkManager.getInstance().getSavedAccount().isTypeEight())
                {
                    this.channelBindTip.setText(getString(R.string.igame_agp_sys_tip_80));
                }
            }
        }
    }
    
    /**
     * Ignores the view argument and redraws only from currentUi. Hide calls run before show calls
     * so shared views end in the state of the panel being shown. For example, in the security case
     * setRecordVisibility(GONE) runs first, and applySecurityVisibility(VISIBLE) then leaves the
     * security tab colored.
     */
    @Override
    protected void onViewClick(View view)
    {
        if (currentUi == Action.UI.USER_CENTER_MODIFY.ordinal()) //修改密码
        {
            // In the modify case the header and both panels are hidden, leaving the password views
            // and the close button that setModifyVisibility shows again.
            this.setRecordVisibility(View.GONE);
            this.applySecurityVisibility(View.GONE);
            this.setBaseVisibility(View.GONE);
            this.setModifyVisibility(View.VISIBLE);
        }
        else if (currentUi == Action.UI.USER_CENTER_RECORD.ordinal()) //充值记录
        {
            this.setModifyVisibility(View.GONE);
            this.applySecurityVisibility(View.GONE);
            this.setBaseVisibility(View.VISIBLE);
            // The record panel is shown last so its tab coloring wins. Each entry into this panel
            // starts a new pay query.
            this.setRecordVisibility(View.VISIBLE);
        }
        else if (currentUi == Action.UI.USER_CENTER_SECURITY.ordinal()) //安全中心
        {
            this.setModifyVisibility(View.GONE);
            this.setRecordVisibility(View.GONE);
            this.setBaseVisibility(View.VISIBLE);
            this.applySecurityVisibility(View.VISIBLE);
        }
        else if (currentUi == Action.UI.USER_CENTER_BASE.ordinal()) //基础界面
        {
            // The base case only shows the header. Bindings and records stay as the layout left
            // them until a query succeeds or a tab is clicked.
            this.setBaseVisibility(View.VISIBLE);
        }
    }
    
    @Override
    protected void requestDismiss(boolean isHide)
    {
        // From the modify panel, close returns to security and redraws it. From any other panel
        // the activity finishes.
        if (currentUi == Action.UI.USER_CENTER_MODIFY.ordinal())
        {
            currentUi = Action.UI.USER_CENTER_SECURITY.ordinal();
            onViewClick(closeButton);
        }
        else if (currentUi == Action.UI.USER_CENTER_RECORD.ordinal())
        {
            closeActivity();
        }
        else if (currentUi == Action.UI.USER_CENTER_SECURITY.ordinal() || currentUi == Action.UI.USER_CENTER_BASE.ordinal())
        {
            closeActivity();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result codes are Action.Step ordinals returned by the child screens, and request codes
        // are the steps started in onClick. A success shows the root frame again, starts progress
        // and re-queries the account, so handleResult's QUERY_ACCOUNT success path refreshes the
        // bound flags and redraws security. A cancel only shows the frame.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Action.Step.BIND_EMAIL.ordinal() || requestCode == Action.Step.REBIND_EMAIL.ordinal())
        {
            if ((resultCode == Action.Step.BIND_EMAIL_SUCCESS.ordinal()) || (resultCode == Action.Step.REBIND_EMAIL_SUCCESS.ordinal()))
            {
                userCenterFrame.setVisibility(View.VISIBLE);
                //重新请求账号中心信息并检查绑定状况
                this.showProgress();
                if (GameNative.isHaveUserRecord())
                {
                    GameSdkManager.getInstance().requestAccountQuery();
                }
            }
            else if (resultCode == Action.Step.BIND_CANCEL.ordinal())
            {
                userCenterFrame.setVisibility(View.VISIBLE);
            }
        }
        else if (requestCode == Action.Step.BIND_MOBILE.ordinal() || requestCode == Action.Step.REBIND_MOBILE.ordinal())
        {
            if ((resultCode == Action.Step.BIND_MOBILE_SUCCESS.ordinal()) || (resultCode == Action.Step.REBIND_MOBILE_SUCCESS.ordinal()))
            {
                userCenterFrame.setVisibility(View.VISIBLE);
                //重新请求账号中心信息并检查绑定状况
                this.showProgress();
                if (GameNative.isHaveUserRecord())
                {
                    GameSdkManager.getInstance().requestAccountQuery();
                }
            }
            else if (resultCode == Action.Step.BIND_CANCEL.ordinal())
            {
                userCenterFrame.setVisibility(View.VISIBLE);
            }
        }
        else if (requestCode == Action.Step.REAL_NAME_AUTHENTICATION.ordinal())
        {
            // A successful authentication also re-queries, so the real-name row, which depends on
            // the identity number, is redrawn. Cancel and failure only show the frame again.
            if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal())
            {
                userCenterFrame.setVisibility(View.VISIBLE);
                //重新请求账号中心信息
                this.showProgress();
                if (GameNative.isHaveUserRecord())
                {
                    GameSdkManager.getInstance().requestAccountQuery();
                }
            }
            else if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal())
            {
                userCenterFrame.setVisibility(View.VISIBLE);
            }
            else if (resultCode == Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal())
            {
                userCenterFrame.setVisibility(View.VISIBLE);
            }
        }
    }
 
    /**
     * Builds the account-deletion confirmation with GameDialog. Confirm dismisses the dialog,
     * calls GameNative.requestCredentialDelete and finishes straight away, without waiting for any
     * reply. Cancel only dismisses.
     */
    private void showDeleteAccountDialog()
    {
        String dialogTitle = getString(com.meltalix.support.R.string.igame_support_dialog_text_1);
        String dialogMessage = getString(R.string.igame_agp_sys_dialog_1);
        String confirmString = getString(com.meltalix.support.R.string.igame_support_dialog_text_2);
        String cancelString = getString(com.meltalix.support.R.string.igame_support_dialog_text_3);
        GameDialog.Builder builder = new GameDialog.Builder(this);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMessage);
        builder.setCancelable(true);
        builder.setPositiveButton(confirmString, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                GameNative.requestCredentialDelete();
                closeActivity();
            }
        });
        
        builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        
        builder.create().show();
    }
}
