/*
 * The game implements these to hear the outcome of each SDK flow: init, login, binding, profile,
 * purchase, exit, share, AppsFlyer data and ads. Methods with a statusCode report a result.
 * onHandleTokenFailure, onHandleLogout and the four ad methods carry no data.
 */
package com.meltalix.support.interfaces;

import com.meltalix.support.beans.TradeInfo;

import java.util.Map;

/** What the SDK reports back to the game. A status of 0 means success. */
public interface SDKActionHandler {
    void onHandleInit(int statusCode, String message);

    void onHandleLogin(int statusCode, String sdkUid, String sdkNickname, String accountType, String extra, String birthData);

    void onHandleTokenFailure();

    void onHandleLogout();

    void onHandleAgreement(boolean isAgree);

    void onHandleChannelBind(int statusCode, String channelId, String channelName, String account);

    void onHandleProfile(int statusCode, String profileId);

    void onHandlePurchase(int statusCode, TradeInfo tradeInfo, String extra);

    void onHandleExit(boolean isExisted);

    void onHandleAppsFlyerData(int eventId, int status, Map<String, String> extra);

    void onHandleShare(int statusCode, int platform, String extra);

    void onAdShow();

    void onAdClose();

    void onAdError();

    void onAdSkip();
}
