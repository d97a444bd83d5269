/*
 * Keeps the game's configuration and run state in static fields shared by the whole process. init
 * reads the flags from the app's manifest meta-data and opens a private preferences file, where
 * the unzip flag is persisted across runs. init must run first: before it, the flags keep their
 * defaults, isUnziped answers false and setUnziped does nothing.
 */
package com.norlavex.game.components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.meltalix.support.utils.AppUtil;

import java.io.File;

/**
 * ClassName：BeldeTixBase
 * Description：游戏基础配置
 *
 * The game's settings, read from the manifest meta-data by init, and its run state.
 */
public class BeldeTixBase {

    /** Locales the engine knows, in the order of its language table (defaultLanguageIndex). */
    public enum AGMGameLocale {
        /**
         * An entry's ordinal is its position in that table, so adding or reordering entries shifts
         * every index after the change.
         */
        en_US, zh_CN, zh_TW, ko_KR, ja_JP
    }

    /** Permission asked for by the script's code (160): the code is the index. */
    public static String[] scriptPermissionName = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /** 1 = ArmedWarriors, 2 = MOBA, other = generic game. */
    public static int gameType = 0;
    public static boolean isUseSDKExitMethod = false;
    public static boolean isUseNativeStop = false;
    public static boolean googleObbEnable = false;

    public static File soFile;
    public static int bgImageId;

    public static boolean STATUS_CONNECTION = false;
    public static boolean STATUS_WIFI = false;
    public static boolean STATUS_MOBILE = false;

    private static SharedPreferences preferences;

    public static void init(Activity activity) {
        // The application context is used, so the stored preferences object does not keep the
        // activity alive.
        preferences = activity.getApplicationContext().getSharedPreferences("beldetix_base", Context.MODE_PRIVATE);
        Bundle meta = AppUtil.getAppMeta(activity);
        // Any key missing from the meta-data falls back to 0 or false, which are the same as the
        // field defaults.
        gameType = meta.getInt("EGLS_GAME_TYPE", 0);
        isUseSDKExitMethod = meta.getBoolean("EGLS_USE_SDK_EXIT", false);
        isUseNativeStop = meta.getBoolean("EGLS_USE_NATIVE_STOP", false);
        googleObbEnable = meta.getBoolean("EGLS_GOOGLE_OBB_ENABLE", false);
    }

    /** Whether the game's resources have been released from the assets (kept across runs). */
    public static boolean isUnziped() {
        // The null check makes calls made before init answer false instead of throwing.
        return preferences != null && preferences.getBoolean("isUnziped", false);
    }

    public static void setUnziped(boolean unziped) {
        if (preferences != null) {
            // apply makes the value readable at once in this process but writes it to disk later
            // in the background; calls made before init are silently dropped.
            preferences.edit().putBoolean("isUnziped", unziped).apply();
        }
    }
}
