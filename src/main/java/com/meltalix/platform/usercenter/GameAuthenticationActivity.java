/*
 * Collects a real name and an identity number, sends them for verification through GameSdkManager,
 * and turns the reply into an activity result before finishing. loadData binds the views and makes
 * the activity the click listener; onClick checks both fields, shows a progress dialog and sends
 * the request. handleResult dismisses that progress, sets a REAL_NAME_AUTHENTICATION step ordinal
 * as the result and closes. The close button goes through requestDismiss, which reports success or
 * cancel depending on isCompleted.
 */
package com.meltalix.platform.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.support.base.Action;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

/**
 * 用户中心-实名认证
 */
public class GameAuthenticationActivity extends GameBaseActivity implements View.OnClickListener {

	private LinearLayout rootLayout;
	private ImageButton closeButton;
	private EditText realNameInput;
	private EditText idNumberInput;
	private Button submitButton;

	/**
	 * When true, submitting sends no request and requestDismiss reports success instead of cancel.
	 */
	private boolean isCompleted = false;
	/**
	 * Read from the "isHideRootBG" intent extra; onViewClick clears the root background only when
	 * it is set.
	 */
	private boolean isHideRootBG = false;

	/**
	 * Last submitted values; handleResult hands idNumber to GameNative on success, so it must
	 * still hold the number that was sent.
	 */
	private String realName = "";
	private String idNumber = "";

	private void exit() {
		finish();
	}

	@Override
	protected void handleResult(int resultId, int requestTypeId, int responseTypeId, String message) {
		// 结果类型 0 或 2 视为认证失败
		if (resultId == 0 || resultId == 2) {
			dismissProgress();
			setResult(Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal());
			exit();
			return;
		}

		// Only real-name replies are handled past this point; any other request type with another
		// resultId leaves the activity open.
		if (requestTypeId == Action.Request.REAL_NAME_AUTHENTICATION.ordinal()) {
			if (responseTypeId == Action.Response.SUCCESS.ordinal()) {
				dismissProgress();
				setResult(Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal());

				GameNative.setUserIdentityNumber(idNumber);

				LogUtil.toast(this, message);
				exit();
			} else {
				dismissProgress();
				setResult(Action.Step.REAL_NAME_AUTHENTICATION_FAILED.ordinal());

				LogUtil.toast(this, message);
				exit();
			}
		}
	}

	@Override
	protected void initViews() {
		isHideRootBG = getIntent().getBooleanExtra("isHideRootBG", false);
	}

	@Override
	protected void loadData() {
		setContentView(R.layout.igame_agp_authentication_layout);
		rootLayout = findViewById(R.id.ll_authentication_root);
		closeButton = findViewById(R.id.ib_authentication_close);
		closeButton.setOnClickListener(this);
		realNameInput = findViewById(R.id.et_authentication_realname);
		idNumberInput = findViewById(R.id.et_authentication_number);

		submitButton = findViewById(R.id.btn_authentication_submit);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(closeButton)) {
			requestDismiss(false);
		} else if (v.equals(submitButton)) {
			realName = realNameInput.getText().toString();
			idNumber = idNumberInput.getText().toString();

			// The checks run in order, so an empty name is reported first even if the number is
			// also empty; each returns before any network call.
			if (FormatUtil.isEmpty(realName)) {
				LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_62));
				return;
			}
			if (FormatUtil.isEmpty(idNumber)) {
				LogUtil.toast(this, getString(R.string.igame_agp_sys_tip_63));
				return;
			}

			if (!isCompleted) {
				// The progress shown here stays up until handleResult dismisses it on the reply.
				showProgress();
				GameSdkManager.getInstance().requestIdentityCardVerify(realName, idNumber);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void requestDismiss(boolean isUserOperate) {
		if (isCompleted) {
			setResult(Action.Step.REAL_NAME_AUTHENTICATION_SUCCESS.ordinal());
		} else {
			setResult(Action.Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal());
		}
		exit();
	}

	@Override
	protected void onViewClick(View view) {
		// The clicked view is not inspected; the only effect is the background change.
		if (isHideRootBG) {
			rootLayout.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
