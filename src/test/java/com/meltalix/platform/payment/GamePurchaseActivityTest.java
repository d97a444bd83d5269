/*
 * Exercises the purchase screen through GamePlatform.Payment.gamePurchase for a guest account,
 * using the wait and screen helpers of ScreenTestBase. purchase sets the static pay channel before
 * the MyCard helper is initialised and before the call, because both read it. Each test then waits
 * for the recorded "purchase 2" call and checks that the screen closes. Where the channel or flag
 * sends the purchase to the pay screen or a browser page, the test drives that screen too.
 */
package com.meltalix.platform.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltalix.platform.account.ScreenTestBase;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.point.mc.MyCardHelper;
import com.meltalix.support.activities.GameBrowserAcitivity;
import com.meltalix.support.base.GameSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import tw.com.mycard.paymentsdk.MyCardPayActivity;

public class GamePurchaseActivityTest extends ScreenTestBase {

    /** Signs in as guest and opens the purchase screen as Payment.gamePurchase does, for the pay channel and flag. */
    private GamePurchaseActivity purchase(int payChannel, int flag) throws InterruptedException {
        loginGuest();
        GameSettings.payChannel = payChannel;
        // The MyCard helper reads the pay channel when the application starts
        MyCardHelper.getInstance().initApplication(RuntimeEnvironment.getApplication());
        GamePlatform.Payment.gamePurchase(activity, "30", "gem.30", "30 gems", "order-1", flag);
        return next(activity, GamePurchaseActivity.class);
    }

    @Test
    public void googlePlayAnsweredUnpaidReportsTheFailureAndCloses() throws Exception {
        // With channel 2 and flag 0 no further screen is driven; the failure report arrives on its
        // own.
        GamePurchaseActivity screen = purchase(2, 0);
        await(() -> calls.contains("purchase 2"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myCardAnsweredUnpaidReportsTheFailureAndCloses() throws Exception {
        GamePurchaseActivity screen = purchase(3, 0);
        // The pay screen is started for a result asynchronously, so the test waits until the
        // request is queued before taking it.
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        MyCardPayActivity pay = start(MyCardPayActivity.class, request.intent);
        // Hands the pay screen's own result code and data back to the purchase screen, as the
        // system does when it returns.
        shadowOf(screen).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        await(() -> calls.contains("purchase 2"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ecAndEbPayPagesClosedUnpaidReportTheFailure() throws Exception {
        String[] orderKeys = {"MerchantTradeNo=EC", "OrderId=EB"};
        // Flag 2 expects MerchantTradeNo=EC in the page URL and flag 3 expects OrderId=EB, picked
        // from orderKeys by flag - 2.
        for (int flag = 2; flag <= 3; flag++) {
            GamePurchaseActivity screen = purchase(2, flag);
            await(screen::isFinishing);
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(GameBrowserAcitivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").startsWith("http://127.0.0.1"));
            assertTrue(page.getStringExtra("url").contains(orderKeys[flag - 2]));
            ActivityController<GameBrowserAcitivity> browser = Robolectric.buildActivity(GameBrowserAcitivity.class, page).setup();
            // calls is not cleared between rounds, so the counts add up across rounds. For flag 2,
            // back leaves 0 reports and destroying the browser makes 1. For flag 3, back leaves 1
            // and destroy makes 2. The failure is thus reported when the browser is destroyed, not
            // on back.
            browser.get().onBackPressed();
            assertEquals(flag - 2, calls.stream().filter("purchase 2"::equals).count());
            browser.pause().stop().destroy();
            assertEquals(flag - 1, calls.stream().filter("purchase 2"::equals).count());
        }
    }
}
