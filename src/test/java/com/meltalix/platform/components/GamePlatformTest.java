/*
 * Drives the public GamePlatform API from a plain activity and checks what reaches the recording
 * handler, the account store, the started intents, dialogs and the web view. Each test starts from
 * the platform as initialised by PlatformTestBase and signs in first wherever the API needs an
 * account. One test re-runs the initialisation with web mode switched on and then talks to the
 * portal over HTTP.
 */
package com.meltalix.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.payment.GamePurchaseActivity;
import com.meltalix.support.views.GameWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.database.AccountStore;

public class GamePlatformTest extends PlatformTestBase {

    @Test
    public void initIsReportedAfterTheProfile() {
        // The first check catches a missing profile report, because on its own -1 would pass the
        // ordering check.
        assertTrue(calls.indexOf("profile 0") >= 0);
        assertTrue(calls.indexOf("profile 0") < calls.indexOf("init 0"));
    }

    @Test
    public void guestLoginIsReportedAndStored() throws Exception {
        loginGuest();

        // The guest channel "0" is reported with status 0, the native user id and account type 0.
        assertTrue(calls.contains("login 0 " + GameNative.getUserId() + " 0"));
        AccountStore store = new AccountStore(activity);
        // The guest sign-in also writes a row to the local store, and the first joined account
        // must be that guest.
        Cursor cursor = store.queryJoinedAccounts();
        assertTrue(cursor.moveToFirst());
        assertEquals("0", cursor.getString(cursor.getColumnIndex("account_type")));
        assertEquals(GameNative.getUserId(), cursor.getString(cursor.getColumnIndex("egls_uid")));
        cursor.close();
        store.close();
    }

    @Test
    public void logoutIsReported() throws Exception {
        loginGuest();
        GamePlatform.Account.channelLogoutLightly("0");
        assertTrue(calls.contains("logout"));
    }

