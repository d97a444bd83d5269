/*
 * Drives one in-app purchase screen. It reads the order from the launching intent, picks a payment
 * channel from the intent's flag and the configured pay mode, and hands the order to the SDK
 * manager or to a provider helper. Server replies come back through handleResult, keyed by an
 * Action.Request ordinal. There each channel's payload from GameNative is checked, stored on the
 * shared TradeInfo, and then passed to a provider flow, opened in the in-app browser, or reported
 * through the registered purchase handler. For the carrier-card mode, uiState and payStep switch
 * the same frame between the method picker and a card-entry form.
 */
package com.meltalix.platform.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.point.components.GamePayment;
import com.meltalix.point.google.GooglePlayHelper;
import com.meltalix.point.mc.MyCardHelper;
import com.meltalix.support.activities.GameBrowserAcitivity;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.beans.TradeInfo;
import com.meltalix.support.components.GameDialog;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.facebook.FacebookLogger;
import com.meltalix.support.google.signin.GoogleSignInHelper;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePurchaseActivity extends GameBaseActivity implements View.OnClickListener {
	/**
	 * Face values accepted by each card type, checked by isAmountInList. An amount of "30" is
	 * valid for all four operators, while "10" passes only the mobile and jcard lists.
	 */
	private final int[] unicomPrices = new int[] { 20, 30, 50, 100, 300, 500 };
	private final int[] mobilePrices = new int[] { 10, 20, 30, 50, 100, 300 };
	private final int[] telecomPrices = new int[] { 20, 30, 50, 100 };
	private final int[] jcardPrices = new int[] { 1, 10, 30, 50, 100, 300, 500 };

	private LinearLayout rootLayout;
	private ConstraintLayout payFrame;
	private ImageButton closeButton;
	private TextView titleView;
	private TextView messageView;
	private TextView tipView;
	private TextView amountView;
	private ImageButton mobileButton;
	private ImageButton unicomButton;
	private ImageButton telecomButton;
	private ImageButton jcardButton;
	private ImageButton alipayButton;
	private ImageButton wechatButton;
	private EditText numberInput;
	private EditText passwordInput;
	private Button submitButton;
	private TextView warningView;

	/**
	 * Currency label from the intent's payUnit extra, shown before the amount in amountView. No
	 * default is given, so it is null when the extra is absent.
	 */
	private String payUnit;
	/**
	 * Order state shared by the whole flow. initViews replaces this instance with one filled from
	 * the intent and registers it with GamePayment, and handleResult writes order ids and request
	 * codes into it.
	 */
	private TradeInfo tradeInfo = new TradeInfo();
	/**
	 * Ordinal of the selected Action.Step card type; setPayStepVisibility reads it to pick the
	 * form title.
	 */
	private int payStep;
	/**
	 * Ordinal of Action.UI. PAY_BASE shows the method picker and PAY_CARD shows the card form;
	 * onViewClick and requestDismiss branch on it.
	 */
	private int uiState;

	/**
	 * Dismisses the progress indicator before finishing, so none is left showing once the activity
	 * ends.
	 */
	private void closeActivity() {
		dismissProgress();
		finish();
	}

	// random request code in the range 101..999
	private int getRequestCode() {
		int requestCode = -1;
		// Math.random() * 999 lies in [0, 999), so the cast plus 1 gives 1..999, and values up to
		// 100 are drawn again. For example, 0.05 gives 49 + 1 = 50, which loops once more.
		while (requestCode <= 100) {
			requestCode = (int) (Math.random() * 999) + 1;
		}
		return requestCode;
	}

	/**
	 * Prepares the Google Play purchase from the order fields set in handleResult's GOOGLE branch.
	 * The billing flow is launched only from the SKU-detail callback, after that query responds. A
	 * null tradeInfo skips the call without any report.
	 */
	private void startGooglePlayPurchase() {
		if (tradeInfo != null) {
			GooglePlayHelper.getInstance().requestPurchase(GamePurchaseActivity.this, tradeInfo.getPurchaseType(), tradeInfo.getProductId(), tradeInfo.getEglsOrderInfo(), tradeInfo.getGooglePlayRequestCode(), tradeInfo.getAmount(),
					new GooglePlayHelper.OnQuerySkuDetailCallback() {
						@Override
						public void onResponse() {
							GooglePlayHelper.getInstance().launchBillingFlow(GamePurchaseActivity.this);
						}
					});
		}
	}

	/**
	 * Makes the four card buttons clickable again, only in the EglsPay mode. It is called on every
	 * path that hands off to GameBrowserAcitivity, just before closeActivity.
	 */
	private void enableCardButtonsClickAfterMycardWebPay() {
		if (GameSupport.getInstance().isEglsPay()) {
			mobileButton.setClickable(true);
			unicomButton.setClickable(true);
			telecomButton.setClickable(true);
			jcardButton.setClickable(true);
		}
	}

	@Override
	protected void loadData() {
		// Binds every view this screen uses. Later methods dereference these fields without null
		// checks, so each id must exist in this layout.
		setContentView(R.layout.igame_agp_pay_layout);

		rootLayout = (LinearLayout) findViewById(R.id.ll_pay_root);
		payFrame = (ConstraintLayout) findViewById(R.id.cl_pay_frame);
		closeButton = (ImageButton) findViewById(R.id.ib_pay_close);
		closeButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.tv_pay_title);
		messageView = (TextView) findViewById(R.id.tv_pay_message);
		tipView = (TextView) findViewById(R.id.tv_pay_tip);
		amountView = (TextView) findViewById(R.id.tv_pay_amount);

		alipayButton = (ImageButton) findViewById(R.id.ib_pay_alipay);
		alipayButton.setOnClickListener(this);
		wechatButton = (ImageButton) findViewById(R.id.ib_pay_wechat);
		wechatButton.setOnClickListener(this);

		// The four operator buttons share onClick; their icons and visibility are set in
		// showPaymentMethods.
		mobileButton = (ImageButton) findViewById(R.id.ib_pay_mobile);
		mobileButton.setOnClickListener(this);
		unicomButton = (ImageButton) findViewById(R.id.ib_pay_unicom);
		unicomButton.setOnClickListener(this);
		telecomButton = (ImageButton) findViewById(R.id.ib_pay_telecom);
		telecomButton.setOnClickListener(this);
		jcardButton = (ImageButton) findViewById(R.id.ib_pay_jcard);
		jcardButton.setOnClickListener(this);

		numberInput = (EditText) findViewById(R.id.et_pay_number);
		passwordInput = (EditText) findViewById(R.id.et_pay_password);
		submitButton = (Button) findViewById(R.id.btn_pay_submit);
		submitButton.setOnClickListener(this);

		warningView = (TextView) findViewById(R.id.tv_pay_warning);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("EglsPurchaseActivity -> onActivityResult():requestCode = " + requestCode);
		LogUtil.d("EglsPurchaseActivity -> onActivityResult():resultCode = " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 9999 in MyCard mode is handled here; other codes go only to the
		// superclass call above. RESULT_OK is passed to MyCardHelper. Any other result dismisses
		// progress, notifies the handler with an empty message and closes.
		if (requestCode == 9999) {
			if (GameSupport.getInstance().isMycardPay()) {
				if (resultCode == Activity.RESULT_OK) {
					MyCardHelper.getInstance().onActivityResult(GamePurchaseActivity.this, requestCode, resultCode, data);
				} else {
					dismissProgress();
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onError(GamePurchaseActivity.this, true, "", true);
					}
					closeActivity();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Routed through requestDismiss, so from the card form the close button returns to the
		// method picker instead of closing.
		if (v.equals(closeButton)) {
			requestDismiss(false);
		} else if (v.equals(alipayButton) || v.equals(wechatButton) || v.equals(submitButton)) {
			// no implement
		} else if (v.equals(mobileButton)) {
			// Each operator branch first checks the order amount against its own price list and
			// then switches to the card form. An amount outside the list reports the
			// igame_agp_sys_tip_44 message instead. onViewClick reads only uiState, so passing
			// mobileButton for every operator gives the same result.
			if (isAmountInList(tradeInfo.getAmount(), mobilePrices)) {
				uiState = Action.UI.PAY_CARD.ordinal();
				payStep = Action.Step.MOBILE_PAY.ordinal();
				onViewClick(mobileButton);
			} else {
				reportPurchaseError(getString(R.string.igame_agp_sys_tip_44));
			}
		} else if (v.equals(unicomButton)) {
			if (isAmountInList(tradeInfo.getAmount(), unicomPrices)) {
				uiState = Action.UI.PAY_CARD.ordinal();
				payStep = Action.Step.UNICOM_PAY.ordinal();
				onViewClick(mobileButton);
			} else {
				reportPurchaseError(getString(R.string.igame_agp_sys_tip_44));
			}
		} else if (v.equals(telecomButton)) {
			if (isAmountInList(tradeInfo.getAmount(), telecomPrices)) {
				uiState = Action.UI.PAY_CARD.ordinal();
				payStep = Action.Step.TELECOM_PAY.ordinal();
				onViewClick(mobileButton);
			} else {
				reportPurchaseError(getString(R.string.igame_agp_sys_tip_44));
			}
		} else if (v.equals(jcardButton)) {
			if (isAmountInList(tradeInfo.getAmount(), jcardPrices)) {
				uiState = Action.UI.PAY_CARD.ordinal();
				payStep = Action.Step.J_CARD_PAY.ordinal();
				onViewClick(mobileButton);
			} else {
				reportPurchaseError(getString(R.string.igame_agp_sys_tip_44));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needs a stored user record and a tradeInfo. rootLayout and tradeInfo are read right
		// after super.onCreate, so both must be set by then. Flag 0 picks the channel from the
		// configured pay mode; flags 1, 2 and 3 go to the MyCard-other, EC and EB flows; any other
		// flag closes at once.
		if (GameNative.isHaveUserRecord() && tradeInfo != null) {
			if (tradeInfo.getFlag() == 0) {
				if (GameSupport.getInstance().isGooglePay()) {
					// Each channel makes the root background transparent before handing off. For
					// OneStore, Gash and Adyen no further call follows here.
					rootLayout.setBackgroundColor(Color.TRANSPARENT);
					GameSdkManager.getInstance().payGoogle(this, tradeInfo);
				} else if (GameSupport.getInstance().isMycardPay()) {
					rootLayout.setBackgroundColor(Color.TRANSPARENT);
					GameSdkManager.getInstance().payMyCard(this, tradeInfo);
				} else if (GameSupport.getInstance().isOneStorePay()) {
					rootLayout.setBackgroundColor(Color.TRANSPARENT);
				} else if (GameSupport.getInstance().isGashPay()) {
					rootLayout.setBackgroundColor(Color.TRANSPARENT);
				} else if (GameSupport.getInstance().isAdyenPay()) {
					rootLayout.setBackgroundColor(Color.TRANSPARENT);
				}
			} else if (tradeInfo.getFlag() == 1) {
				rootLayout.setBackgroundColor(Color.TRANSPARENT);
				GameSdkManager.getInstance().payMyCardOther(this, tradeInfo);
			} else if (tradeInfo.getFlag() == 2) {
				rootLayout.setBackgroundColor(Color.TRANSPARENT);
				GameSdkManager.getInstance().payEc(this, tradeInfo);
			} else if (tradeInfo.getFlag() == 3) {
				rootLayout.setBackgroundColor(Color.TRANSPARENT);
				GameSdkManager.getInstance().payEb(this, tradeInfo);
			} else {
				closeActivity();
			}
		} else {
			closeActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tradeInfo.getFlag() == 0) {
			GameSupport.getInstance().isGooglePay();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is consumed. Events with a non-zero repeat count,
		// and all other keys, go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// don't allow close page by click back key
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void handleResult(int clientAction, int requestStatus, int responseStatus, String responseMsg) {
		// clientAction 0 or 2 ends handling with the tip_5 error before any request type is
		// examined.
		if (clientAction == 2 || clientAction == 0) {
			reportPurchaseError(getString(R.string.igame_agp_sys_tip_5));
			return;
		}
		// Each branch matches requestStatus against an Action.Request ordinal and, on success,
		// reads that channel's payload from GameNative.getTradeResult().
		if (requestStatus == Action.Request.ALI.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				// An empty payload counts as a failed order; otherwise only the handler's onStart
				// is signalled.
				String result = GameNative.getTradeResult();
				if (TextUtils.isEmpty(result)) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else {
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
				}
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.ALI_WEB.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				String result = GameNative.getTradeResult();
				if (TextUtils.isEmpty(result)) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else {
					// The payload is used directly as the page URL, and this activity closes after
					// handing off to the browser.
					Intent intent = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
					intent.putExtra("url", result);
					startActivity(intent);
					enableCardButtonsClickAfterMycardWebPay();
					closeActivity();
				}
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.WX.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				String result = GameNative.getTradeResult();
				if (FormatUtil.isEmpty(result)) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else {
					try {
						// All five fields must be non-empty and are checked in this order; appId
						// is read from partnerid. The first empty field reports tip_45 and
						// returns, so onStart fires only when every field is present. A payload
						// that is not a JSON object notifies the handler and then closes the
						// activity.
						JSONObject json = new JSONObject(result);
						String appId = json.optString("partnerid", "");
						if (FormatUtil.isEmpty(appId)) {
							reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
							return;
						}
						String prepayId = json.optString("prepayid", "");
						if (FormatUtil.isEmpty(prepayId)) {
							reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
							return;
						}
						String nonceStr = json.optString("noncestr", "");
						if (FormatUtil.isEmpty(nonceStr)) {
							reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
							return;
						}
						String timestamp = json.optString("timestamp", "");
						if (FormatUtil.isEmpty(timestamp)) {
							reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
							return;
						}
						String sign = json.optString("sign", "");
						if (FormatUtil.isEmpty(sign)) {
							reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
							return;
						}
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onStart();
						}
					} catch (JSONException exception) {
						exception.printStackTrace();
						dismissProgress();
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onError(GamePurchaseActivity.this, true, getString(R.string.igame_agp_sys_tip_45), true);
						}
						closeActivity();
					}
				}
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.GOOGLE.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				// The payload becomes the order info, and a fresh request code in 101..999 is
				// drawn before validation. The product id, the order-id format and the request
				// code must all pass before checkout starts.
				tradeInfo.setEglsOrderInfo(GameNative.getTradeResult());
				tradeInfo.setGooglePlayRequestCode(getRequestCode());
				if (FormatUtil.isEmpty(tradeInfo.getProductId())) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else if (!FormatUtil.isEGLSOrderId(tradeInfo.getEglsOrderInfo())) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else if (tradeInfo.getGooglePlayRequestCode() <= 0) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else {
					// The amount string is parsed as a double here, so a non-numeric amount throws
					// NumberFormatException before onStart is reached.
					FacebookLogger.getInstance().logInitiatedCheckoutEvent("" + System.currentTimeMillis(), "product", 1, true, GameSettings.payCurrency, Double.parseDouble(tradeInfo.getAmount()));
					// start google pay
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
					// Subscriptions need a Google sign-in first; cancel or error is reported
					// through handlePurchaseError with a SUBS_SIGNIN code. Any other purchaseType,
					// including the inapp default, goes straight to the purchase.
					if(tradeInfo.getPurchaseType().equals("subs")){
						GoogleSignInHelper.getInstance().requestLogin(GamePurchaseActivity.this, new GoogleSignInHelper.GoogleSignInCallback(){
							@Override
							public void onCancel() {
								GooglePlayHelper.getInstance().handlePurchaseError(GamePurchaseActivity.this, null, "SUBS_SIGNIN_CANCELED", true, false);
							}

							@Override
							public void onError(String message) {
								GooglePlayHelper.getInstance().handlePurchaseError(GamePurchaseActivity.this, null, "SUBS_SIGNIN_FAILED", true, false);
							}

							@Override
							public void onGetAuthCode(String idToken, String accessToken, String authCode) {
								// Either token callback continues to the purchase; the token
								// values themselves are not used.
								startGooglePlayPurchase();
							}

							@Override
							public void onGetIdToken(String idToken, String accessToken, String authCode) {
								startGooglePlayPurchase();
							}
						});
					} else {
						startGooglePlayPurchase();
					}
				}
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.MYCARD.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				String result = GameNative.getTradeResult();
				LogUtil.d("result => " + result);
				if (FormatUtil.isEmpty(result)) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else {
					// Flag 1 opens the payload as a web-pay URL tagged MYCARD_WEB_PAY and then
					// closes. Other flags pass the payload, amount, product id and sandbox setting
					// to MyCardHelper's in-app flow.
					if (tradeInfo.getFlag() == 1) {
						Intent intent = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
						intent.putExtra("clientAction", Action.Step.MYCARD_WEB_PAY.ordinal());
						intent.putExtra("url", result);
						startActivity(intent);
						enableCardButtonsClickAfterMycardWebPay();
						closeActivity();
					} else {
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onStart();
						}
						MyCardHelper.getInstance().requestPurchase(GamePurchaseActivity.this, result, tradeInfo.getAmount(), tradeInfo.getProductId(), tradeInfo.isSandBox());
					}
				}
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.ONE_STORE.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				// Order info and a OneStore request code are stored before checking. Empty order
				// info or an empty product id is an error; otherwise only onStart is signalled.
				tradeInfo.setEglsOrderInfo(GameNative.getTradeResult());
				tradeInfo.setOnestoreRequestCode(getRequestCode());
				if (FormatUtil.isEmpty(tradeInfo.getEglsOrderInfo())) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else if (FormatUtil.isEmpty(tradeInfo.getProductId())) {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} else {
                    if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
                        GameSupport.getInstance().getSDKPurchaseHandler().onStart();
                    }
				}
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.GASH.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				String result = GameNative.getTradeResult();
				if (!FormatUtil.isEmpty(result)) {
					// The payload is split on '|'. "A|B" yields ["A","B"] and stores A as the
					// order info. A payload without '|' gives one element and falls through to the
					// tip_45 report below, as an empty payload does.
					String[] params = result.split("\\|");
					if (params.length > 1) {
					    String eglsOrderId = params[0];
					    String eglsPayUrl = params[1];
						tradeInfo.setEglsOrderInfo(eglsOrderId);
						if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
							GameSupport.getInstance().getSDKPurchaseHandler().onStart();
						}
						// Returning here keeps the success path from reaching the error report.
						return;
					}
				}
				reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.ADYEN.ordinal()) {
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				String result = GameNative.getTradeResult();
				// Same '|' format as Gash, but with no emptiness check. "".split gives one empty
				// element, so an empty payload still lands in the error branch.
				String[] params = result.split("\\|");
				if (params.length > 1) {
					String eglsOrderId = params[0];
					String eglsPayUrl = params[1];
					tradeInfo.setEglsOrderInfo(eglsOrderId);
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
				} else {
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				}
			} else {
				reportPurchaseError(responseMsg);
			}
		} else if (requestStatus == Action.Request.EC.ordinal()) {
			// EC is handled on the payload alone; responseStatus is not consulted. The payload
			// holds callbackURL plus an order JSON encoded as a string, and the inner order's
			// MerchantTradeNo becomes the order info.
			String result = GameNative.getTradeResult();
			if (FormatUtil.isEmpty(result)) {
				reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
			} else {
				try {
					JSONObject jsonObject0 = new JSONObject(result);
					String order = jsonObject0.optString("order", "");
					LogUtil.d("order = " + order);
					String callbackURL = jsonObject0.optString("callbackURL", "");
					LogUtil.d("callbackURL = " + callbackURL);
					JSONObject jsonObject = new JSONObject(order);
					String merchantTradeNo = jsonObject.optString("MerchantTradeNo", "");
					tradeInfo.setEglsOrderInfo(merchantTradeNo);
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
					Intent intent = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
					intent.putExtra("clientAction", Action.Step.EC_WEB_PAY.ordinal());
					// Builds callbackURL?key=value&... from every inner order field, URL-encoding
					// values as UTF-8 but not keys; the final substring drops the last character.
					// For callbackURL C and order {"A":"1 2"} the URL is C?A=1+2. An order with no
					// fields gives C?, which the substring cuts to C.
					String url = callbackURL + "?";
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						url += key + "=" + URLEncoder.encode(jsonObject.get(key).toString(), "UTF-8") + "&";
					}
					intent.putExtra("url", url.substring(0, url.length() - 1));
					startActivity(intent);
					enableCardButtonsClickAfterMycardWebPay();
					closeActivity();
				} catch (JSONException e) {
					e.printStackTrace();
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
					closeActivity();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
					closeActivity();
				}
			}
		} else if (requestStatus == Action.Request.EB.ordinal()) {
			// Same flow as EC, with OrderId as the order info and EB_WEB_PAY as the browser
			// action. Unlike EC, its catch blocks report without calling closeActivity.
			String result = GameNative.getTradeResult();
			if (FormatUtil.isEmpty(result)) {
				reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
			} else {
				try {
					JSONObject jsonObject0 = new JSONObject(result);
					String order = jsonObject0.optString("order", "");
					LogUtil.d("order = " + order);
					String callbackURL = jsonObject0.optString("callbackURL", "");
					LogUtil.d("callbackURL = " + callbackURL);
					JSONObject jsonObject = new JSONObject(order);
					String orderId = jsonObject.optString("OrderId", "");
					tradeInfo.setEglsOrderInfo(orderId);
					if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
						GameSupport.getInstance().getSDKPurchaseHandler().onStart();
					}
					Intent intent = new Intent(GamePurchaseActivity.this, GameBrowserAcitivity.class);
					intent.putExtra("clientAction", Action.Step.EB_WEB_PAY.ordinal());
					String url = callbackURL + "?";
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						url += key + "=" + URLEncoder.encode(jsonObject.get(key).toString(), "UTF-8") + "&";
					}
					intent.putExtra("url", url.substring(0, url.length() - 1));
					startActivity(intent);
					enableCardButtonsClickAfterMycardWebPay();
					closeActivity();
				} catch (JSONException e) {
					e.printStackTrace();
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					reportPurchaseError(getString(R.string.igame_agp_sys_tip_45));
				}
			}
		} else if (requestStatus == Action.Request.CARD.ordinal()) {
			// Card results appear in a non-cancelable dialog with the server message. On success
			// its button closes the activity; on failure it only dismisses the dialog, so the card
			// form stays open.
			if (responseStatus == Action.Response.SUCCESS.ordinal()) {
				dismissProgress();
				String title = getString(com.meltalix.support.R.string.igame_support_dialog_text_1);
				String positiveButtonText = getString(com.meltalix.support.R.string.igame_support_dialog_text_2);
				GameDialog.Builder builder = new GameDialog.Builder(GamePurchaseActivity.this);
				builder.setTitle(title);
				builder.setMessage(responseMsg);
				builder.setCancelable(false);
				builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						closeActivity();
					}
				});
				builder.create().show();
			} else {
				dismissProgress();
				String title = getString(com.meltalix.support.R.string.igame_support_dialog_text_1);
				String positiveButtonText = getString(com.meltalix.support.R.string.igame_support_dialog_text_2);
				GameDialog.Builder builder = new GameDialog.Builder(GamePurchaseActivity.this);
				builder.setTitle(title);
				builder.setMessage(responseMsg);
				builder.setCancelable(false);
				builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
	}

	@Override
	protected void initViews() {
		// Builds a fresh TradeInfo from the launching intent's extras, with defaults such as flag
		// 0, purchaseType inapp, and server and role id "0". The extras bundle must be present.
		Bundle bundle = getIntent().getExtras();
		tradeInfo = new TradeInfo();
		tradeInfo.setAmount(bundle.getString("amount", ""));
		tradeInfo.setProductId(bundle.getString("productId", ""));
		tradeInfo.setProductName(bundle.getString("productName", ""));
		tradeInfo.setCpOrderInfo(bundle.getString("cpOrderInfo", ""));
		tradeInfo.setSandBox(bundle.getBoolean("isSandboxMode", false));
		tradeInfo.setOtherParam(bundle.getString("otherParam", ""));
		tradeInfo.setFlag(bundle.getInt("flag", 0));
		tradeInfo.setServerId(bundle.getString("serverId", "0"));
		tradeInfo.setRoleId(bundle.getString("roleId", "0"));
		tradeInfo.setRoleLevel(bundle.getInt("roleLevel", 0));
		tradeInfo.setVipLevel(bundle.getInt("vipLevel", 0));
		tradeInfo.setPurchaseType(bundle.getString("purchaseType", "inapp"));
		// Registers the order with GamePayment and pushes the server, role and level values to
		// GameNative, with the levels converted to strings.
		GamePayment.getInstance().setTradeInfo(tradeInfo);
		// set user info
		GameNative.setUserSubgame(tradeInfo.getServerId());
		GameNative.setUserRoleId(tradeInfo.getRoleId());
		GameNative.setUserLevel(tradeInfo.getRoleLevel() + "");
		GameNative.setUserVipLevel(tradeInfo.getVipLevel() + "");
		payUnit = bundle.getString("payUnit");

		// The screen starts in the method-picker state.
		uiState = Action.UI.PAY_BASE.ordinal();
	}

	/**
	 * Toggles all card-entry views together and titles the form after payStep. An unmatched
	 * payStep leaves the title as it was.
	 */
	private void setPayStepVisibility(int visibility) {
		messageView.setVisibility(visibility);
		amountView.setVisibility(visibility);
		numberInput.setVisibility(visibility);
		passwordInput.setVisibility(visibility);
		submitButton.setVisibility(visibility);
		warningView.setVisibility(visibility);
		if (payStep == Action.Step.MOBILE_PAY.ordinal()) {
			titleView.setText(getString(R.string.igame_agp_text_chinamobile));
		} else if (payStep == Action.Step.UNICOM_PAY.ordinal()) {
			titleView.setText(getString(R.string.igame_agp_text_chinaunicom));
		} else if (payStep == Action.Step.TELECOM_PAY.ordinal()) {
			titleView.setText(getString(R.string.igame_agp_text_chinatelecom));
		} else if (payStep == Action.Step.J_CARD_PAY.ordinal()) {
			titleView.setText(getString(R.string.igame_agp_text_jcard));
		}
	}

	@Override
	protected void requestDismiss(boolean fromBack) {
		// From the card form this steps back to the method picker and redraws it; from the picker
		// it closes. fromBack is not used.
		if (uiState == Action.UI.PAY_CARD.ordinal()) {
			uiState = Action.UI.PAY_BASE.ordinal();
			onViewClick(closeButton);
		} else if (uiState == Action.UI.PAY_BASE.ordinal()) {
			closeActivity();
		}
	}

	@Override
	protected void onViewClick(View view) {
		// The hide call runs before the show call because both touch messageView, amountView and
		// the title. In PAY_CARD, the operator title set last by setPayStepVisibility wins. In
		// PAY_BASE, the picker's title and visibility are applied last.
		if (uiState == Action.UI.PAY_CARD.ordinal()) {
			showPaymentMethods(View.GONE);
			setPayStepVisibility(View.VISIBLE);
		} else if (uiState == Action.UI.PAY_BASE.ordinal()) {
			setPayStepVisibility(View.GONE);
			showPaymentMethods(View.VISIBLE);
		}
	}

	/**
	 * Reports through onError only when a purchase handler is registered; the handler closes the
	 * activity.
	 */
	private void reportPurchaseError(String errorMessage) {
		// Without a registered handler, only the progress indicator is dismissed, and the activity
		// stays open.
		dismissProgress();
		if (GameSupport.getInstance().isHaveSDKPurchaseHandler()) {
			GameSupport.getInstance().getSDKPurchaseHandler().onError(GamePurchaseActivity.this, true, errorMessage, true);
		}
	}

	private void showPaymentMethods(int visibility) {
		// Only the EglsPay mode shows this picker; any other mode hides the whole pay frame.
		if (GameSupport.getInstance().isEglsPay()) {
			titleView.setText(getString(R.string.igame_agp_payment_text_1));
			messageView.setVisibility(visibility);
			tipView.setVisibility(visibility);
			amountView.setText(payUnit + " " + tradeInfo.getAmount());
			amountView.setVisibility(visibility);
			// Wallet buttons follow the visibility argument only when enabled in GamePlatformBase;
			// otherwise they stay hidden.
			if (GamePlatformBase.isEnableAliPay) {
				alipayButton.setVisibility(visibility);
			} else {
				alipayButton.setVisibility(View.GONE);
			}
			if (GamePlatformBase.isEnableWeChatPay) {
				wechatButton.setVisibility(visibility);
			} else {
				wechatButton.setVisibility(View.GONE);
			}
			// The operator buttons are hidden whatever the argument. Each still gets the icon that
			// matches whether the amount is in its price list: amount 10 gets the in-list icon for
			// mobile and jcard and the other icon for unicom and telecom.
			mobileButton.setVisibility(View.GONE);
			unicomButton.setVisibility(View.GONE);
			telecomButton.setVisibility(View.GONE);
			jcardButton.setVisibility(View.GONE);
			if (isAmountInList(tradeInfo.getAmount(), mobilePrices)) {
				mobileButton.setImageResource(R.drawable.ts_09);
			} else {
				mobileButton.setImageResource(R.drawable.ts_14);
			}
			if (isAmountInList(tradeInfo.getAmount(), unicomPrices)) {
				unicomButton.setImageResource(R.drawable.ts_10);
			} else {
				unicomButton.setImageResource(R.drawable.ts_15);
			}
			if (isAmountInList(tradeInfo.getAmount(), telecomPrices)) {
				telecomButton.setImageResource(R.drawable.ts_07);
			} else {
				telecomButton.setImageResource(R.drawable.ts_12);
			}
			if (isAmountInList(tradeInfo.getAmount(), jcardPrices)) {
				jcardButton.setImageResource(R.drawable.ts_06);
			} else {
				jcardButton.setImageResource(R.drawable.ts_11);
			}
        } else {
            payFrame.setVisibility(View.GONE);
        }
	}

	/**
	 * The amount string is parsed as a float, and each int price is widened to float for the
	 * comparison. So "100" and "100.0" match 100, while "99.5" matches nothing. An empty or
	 * non-numeric amount makes Float.parseFloat throw NumberFormatException.
	 */
	private boolean isAmountInList(String amount, int[] prices) {
		for (int price : prices) {
			if (price == Float.parseFloat(amount)) {
				return true;
			}
		}
		return false;
	}
}
