/*
 * Acts as one global, unsynchronised store of static fields that other SDK classes fill and read.
 * Nothing here loads or checks them, so each field holds its Java default (0, false, null) until
 * something assigns it. Only payChannel, isLoadedProperty, reportUrl, vendorType, adFrom and
 * selectedAreaCodeIndex start with values of their own.
 */
package com.meltalix.support.base;

import android.graphics.drawable.Drawable;

import com.meltalix.support.beans.AreaCodeInfo;

import java.io.File;
import java.util.HashMap;

/** Settings shared by the SDK parts: read from the manifest, the device and the passport. */
public class GameSettings {
    public static int versionCode;
    /**
     * versionName, labelName and appIconDrawable fill the permission screen's header, and
     * permissionContent fills its body.
     */
    public static String versionName;
    public static String appId;
    public static String domain;
    public static String trackKey;
    public static int publishmentArea;
    public static int platformServer;
    /**
     * Starts at -1 rather than 0, so an unset channel can be told apart from channel 0.
     */
    public static int payChannel = -1;
    public static String wxAppId;
    public static String wxSecret;
    public static String qqAppId;
    public static String wbAppKey;
    public static String googleClientId;
    public static String facebookAppId;
    public static boolean facebookUserFriendsEnable;
    public static String lineChannelId;
    public static String alipayAppId;
    public static String googlePublicKey;
    public static String oneStoreAppId;
    public static int targetApi;
    public static int deviceApi;
    public static String packageName;
    public static String labelName;
    public static Drawable appIconDrawable;
    /**
     * Both property maps stay null until assigned, so a lookup needs a null check first.
     */
    public static HashMap<String, String> sysPropData;
    public static HashMap<String, String> gamePropData;
    public static File sysPropFile;
    public static File gamePropFile;
    public static boolean isLoadedProperty = false;
    public static String sdkName;
    public static int sdkType;
    public static int sdkInitMode;
    public static String sdkVersion;
    public static String useSdkVersion;
    public static String clientVersion;
    public static String clientVersionStatus;
    public static int deviceOrientation;
    public static int devicePhysicalWidth;
    public static int devicePhysicalHeight;
    public static int deviceDisplayWidth;
    public static int deviceDisplayHeight;
    public static int deviceDensityDpi;
    public static float deviceScaledDensity;
    public static float deviceDensity;
    public static float deviceXdpi;
    public static float deviceYdpi;
    public static int deviceVirtualBarSize;
    public static String deviceModel;
    public static String deviceVersion;
    public static String deviceBrand;
    public static String deviceCoreModel;
    public static String[] deviceABIS;
    public static long deviceAvailableRAM;
    public static long deviceTotalRAM;
    public static long deviceAvailableROM;
    public static long deviceTotalROM;
    public static long deviceAvailableSD;
    public static long deviceTotalSD;
    public static int deviceCoreNum;
    public static long deviceCPUMaxFreq;
    public static long deviceGPUMaxFreq;
    public static String deviceIPv4;
    public static String deviceSerialNumber;
    public static String deviceUniqueNumber;
    public static boolean enableRemove;
    public static String passportUrl;
    public static String portalURL;
    public static String language;
    public static String country;
    public static String locale;
    public static String sdRootDir;
    public static String externalFileDir;
    public static String externalCacheDir;
    public static String internalFileDir;
    public static String internalCacheDir;
    public static String payCurrency;
    public static String firebaseToken;
    /** Host and port of the tracking collector: GameTracker posts to http://<reportUrl>/report. */
    public static String reportUrl = "localhost";
    /** Vendor type, "SELF" or "CP". */
    public static String vendorType = "";
    /** Advertising source sent to the passport. */
    public static String adFrom = "";
    public static String adid;
    public static String agreementText;
    public static String policyText;
    public static String agreementUri;
    public static String policyUri;
    /**
     * GamePlatformBase reads 0 as the EGLS publisher and 1 as ELive; other values match neither.
     */
    public static int gamePublisher;
    public static AreaCodeInfo[] areaCodeInfos;
    /**
     * Index into areaCodeInfos; -1 means no area is picked, so it must be checked before indexing
     * the array.
     */
    public static int selectedAreaCodeIndex = -1;
    public static String permissionContent;
    public static File[] externalSoFiles;
    public static String soType;
}
