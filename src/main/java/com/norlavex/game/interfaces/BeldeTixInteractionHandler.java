/*
 * Lists the commands the engine can send to the app, one method per command. Lifecycle and network
 * events arrive as string arrays. Account, payment, share and reporting commands arrive as command
 * objects from BeldeTixCommander.
 */
package com.norlavex.game.interfaces;

import android.os.Bundle;

import com.norlavex.game.bean.BeldeTixCommander;

/**
 * The app side of the game shell: the activity hosting the game implements it, and
 * BeldeTixMessager calls it for the commands the engine sends.
 */
public interface BeldeTixInteractionHandler {
    void exit();

    void sdkInit(Bundle savedInstanceState);

    void callbackInitOK();

    /**
     * The methods that take String[] receive the command's arguments as plain strings, and the
     * implementer reads them.
     */
    void sdkExitApp(String[] args);

    void sdkStartApp(String[] args);

    void netConnChange(String[] args);

    void sdkAuthSuccess(String[] args);

    void sdkAuthFailed(String[] args);

    void sdkBackLogin(String[] args);

    void sdkLogin(BeldeTixCommander.LoginCmd cmd);

    void sdkLogout(BeldeTixCommander.LogoutCmd cmd);

    void sdkChangeAccount(BeldeTixCommander.SwitchAccountCmd cmd);

    void sdkUserCenter(BeldeTixCommander.UserCenterCmd cmd);

    void sdkSetToolBox(BeldeTixCommander.SetFloatViewCmd cmd);

    void sdkPayment(BeldeTixCommander.PurchaseCmd cmd);

    void sdkCustomerService(BeldeTixCommander.CustomerServiceCmd cmd);

    /**
     * All the role-data reports from here on take the same UserInfoSubmitCmd type, so the method
     * that is called is what tells which event happened.
     */
    void sdkRoleLevelUpData(BeldeTixCommander.UserInfoSubmitCmd cmd);

    void sdkVipLevelUpData(BeldeTixCommander.UserInfoSubmitCmd cmd);

    void sdkCreateRoleData(BeldeTixCommander.UserInfoSubmitCmd cmd);

    void sdkEnterGameData(BeldeTixCommander.UserInfoSubmitCmd cmd);

    void sdkLogoutData(BeldeTixCommander.UserInfoSubmitCmd cmd);

    void sdkExitGameData(BeldeTixCommander.UserInfoSubmitCmd cmd);

    void sdkPlayerSelectServerData(BeldeTixCommander.UserInfoSubmitCmd cmd);

    void sdkShare(BeldeTixCommander.SDKShareCmd cmd);

    /**
     * The per-platform shares all take ShareCmd, and sdkShare takes its own SDKShareCmd.
     */
    void sdkFacebookShare(BeldeTixCommander.ShareCmd cmd);

    void sdkLINEShare(BeldeTixCommander.ShareCmd cmd);

    void sdkWeiBoShare(BeldeTixCommander.ShareCmd cmd);

    void sdkNaverCafeShare(BeldeTixCommander.ShareCmd cmd);

    void sdkWeChatShare(BeldeTixCommander.ShareCmd cmd);

    void sdkQQShare(BeldeTixCommander.ShareCmd cmd);

    void sdkGameResourcesStatus(BeldeTixCommander.GameResourcesStatusCmd cmd);

    void sdkBeginnerMissionStatus(BeldeTixCommander.BeginnerMissionStatusCmd cmd);

    void sdkGameActivity(BeldeTixCommander.GameActivityCmd cmd);
}
