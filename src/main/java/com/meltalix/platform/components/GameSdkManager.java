/*
 * Connects game activities, the native request layer in GameNative and the host game's
 * SDKActionHandler. Public methods set up currentAccount and send a request through GameNative,
 * and each reply comes back as a broadcast that SdkActionReceiver passes to handleSdkResponse.
 * That dispatcher branches on the request and response ordinals, updates AccountStore, answers
 * one-shot callback fields, notifies the handler and forwards the result to
 * currentActivity.handleResult. initSdk must run first: its listener configures GameNative,
 * restores the last account, registers the receiver and sends the profile request that supplies
 * the passport host. A keep-alive thread starts after a successful login.
 */
package com.meltalix.platform.components;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.account.GameChannelBindActivity;
import com.meltalix.platform.account.GameCheckRulesActivity;
import com.meltalix.platform.account.GameSignInActivity;
import com.meltalix.platform.payment.GamePurchaseActivity;
import com.meltalix.point.components.GamePayment;
import com.meltalix.support.appsflyer.AppsFlyerHelper;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.beans.AreaCodeInfo;
import com.meltalix.support.beans.TradeInfo;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.facebook.FacebookHelper;
import com.meltalix.support.facebook.FacebookLogger;
import com.meltalix.support.google.signin.GoogleSignInHelper;
import com.meltalix.support.interfaces.BaseInitProcessListener;
import com.meltalix.support.interfaces.OnSimpleActionCallback;
import com.meltalix.support.interfaces.SDKActionHandler;
import com.meltalix.support.line.LINEHelper;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.DESUtil;
import com.meltalix.support.utils.FileUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.utils.ResUtil;
import com.meltalix.support.utils.StringUtil;
import com.meltalix.support.views.GameWebView;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountInfo;
import app.database.AccountStore;
import alraro.FloatBannerManager;
import alraro.FloatMenuManager;

/**
 * All state lives in one process-wide instance, so every activity and callback sees the same
 * currentAccount, savedAccount, flags and stack. Apart from keepAliveRunning the fields are plain,
 * and the keep-alive, retry and advertising-id threads also read or write them.
 */
public class GameSdkManager {
    /**
     * Created lazily by getInstance and never reset, so the state below lasts for the whole
     * process.
     */
    private static GameSdkManager instance;
    /**
     * Reloaded into keepAliveCountdown after each keep-alive request; with one-second ticks the
     * first request goes out about 1800 ticks after startKeepAlive.
     */
    private final int TOKEN_MAX_TIME = 1800; // seconds between keep-alive requests

    /**
     * Set only by attachWebView, in web mode; loadUrl dereferences it, so the view must be
     * attached before any portal URL is loaded.
     */
    private GameWebView webView;

    /**
     * Volatile because the keep-alive thread polls it while release clears it from the caller's
     * thread; once cleared, the loop ends at its next pass, within about a second.
     */
    private volatile boolean keepAliveRunning = false;
    /**
     * Counts down once per second on the keep-alive thread and is not reset when the loop stops,
     * so a restarted loop resumes from whatever value remained.
     */
    private int keepAliveCountdown = TOKEN_MAX_TIME;

    /**
     * One-shot listeners for the public operations; the method that starts a request stores its
     * callback, and the matching branch of handleSdkResponse answers it with 0 for success or 2
     * for failure. onActivityDestroy clears all of them, so a reply that arrives after that
     * reaches only the activity.
     */
    private OnSimpleActionCallback loginCallback = null;
    private OnSimpleActionCallback profileCallback = null;
    private OnSimpleActionCallback logoutCallback = null;
    private OnSimpleActionCallback bindCallback = null;
    private OnSimpleActionCallback mobileRegisterCallback = null;
    private OnSimpleActionCallback mobileBindCallback = null;
    private OnSimpleActionCallback mailRegisterCallback = null;
    private OnSimpleActionCallback mailBindCallback = null;
    private OnSimpleActionCallback accountQueryCallback = null;
    private OnSimpleActionCallback passwordChangeCallback = null;
    private OnSimpleActionCallback captchaCallback = null;
    private OnSimpleActionCallback resetPasswordCallback = null;

    /**
     * Makes the profile reply pick the sandbox passport host and makes requestSdkProfile send
     * server id "0"; sandboxMode, by contrast, only goes into the purchase bundle.
     */
    public boolean sandboxEnabled = false;
    public boolean sandboxMode = false;

    /**
     * Created and registered in the init listener and unregistered in release; a non-null value
     * means the receiver is live, which prevents a second unregister.
     */
    private SdkActionReceiver sdkReceiver = null;
    /**
     * Every request wrapper writes the wall-clock millisecond time here just before it calls
     * GameNative.
     */
    private long lastRequestTime  = 0 ;

    /**
     * attachActivity increments it and detachActivity decrements it.
     */
    private int activityDepth = 0;
    /**
     * Raw Stack of GameBaseActivity. The index arithmetic below turns Stack.search, which counts
     * from 1 at the top, into a 0-based index from the bottom.
     */
    private Stack activityStack = new Stack();
    /**
     * Receives handleResult for every reply; create, result, push and attach calls each replace
     * it, so replies go to whichever activity reported last.
     */
    private GameBaseActivity currentActivity = null;

    /**
     * When true, onActivityResume does not restore the float menu. Token failures set it, and
     * successful logins and third-party binds clear it.
     */
    private boolean bannerDisabled = false;
    /**
     * Keeps only one profile request outstanding: requestSdkProfile sets it, and the
     * REQUEST_POLICY reply clears it whatever its outcome, which lets the retry thread send again.
     */
    private boolean policyRequested = false;
    /**
     * Decides how a successful account query is reported: true makes the query the end of a login
     * (store the account, call onHandleLogin), false answers accountQueryCallback instead.
     */
    private boolean loginPending = false;
    /**
     * A value of 0 or more overrides GameSettings.platformServer in requestSdkProfile; the default
     * of -1 keeps the setting.
     */
    private int platformServerId = -1;

    private BaseInitProcessListener initListener = null;

    /**
     * The account being signed in, registered or bound. The asynchronous sign-in callbacks and the
     * reply branches write into it, so starting a second flow before the first one answers
     * replaces it.
     */
    private AccountInfo currentAccount = null;
    /**
     * The last account that finished signing in, or the one restored from AccountStore in initSdk.
     * Bind, pay, role and password methods depend on it.
     */
    private AccountInfo savedAccount = null;

    /**
     * setBannerInfo sets this together with bannerMessage, and the next onActivityResume consumes
     * it whether or not the banner is actually shown.
     */
    private boolean bannerPending = false;
    private String bannerMessage = "";

    /**
     * Private so that the only instance comes from getInstance.
     */
    private GameSdkManager() {

    }

    /**
     * Synchronized so two threads calling it at the same moment cannot create two instances.
     */
    public static synchronized GameSdkManager getInstance() {
        if (instance == null) {
            instance = new GameSdkManager();
        }
        return instance;
    }

    /**
     * Compares only the first two dot-separated numbers with a fixed limit of 4.9 and returns true
     * when the version is at or below it. For example, "4.9" and "3.20.1" give true, while "4.10"
     * and "5.0" give false. A version without a dot throws from the array index, and one with
     * non-numeric parts throws from parseInt.
     */
    public boolean isVersionSupported(String version) {
        boolean result = false;

        String[] versions = version.split("[.]");
        int mainVersion = Integer.parseInt(versions[0]);
        int subVersion = Integer.parseInt(versions[1]);
        int compatibilityMainVersion = 4;
        int compatibilitySubVersion = 9;
        // A major version below 4 always passes; major version 4 passes for minor versions 0
        // through 9.
        if ((compatibilityMainVersion > mainVersion)
            || (compatibilityMainVersion == mainVersion && compatibilitySubVersion >= subVersion)) {
            result = true;
        }

        LogUtil.d("result = " + result);

        return result;
    }

    /**
     * Called when a GameBaseActivity is created. The activity becomes the reply target and the top
     * of the stack before its own setup runs.
     */
    public void onActivityCreate(GameBaseActivity activity) {
        if (activity != null) {
            currentActivity = activity;
            activityStack.push(activity);
            LogUtil.d(activityStack.peek().getClass().getSimpleName());

            // Setup runs as initViews, then loadData, then onViewClick with a null view, so each
            // activity's click handler must accept null.
            activity.initViews();

            activity.loadData();
            activity.onViewClick(null);
        }
    }

    /**
     * Any tracked activity's destruction drops every one-shot callback, so none holds on to a
     * finished screen and later replies reach only handleResult; the payment and support layers
     * then get their own destroy hook.
     */
    public void onActivityDestroy(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        loginCallback = null;
        profileCallback = null;
        logoutCallback = null;
        bindCallback = null;
        mobileRegisterCallback = null;
        mobileBindCallback = null;
        mailRegisterCallback = null;
        mailBindCallback = null;
        accountQueryCallback = null;
        passwordChangeCallback = null;
        captchaCallback = null;
        resetPasswordCallback = null;

        GamePayment.getInstance().onDestroy(activity);
        GameSupport.getInstance().onDestroy(activity);
    }

    /**
     * Hides the float menu and the banner while the activity is paused; onActivityResume brings
     * the menu back unless bannerDisabled is set.
     */
    public void onActivityPause(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        FloatMenuManager.getInstance().dismiss(activity);

        GamePayment.getInstance().onPause(activity);
        GameSupport.getInstance().onPause(activity);

        FloatBannerManager.getInstance().removeBanner(activity);

    }

    /**
     * Only refreshes the reply target; nothing is sent or answered here.
     */
    public void onActivityResult(GameBaseActivity activity, int requestCode, int resultCode, Intent data) {
        currentActivity = activity;

        // isSignInActivity tests currentActivity, which was set just above, so the stack top is
        // logged only for the sign-in and channel-bind screens.
        if (isSignInActivity() || isChannelBindActivity()) {
            LogUtil.d(activityStack.peek().getClass().getSimpleName());
        }
    }

