/*
 * Connects the payment helpers to the game. initApplication sets up MyCardHelper and installs one
 * purchase handler on GameSupport. When a purchase ends, the handler closes or messages the
 * purchase screen on its UI thread, then passes a status code with the stored TradeInfo to the
 * game's SDKActionHandler. setTradeInfo has to come before a purchase ends, since the report
 * carries whatever trade is stored at that moment, and release clears it to null.
 */
package com.meltalix.point.components;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.meltalix.point.mc.MyCardHelper;
import com.meltalix.support.beans.TradeInfo;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.interfaces.SDKPurchaseHandler;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

/**
 * Joins the payment helpers to the game: initialises them and installs the purchase handler that
 * turns a purchase's end into SDKActionHandler.onHandlePurchase (0 paid, 2 failed) for the current
 * trade.
 */
public class GamePayment {

    public static final int PURCHASE_SUCCESS = 0;
    public static final int PURCHASE_ERROR = 2;

    private static GamePayment instance;

    private TradeInfo tradeInfo;

    private GamePayment() {}

    public static synchronized GamePayment getInstance() {
        // Lazily created under the class lock, so concurrent first calls share one instance.
        if (instance == null) instance = new GamePayment();

        return instance;
    }

    public void initApplication(Application application) {
        MyCardHelper.getInstance().initApplication(application);
        GameSupport.getInstance().setSDKPurchaseHandler(new SDKPurchaseHandler() {
            @Override
            public void onStart() {
                LogUtil.d("GamePayment -> onStart()");
            }

            @Override
            public void onFinish(Activity activity, boolean isFinishActivity) {
                closeActivity(activity, isFinishActivity, null);
                // Success always reports an empty message; the close is only queued on the UI
                // thread, so off that thread the report can run before the screen finishes.
                reportPurchase(PURCHASE_SUCCESS, "");
            }

            @Override
            public void onError(Activity activity, boolean isFinishActivity, String message, boolean isShowMessage) {
                // The message reaches the toast only when isShowMessage is set, but the report
                // always carries it.
                closeActivity(activity, isFinishActivity, isShowMessage ? message : null);
                reportPurchase(PURCHASE_ERROR, message);
            }

            @Override
            public void onTry() {
                LogUtil.d("GamePayment -> onTry()");
            }
        });
    }

    /**
     * Replays the MyCard orders whose server notification is still due.
     */
    public void onCreate(Activity activity) {
        MyCardHelper.getInstance().checkUnFinishedPurchase(activity);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void release(Activity activity) {
        tradeInfo = null;
    }

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    /**
     * The helpers report from worker threads too, so the screen is closed on its UI thread.
     */
    private void closeActivity(final Activity activity, final boolean isFinishActivity, final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty message shows no toast, so the null passed from onFinish only
                // finishes the screen.
                if (!FormatUtil.isEmpty(message)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                if (isFinishActivity) {
                    activity.finish();
                }
            }
        });
    }

    private void reportPurchase(int statusCode, String message) {
        // Without an action handler the result is dropped without notice.
        if (GameSupport.getInstance().isHaveSDKActionHandler()) {
            GameSupport.getInstance().getSDKActionHandler().onHandlePurchase(statusCode, tradeInfo, message);
        }
    }
}
