/*
 * Runs an in-app payment through the payment SDK and reports each completed purchase to a server
 * notify endpoint. initApplication sets the ready flag, and onActivityResult, requestPurchase and
 * checkUnFinishedPurchase do nothing until it is true. requestPurchase keeps the auth code and
 * product and opens the SDK's payment activity, whose result comes back through onActivityResult.
 * A paid result is saved as a row in a local payment table before its notify is sent, so
 * checkUnFinishedPurchase can resend rows left by earlier runs. Each notify runs on its own
 * thread, deletes its row once the server answers with HTTP 200, and otherwise resends itself
 * after a growing delay kept in notifyResendTime.
 */
package com.meltalix.point.mc;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.db.SupportDBManager;
import com.meltalix.support.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardHelper {

	public static final String TYPE_TRADE_SDK = "1";
	public static final String TYPE_TRADE_WEB = "2";

	/**
	 * The request code onActivityResult matches; RESULT_CODE -1 is the same value as
	 * Activity.RESULT_OK.
	 */
	public static final int REQUEST_CODE = 9999;
	public static final int RESULT_CODE = -1;

	private static MyCardHelper instance;

	/**
	 * Codes that initApplication writes into its log line to show which check decided the ready
	 * flag.
	 */
	private final int RESULT_INIT_MYCARD_SUCCESS = 0;
	private final int RESULT_INIT_MYCARD_WITHOUT_PARAM = 1;
	private final int RESULT_INIT_MYCARD_WITHOUT_ABLE = 2;
	private final int RESULT_INIT_MYCARD_WITHOUT_APP = 3;
	private final int RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL = 4;

	/**
	 * Multiplier for the delay before a failed notify is retried. It is reset to 0 on a "success"
	 * reply and capped at 10, so the wait is at most 10 * 30 s = 300 s. Notify threads share it, so
	 * it is read and written only under this helper's lock.
	 */
	private int notifyResendTime = 0;
	/**
	 * Written only by initApplication and read through isReady.
	 */
	private boolean initState = false;

	/**
	 * authCode and productId hold the latest requestPurchase values and are copied into the row
	 * saved when that payment's result arrives; notifyUrl is rebuilt from GameSettings.passportUrl
	 * before each purchase or resend scan.
	 */
	private String authCode;
	private String productId;
	private String notifyUrl;

	private MyCardHelper() {
	}

	/**
	 * Synchronized so two first callers on different threads cannot create two helpers.
	 */
	public static synchronized MyCardHelper getInstance() {
		if (instance == null) {
			instance = new MyCardHelper();
		}
		return instance;
	}

	/**
	 * The payment switch is checked first and returns early; only when payment is on does
	 * platformServer decide, with any value below 0 leaving the helper unready and 0 or more
	 * making it ready.
	 */
	public void initApplication(Application application) {
		if (!GameSupport.getInstance().isMycardPay()) {
			initState = false;
			LogUtil.d("MyCardHelper -> initApplication(" + RESULT_INIT_MYCARD_WITHOUT_ABLE + ")");
			return;
		}
		if(GameSettings.platformServer < 0){
			initState = false;
			LogUtil.d("MyCardHelper -> initApplication(" + RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL + ")");
		}else {
			initState = true;
			LogUtil.d("MyCardHelper -> initApplication(" + RESULT_INIT_MYCARD_SUCCESS + ")");
		}
	}

	public boolean isReady() {
		return initState;
	}

	/**
	 * Only a result with REQUEST_CODE, RESULT_CODE and a JSON body whose returnCode is "1" and
	 * payResult is "3" is saved and notified; any other result, a JSON parse error or a database
	 * error falls through to the handler's onError.
	 */
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		if (isReady()) {
			String facTradeSeq = "facTradeSeq";
			String amount = "amount";
			String myCardTradeNO = "myCardTradeNo";
			if (requestCode == REQUEST_CODE && RESULT_CODE == resultCode) {
				try {
					JSONObject result = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
					if ("1".equals(result.optString("returnCode")) && "3".equals(result.optString("payResult"))) {
						if ((facTradeSeq = result.optString("facTradeSeq")) == null) {
							facTradeSeq = "facTradeSeq";
						}
						if ((amount = result.optString("amount")) == null) {
							amount = "amount";
						}
						if ((myCardTradeNO = result.optString("myCardTradeNO")) == null) {
							myCardTradeNO = "myCardTradeNo";
						}
						String currency = result.optString("currency");
						String myCardType = result.optString("myCardType");
						String promoCode = result.optString("promoCode");
						String payResult = result.optString("payResult");
						String paymentType = result.optString("paymentType");
						String returnCode = result.optString("returnCode");
						String returnMsg = result.optString("returnMsg");
						try {
							// The row is written before the notify starts, so a send that never
							// completes leaves it in the table for checkUnFinishedPurchase to send
							// again.
							SupportDBManager manager = new SupportDBManager(activity, "igame_payment.db", "mycard");
							ContentValues values = new ContentValues();
							values.put("app_id", "");
							values.put("cp_order_id", "");
							// egls_order_id holds the SDK's facTradeSeq and is the key the notify
							// deletes the row by.
							values.put("egls_order_id", facTradeSeq);
							values.put("channel_order_id", myCardTradeNO);
							values.put("purchase_cost", amount);
							values.put("purchase_product", productId);
							values.put("purchase_signature", "");
							values.put("purchase_token", "");
							values.put("purhase_time", "");
							values.put("purchase_data", "");
							// extra_1 carries the auth code because getUrlParamString reads it
							// from there when building the notify query.
							values.put("extra_1", authCode);
							values.put("extra_2", "");
							values.put("extra_3", "");
							values.put("extra_4", "");
							values.put("extra_5", "");
							manager.tableReplace("mycard", null, values);
							manager.closeDB();
							// The return skips the onError call below; the notify thread reports
							// the final outcome to the handler itself.
							sendOrderNotify(activity, values, "egls_order_id", values.getAsString("egls_order_id"));
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
				GameSupport.getInstance().getSDKPurchaseHandler().onError(activity, true, "Mycard Pay Result Error", true);
			}
		}
	}

	/**
	 * Both values are kept only for the most recent purchase, since onActivityResult reads them
	 * from the fields rather than from the SDK result.
	 */
	public void requestPurchase(Activity activity, String authCode, String from, String productId, boolean isDebug) {
		if (isReady()) {
			notifyUrl = "https://" + GameSettings.passportUrl + "/paycenter/mycard/notify";
			this.authCode = authCode;
			this.productId = productId;
			MyCardSDK mycard = new MyCardSDK(activity);
			mycard.StartPayActivityForResult(isDebug, authCode);
		}
	}

	/**
	 * Walks every saved row on one background thread, starting a notify for each and waiting 60 s
	 * before the next row.
	 */
	public void checkUnFinishedPurchase(final Activity activity) {
		if (isReady()) {
			LogUtil.d("MyCardHelper -> checkUnFinishedPurchase()");
			notifyUrl = "https://" + GameSettings.passportUrl + "/paycenter/mycard/notify";
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						SupportDBManager manager = new SupportDBManager(activity, "igame_payment.db", "mycard");
						Cursor cursor = manager.tableSelectAll("mycard");
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								while (!cursor.isAfterLast()) {
									ContentValues values = new ContentValues();
									values.put("app_id", cursor.getString(cursor.getColumnIndex("app_id")));
									values.put("cp_order_id", cursor.getString(cursor.getColumnIndex("cp_order_id")));
									values.put("egls_order_id", cursor.getString(cursor.getColumnIndex("egls_order_id")));
									values.put("channel_order_id", cursor.getString(cursor.getColumnIndex("channel_order_id")));
									values.put("purchase_cost", cursor.getString(cursor.getColumnIndex("purchase_cost")));
									values.put("purchase_product", cursor.getString(cursor.getColumnIndex("purchase_product")));
									values.put("purchase_signature", cursor.getString(cursor.getColumnIndex("purchase_signature")));
									values.put("purchase_token", cursor.getString(cursor.getColumnIndex("purchase_token")));
									values.put("purhase_time", cursor.getString(cursor.getColumnIndex("purhase_time")));
									values.put("purchase_data", cursor.getString(cursor.getColumnIndex("purchase_data")));
									values.put("extra_1", cursor.getString(cursor.getColumnIndex("extra_1")));
									values.put("extra_2", cursor.getString(cursor.getColumnIndex("extra_2")));
									values.put("extra_3", cursor.getString(cursor.getColumnIndex("extra_3")));
									values.put("extra_4", cursor.getString(cursor.getColumnIndex("extra_4")));
									values.put("extra_5", cursor.getString(cursor.getColumnIndex("extra_5")));
									// onStart is raised once per resent row, before its notify
									// begins.
									if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
										GameSupport.getInstance().getSDKPurchaseHandler().onStart();
									}
									sendOrderNotify(activity, values, "egls_order_id", values.getAsString("egls_order_id"));
									// The wait counts from starting the notify, not from its end,
									// so a notify still retrying can overlap the next row's.
									Thread.sleep(60 * 1000);
									cursor.moveToNext();
								}
							}
							cursor.close();
						}
						manager.closeDB();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * key and value name the row to delete once the server replies; when activity, key or value is
	 * null the reply is still reported but no row is deleted.
	 */
	private void sendOrderNotify(final Activity activity, final ContentValues contentValues, final String key, final String value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				BufferedReader breader = null;
				StringBuffer stringBuffer = new StringBuffer();
				String paramString = getUrlParamString(contentValues);
				try {
					// the query carries the auth code, so only the endpoint is logged
					LogUtil.d("notify => " + notifyUrl);
					URL url = new URL(notifyUrl + "?" + paramString);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					// A connect or read past 10 s throws and takes the exception path, which
					// resends.
					connection.setReadTimeout(10 * 1000);
					connection.setConnectTimeout(10 * 1000);
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						breader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						String line;
						while ((line = breader.readLine()) != null) {
							stringBuffer.append(line);
						}
						LogUtil.d("MyCardHelper -> sendOrderNotify():responseResult = "+stringBuffer);
						String responseString = stringBuffer.toString();
						// readLine drops line ends and the lines are joined with no separator, so
						// a body "success\n" matches while "success " or "Success" counts as a
						// rejection.
						if (responseString.equals("success")) {
							if (activity != null && key != null && value != null) {
								SupportDBManager manager = new SupportDBManager(activity, "igame_payment.db", "mycard");
								manager.tableDelete("mycard", key, value);
								manager.closeDB();
							}
							if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
								GameSupport.getInstance().getSDKPurchaseHandler().onFinish(activity, true);
							}
							// A confirmed order restarts the shared backoff, so the next failure
							// waits 0 s.
							synchronized (MyCardHelper.this) {
								notifyResendTime = 0;
							}
						} else {
							// The row is deleted even when the server rejects the order, so a
							// rejected order is not resent by checkUnFinishedPurchase.
							if (activity != null && key != null && value != null) {
								SupportDBManager manager = new SupportDBManager(activity, "igame_payment.db", "mycard");
								manager.tableDelete("mycard", key, value);
								manager.closeDB();
							}
							if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
								GameSupport.getInstance().getSDKPurchaseHandler().onError(activity, true, "Mycard Pay Notify Error", true);
							}
						}
					} else {
						// A non-200 status keeps the row and sends the same values again on a new
						// thread, while this thread ends after the sleep.
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onTry();
						}
						// The delay grows by 30 s per consecutive failure: 0 s, 30 s, 60 s, and so
						// on. Only this row is sent again.
						Thread.sleep(nextResendDelay());
						sendOrderNotify(activity, contentValues, key, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onTry();
					}
					// A send that got no reply goes again too, after the same growing delay. A
					// reply that was read has already been handled above.
					if (breader == null) {
						try {
							Thread.sleep(nextResendDelay());
						} catch (InterruptedException ie) {
							ie.printStackTrace();
						}
						sendOrderNotify(activity, contentValues, key, value);
					}
				} finally {
					// Runs after any resend thread has been started, so each attempt closes only
					// its own connection and reader.
					connection.disconnect();
					if (breader != null) {
						try {
							breader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * The wait before the next re-send of a failed notify; each call makes the following one 30 s
	 * longer, up to 300 s.
	 */
	private synchronized long nextResendDelay() {
		// The counter is read before it grows: three straight failures wait 0, 30000 and 60000 ms,
		// the tenth waits 270000 ms, and from the eleventh on the counter stays at 10 and each
		// wait is 300000 ms.
		long delay = notifyResendTime * 30 * 1000;
		if (notifyResendTime < 10) {
			notifyResendTime += 1;
		}
		return delay;
	}

	/**
	 * Builds "authCode=<extra_1>&facTradeSeq=<egls_order_id>" with both values URL-encoded as
	 * UTF-8; an empty or null map gives "", so the URL ends in "?".
	 */
	private String getUrlParamString(ContentValues contentValues) {
		StringBuffer stringBuffer = new StringBuffer();
		if (contentValues != null && contentValues.size() > 0) {
			try {
				// URLEncoder.encode throws on a null value, so a null extra_1 returns "" and a
				// null egls_order_id returns just the authCode part with its trailing "&".
				stringBuffer.append("authCode=" + URLEncoder.encode(contentValues.getAsString("extra_1"), "utf-8") + "&");
				stringBuffer.append("facTradeSeq=" + URLEncoder.encode(contentValues.getAsString("egls_order_id"), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stringBuffer.toString();
	}
}
