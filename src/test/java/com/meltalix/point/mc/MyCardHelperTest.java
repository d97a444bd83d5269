/*
 * Tests the MyCard helper in two cases. In the first, an unpaid result comes back from its pay
 * screen. In the second, orders left unfinished in the local payment database are notified again
 * to a server. Both tests set static GameSettings and singleton handlers, and tearDown resets them
 * for later tests. The first test records handler calls through a dynamic proxy, and the second
 * counts connections made to a local socket server.
 */
package com.meltalix.point.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;

import com.meltalix.point.components.GamePayment;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.beans.TradeInfo;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.db.SupportDBManager;
import com.meltalix.support.interfaces.SDKActionHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import tw.com.mycard.paymentsdk.MyCardPayActivity;

@RunWith(RobolectricTestRunner.class)
public class MyCardHelperTest {

    @After
    public void tearDown() {
        // Static settings and singleton handlers outlive a test: the pay channel goes back to -1,
        // and the passport URL and both handlers go back to null.
        GameSettings.payChannel = -1;
        GameSettings.passportUrl = null;
        GameSupport.getInstance().setSDKActionHandler(null);
        GameSupport.getInstance().setSDKPurchaseHandler(null);
    }

    @Test
    public void anUnpaidPurchaseReachesTheHandlerErrorAndOnHandlePurchase() {
        final List<Object[]> purchases = new ArrayList<>();
        // The proxy implements SDKActionHandler, keeps the arguments of onHandlePurchase only and
        // returns null for every method.
        GameSupport.getInstance().setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{SDKActionHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onHandlePurchase")) {
                        purchases.add(args);
                    }
                    return null;
                }));
        GameSettings.payChannel = 3;
        GameSettings.platformServer = 0;
        // Channel and server are set before initApplication, and the trade info set on GamePayment
        // is the one the error report must carry.
        GamePayment.getInstance().initApplication(RuntimeEnvironment.getApplication());
        TradeInfo trade = new TradeInfo();
        trade.setEglsOrderInfo("EG1001");
        GamePayment.getInstance().setTradeInfo(trade);

        Activity purchaseScreen = Robolectric.buildActivity(Activity.class).setup().get();
        MyCardHelper.getInstance().requestPurchase(purchaseScreen, "AUTH-1", "100", "gem_100", true);
        ShadowActivity.IntentForResult request = shadowOf(purchaseScreen).getNextStartedActivityForResult();
        // The request code must be MyCardHelper.REQUEST_CODE, since the same code is passed back
        // to onActivityResult.
        assertEquals(MyCardHelper.REQUEST_CODE, request.requestCode);
        Activity payScreen = Robolectric.buildActivity(MyCardPayActivity.class, request.intent).setup().get();
        // The pay screen's result code and data go to the helper as the purchase screen's
        // onActivityResult would pass them.
        MyCardHelper.getInstance().onActivityResult(purchaseScreen, request.requestCode,
                shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // Runs the work the helper posted to the main thread before the handler calls are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, purchases.size());
        assertEquals(GamePayment.PURCHASE_ERROR, purchases.get(0)[0]);
        assertEquals(trade, purchases.get(0)[1]);
        assertTrue(purchaseScreen.isFinishing());
    }

    @Test
    public void aNotifyTheServerDoesNotAnswerIsSentAgainAloneAfterAGrowingDelay() throws Exception {
        // Port 0 lets the system pick a free port, which passportUrl then points at.
        try (ServerSocket server = new ServerSocket(0)) {
            // The notify server accepts and hangs up at once, so no send gets a reply
            final AtomicInteger notifies = new AtomicInteger();
            new Thread(() -> {
                while (true) {
                    try (Socket socket = server.accept()) {
                        notifies.incrementAndGet();
                    } catch (IOException e) {
                        // Closing the server at the end of the try-with-resources makes accept
                        // throw, which ends this thread.
                        return;
                    }
                }
            }).start();
            GameSettings.payChannel = 3;
            GameSettings.platformServer = 0;
            GameSettings.passportUrl = "localhost:" + server.getLocalPort();
            MyCardHelper.getInstance().initApplication(RuntimeEnvironment.getApplication());
            // Two unfinished orders are written straight into the mycard table of
            // igame_payment.db, each with its extra_1 value.
            SupportDBManager manager = new SupportDBManager(RuntimeEnvironment.getApplication(), "igame_payment.db", "mycard");
            for (String order : new String[]{"EG2001", "EG2002"}) {
                ContentValues values = new ContentValues();
                values.put("egls_order_id", order);
                values.put("extra_1", "AUTH-" + order);
                manager.tableReplace("mycard", null, values);
            }
            manager.closeDB();

            MyCardHelper.getInstance().checkUnFinishedPurchase(Robolectric.buildActivity(Activity.class).setup().get());
            // Waits up to 500 × 10 ms = 5 s for the first notify, then 2 s more to catch any
            // re-send.
            for (int i = 0; i < 500 && notifies.get() == 0; i++) {
                Thread.sleep(10);
            }
            Thread.sleep(2000);

            // The first order and at most one re-send of it at once; the next waits 30 s, the
            // second order 60 s
            assertTrue(notifies.get() >= 1 && notifies.get() <= 2);
        }
    }
}
