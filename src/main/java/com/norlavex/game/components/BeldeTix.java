/*
 * Static entry point that the game calls from its Application and Activity callbacks. Lifecycle,
 * key and script calls go to the single BeldeTixHelper instance, while permission results go to
 * PermissionUtil instead. The public static strings hold script function names used for callbacks;
 * some start empty, others carry default names, and any caller can reassign them. The two
 * game-type checks read BeldeTixBase.gameType and compare it with 1 and 2.
 */
package com.norlavex.game.components;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import com.norlavex.game.interfaces.BeldeTixInitCallback;
import com.meltalix.support.utils.PermissionUtil;

/**
 * ClassName：BeldeTix.java
 * Description：游戏帮助类
 */
public class BeldeTix {

    public static String payCallbackScript = "";
    public static String shareCallbackScript = "";
    public static String loginCallbackScript = "Channel_login_callback";
    public static String logoutCallbackScript = "Channel_logout_callback";
    public static String activityCallbackScript = "";
    public static String videoCallbackScript = "";
    public static String operationCallbackScript = "Device_operation_callback";
    public static String exitScript = "";
    public static String backPressCallbackScript = "System_back_sdk";

    /** 初始化Application */
    public static void initApplication(Application app, int sdkType, String sdkVersion) {
        // Each lifecycle method forwards to the shared BeldeTixHelper and is meant to be called
        // from the matching Application or Activity callback.
        BeldeTixHelper.getInstance().initApplication(app, sdkType, sdkVersion);
    }

    /** 初始化Activity */
    public static void onCreate(Activity activity, BeldeTixMessager msg, BeldeTixInitCallback callback) {
        BeldeTixHelper.getInstance().onCreate(activity, msg, callback);
    }

    /** Activity Resume */
    public static void onResume(Activity activity) {
        BeldeTixHelper.getInstance().onResume(activity);
    }

    /** Activity Pause */
    public static void onPause(Activity activity) {
        BeldeTixHelper.getInstance().onPause(activity);
    }

    /** Activity Stop */
    public static void onStop(Activity activity) {
        BeldeTixHelper.getInstance().onStop(activity);
    }

    /** Activity Destroy */
    public static void onDestroy(Activity activity) {
        BeldeTixHelper.getInstance().onDestroy(activity);
    }

    /** Activity NewIntent */
    public static void onNewIntent(Activity activity, Intent intent) {
        BeldeTixHelper.getInstance().onNewIntent(activity, intent);
    }

    /** Activity requestPermissions回调 */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The key handlers pass on BeldeTixHelper's result, so the Activity learns whether the event
     * was consumed.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return BeldeTixHelper.getInstance().onKeyDown(keyCode, event);
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return BeldeTixHelper.getInstance().onKeyUp(keyCode, event);
    }

    public static boolean dispatchKeyEvent(KeyEvent event) {
        return BeldeTixHelper.getInstance().dispatchKeyEvent(event);
    }

    /**
     * 执行游戏脚本
     * @param name   脚本方法名字
     * @param param  参数
     */

    public static void runScript(String name, String param){
        // Both the script name and its parameter reach BeldeTixHelper unchanged.
        BeldeTixHelper.getInstance().runScript(name,param);
    }

    public static boolean isArmedWarriorsGame() {
        // True only when gameType is exactly 1; any other value, 2 included, gives false.
        if (BeldeTixBase.gameType == 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMobaGame() {
        // True only when gameType is exactly 2, so this check and isArmedWarriorsGame are never
        // true together.
        if (BeldeTixBase.gameType == 2) {
            return true;
        } else {
            return false;
        }
    }

}
