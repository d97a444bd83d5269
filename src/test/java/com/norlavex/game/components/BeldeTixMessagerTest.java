/*
 * Boots the game shell once for the whole class, then gives each test a fresh Host activity and an
 * empty engine record. Tests push command strings through send, which points the native library at
 * a temporary message file, drains nativeGetMessage into BeldeTixHelper.onCommand and then runs
 * the main looper. Results are read from the Host's calls list, from the engine output file
 * through engine(), and from the activities started on both the current and the first test's
 * activity thread. Singletons the shell keeps, such as GameSupport and the floating input and
 * media views, carry over between tests.
 */
package com.norlavex.game.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.meltalix.support.base.Constants;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.utils.ViewUtil;
import com.norlavex.game.activities.BeldeTixVideoActivity;
import com.norlavex.game.bean.BeldeTixCommander;
import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.norlavex.lib.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Sends the engine's commands through BeldeTixHelper as DemoRenderer's polling does (the engine
 * stand-in hands them out of a file) and reads what reaches the handler or the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class BeldeTixMessagerTest {

    /** The hosting activity, telling each handler call it gets with its typed command. */
    public static class Host extends TestActivity {
        /**
         * Every handler call appends one line here, built from the typed command's getters, so a
         * test can compare lastCall against the text it expects.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void exit() { calls.add("exit"); }
        @Override public void sdkLogin(BeldeTixCommander.LoginCmd c) { calls.add("login " + c.getLoginCallbackScriptName() + " " + c.getLoginMode()); }
        @Override public void sdkLogout(BeldeTixCommander.LogoutCmd c) { calls.add("logout"); }
        @Override public void sdkUserCenter(BeldeTixCommander.UserCenterCmd c) { calls.add("userCenter"); }
        @Override public void sdkChangeAccount(BeldeTixCommander.SwitchAccountCmd c) { calls.add("changeAccount"); }
        @Override public void sdkSetToolBox(BeldeTixCommander.SetFloatViewCmd c) { calls.add("toolBox " + c.isShow()); }
        /**
         * The nine getters are joined in the order their fields appear in a 1006 message, so the
         * expected row reads as the message with '@' turned into spaces.
         */
        @Override public void sdkPayment(BeldeTixCommander.PurchaseCmd c) {
            calls.add("payment " + c.getCallbackScriptName() + " " + c.getPurchaseCost() + " " + c.getProductId() + " "
                    + c.getProductName() + " " + c.getOrderInfo() + " " + c.getServerId() + " " + c.getRoleId() + " "
                    + c.getRoleLevel() + " " + c.getVipLevel());
        }
        @Override public void sdkEnterGameData(BeldeTixCommander.UserInfoSubmitCmd c) { calls.add("enterGame"); }
        /**
         * Gets the raw split message with the command id first: 1024@OnExit arrives as [1024,
         * OnExit] and is recorded as 1024,OnExit.
         */
        @Override public void sdkExitApp(String[] args) { calls.add("exitApp " + String.join(",", args)); }
        @Override public void sdkShare(BeldeTixCommander.SDKShareCmd c) {
            calls.add("share " + c.getShareCallbackScriptName() + " " + c.getShareContentTitle() + " "
                    + c.getShareContentText() + " " + c.getShareContentImage() + " " + c.getShareContentUrl());
        }
        @Override public void sdkGameActivity(BeldeTixCommander.GameActivityCmd c) {
            calls.add("activity " + c.getActivityCallbackScriptName() + " " + c.getActivityType() + " " + c.getActivityData());
        }
        @Override public void netConnChange(String[] args) { calls.add("netConnChange"); }
    }

    /** The first test's main thread: the application the shell keeps starts its screens through it. */
    private static Object appActivityThread;
    /**
     * Replaced in every setUp and, in the input and video tests, by a second activity partway
     * through; send always dispatches to the current one.
     */
    private Host host;
    /**
     * Temporary file named to the engine library through the beldetix.engine.out property; the
     * library writes one line per call it gets, and engine() reads and then truncates them.
     */
    private File engineOut;

    @Before
    public void setUp() throws Exception {
        engineOut = File.createTempFile("engine", ".txt");
        System.setProperty("beldetix.engine.out", engineOut.getPath());
        // External storage is reported mounted, with 1 << 20 = 1,048,576 blocks in total, free and
        // available at the external directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        // The shell and the engine library stay set up for the class (the library loads once);
        // each test gets a new host, which BeldeTix.onCreate binds as the handler.
        if (appActivityThread == null) {
            // Clearing the GameSupport singleton through reflection lets initApplication build a
            // new one bound to this Robolectric application.
            ReflectionHelpers.setStaticField(GameSupport.class, "instance", null);
            Application app = RuntimeEnvironment.getApplication();
            // The gyroscope is registered before the shell starts, so the 2010 command later finds
            // a sensor to listen to.
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                    .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
            BeldeTix.initApplication(app, Constants.SdkType.EGLS.ordinal(), "4.9.0");
            // Robolectric gives each test a new activity thread; screens that the kept application
            // starts stay recorded on this first one, so startedActivities reads it as well.
            appActivityThread = RuntimeEnvironment.getActivityThread();
        }
        // Each test has an app folder of its own; the shell keeps the path it read first.
        GameSettings.externalFileDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Polls up to 500 times at 20 ms, about ten seconds, for the library to finish loading
        // before the assertion fails.
        for (int i = 0; i < 500 && !BeldeTixNativeHelper.isLoaded(); i++) {
            Thread.sleep(20);
        }
        assertTrue("engine loaded", BeldeTixNativeHelper.isLoaded());
        // Drops whatever startup sent to the engine, so each test's first engine() call holds only
        // its own replies.
        engine();
    }

    /** Lets the engine hand out the messages as DemoRenderer polls them. */
    private void send(String... messages) throws Exception {
        File file = File.createTempFile("messages", ".txt");
        // Each message becomes one line; nativeGetMessage then returns the lines in order and null
        // once they run out, which ends the loop.
        Files.write(file.toPath(), Arrays.asList(messages));
        System.setProperty("beldetix.engine.messages", file.getPath());
        String message;
        while ((message = BeldeTixNativeHelper.nativeGetMessage()) != null) {
            BeldeTixHelper.getInstance().onCommand(host, message);
        }
        // Runs anything the handlers posted to the main looper, so its effects are in place before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine has been sent, one call a line, and empties the record. */
    private List<String> engine() throws Exception {
        List<String> lines = Files.readAllLines(engineOut.toPath());
        Files.write(engineOut.toPath(), Collections.<String>emptyList());
        return lines;
    }

    private String lastCall() {
        return host.calls.isEmpty() ? null : host.calls.get(host.calls.size() - 1);
    }

    @Test
    public void sdkCommandsReachTheHandlerWithTheirTypedCommand() throws Exception {
        // With this flag set, 1024 goes to the handler's sdkExitApp; once it is cleared, as in
        // repliesReachTheEngine, 1024@OnExit is answered to the engine as runScript OnExit 0.
        BeldeTixBase.isUseSDKExitMethod = true;
        // The 1039 row's JSON holds an '@' yet arrives whole, so the fields after the activity
        // type are not split further.
        String[][] table = {
                {"1001@OnLogin@2", "login OnLogin 2"},
                {"1002", "logout"},
                {"1003", "userCenter"},
                {"1004", "changeAccount"},
                {"1005@true", "toolBox true"},
                {"1006@OnPay@6@gem6@Gems@order9@s1@r7@12@3", "payment OnPay 6 gem6 Gems order9 s1 r7 12 3"},
                {"1011@s1@Server@r7@Hero@12@3", "enterGame"},
                {"1024@OnExit", "exitApp 1024,OnExit"},
                {"1028@OnShare@Title@Text@shot.png@https://example.com", "share OnShare Title Text shot.png https://example.com"},
                {"1039@OnActivity@five_star_review@{\"text\":\"a@b\"}", "activity OnActivity five_star_review {\"text\":\"a@b\"}"},
                {"99", "exit"},
        };
        for (String[] row : table) {
            send(row[0]);
            assertEquals(row[0], row[1], lastCall());
        }
        BeldeTixBase.isUseSDKExitMethod = false;
    }

    @Test
    public void repliesReachTheEngine() throws Exception {
        // An installed package labelled Chat App and a running process of the same name give 1041,
        // 1042 and 1043 something to report.
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.nonLocalizedLabel = "Chat App";
        shadowOf(host.getPackageManager()).installPackage(chat);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.chat";
        shadowOf((ActivityManager) host.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        send("104", "144@OnTime", "2001", "1042@OnPkgs", "1043@OnLabel@com.example.chat", "1041@OnApps",
                "160@OnPerm@1@false", "1024@OnExit");
        List<String> lines = engine();
        // 104 answers with the app folder path plus a trailing separator.
        assertEquals("sendResult " + GameSettings.externalFileDir + File.separator, lines.get(0));
        assertTrue(lines.get(1), lines.get(1).matches("runScript OnTime \\d+\\|\\d+"));
        assertEquals("runScript integration_lib_set 3@0@0", lines.get(2));
        assertTrue(lines.get(3), lines.get(3).startsWith("runScript OnPkgs ") && lines.get(3).contains("com.example.chat"));
        // 1043 answers package@label with the label's space removed, so Chat App becomes ChatApp;
        // 1041 reports the running process in the same form.
        assertEquals("runScript OnLabel com.example.chat@ChatApp", lines.get(4));
        assertEquals("runScript OnApps com.example.chat@ChatApp", lines.get(5));
        // 160's two fields come back joined by '|', so 1@false gives 1|false.
        assertEquals("runScript OnPerm 1|false", lines.get(6));
        assertEquals("runScript OnExit 0", lines.get(7));
        assertEquals(8, lines.size());
    }

    @Test
    public void deviceCommandsStartTheirScreens() throws Exception {
        // Drains any earlier starts, so the set below holds only this batch's screens.
        startedActivities();
        PackageInfo newer = new PackageInfo();
        newer.versionCode = 2;
        String apk = GameSettings.externalFileDir + "/game-2.apk";
        // A version-2 archive at this path, for 101 to open as an install view.
        shadowOf(host.getPackageManager()).setPackageArchiveInfo(apk, newer);
        // A one-byte shot.png in the app folder, for the second 2006 message to share as a stream.
        Files.write(new File(GameSettings.externalFileDir, "shot.png").toPath(), new byte[]{1});
        send("151@0912345678", "152@x@help%40example.com@Hello", "150@video/intro.mp4@0@true@0@0@0@1@1@0@OnVideoEnd",
                "100@https%3A%2F%2Fexample.com%2Fa@true", "2006@1@Share via@Title@Hello", "2006@2@Share via@Title@Hello@shot.png",
                "101@" + apk);
        // Other apps get the game's files as content URIs of its file provider (Android refuses file URIs).
        String files = "content://" + host.getPackageName() + ".fileprovider/game/";
        // Compared as sets because the screens come from two records read one after the other, so
        // list order says nothing about send order.
        assertEquals(new HashSet<>(Arrays.asList(
                Intent.ACTION_DIAL + " tel:0912345678 null",
                Intent.ACTION_SENDTO + " mailto:help@example.com Hello",
                BeldeTixVideoActivity.class.getName() + " " + GameSettings.externalFileDir + "/video/intro.mp4",
                Intent.ACTION_VIEW + " https://example.com/a null",
                "chooser Share via: Hello null",
                "chooser Share via: null " + files + "shot.png",
                Intent.ACTION_VIEW + " " + files + "game-2.apk null")), new HashSet<>(startedActivities()));
        assertEquals("exit", lastCall());
    }

    /** The screens started by the host and by the application the shell keeps; empties both records. */
    private List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        Object current = RuntimeEnvironment.getActivityThread();
        try {
            for (Object thread : Arrays.asList(current, appActivityThread)) {
                // getNextStartedActivity reads the record of the thread set here and consumes what
                // it returns, so both records end empty.
                RuntimeEnvironment.setActivityThread(thread);
                for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null; ) {
                    Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
                    // An explicit component is shown by its short class name and video path, a
                    // chooser by its title, inner text and inner stream, and anything else by
                    // action, data and subject.
                    started.add(i.getComponent() != null ? i.getComponent().getShortClassName() + " " + i.getStringExtra("videoPath")
                            : inner != null ? "chooser " + i.getCharSequenceExtra(Intent.EXTRA_TITLE) + ": " + inner.getStringExtra(Intent.EXTRA_TEXT)
                                    + " " + inner.getParcelableExtra(Intent.EXTRA_STREAM)
                            : i.getAction() + " " + i.getDataString() + " " + i.getStringExtra(Intent.EXTRA_SUBJECT));
                }
            }
        } finally {
            RuntimeEnvironment.setActivityThread(current);
        }
        return started;
    }

    @Test
    public void laterVersionsRankHigher() {
        // a two-digit patch against a later minor
        assertTrue(BeldeTixHelper.getInstance().makeVersionInteger("1.2.10") < BeldeTixHelper.getInstance().makeVersionInteger("1.3.0"));
    }

    @Test
    public void vibrationReachesTheDevice() throws Exception {
        Vibrator vibrator = (Vibrator) GameSupport.getInstance().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Mode 0 with 200 gives one 200 ms vibration.
        send("142@0@200@255");
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // Mode 1 takes '|'-separated timings, so 100|200|100 becomes the pattern {100, 200, 100}.
        send("142@1@100|200|100@0|255|0@-1");
        assertArrayEquals(new long[]{100, 200, 100}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void inputBoxSendsTheConfirmedTextOnceAndTheOriginalOnCancel() throws Exception {
        send("300@Hi@there@0@16");
        EglsFloateInput input = EglsFloateInput.getInstance();
        // the keyboard shows: the box sits over it
        input.reset(host, 0, 2000, 1080, 1200);
        input.getInputBox().getEditText().setText("typed");
        input.getInputBox().getConfirmButton().performClick();
        // the keyboard is still up as the box goes, then hides
        input.reset(host, 0, 2000, 1080, 1200);
        input.reset(host, 0, 2000, 1080, 2000);
        // Confirming and the two keyboard changes together send the typed text exactly once.
        assertEquals(Collections.singletonList("setInputString typed"), engine());

        // 303 opens the box with Old%20name, decoded to Old name; 301 then cancels, so the engine
        // gets that original text and not the edited changed.
        send("303@Old%20name@0@16");
        input.reset(host, 0, 2000, 1080, 1200);
        input.getInputBox().getEditText().setText("changed");
        send("301");
        input.reset(host, 0, 2000, 1080, 2000);
        assertEquals(Collections.singletonList("setInputString Old name"), engine());
    }

    @Test
    public void inputBoxTakesItsTypeAndMovesToTheScreenOfTheLatestOpen() throws Exception {
        send("303@me%40example.com@4@32");
        EglsFloateInput input = EglsFloateInput.getInstance();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                input.getInputBox().getEditText().getInputType());
        // the keyboard shows the box; then a new screen opens the input again
        input.reset(host, 0, 2000, 1080, 1200);
        host = Robolectric.buildActivity(Host.class).setup().get();
        send("303@me%40example.com@4@32");
        // Opening again from the new host moves the box into that host's root view.
        assertSame(ViewUtil.getRoot(host), input.getInputBox().getParent());
        input.getInputBox().getConfirmButton().performClick();
        assertNull(input.getInputBox().getParent());
        assertEquals(Collections.singletonList("setInputString me@example.com"), engine());
    }

    @Test
    public void floatingVideoRunsItsCallbackWhenItEnds() throws Exception {
        send("153@OnVideoEnd@video/intro.mp4@0.25@0@0.5@0.5@false@true@true");
        assertTrue(EglsFloateMedia.getInstance().isVisibility());
        FrameLayout root = ViewUtil.getRoot(host);
        VideoView videoView = findVideoView(root);
        assertNotNull(videoView);
        // The completion listener is called by hand, since the video never plays under
        // Robolectric.
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        // Ending reports the callback to the engine with 0 and hides the player.
        assertEquals(Collections.singletonList("runScript OnVideoEnd 0"), engine());
        assertFalse(EglsFloateMedia.getInstance().isVisibility());
    }

    @Test
    public void floatingVideoLeavesTheScreenItWasShownIn() throws Exception {
        String play = "153@OnVideoEnd@video/intro.mp4@0.25@0@0.5@0.5@false@true@true";
        send(play);
        Host first = host;
        host = Robolectric.buildActivity(Host.class).setup().get();
        send(play);
        // The second play moved the video from the first host to the new one; open(first) below
        // moves it back.
        assertNull(findVideoView(ViewUtil.getRoot(first)));
        assertNotNull(findVideoView(ViewUtil.getRoot(host)));
        EglsFloateMedia.getInstance().open(first);
        assertNotNull(findVideoView(ViewUtil.getRoot(first)));
        assertNull(findVideoView(ViewUtil.getRoot(host)));
        // Closed so the shared player is not left open in this screen for later tests.
        EglsFloateMedia.getInstance().close(first);
    }

    private static VideoView findVideoView(android.view.View view) {
        if (view instanceof VideoView) return (VideoView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                VideoView found = findVideoView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void recordingSendsTheRecordedBytes() throws Exception {
        send("140");
        // the recorder's output (Robolectric's MediaRecorder writes none)
        Files.write(new File(GameSettings.externalFileDir, "temp.amr").toPath(), new byte[]{1, 2, 3, 4, 5});
        // 141 stops recording and reports the file's size, so 5 bytes gives sendRecordData 5.
        send("141");
        assertEquals(Collections.singletonList("sendRecordData 5"), engine());
    }

    @Test
    public void gyroscopeCommandStartsAndStopsTheSensorAndNetworkStateReachesTheEngine() throws Exception {
        SensorManager sensors = (SensorManager) GameSupport.getInstance().getApplication().getSystemService(Context.SENSOR_SERVICE);
        send("2010@true");
        // One listener is placed on the gyroscope registered in setUp, and 2010@false removes it.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        send("2010@false");
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, for 3969 to report.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        send("3969");
        List<String> lines = engine();
        // containsAll allows other lines besides these two; 3969 also reaches the handler's
        // netConnChange.
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList("setString netState wifi", "setString wifi true")));
        assertEquals("netConnChange", lastCall());
    }
}
