/*
 * Exposes the game SDK to the host app as static calls, grouped into nested classes for support
 * helpers, configuration, account, payment, web bridge and social sharing, almost all of which
 * forward to the GameSdkManager singleton. Lifecycle hooks pass the host activity or application
 * straight through, with initApplication adding a fixed SDK type ordinal and version string.
 * Shared state lives in static fields inherited from GamePlatformBase: Config writes the isEnable
 * flags, and many Account calls run only while isCanOperate is set, starting mOperationCDT before
 * delegating. The deprecated top-level methods forward to the nested-class methods of the same
 * name.
 */
package com.meltalix.platform.components;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.meltalix.nat.GameNative;
import com.meltalix.platform.account.GameSignInActivity;
import alraro.FloatMenuManager;
import com.meltalix.platform.others.GameOperationActivity;
import com.meltalix.platform.usercenter.GameUserCenterActivity;
import com.meltalix.support.R;
import com.meltalix.support.base.Constants;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameDialog;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.facebook.FacebookHelper;
import com.meltalix.support.facebook.FacebookLogger;
import com.meltalix.support.google.games.GoogleGamesHelper;
import com.meltalix.support.interfaces.OnSimpleActionCallback;
import com.meltalix.support.interfaces.SDKActionHandler;
import com.meltalix.support.line.LINEHelper;
import com.meltalix.support.utils.FormatUtil;

public class GamePlatform extends GamePlatformBase {

	public static void onResume(Activity activity) {
		GameSdkManager.getInstance().onActivityResume(activity);
	}

	public static void onPause(Activity activity) {
		GameSdkManager.getInstance().onActivityPause(activity);
	}

	public static void onDestroy(Activity activity) {
		GameSdkManager.getInstance().onActivityDestroy(activity);
	}

	public static void initApplication(Application application) {
		// The SDK type is passed as the ordinal of the EGLS enum constant, so reordering
		// Constants.SdkType would change the value sent here.
		GameSdkManager.getInstance().initApplication(application, Constants.SdkType.EGLS.ordinal(), "4.9.0");
	}

	public static void onCreate(Activity activity) {
		GameSdkManager.getInstance().initSdk(activity);
	}

	public static void release(Activity activity) {
		GameSdkManager.getInstance().release(activity);
	}

	public static void setSDKActionHandler(SDKActionHandler handler) {
		GameSdkManager.getInstance().setSdkActionHandler(handler);
	}

	@Deprecated
	public static FacebookHelper getFacebookHelper() {
		return FacebookHelper.getInstance();
	}

	@Deprecated
	public static LINEHelper getLINEHelper() {
		return LINEHelper.getInstance();
	}

	@Deprecated
	public static void accountQuery(OnSimpleActionCallback loginCallback) {
		GameSdkManager.getInstance().queryAccount(loginCallback);
	}

	@Deprecated
	public static void setUsePurchaseSandbox(boolean used) {
		// Goes through Config, which forwards to GameSdkManager.setSandboxMode, so both entry
		// points stay in step.
		Config.setUsePurchaseSandbox(used);
	}

	@Deprecated
	public static void setUseServerType(int serverType) {
		Config.setUseServerType(serverType);
	}

	@Deprecated
	public static void onAccountEnter(Activity activity) {
		Account.onAccountEnter(activity);
	}

	@Deprecated
	public static void mailLoginLightly(Activity activity, String mail, String password) {
		Account.mailLoginLightly(activity, mail, password);
	}

	@Deprecated
	public static void mailRegisterRequestLightly(String mail, String password, String captcha) {
		Account.mailRegisterRequestLightly(mail, password, captcha);
	}

	@Deprecated
	public static void mailRegisterVerifyLightly(String mail, OnSimpleActionCallback loginCallback) {
		Account.mailRegisterVerifyLightly(mail, loginCallback);
	}

