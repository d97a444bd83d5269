/*
 * Gives every platform test a freshly initialised platform and a record of the handler callbacks
 * as short strings. Before each test it clears the SDK singletons by reflection, initialises the
 * platform and waits for the init report. After each test it resets the static flags it may have
 * changed. The await method is the only way tests let queued main-thread work and background
 * answers land, so every helper that waits goes through it.
 */
package com.meltalix.platform.components;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meltalix.support.beans.TradeInfo;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.interfaces.SDKActionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import alraro.FloatBannerManager;
import alraro.FloatMenuManager;

/**
 * Starts the platform as MainActivity does (initApplication, handler, onCreate) on the passport
 * stand-in, with fresh SDK singletons for each test, and records what the handler is told.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {
    /**
     * Each callback appends a line such as "login 0 <uid> 2". The list is concurrent because await
     * reads it while answers are added.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();
    protected Activity activity;

    @Before
    public void initPlatform() throws Exception {
        calls.clear();
        // Each listed class must have a static field named instance. Setting it to null makes the
        // next getInstance build a new object, so no state carries over from the previous test.
        for (Class<?> type : new Class<?>[] {GameSupport.class, GameSdkManager.class, FloatMenuManager.class, FloatBannerManager.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        GamePlatformBase.isCanOperate = true;
        GamePlatformBase.setLoginMode(0);
        GamePlatform.initApplication(RuntimeEnvironment.getApplication());
        // A bare activity is used as the game's screen for every call and intent check.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamePlatform.setSDKActionHandler(new RecordingHandler());
        GamePlatform.onCreate(activity);
        // Initialisation is complete only once the handler has reported init with status 0.
        await(() -> calls.contains("init 0"));
    }

    @After
    public void resetFlags() {
        GamePlatformBase.isWebMode = false;
        GamePlatformBase.isEnableCRSignIn = false;
        GamePlatformBase.isEnableFloateMenuLogout = false;
        GamePlatformBase.isCheckedAgreement = false;
        GamePlatformBase.isEnableBannerSwitch = false;
    }

    /** Runs the main looper (and the cool-down of gated calls) until the condition holds. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // Fails after 500 rounds of idling plus a 10 ms sleep, which is at least five seconds of
        // wall time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
        // Advancing the main looper clock by two seconds lets delayed posts run before the test
        // makes its next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected void loginGuest() throws InterruptedException {
        // Channel "0" is the guest channel, and any successful login report ends the wait.
        GamePlatform.Account.channelLoginLightly(activity, "0");
        await(() -> calls.stream().anyMatch(c -> c.startsWith("login 0")));
    }

    protected void loginGoogle() throws InterruptedException {
        GamePlatform.Account.channelLoginLightly(activity, "2");
        // Channel "2" must come back with status 0 and account type 2.
        await(() -> calls.stream().anyMatch(c -> c.startsWith("login 0") && c.endsWith(" 2")));
    }

    /**
     * Turns every callback into a "kind status …" line. The AppsFlyer and ad callbacks record
     * nothing, so tests cannot wait on them.
     */
    private class RecordingHandler implements SDKActionHandler {
        public void onHandleInit(int statusCode, String message) { calls.add("init " + statusCode); }
        public void onHandleLogin(int statusCode, String token, String uid, String accountType, String extra, String message) {
            calls.add("login " + statusCode + " " + uid + " " + accountType);
        }
        public void onHandleTokenFailure() { calls.add("tokenFailure"); }
        public void onHandleLogout() { calls.add("logout"); }
        public void onHandleAgreement(boolean isAgree) { calls.add("agreement " + isAgree); }
        public void onHandleChannelBind(int statusCode, String channelId, String channelName, String account) { calls.add("bind " + statusCode); }
        public void onHandleProfile(int statusCode, String profileId) { calls.add("profile " + statusCode); }
        public void onHandlePurchase(int statusCode, TradeInfo tradeInfo, String extra) { calls.add("purchase " + statusCode); }
        public void onHandleExit(boolean isExisted) { calls.add("exit " + isExisted); }
        public void onHandleAppsFlyerData(int eventId, int status, Map<String, String> extra) { }
        public void onHandleShare(int statusCode, int platform, String extra) { calls.add("share " + statusCode + " " + platform); }
        public void onAdShow() { }
        public void onAdClose() { }
        public void onAdError() { }
        public void onAdSkip() { }
    }
}
