/*
 * Reads facts about the app and device: manifest meta-data, package version, a per-install number,
 * screen sizes, and root and emulator checks; it also drives vibration and the dialer. setFirstRun
 * must run first. It stores the application context that getVersionCode, getVersionName,
 * getUniqueNumber and vibrate read, and decides isFirstRun by comparing the version code with the
 * one saved in preferences. Methods that take a context work without it.
 */
package com.meltalix.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.UUID;

/**
 * The app, as the manifest and the device describe it. setFirstRun, called when the SDK starts,
 * keeps the application context that the methods without a context use.
 */
public class AppUtil {
    /**
     * Null until setFirstRun runs; the methods that read it fail on null before then.
     */
    static Context appContext;
    private static boolean firstRun;

    /** The first start of this version of the app makes isFirstRun true until the next call. */
    public static void setFirstRun(Context context) {
        // Stored first because getVersionCode on the next line reads it. Keeping the application
        // context, not an activity, avoids holding an activity past its life.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String version = String.valueOf(getVersionCode());
        // Example: saved "12" and current version 13 make firstRun true and save "13"; the next
        // start finds "13" and gives false. A missing saved value also gives true.
        firstRun = !version.equals(FileUtil.getSPString(appContext, "first_run_version", null));
        FileUtil.setSPString(appContext, "first_run_version", version);
    }

    public static boolean isFirstRun() {
        return firstRun;
    }

    /** The manifest's application meta-data; an empty Bundle when there is none. */
    public static Bundle getAppMeta(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }
        // Falling back to a new Bundle lets callers read keys without a null check.
        return new Bundle();
    }

    /** A meta-data value of any type, as text; "" when absent. */
    public static String findAppMeta(Context context, String key) {
        Object value = getAppMeta(context).get(key);
        // Example: an integer entry 5 comes back as "5", a boolean as "true".
        return value == null ? "" : String.valueOf(value);
    }

    public static int getPublishmentArea(Context context) {
        // Bundle.getInt gives 0 both for a missing key and for a value stored as some other type,
        // such as text.
        return getAppMeta(context).getInt("IGAME_PUBLISHMENT_AREA", 0);
    }

    public static int getPlatformServer(Context context) {
        return getAppMeta(context).getInt("IGAME_PLATFORM_SERVER", 0);
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // 0 when the package cannot be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A number made once on this device for this app and kept in its preferences. */
    public static String getUniqueNumber() {
        String number = FileUtil.getSPString(appContext, "unique_number", null);
        if (number == null) {
            // A random UUID without its dashes: 32 hex digits.
            number = UUID.randomUUID().toString().replace("-", "");
            FileUtil.setSPString(appContext, "unique_number", number);
        }
        return number;
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getPlatformVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isRootSystem() {
        // Looks for an su file in each directory and stops at the first one found.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    public static boolean isEmulator() {
        // Any one of these build fields matching is enough.
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for");
    }

    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /** Width of a navigation bar at the side: the real screen less the usable display. */
    public static int getVirtualBarWidth(Context context) {
        // Example: a real width of 2340 with 2210 usable gives 130; with no side bar it gives 0.
        return getRealMetrics(context).widthPixels - context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of a navigation bar at the bottom: the real screen less the usable display. */
    public static int getVirtualBarHeight(Context context) {
        return getRealMetrics(context).heightPixels - context.getResources().getDisplayMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static void setImmrsiveSticky(Activity activity) {
        // Hides the status and navigation bars; the sticky flag lets a swipe show them briefly
        // before they hide again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void vibrate(long milliseconds, int amplitude) {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26; older devices take only a duration, so amplitude is
        // ignored there.
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, amplitude));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    public static void vibrate(long[] timings, int[] amplitudes, int repeat) {
        Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, repeat));
        } else {
            // Below API 26 the amplitudes are ignored. A repeat of -1 plays once; any other value
            // is the index to repeat from.
            vibrator.vibrate(timings, repeat);
        }
    }

    /** Opens the dialer with the number; the user places the call. */
    public static void makePhoneCall(Activity activity, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        // Null when the package is missing or has no launch activity.
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
