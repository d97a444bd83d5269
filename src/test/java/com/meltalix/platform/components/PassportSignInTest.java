/*
 * Runs password sign-in and registration through the account API while a minimal GameBaseActivity
 * subclass is open, and checks the answers GameSdkManager hands that screen as well as the handler
 * reports. Codes are read back from the passport log. A last test checks that showing progress
 * from a worker thread cannot outlive a dismissal that comes before the main looper runs.
 */
package com.meltalix.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.meltalix.nat.GameNative;
import com.meltalix.support.base.Action;
import com.meltalix.support.utils.ViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Password sign-in and registration on the passport stand-in, with an SDK screen as the current one. */
public class PassportSignInTest extends PlatformTestBase {

    /** An SDK screen that records the answers GameSdkManager hands it. */
    public static class Screen extends GameBaseActivity {
        /**
         * A concurrent list, so await can read it while answers are being added.
         */
        final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        protected void handleResult(int state, int request, int response, String message) {
            // The request index is turned into its enum name. A negative response is kept as a
            // number, because it has no enum value; for example, request LOGIN with response -1 is
            // stored as "LOGIN -1".
            results.add(Action.Request.values()[request] + " " + (response < 0 ? response : Action.Response.values()[response]));
        }

        @Override
        protected void onViewClick(View clickView) {
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void loadData() {
        }

        @Override
        protected void requestDismiss(boolean cancelable) {
        }
    }

    private Screen screen;

    @Before
    public void openScreen() {
        // Built after the platform initialisation, so this is the current SDK screen when the
        // account calls answer.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    /** The code the stand-in wrote to the log as the SMS or mail would carry it. */
    private String sentCode() throws InterruptedException {
        await(() -> !ShadowLog.getLogsForTag("igame-passport").isEmpty());
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("igame-passport");
        // Unlike code in ScreenTestBase, this takes exactly six digits after "code is" with no end
        // anchor.
        Matcher code = Pattern.compile("code is (\\d{6})").matcher(sent.get(sent.size() - 1).msg);
        assertTrue(code.find());
        return code.group(1);
    }

    @Test
    public void wrongPasswordReachesTheScreenAsAuthenticationFail() throws Exception {
        // The mail is registered first, so that the later failure comes from the password and not
        // from an unknown account.
        GamePlatform.Account.mailRegisterVerifyLightly("player@mail.test", null);
        GamePlatform.Account.mailRegisterRequestLightly("player@mail.test", "secret1", sentCode());
        await(() -> calls.contains("login 0 " + GameNative.getUserId() + " 1"));

        GamePlatform.Account.mailLoginLightly(activity, "player@mail.test", "secret2");
        await(() -> screen.results.contains("LOGIN AUTHENTICATION_FAIL"));
        // The handler receives status 2 with a null uid and account type 1.
        assertTrue(calls.contains("login 2 null 1"));
    }

    @Test
    public void mobileRegisterTakesOnlyTheCodeSentAndThenSignsIn() throws Exception {
        GamePlatform.Account.mobileRegisterVerifyLightly("00886912000001", null);
        String code = sentCode();
        // Appending "0" makes a seven-digit code, which can never match the one sent.
        GamePlatform.Account.mobileRegisterRequestLightly("00886912000001", "secret1", code + "0");
        await(() -> screen.results.contains("REGISTER_MOBILE AUTH_CODE_WRONG"));
        // A wrong code must leave no user record, so the retry below is a first registration.
        assertFalse(GameNative.isHaveUserRecord());

        GamePlatform.Account.mobileRegisterRequestLightly("00886912000001", "secret1", code);
        await(() -> calls.contains("login 0 " + GameNative.getUserId() + " 1"));
        assertTrue(screen.results.contains("QUERY_ACCOUNT SUCCESS"));
    }

    @Test
    public void progressShownFromAWorkerAndDismissedBeforeItRunsStaysHidden() throws Exception {
        // The show call runs off the main thread and has finished before the dismissal, yet the
        // main looper has not run yet.
        Thread worker = new Thread(screen::showProgress);
        worker.start();
        worker.join();
        screen.dismissProgress();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper drains, the root must be empty, so the late show must not add the
        // progress view.
        assertEquals(0, ViewUtil.getRoot(screen).getChildCount());
    }
}