	@Deprecated
	public static void pwdResetCaptchaLightly(String account, OnSimpleActionCallback loginCallback) {
		Account.pwdResetCaptchaLightly(account, loginCallback);
	}

	@Deprecated
	public static void pwdResetRequestLightly(String account, String newPwd, OnSimpleActionCallback loginCallback) {
		Account.pwdResetRequestLightly(account, newPwd, loginCallback);
	}

	@Deprecated
	public static void pwdModifyLightly(String newPassword, OnSimpleActionCallback loginCallback) {
		Account.pwdModifyLightly(newPassword, loginCallback);
	}

	@Deprecated
	public static void mobileLoginLightly(Activity activity, String mobile, String password) {
		Account.mobileLoginLightly(activity, mobile, password);
	}

	@Deprecated
	public static void mobileRegisterVerifyLightly(String mobile, OnSimpleActionCallback loginCallback) {
		Account.mobileRegisterVerifyLightly(mobile, loginCallback);
	}

	@Deprecated
	public static void mobileRegisterRequestLightly(String mobile, String userPwd, String captcha) {
		Account.mobileRegisterRequestLightly(mobile, userPwd, captcha);
	}

	@Deprecated
	public static void mailBindRequestLightLy(String mail, String password, String captcha) {
		Account.mailBindRequestLightLy(mail, password, captcha);
	}

	@Deprecated
	public static void mailBindVerifyLightly(String mail, OnSimpleActionCallback loginCallback) {
		Account.mailBindVerifyLightly(mail, loginCallback);
	}

	@Deprecated
	public static void mobileBindRequestLightly(String mobile, String userPwd, String captcha) {
		Account.mobileBindRequestLightly(mobile, userPwd, captcha);
	}

	@Deprecated
	public static void mobileBindVerifyLightly(String mobile, OnSimpleActionCallback loginCallback) {
		// Calls GameSdkManager directly instead of going through Account, but the target is the
		// same one Account.mobileBindVerifyLightly uses.
		GameSdkManager.getInstance().sendMobileBindCode(mobile, loginCallback);
	}

	@Deprecated
	public static void channelBindLightly(Activity activity, String defaultBindMethod) {
		Account.channelBindLightly(activity, defaultBindMethod);
	}

	@Deprecated
	public static void channelLoginLightly(Activity activity, String defaultSubmitMethod) {
		Account.channelLoginLightly(activity, defaultSubmitMethod);
	}

	@Deprecated
	public static void channelLogoutLightly(String defaultLogoutMethod) {
		Account.channelLogoutLightly(defaultLogoutMethod);
	}

	@Deprecated
	public static void channelSubscribeLightly(Activity activity, String productID, String productTitle,
			String productDesc, String param) {
		// Both deprecated payment entry points reach GameSdkManager.pay: subscriptions with the
		// "subs" type, purchases with "inapp" and the given count.
		Payment.channelSubscribeLightly(activity, productID, productTitle, productDesc, param);
	}

	@Deprecated
	public static void channelPurchaseLightly(Activity activity, String productID, String productTitle,
			String productDesc, String param, int productCount) {

		Payment.channelPurchaseLightly(activity, productID, productTitle, productDesc, param, productCount);
	}

	@Deprecated
	public static void channelShare(Activity activity, int channel, String title, String text, String imgPath,
			String linkURL, boolean useHashtag) {
		Social.channelShare(activity, channel, title, text, imgPath, linkURL, useHashtag);
	}

	/**
	 * Collects helper singletons and UI actions that are not tied to one account flow.
	 */
	public static class Support {

		public static FacebookHelper getFacebookHelper() {
			return FacebookHelper.getInstance();
		}

		public static GoogleGamesHelper getGoogleGamesHelper() {
			return GoogleGamesHelper.getInstance();
		}


		public static FacebookLogger getFacebookLogger() {
			return FacebookLogger.getInstance();
		}