    @Test
    public void purchaseOpensThePurchaseScreenWithRoleAndProductOnlyAfterSignIn() throws Exception {
        // Purchasing before sign-in must start no screen and show only the tip.
        GamePlatform.Payment.gamePurchase(activity, "30", "gem.30", "30 gems", "order-1", 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(com.meltalix.platform.R.string.igame_agp_sys_tip_78), ShadowToast.getTextOfLatestToast());

        loginGuest();
        // The role is set before the purchase, and its fields must come back as extras on the
        // purchase intent.
        Bundle role = new Bundle();
        role.putString("serverId", "s1");
        role.putString("roleId", "r7");
        role.putInt("roleLevel", 12);
        role.putInt("vipLevel", 3);
        GamePlatform.Support.setRoleInfo(role);
        GamePlatform.Payment.gamePurchase(activity, "30", "gem.30", "30 gems", "order-1", 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePurchaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("30", intent.getStringExtra("amount"));
        assertEquals("gem.30", intent.getStringExtra("productId"));
        assertEquals("30 gems", intent.getStringExtra("productName"));
        assertEquals("s1", intent.getStringExtra("serverId"));
        assertEquals("r7", intent.getStringExtra("roleId"));
        assertEquals(12, intent.getIntExtra("roleLevel", 0));
        assertEquals(3, intent.getIntExtra("vipLevel", 0));
    }

    @Test
    public void userCenterBeforeSignInOpensNothing() {
        // Without an account the user centre is refused silently: no activity is started.
        GamePlatform.Account.gameUserCenter(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mobileBoundWithTheSentCodeShowsAsBound() throws Exception {
        loginGuest();
        // Waits for any line under the passport tag and takes the six digits just before its
        // closing full stop as the code.
        GamePlatform.Account.mobileBindVerifyLightly("00886912345678", null);
        await(() -> !ShadowLog.getLogsForTag("igame-passport").isEmpty());
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("igame-passport");
        Matcher code = Pattern.compile("(\\d{6})\\.$").matcher(sent.get(sent.size() - 1).msg);
        assertTrue(code.find());

        GamePlatform.Account.mobileBindRequestLightly("00886912345678", "secret1", code.group(1));
        await(() -> calls.contains("bind 0"));
        // After binding, the saved account shows the number as "+886 912345678".
        assertEquals("+886 912345678", GameSdkManager.getInstance().getSavedAccount().getFormattedPhone(false, "unbound"));
    }

    @Test
    public void exitAsksAndReportsTheAnswer() {
        GamePlatform.Support.exit(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the positive button must report exit true and also close the dialog.
        dialog.findViewById(com.meltalix.support.R.id.positiveButton).performClick();
        assertTrue(calls.contains("exit true"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountQueryAnswersTheSignedInAccount() throws Exception {
        loginGuest();
        List<String> answers = new ArrayList<>();
        // Each answer is stored as "status message". A reply such as "0 {…}" therefore starts with
        // "0 ", and its JSON begins at index 2.
        GamePlatform.Support.accountQuery((status, message) -> answers.add(status + " " + message));
        await(() -> !answers.isEmpty());

        assertTrue(answers.get(0).startsWith("0 "));
        JSONObject account = new JSONObject(answers.get(0).substring(2));
        assertEquals(GameNative.getUserId(), account.getString("eglsUid"));
        assertEquals(GameNative.getUserToken(), account.getString("eglsToken"));
    }

    @Test
    public void accountEnterSignsGoogleAccountsInToAchievements() throws Exception {
        loginGuest();
        GamePlatform.Account.onAccountEnter(activity);
        // Only a Google sign-in marks the helper as signed in to achievements; a guest does not.
        assertFalse(GamePlatform.Support.getGoogleGamesHelper().isSignInAchievement());

        loginGoogle();
        GamePlatform.Account.onAccountEnter(activity);
        assertTrue(GamePlatform.Support.getGoogleGamesHelper().isSignInAchievement());
    }

    @Test
    public void shareIsReportedForFacebookAndLine() {
        // Both calls must be reported with status 0 and their platform id, even though one has an
        // empty link.
        GamePlatform.Social.channelShare(activity, 4, "title", "text", "", "https://game.invalid/share", false);
        GamePlatform.Social.channelShare(activity, 5, "title", "text", "", "", false);
        assertTrue(calls.contains("share 0 4"));
        assertTrue(calls.contains("share 0 5"));
    }

    @Test
    public void webModeOpensThePortalAfterSignInAndWebCallsReachTheWebView() throws Exception {
        // The @Before initialisation already ran with web mode off, so the flag is set and the
        // platform is initialised again on fresh singletons.
        GamePlatformBase.isWebMode = true;
        initPlatform();
        loginGuest();

        GameWebView webView = (GameWebView) GameSdkManager.getInstance().getWebView();
        String portal = shadowOf(webView).getLastLoadedUrl();
        // Any local port is accepted. The ticket and account must be the native token and user id.
        assertTrue(portal, portal.matches("http://127\\.0\\.0\\.1:\\d+/passport/portal\\?eglsticket=" + GameNative.getUserToken()
            + "&eglsaccount=" + GameNative.getUserId() + "&userToken=123456"));
        // The portal URL is really fetched, and the page must contain the signed-in user id.
        HttpURLConnection page = (HttpURLConnection) new URL(portal).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains(GameNative.getUserId()));

        GamePlatform.Web.callJSMethodWithJsonStr("onData", "{\"a\":\"it's\"}");
        // The single quote inside the JSON is escaped with a backslash, so it cannot close the
        // quoted argument in the javascript URL.
        assertEquals("javascript:onData('{\"a\":\"it\\'s\"}')", shadowOf(webView).getLastLoadedUrl());
        GamePlatform.Web.callJSMethodWithParams("onPair", new String[] {"a", "b"});
        // Each parameter is quoted on its own and the quoted values are joined with commas.
        assertEquals("javascript:onPair('a','b')", shadowOf(webView).getLastLoadedUrl());
    }
}
