/*
 * Base for tests that drive the platform's own sign-in and binding screens through their views
 * instead of calling the account API directly. Each test gets fresh contacts from a shared
 * counter. It opens screens through the intents the platform fires, types into fields and clicks
 * buttons. It then reads the verification code the passport service logs and waits for the handler
 * report. Every screen it opens is kept in a list so the teardown can destroy it, and the static
 * sign-in and settings flags set during a test are put back afterwards.
 */
package com.meltalix.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.meltalix.nat.stub.Passport;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.platform.components.PlatformTestBase;
import com.meltalix.support.base.GameSettings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens the platform screens as the platform starts them, fills their fields, taps their buttons
 * and lets the passport stand-in answer. Mobile sign-in is on, with the first area code picked.
 */
public abstract class ScreenTestBase extends PlatformTestBase {
    /**
     * Seeded from the clock so that a new run tends to start from a different number. It is shared
     * by newMobile and newMail, so each call to either one advances it.
     */
    private static int serial = (int) (System.nanoTime() % 1000000);
    /**
     * Holds every controller that start builds, so that resetScreenFlags can take each one through
     * its remaining lifecycle.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * JUnit runs the inherited initPlatform first, so the area code is picked on the freshly
     * created GameSdkManager.
     */
    @Before
    public void pickAreaCode() {
        GamePlatformBase.isEnableMobileSignIn = true;
        GameSdkManager.getInstance().setSelectedAreaCodeIndex(0);
    }

    @After
    public void resetScreenFlags() {
        // Destroying the screens takes down the progress they may still show, which is shared
        for (ActivityController<? extends Activity> screen : screens) {
            // The screen is paused, then stopped, then destroyed, in the order the system would
            // use when it closes it.
            screen.pause().stop().destroy();
        }
        // These are statics that outlive the test, so the next test would otherwise start with
        // this test's switches and bind mode.
        GamePlatformBase.isEnableMobileSignIn = false;
        GamePlatformBase.isEnableGoogleSignIn = false;
        GamePlatformBase.isEnableFacebookSignIn = false;
        GamePlatformBase.isEnableLineSignIn = false;
        GamePlatformBase.setBindMode(0);
        GameSettings.publishmentArea = 0;
        GameSettings.payChannel = -1;
        GameSettings.enableRemove = false;
    }

    /** A mobile number that no test has used yet in this run. */
    protected static String newMobile() {
        // The counter is taken modulo 10^8 and padded to eight digits, so the result is always ten
        // characters. For example, serial 41 becomes 42 and gives "0900000042".
        return String.format("09%08d", ++serial % 100000000);
    }

    /**
     * Takes the next counter value, so a mail never repeats a number that a mobile in the same run
     * already used.
     */
    protected static String newMail() {
        return "player" + (++serial) + "@mail.test";
    }

    /** The screen created for the intent as the system would, taken down after the test. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // The controller is recorded before setup runs, so it is torn down even if creating the
        // screen throws.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        return screen.setup().get();
    }

    /** The screen that the given activity started last. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent from the queue of started intents. If nothing was started, the
        // intent is null and the component lookup throws, which fails the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /**
     * Throws ClassCastException if the view with that id is not an EditText.
     */
    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        // performClick returns true only when a click listener is attached, so this also checks
        // that the button is wired.
        assertTrue(screen.findViewById(id).performClick());
    }

    /** Taps the button and expects the tip it shows. */
    protected static void tip(Activity screen, int button, int tip) {
        click(screen, button);
        assertEquals(screen.getString(tip), toast());
    }

    /**
     * Null when no toast has been shown.
     */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the stand-in last sent by SMS or mail to the contact. */
    protected String code(String contact) throws InterruptedException {
        // Waits until the newest passport line names this contact followed by a colon, so a code
        // sent earlier to another contact is not picked up.
        await(() -> lastPassportLine().contains(contact + ":"));
        // The pattern is anchored at the end, so the line must end with the digits and a full
        // stop.
        Matcher code = Pattern.compile("code is (\\d+)\\.$").matcher(lastPassportLine());
        assertTrue(code.find());
        return code.group(1);
    }

    private static String lastPassportLine() {
        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag(Passport.TAG);
        // An empty string when nothing is logged yet, which keeps the condition in code false so
        // that await keeps polling.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1).msg;
    }

    /** The sign-in screen as Account.gameLogin opens it once the rules are accepted. */
    protected GameSignInActivity openSignIn() {
        // The agreement flag is set first so that gameLogin goes straight to the sign-in screen.
        GamePlatformBase.isCheckedAgreement = true;
        GamePlatform.Account.gameLogin(activity, 0);
        return next(activity, GameSignInActivity.class);
    }

    /** The account page as reached with a saved account: switch account, platform, add account. */
    protected GameSignInActivity accountPage() {
        GameSignInActivity signIn = openSignIn();
        click(signIn, R.id.btn_signin_channel);
        click(signIn, R.id.ib_signin_egls);
        click(signIn, R.id.btn_signin_add);
        return signIn;
    }

    /**
     * Registers the mobile number (or mail) with the password on the sign-in screen's register
     * page, reached from the base page or, once an account is saved, from the player-info page.
     */
    protected GameSignInActivity register(String account, String password) throws InterruptedException {
        // This is read before the screen opens. Without a saved account, the register button is
        // reached through the igame button on the base page.
        boolean saved = GameSdkManager.getInstance().getSavedAccount() != null;
        GameSignInActivity signIn = openSignIn();
        if (!saved) click(signIn, R.id.btn_signin_igame);
        click(signIn, R.id.btn_signin_register);
        type(signIn, R.id.et_signin_input1, account);
        click(signIn, R.id.asmstv_signin_getverifycode);
        // A mail gets its code sent to the address as typed, while a mobile number has the
        // selected area code put in front of it.
        String sentTo = account.contains("@") ? account : GameSdkManager.getInstance().getAreaCode() + account;
        type(signIn, R.id.et_signin_input2, code(sentTo));
        type(signIn, R.id.et_signin_input3, password);
        click(signIn, R.id.iv_signin_confirm);
        // Registration counts as done only when the handler reports status 0 with account type 1.
        await(() -> calls.stream().anyMatch(c -> c.startsWith("login 0") && c.endsWith(" 1")));
        return signIn;
    }

    /** The binding screen as Account.gameBind opens it for the signed-in guest. */
    protected GameChannelBindActivity openBind(int bindMode) {
        // Returns the binding screen the platform started in response.
        GamePlatform.Account.gameBind(activity, bindMode);
        return next(activity, GameChannelBindActivity.class);
    }

    /**
     * Signs in as guest and binds the guest to the mobile number or mail with the password on the
     * binding screen's form; the code typed is the one sent unless a wrong one is asked for.
     */
    protected GameChannelBindActivity bindForm(String account, String sentTo, boolean rightCode) throws InterruptedException {
        // Binding needs a signed-in guest, so one is signed in first.
        loginGuest();
        GameChannelBindActivity bind = openBind(0);
        click(bind, R.id.ib_guestbind_egls);
        type(bind, R.id.et_guestbind_input1, account);
        click(bind, R.id.asmstv_guestbind_getverifycode);
        String code = code(sentTo);
        // A wrong code is built so that it always differs from the sent one. If the sent code is
        // "000000", "111111" is typed; otherwise "000000" is typed.
        type(bind, R.id.et_guestbind_input2, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        // Every form binding in these tests uses the same password.
        type(bind, R.id.et_guestbind_input3, "secret1");
        click(bind, R.id.btn_guestbind_confirm);
        return bind;
    }
}