		public static void showFloateMenu(Activity activity) {
			// Without a native user record the call does nothing, so the float menu cannot appear
			// before any user has signed in on this device.
			if (GameNative.isHaveUserRecord()) {
				FloatMenuManager.getInstance().show(activity);
			}
		}

		public static void hideFloateMenu(Activity activity) {
			if (GameNative.isHaveUserRecord()) {
				FloatMenuManager.getInstance().hide(activity);
			}
		}

		public static void exit(Activity activity) {
			// Title and button labels come from the support library's resources, while the message
			// comes from the platform module's own resources, hence the fully qualified R.
			String titleText = GameSupport.getInstance().getApplication().getString(R.string.igame_support_dialog_text_1);
			String yesText = GameSupport.getInstance().getApplication().getString(R.string.igame_support_dialog_text_2);
			String noText = GameSupport.getInstance().getApplication().getString(R.string.igame_support_dialog_text_3);
			String message = GameSupport.getInstance().getApplication()
					.getString(com.meltalix.platform.R.string.igame_agp_sys_tip_67);

			GameDialog.Builder builder = new GameDialog.Builder(activity);
			builder.setTitle(titleText);
			builder.setMessage(message);
			// The dialog cannot be dismissed by back press or an outside tap, so it closes only
			// through the two buttons below.
			builder.setCancelable(false);
			builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// With no SDKActionHandler registered, confirming only dismisses the dialog;
					// nothing here ends the app.
					if (GameSupport.getInstance().isHaveSDKActionHandler()) {
						GameSupport.getInstance().getSDKActionHandler().onHandleExit(true);
					}
				}
			});
			builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (GameSupport.getInstance().isHaveSDKActionHandler()) {
						// The handler receives false when the player declines, letting the game
						// resume instead of exiting.
						GameSupport.getInstance().getSDKActionHandler().onHandleExit(false);
					}
				}
			});
			builder.create().show();
		}

		public static void accountQuery(final OnSimpleActionCallback loginCallback) {
			GameSdkManager.getInstance().queryAccount(loginCallback);
		}


		public static void setRoleInfo(Bundle bundle) {
			// A null bundle is ignored, so the role info stored earlier is left unchanged.
			if (bundle != null) {
				GameSdkManager.getInstance().updateRoleInfo(bundle);
			}
		}
	}

	/**
	 * Setters either forward to GameSdkManager or write static flags that GamePlatformBase holds.
	 * Those flags are only read elsewhere, so each setting must be made before the flow that reads
	 * it runs.
	 */
	public static class Config {

		public static void addFlavorsBasePackage(String flavor) {
			GameSdkManager.getInstance().setBasePackage(flavor);
		}

		public static void setUseServerType(int serverType) {
			GameSdkManager.getInstance().setPlatformServerId(serverType);
		}


		public static void setUsePurchaseSandbox(boolean used) {
			GameSdkManager.getInstance().setSandboxMode(used);
		}

		public static void setUseCurrency(String cur) {
			GameSdkManager.getInstance().setPayCurrency(cur);
		}

		public static void setPermissionContent(String permissionContent) {
			// Writes a static field on GameSettings directly instead of going through
			// GameSdkManager.
			GameSettings.permissionContent = permissionContent;
		}

		public static void setEnableBannerSwitch(boolean value) {
			// The isEnable fields assigned here and below are static members inherited from
			// GamePlatformBase.
			isEnableBannerSwitch = value;
		}

		public static void setEnableGoogleSignIn(boolean value) {
			isEnableGoogleSignIn = value;
		}

		public static void setEnableFacebookSignIn(boolean value) {
			isEnableFacebookSignIn = value;
		}

		public static void setEnableLineSignIn(boolean value) {
			isEnableLineSignIn = value;
		}

		public static void setEnableWeChatSignIn(boolean value) {
			isEnableWeChatSignIn = value;
		}

		public static void setEnableQQSignIn(boolean value) {
			isEnableQQSignIn = value;
		}

		public static void setEnableGuestSignIn(boolean value) {
			isEnableGuestSignIn = value;
		}

		public static void setEnableEglsSignIn(boolean value) {
			isEnableEglsSignIn = value;
		}

		public static void setEnableMobileSignIn(boolean value) {
			isEnableMobileSignIn = value;
		}

		public static void setEnableGamePlusSignIn(boolean value) {
			isEnableGamePlusSignIn = value;
		}

		public static void setEnableCRSignIn(boolean value) {
			isEnableCRSignIn = value;
		}

		public static void setEnableWeChatPay(boolean value) {
			isEnableWeChatPay = value;
		}

		public static void setEnableAliPay(boolean value) {
			isEnableAliPay = value;
		}

		public static void setEnableFloateMenuLogout(boolean value) {
			isEnableFloateMenuLogout = value;
		}

		public static void setEnableShowFloateMenu(boolean value) {
			// Unlike the other switches, this one is held by FloatMenuManager rather than by a
			// flag on GamePlatformBase.
			FloatMenuManager.getInstance().setEnabled(value);
		}
	}

	public static class Account {
		public static void gameLogin(Activity activity, int loginMode) {
			// While isCanOperate is false the call is silently dropped. The login mode is stored
			// before startActivity, so it is already set when the sign-in activity starts.
			if (isCanOperate) {
				Intent intent = new Intent(activity, GameSignInActivity.class);
				mOperationCDT.start();
				setLoginMode(loginMode);
				activity.startActivity(intent);
			}
		}

		public static void gameLogout() {
			// Only disables the banner; no logout request is made from this method.
			GameSdkManager.getInstance().setBannerDisabled(true);
		}

		public static void gameSwitch(Activity activity) {
			// Switching needs a saved account. Unlike gameLogin it neither checks isCanOperate nor
			// sets a login mode before opening the sign-in screen.
			if (GameSdkManager.getInstance().getSavedAccount() != null) {

				GameSdkManager.getInstance().setBannerDisabled(true);
				Intent intent = new Intent(activity, GameSignInActivity.class);

				activity.startActivity(intent);
			}
		}

		public static void gameBind(Activity activity, int bindMode) {
			if (GameSdkManager.getInstance().getSavedAccount() != null) {
				// The bind mode is stored before startChannelBind so the bind flow sees it.
				setBindMode(bindMode);
				GameSdkManager.getInstance().startChannelBind(activity);
			}
		}

		public static void gameUserCenter(Activity activity) {

			// Like switching and binding, this does nothing when no account is saved.
			if (GameSdkManager.getInstance().getSavedAccount() == null) {
				return;
			}
			// An account that still needs binding is sent into the bind flow instead of the user
			// center.
			if (GameSdkManager.getInstance().getSavedAccount().isBindRequired()) {
				GameSdkManager.getInstance().startChannelBind(activity);
			} else {
				activity.startActivity(new Intent(activity, GameUserCenterActivity.class));
			}
		}

		public static void channelLoginLightly(Activity activity, String defaultSubmitMethod) {
			if (isCanOperate) {
				mOperationCDT.start();

				if (GameNative.isHaveUserRecord()) {
					// The float menu is hidden before the login starts, and only when a user
					// record exists, matching the condition used to show it.
					FloatMenuManager.getInstance().hide(activity);
				}

				// Null becomes "" so the equals calls below cannot throw. Codes map as "0" guest,
				// "2" Google, "3" Facebook, "4" WeChat, "5" QQ, "6" CR; "", "1", "7" or any other
				// value falls through to resumeLogin.
				if (defaultSubmitMethod == null) {
					defaultSubmitMethod = "";
				}

				if (defaultSubmitMethod.equals("0")) {
					GameSdkManager.getInstance().loginGuest(activity, true);
				} else if (defaultSubmitMethod.equals("4")) {
					GameSdkManager.getInstance().loginWeChat(activity, true);
				} else if (defaultSubmitMethod.equals("5")) {
					GameSdkManager.getInstance().loginQQ(activity, true);
				} else if (defaultSubmitMethod.equals("2")) {
					GameSdkManager.getInstance().loginGoogle(activity, true);
				} else if (defaultSubmitMethod.equals("3")) {
					GameSdkManager.getInstance().loginFacebook(activity, true);
				} else if (defaultSubmitMethod.equals("6")) {
					GameSdkManager.getInstance().loginCR(activity, true);
				} else {
					GameSdkManager.getInstance().resumeLogin(activity, true);
				}
			}
		}

		public static void channelLogoutLightly(String defaultLogoutMethod) {

			if (isCanOperate) {
				mOperationCDT.start();
				// The method string is passed on unchanged, including null.
				GameSdkManager.getInstance().logout(defaultLogoutMethod);
			}
		}

		public static void channelBindLightly(Activity activity, String defaultBindMethod) {
			if (GameSdkManager.getInstance().getSavedAccount() != null) {
				// Same null handling as login, but there is no default branch: "", "0" or any
				// unknown code binds nothing and gives no callback here.
				if (defaultBindMethod == null) {
					defaultBindMethod = "";
				}

				if (defaultBindMethod.equals("4")) {
					GameSdkManager.getInstance().bindWeChat(activity);
				} else if (defaultBindMethod.equals("5")) {
					GameSdkManager.getInstance().bindQQ(activity);
				} else if (defaultBindMethod.equals("2")) {
					GameSdkManager.getInstance().bindGoogle(activity);
				} else if (defaultBindMethod.equals("3")) {
					GameSdkManager.getInstance().bindFacebook(activity);
				} else if (defaultBindMethod.equals("6")) {
					GameSdkManager.getInstance().bindCR(activity);
				}
			}
		}

		public static void mailBindRequestLightLy(String mail, String password, String captcha) {
			// GameSdkManager takes the captcha before the password, the reverse of this method's
			// parameter order, so the arguments are reordered here.
			GameSdkManager.getInstance().bindMail(mail, captcha, password);
		}

		public static void mobileBindRequestLightly(String mobile, String userPwd, String captcha) {
			// As with mail binding, the captcha and password swap places when passed on.
			GameSdkManager.getInstance().bindMobile(mobile, captcha, userPwd);
		}

		public static void mailBindVerifyLightly(String mail, OnSimpleActionCallback loginCallback) {
			// Sending a bind code has no isCanOperate check and does not start mOperationCDT,
			// unlike the register and login calls.
			GameSdkManager.getInstance().sendMailBindCode(mail, loginCallback);
		}

		public static void mailLoginLightly(Activity activity, String mail, String password) {
			if (isCanOperate) {
				mOperationCDT.start();

				if (GameNative.isHaveUserRecord()) {
					FloatMenuManager.getInstance().hide(activity);
				}

				// Mail and mobile login share loginWithPassword and differ only in which
				// identifier is passed.
				GameSdkManager.getInstance().loginWithPassword(activity, mail, password, true);
			}

		}

		public static void mailRegisterRequestLightly(String account, String userPwd, String captcha) {
			if (isCanOperate) {
				mOperationCDT.start();
				// Again the captcha goes before the password in the call to GameSdkManager.
				GameSdkManager.getInstance().registerMail(account, captcha, userPwd);
			}

		}

		public static void mailRegisterVerifyLightly(String mail, OnSimpleActionCallback loginCallback) {
			if (isCanOperate) {
				mOperationCDT.start();
				GameSdkManager.getInstance().sendMailRegisterCode(mail, loginCallback);
			}

		}

		public static void mobileBindVerifyLightly(String mobile, OnSimpleActionCallback loginCallback) {
			GameSdkManager.getInstance().sendMobileBindCode(mobile, loginCallback);
		}

		public static void mobileRegisterRequestLightly(String mobile, String userPwd, String captcha) {
			if (isCanOperate) {
				mOperationCDT.start();
				GameSdkManager.getInstance().registerMobile(mobile, captcha, userPwd);
			}
		}

		public static void mobileRegisterVerifyLightly(String mobile, OnSimpleActionCallback loginCallback) {
			if (isCanOperate) {
				mOperationCDT.start();
				// Register-code requests are gated by isCanOperate, while bind-code requests are
				// not.
				GameSdkManager.getInstance().sendMobileRegisterCode(mobile, loginCallback);
			}

		}

		public static void pwdResetCaptchaLightly(String account, OnSimpleActionCallback loginCallback) {
			if (isCanOperate) {
				mOperationCDT.start();
				GameSdkManager.getInstance().sendPasswordResetCaptcha(account, loginCallback);
			}
		}

		public static void pwdResetRequestLightly(String account, String newPwd, OnSimpleActionCallback loginCallback) {
			if (isCanOperate) {
				mOperationCDT.start();
				GameSdkManager.getInstance().resetPassword(account, newPwd, loginCallback);
			}

		}

		public static void pwdModifyLightly(String newPassword, OnSimpleActionCallback loginCallback) {
			if (isCanOperate) {
				mOperationCDT.start();
				// Passes null as the first argument, so only the new password is supplied to
				// changePassword.
				GameSdkManager.getInstance().changePassword(null, newPassword, loginCallback);
			}

		}

		public static void onAccountEnter(Activity activity) {

			try {

				// The Naver cafe flag and the Google Games achievement sync run only when the
				// publishment is not CN.
				if (!GameSupport.getInstance().isCNPublishment()) {
					if (GamePlatformBase.isEnableOpenNaverCafeOnEnterGame) {
						// Whatever its earlier value, the flag ends up false, so it affects at
						// most one entry into the game.
						GamePlatformBase.isEnableOpenNaverCafeOnEnterGame = false;
					}
					// Signs in to or out of Google Games achievements to match the saved account's
					// setting. With no saved account this throws, and the catch below then also
					// skips requestSdkActivity.
					if (GameSdkManager.getInstance().getSavedAccount().isAchievementEnabled()) {
						GoogleGamesHelper.getInstance().signInAchievement();
					} else {
						GoogleGamesHelper.getInstance().signOutAchievement();
					}
				}

				// Runs for both CN and non-CN publishments, with an empty string argument.
				GameSdkManager.getInstance().requestSdkActivity("");
			} catch (Exception e) {
				// Exceptions are printed and swallowed, so callers never see a failure from
				// entering the account.
				e.printStackTrace();
			}
		}

		public static void mobileLoginLightly(Activity activity, String mobile, String password) {
			if (isCanOperate) {
				mOperationCDT.start();

				if (GameNative.isHaveUserRecord()) {
					FloatMenuManager.getInstance().hide(activity);
				}

				GameSdkManager.getInstance().loginWithPassword(activity, mobile, password, true);
			}

		}
	}

	/**
	 * All overloads end in GameSdkManager.pay, with "inapp" for one-off purchases and "subs" for
	 * subscriptions. Overloads without a count pass 0 as the product count.
	 */
	public static class Payment {

		@Deprecated
		public static void channelPurchaseLightly(Activity activity, String productID, String productTitle, String productDesc, String param) {
			// Both deprecated five-argument overloads are identical to each other and to the count
			// overload called with 0.
			GameSdkManager.getInstance().pay(activity, productID, productTitle, productDesc, param, "inapp", 0);
		}

		@Deprecated
		public static void gamePurchase(Activity activity, String productID, String productTitle, String productDesc, String param) {
			GameSdkManager.getInstance().pay(activity, productID, productTitle, productDesc, param, "inapp", 0);
		}

		public static void channelSubscribeLightly(Activity activity, String productID, String productTitle, String productDesc, String param) {
			GameSdkManager.getInstance().pay(activity, productID, productTitle, productDesc, param, "subs", 0);
		}

		public static void gameSubscribe(Activity activity, String productID, String productTitle, String productDesc, String param) {

			GameSdkManager.getInstance().pay(activity, productID, productTitle, productDesc, param, "subs", 0);

		}

		public static void channelPurchaseLightly(Activity activity, String productID, String productTitle, String productDesc, String param,
				int productCount) {
			GameSdkManager.getInstance().pay(activity, productID, productTitle, productDesc, param, "inapp", productCount);
		}

		public static void gamePurchase(Activity activity, String productID, String productTitle, String productDesc, String param, int productCount) {
			GameSdkManager.getInstance().pay(activity, productID, productTitle, productDesc, param, "inapp", productCount);
		}
	}

	public static class Web {
		public static void callJSMethodWithJsonStr(String methodName, String jsonValue) {
			// Calls are ignored unless the inherited isWebMode is set, and an empty method name
			// also returns without loading anything.
			if (isWebMode) {
				if (FormatUtil.isEmpty(methodName)) {
					return;
				}
				if (jsonValue == null || jsonValue.length() == 0) {
					// Null or empty JSON calls the function with no arguments; otherwise the
					// escaped JSON is passed as one quoted string, so methodName "onLogin" with
					// {"a":1} loads javascript:onLogin('{"a":1}').
					GameSdkManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "()");
				} else {
					GameSdkManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "('" + escapeJsString(jsonValue) + "')");
				}
			}

		}

		public static void callJSMethodWithParams(String methodName, String[] params) {
			if (isWebMode) {
				if (FormatUtil.isEmpty(methodName)) {
					return;
				}
				if (params == null || params.length == 0) {
					GameSdkManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "()");
				} else {
					// Each parameter is escaped, quoted and followed by a comma: ["a", "b'c"]
					// builds 'a','b\'c', and the substring below drops the last comma to give
					// onLogin('a','b\'c').
					String pStr = "";
					for (int i = 0; i < params.length; i++) {
						pStr += ("'" + escapeJsString(params[i]) + "',");
					}
					// Safe to cut one character here because a non-empty array always produces at
					// least one quoted value and its trailing comma.
					pStr = pStr.substring(0, pStr.length() - 1);
					GameSdkManager.getInstance().getWebView().loadUrl("javascript:" + methodName + "(" + pStr + ")");
				}
			}

		}

		// Escapes a value for use inside a single-quoted JavaScript string literal.
		private static String escapeJsString(String value) {
			// Backslashes are doubled first so the backslashes added by the later replacements are
			// not doubled again; String.valueOf turns a null value into the text "null" rather
			// than throwing.
			return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		}
	}

	public static class Social {

		public static void channelShare(Activity activity, int channel, String title, String text, String imgPath, String linkURL,
				boolean useHashtag) {

			// Channel 4 shares through Facebook and channel 5 through LINE; any other value falls
			// to default and does nothing.
			switch (channel) {
			case 1:

				if (FormatUtil.isEmpty(linkURL) && FormatUtil.isEmpty(imgPath)) {
					if (FormatUtil.isEmpty(text)) {
						return;
					}
				}

				break;
			case 4:

				// Result codes sent to the handler are 0 for success, 1 for cancel and 2 for
				// error, always with channel 4 and an empty message.
				FacebookHelper.FacebookShareCallback cb = new FacebookHelper.FacebookShareCallback() {
					@Override
					public void onError(String message) {
						if (GameSupport.getInstance().isHaveSDKActionHandler()) {
							GameSupport.getInstance().getSDKActionHandler().onHandleShare(2, 4, "");
						}
					}

					@Override
					public void onSuccess() {
						if (GameSupport.getInstance().isHaveSDKActionHandler()) {
							GameSupport.getInstance().getSDKActionHandler().onHandleShare(0, 4, "");
						}
					}

					@Override
					public void onCancel() {
						if (GameSupport.getInstance().isHaveSDKActionHandler()) {
							GameSupport.getInstance().getSDKActionHandler().onHandleShare(1, 4, "");
						}
					}
				};

				// A link takes precedence over an image. The text is never passed to Facebook, and
				// when link, image and text are all empty the method returns without a callback.
				if (FormatUtil.isEmpty(linkURL)) {
					if (FormatUtil.isEmpty(imgPath)) {
						if (FormatUtil.isEmpty(text)) {
							return;
						}
					} else {
						FacebookHelper.getInstance().shareImage(activity, imgPath, cb);
					}
				} else {
					FacebookHelper.getInstance().shareLink(activity,
							linkURL, cb);
				}
				break;
			case 5:

				// Uses the same 0/1/2 result codes as the Facebook callback, tagged with channel
				// 5.
				LINEHelper.LINEShareCallback callback = new LINEHelper.LINEShareCallback() {

					@Override
					public void onSuccess() {
						if (GameSupport.getInstance().isHaveSDKActionHandler()) {
							GameSupport.getInstance().getSDKActionHandler().onHandleShare(0, 5, "");
						}
					}

					@Override
					public void onError(String msg) {
						if (GameSupport.getInstance().isHaveSDKActionHandler()) {
							GameSupport.getInstance().getSDKActionHandler().onHandleShare(2, 5, "");
						}
					}

					@Override
					public void onCancel() {

						if (GameSupport.getInstance().isHaveSDKActionHandler()) {
							GameSupport.getInstance().getSDKActionHandler().onHandleShare(1, 5, "");
						}
					}
				};
				// For LINE the order is link, then image, then text; all three empty returns
				// before any share call, so no callback fires.
				if (FormatUtil.isEmpty(linkURL)) {
					if (FormatUtil.isEmpty(imgPath)) {
						if (FormatUtil.isEmpty(text)) {
							return;
						}
						LINEHelper.getInstance().shareText(activity, text, callback);
					} else {
						LINEHelper.getInstance().shareImage(activity, imgPath, callback);
					}
				} else {
					LINEHelper.getInstance().shareLink(activity, linkURL, callback);
				}
				break;
			default:
				break;
			}
		}

		public static void openLINEPromotion(Activity activity, OnSimpleActionCallback loginCallback) {
			// The callback goes into the bind callback slot, and the activityType extra tells
			// GameOperationActivity which screen to show.
			GameSdkManager.getInstance().setBindCallback(loginCallback);
			Intent intent = new Intent(activity, GameOperationActivity.class);
			intent.putExtra("activityType", "LINE_PROMOTION");
			activity.startActivity(intent);
		}

		public static void openFacebookOperation(Activity activity, boolean enableFollow, boolean enableShare, OnSimpleActionCallback shareCallback,
				OnSimpleActionCallback logoutCallback) {

			// The share callback is kept as the profile callback and the logout callback is stored
			// separately before the operation screen opens.
			GameSdkManager.getInstance().setProfileCallback(shareCallback);
			GameSdkManager.getInstance().setLogoutCallback(logoutCallback);

			Intent intent = new Intent(activity, GameOperationActivity.class);
			intent.putExtra("activityType", "FACEBOOK_OPERATION");
			// The follow option is stored under the "isEnableJoin" extra key, not a key named
			// after follow.
			intent.putExtra("isEnableJoin", enableFollow);
			intent.putExtra("isEnableShare", enableShare);
			activity.startActivity(intent);
		}

		public static void openFiveStarReview(Activity activity, OnSimpleActionCallback loginCallback) {
			// The rating flow reuses the login callback slot, so it replaces any login callback
			// set earlier.
			GameSdkManager.getInstance().setLoginCallback(loginCallback);
			Intent intent = new Intent(activity, GameOperationActivity.class);
			intent.putExtra("activityType", "APP_RATING");
			activity.startActivity(intent);
		}
	}
}
