/*
 * Runs MainActivity's jobs end to end: each test starts the app on a file of engine commands, lets
 * it run until idle, and then reads the lines the start printed (scripts run in the engine,
 * settings, screens and dialogs) or the views on the top screen. A command is one text line whose
 * fields are split by '@'. The helpers go in a fixed order: start opens the app on the first file,
 * send feeds more files to the running app, and click acts on whichever screen is on top. Every
 * helper waits until idle before returning, so assertions see finished work.
 */
package com.beldetix.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Window;
import android.widget.VideoView;

import com.facebook.share.widget.GameRequestDialog;
import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.account.GameChannelBindActivity;
import com.meltalix.platform.account.GameSignInActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.platform.payment.GamePurchaseActivity;
import com.meltalix.point.components.GamePayment;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameDialog;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.facebook.FacebookHelper;
import com.meltalix.support.media.EglsVideoPlayer;
import com.norlavex.game.activities.BeldeTixVideoActivity;
import com.norlavex.game.components.BeldeTixBase;
import com.norlavex.game.components.BeldeTixHelper;
import com.norlavex.game.components.EglsFloateInput;
import com.norlavex.game.components.EglsFloateMedia;
import com.norlavex.game.views.EglsFloateMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import alraro.FloatBannerManager;
import alraro.FloatMenuManager;
import app.floatmenu.FloatIconView;

