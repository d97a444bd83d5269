/*
 * The activity's own onCreate registers the messager and an init callback with BeldeTix, and that
 * callback starts the GamePlatform setup in sdkInit. sdkInit reads manifest meta-data flags
 * through initData, registers one SDKActionHandler and then calls GamePlatform.onCreate. Commands
 * that expect a reply (login, payment, share) first store their callback script name in a static
 * BeldeTix field, and the handler reads it back when the platform answers. Game-activity replies
 * go out through the command object captured by the callback. Lifecycle events go to both SDKs,
 * except that stop, new intent, permission and key events go only to BeldeTix.
 */
package com.beldetix.template;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.norlavex.game.bean.BeldeTixCommander;
import com.norlavex.game.components.BeldeTix;
import com.norlavex.game.components.BeldeTixMessager;
import com.norlavex.game.interfaces.BeldeTixInitCallback;
import com.norlavex.game.interfaces.BeldeTixInteractionHandler;
import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.beans.TradeInfo;
import com.meltalix.support.facebook.FacebookHelper;
import com.meltalix.support.facebook.FacebookInvitedFriend;
import com.meltalix.support.interfaces.OnSimpleActionCallback;
import com.meltalix.support.interfaces.SDKActionHandler;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the two SDKs. Game commands arrive as sdk* calls, and GamePlatform results go back to
 * the game through BeldeTix.runScript as pipe-separated strings.
 */
public class MainActivity extends Activity implements BeldeTixInteractionHandler {
    private boolean isLocalMode = false;
    /**
     * These starting values hold only until initData runs. The meta-data defaults there differ for
     * Google and Facebook sign-in, which fall back to true, not false.
     */
    private boolean isEnableGoogleSignIn = false;
    private boolean isEnableFacebookSignIn = false;
    private boolean isEnableShowFloateMenu = true;
    private boolean isEnableBannerSwitch = false;

