/*
 * Runs a purchase in two steps that share the stored product id and order. requestPurchase keeps
 * them and calls back at once. launchBillingFlow then ends the purchase as an error through the
 * purchase handler, finishing the screen and showing the message.
 */
package com.meltalix.point.google;

import android.app.Activity;

import com.meltalix.support.components.GameSupport;
import com.meltalix.support.utils.LogUtil;

/**
 * Google Play billing.
 *
 * Stand-in for the Play Billing library (Google Play can't be had here): the product query
 * answers, and the billing flow answers unpaid, which reaches the purchase handler as an error.
 */
public class GooglePlayHelper {

    private static GooglePlayHelper instance;

    private String productId;
    private String eglsOrderInfo;

    private GooglePlayHelper() {}

    public static synchronized GooglePlayHelper getInstance() {
        if (instance == null) instance = new GooglePlayHelper();

        return instance;
    }

    /**
     * Keeps the order for the billing flow and answers the product query.
     */
    public void requestPurchase(Activity activity, String purchaseType, String productId, String eglsOrderInfo,
                                int requestCode, String amount, OnQuerySkuDetailCallback callback) {
        this.productId = productId;
        this.eglsOrderInfo = eglsOrderInfo;
        // The activity and request code are not used; the callback fires synchronously, before
        // this method returns.
        LogUtil.d("GooglePlayHelper -> requestPurchase():" + purchaseType + "," + productId + "," + amount);
        callback.onResponse();
    }

    public void launchBillingFlow(Activity activity) {
        // The message is "UNPAID " plus the product from the last requestPurchase, e.g. "UNPAID
        // gem_100"; without an earlier request it reads "UNPAID null".
        handlePurchaseError(activity, eglsOrderInfo, "UNPAID " + productId, true, true);
    }

    public void handlePurchaseError(Activity activity, String orderInfo, String message,
                                    boolean isFinishActivity, boolean isShowMessage) {
        LogUtil.e("GooglePlayHelper -> handlePurchaseError():" + orderInfo + "," + message);
        // With no handler installed, the error is only logged.
        if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
            GameSupport.getInstance().getSDKPurchaseHandler().onError(activity, isFinishActivity, message, isShowMessage);
        }
    }

    public interface OnQuerySkuDetailCallback {
        void onResponse();
    }
}