/**
 * The jobs of MainActivity, each through the whole app as the start runs it: the engine stand-in
 * hands out the commands, and the start's lines tell what the app ran back in the engine and which
 * screens opened.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One app run per test; tearDown closes it, so a test may close it early, as the reopen test
     * does.
     */
    private final AppStart app = new AppStart();

    /**
     * Each test runs the app as in a new process: the singletons start empty and the application
     * is created again on them.
     */
    @Before
    public void newProcess() {
        // Each listed class holds a static "instance"; clearing it through reflection makes the
        // next getInstance build a new one instead of carrying state over from the previous test.
        for (Class<?> type : new Class<?>[] {BeldeTixHelper.class, EglsFloateInput.class, EglsFloateMedia.class,
                GameSupport.class, GameSdkManager.class, GamePayment.class, FacebookHelper.class,
                FloatMenuManager.class, FloatBannerManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // These flags are reset too, so the agreement check and property loading run again.
        GamePlatformBase.isCheckedAgreement = false;
        GameSettings.isLoadedProperty = false;
        // Called only after the reset, so the application builds on the empty singletons rather
        // than on stale ones.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /**
     * Writes one command per line to a new temporary file and returns its path, which open and
     * read take.
     */
    private static String file(String... commands) throws Exception {
        File file = File.createTempFile("commands", ".txt");
        Files.write(file.toPath(), Arrays.asList(commands));
        return file.getPath();
    }

    /** Starts the app on these engine commands and runs it until it is idle. */
    private void start(String... commands) throws Exception {
        app.open(file(commands));
        app.runUntilIdle();
    }

    /** Lets the engine send more commands. */
    private void send(String... commands) throws Exception {
        app.read(file(commands));
        app.runUntilIdle();
    }

    /**
     * Runs until idle after the click, so a screen or script the click starts is already in place
     * for the next assertion.
     */
    private void click(int id) throws Exception {
        app.top().findViewById(id).performClick();
        app.runUntilIdle();
    }

    /** The start's lines that begin with this prefix. */
    private List<String> lines(String prefix) {
        return app.printed.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Signs in a guest through the screens the engine's login command opens. */
    private void login() throws Exception {
        // Login command, then the agreement screen's agree button, then the guest button on the
        // sign-in screen.
        start("1001@OnLogin@0");
        click(R.id.btn_checkrules_agree);
        click(R.id.ib_signin_guest);
    }

    @Test
    public void loginCommandSignsInAGuestAndSendsTheLoginScript() throws Exception {
        login();
        assertTrue(app.printed.contains("screen " + GameSignInActivity.class.getName()));
        // indexOf gives -1 for a missing line, so the check below fails when either line is absent
        // or the script comes before the account type.
        int type = app.printed.indexOf("setString accountType 0");
        int script = app.printed.indexOf("runScript OnLogin " + GameNative.getUserToken() + "|" + GameSettings.appId
                + "|" + GameNative.getUserId() + "|||");
        assertTrue(app.printed.toString(), type >= 0 && script > type);
    }

    @Test
    public void paymentCommandOpensThePurchaseScreenAndSendsThePayScript() throws Exception {
        login();
        send("1006@OnPay@6@gem6@Gems@order9@s1@r7@12@3");
        // The payment command's s1 and r7 fields end up as the saved account's company and city.
        assertEquals("s1", GameSdkManager.getInstance().getSavedAccount().getCompany());
        assertEquals("r7", GameSdkManager.getInstance().getSavedAccount().getCity());
        assertTrue(app.printed.contains("screen " + GamePurchaseActivity.class.getName()));
        // Google Play billing answers unpaid: status 2 with the trade's order info.
        assertTrue(app.printed.toString(), lines("runScript OnPay ").get(0).matches("runScript OnPay GOOGLE\\d+\\|2"));
    }

    @Test
    public void floatMenuCommandShowsAndHidesTheMenu() throws Exception {
        login();
        send("1005@true");
        FloatIconView icon = AppStart.find(app.top().getWindow().getDecorView(), FloatIconView.class);
        assertTrue(icon != null && icon.isShown());
        // The game screen has no action bar over the icon, and the icon lies (in part) on screen.
        assertFalse(app.top().getWindow().hasFeature(Window.FEATURE_ACTION_BAR));
        int[] at = new int[2];
        icon.getLocationOnScreen(at);
        // At least one pixel of the icon is right of the left edge: with x = -30 and width 40, -30
        // + 40 = 10 > 0 passes.
        assertTrue(at[0] + icon.getWidth() > 0 && at[1] >= 0);
        send("1005@false");
        // Kept from before the hide, so this checks that the same view was hidden rather than
        // looking it up again.
        assertFalse(icon.isShown());
    }

    @Test
    public void userCentreAndSwitchCommandsOpenTheirScreens() throws Exception {
        login();
        // A guest's user centre asks for a binding first.
        send("1003");
        assertEquals(GameChannelBindActivity.class, app.top().getClass());
        // Facebook sign-in is on unless the meta-data isEnableFacebookSignIn turns it off.
        assertTrue(app.top().findViewById(R.id.ib_guestbind_facebook).isShown());
        app.top().finish();
        send("1004");
        assertEquals(GameSignInActivity.class, app.top().getClass());
    }

    @Test
    public void enterGameCommandRequestsTheSdkActivities() throws Exception {
        login();
        // Counted before and after, so answers sent by the login itself do not count.
        long before = sdkActivityAnswers();
        send("1011@s1@Server@r7@Hero@12@3");
        assertEquals(before + 1, sdkActivityAnswers());
    }

    private static long sdkActivityAnswers() {
        // Intents with no requestCode extra get -1, which matches no ordinal, so only the
        // SDK-activity requests are counted.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> i.getIntExtra("requestCode", -1) == Action.Request.SDK_ACTIVITY.ordinal()).count();
    }

    @Test
    public void exitCommandAsksInADialog() throws Exception {
        start();
        // The SDK exit method is what EGLS_USE_SDK_EXIT turns on; it is off by default.
        BeldeTixBase.isUseSDKExitMethod = true;
        send("1024@OnExit");
        assertEquals("dialog " + GameDialog.class.getName() + ": Notice | Do you want to quit the game? | Cancel | OK",
                lines("dialog ").get(0));
    }

    @Test
    public void exitInputStateRunsTheExitScriptOrShowsTheExitDialogForGameType1() throws Exception {
        // With the default game type, exit state 3 runs the exit script once and shows no dialog.
        start("inputState 3");
        assertEquals(Arrays.asList("runScript System_showExitDialog 0"), lines("runScript System_showExitDialog"));
        assertTrue(lines("dialog ").isEmpty());
        BeldeTixBase.gameType = 1;
        // Still one script line afterwards: game type 1 shows the dialog instead of running the
        // script again.
        send("inputState 3");
        assertEquals(1, lines("runScript System_showExitDialog").size());
        assertEquals("dialog " + GameDialog.class.getName() + ": Notice | Exit the game? | Cancel | OK",
                lines("dialog ").get(0));
    }

    @Test
    public void theGameClosesAgainWhenReopenedInTheSameProcess() throws Exception {
        // Closing the game ends the process on a device, not under Robolectric.
        start();
        app.close();
        // Passes when this second MainActivity runs through create to destroy without throwing
        // after the first one closed.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void failedResourceReleaseAsksToStartAgain() throws Exception {
        // The storage refuses the engine library's file: a folder stands in its place.
        new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "libs/libgame.so").mkdirs();
        // Exactly one dialog line: the notice asking for a restart, with only an OK button.
        start();
        assertEquals(Arrays.asList("dialog " + GameDialog.class.getName()
                + ": Notice | The game's data could not be prepared. Start the game again. | OK"), lines("dialog "));
    }

    @Test
    public void floatingVideoPlayerFillsItsFrame() throws Exception {
        start("153@OnFloat@clip.mp4@0.1@0.2@0.5@0.4@true@true@true");
        EglsFloateMediaPlayer frame = AppStart.find(app.top().getWindow().getDecorView(), EglsFloateMediaPlayer.class);
        EglsVideoPlayer player = AppStart.find(frame, EglsVideoPlayer.class);
        // The assertion ties the command's 0.5 to the frame width: a display 1080 pixels wide
        // gives a frame 540 wide, and the player has to match it in both dimensions.
        assertEquals((int) (GameSettings.deviceDisplayWidth * 0.5f), frame.getWidth());
        assertEquals(frame.getWidth(), player.getWidth());
        assertEquals(frame.getHeight(), player.getHeight());
    }

    @Test
    public void videoScreenStopsFollowingTheOrientationWhenTheVideoEnds() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer no listener could register, and the check that the screen
        // follows the orientation would prove nothing.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start("150@video/intro.mp4@0@true@0@0@0@1@1@0@OnVideoEnd");
        assertEquals(BeldeTixVideoActivity.class, app.top().getClass());
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // Completion is called directly on the video view's listener, with a null player, to end
        // the video without playing it.
        shadowOf(AppStart.find(app.top().getWindow().getDecorView(), VideoView.class)).getOnCompletionListener().onCompletion(null);
        app.runUntilIdle();
        assertEquals(MainActivity.class, app.top().getClass());
        // After the end, MainActivity is on top again and no sensor listener is left.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void fiveStarReviewAnswersFinished() throws Exception {
        start("1039@OnAct@five_star_review@");
        click(R.id.btn_operation_confirm);
        // One OnAct line only, with isFinish true, after the confirm button is clicked.
        assertEquals(Arrays.asList("runScript OnAct five_star_review|{\"isFinish\":true}"), lines("runScript OnAct"));
    }

    @Test
    public void facebookGameRequestAnswersTheFriendsInvited() throws Exception {
        GameRequestDialog.setInvitedFriends(Arrays.asList("f1", "f2"));
        try {
            start("1039@OnAct@facebook_game_request@{\"title\":\"Hi\"}");
        } finally {
            // Reset in finally, so the invited list is empty again even when start throws.
            GameRequestDialog.setInvitedFriends(Collections.<String>emptyList());
        }
        // num is the size of the invited list set above, so two friends give 2.
        assertEquals(Arrays.asList("runScript OnAct facebook_game_request|{\"num\":2}"), lines("runScript OnAct"));
    }
}