    /**
     * Each game command is passed on to the base BeldeTixMessager handling unchanged.
     */
    BeldeTixMessager messager = new BeldeTixMessager() {
        @Override
        public void handleMessage(Activity activity, BeldeTixCommander.GameCommand command) {
            super.handleMessage(activity, command);
            int iCommandId = command.getCommandId();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sdkInit runs only from this callback, whatever code it reports, so GamePlatform is never
        // configured before BeldeTix has finished its own init.
        BeldeTix.onCreate(this, messager, new BeldeTixInitCallback() {
            @Override
            public void onInit(int code, String msg) {
                /**
                 * BeldeTix SDK初始化
                 */
                sdkInit(savedInstanceState);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * SdkPlatform SDK onResume
         */
        GamePlatform.onResume(this);
        // GamePlatform is resumed before BeldeTix, and onPause and onDestroy call the two SDKs in
        // that same order.
        BeldeTix.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * SdkPlatform SDK OnPause
         */
        GamePlatform.onPause(this);
        BeldeTix.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // GamePlatform gets no stop event; only BeldeTix is told.
        BeldeTix.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The framework's destroy runs first, then GamePlatform and BeldeTix release their state.
        super.onDestroy();
        /**
         * SdkPlatform SDK onDestroy
         */
        GamePlatform.onDestroy(this);
        BeldeTix.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BeldeTix.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to BeldeTix; the framework's super method is not called here.
        BeldeTix.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BeldeTix's return value decides whether the key event is consumed, including the back
        // key.
        return BeldeTix.onKeyDown(keyCode, event);
    }

    /**
     * 按键抬起事件
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // As with onKeyDown, BeldeTix's return value decides whether the key-up event is consumed.
        return BeldeTix.onKeyUp(keyCode, event);
    }

    @Override
    public void exit() {
        // Only closes this activity; the platform-level exit is requested from sdkExitApp instead.
        finish();
    }

    @Override
    public void sdkInit(Bundle savedInstanceState) {
        // initData has to run before the handler is registered, because onHandleInit copies these
        // flags into GamePlatform.Config.
        initData();
        /**
         * SdkPlatform SDK init
         */
        GamePlatform.setSDKActionHandler(new SDKActionHandler() {
            // The flags are applied whatever statusCode the platform reports.
            @Override
            public void onHandleInit(int statusCode, String message) {
                /**
                 * 是否启用 google登录
                 */
                GamePlatform.Config.setEnableGoogleSignIn(isEnableGoogleSignIn);
                /**
                 * 是否启用 facebook登录
                 */
                GamePlatform.Config.setEnableFacebookSignIn(isEnableFacebookSignIn);
                /**
                 * 是否启用广告功能
                 */
                GamePlatform.Config.setEnableBannerSwitch(isEnableBannerSwitch);
                /**
                 * 是否启用浮标
                 */
                GamePlatform.Config.setEnableShowFloateMenu(isEnableShowFloateMenu);
            }

            @Override
            public void onHandleLogin(int statusCode, String sdkUid, String sdkNickname, String accountType, String extra, String birthData) {
                // 0 表示登录成功
                if (statusCode == 0) {
                    // The account type is cached and uploaded before the login script runs, so the
                    // game sees it by the time it handles the login result.
                    BeldeTixNativeHelper.setNativeCache("accountType", accountType);
                    BeldeTixNativeHelper.uploadNativeCache();

                    // Builds six pipe-separated fields: uid, appId, nickname, then three empty
                    // fields. For example, uid "u1", appId "a" and nickname "n" give "u1|a|n|||".
                    StringBuilder sb = new StringBuilder();
                    sb.append(sdkUid).append("|");
                    sb.append(GameSettings.appId).append("|");
                    sb.append(sdkNickname).append("|");
                    sb.append("||");
                    sb.append("");

                    // Uses the script name stored by sdkLogin. A login with a non-zero status
                    // sends nothing to the game.
                    BeldeTix.runScript(BeldeTix.loginCallbackScript, sb.toString());
                }
            }

            @Override
            public void onHandleTokenFailure() {
                // A token failure is reported to the game exactly like a logout, with the payload
                // "0|0".
                BeldeTix.runScript(BeldeTix.logoutCallbackScript, "0|0");
            }

            @Override
            public void onHandleLogout() {
                BeldeTix.runScript(BeldeTix.logoutCallbackScript, "0|0");
            }

            @Override
            public void onHandleAgreement(boolean isAgree) {
            }

            @Override
            public void onHandleChannelBind(int statusCode, String channelId, String channelName, String account) {
            }

            @Override
            public void onHandleProfile(int statusCode, String profileId) {
            }

            @Override
            public void onHandlePurchase(int statusCode, TradeInfo tradeInfo, String extra) {
                // If tradeInfo is null the order part stays empty. For example, status 1 then
                // sends "|1".
                String orderInfo = "";
                if (tradeInfo != null) {
                    orderInfo = tradeInfo.getEglsOrderInfo();
                }
                // The result is forwarded only if the game has named a payment callback script
                // through sdkPayment.
                if (!FormatUtil.isEmpty(BeldeTix.payCallbackScript)) {
                    BeldeTix.runScript(BeldeTix.payCallbackScript, orderInfo + "|" + statusCode);
                }
            }

            @Override
            public void onHandleExit(boolean isExisted) {
            }

            @Override
            public void onHandleAppsFlyerData(int eventId, int status, Map<String, String> extra) {
            }

            @Override
            public void onHandleShare(int statusCode, int platform, String extra) {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdError() {
            }

            @Override
            public void onAdSkip() {
            }
        });
        // The platform is created only after the handler is set, so its init and later callbacks
        // reach that handler.
        GamePlatform.onCreate(this);
    }

    @Override
    public void sdkLogin(BeldeTixCommander.LoginCmd cmd) {
        // A null command is ignored, and any earlier loginCallbackScript stays in place.
        if (null == cmd) {
            return;
        }
        // The script name is stored before the login starts, because onHandleLogin reads it when
        // the result comes back.
        BeldeTix.loginCallbackScript = cmd.getLoginCallbackScriptName();
        GamePlatform.Account.gameLogin(this, cmd.getLoginMode());
    }

    @Override
    public void sdkLogout(BeldeTixCommander.LogoutCmd cmd) {
        // The outcome returns through onHandleLogout, which calls the logout script with "0|0".
        GamePlatform.Account.gameLogout();
    }

    @Override
    public void sdkLogoutData(BeldeTixCommander.UserInfoSubmitCmd cmd) {
    }

    @Override
    public void sdkPayment(BeldeTixCommander.PurchaseCmd cmd) {
        /**
         * 传入用户支付成功后的脚本
         */
        BeldeTix.payCallbackScript = cmd.getCallbackScriptName();
        // The cost is passed to the platform as a string, built by concatenation with an empty
        // string.
        String productRice = cmd.getPurchaseCost() + "";
        String productId = cmd.getProductId();
        String productName = cmd.getProductName();
        String eglsOrderInfo = cmd.getOrderInfo();
        String mGameServerId = cmd.getServerId();
        String mGameUid = cmd.getRoleId();
        int mGameRoleLevel = cmd.getRoleLevel();
        int mGameRoleVipLevel = cmd.getVipLevel();
        Bundle roleInfo = new Bundle();
        /** 游戏服务器ID */
        roleInfo.putString("serverId", mGameServerId);
        /** 游戏的角色ID */
        roleInfo.putString("roleId", mGameUid);
        /** 游戏内角色等级 */
        roleInfo.putInt("roleLevel", mGameRoleLevel);
        /** 游戏内角色VIP等级 */
        roleInfo.putInt("vipLevel", mGameRoleVipLevel);

        // Role info is set before the purchase starts, under the keys serverId, roleId, roleLevel
        // and vipLevel. The purchase result then arrives in onHandlePurchase.
        GamePlatform.Support.setRoleInfo(roleInfo);
        GamePlatform.Payment.gamePurchase(this, productRice, productId, productName, eglsOrderInfo, 0);
    }

    @Override
    public void sdkUserCenter(BeldeTixCommander.UserCenterCmd cmd) {
        GamePlatform.Account.gameUserCenter(this);
    }

    @Override
    public void sdkChangeAccount(BeldeTixCommander.SwitchAccountCmd cmd) {
        GamePlatform.Account.gameSwitch(this);
    }

    @Override
    public void sdkCreateRoleData(BeldeTixCommander.UserInfoSubmitCmd cmd) {
    }

    /**
     * Of the user-info submit commands, only entering the game is passed to the platform.
     * Create-role, level-up, VIP, server-select, exit-game and logout data do nothing here.
     */
    @Override
    public void sdkEnterGameData(BeldeTixCommander.UserInfoSubmitCmd cmd) {
        /**
         * 进入游戏时调用
         */
        GamePlatform.Account.onAccountEnter(this);
    }

    @Override
    public void sdkRoleLevelUpData(BeldeTixCommander.UserInfoSubmitCmd cmd) {
    }

    @Override
    public void sdkPlayerSelectServerData(BeldeTixCommander.UserInfoSubmitCmd cmd) {
    }

    @Override
    public void sdkExitApp(String[] params) {
        // The platform's exit answer comes back through onHandleExit, which takes no action.
        GamePlatform.Support.exit(this);
    }

    @Override
    public void sdkBeginnerMissionStatus(BeldeTixCommander.BeginnerMissionStatusCmd cmd) {
        if (null == cmd) {
            return;
        }
        if (!cmd.isBeginPoint()) {
            cmd.isEndPoint();
        }
    }

    @Override
    public void sdkExitGameData(BeldeTixCommander.UserInfoSubmitCmd cmd) {
    }

    @Override
    public void sdkGameResourcesStatus(BeldeTixCommander.GameResourcesStatusCmd cmd) {
        if (null == cmd) {
            return;
        }
        if (cmd.getState().equals("update")) {
            if (cmd.getProgress() != 0) {
                int updateProgress = cmd.getProgress();
            }
        } else if (cmd.getState().equals("load")) {
            if (cmd.getProgress() != 0) {
                int updateProgress = cmd.getProgress();
            }
        }
    }

    @Override
    public void sdkSetToolBox(BeldeTixCommander.SetFloatViewCmd cmd) {
        // A null command hides the floating menu, the same as a command with isShow false.
        if (null != cmd && cmd.isShow()) {
            GamePlatform.Support.showFloateMenu(this);
        } else {
            GamePlatform.Support.hideFloateMenu(this);
        }
    }

    @Override
    public void netConnChange(String[] params) {
    }

    @Override
    public void sdkBackLogin(String[] params) {
    }

    @Override
    public void sdkAuthSuccess(String[] params) {
    }

    @Override
    public void sdkAuthFailed(String[] params) {
    }

    @Override
    public void callbackInitOK() {
    }

    @Override
    public void sdkVipLevelUpData(BeldeTixCommander.UserInfoSubmitCmd cmd) {
    }

    @Override
    public void sdkStartApp(String[] params) {
    }

    @Override
    public void sdkShare(BeldeTixCommander.SDKShareCmd cmd) {
        if (null == cmd) {
            return;
        }

        BeldeTix.shareCallbackScript = cmd.getShareCallbackScriptName();

        // The share content is copied into a Bundle under contentTitle, contentText, contentImage
        // and contentUrl.
        Bundle inputBundle = new Bundle();
        inputBundle.putString("contentTitle", cmd.getShareContentTitle());
        inputBundle.putString("contentText", cmd.getShareContentText());
        inputBundle.putString("contentImage", cmd.getShareContentImage());
        inputBundle.putString("contentUrl", cmd.getShareContentUrl());
    }

    @Override
    public void sdkLINEShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkFacebookShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkWeiBoShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkNaverCafeShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkWeChatShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkQQShare(BeldeTixCommander.ShareCmd cmd) {
    }

    @Override
    public void sdkCustomerService(BeldeTixCommander.CustomerServiceCmd cmd) {
    }

    @Override
    public void sdkGameActivity(BeldeTixCommander.GameActivityCmd cmd) {
        if (null == cmd) {
            return;
        }

        // Only "facebook_game_request" and "five_star_review" are handled; any other activity type
        // does nothing.
        if (cmd.getActivityType().equals("facebook_game_request")) {
            String sTitle = "";
            String sText = "";

            try {
                // Missing or malformed activity data leaves the title and text empty. A JSON error
                // is only logged, and the invitation is still requested.
                if (!FormatUtil.isEmpty(cmd.getActivityData())) {
                    JSONObject jo = new JSONObject(cmd.getActivityData());
                    sTitle = jo.optString("title", "");
                    sText = jo.optString("text", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The anonymous callback holds cmd and reads the callback script name only when it
            // fires.
            GamePlatform.Support.getFacebookHelper().requestGameInvitation(this, sTitle, sText, new FacebookHelper.FacebookGameInvitationCallback() {
                @Override
                public void onSuccess(List<FacebookInvitedFriend> friends) {
                    // A null friend list, a cancel or an error sends nothing back to the game.
                    if (null != friends) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("num", friends.size());

                            // With three invited friends the game gets
                            // "facebook_game_request|{"num":3}"; carriage returns are stripped
                            // from the JSON first.
                            String strResponse = "facebook_game_request|"
                                    + jo.toString().replace("\r", "");

                            BeldeTix.runScript(cmd.getActivityCallbackScriptName(), strResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        } else if (cmd.getActivityType().equals("five_star_review")) {
            GamePlatform.Social.openFiveStarReview(this, new OnSimpleActionCallback() {
                @Override
                public void onAction(int resultStatus, String msg) {
                    JSONObject jo = new JSONObject();
                    try {
                        // isFinish is always true, whatever resultStatus the review flow reports.
                        // The game receives "five_star_review|{"isFinish":true}".
                        jo.put("isFinish", true);

                        String strResponse = "five_star_review|"
                                + jo.toString().replace("\r", "");

                        BeldeTix.runScript(cmd.getActivityCallbackScriptName(), strResponse);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Each flag is read from the app's meta-data in its own try block, so one failed lookup does
     * not affect the others. A failure falls back to the same default that was passed to
     * getBoolean.
     */
    private void initData() {
        /**
         * 是否启用 google 登录
         */
        try {
            isEnableGoogleSignIn = AppUtil.getAppMeta(this).getBoolean("isEnableGoogleSignIn", true);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableGoogleSignIn = true;
        }

        /**
         * 是否启用 facebook 登录
         * */
        try {
            isEnableFacebookSignIn = AppUtil.getAppMeta(this).getBoolean("isEnableFacebookSignIn", true);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableFacebookSignIn = true;
        }

        try {
            // Banner ads stay off unless the meta-data turns them on.
            isEnableBannerSwitch = AppUtil.getAppMeta(this).getBoolean("isEnableBannerSwitch", false);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableBannerSwitch = false;
        }
        /**
         * 是否展示浮标
         */
        try {
            isEnableShowFloateMenu = AppUtil.getAppMeta(this).getBoolean("isEnableShowFloateMenu", true);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableShowFloateMenu = true;
        }
        /**
         * 是否为本地模式
         */
        try {
            // Local mode defaults to off, both when the key is missing and when the lookup throws.
            isLocalMode = AppUtil.getAppMeta(this).getBoolean("isLocalMode", false);
        } catch (Exception e) {
            e.printStackTrace();
            isLocalMode = false;
        }
    }
}
