/*
 * Exposes a native library to Java as static methods: loading the class loads the library,
 * initApplication starts it, the set methods push device, app and user values into it, the request
 * and pay methods start account, captcha, binding and payment operations, and the get and is
 * methods read values back. Results travel the other way through handleNativeMessage, which turns
 * each one into a broadcast Intent sent through the Application that GameSupport holds. Every
 * native call needs the library to be loaded first, and the static block guarantees that.
 */
package com.meltalix.nat;

import android.app.Application;
import android.content.Intent;

import com.meltalix.support.components.GameSupport;
import com.meltalix.support.utils.LogUtil;

public class GameNative {

    static {
        // This static block runs before any member of the class is first used, so every native
        // method below is bound only after the library loads; if loading fails, class
        // initialisation throws and none of these methods can be called.
        System.loadLibrary("igame");
    }

    private native static void initialize();

    public native static void release();

    /**
     * The Application argument is not used; the only step is the native initialize call.
     */
    public static void initApplication(Application application) {
        // Initialize libiGame
        initialize();
    }

    /**
     * The request methods return void, so the Java side sees no direct return value; outcomes can
     * come back through handleNativeMessage's broadcast or be read later with the getters below.
     */
    public static native void requestKeepAlive();

    public static native void requestAccountQuery();

    public static native void requestAccountLogin(String account, String password);

    public static native void requestSdkProfile(String type, String data);

    public static native void requestSdkActivity(String language);

    public static native void requestPasswordReset(String account, String locale);

    public static native void requestMobileRebind(String mobile, String captcha);

    public static native void requestMobileBind(String mobile, String password,
                                                String mobileCaptcha, String secureCaptcha);

    public static native void requestMobileRegister(String mobile, String password, String mobileCaptcha);

    public static native void requestMobileVerifyForBind(String mobile);

    public static native void requestMobileVerifyForRegister(String mobile);

    public static native void requestMailRebind(String mail, String captcha);

    public static native void requestMailBind(String mail, String password,
                                              String mailCaptcha, String secureCaptcha);

    public static native void requestMailRegister(String mail, String password, String mailCaptcha);

    public static native void requestMailVerifyForBind(String mail);

    public static native void requestMailVerifyForRegister(String mail);

    public static native void requestPasswordModify(String oldPassword, String newPassword);

    public static native void requestGuestLogin(String uuid);

    public static native void requestIdentityCardVerify(String name, String idNumber);

    public static native void requestCredentialDelete();

    public static native void requestChannelAuth(String channel, String accessToken, String openId, String signOn);

    public static native void requestChannelBind(String channel, String accessToken, String openId, String tag);

    public static native void requestCaptchaSend(String account, String type, String action);

    public static native void requestCaptchaValidate(String captcha);

    /**
     * Every setter takes its value as a String, even flag-like ones such as setPlatformIsRoot and
     * setEnableLog, so callers must convert booleans and numbers to text themselves.
     */
    public static native void setPlatform(String platform);

    public static native void setPlatformVersion(String platformVersion);

    public static native void setSerialNo(String serialNo);

    public static native void setPlatformIsRoot(String platformIsRoot);

    public static native void setPackage(String pkg);

    public static native void setAppId(String appId);

    public static native void setDevice(String device);

    public static native void setBrand(String brand);

    public static native void setGame(String game);

    public static native void setUdid(String udid);

    public static native void setUserLevel(String userLevel);

    public static native void setUserRoleId(String userRoleId);

    public static native void setUserSubgame(String userGame);

    public static native void setUserVipLevel(String userVipLevel);

    public static native void setChip(String chip);

    public static native void setFrom(String from);

    public static native void setAndroidId(String androidId);

    public static native void setWifi(String wifi);

    public static native void setLocale(String locale);

    public static native void setImei(String imei);

    public static native void setMac(String mac);

    public static native void setChannel(String platformChannel);

    public static native void setClientVersion(String version);

    public static native void setSdkVersion(String sdkVersion);

    public static native void setPassportUrl(String passportUrl);

    public static native String getPassportUrl();

    public static native String getPortalURL();

    public static native String getUserId();

    public static native String getUserToken();

    public static native String getUserPassport();

    public static native String getUserMobile();

    public static native String getUserMail();

    public static native String getUserNewSign();

    public static native String getClientVersionStatus();

    public static native String getAgreementURI();

    public static native String getPolicyURI();

    public static native void ebPay(String userId, String username, String jsonPurchase);

    public static native void googlePay(String productId, String tradeOrderId, String tradeDescription);

    public static native void ecPay(String tradeItem, String tradeDescription, String tradePrice);

    public static native void myCardPay(String tradeType, String tradeId, String tradePassword, String tradeItem, String tradeDescription, String tradePrice);

    public static native void queryPay();

    /**
     * getAreaCodeInfos and getActivityImages return whole String arrays built on the native side,
     * not single values.
     */
    public static native String[] getAreaCodeInfos();

    public static native String getTradeResult();

    public static native String getChargeDetail();

    public static native String getActivityTitle(String title);

    public static native String getActivityLink(String activityId);

    public static native String getActivityDescription(String description);

    /**
     * getActivityImageNum takes a String argument but returns an int.
     */
    public static native int getActivityImageNum(String imageNum);

    public static native String[] getActivityImages(String images);

    /**
     * Each isMultiBind method returns a plain boolean with no argument.
     */
    public static native boolean isMultiBindQQ();

    public static native boolean isMultiBindWechat();

    public static native boolean isMultiBindLINE();

    public static native boolean isMultiBindGoogle();

    public static native boolean isMultiBindFacebook();

    public static native boolean isMultiBindMobile();

    public static native boolean isMultiBindMail();

    public static native boolean isMultiBindCR();

    public static native boolean isHaveUserRecord();

    public static native void setEnableLog(String enable);

    public static native void setGoogleClientId(String clientId);

    public static native String getPublicParamFromServer();

    public static native String getUnPublicParamFromServer();

    public static native void setAdid(String adid);

    public static native void setUserIdentityNumber(String idNum);

    public static native String getUserIdentityNumber();

    public static native String getChannelAccessToken();

    public static native String getChannelOpenId();

    public static native void setFacebookApplicationId(String appId);

    // Called from native code; forwards the result as a broadcast
    public static void handleNativeMessage(int state, int messageType, int resultCode, String message) {
        // Logs the four values joined with commas, so state 1, type 5, code 0 and message "ok" log
        // as "1,5,0,ok".
        LogUtil.d(state + "," + messageType + "," + resultCode + "," + message);
        // Receivers must register for this exact action string to get results.
        Intent intent = new Intent("com.norlavex.support.RECEIVER");
        intent.putExtra("state", state);
        // The extra keys rename the fields: messageType is sent as "requestCode" and resultCode as
        // "responseCode", so receivers must read those keys.
        intent.putExtra("requestCode", messageType);
        intent.putExtra("responseCode", resultCode);
        intent.putExtra("message", message);
        // The broadcast needs GameSupport to already hold an Application; if getApplication()
        // returns null, this call throws a NullPointerException.
        GameSupport.getInstance().getApplication().sendBroadcast(intent);
    }

}
