/*
 * Binds or re-binds a phone number or email to the saved account in two stages. If the caller
 * passes an existing phone or email and the SDK supports "4.3", the activity starts with
 * inputAccountMode false: the masked existing contact is shown and the user requests and validates
 * a captcha for it. A successful CAPTCHA_VALIDATE reply sets inputAccountMode to true and redraws
 * the form through onViewClick(null) so the new contact can be entered. In input mode the user
 * requests a code for the new contact and submits it with bindAccount or rebindAccount, chosen by
 * isChangeBindMode. handleResult writes a successful bind into the saved account and its
 * AccountStore row, sets the step result and finishes; clientAction decides phone or email
 * throughout.
 */
package com.meltalix.platform.usercenter;

import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.database.AccountStore;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.utils.DESUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.views.AutoScaleMinSizeTextView;

/**
 * 用户中心-手机/邮箱绑定及重新绑定
 */
public class GameInfoBindActivity extends GameBaseActivity implements View.OnClickListener {

	/**
	 * Locks the verify-code button while running: onTick disables it and shows the seconds left,
	 * onFinish re-enables it and restores its text.
	 */
	private class VerifyCountDownTimer extends CountDownTimer {
		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifyCodeButton.setClickable(true);
			verifyCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_selector_common_button_r12);
			verifyCodeButton.setText(getString(R.string.igame_agp_bindinfo_text_2));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifyCodeButton.setClickable(false);
			verifyCodeButton.setBackgroundResource(com.meltalix.support.R.drawable.igame_support_shape_r12_666666);
			// Integer division truncates, so 42300 ms remaining shows as 42.
			verifyCodeButton.setText(getString(R.string.igame_agp_sys_tip_34) + millisUntilFinished / 1000 + getString(R.string.igame_agp_sys_tip_35));
		}
	}

	private ConstraintLayout rootLayout;
	private ImageButton closeButton;
	private TextView titleText;
	private TextView areaCodeText;
	private EditText firstInput;
	private ImageView firstInputIcon;
	private EditText secondInput;
	private ImageView secondInputIcon;
	private AutoScaleMinSizeTextView verifyCodeButton;
	private Button submitButton;
	private TextView changeTypeText;

	/**
	 * An Action.Step ordinal from the intent: BIND_MOBILE or REBIND_MOBILE mean phone, BIND_EMAIL
	 * or REBIND_EMAIL mean email; any other value skips those branches.
	 */
	private int clientAction = 0;
	/**
	 * Picks the rebind SDK calls when true and the bind calls when false.
	 */
	private boolean isChangeBindMode = false;
	/**
	 * False while the existing contact is being verified by captcha, true while the new contact is
	 * entered.
	 */
	private boolean inputAccountMode = false;
	/**
	 * Read by requestDismiss to choose between a success result and BIND_CANCEL.
	 */
	private boolean bindSucceeded = false;
	/**
	 * captchaCode -> 验证已绑定账号时填写的验证码
	 * verifyCode -> 绑定新账号时填写的验证码
	 */
	private String verifyCode = "";
	/**
	 * May arrive through the intent; it is passed along with the new code to bindAccount.
	 */
	private String captchaCode = "";
	/**
	 * account is the contact being acted on: the existing one in the verification stage, the typed
	 * one in the input stage, with the area code prefixed for phones just before submitting.
	 */
	private String account, mobileNumber = "", email = "";
	private VerifyCountDownTimer verifyTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they no longer update the button once the activity is destroyed.
		verifyTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void handleResult(int resultId, int requestTypeId, int responseTypeId, String message) {
		if (requestTypeId == Action.Request.CAPTCHA_VALIDATE.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				inputAccountMode = true;

				// 强制结束定时器并更新界面
				verifyTimer.cancel();
				// CountDownTimer.cancel does not call onFinish, so it is called directly to
				// re-enable the button for the next stage's code request.
				verifyTimer.onFinish();

				// A null view tells onViewClick to rebuild the whole form for the current mode.
				onViewClick(null);
			} else {
				// The form stays in the verification stage so the user can retry.
				inputAccountMode = false;

				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.CAPTCHA_SEND_FOR_MOBILE_BIND.ordinal() || requestTypeId == Action.Request.CAPTCHA_SEND_FOR_MOBILE_REBIND.ordinal()) {
			// Both outcomes only show the message; the timer started at the button press keeps
			// running either way.
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				LogUtil.toast(this, message);
			} else {
				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.CAPTCHA_SEND_FOR_MAIL_BIND.ordinal() || requestTypeId == Action.Request.CAPTCHA_SEND_FOR_MAIL_REBIND.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				LogUtil.toast(this, message);
			} else {
				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.SEND_MOBILE_AUTH_CODE.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				LogUtil.toast(this, message);
			} else {
				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.SEND_MAIL_AUTH_CODE.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				LogUtil.toast(this, message);
			} else {
				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.BIND_MOBILE.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				// The saved account's name is the key of its AccountStore row; the encrypted phone
				// goes into the extra_1 column.
				String userAccount = GameSdkManager.getInstance().getSavedAccount().getName();
				GameSdkManager.getInstance().getSavedAccount().setEncryptedPhone(account, true);
				ContentValues cv = new ContentValues();
				cv.put("extra_1", GameSdkManager.getInstance().getSavedAccount().getEncryptedPhone());
				AccountStore accountStore = new AccountStore(this);
				accountStore.updatePlayer(cv, "egls_account", new String[] { userAccount });
				accountStore.close();

				setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
				dismissProgress();

				LogUtil.toast(this, message);
				finish();
			} else {
				dismissProgress();

				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.MOBILE_REBIND.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				ContentValues cv = new ContentValues();
				String userAccount = GameSdkManager.getInstance().getSavedAccount().getName();
				// The stored sign-in account is decoded with DESUtil and compared with the new
				// number. If it is a phone and differs, the sign-in account and contact move to
				// the new number as well (user_account and extra_3). Example: signed in with phone
				// A and rebinding to phone B, user_account becomes B; when signed in with an
				// email, only extra_1 changes.
				String originAccount = DESUtil.deCode(GameSdkManager.getInstance().getSavedAccount().getUserAccount());
				if (FormatUtil.isPhoneNumber(originAccount) && !originAccount.equals(account)) {
					GameSdkManager.getInstance().getSavedAccount().setUserAccount(account, true);
					cv.put("user_account", GameSdkManager.getInstance().getSavedAccount().getUserAccount());
					GameSdkManager.getInstance().getSavedAccount().setContact(account);
					cv.put("extra_3", GameSdkManager.getInstance().getSavedAccount().getContact());
				}
				GameSdkManager.getInstance().getSavedAccount().setEncryptedPhone(account, true);
				cv.put("extra_1", GameSdkManager.getInstance().getSavedAccount().getEncryptedPhone());
				AccountStore accountStore = new AccountStore(this);
				accountStore.updatePlayer(cv, "egls_account", new String[] { userAccount });
				accountStore.close();

				setResult(Action.Step.REBIND_MOBILE_SUCCESS.ordinal());
				dismissProgress();

				LogUtil.toast(this, message);
				finish();
			} else {
				dismissProgress();

				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.BIND_MAIL.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				String userAccount = GameSdkManager.getInstance().getSavedAccount().getName();
				GameSdkManager.getInstance().getSavedAccount().setEmail(account, true);
				ContentValues cv = new ContentValues();
				cv.put("extra_2", GameSdkManager.getInstance().getSavedAccount().getEmail());
				AccountStore accountStore = new AccountStore(this);
				accountStore.updatePlayer(cv, "egls_account", new String[] { userAccount });
				accountStore.close();

				setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
				dismissProgress();

				LogUtil.toast(this, message);
				finish();
			} else {
				dismissProgress();

				LogUtil.toast(this, message);
			}
		} else if (requestTypeId == Action.Request.MAIL_REBIND.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				ContentValues cv = new ContentValues();
				String userAccount = GameSdkManager.getInstance().getSavedAccount().getName();
				// Same check as the phone rebind, for email sign-in; the new email goes into
				// extra_2.
				String originAccount = DESUtil.deCode(GameSdkManager.getInstance().getSavedAccount().getUserAccount());
				if (FormatUtil.isEmail(originAccount) && !originAccount.equals(account)) {
					GameSdkManager.getInstance().getSavedAccount().setUserAccount(account, true);
					cv.put("user_account", GameSdkManager.getInstance().getSavedAccount().getUserAccount());
					GameSdkManager.getInstance().getSavedAccount().setContact(account);
					cv.put("extra_3", GameSdkManager.getInstance().getSavedAccount().getContact());
				}
				GameSdkManager.getInstance().getSavedAccount().setEmail(account, true);
				cv.put("extra_2", GameSdkManager.getInstance().getSavedAccount().getEmail());
				AccountStore accountStore = new AccountStore(this);
				accountStore.updatePlayer(cv, "egls_account", new String[] { userAccount });
				accountStore.close();

				setResult(Action.Step.REBIND_EMAIL_SUCCESS.ordinal());
				dismissProgress();

				LogUtil.toast(this, message);
				finish();
			} else {
				dismissProgress();

				LogUtil.toast(this, message);
			}
		}
	}

	@Override
	protected void initViews() {
		// Extras read here; a missing "captcha" extra becomes an empty string so later calls get a
		// non-null code.
		clientAction = getIntent().getIntExtra("clientAction", 0);
		isChangeBindMode = getIntent().getBooleanExtra("isChangeBindMode", false);
		mobileNumber = getIntent().getStringExtra("bind_mobile");
		email = getIntent().getStringExtra("bind_email");
		captchaCode = getIntent().getStringExtra("captcha");
		if (FormatUtil.isEmpty(captchaCode)) {
			captchaCode = "";
		}

		// verifyIntervalTime is in seconds: a value of 60 gives 60000 ms, ticking every 1000 ms.
		verifyTimer = new VerifyCountDownTimer(GamePlatformBase.verifyIntervalTime * 1000, 1000);

		// With "4.3" support the verification stage is used when either a phone or an email is
		// passed; without it the form always starts in input mode.
		if (GameSdkManager.getInstance().isVersionSupported("4.3")) {
			if (FormatUtil.isEmpty(email) && FormatUtil.isEmpty(mobileNumber)) {
				inputAccountMode = true;
			} else {
				inputAccountMode = false;
			}
		} else {
			inputAccountMode = true;
		}
	}

	@Override
	protected void loadData() {
		setContentView(R.layout.igame_agp_infobind_layout);
		rootLayout = findViewById(R.id.cl_infobind_root);
		closeButton = findViewById(R.id.ib_infobind_close);
		closeButton.setOnClickListener(this);
		titleText = findViewById(R.id.tv_infobind_title);

		areaCodeText = findViewById(R.id.tv_infobind_area_code);
		areaCodeText.setOnClickListener(this);
		firstInput = findViewById(R.id.et_infobind_input_first);
		// Only phone actions react. Outside CN publishment with mobile sign-in enabled, a valid
		// number shows the area-code label and sets the input width to the dp_150 dimension; any
		// other text hides the label and sets it to dp_180.
		firstInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
					if (FormatUtil.isPhoneNumber(s.toString())) {
						if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
							areaCodeText.setVisibility(View.VISIBLE);
							ConstraintSet set = new ConstraintSet();
							// Cloning the current constraints first means applyTo changes only the
							// input's width.
							set.clone(rootLayout);
							set.constrainWidth(firstInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_150));
							set.applyTo(rootLayout);
						}
					} else {
						if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
							areaCodeText.setVisibility(View.GONE);
							ConstraintSet set = new ConstraintSet();
							set.clone(rootLayout);
							set.constrainWidth(firstInput.getId(), getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_180));
							set.applyTo(rootLayout);
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		firstInputIcon = findViewById(R.id.iv_infobind_input_first);

		secondInput = findViewById(R.id.et_infobind_input_second);
		secondInputIcon = findViewById(R.id.iv_infobind_input_second);
		verifyCodeButton = findViewById(R.id.asmstv_infobind_get_verifycode);
		verifyCodeButton.setOnClickListener(this);

		submitButton = findViewById(R.id.btn_infobind_submit);
		submitButton.setOnClickListener(this);
		changeTypeText = findViewById(R.id.tv_infobind_change);
		changeTypeText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Swaps account between the stored phone and email, then onViewClick shows the masked
		// value of the new type.
		if (v.equals(changeTypeText)) {
			if (FormatUtil.isPhoneNumber(account)) {
				account = email;
			} else if (FormatUtil.isEmail(account)) {
				account = mobileNumber;
			}
			onViewClick(changeTypeText);
		} else {
			if (v.equals(submitButton)) {
				if (!inputAccountMode) {
					// In the verification stage the second field holds the captcha for the
					// existing contact; the validateCaptcha reply comes back as CAPTCHA_VALIDATE
					// in handleResult.
					captchaCode = secondInput.getText().toString();
					if (!TextUtils.isEmpty(captchaCode)) {
						GameSdkManager.getInstance().validateCaptcha(captchaCode);
					} else {
						LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_11));
						return;
					}
				} else {
					// In the input stage the new contact is read and its format checked against
					// clientAction before the code is read.
					account = firstInput.getText().toString();
					if (TextUtils.isEmpty(account)) {
						// Shows the phone or email prompt to match clientAction, or an empty text
						// for any other action.
						LogUtil.toast(this, (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) ? getString(R.string.igame_agp_sys_tip_19) : ((clientAction == Action.Step.BIND_EMAIL.ordinal() || clientAction == Action.Step.REBIND_EMAIL.ordinal()) ? getString(R.string.igame_agp_sys_tip_20) : ""));
						return;
					} else {
						if (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
							if (!FormatUtil.isPhoneNumber(account)) {
								LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_21));
								return;
							}
						} else if (clientAction == Action.Step.BIND_EMAIL.ordinal() || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
							if (!FormatUtil.isEmail(account)) {
								LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_22));
								return;
							}
						}
					}

					verifyCode = secondInput.getText().toString();
					if (!TextUtils.isEmpty(verifyCode)) {
						if (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
							// The progress shown here is dismissed by handleResult when the bind
							// or rebind reply arrives.
							showProgress();
							// The number is sent and stored with the area code, as sign-in stores it.
							account = GameSdkManager.getInstance().getAreaCode() + account;
							if (isChangeBindMode) {
								GameSdkManager.getInstance().rebindAccount(true, account, verifyCode);
							} else {
								// A first-time bind also carries the captcha from the verification
								// stage or the intent; rebindAccount takes none.
								GameSdkManager.getInstance().bindAccount(true, account, verifyCode, captchaCode);
							}
						} else if (clientAction == Action.Step.BIND_EMAIL.ordinal() || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
							showProgress();
							if (isChangeBindMode) {
								GameSdkManager.getInstance().rebindAccount(false, account, verifyCode);
							} else {
								GameSdkManager.getInstance().bindAccount(false, account, verifyCode, captchaCode);
							}
						}
					} else {
						LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_11));
						return;
					}
				}
			} else if (v.equals(verifyCodeButton)) {
				if (!inputAccountMode) {
					// In the verification stage the code goes to the existing contact that
					// onViewClick placed in account.
					verifyTimer.start();
					if (isChangeBindMode) {
						GameSdkManager.getInstance().sendRebindCaptcha(account);
					} else {
						GameSdkManager.getInstance().sendBindCaptcha(account);
					}
				} else {
					account = firstInput.getText().toString();
					if (!TextUtils.isEmpty(account)) {
						if (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
							if (FormatUtil.isPhoneNumber(account)) {
								// The timer starts before the send, so the button locks even if
								// the request fails.
								verifyTimer.start();
								// The normalised number is written back into the field, so the
								// submit step reads it again and only then adds the area code; the
								// code request adds it separately.
								account = GameSdkManager.getInstance().formatMobileNumber(account);
								firstInput.setText(account);
								GameSdkManager.getInstance().sendMobileBindCode(GameSdkManager.getInstance().getAreaCode() + account, null);
							} else {
								LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_21));
								return;
							}
						} else if (clientAction == Action.Step.BIND_EMAIL.ordinal() || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
							if (FormatUtil.isEmail(account)) {
								verifyTimer.start();
								GameSdkManager.getInstance().sendMailBindCode(account, null);
							} else {
								LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_22));
								return;
							}
						}
					} else {
						LogUtil.toast(this, (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) ? getString(R.string.igame_agp_sys_tip_19) : ((clientAction == Action.Step.BIND_EMAIL.ordinal() || clientAction == Action.Step.REBIND_EMAIL.ordinal()) ? getString(R.string.igame_agp_sys_tip_20) : ""));
						return;
					}
				}
			} else if (v.equals(closeButton)) {
				// requestDismiss sets the final result code from bindSucceeded.
				setResult(Action.Step.BIND_CANCEL.ordinal());
				requestDismiss(false);
			} else if (v.equals(areaCodeText)) {
				showPopSelector(new GameBaseActivity.PopSelectorListener() {
					@Override
					public void onItemSelected(Dialog dialog, int position) {
						// A picked position is applied only when the area code list is loaded; the
						// dialog closes either way.
						if (GameSettings.areaCodeInfos != null) {
							GameSdkManager.getInstance().setSelectedAreaCodeIndex(position);
							areaCodeText.setText(GameSdkManager.getInstance().getAreaCodeForUi());
						}
						dialog.dismiss();
					}
					
					@Override
					public void onCancel(Dialog dialog) {
						dialog.dismiss();
					}
				});
			}
		}
	}

	@Override
	protected void requestDismiss(boolean isUserOperate) {
		// Success codes exist here only for BIND_MOBILE and BIND_EMAIL; any case that is not a
		// success gives BIND_CANCEL.
		if (bindSucceeded) {
			if (clientAction == Action.Step.BIND_MOBILE.ordinal()) {
				setResult(Action.Step.BIND_MOBILE_SUCCESS.ordinal());
			} else if (clientAction == Action.Step.BIND_EMAIL.ordinal()) {
				setResult(Action.Step.BIND_EMAIL_SUCCESS.ordinal());
			}
		} else {
			setResult(Action.Step.BIND_CANCEL.ordinal());
		}
		finish();
	}

	@Override
	protected void onViewClick(View view) {
		if (view == null) {
			// The change-type link shows only when both a phone and an email are known, and the
			// input-stage branches hide it again.
			if (!FormatUtil.isEmpty(mobileNumber) && !FormatUtil.isEmpty(email)) {
				changeTypeText.setVisibility(View.VISIBLE);
				changeTypeText.setText(getString(R.string.igame_agp_bindinfo_text_3));
			} else {
				changeTypeText.setVisibility(View.GONE);
			}

			if (clientAction == Action.Step.BIND_MOBILE.ordinal() || clientAction == Action.Step.REBIND_MOBILE.ordinal()) {
				// Input stage for a phone: an empty, editable, focused field for the new number.
				if (inputAccountMode) {
					changeTypeText.setVisibility(View.GONE);
					titleText.setText(getString(R.string.igame_agp_bindinfo_text_4));
					if (!GameSupport.getInstance().isCNPublishment() && GamePlatformBase.isEnableMobileSignIn) {
						if (GameSettings.areaCodeInfos != null) {
							// The label shows the picked area code, the one getAreaCode gives the requests.
							areaCodeText.setText(FormatUtil.getUnderLineSpanned(GameSdkManager.getInstance().getAreaCodeForUi()));
						}
					}
					firstInputIcon.setBackgroundResource(R.drawable.kr_117_1);
					secondInputIcon.setBackgroundResource(R.drawable.kr_112_1);
					firstInput.setEnabled(true);
					firstInput.setText("");
					firstInput.setHint(getString(R.string.igame_agp_bindemobile_hint_1));
					firstInput.setFocusable(true);
					firstInput.requestFocus();
					firstInput.setSelection(0);
					secondInput.setText("");
				} else {
					titleText.setText(getString(R.string.igame_agp_bindinfo_text_1));
					// For phone actions the email is used for verification when one exists.
					// Example: with both known and REBIND_MOBILE, account becomes the email and
					// the email captcha is sent.
					if (FormatUtil.isEmpty(email)) {
						account = mobileNumber;
						firstInputIcon.setBackgroundResource(R.drawable.kr_117_1);
						secondInputIcon.setBackgroundResource(R.drawable.kr_112_1);
						firstInput.setText(FormatUtil.hidePhoneNumber(account));
					} else {
						account = email;
						firstInputIcon.setBackgroundResource(R.drawable.kr_114_1);
						secondInputIcon.setBackgroundResource(R.drawable.kr_118_1);
						firstInput.setText(FormatUtil.hideEmail(account));
					}

					// Disabled so the masked text can't be edited; the real value stays in
					// account.
					firstInput.setEnabled(false);
					secondInput.setText("");
				}
			} else if (clientAction == Action.Step.BIND_EMAIL.ordinal() || clientAction == Action.Step.REBIND_EMAIL.ordinal()) {
				if (inputAccountMode) {
					changeTypeText.setVisibility(View.GONE);
					titleText.setText(getString(R.string.igame_agp_bindinfo_text_5));
					firstInputIcon.setBackgroundResource(R.drawable.kr_114_1);
					secondInputIcon.setBackgroundResource(R.drawable.kr_118_1);
					firstInput.setEnabled(true);
					firstInput.setText("");
					firstInput.setHint(getString(R.string.igame_agp_bindemail_hint_1));
					firstInput.setFocusable(true);
					firstInput.requestFocus();
					firstInput.setSelection(0);
					secondInput.setText("");
				} else {
					titleText.setText(getString(R.string.igame_agp_bindinfo_text_1));
					// For email actions the phone is used for verification when one exists, with
					// the masked values taken from the saved account.
					if (FormatUtil.isEmpty(mobileNumber)) {
						account = email;
						firstInputIcon.setBackgroundResource(R.drawable.kr_114_1);
						secondInputIcon.setBackgroundResource(R.drawable.kr_118_1);
						firstInput.setText(GameSdkManager.getInstance().getSavedAccount().getMaskedEmail(true, ""));
					} else {
						account = mobileNumber;
						firstInputIcon.setBackgroundResource(R.drawable.kr_117_1);
						secondInputIcon.setBackgroundResource(R.drawable.kr_112_1);
						firstInput.setText(GameSdkManager.getInstance().getSavedAccount().getFormattedPhone(true, ""));
					}

					firstInput.setEnabled(false);
					secondInput.setText("");
				}
			}
		} else if (view.equals(changeTypeText)) {
			// After onClick swapped account, the icons and masked value are redrawn to match its
			// new type, and the code field is cleared.
			if (FormatUtil.isEmail(account)) {
				firstInputIcon.setBackgroundResource(R.drawable.kr_114_1);
				secondInputIcon.setBackgroundResource(R.drawable.kr_118_1);
				firstInput.setText(FormatUtil.hideEmail(account));
				secondInput.setText("");
			} else if (FormatUtil.isPhoneNumber(account)) {
				firstInputIcon.setBackgroundResource(R.drawable.kr_117_1);
				secondInputIcon.setBackgroundResource(R.drawable.kr_112_1);
				firstInput.setText(FormatUtil.hidePhoneNumber(account));
				secondInput.setText("");
			}
		}
	}
}
