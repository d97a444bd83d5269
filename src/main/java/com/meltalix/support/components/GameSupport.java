/*
 * Singleton that copies manifest meta-data, app identity and device facts into the static
 * GameSettings fields, then follows the host activity's lifecycle for the SDK. initApplication
 * must come first: it stores the Application, fills GameSettings, picks a default currency and the
 * SDK locale, and builds a gyroscope listener that rebroadcasts readings but does not register it.
 * The first onCreate loads the property files, has each third-party helper check its state, and
 * then gives each registered init listener a single success callback. onResume and onPause attach
 * and detach a layout listener that broadcasts the window size. release drops handlers and sensor
 * objects and clears the create flag, so the next onCreate repeats the setup.
 */
package com.meltalix.support.components;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.view.ViewTreeObserver;

import com.meltalix.nat.GameNative;
import com.meltalix.support.activities.GamePermissionActivity;
import com.meltalix.support.appsflyer.AppsFlyerHelper;
import com.meltalix.support.base.Constants;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.facebook.FacebookHelper;
import com.meltalix.support.facebook.FacebookLogger;
import com.meltalix.support.google.firebase.FirebaseHelper;
import com.meltalix.support.google.games.GoogleGamesHelper;
import com.meltalix.support.google.signin.GoogleSignInHelper;
import com.meltalix.support.interfaces.BaseInitProcessListener;
import com.meltalix.support.interfaces.SDKActionHandler;
import com.meltalix.support.interfaces.SDKPurchaseHandler;
import com.meltalix.support.line.LINEHelper;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.DESUtil;
import com.meltalix.support.utils.DeviceUtil;
import com.meltalix.support.utils.FileUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.utils.ResUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class GameSupport {

    /**
     * Result codes handed to BaseInitProcessListener.onInitProcess; of these three, the code here
     * only ever sends ACTION_INIT_SUCCESS.
     */
    public static final int ACTION_INIT_SUCCESS = 0;
    public static final int ACTION_INIT_WITHOUT_PARAMS = 1;
    public static final int ACTION_INIT_WITHOUT_NECESSARY_PERMISSION = 2;

    /**
     * Created lazily by getInstance; the method is synchronized, so two threads calling it at once
     * get the same object.
     */
    private static GameSupport instance;

    public static synchronized GameSupport getInstance() {
        if (instance == null) {
            instance = new GameSupport();
        }
        return instance;
    }

    /**
     * Sets every field to the same value its initializer gives. isOnPauseLocked starts true, so an
     * onPause that arrives before the first onResume does nothing.
     */
    private GameSupport() {
        platformBaseInitProcessListener = null;
        speedSharkBaseInitProcessListener = null;
        unityBaseInitProcessListener = null;
        isCalledPlatformBaseInitProcessListener = false;
        isCalledSpeedSharkBaseInitProcessListener = false;
        isCalledUnityBaseInitProcessListener = false;
        mOnGlobalLayoutListener = null;
        mApplication = null;
        mActivity = null;
        mSDKActionHandler = null;
        mSDKPurchaseHandler = null;
        mSensorEventListener = null;
        mSensorManager = null;
        mSensor = null;
        initialized = false;
        isOnCreateExecuted = false;
        isOnResumeLocked = false;
        isOnPauseLocked = true;
        isOnDestroyExecuted = false;
    }

    /**
     * One listener per layer. Each is called at most once per process, because its isCalled flag
     * is set before the call and neither release nor any other method clears it.
     */
    private BaseInitProcessListener platformBaseInitProcessListener = null;
    private BaseInitProcessListener speedSharkBaseInitProcessListener = null;
    private BaseInitProcessListener unityBaseInitProcessListener = null;
    private boolean isCalledPlatformBaseInitProcessListener = false;
    private boolean isCalledSpeedSharkBaseInitProcessListener = false;
    private boolean isCalledUnityBaseInitProcessListener = false;
    /**
     * Kept so onPause can remove the exact object that onResume added to the view tree.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
    private Application mApplication = null;
    private Activity mActivity = null;
    private SDKActionHandler mSDKActionHandler = null;
    private SDKPurchaseHandler mSDKPurchaseHandler = null;
    /**
     * The sensor objects are built in initApplication. startSensorEvent registers the listener,
     * stopSensorEvent unregisters it, and release sets all three to null.
     */
    private SensorEventListener mSensorEventListener = null;
    private SensorManager mSensorManager = null;
    private Sensor mSensor = null;
    /**
     * Guards initApplication. Nothing clears it, so a later call is ignored, even after release.
     */
    private boolean initialized = false;
    private boolean isOnCreateExecuted = false;
    /**
     * isOnResumeLocked and isOnPauseLocked take turns. onResume runs only when not already resumed
     * and onPause only when resumed, so a repeated callback does nothing and at most one layout
     * listener is attached at a time.
     */
    private boolean isOnResumeLocked = false;
    private boolean isOnPauseLocked = true;
    private boolean isOnDestroyExecuted = false;

    /**
     * Application
     */
    public void initApplication(Application application, int sdkType, String sdkVersion) {
        // The whole body runs once. GameNative receives the Application before any settings are
        // read.
        if (!initialized) {
            GameNative.initApplication(application);

            mApplication = application;
            AppUtil.setFirstRun(mApplication);
            GameSettings.versionCode = AppUtil.getVersionCode();
            GameSettings.versionName = AppUtil.getVersionName();
            // Bundle.getString gives the default when the meta-data value is not a String. An id
            // written as a number in the manifest therefore reads as "" here and is taken again
            // with getInt on the next line. If the key is missing altogether, appId becomes "0".
            GameSettings.appId = AppUtil.getAppMeta(mApplication).getString("IGAME_APP_ID", "");
            if (FormatUtil.isEmpty(GameSettings.appId)) GameSettings.appId = String.valueOf(AppUtil.getAppMeta(mApplication).getInt("IGAME_APP_ID", 0));
            GameSettings.domain = AppUtil.getAppMeta(mApplication).getString("IGAME_DOMAIN", "");
            GameSettings.trackKey = AppUtil.getAppMeta(mApplication).getString("IGAME_TRACK_KEY", "");
            GameSettings.publishmentArea = AppUtil.getPublishmentArea(mApplication);
            GameSettings.platformServer = AppUtil.getPlatformServer(mApplication);
            GameSettings.payChannel = AppUtil.getAppMeta(mApplication).getInt("IGAME_PAY_CHANNEL", -1);
            GameSettings.wxAppId = AppUtil.getAppMeta(mApplication).getString("wx_app_id", "");
            GameSettings.wxSecret = AppUtil.getAppMeta(mApplication).getString("wx_secret", "");
            GameSettings.qqAppId = AppUtil.getAppMeta(mApplication).getString("qq_app_id", "");
            // Same string-or-number fallback as the app id. A missing qq_app_id ends up as "0".
            if (FormatUtil.isEmpty(GameSettings.qqAppId)) GameSettings.qqAppId = "" + AppUtil.getAppMeta(mApplication).getInt("qq_app_id", 0);
            GameSettings.wbAppKey = AppUtil.getAppMeta(mApplication).getString("wb_app_key", null);
            // A missing or numeric wb_app_key is read again as an int; with no key at all the
            // result is "0".
            if (FormatUtil.isEmpty(GameSettings.wbAppKey)) GameSettings.wbAppKey = "" + AppUtil.getAppMeta(mApplication).getInt("wb_app_key", 0);
            // Each read passes the previous result as its default, so a later key overrides an
            // earlier one. The order of priority is google_client_id, then
            // CHANNEL_GOOGLE_CLIENT_ID, then CHANNEL_SERVER_CLIENT_ID.
            GameSettings.googleClientId = AppUtil.getAppMeta(mApplication).getString("CHANNEL_SERVER_CLIENT_ID", "");
            GameSettings.googleClientId = AppUtil.getAppMeta(mApplication).getString("CHANNEL_GOOGLE_CLIENT_ID", GameSettings.googleClientId);
            GameSettings.googleClientId = AppUtil.getAppMeta(mApplication).getString("google_client_id", GameSettings.googleClientId);
            GameSettings.facebookAppId = AppUtil.getAppMeta(mApplication).getString("com.facebook.sdk.ApplicationId", "");
            // Only one leading '0' or space is removed: "0123" becomes "123", but "00123" becomes
            // "0123". An empty id skips this step, so substring never sees an empty string.
            if (!FormatUtil.isEmpty(GameSettings.facebookAppId)) {
                String firstChar = GameSettings.facebookAppId.substring(0, 1);
                if (firstChar.equals("0") || firstChar.equals(" ")) {
                    GameSettings.facebookAppId = GameSettings.facebookAppId.substring(1);
                }
            }
            // Same override chain as the client id: facebook_user_friends_enable wins over the
            // older key, and the result is false when both keys are missing.
            GameSettings.facebookUserFriendsEnable = AppUtil.getAppMeta(mApplication).getBoolean("CNANNEL_PERMISSION_USER_FRIEND", false);
            GameSettings.facebookUserFriendsEnable = AppUtil.getAppMeta(mApplication).getBoolean("facebook_user_friends_enable", GameSettings.facebookUserFriendsEnable);
            GameSettings.lineChannelId = AppUtil.findAppMeta(mApplication, "line_channel_id");
            GameSettings.alipayAppId = AppUtil.getAppMeta(mApplication).getString("alipay_app_id", "");
            // Override chains again: google_public_key wins over CHANNEL_GOOGLE_PUBLIC_KEY, and
            // onestore_app_id wins over CHANNEL_ONESTORE_APP_ID.
            GameSettings.googlePublicKey = AppUtil.getAppMeta(mApplication).getString("CHANNEL_GOOGLE_PUBLIC_KEY", "");
            GameSettings.googlePublicKey = AppUtil.getAppMeta(mApplication).getString("google_public_key", GameSettings.googlePublicKey);
            GameSettings.oneStoreAppId = AppUtil.getAppMeta(mApplication).getString("CHANNEL_ONESTORE_APP_ID", "");
            GameSettings.oneStoreAppId = AppUtil.getAppMeta(mApplication).getString("onestore_app_id", GameSettings.oneStoreAppId);
            GameSettings.targetApi = mApplication.getApplicationInfo().targetSdkVersion;
            GameSettings.deviceApi = Build.VERSION.SDK_INT;
            GameSettings.packageName = mApplication.getPackageName();
            GameSettings.labelName = mApplication.getPackageManager().getApplicationLabel(
                    mApplication.getApplicationInfo()).toString();
            GameSettings.appIconDrawable = mApplication.getPackageManager().getApplicationIcon(
                    mApplication.getApplicationInfo());
            // Both maps start empty and are filled later by loadProperty from egls.prop and
            // player.prop.
            GameSettings.sysPropData = new HashMap<String, String>();
            GameSettings.gamePropData = new HashMap<String, String>();
            try {
                // A missing resource, or any other exception from the lookup, leaves the fixed
                // fallback name in place.
                GameSettings.sdkName = mApplication.getString(ResUtil.getStringId(mApplication, "channel_sdk_name"));
            } catch (Exception e) {
                GameSettings.sdkName = "EasyGames Android Platform SDK";
            }
            GameSettings.sdkType = sdkType;
            // A zero or negative sdkType from the caller is replaced with the EGLS ordinal; for
            // example, initApplication(app, 0, null) records the EGLS type.
            if (GameSettings.sdkType <= 0) GameSettings.sdkType = Constants.SdkType.EGLS.ordinal();
            GameSettings.sdkInitMode = AppUtil.getAppMeta(mApplication).getInt("IGAME_INIT_MODE", 0);
            GameSettings.sdkVersion = sdkVersion;
            // An empty caller version and an empty or missing IGAME_USE_SDK_VERSION entry both
            // fall back to "4.9.0".
            if (FormatUtil.isEmpty(GameSettings.sdkVersion)) GameSettings.sdkVersion = "4.9.0";
            GameSettings.useSdkVersion = AppUtil.getAppMeta(mApplication).getString("IGAME_USE_SDK_VERSION", "4.9.0");
            if (FormatUtil.isEmpty(GameSettings.useSdkVersion)) GameSettings.useSdkVersion = "4.9.0";
            // clientVersion copies the versionName read above and is fetched again only if that
            // value came back empty.
            GameSettings.clientVersion = GameSettings.versionName;
            if (FormatUtil.isEmpty(GameSettings.clientVersion)) GameSettings.clientVersion = AppUtil.getVersionName();
            // The orientation is read once, here. The virtual bar size and the gyroscope axis
            // mapping both use this stored value, not the orientation at the time of use.
            GameSettings.deviceOrientation = mApplication.getResources().getConfiguration().orientation;
            GameSettings.devicePhysicalWidth = AppUtil.getScreenWidth(mApplication);
            GameSettings.devicePhysicalHeight = AppUtil.getScreenHeight(mApplication);
            GameSettings.deviceDensityDpi = mApplication.getResources().getDisplayMetrics().densityDpi;
            GameSettings.deviceScaledDensity = mApplication.getResources().getDisplayMetrics().scaledDensity;
            GameSettings.deviceDensity = mApplication.getResources().getDisplayMetrics().density;
            GameSettings.deviceXdpi = mApplication.getResources().getDisplayMetrics().xdpi;
            GameSettings.deviceYdpi = mApplication.getResources().getDisplayMetrics().ydpi;
            // In landscape the bar is measured as a width and in portrait as a height. Any other
            // orientation value leaves deviceVirtualBarSize unchanged.
            if (GameSettings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                GameSettings.deviceVirtualBarSize = AppUtil.getVirtualBarWidth(mApplication);
            } else if (GameSettings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                GameSettings.deviceVirtualBarSize = AppUtil.getVirtualBarHeight(mApplication);
            }
            GameSettings.deviceModel = DeviceUtil.getModel();
            LogUtil.d("deviceModel = " + GameSettings.deviceModel);
            GameSettings.deviceVersion = DeviceUtil.getVersion();
            LogUtil.d("deviceVersion = " + GameSettings.deviceVersion);
            GameSettings.deviceBrand = DeviceUtil.getBrand();
            LogUtil.d("deviceBrand = " + GameSettings.deviceBrand);
            GameSettings.deviceABIS = DeviceUtil.getABIS();
            // Logs each ABI with its index, for example deviceABIS[0] followed by deviceABIS[1].
            for (int i = 0; i < GameSettings.deviceABIS.length; i++) {
                LogUtil.d("deviceABIS[" + i + "] = " + GameSettings.deviceABIS[i]);
            }
            GameSettings.deviceAvailableRAM = DeviceUtil.getAvailableRAM(mApplication);
            LogUtil.d("deviceAvailableRAM = " + GameSettings.deviceAvailableRAM);
            GameSettings.deviceTotalRAM = DeviceUtil.getTotalRAM(mApplication);
            LogUtil.d("deviceTotalRAM = " + GameSettings.deviceTotalRAM);
            GameSettings.deviceAvailableROM = DeviceUtil.getAvailableROM();
            LogUtil.d("deviceAvailableROM = " + GameSettings.deviceAvailableROM);
            GameSettings.deviceTotalROM = DeviceUtil.getTotalROM();
            LogUtil.d("deviceTotalROM = " + GameSettings.deviceTotalROM);
            GameSettings.deviceAvailableSD = DeviceUtil.getAvailableSD();
            LogUtil.d("deviceAvailableSD = " + GameSettings.deviceAvailableSD);
            GameSettings.deviceTotalSD = DeviceUtil.getTotalSD();
            LogUtil.d("deviceTotalSD = " + GameSettings.deviceTotalSD);
            GameSettings.deviceCoreModel = DeviceUtil.getCoreModel();
            LogUtil.d("deviceCoreModel = " + GameSettings.deviceCoreModel);
            GameSettings.deviceCoreNum = DeviceUtil.getCoreNum();
            LogUtil.d("deviceCoreNum = " + GameSettings.deviceCoreNum);
            GameSettings.deviceCPUMaxFreq = DeviceUtil.getCPUMaxFreq();
            LogUtil.d("deviceCPUMaxFreq = " + GameSettings.deviceCPUMaxFreq);
            GameSettings.deviceGPUMaxFreq = DeviceUtil.getGPUMaxFreq();
            LogUtil.d("deviceGPUMaxFreq = " + GameSettings.deviceGPUMaxFreq);
            GameSettings.deviceIPv4 = "";
            GameSettings.enableRemove = AppUtil.getAppMeta(mApplication).getBoolean("IGAME_ENABLE_REMOVE", false);
            // initCurrency reads publishmentArea (set above) and initLocale reads platformServer
            // (set above), so both calls must stay after those assignments.
            initCurrency();
            initLocale(application);
            // On a device without a gyroscope, getDefaultSensor returns null, and startSensorEvent
            // then registers nothing because it checks mSensor.
            mSensorManager = (SensorManager) mApplication.getSystemService(Context.SENSOR_SERVICE);
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            // Built here but not registered. In portrait the X and Y axes are swapped before
            // broadcasting: values [0.1, 0.2, 0.3] send angularVelocityX=0.2, angularVelocityY=0.1
            // and angularVelocityZ=0.3. In landscape they pass through unchanged. For any other
            // stored orientation only Z is put on the intent.
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    Intent intent = new Intent("com.norlavex.support.ACTION_RECEIVER_SENSOR_GYROSCOPE");
                    if (GameSettings.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        intent.putExtra("angularVelocityX", x);
                        intent.putExtra("angularVelocityY", y);
                    } else if (GameSettings.deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        intent.putExtra("angularVelocityX", y);
                        intent.putExtra("angularVelocityY", x);
                    }
                    intent.putExtra("angularVelocityZ", z);
                    mApplication.sendBroadcast(intent);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // Set only after everything above has succeeded. If an earlier step throws, the flag
            // stays false and the next call starts again from the top.
            initialized = true;
        }
    }

    /**
     * Activity
     */
    public void onCreate(Activity activity, boolean isGrantAllPermissions) {
        LogUtil.d(activity.getClass().getSimpleName());
        // The first onCreate runs the setup that needs permissions and then the callbacks. Later
        // calls deliver callbacks to listeners set since then, and give Play Games the new activity
        // to resolve connection failures on. isGrantAllPermissions does not affect either path.
        if (!isOnCreateExecuted) {
            isOnCreateExecuted = true;
            // The setup runs before the callbacks, so listeners see the loaded properties, the
            // unique number and the helper states already in place.
            handleAllNecessaryPermissionsActived(activity);
            handleBaseInitProcessCallback(activity);
        } else {
            GoogleGamesHelper.getInstance().initAchievement(activity);
            handleBaseInitProcessCallback(activity);
        }
    }

    /**
     * The layout listener closes over this activity, so it always measures and broadcasts through
     * the activity that was resumed.
     */
    public void onResume(final Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        if (!isOnResumeLocked) {
            isOnResumeLocked = true;
            isOnPauseLocked = false;
            mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The visible frame leaves out system bars and an open keyboard, while the
                    // root size is the whole decor view. For example, a 1080x2340 decor with a
                    // visible frame from top 80 to bottom 1400 sends a display height of 1320 and
                    // a root height of 2340.
                    Rect visibleFrame = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                    int windowDisplayWidth = visibleFrame.right - visibleFrame.left;
                    int windowDisplayHeight = visibleFrame.bottom - visibleFrame.top;
                    int windowRootWidth = activity.getWindow().getDecorView().getWidth();
                    int windowRootHeight = activity.getWindow().getDecorView().getHeight();
                    Intent intent = new Intent("com.norlavex.support.ACTION_RECEIVER_WINDOW_DISPLAY_CHANGED");
                    intent.putExtra("windowRootWidth", windowRootWidth);
                    intent.putExtra("windowRootHeight", windowRootHeight);
                    intent.putExtra("windowDisplayWidth", windowDisplayWidth);
                    intent.putExtra("windowDisplayHeight", windowDisplayHeight);
                    // The latest measured size is also kept in GameSettings, so other code can
                    // read it without listening for the broadcast.
                    GameSettings.deviceDisplayWidth = windowDisplayWidth;
                    GameSettings.deviceDisplayHeight = windowDisplayHeight;
                    activity.sendBroadcast(intent);
                }
            };
            // Called on every layout pass of the decor view until onPause removes it.
            activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
    }

    /**
     * Removes the listener from the given activity's view tree and drops the reference, so the
     * next onResume builds a new one for whichever activity is resumed then.
     */
    public void onPause(final Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        if (!isOnPauseLocked) {
            isOnResumeLocked = false;
            isOnPauseLocked = true;
            if (mOnGlobalLayoutListener != null) {
                activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                mOnGlobalLayoutListener = null;
            }
        }
    }

    /**
     * The Facebook and LINE helpers get onDestroy on every call, whatever the state of the flag.
     */
    public void onDestroy(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        if (!isOnDestroyExecuted) {
            isOnDestroyExecuted = true;
        }
        FacebookHelper.getInstance().onDestroy(activity);
        LINEHelper.getInstance().onDestroy(activity);
    }

    /**
     * Clears isOnCreateExecuted, so the next onCreate runs the permission-dependent setup again.
     * It leaves initialized and mApplication alone, so initApplication will not run again and the
     * sensor fields stay null; startSensorEvent then does nothing.
     */
    public void release(Activity activity) {
        LogUtil.d(activity.getClass().getSimpleName());
        AppUtil.setFirstRun(GameSupport.getInstance().getApplication());
        platformBaseInitProcessListener = null;
        speedSharkBaseInitProcessListener = null;
        unityBaseInitProcessListener = null;
        mSDKActionHandler = null;
        mSDKPurchaseHandler = null;
        // The listener must be unregistered before the manager and listener references are set to
        // null, because stopSensorEvent needs both.
        stopSensorEvent();
        mSensorEventListener = null;
        mSensorManager = null;
        mSensor = null;
        isOnCreateExecuted = false;
        isOnDestroyExecuted = false;
        GameSettings.passportUrl = "";
        // Play Games is disconnected only when it was both set up and signed in.
        if (GoogleGamesHelper.getInstance().isInitAchievement() && GoogleGamesHelper.getInstance().isSignInAchievement()) {
            GoogleGamesHelper.getInstance().disconnectAchievement();
        }
    }

    /**
     * Does nothing before initApplication, after release, or on a device without a gyroscope.
     * Readings arrive at SENSOR_DELAY_GAME rate.
     */
    public void startSensorEvent() {
        if (mSensorManager != null
                && mSensorEventListener != null
                && mSensor != null) {
            mSensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopSensorEvent() {
        if (mSensorManager != null
                && mSensorEventListener != null) {
            // unregisterListener with only a listener removes it from every sensor it is
            // registered for.
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * AppsFlyer
     */
    public static AppsFlyerHelper getAppsFlyerHelper() {
        return AppsFlyerHelper.getInstance();
    }

    /**
     * SDK
     */
    public void setSDKActionHandler(SDKActionHandler sdkActionHandler) {
        mSDKActionHandler = sdkActionHandler;
    }

    public SDKActionHandler getSDKActionHandler() {
        return mSDKActionHandler;
    }

    public boolean isHaveSDKActionHandler() {
        return (mSDKActionHandler != null);
    }

    public void setSDKPurchaseHandler(SDKPurchaseHandler sdkPurchaseHandler) {
        mSDKPurchaseHandler = sdkPurchaseHandler;
    }

    public SDKPurchaseHandler getSDKPurchaseHandler() {
        return mSDKPurchaseHandler;
    }

    public boolean isHaveSDKPurchaseHandler() {
        return (mSDKPurchaseHandler != null);
    }

    /**
     * Other
     */
    public Application getApplication() {
        return mApplication;
    }

    /**
     * Runs at most once per process, guarded by GameSettings.isLoadedProperty. It keeps egls.prop
     * in the EGLS folder under sdRootDir, and player.prop in a subfolder named by DESUtil.enCode
     * of the package name.
     */
    private void loadProperty() {
        LogUtil.d("EXCUTED");
        if (!GameSettings.isLoadedProperty) {
            //初始化儲存目錄
            initDir();
            //檢查系統儲存目錄
            String systemDirsPath = GameSettings.sdRootDir + File.separator + "EGLS";
            File systemDir = new File(systemDirsPath);
            // The mkdirs result is ignored. If the folder cannot be made, createNewFile below
            // throws an IOException, which is printed, and the file is then not loaded.
            if (!systemDir.exists()) systemDir.mkdirs();
            //檢查系統儲存檔案
            String sysPropPath = systemDir.getAbsolutePath() + File.separator + "egls.prop";
            GameSettings.sysPropFile = new File(sysPropPath);
            if (GameSettings.sysPropFile != null && !GameSettings.sysPropFile.exists()) {
                try {
                    GameSettings.sysPropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (GameSettings.sysPropFile.exists() && GameSettings.sysPropFile.isFile()) {
                FileUtil.loadPropFile(GameSettings.sysPropFile, GameSettings.sysPropData);
                try {
                    // Boolean.parseBoolean returns true only for "true" in any letter case and
                    // returns false for a missing key. The flag can switch logging on but never
                    // off.
                    boolean bOpenGodModeForWarrior = Boolean.parseBoolean(GameSettings.sysPropData.get("OpenGodModeForWarrior"));
                    if (!LogUtil.enable) LogUtil.enable = bOpenGodModeForWarrior;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //檢查遊戲儲存目錄
            String playerDirsPath = systemDir.getAbsolutePath() + File.separator + DESUtil.enCode(GameSettings.packageName);
            File playerDir = new File(playerDirsPath);
            if (!playerDir.exists()) playerDir.mkdirs();
            //檢查遊戲儲存檔案
            String gamePropPath = playerDir.getAbsolutePath() + File.separator + "player.prop";
            GameSettings.gamePropFile = new File(gamePropPath);
            if (GameSettings.gamePropFile != null && !GameSettings.gamePropFile.exists()) {
                try {
                    GameSettings.gamePropFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (GameSettings.gamePropFile.exists() && GameSettings.gamePropFile.isFile()) {
                FileUtil.loadPropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
            }
            //標記已讀取
            GameSettings.isLoadedProperty = true;
        }
    }

    /**
     * publishmentArea codes used by these checks: 0 default, 1 CN, 2 TW, 3 KR, 4 JP, 5 US, 6 RU, 7
     * TH, 8 VN, 9 ID, 10 SG. Any other value makes every check return false.
     */
    public boolean isDefaultPublishment() {
        return GameSettings.publishmentArea == 0;
    }

    public boolean isCNPublishment() {
        return GameSettings.publishmentArea == 1;
    }

    public boolean isTWPublishment() {
        return GameSettings.publishmentArea == 2;
    }

    public boolean isKRPublishment() {
        return GameSettings.publishmentArea == 3;
    }

    public boolean isJPPublishment() {
        return GameSettings.publishmentArea == 4;
    }

    public boolean isUSPublishment() {
        return GameSettings.publishmentArea == 5;
    }

    public boolean isRUPublishment() {
        return GameSettings.publishmentArea == 6;
    }

    public boolean isTHPublishment() {
        return GameSettings.publishmentArea == 7;
    }

    public boolean isVNPublishment() {
        return GameSettings.publishmentArea == 8;
    }

    public boolean isIDPublishment() {
        return GameSettings.publishmentArea == 9;
    }

    public boolean isSGPublishment() {
        return GameSettings.publishmentArea == 10;
    }

    /**
     * payChannel codes checked here are 0 to 5 and 99. A missing IGAME_PAY_CHANNEL reads as -1,
     * which matches none of them.
     */
    public boolean isNonePay() {
        return GameSettings.payChannel == 0;
    }

    public boolean isEglsPay() {
        return GameSettings.payChannel == 1;
    }

    public boolean isGooglePay() {
        return GameSettings.payChannel == 2;
    }

    public boolean isMycardPay() {
        return GameSettings.payChannel == 3;
    }

    public boolean isOneStorePay() {
        return GameSettings.payChannel == 4;
    }

    public boolean isGashPay() {
        return GameSettings.payChannel == 5;
    }

    public boolean isAdyenPay() {
        return GameSettings.payChannel == 99;
    }

    /**
     * vendorType is compared exactly and with case, so "self" does not count as SELF.
     */
    public boolean isSelfGame() {
        return GameSettings.vendorType.equals("SELF");
    }

    public boolean isCPGame() {
        return GameSettings.vendorType.equals("CP");
    }

    /**
     * A listener set after the first onCreate is called on the next onCreate, since every onCreate
     * runs handleBaseInitProcessCallback.
     */
    public void setPlatformBaseInitProcessListener(BaseInitProcessListener listener) {
        platformBaseInitProcessListener = listener;
    }

    public void setSpeedSharkBaseInitProcessListener(BaseInitProcessListener listener) {
        speedSharkBaseInitProcessListener = listener;
    }

    public void setUnityBaseInitProcessListener(BaseInitProcessListener listener) {
        unityBaseInitProcessListener = listener;
    }

    /**
     * Expects "language_COUNTRY". "zh_TW" stores locale "zh_TW", language "zh" and country "TW",
     * while "en" with no underscore stores nothing. Only the first two parts are used, so
     * "zh_Hant_TW" stores country "Hant". The stored values take effect when initLocale next runs
     * during initApplication.
     */
    public void setGameLocale(Context context, String locale) {
        String[] temps = locale.split("_");
        if (temps != null && temps.length > 1) {
            FileUtil.setSPString(context, "game_locale", locale);
            FileUtil.setSPString(context, "game_language", temps[0]);
            FileUtil.setSPString(context, "game_country", temps[1]);
        }
    }

    /**
     * Saved game_language and game_country override the system locale. The pair is then made
     * lowercase and uppercase and mapped to a supported locale. For example, system zh_HK gives
     * zh_TW, en_SG gives zh_CN, en_GB gives en_US, and pt_BR with platformServer 2 gives zh_TW.
     */
    private void initLocale(Context context) {
        Resources resources = mApplication.getResources();
        Configuration config = resources.getConfiguration();
        String temp_language = FileUtil.getSPString(context, "game_language", null);
        String temp_country = FileUtil.getSPString(context, "game_country", null);
        LogUtil.d("game_language = " + temp_language);
        LogUtil.d("game_country = " + temp_country);
        GameSettings.language = FormatUtil.isEmpty(temp_language) ? config.locale.getLanguage() : temp_language;
        GameSettings.country = FormatUtil.isEmpty(temp_country) ? config.locale.getCountry() : temp_country;
        GameSettings.language = GameSettings.language.toLowerCase();
        GameSettings.country = GameSettings.country.toUpperCase();
        LogUtil.d("temp_language = " + GameSettings.language);
        LogUtil.d("temp_country = " + GameSettings.country);
        // Matching uses contains, not equality, and the tests run in the order written, so the
        // first branch whose code appears anywhere in the language string wins.
        if (GameSettings.language.contains("zh")) {
            // Chinese with no country takes it from platformServer. Servers other than 1 and 2
            // leave the country empty, which gives the locale "zh_" on the line that builds it.
            if (FormatUtil.isEmpty(GameSettings.country)) {
                if (GameSettings.platformServer == 1)
                    GameSettings.country = "CN";
                else if (GameSettings.platformServer == 2)
                    GameSettings.country = "TW";
            } else if (GameSettings.country.contains("TW")) {
                GameSettings.country = "TW";
            } else if (GameSettings.country.contains("HK")) {
                GameSettings.country = "TW";
            } else if (GameSettings.country.contains("MO")) {
                GameSettings.country = "TW";
            }
        } else if (GameSettings.language.contains("ko")) {
            GameSettings.country = "KR";
        } else if (GameSettings.language.contains("ja")) {
            GameSettings.country = "JP";
        } else if (GameSettings.language.contains("en")) {
            if (GameSettings.country.contains("SG")) {
                GameSettings.language = "zh";
                GameSettings.country = "CN";
            } else {
                GameSettings.country = "US";
            }
        } else if (GameSettings.language.contains("ru")) {
            GameSettings.country = "RU";
        } else if (GameSettings.language.contains("th")) {
            GameSettings.country = "TH";
        } else if (GameSettings.language.contains("vi")) {
            GameSettings.country = "VN";
        } else if (GameSettings.language.contains("id")) {
            GameSettings.country = "ID";
        } else if (GameSettings.language.contains("de")) {
            GameSettings.country = "DE";
        } else if (GameSettings.language.contains("fr")) {
            GameSettings.country = "FR";
        } else {
            if (GameSettings.platformServer == 1) {
                GameSettings.language = "zh";
                GameSettings.country = "CN";
            } else if (GameSettings.platformServer == 2) {
                GameSettings.language = "zh";
                GameSettings.country = "TW";
            } else if (GameSettings.platformServer == 3) {
                GameSettings.language = "ko";
                GameSettings.country = "KR";
            } else if (GameSettings.platformServer == 4) {
                GameSettings.language = "ja";
                GameSettings.country = "JP";
            } else if (GameSettings.platformServer == 5) {
                GameSettings.language = "en";
                GameSettings.country = "US";
            } else if (GameSettings.platformServer == 6) {
                GameSettings.language = "ru";
                GameSettings.country = "RU";
            } else if (GameSettings.platformServer == 7) {
                GameSettings.language = "th";
                GameSettings.country = "TH";
            } else if (GameSettings.platformServer == 8) {
                GameSettings.language = "vi";
                GameSettings.country = "VN";
            } else if (GameSettings.platformServer == 9) {
                GameSettings.language = "id";
                GameSettings.country = "ID";
            } else {
                GameSettings.language = "en";
                GameSettings.country = "US";
            }
        }
        GameSettings.locale = GameSettings.language + "_" + GameSettings.country;
        LogUtil.d("sdk_language = " + GameSettings.language);
        LogUtil.d("sdk_country = " + GameSettings.country);
        LogUtil.d("sdk_locale = " + GameSettings.locale);
        // Updates the application's own Resources, so later string lookups through mApplication
        // use the SDK locale rather than the system one.
        config.locale = new Locale(GameSettings.language, GameSettings.country);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private void initDir() {
        // SD卡根目錄
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            GameSettings.sdRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            GameSettings.sdRootDir = "";
        }
        // 獲取外部存儲私有目錄絕對路徑（傳參為null時，位於Android/data/packageName/files）
        File externalFileDir = mApplication.getExternalFilesDir(null);
        if (externalFileDir != null) {
            GameSettings.externalFileDir = externalFileDir.getAbsolutePath();
        }
        // When the platform gives no external files folder and none was stored before, the path is
        // built by hand as Android/data/<package>/files under sdRootDir.
        if (FormatUtil.isEmpty(GameSettings.externalFileDir)) {
            GameSettings.externalFileDir = GameSettings.sdRootDir + File.separator + "Android"
                    + File.separator + "data" + File.separator + GameSettings.packageName
                    + File.separator + "files";
        }
        // 獲取外部存儲私有緩存目錄絕對路徑（位於Android/data/packageName/cache）
        File externalCacheDir = mApplication.getExternalCacheDir();
        // The cache and internal folders keep their previous GameSettings value when the platform
        // returns null.
        if (externalCacheDir != null) {
            GameSettings.externalCacheDir = externalCacheDir.getAbsolutePath();
        }
        // 獲取內部存儲私有目錄絕對路徑（位於/data/data/packageName/files）
        File internalFileDir = mApplication.getFilesDir();
        if (internalFileDir != null) {
            GameSettings.internalFileDir = internalFileDir.getAbsolutePath();
        }
        // 獲取內部存儲私有緩存目錄絕對路徑（位於/data/data/packageName/cache）
        File internalCacheDir = mApplication.getCacheDir();
        if (internalCacheDir != null) {
            GameSettings.internalCacheDir = internalCacheDir.getAbsolutePath();
        }
        LogUtil.d("sdRootDir = " + GameSettings.sdRootDir);
        LogUtil.d("externalFileDir = " + GameSettings.externalFileDir);
        LogUtil.d("externalCacheDir = " + GameSettings.externalCacheDir);
        LogUtil.d("internalFileDir = " + GameSettings.internalFileDir);
        LogUtil.d("internalCacheDir = " + GameSettings.internalCacheDir);
    }

    /**
     * Runs only when no currency is set yet. Default, RU, TH, VN and ID publishments have no
     * mapping and leave the currency empty; for example, publishmentArea 2 gives TWD.
     */
    private void initCurrency() {
        if (FormatUtil.isEmpty(GameSettings.payCurrency)) {
            if (isCNPublishment())
                GameSettings.payCurrency = "CNY";
            else if (isTWPublishment())
                GameSettings.payCurrency = "TWD";
            else if (isKRPublishment())
                GameSettings.payCurrency = "KRW";
            else if (isJPPublishment())
                GameSettings.payCurrency = "JPY";
            else if (isUSPublishment())
                GameSettings.payCurrency = "USD";
            else if (isSGPublishment())
                GameSettings.payCurrency = "SGD";
        }
    }

    /**
     * loadProperty comes first because it reads and writes shared storage. The helpers then check
     * their state in the order written, each with the activity from onCreate.
     */
    private void handleAllNecessaryPermissionsActived(Activity activity) {
        loadProperty();
        GameSettings.deviceSerialNumber = "";
        GameSettings.deviceUniqueNumber = AppUtil.getUniqueNumber();
        AppsFlyerHelper.getInstance().sendDeepLinkData(activity);
        GoogleGamesHelper.getInstance().checkState(activity);
        GoogleSignInHelper.getInstance().checkState(activity);
        FirebaseHelper.getInstance().checkState(activity);
        FacebookHelper.getInstance().checkState(activity);
        FacebookLogger.getInstance().checkState(activity);
        LINEHelper.getInstance().checkState(activity);
    }

    /**
     * Each flag is set before its listener is called, so a nested call made from inside
     * onInitProcess will not call the same listener again. Listeners are called in the order
     * platform, SpeedShark, Unity.
     */
    private void handleBaseInitProcessCallback(Activity activity) {
        if (platformBaseInitProcessListener != null
                && !isCalledPlatformBaseInitProcessListener) {
            isCalledPlatformBaseInitProcessListener = true;
            platformBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_SUCCESS);
        }
        if (speedSharkBaseInitProcessListener != null
                && !isCalledSpeedSharkBaseInitProcessListener) {
            isCalledSpeedSharkBaseInitProcessListener = true;
            speedSharkBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_SUCCESS);
        }
        if (unityBaseInitProcessListener != null
                && !isCalledUnityBaseInitProcessListener) {
            isCalledUnityBaseInitProcessListener = true;
            unityBaseInitProcessListener.onInitProcess(activity, ACTION_INIT_SUCCESS);
        }
        // A GamePermissionActivity is finished only after all pending callbacks have run, so
        // listeners still receive it while it is alive.
        if (activity != null && activity instanceof GamePermissionActivity) {
            activity.finish();
        }
    }
}