    /**
     * Receives the native layer's reply broadcasts and the two document-loaded notices; it is
     * registered only for the four actions added in initSdk.
     */
    private class SdkActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null)
                && (intent.getAction() != null)) {
                // For a reply broadcast, missing state, request and response extras default to 0,
                // and handleSdkResponse treats state 0 as a send failure.
                if (intent.getAction().equals("com.norlavex.support.RECEIVER")) {
                    int state = intent.getIntExtra("state", 0);
                    int requestAction = intent.getIntExtra("requestCode", 0);
                    int responseAction = intent.getIntExtra("responseCode", 0);
                    String message = intent.getStringExtra("message");
                    handleSdkResponse(state, requestAction, responseAction, message);
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_AGREEMENT")) {
                    // fetchAgreement sends this after it has updated GameSettings.agreementText;
                    // the text is shown only when the rules screen is the current reply target.
                    if (currentActivity instanceof GameCheckRulesActivity) {
                        ((GameCheckRulesActivity) currentActivity).showAgreementText();
                    }
                } else if (intent.getAction().equals("com.norlavex.support.RECEIVER_LOADED_POLICY")) {
                    // Same as the agreement case, using the policy text that fetchPolicy stored
                    // before broadcasting.
                    if (currentActivity instanceof GameCheckRulesActivity) {
                        ((GameCheckRulesActivity) currentActivity).showPolicyText();
                    }
                } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) GameSupport.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if ((networkInfo != null) && (networkInfo.getType() != ConnectivityManager.TYPE_WIFI)) {
                        networkInfo.getType();
                    }
                }
            }
        }
    }

    /**
     * Central reply dispatcher. A state of 0 or 2 is a transport failure and is handled at the
     * bottom. Any other state means the server answered: the request ordinal picks the branch and
     * the response ordinal chooses between success and failure. Most branches end by forwarding
     * the same four values to currentActivity.handleResult.
     */
    private void handleSdkResponse(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        // Both 0 and 2 go to the failure branch at the end; for example, state 1 with
        // REQUEST_POLICY and SUCCESS reaches the profile setup below.
        if ((state != 2)
            && (state != 0)) {
            if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                // Cleared first in both outcomes so that requestSdkProfile can send again,
                // including from the retry thread below.
                policyRequested = false;

                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // In sandbox the host is a fixed sandbox name chosen by TW publishment and is
                    // pushed back into GameNative; otherwise the host the native layer received is
                    // used as it is.
                    if (sandboxEnabled) {
                        if (GameSupport.getInstance().isTWPublishment()) {
                            GameSettings.passportUrl = "twsandbox.platform.example";

                            GameNative.setPassportUrl(GameSettings.passportUrl);
                        } else {
                            GameSettings.passportUrl = "sandbox.platform.example";

                            GameNative.setPassportUrl(GameSettings.passportUrl);
                        }
                    } else {
                        GameSettings.passportUrl = GameNative.getPassportUrl();
                    }
                    // The chosen host is written to shared preferences under a fixed key, so it
                    // outlives the process.
                    FileUtil.setSPString(GameSupport.getInstance().getApplication(), "egls_passport_host", GameSettings.passportUrl);

                    GameSettings.clientVersionStatus = GameNative.getClientVersionStatus();

                    GameSettings.agreementUri = GameNative.getAgreementURI();

                    // An empty agreement URI leaves gamePublisher unchanged; otherwise a URI
                    // containing the second marker gives 1 and any other URI gives 0.
                    if (!TextUtils.isEmpty(GameSettings.agreementUri)) {
                        if (GameSettings.agreementUri.contains("egls")) {
                            GameSettings.gamePublisher = 0;
                        } else if (GameSettings.agreementUri.contains("elive")) {
                            GameSettings.gamePublisher = 1;
                        } else {
                            GameSettings.gamePublisher = 0;
                        }
                    }

                    // agreementUri and passportUrl are both set by this point, and fetchAgreement
                    // needs both to build its address.
                    fetchAgreement();

                    // policyUri must be read before fetchPolicy, which appends it to the host.
                    GameSettings.policyUri = GameNative.getPolicyURI();

                    fetchPolicy();

                    // The array is sized to the native list, or to 0 when there is none, and
                    // replaces the single default entry that initSdk installs.
                    GameSettings.areaCodeInfos = new AreaCodeInfo[GameNative.getAreaCodeInfos() != null ? GameNative.getAreaCodeInfos().length : 0];

                    // Each entry is a JSON string with name and code. A malformed entry is logged
                    // and leaves a null slot, so three entries with a bad second one give [first,
                    // null, third].
                    for (int i = 0 ; i < GameSettings.areaCodeInfos.length ; i++) {
                        try {
                            JSONObject jsonObject = new JSONObject(GameNative.getAreaCodeInfos()[i]);
                            GameSettings.areaCodeInfos[i] = new AreaCodeInfo(jsonObject.optString("name"), jsonObject.optString("code"));

                            LogUtil.d("areaCodeInfos(" + i + ").name = " + GameSettings.areaCodeInfos[i].getName());
                            LogUtil.d("areaCodeInfos(" + i + ").code = " + GameSettings.areaCodeInfos[i].getCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Sent with an empty tracking id once the profile fields above are in place.
                    requestSdkActivity("");


                    // The portal URL is fetched only in web mode; the account-query branch later
                    // appends the ticket and the account to it.
                    if (GamePlatformBase.isWebMode) GameSettings.portalURL = GameNative.getPortalURL();

                    if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleProfile(0, null);
                    }

                    // sdkInitMode 0 reports init only after a successful profile; mode 1 reports
                    // it in initSdk as soon as the request is sent.
                    if ((GameSettings.sdkInitMode == 0)
                        && GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleInit(0, "");
                    }
                } else {
                    // A failed profile is reported as status 2 with no data.
                    if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                        GameSupport.getInstance().getSDKActionHandler().onHandleProfile(2, null);
                    }

                    // Retry the profile request while no passport host is known
                    if (FormatUtil.isEmpty(GameSettings.passportUrl)) {
                        // The retry sleeps 3 seconds on its own thread and then goes through
                        // requestSdkProfile, which sends because policyRequested was cleared
                        // above. It repeats after every failure for as long as the host stays
                        // empty.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                GameSdkManager.getInstance().requestSdkProfile();
                            }
                        }).start();
                    }
                }
            } else if (requestAction == Action.Request.REMOVE_ACCOUNT.ordinal()) {
                // Uses savedAccount both to find the stored row and to get the account type for
                // logout, so it must still be set when this reply arrives; afterwards there is no
                // saved account.
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // Remove saved account
                    AccountStore accountStore = new AccountStore(GameSupport.getInstance().getApplication());
                    accountStore.deleteWhere("egls_account", savedAccount.getName());
                    accountStore.clearLastRecord();
                    accountStore.close();
                    // logout raises the third-party sign-out flags for the removed account's type
                    // and tells the host game.
                    logout(savedAccount.getAccountType());

                    savedAccount = null;
                }
            } else if (requestAction == Action.Request.QUERY_ACCOUNT.ordinal()) {
                if (responseAction == Action.Response.SUCCESS.ordinal()) {
                    // A pending login ends here. The native session fields are copied into
                    // currentAccount, the account is stored as the last account, and the login is
                    // reported through onHandleLogin with status 0.
                    if (loginPending) {
                        String userToken = GameNative.getUserToken();
                        currentAccount.setEglsToken(userToken);
                        String userId = GameNative.getUserId();
                        currentAccount.setEglsUid(userId);
                        String userName = GameNative.getUserPassport();
                        currentAccount.setName(userName);
                        String mobile = GameNative.getUserMobile();
                        currentAccount.setEncryptedPhone(mobile, true);
                        String mail = GameNative.getUserMail();
                        currentAccount.setEmail(mail, true);

                        // Save the queried account as the last signed-in account
                        AccountStore accountStore = new AccountStore(GameSupport.getInstance().getApplication());
                        // Clearing the last-record marker before saving makes this account the
                        // only last account.
                        accountStore.clearLastRecord();
                        accountStore.saveLastAccount(currentAccount.getName());
                        accountStore.saveAccount(currentAccount);
                        accountStore.close();

                        // From here on, savedAccount and currentAccount are the same object.
                        savedAccount = currentAccount;

                        // The platform uid becomes the AppsFlyer customer id.
                        AppsFlyerHelper.getInstance().setCustomerUserId(currentAccount.getEglsUid());

                        if (GamePlatformBase.isWebMode) {
                            // Builds the portal address from portalURL, which the profile reply
                            // supplied in web mode, plus query parameters carrying the token and
                            // the uid.
                            GameSdkManager.getInstance().loadUrl(GameSettings.portalURL + "?eglsticket=" + currentAccount.getEglsToken() + "&eglsaccount=" + currentAccount.getEglsUid() + "&userToken=123456");
                        }


                        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(0,
                                currentAccount.getEglsToken(),
                                currentAccount.getEglsUid(),
                                currentAccount.getAccountType(),
                                currentAccount.getContact(),
                                message);
                        }

                        // Cleared after reporting, so the next successful query answers
                        // accountQueryCallback instead.
                        loginPending = false;
                    } else {
                        // Outside a login, the query answers the waiting caller once with a JSON
                        // object holding uid, token, bound mobile and bound mail, with missing
                        // contacts as empty strings; the callback is then dropped.
                        if (accountQueryCallback != null) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("eglsUid", GameNative.getUserId());
                                jsonObject.put("eglsToken", GameNative.getUserToken());
                                jsonObject.put("bindMobile", FormatUtil.isEmpty(GameNative.getUserMobile()) ? "" : GameNative.getUserMobile());
                                jsonObject.put("bindEmail", FormatUtil.isEmpty(GameNative.getUserMail()) ? "" : GameNative.getUserMail());

                                accountQueryCallback.onAction(0, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();

                                // If building the JSON fails, the caller gets status 2 and an
                                // empty object.
                                accountQueryCallback.onAction(2, "{}");
                            }
                            accountQueryCallback = null;
                        }
                    }

                    // The raw result is forwarded after the callbacks, whichever path ran.
                    if (currentActivity != null) {
                        currentActivity.handleResult(state, requestAction, responseAction, message);
                    }
                } else {
                    // A failed query during a login is reported as a failed login for
                    // currentAccount's type, so currentAccount must be set at this point.
                    if (loginPending) {
                        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(2,
                                null,
                                null,
                                currentAccount.getAccountType(),
                                null,
                                message);
                        }

                        loginPending = false;
                    } else {
                        if (accountQueryCallback != null) {
                            accountQueryCallback.onAction(2, "{}");
                            accountQueryCallback = null;
                        }
                    }

                    if (currentActivity != null) {
                        currentActivity.handleResult(state, requestAction, responseAction, message);
                    }
                }
            } else {
                // All login replies follow one pattern: SUCCESS goes to onLoginSuccess; LOGIN_FAIL
                // builds a message from two fixed tip strings around the channel's label and goes
                // to handleTokenFailure; anything else goes to onLoginError.
                if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        // For example, a guest LOGIN_FAIL message is tip_3, then the guest label,
                        // then tip_4, joined with no separators.
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_guest);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.AUTHENTICATION_FAIL.ordinal()) {
                        onLoginError(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_official);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        String channelAccessToken = GameNative.getChannelAccessToken();
                        String channelOpenId = GameNative.getChannelOpenId();
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_wechat);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_qq);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_google);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_facebook);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_cr);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_line);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.LOGIN_THIRD_GAMEPLUS.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onLoginSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        String errorTemp = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_3)
                            + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_gameplus);
                        message = errorTemp + GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_4);
                        handleTokenFailure(state, requestAction, responseAction, message);
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onAuthCodeSent(state, requestAction, responseAction, message);
                    } else {
                        onAuthCodeFailed(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onAuthCodeSent(state, requestAction, responseAction, message);
                    } else {
                        onAuthCodeFailed(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onAuthCodeSent(state, requestAction, responseAction, message);
                    } else {
                        onAuthCodeFailed(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onAuthCodeSent(state, requestAction, responseAction, message);
                    } else {
                        onAuthCodeFailed(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.REGISTER_MOBILE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        // After registration, the same currentAccount signs in. Its user account
                        // becomes the phone here (or the mail in the next branch), its type
                        // becomes 1, and the stored credentials are decoded and sent as a password
                        // login, whose reply arrives in the LOGIN branch.
                        currentAccount.setEncryptedPhone(currentAccount.getUserAccount(), true);
                        currentAccount.setAccountType("1");

                        // Sign in with the newly registered account
                        requestAccountLogin(DESUtil.deCode(currentAccount.getUserAccount()), DESUtil.deCode(currentAccount.getPassword()));
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.REGISTER_MAIL.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        currentAccount.setEmail(currentAccount.getUserAccount(), true);
                        currentAccount.setAccountType("1");

                        // Sign in with the newly registered account
                        requestAccountLogin(DESUtil.deCode(currentAccount.getUserAccount()), DESUtil.deCode(currentAccount.getPassword()));
                    } else {
                        onLoginError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_MOBILE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onChannelBindSuccess(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_MAIL.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        onChannelBindSuccess(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_THIRD_WE_CHAT.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        String channelAccessToken = GameNative.getChannelAccessToken();
                        String channelOpenId = GameNative.getChannelOpenId();
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                        message = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_60);
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_THIRD_QQ.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        // A successful third-party bind lets the float menu come back after a
                        // token failure disabled it.
                        setBannerDisabled(false);

                        onChannelBindSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                        message = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_66);
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_THIRD_GOOGLE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        setBannerDisabled(false);

                        onChannelBindSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                        message = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_31);
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_THIRD_FACEBOOK.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        setBannerDisabled(false);

                        onChannelBindSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                        message = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_32);
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_THIRD_CR.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        setBannerDisabled(false);

                        onChannelBindSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                        message = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_77);
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.BIND_THIRD_LINE.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        setBannerDisabled(false);

                        onChannelBindSuccess(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.LOGIN_FAIL.ordinal()) {
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else if (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal()) {
                        // LINE keeps the server's message for BIND_CHANNEL_PRESENT instead of
                        // replacing it with a tip string.
                        onChannelBindError(state, requestAction, responseAction, message);
                    } else {
                        onChannelBindError(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.CHANGE_PASSWORD.ordinal()) {
                    // The password-change, reset-captcha and reset replies answer their stored
                    // callbacks with 0 or 2 and always forward to the activity. The callbacks are
                    // not cleared here, so a later reply of the same kind answers them again.
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        if (passwordChangeCallback != null) passwordChangeCallback.onAction(0, message);
                    } else {
                        if (passwordChangeCallback != null)
                            passwordChangeCallback.onAction(2, message);
                    }

                    if (currentActivity != null) {
                        currentActivity.handleResult(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        if (captchaCallback != null) captchaCallback.onAction(0, message);
                    } else {
                        if (captchaCallback != null)
                            captchaCallback.onAction(2, message);
                    }

                    if (currentActivity != null) {
                        currentActivity.handleResult(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.RESET_PASSWORD.ordinal()) {
                    if (responseAction == Action.Response.SUCCESS.ordinal()) {
                        if (resetPasswordCallback != null)
                            resetPasswordCallback.onAction(0, message);
                    } else {
                        if (resetPasswordCallback != null)
                            resetPasswordCallback.onAction(2, message);
                    }

                    if (currentActivity != null) {
                        currentActivity.handleResult(state, requestAction, responseAction, message);
                    }
                } else if (requestAction == Action.Request.SDK_ACTIVITY.ordinal()) {
                    // SDK activity responses need no handling here
                } else if(requestAction == Action.Request.REAL_NAME_AUTHENTICATION.ordinal()) {
                    // After a successful real-name check the account is queried again so that the
                    // record is refreshed. Nothing is reported when there is no current activity.
                    if(currentActivity != null) {
                        if(responseAction == Action.Response.SUCCESS.ordinal()){
                            currentActivity.handleResult(state, requestAction, responseAction, message);
                            requestAccountQuery();
                        } else {
                            currentActivity.handleResult(state, requestAction, responseAction, message);
                        }
                    }
                } else {
                    // Any other request ordinal is only forwarded to the current activity.
                    if (currentActivity != null) {
                        currentActivity.handleResult(state, requestAction, responseAction, message);
                    }
                }
            }
        } else {
            // A failed profile send takes the same failure-and-retry path as a failed profile
            // reply.
            if (requestAction == Action.Request.REQUEST_POLICY.ordinal()) {
                policyRequested = false;

                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleProfile(2, null);
                }

                if (FormatUtil.isEmpty(GameSettings.passportUrl)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            GameSdkManager.getInstance().requestSdkProfile();
                        }
                    }).start();
                }
            } else {
                // Any other failed send replaces the server message with a fixed tip and reports
                // response -1; an open login is also ended as a login error.
                message = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_sys_tip_5);

                if (loginPending) {
                    onLoginError(state, requestAction, -1, message);

                    loginPending = false;
                }
                // Send failed or network problem
                if (currentActivity != null) {
                    currentActivity.handleResult(state, requestAction, -1, message);
                }
            }
        }
    }


    /**
     * Shared end of every LOGIN_FAIL reply. It stops the float menu from being restored, flags the
     * Google, Facebook or LINE helper to sign out when that channel failed, tells the host game
     * the token failed, and forwards the result. The other channels have no helper to reset.
     */
    private void handleTokenFailure(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);
        // getInstance() returns this same object, so the call only sets bannerDisabled.
        getInstance().setBannerDisabled(true);

        if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {

        } else if (requestAction == Action.Request.LOGIN.ordinal()) {

        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            GoogleSignInHelper.getInstance().setNeedLogout(true);
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            FacebookHelper.getInstance().setNeedLogout(true);
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {

        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {

        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {

        } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            LINEHelper.getInstance().setNeedLogout(true);
        }


        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleTokenFailure();
        }


        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }
    }

    /**
     * Tears down in roughly the reverse order of initSdk: unregister the receiver, release
     * payment, stop the keep-alive loop, release the native layer, then release the support layer.
     */
    public void release(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        if (sdkReceiver != null) {
            GameSupport.getInstance().getApplication().unregisterReceiver(sdkReceiver);
            sdkReceiver = null;
        }

        GamePayment.getInstance().release(activity);

        // The keep-alive loop sees the cleared flag at its next pass, within about a second.
        keepAliveRunning = false;
        GameNative.release();

        GameSupport.getInstance().release(activity);

    }

    /**
     * Registers the init listener with the support layer, then starts the support and payment
     * layers. Everything inside the listener runs when the support layer reports: 0 means ready
     * and 2 ends the app.
     */
    public void initSdk(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        GameSupport.getInstance().setPlatformBaseInitProcessListener(new BaseInitProcessListener() {
            @Override
            public void onInitProcess(Activity activity, int responseCode) {
                LogUtil.d("action = " + responseCode);

                // Loading placeholders are shown on the rules screen until fetchAgreement and
                // fetchPolicy replace them.
                if (responseCode == 0) {
                    GameSettings.agreementText = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_loading);
                    GameSettings.policyText = GameSupport.getInstance().getApplication().getString(R.string.igame_agp_text_loading);

                    // CN publishment always enables mobile sign-in. Elsewhere, if mobile sign-in
                    // is enabled, a single default area code is installed at index 0 until the
                    // profile reply supplies the full list.
                    if (GameSupport.getInstance().isCNPublishment()) {
                        GamePlatformBase.isEnableMobileSignIn = true;
                    } else {
                        if (GamePlatformBase.isEnableMobileSignIn) {
                            GameSettings.selectedAreaCodeIndex = 0;
                            GameSettings.areaCodeInfos = new AreaCodeInfo[1];
                            GameSettings.areaCodeInfos[0] = new AreaCodeInfo("臺灣", "00886");
                        }
                    }

                    // The channel sign-in choices are fixed by region: WeChat and QQ for CN,
                    // Google and Facebook everywhere else.
                    if (GameSupport.getInstance().isCNPublishment()) {
                        GamePlatformBase.isEnableWeChatSignIn = true;
                        GamePlatformBase.isEnableQQSignIn = true;
                        GamePlatformBase.isEnableGoogleSignIn = false;
                        GamePlatformBase.isEnableFacebookSignIn = false;
                    } else {
                        GamePlatformBase.isEnableWeChatSignIn = false;
                        GamePlatformBase.isEnableQQSignIn = false;
                        GamePlatformBase.isEnableGoogleSignIn = true;
                        GamePlatformBase.isEnableFacebookSignIn = true;
                    }

                    // All of these are set before the profile request that this listener sends at
                    // its end.
                    GameNative.setEnableLog(String.valueOf(LogUtil.enable));
                    GameNative.setPackage(GameSettings.packageName);
                    GameNative.setClientVersion(AppUtil.getVersionName());
                    GameNative.setSdkVersion(GameSettings.useSdkVersion);
                    // The mac parameter is the serial number followed by the unique number, the
                    // same string startLogin passes as the guest id.
                    GameNative.setMac(GameSettings.deviceSerialNumber + GameSettings.deviceUniqueNumber);
                    GameNative.setUdid(AppUtil.getUniqueNumber());
                    GameNative.setDevice(AppUtil.getModelName());
                    GameNative.setBrand(GameSettings.deviceBrand);
                    GameNative.setChip(GameSettings.deviceCoreModel);
                    GameNative.setImei("");
                    GameNative.setAndroidId("");
                    GameNative.setSerialNo(GameSettings.deviceSerialNumber);
                    GameNative.setPlatformVersion(AppUtil.getPlatformVersion());
                    GameNative.setPlatformIsRoot("" + AppUtil.isRootSystem());
                    GameNative.setLocale(GameSettings.locale);
                    GameNative.setAppId(GameSettings.appId);
                    GameNative.setGoogleClientId(GameSettings.googleClientId);
                    GameNative.setFacebookApplicationId(GameSettings.facebookAppId);

                    // Restore the last signed-in account
                    AccountStore accountStore = new AccountStore(GameSupport.getInstance().getApplication());
                    // Only the first row of the joined query is read; the extra_3 column becomes
                    // the contact and extra_4 the remark.
                    if (accountStore.hasLastRecord()) {
                        // savedAccount is created before the cursor is checked, so an empty cursor
                        // leaves an account with no fields set.
                        savedAccount = new AccountInfo();
                        Cursor cursor = accountStore.queryJoinedAccounts();
                        if (cursor.moveToFirst()) {
                            String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                            savedAccount.setAccountType(accountType);
                            String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
                            savedAccount.setLoginType(loginType);
                            String userAccount = cursor.getString(cursor.getColumnIndex("user_account"));
                            savedAccount.setUserAccount(userAccount, false);
                            String name = cursor.getString(cursor.getColumnIndex("egls_account"));
                            savedAccount.setName(name);
                            String password = cursor.getString(cursor.getColumnIndex("user_password"));
                            savedAccount.setPassword(password, false);
                            String eglsUid = cursor.getString(cursor.getColumnIndex("egls_uid"));
                            savedAccount.setEglsUid(eglsUid);
                            String channelUid = cursor.getString(cursor.getColumnIndex("channel_uid"));
                            savedAccount.setChannelUid(channelUid);
                            String eglsToken = cursor.getString(cursor.getColumnIndex("egls_token"));
                            savedAccount.setEglsToken(eglsToken);
                            String channelToken = cursor.getString(cursor.getColumnIndex("channel_token"));
                            savedAccount.setChannelToken(channelToken);
                            String contact = cursor.getString(cursor.getColumnIndex("extra_3"));
                            savedAccount.setContact(contact);
                            String expiredTime = cursor.getString(cursor.getColumnIndex("extra_4"));
                            savedAccount.setRemark(expiredTime);
                        }
                        cursor.close();
                    }
                    accountStore.close();
                    if (GameSupport.getInstance().isKRPublishment()) GamePlatformBase.isEnableOpenNaverCafeOnEnterGame = true;

                    // Registered before the profile request below is sent, so the reply broadcast
                    // has a receiver.
                    sdkReceiver = new SdkActionReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.norlavex.support.RECEIVER");
                    filter.addAction("com.norlavex.support.RECEIVER_LOADED_AGREEMENT");
                    filter.addAction("com.norlavex.support.RECEIVER_LOADED_POLICY");
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    // From SDK 26 the receiver is registered with the not-exported flag;
                    // fetchAgreement and fetchPolicy also address their broadcasts to this
                    // package.
                    if (Build.VERSION.SDK_INT >= 26) {
                        GameSupport.getInstance().getApplication().registerReceiver(sdkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        GameSupport.getInstance().getApplication().registerReceiver(sdkReceiver, filter);
                    }

                    LogUtil.d("appId = " + GameSettings.appId);
                    LogUtil.d("publishmentArea = " + GameSettings.publishmentArea);
                    LogUtil.d("platformServer = " + GameSettings.platformServer);
                    LogUtil.d("payChannel = " + GameSettings.payChannel);
                    LogUtil.d("devicePhysicalWidth = " + GameSettings.devicePhysicalWidth);
                    LogUtil.d("devicePhysicalHeight = " + GameSettings.devicePhysicalHeight);


                    // Web mode replaces the activity's content with the game web view before any
                    // portal URL is loaded.
                    if (GamePlatformBase.isWebMode) {
                        attachWebView(activity);
                    }

                    // The advertising id is read off the main thread. Whether the lookup succeeds
                    // or throws, the finally block sends the profile request, with an empty adid
                    // after a failure.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AdvertisingHelper.AdvertisingInfo advertisingInfo = AdvertisingHelper.getAdvertisingInfo(activity);
                                if (advertisingInfo != null) GameSettings.adid = advertisingInfo.getAdid();
                                LogUtil.d("adid = " + GameSettings.adid);

                                GameNative.setAdid(GameSettings.adid);
                            } catch (Exception e) {
                                e.printStackTrace();

                                GameNative.setAdid("");
                            } finally {
                                GameSdkManager.getInstance().requestSdkProfile();

                                // Init mode 1 reports init as soon as the profile request is sent,
                                // without waiting for its reply.
                                if ((GameSettings.sdkInitMode == 1)
                                    && GameSupport.getInstance().isHaveSDKActionHandler()) {
                                    GameSupport.getInstance().getSDKActionHandler().onHandleInit(0, "");
                                }
                            }
                        }
                    }).start();
                } else if (responseCode == 2) {
                    // Status 2 from the support layer ends the process.
                    exitApp(activity);
                }
            }
        });

        // The listener is set before these calls, so it is already in place whenever the support
        // layer reports.
        GameSupport.getInstance().onCreate(activity, true);

        GamePayment.getInstance().onCreate(activity);
    }

    /**
     * Finishes the activity when one is given, then ends the whole process with exit code 0, so no
     * later lifecycle callbacks run.
     */
    public void exitApp(Activity activity) {
        if (activity != null) activity.finish();

        System.exit(0);
    }

    /**
     * Starts the keep-alive thread only when none is running; passing false leaves the flag false,
     * so the new thread's loop exits at once. Each pass checks the countdown, sleeps one second
     * and decrements, so a request goes out when the countdown reaches 0, after which it restarts
     * at TOKEN_MAX_TIME.
     */
    private void startKeepAlive(boolean isSessionValid) {
        if (!keepAliveRunning) {
            keepAliveRunning = isSessionValid;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (keepAliveRunning) {
                        try {
                            if (keepAliveCountdown == 0) {
                                requestKeepAlive();
                                keepAliveCountdown = TOKEN_MAX_TIME;
                            }

                            Thread.sleep(1000L);

                            // If the sleep is interrupted, that pass skips the decrement and the
                            // loop continues.
                            keepAliveCountdown--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Account types 2, 3 and 8 flag only their own helper to sign out, and 4, 5 and 6 flag none.
     * Any other value, such as 0 for guest or 1 for a password account, flags all three. The host
     * game is told afterwards in every case. accountType must not be null.
     */
    public void logout(String accountType) {
        if (accountType.equals("4")) {
        } else if (accountType.equals("5")) {
        } else if (accountType.equals("2")) {
            GoogleSignInHelper.getInstance().setNeedLogout(true);
        } else if (accountType.equals("3")) {
            FacebookHelper.getInstance().setNeedLogout(true);
        } else if (accountType.equals("6")) {
        } else if (accountType.equals("8")) {
            LINEHelper.getInstance().setNeedLogout(true);
        } else {
            GoogleSignInHelper.getInstance().setNeedLogout(true);
            FacebookHelper.getInstance().setNeedLogout(true);
            LINEHelper.getInstance().setNeedLogout(true);
        }

        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleLogout();
        }
    }

    /**
     * Resumes the support and payment layers, restores the float menu unless it is disabled, then
     * shows a pending banner once.
     */
    public void onActivityResume(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());

        GameSupport.getInstance().onResume(activity);
        GamePayment.getInstance().onResume(activity);

        if (!bannerDisabled) FloatMenuManager.getInstance().restore(activity);


        if(bannerPending) {
            // The isEnableShowBanner manifest flag defaults to true. In fast-login mode the banner
            // is held back on the first run only, and bannerPending is cleared even when nothing
            // was shown.
            if(AppUtil.getAppMeta(GameSupport.getInstance().getApplication()).getBoolean("isEnableShowBanner", true)) {
                if (GamePlatformBase.isFastLogin()) {
                    if (!AppUtil.isFirstRun())
                        FloatBannerManager.getInstance().showBanner(activity, bannerMessage, GamePlatformBase.isEnableBannerSwitch);
                } else {
                    FloatBannerManager.getInstance().showBanner(activity, bannerMessage, GamePlatformBase.isEnableBannerSwitch);
                }
            }
            bannerPending = false;
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Creates the web view for this activity and makes it the activity's whole content view;
     * calling again replaces the stored view.
     */
    public void attachWebView(Activity activity) {
        webView = new GameWebView(activity);
        activity.setContentView(webView);
    }

    /**
     * Makes the activity current and moves it to the top of the stack without adding a duplicate.
     * For the stack [A, B, C] with C on top, pushing A gives a search distance of 3 and the index
     * 3 - 3 = 0; A is removed there and pushed again, giving [B, C, A].
     */
    public void pushActivity(GameBaseActivity activity) {
        if (activity != null) {
            currentActivity = activity;

            if (!activityStack.contains(activity)) {
                activityStack.push(activity);
            } else {
                if (!activity.equals(activityStack.peek())) {
                    int index = activityStack.size() - activityStack.search(activity);
                    activityStack.remove(index);
                    activityStack.push(activity);
                }
            }

            LogUtil.d(activityStack.peek().getClass().getSimpleName());
        }
    }

    /**
     * Removes the activity from wherever it sits, using the same index conversion. The activity
     * must be on the stack: search returns -1 otherwise, and the computed index falls past the
     * end.
     */
    public void removeActivity(GameBaseActivity activity) {
        if (activity != null) {
            int index = activityStack.size() - activityStack.search(activity);
            LogUtil.d(activityStack.elementAt(index).getClass().getSimpleName());
            activityStack.remove(index);
        }
    }

    /**
     * instanceof is false for null, so no separate null check is needed.
     */
    private boolean isChannelBindActivity() {
        return currentActivity instanceof GameChannelBindActivity;
    }

    /**
     * Both helpers test the current reply target, not the stack top.
     */
    private boolean isSignInActivity() {
        return (currentActivity != null) && (currentActivity instanceof GameSignInActivity);
    }

    /**
     * Same reordering as pushActivity, plus one step of activityDepth for each attach.
     */
    public void attachActivity(GameBaseActivity activity) {
        if (activity != null) {
            currentActivity = activity;

            if (!activityStack.contains(activity)) {
                activityStack.push(activity);
            } else {
                if (!activity.equals(activityStack.peek())) {
                    int index = activityStack.size() - activityStack.search(activity);
                    activityStack.remove(index);
                    activityStack.push(activity);
                }
            }

            LogUtil.d(activityStack.peek().getClass().getSimpleName());

            activityDepth++;
        }
    }

    /**
     * Decrements activityDepth and logs the entry but leaves the stack as it is; removeActivity is
     * the call that takes an entry out.
     */
    public void detachActivity(GameBaseActivity activity) {
        if (activity != null) {
            activityDepth--;

            int index = activityStack.size() - activityStack.search(activity);
            LogUtil.d(activityStack.elementAt(index).getClass().getSimpleName());
        }
    }

    /**
     * Logs the stack entry and turns off the transition animation; it neither finishes the
     * activity nor changes the stack.
     */
    public void closeActivity(GameBaseActivity activity) {
        if (activity != null) {
            int index = activityStack.size() - activityStack.search(activity);
            LogUtil.d(activityStack.elementAt(index).getClass().getSimpleName());
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Needs only the Application, so it can run before initSdk, which requires an activity.
     */
    public void initApplication(Application app, int sdkType, String sdkVersion) {
        GameSupport.getInstance().initApplication(app, sdkType, sdkVersion);
        GamePayment.getInstance().initApplication(app);
    }

    /**
     * Empty or null URLs are ignored; otherwise webView must already exist from attachWebView.
     */
    public void loadUrl(String url) {
        if (!FormatUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void fetchPolicy() {
        StringUtil.uriToString("http://" + GameSettings.passportUrl + GameSettings.policyUri, new StringUtil.OnLoadStringCallback() {
            @Override
            public void onLoaded(String content) {
                GameSettings.policyText = content;

                Intent intent = new Intent("com.norlavex.support.RECEIVER_LOADED_POLICY");
                intent.setPackage(GameSupport.getInstance().getApplication().getPackageName());
                GameSupport.getInstance().getApplication().sendBroadcast(intent);
            }
        });
    }

    /**
     * Same as fetchPolicy for the agreement: the text is stored first, then the broadcast tells
     * the rules screen to show it.
     */
    public void fetchAgreement() {
        StringUtil.uriToString("http://" + GameSettings.passportUrl + GameSettings.agreementUri, new StringUtil.OnLoadStringCallback() {
            @Override
            public void onLoaded(String content) {
                GameSettings.agreementText = content;

                Intent intent = new Intent("com.norlavex.support.RECEIVER_LOADED_AGREEMENT");
                intent.setPackage(GameSupport.getInstance().getApplication().getPackageName());
                GameSupport.getInstance().getApplication().sendBroadcast(intent);
            }
        });
    }

    public boolean isBannerDisabled() {
        return bannerDisabled;
    }

    /**
     * Keeps the callback for the SEND_MAIL_REGISTER_AUTH_CODE reply, which onAuthCodeSent or
     * onAuthCodeFailed answers.
     */
    public void sendMailRegisterCode(String mail, OnSimpleActionCallback callback) {
        mailRegisterCallback = callback;
        requestMailVerifyForRegister(mail);
    }

    /**
     * Prepares currentAccount for the sign-in that follows a successful REGISTER_MAIL reply.
     * Setting loginPending makes the later account query finish the login and call onHandleLogin.
     */
    public void registerMail(String mail, String verificationCode, String password) {
        AccountInfo account = new AccountInfo();
        account.setAccountType("1");
        account.setUserAccount(mail, true);
        account.setPassword(password, true);

        currentAccount = account;

        loginPending = true;
        requestMailRegister(mail, password, verificationCode);
    }

    public void sendMobileRegisterCode(String mobile, OnSimpleActionCallback callback) {
        mobileRegisterCallback = callback;
        requestMobileVerifyForRegister(mobile);
    }

    /**
     * Mobile counterpart of registerMail; its REGISTER_MOBILE reply leads to the same follow-up
     * sign-in.
     */
    public void registerMobile(String mobile, String verificationCode, String password) {
        AccountInfo account = new AccountInfo();
        account.setAccountType("1");
        account.setUserAccount(mobile, true);
        account.setPassword(password, true);

        currentAccount = account;

        loginPending = true;
        requestMobileRegister(mobile, password, verificationCode);
    }


    /**
     * Guest accounts have type 0, and startLogin signs them in with the device id string.
     */
    public void loginGuest(Activity activity, boolean isLoginPending) {
        loginPending = isLoginPending;

        AccountInfo account = new AccountInfo();
        account.setAccountType("0");
        startLogin(activity, false, account);
    }

    /**
     * Signs in again with the saved account when there is one; otherwise falls back to a guest
     * login with the same flag.
     */
    public void resumeLogin(Activity activity, boolean isLoginPending) {
        loginPending = isLoginPending;

        if (getInstance().getSavedAccount() != null) {
            startLogin(activity, false, getInstance().getSavedAccount());
        } else {
            loginGuest(activity, isLoginPending);
        }
    }

    /**
     * The flag goes straight into loginPending, which decides whether the next successful account
     * query counts as a login.
     */
    public void loginWithAccount(Activity activity, boolean hasOldAccount, AccountInfo account) {
        loginPending = hasOldAccount;

        startLogin(activity, false, account);
    }

    /**
     * The code travels in channelUid under account type 9.
     */
    public void loginWithCode(Activity activity, String code, boolean hasOldAccount) {
        this.loginPending = hasOldAccount;
        AccountInfo account = new AccountInfo();
        account.setChannelUid(code);
        account.setAccountType("9");
        startLogin(activity, false, account);
    }

    /**
     * Credentials go in through the encoding setters, and startLogin decodes them again before the
     * request.
     */
    public void loginWithPassword(Activity activity, String mobile, String password, boolean hasOldAccount) {
        loginPending = hasOldAccount;

        AccountInfo account = new AccountInfo();
        account.setAccountType("1");
        account.setUserAccount(mobile, true);
        account.setPassword(password, true);

        startLogin(activity, false, account);
    }

    /**
     * Each third-party login creates an empty account of its type (2 Google, 3 Facebook, 4 WeChat,
     * 5 QQ, 6 CR, 8 LINE), and startLogin fills in the token, uid and name from that channel's
     * sign-in callback.
     */
    public void loginGoogle(Activity activity, boolean hasOldAccount) {
        loginPending = hasOldAccount;
        AccountInfo account = new AccountInfo();
        account.setAccountType("2");
        startLogin(activity, false, account);
    }

    public void loginFacebook(Activity activity, boolean hasOldAccount) {
        loginPending = hasOldAccount;
        AccountInfo account = new AccountInfo();
        account.setAccountType("3");
        startLogin(activity, false, account);
    }

    public void loginWeChat(Activity activity, boolean hasOldAccount) {
        loginPending = hasOldAccount;
        AccountInfo account = new AccountInfo();
        account.setAccountType("4");
        startLogin(activity, false, account);
    }

    public void loginQQ(Activity activity, boolean hasOldAccount) {
        loginPending = hasOldAccount;
        AccountInfo account = new AccountInfo();
        account.setAccountType("5");
        startLogin(activity, false, account);
    }

    public void loginCR(Activity activity, boolean hasOldAccount) {
        loginPending = hasOldAccount;
        AccountInfo account = new AccountInfo();
        account.setAccountType("6");
        startLogin(activity, false, account);
    }

    public void loginLine(Activity activity, boolean hasOldAccount) {
        loginPending = hasOldAccount;
        AccountInfo account = new AccountInfo();
        account.setAccountType("8");
        startLogin(activity, false, account);
    }

    public AccountInfo getCurrentAccount() {
        return currentAccount;
    }

    public AccountInfo getSavedAccount() {
        return savedAccount;
    }

    /**
     * Routes by account type. Guest and password types send a request at once, while Google,
     * Facebook and LINE first run their helper's sign-in and send from its callback. isChannelBind
     * chooses requestChannelBind over requestChannelAuth, and the same flag decides whether errors
     * go to the bind handlers or the login handlers.
     */
    private void startLogin(Activity activity, boolean isChannelBind, AccountInfo account) {
        LogUtil.d("isChannelBind = " + isChannelBind);
        LogUtil.d("accountType = " + account.getAccountType());

        currentAccount = account;
        String accountType = account.getAccountType();

        if (accountType.equals("0")) {
            currentAccount.setContact(activity.getString(R.string.igame_agp_text_guest));
            // The guest id is the serial number followed by the unique number.
            requestGuestLogin(GameSettings.deviceSerialNumber + GameSettings.deviceUniqueNumber);
        } else if (accountType.equals("1")) {
            // Only on the sign-in screen is an empty password caught locally: a toast is shown,
            // progress is dismissed, the sign-in page is pushed with auto-fill on, and no request
            // is sent.
            if(isSignInActivity()) {
                // The password must not be empty for an account sign-in
                if((currentAccount.getPassword() == null) || (currentAccount.getPassword().length() == 0)) {
                    Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_9), Toast.LENGTH_SHORT).show();
                    currentActivity.dismissProgress();
                    ((GameSignInActivity) currentActivity).setAutoFillAccount(true);
                    ((GameSignInActivity) currentActivity).pushPage(Action.UI.SIGN_IN_EGLS.ordinal());
                    return;
                } else {
                    ((GameSignInActivity) currentActivity).setAutoFillAccount(false);
                }
            }

            // The decoded account name becomes the contact that is reported to the host game.
            currentAccount.setContact(DESUtil.deCode(currentAccount.getUserAccount()));
            requestAccountLogin(DESUtil.deCode(currentAccount.getUserAccount()), DESUtil.deCode(currentAccount.getPassword()));
        } else if (accountType.equals("4")
            || accountType.equals("5")) {
        } else if (accountType.equals("2")) {
            // Google may deliver either an id token or an auth code; both go into channelToken and
            // are sent the same way.
            GoogleSignInHelper.getInstance().requestLogin(activity, new GoogleSignInHelper.GoogleSignInCallback() {
                @Override
                public void onGetIdToken(String idToken, String uid, String displayName) {
                    LogUtil.d("idToken received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("name = " + displayName);

                    currentAccount.setChannelToken(idToken);
                    currentAccount.setChannelUid(uid);
                    currentAccount.setContact(displayName);
                    currentAccount.setUserAccount("", false);

                    if(isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_GOOGLE.ordinal() + "", idToken, uid, "");
                    } else {
                        requestChannelAuth(
                            Action.Request.LOGIN_THIRD_GOOGLE.ordinal() + "",
                            uid,
                            idToken,
                            "");
                    }
                }

                @Override
                public void onGetAuthCode(String authCode, String uid, String displayName) {
                    LogUtil.d("authCode received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("name = " + displayName);

                    currentAccount.setChannelToken(authCode);
                    currentAccount.setChannelUid(uid);
                    currentAccount.setContact(displayName);
                    currentAccount.setUserAccount("", false);

                    if(isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_GOOGLE.ordinal() + "", authCode, uid, "");
                    } else {
                        requestChannelAuth(
                            Action.Request.LOGIN_THIRD_GOOGLE.ordinal() + "",
                            uid,
                            authCode,
                            "");
                    }
                }

                @Override
                public void onError(String msg) {
                    LogUtil.e(msg);

                    // Local failures use state 1 and response FAIL, so the handlers treat them
                    // like server failures.
                    if(isChannelBind) {
                        onChannelBindError(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), msg);
                    } else {
                        onLoginError(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), msg);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.d("Cancel");

                    // A cancelled Google bind goes through onChannelBindError, which reports
                    // status 2, while a cancelled login goes to onLoginCancel, which reports
                    // status 1.
                    if(isChannelBind) {
                        onChannelBindError(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    } else {
                        onLoginCancel(1, Action.Request.LOGIN_THIRD_GOOGLE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }
            });
        } else if (accountType.equals("3")) {
            FacebookHelper.getInstance().requestLogin(activity, new FacebookHelper.FacebookSignInCallback() {
                @Override
                public void onSuccess(String token, String uid, String displayName) {
                    LogUtil.d("token received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("name = " + displayName);

                    currentAccount.setChannelToken(token);
                    currentAccount.setChannelUid(uid);
                    currentAccount.setContact(displayName);
                    currentAccount.setUserAccount("", false);

                    if(isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_FACEBOOK.ordinal() + "", token, uid, "");
                    } else {
                        requestChannelAuth(
                            Action.Request.LOGIN_THIRD_FACEBOOK.ordinal() + "",
                            uid,
                            token,
                            "");
                    }
                }

                @Override
                public void onError() {
                    LogUtil.e("Error");

                    if(isChannelBind) {
                        onChannelBindError(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    } else {
                        onLoginError(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.d("Cancel");

                    if(isChannelBind) {
                        onChannelBindError(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    } else {
                        onLoginCancel(1, Action.Request.LOGIN_THIRD_FACEBOOK.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }
            });
        } else if (accountType.equals("6")) {
        } else if (accountType.equals("8")) {
            LINEHelper.getInstance().requestLogin(activity, new LINEHelper.LINESignInCallback() {
                @Override
                public void onSuccess(String accessToken, String uid, String displayName) {
                    LogUtil.d("accessToken received");
                    LogUtil.d("uid = " + uid);
                    LogUtil.d("displayName = " + displayName);

                    currentAccount.setChannelToken(accessToken);
                    currentAccount.setChannelUid(uid);
                    currentAccount.setContact(displayName);
                    currentAccount.setUserAccount("", false);

                    if(isChannelBind) {
                        requestChannelBind(Action.Request.BIND_THIRD_LINE.ordinal() + "", accessToken, uid, "");
                    } else {
                        requestChannelAuth(
                            Action.Request.LOGIN_THIRD_LINE.ordinal() + "",
                            uid,
                            accessToken,
                            "");
                    }
                }

                @Override
                public void onError(String msg) {
                    LogUtil.d(msg);

                    if(isChannelBind) {
                        onChannelBindError(1, Action.Request.BIND_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    } else {
                        onLoginError(1, Action.Request.LOGIN_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "error");
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.d("Cancel");

                    // A cancelled LINE bind goes through onChannelBindCancel, which reports status
                    // 1.
                    if(isChannelBind) {
                        onChannelBindCancel(1, Action.Request.BIND_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    } else {
                        onLoginCancel(1, Action.Request.LOGIN_THIRD_LINE.ordinal(), Action.Response.FAIL.ordinal(), "cancel");
                    }
                }
            });
        }
    }


    /**
     * Re-enables the float menu and logs a registration event when the native new-account marker
     * parses to 0. It then queries the account, whose reply completes the login, and starts the
     * keep-alive loop.
     */
    private void onLoginSuccess(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        setBannerDisabled(false);

        // Log a registration event for newly created accounts
        String newSign = GameNative.getUserNewSign();
        if (!FormatUtil.isEmpty(newSign)) {
            // A non-empty marker must be numeric, because parseInt throws otherwise; an empty
            // marker skips the event.
            if (Integer.parseInt(newSign) == 0) {
                FacebookLogger.getInstance().logCompletedRegistrationEvent("guest");
            }
        }

        // Send account query request
        requestAccountQuery();

        startKeepAlive(true);
    }

    /**
     * Maps the request ordinal back to the account-type string (LOGIN_QUICK to 0, through LINE to
     * 8) so the host sees which channel was cancelled; an unknown ordinal gives null. Status 1
     * marks a cancel.
     */
    private void onLoginCancel(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        String accountType = null;

        if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            accountType = "0";
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            accountType = "1";
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            accountType = "2";
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            accountType = "3";
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            accountType = "4";
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            accountType = "5";
        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            accountType = "6";
        } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            accountType = "8";
        }

        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(1, null, null, accountType, null, message);
        }


        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }
    }

    /**
     * Uses the same mapping as onLoginCancel but reports status 2. It does not clear loginPending;
     * the callers do that when needed.
     */
    private void onLoginError(int state, int requestAction, int responseAction, String message) {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);

        String accountType = null;

        if (requestAction == Action.Request.LOGIN_QUICK.ordinal()) {
            accountType = "0";
        } else if (requestAction == Action.Request.LOGIN.ordinal()) {
            accountType = "1";
        } else if (requestAction == Action.Request.LOGIN_THIRD_GOOGLE.ordinal()) {
            accountType = "2";
        } else if (requestAction == Action.Request.LOGIN_THIRD_FACEBOOK.ordinal()) {
            accountType = "3";
        } else if (requestAction == Action.Request.LOGIN_THIRD_WE_CHAT.ordinal()) {
            accountType = "4";
        } else if (requestAction == Action.Request.LOGIN_THIRD_QQ.ordinal()) {
            accountType = "5";
        } else if (requestAction == Action.Request.LOGIN_THIRD_CR.ordinal()) {
            accountType = "6";
        } else if (requestAction == Action.Request.LOGIN_THIRD_LINE.ordinal()) {
            accountType = "8";
        }

        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleLogin(2, null, null, accountType, null, message);
        }


        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }
    }

    /**
     * Without a native user record the caller fails at once with status 2 and an empty object.
     * Otherwise the QUERY_ACCOUNT branch answers, unless a login is pending.
     */
    public void queryAccount(OnSimpleActionCallback callback) {
        accountQueryCallback = callback;

        if (GameNative.isHaveUserRecord()) {
            requestAccountQuery();
        } else {
            if (accountQueryCallback != null) {
                accountQueryCallback.onAction(2, "{}");
            }
        }
    }

    /**
     * Only a password account (type 1) with a native user record and a saved account can change
     * its password; every other case answers status 2 with an empty message immediately.
     */
    public void changePassword(String oldPassword, String newPassword, OnSimpleActionCallback callback) {
        passwordChangeCallback = callback;

        if (GameNative.isHaveUserRecord()) {
            if (getSavedAccount() != null) {
                if (getSavedAccount().getAccountType().equals("1")) {
                    requestPasswordModify(oldPassword, newPassword);
                    return;
                }
            }
        }

        if (passwordChangeCallback != null) passwordChangeCallback.onAction(2, "");
    }

    /**
     * FormatUtil.isPhoneNumber chooses between the mobile and mail channels, and the request
     * ordinal is sent as a decimal string.
     */
    public void sendBindCaptcha(String account) {
        if (FormatUtil.isPhoneNumber(account)) {
            requestCaptchaSend(account, "MOBILE", "" + Action.Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal());
        } else {
            requestCaptchaSend(account, "MAIL", "" + Action.Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal());
        }
    }

    public void sendRebindCaptcha(String account) {
        if (FormatUtil.isPhoneNumber(account)) {
            requestCaptchaSend(account, "MOBILE", "" + Action.Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal());
        } else {
            requestCaptchaSend(account, "MAIL", "" + Action.Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal());
        }
    }

    public void validateCaptcha(String captcha) {
        requestCaptchaValidate(captcha);
    }

    /**
     * Both channels use the same password-reset ordinal, and its reply answers captchaCallback.
     */
    public void sendPasswordResetCaptcha(String account, OnSimpleActionCallback callback) {
        captchaCallback = callback;

        if (FormatUtil.isPhoneNumber(account)) {
            requestCaptchaSend(account, "MOBILE", "" + Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal());
        } else {
            requestCaptchaSend(account, "MAIL", "" + Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET.ordinal());
        }
    }

    /**
     * The reply arrives in the RESET_PASSWORD branch, which answers this callback.
     */
    public void resetPassword(String account, String password, OnSimpleActionCallback callback) {
        resetPasswordCallback = callback;

        requestPasswordReset(account, password);
    }

    public void rebindAccount(boolean isPhoneRebind, String account, String captcha) {
        if (isPhoneRebind) {
            requestMobileRebind(account, captcha);
        } else {
            requestMailRebind(account, captcha);
        }
    }

    /**
     * Binds without a password: an empty string goes in the password slot, unlike bindMobile and
     * bindMail.
     */
    public void bindAccount(boolean isPhoneBind, String account, String verificationCode, String captcha) {
        if (isPhoneBind) {
            requestMobileBind(account, "", verificationCode, captcha);
        } else {
            requestMailBind(account, "", verificationCode, captcha);
        }
    }

    public OnSimpleActionCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(OnSimpleActionCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public OnSimpleActionCallback getProfileCallback() {
        return profileCallback;
    }

    public void setProfileCallback(OnSimpleActionCallback profileCallback) {
        this.profileCallback = profileCallback;
    }

    public OnSimpleActionCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(OnSimpleActionCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public OnSimpleActionCallback getBindCallback() {
        return bindCallback;
    }

    public void setBindCallback(OnSimpleActionCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    /**
     * Returns the code of the selected area, or an empty string when the index is negative, which
     * setSelectedAreaCodeIndex forces in CN publishment or when mobile sign-in is off. A
     * non-negative index must be within areaCodeInfos.
     */
    public String getAreaCode() {
        return (GameSettings.selectedAreaCodeIndex >= 0) ? GameSettings.areaCodeInfos[GameSettings.selectedAreaCodeIndex].getCode() : "";
    }

    /**
     * Same selection as getAreaCode, returning the display form of the code.
     */
    public String getAreaCodeForUi() {
        return (GameSettings.selectedAreaCodeIndex >= 0) ? GameSettings.areaCodeInfos[GameSettings.selectedAreaCodeIndex].getCodeForUI() : "";
    }

    // Prefixes a leading zero to nine-digit numbers in the 00886 area
    public String formatMobileNumber(String mobile) {
        // For example, "123456789" becomes "0123456789" when area 00886 is selected; ten-digit or
        // null input, or any other area, comes back unchanged.
        return (getAreaCode().equals("00886") && (mobile != null) && (mobile.length() == 9)) ? "0" + mobile : mobile;
    }

    /**
     * Every request wrapper below records lastRequestTime and then passes its arguments straight
     * to the matching GameNative call; the reply comes back later through the receiver.
     */
    public void requestIdentityCardVerify(String name, String idNumber) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestIdentityCardVerify(name,idNumber);
    }

    /**
     * Login wrappers also pass GameSettings.adFrom to the native layer first, so the source is set
     * for that request.
     */
    private void requestGuestLogin(String guestId) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestGuestLogin(guestId);
    }

    private void requestAccountLogin(String account, String password) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestAccountLogin(account, password);

    }

    /**
     * channelType is the request ordinal as a decimal string, as startLogin builds it.
     */
    private void requestChannelAuth(String channelType, String uid, String token, String extraInfo) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.setFrom(GameSettings.adFrom);
        GameNative.requestChannelAuth(channelType, uid, token, extraInfo);
    }

    public void requestSdkActivity(String trackingId) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestSdkActivity(trackingId);
    }

    /**
     * The payment wrappers take amount, unit and order number in that order; the pay methods below
     * fill these positions from TradeInfo.
     */
    private void requestEbPay(String amount, String srcUnit, String gmOrderNo) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.ebPay(amount, srcUnit, gmOrderNo);
    }

    private void requestMyCardPay(String amount, String srcUnit, String gmOrderNo, String sourceInfo, String transactionType, String testMode) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.myCardPay(amount, srcUnit, gmOrderNo, sourceInfo, transactionType, testMode);
    }


    private void requestGooglePay(String amount, String srcUnit, String gmOrderNo) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.googlePay(amount, srcUnit, gmOrderNo);
    }

    private void requestEcPay(String amount, String srcUnit, String gmOrderNo) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.ecPay(amount, srcUnit, gmOrderNo);
    }

    private void requestPasswordModify(String oldPassword, String newPassword) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestPasswordModify(oldPassword, newPassword);
    }

    private void requestCaptchaSend(String account, String type, String action) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestCaptchaSend(account, type, action);
    }

    private void requestCaptchaValidate(String captcha) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestCaptchaValidate(captcha);
    }

    private void requestPasswordReset(String account, String password) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestPasswordReset(account, password);
    }

    private void requestMobileRebind(String phone, String captcha) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileRebind(phone, captcha);
    }

    private void requestMailRebind(String mail, String captcha) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailRebind(mail, captcha);
    }

    private void requestMobileBind(String mobile, String password, String verificationCode, String captcha) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileBind(mobile, password, verificationCode, captcha);
    }

    private void requestMailBind(String mail, String password, String verificationCode, String captcha) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailBind(mail, password, verificationCode, captcha);
    }

    /**
     * startLogin passes the channel-type ordinal string, the token, the uid and an empty payload.
     */
    private void requestChannelBind(String channelType, String accessToken, String openId, String payload) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestChannelBind(channelType, accessToken, openId, payload);
    }

    private void requestMailRegister(String mail, String password, String authCode) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailRegister(mail, password, authCode);
    }

    private void requestMobileRegister(String mobile, String password, String authCode) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileRegister(mobile, password, authCode);
    }

    private void requestMobileVerifyForRegister(String mobile) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileVerifyForRegister(mobile);
    }

    private void requestMailVerifyForRegister(String mail) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailVerifyForRegister(mail);
    }

    private void requestMobileVerifyForBind(String phone) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMobileVerifyForBind(phone);
    }

    private void requestMailVerifyForBind(String mail) {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestMailVerifyForBind(mail);
    }

    public void setSdkActionHandler(SDKActionHandler handler) {
        GameSupport.getInstance().setSDKActionHandler(handler);
    }

    /**
     * The keep-alive thread calls this, so it runs off the main thread.
     */
    public void requestKeepAlive() {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestKeepAlive();
    }

    /**
     * Sends at most one profile request at a time. The server id is "0" in sandbox, else
     * platformServerId when it is 0 or more, else GameSettings.platformServer; for example,
     * setPlatformServerId(7) outside sandbox sends "7".
     */
    public void requestSdkProfile() {
        if (!policyRequested) {
            policyRequested = true;

            lastRequestTime = System.currentTimeMillis();
            if (sandboxEnabled) {
                GameNative.requestSdkProfile("0", GameSettings.domain);
            } else {
                if (platformServerId >= 0) {
                    GameNative.requestSdkProfile("" + platformServerId, GameSettings.domain);
                } else {
                    GameNative.requestSdkProfile("" + GameSettings.platformServer, GameSettings.domain);
                }
            }
        }
    }

    /**
     * The reply either completes a pending login or answers accountQueryCallback.
     */
    public void requestAccountQuery() {
        lastRequestTime = System.currentTimeMillis();
        GameNative.requestAccountQuery();
    }

    /**
     * Copies role data from the bundle into savedAccount's general-purpose fields and pushes the
     * server, role id, level and VIP level to the native layer; pay later reads the same fields
     * back into its bundle. Missing keys default to "0", an empty string or 0. Without a saved
     * account nothing happens.
     */
    public void updateRoleInfo(Bundle bundle) {
        if(savedAccount != null) {
            savedAccount.setCompany(bundle.getString("serverId", "0"));       //伺服器ID
            GameNative.setUserSubgame(savedAccount.getCompany());
            savedAccount.setServerName(bundle.getString("serverName", ""));   //伺服器名稱
            savedAccount.setCity(bundle.getString("roleId", "0"));            //角色ID
            GameNative.setUserRoleId(savedAccount.getCity());
            savedAccount.setRoleName(bundle.getString("roleName", ""));       //角色名稱
            savedAccount.setAge(bundle.getInt("roleLevel", 0));               //等級
            GameNative.setUserLevel(""+savedAccount.getAge());
            savedAccount.setRoleBalance(bundle.getInt("roleBalance", 0));     //金錢
            savedAccount.setPoints(bundle.getInt("vipLevel", 0));             //VIP等級
            GameNative.setUserVipLevel(""+savedAccount.getPoints());
        }
    }

    /**
     * The callback is stored even without a saved account, but the request is sent only when one
     * exists.
     */
    public void sendMobileBindCode(String mobile, OnSimpleActionCallback callback) {
        mobileBindCallback = callback;
        if (getSavedAccount() != null) {
            requestMobileVerifyForBind(mobile);
        }
    }

    public void sendMailBindCode(String mail, OnSimpleActionCallback callback) {
        mailBindCallback = callback;
        if (getSavedAccount() != null) {
            requestMailVerifyForBind(mail);
        }
    }

    /**
     * Builds the type-1 account that onChannelBindSuccess later merges with the stored identity;
     * its contact is the decoded user account.
     */
    public void bindMobile(String mobile, String authCode, String password) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("1");
            account.setUserAccount(mobile, true);
            account.setPassword(password, true);
            account.setContact(DESUtil.deCode(account.getUserAccount()));

            currentAccount = account;
            requestMobileBind(mobile, password, authCode, "");
        }
    }

    public void bindMail(String mail, String authCode, String password) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("1");
            account.setUserAccount(mail, true);
            account.setPassword(password, true);
            account.setContact(DESUtil.deCode(account.getUserAccount()));

            currentAccount = account;
            requestMailBind(mail, password, authCode, "");
        }
    }

    /**
     * Third-party binds require a saved account. Each prepares an empty currentAccount of the
     * channel's type and runs startLogin in bind mode, so the channel token is sent with
     * requestChannelBind.
     */
    public void bindWeChat(Activity activity) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("4");

            currentAccount = account;

            getInstance().startLogin(activity, true, account);
        }
    }

    public void bindQQ(Activity activity) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("5");

            currentAccount = account;

            getInstance().startLogin(activity, true, account);
        }
    }

    public void bindGoogle(Activity activity) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("2");

            currentAccount = account;
            // The helper's sign-out flag is raised before its sign-in starts.
            GoogleSignInHelper.getInstance().setNeedLogout(true);

            getInstance().startLogin(activity, true, account);
        }
    }

    public void bindFacebook(Activity activity) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("3");

            currentAccount = account;
            FacebookHelper.getInstance().setNeedLogout(true);

            getInstance().startLogin(activity, true, account);
        }
    }

    public void bindLine(Activity activity) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("8");

            currentAccount = account;
            LINEHelper.getInstance().setNeedLogout(true);

            getInstance().startLogin(activity, true, account);
        }
    }

    public void bindCR(Activity activity) {
        if (getSavedAccount() != null) {
            AccountInfo account = new AccountInfo();
            account.setAccountType("6");

            currentAccount = account;

            getInstance().startLogin(activity, true, account);
        }
    }

    /**
     * The pay wrappers do nothing for a null activity and show a toast when TradeInfo is missing
     * or not ready. MyCard sends transaction type "1" here and "2" in payMyCardOther, with the
     * sandbox flag as "true" or "false".
     */
    public void payMyCard(Activity activity, TradeInfo tradeInfo) {
        if (activity != null) {
            if ((tradeInfo != null) && tradeInfo.isTradeInfoReady()) {
                requestMyCardPay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo(), tradeInfo.getProductName(), "1", "" + tradeInfo.isSandBox());
            } else {
                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void payMyCardOther(Activity activity, TradeInfo tradeInfo) {
        if (activity != null) {
            if ((tradeInfo != null) && tradeInfo.isTradeInfoReady()) {
                requestMyCardPay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo(), tradeInfo.getProductName(), "2", "" + tradeInfo.isSandBox());
            } else {
                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void payEb(Activity activity, TradeInfo tradeInfo) {
        if (activity != null) {
            if ((tradeInfo != null) && tradeInfo.isTradeInfoReady()) {
                requestEbPay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
            } else {
                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void payEc(Activity activity, TradeInfo tradeInfo) {
        if (activity != null) {
            if ((tradeInfo != null) && tradeInfo.isTradeInfoReady()) {
                requestEcPay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
            } else {
                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void payGoogle(Activity activity, TradeInfo tradeInfo) {
        if (activity != null) {
            if ((tradeInfo != null) && tradeInfo.isTradeInfoReady()) {
                requestGooglePay(tradeInfo.getProductId(), tradeInfo.getAmount(), tradeInfo.getCpOrderInfo());
            } else {
                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * CN publishment or disabled mobile sign-in forces -1, which makes getAreaCode return an empty
     * string.
     */
    public void setSelectedAreaCodeIndex(int index) {
        if (GameSupport.getInstance().isCNPublishment() || !GamePlatformBase.isEnableMobileSignIn) {
            GameSettings.selectedAreaCodeIndex = -1;
        } else {
            GameSettings.selectedAreaCodeIndex = index;
        }
    }

    public void setBasePackage(String packageName) {
        ResUtil.setFlavorsBasePackage(packageName);
    }

    public void setPayCurrency(String payCurrency) {
        GameSettings.payCurrency = payCurrency;
    }

    /**
     * Affects only the isSandboxMode value in the purchase bundle.
     */
    public void setSandboxMode(boolean enable) {
        sandboxMode = enable;
    }

    public void setPlatformServerId(int platformServerId) {
        this.platformServerId = platformServerId;
    }

    /**
     * onActivityResume reads this flag to decide whether to restore the float menu.
     */
    public void setBannerDisabled(boolean disable) {
        bannerDisabled = disable;
    }

    /**
     * In single-bind mode the saved account decides, so it must exist. In multi-bind mode the code
     * counts the channels enabled for the region that the native layer does not report as bound,
     * and opens the bind screen only if at least one remains. Otherwise the host is told
     * CHANNEL_BIND_UNAVAILABLE with status 2.
     */
    public void startChannelBind(Activity activity) {
        if (GamePlatformBase.isSingleBind()) {
            if (getInstance().getSavedAccount().isChannelBindAvailable()) {
                Intent intent = new Intent(activity, GameChannelBindActivity.class);
                activity.startActivity(intent);
            } else {
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, "", "", "CHANNEL_BIND_UNAVAILABLE");
                }
            }
        } else if (GamePlatformBase.isMultiBind()) {
            // Count the enabled channels that are not bound yet
            int availableChannelBindCount = 0;
            // Mobile and mail count together as one channel, which is treated as bound when either
            // of them is bound.
            if (GameSupport.getInstance().isCNPublishment()) { // CN publishment area
                if (GamePlatformBase.isEnableEglsSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }

                if (GamePlatformBase.isEnableWeChatSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindWechat()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }

                if (GamePlatformBase.isEnableQQSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindQQ()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }
            } else if (GameSupport.getInstance().isKRPublishment()) { // KR publishment area
                if (GamePlatformBase.isEnableGoogleSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindGoogle()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }

                if (GamePlatformBase.isEnableFacebookSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindFacebook()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }
            } else {
                // Other regions offer the mail/mobile entry plus Google, Facebook, CR and LINE;
                // for example, with only Google and Facebook enabled and Google bound, the count
                // is 1 and the bind screen opens.
                if (GamePlatformBase.isEnableEglsSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindMail() || GameNative.isMultiBindMobile()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }

                if (GamePlatformBase.isEnableGoogleSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindGoogle()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }

                if (GamePlatformBase.isEnableFacebookSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindFacebook()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }

                if (GamePlatformBase.isEnableCRSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindCR()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }

                if (GamePlatformBase.isEnableLineSignIn) {
                    if (GamePlatformBase.isMultiBind()) {
                        if (GameNative.isMultiBindLINE()) {

                        } else {
                            availableChannelBindCount++;
                        }
                    } else {
                        availableChannelBindCount++;
                    }
                }
            }

            if(availableChannelBindCount > 0) {
                Intent intent = new Intent(activity, GameChannelBindActivity.class);
                activity.startActivity(intent);
            } else {
                if (GameSupport.getInstance().isHaveSDKActionHandler()) {
                    GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(2, "", "", "CHANNEL_BIND_UNAVAILABLE");
                }
            }
        }
    }

    /**
     * Answers the callback of the auth-code request that succeeded with status 0, then forwards
     * the result. The callbacks are kept, so a code that is sent again answers them again.
     */
    private void onAuthCodeSent(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (mobileBindCallback != null) mobileBindCallback.onAction(0, message);
        } else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (mailBindCallback != null) mailBindCallback.onAction(0, message);
        } else if (requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            if (mobileRegisterCallback != null) mobileRegisterCallback.onAction(0, message);
        } else if (requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (mailRegisterCallback != null) mailRegisterCallback.onAction(0, message);
        }

        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }
    }



    /**
     * Mirror of onAuthCodeSent that reports status 2.
     */
    private void onAuthCodeFailed(int state, int requestAction, int responseAction, String message) {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);

        if (requestAction == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
            if (mobileBindCallback != null) mobileBindCallback.onAction(2, message);
        } else if (requestAction == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
            if (mailBindCallback != null) mailBindCallback.onAction(2, message);
        } else if (requestAction == Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE.ordinal()) {
            if (mobileRegisterCallback != null) mobileRegisterCallback.onAction(2, message);
        } else if (requestAction == Action.Request.SEND_MAIL_REGISTER_AUTH_CODE.ordinal()) {
            if (mailRegisterCallback != null) mailRegisterCallback.onAction(2, message);
        }

        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }
    }

    /**
     * Completes a bind. currentAccount takes the login type, name, uid and token of the stored
     * account, keeps its own channel type and contact, and for mobile or mail binds records the
     * bound contact. If the stored account was a guest, the bound account replaces it and becomes
     * savedAccount. The host then gets status 0, the activity gets the result, and a fresh account
     * query follows.
     */
    private void onChannelBindSuccess(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        // Read before the stored row is merged in, so the host receives the bound channel's type
        // and name.
        String channelId = currentAccount.getAccountType();
        String channelName = currentAccount.getContact();

        // Copy the stored account identity into the bound account
        AccountStore accountStore = new AccountStore(GameSupport.getInstance().getApplication());
        Cursor cursor = accountStore.queryJoinedAccounts();
        if ((cursor != null) && cursor.moveToFirst()) {
            String accountType = cursor.getString(cursor.getColumnIndex("account_type"));
            String loginType = cursor.getString(cursor.getColumnIndex("login_type"));
            currentAccount.setLoginType(loginType);
            String name = cursor.getString(cursor.getColumnIndex("egls_account"));
            currentAccount.setName(name);
            String eglsUid = cursor.getString(cursor.getColumnIndex("egls_uid"));
            currentAccount.setEglsUid(eglsUid);
            String eglsToken = cursor.getString(cursor.getColumnIndex("egls_token"));
            currentAccount.setEglsToken(eglsToken);

            if (requestAction == Action.Request.BIND_MOBILE.ordinal()) {
                currentAccount.setEncryptedPhone(currentAccount.getUserAccount(), false);
            } else if (requestAction == Action.Request.BIND_MAIL.ordinal()) {
                currentAccount.setEmail(currentAccount.getUserAccount(), false);
            }

            // Only a guest record is rewritten: the last-account marker moves to the stored name,
            // and the old row with that name is replaced by the bound account.
            if (accountType.equals("0")) {
                accountStore.clearLastRecord();
                accountStore.saveLastAccount(name);
                accountStore.deleteWhere("egls_account", currentAccount.getName());
                accountStore.saveAccount(currentAccount);

                savedAccount = currentAccount;

                LogUtil.d("Guest account has changed");
            } else {
                LogUtil.d("Channel account has added");
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        accountStore.close();

        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(0, channelId, channelName, message);
        }


        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }

        // The query runs last; with no login pending, its reply answers accountQueryCallback.
        requestAccountQuery();
    }

    private void onChannelBindCancel(int state, int requestAction, int responseAction, String message) {
        LogUtil.d("state = " + state);
        LogUtil.d("requestAction = " + requestAction);
        LogUtil.d("responseAction = " + responseAction);
        LogUtil.d("message = " + message);

        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(1, null, null, message);
        }


        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }
    }

    /**
     * Status 3 marks that the mail, mobile or channel is already bound, and every other failure is
     * status 2. currentAccount must be set, because its type is reported.
     */
    private void onChannelBindError(int state, int requestAction, int responseAction, String message) {
        LogUtil.e("state = " + state);
        LogUtil.e("requestAction = " + requestAction);
        LogUtil.e("responseAction = " + responseAction);
        LogUtil.e("message = " + message);

        int requestStatus = 2;

        if ((responseAction == Action.Response.MAIL_BOUND.ordinal())
            || (responseAction == Action.Response.MOBILE_BOUND.ordinal())
            || (responseAction == Action.Response.BIND_CHANNEL_PRESENT.ordinal())) {
            requestStatus = 3;
        }

        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandleChannelBind(requestStatus, currentAccount.getAccountType(), null, message);
        }


        if (currentActivity != null) {
            currentActivity.handleResult(state, requestAction, responseAction, message);
        }
    }

    /**
     * Validates in order (user record, payment not disabled, non-zero price, product id, product
     * name, and extra info for CP games) and shows a toast at the first failure; it then opens
     * GamePurchaseActivity with the trade and role data. Only the spellings "0", "0.0" and "0.00"
     * are rejected as a zero price. The role fields come from savedAccount, so a saved account is
     * required.
     */
    public void pay(Activity activity, String price, String productId, String productName, String extraInfo, String transactionType, int serverId) {
        if (GameNative.isHaveUserRecord()) {
            if (GameSupport.getInstance().isNonePay()) {
                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
            } else {
                if (FormatUtil.isEmpty(price) || (price.equals("0")) || (price.equals("0.0")) || (price.equals("0.00"))) {
                    Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                } else {
                    if (FormatUtil.isEmpty(productId)) {
                        Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                    } else {
                        if (FormatUtil.isEmpty(productName)) {
                            Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                        } else {
                            if (GameSupport.getInstance().isCPGame() && FormatUtil.isEmpty(extraInfo)) {
                                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_45), Toast.LENGTH_SHORT).show();
                            } else {
                                String otherParam = AppUtil.getAppMeta(activity).getString("IGAME_PAY_OTHER_PARAM", "");

                                Bundle bundle = new Bundle();
                                bundle.putString("amount", price);

                                bundle.putString("productId", productId);
                                bundle.putString("productName", productName);
                                bundle.putString("cpOrderInfo", extraInfo);

                                bundle.putString("payUnit", GameSettings.payCurrency);
                                bundle.putBoolean("isSandboxMode", sandboxMode);
                                bundle.putString("otherParam", otherParam);
                                // flag carries the serverId argument, while serverId carries the
                                // saved account's company field set by updateRoleInfo.
                                bundle.putInt("flag", serverId);
                                bundle.putString("serverId", getInstance().getSavedAccount().getCompany());
                                bundle.putString("roleId", getInstance().getSavedAccount().getCity());
                                bundle.putInt("roleLevel", getInstance().getSavedAccount().getAge());
                                bundle.putInt("vipLevel", getInstance().getSavedAccount().getPoints());
                                // An empty transaction type defaults to inapp.
                                bundle.putString("purchaseType", FormatUtil.isEmpty(transactionType) ? "inapp" : transactionType);

                                Intent intent = new Intent(activity, GamePurchaseActivity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }
                    }
                }
            }
        } else {
            if (activity != null) {
                Toast.makeText(activity, activity.getString(R.string.igame_agp_sys_tip_78), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only records the banner; the next onActivityResume shows it.
     */
    public void setBannerInfo(boolean isDisplay, String message){
        bannerPending = isDisplay;
        bannerMessage = message;
    }
}
