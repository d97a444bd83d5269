/*
 * A transparent activity that shows a Facebook game request dialog, limited to app non-users, with
 * an optional title and message taken from Intent extras. On success it fetches each recipient's
 * info through FacebookHelper, one request at a time, each started from the previous response. It
 * then hands the collected friends to FacebookHelper's game invitation callback and finishes.
 * Cancel, error, or success with no recipients are reported to that callback before finishing.
 */
package com.meltalix.support.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * FacebookGameInvitationActivity
 * 
 * Facebook游戏邀请 透明对话框
 * 
 */
public class FacebookGameInvitationActivity extends Activity {

	// 游戏邀请回调管理器
	private CallbackManager gameInvitationCallbackManager = null;

	// 被邀请的Facebook好友
	private List<FacebookInvitedFriend> facebookInvitedFriends = null;

	// 被邀请好友ID列表(异步获取用户信息时使用)
	private List<String> toList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化
		init();

		// 获取Intent传入的值
		String contentTitle = getIntent().getStringExtra("contentTitle");
		String contentText = getIntent().getStringExtra("contentText");

		// The callback is registered before show and is delivered through
		// gameInvitationCallbackManager, so init must have created the manager first.
		GameRequestDialog gameRequestDialog = new GameRequestDialog(this);
		gameRequestDialog.registerCallback(gameInvitationCallbackManager, new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
                // 异步获取用户信息
                facebookInvitedFriends = new ArrayList<FacebookInvitedFriend>();
                // toList and facebookInvitedFriends are reset on each success and then read by
                // requestFriendInfo's callback, which walks toList by index.
                toList = result.getRequestRecipients();
				LogUtil.d("Success");

				if (toList != null && toList.size() > 0) {
					requestFriendInfo(toList.get(0), 0);
				} else {
					// A success with no recipients is reported to the caller as a cancel, not as
					// an empty success.
					handleGameInvitationCancel();
				}
			}

			@Override
			public void onError(FacebookException e) {
				LogUtil.d(e.getMessage());
				handleGameInvitationError(e.getMessage());
			}

			@Override
			public void onCancel() {
				LogUtil.d("Cancel");
				handleGameInvitationCancel();
			}
		});

		GameRequestContent.Builder gameRequestBuilder = new GameRequestContent.Builder();

		// 判断邀请内容
		if (!FormatUtil.isEmpty(contentTitle)) {
			gameRequestBuilder.setTitle(contentTitle);
		}
		if (!FormatUtil.isEmpty(contentText)) {
			gameRequestBuilder.setMessage(contentText);
		}

        // 设置过滤条件
        gameRequestBuilder.setFilters(GameRequestContent.Filters.APP_NON_USERS);

		// 弹出对话框
		gameRequestDialog.show(gameRequestBuilder.build());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result to the callback manager is what lets the registered
		// FacebookCallback run and, through it, finish this activity.
		gameInvitationCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so back does not close this activity while the dialog
		// flow runs. Only repeated key events reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 游戏邀请 成功回调
	 * 
	 * @param facebookInvitedFriends
	 * 
	 */
	private void handleGameInvitationSuccess(List<FacebookInvitedFriend> facebookInvitedFriends) {
		// The callback may be unset; the activity finishes either way.
		if (FacebookHelper.getInstance().getFacebookGameInvitationCallback() != null) {
			FacebookHelper.getInstance().getFacebookGameInvitationCallback().onSuccess(facebookInvitedFriends);
		}

		// 结束透明对话框Activity
		finish();
	}

	/**
	 * 游戏邀请 取消回调
	 * 
	 * 当取消游戏邀请时，取消回调
	 */
	private void handleGameInvitationCancel() {
		if (FacebookHelper.getInstance().getFacebookGameInvitationCallback() != null) {
			FacebookHelper.getInstance().getFacebookGameInvitationCallback().onCancel();
		}

		// 结束透明对话框Activity
		finish();
	}

	/**
	 * Facebook游戏邀请 错误回调
	 * 
	 * @param message
	 * 
	 */
	private void handleGameInvitationError(String message) {
		if (FacebookHelper.getInstance().getFacebookGameInvitationCallback() != null) {
			FacebookHelper.getInstance().getFacebookGameInvitationCallback().onError(message);
		}

		// 结束透明对话框Activity
		finish();
	}

	/**
	 * 根据ID异步返回用户信息
	 * 
	 * @param userID
	 * @param index
	 * 
	 */
	private void requestFriendInfo(final String userID, final int index) {
		FacebookHelper.getInstance().requestFriendInfo(userID, index, new FacebookHelper.OnRequestUserInfoCallback() {

			@Override
			public void onResponse(FacebookUser facebookUser, int index) {
				if (facebookUser != null) {
					// Responses without a user are skipped, so the list passed on can be shorter
					// than toList. A non-null user must be a FacebookInvitedFriend, or the cast
					// throws.
					facebookInvitedFriends.add((FacebookInvitedFriend) facebookUser);
				}

				// 判断是否全部返回异步结果
				if (index < toList.size() - 1) {
					requestFriendInfo(toList.get(index + 1), index + 1);
				} else {
					handleGameInvitationSuccess(facebookInvitedFriends);
				}
			}
		});
	}

	private void init() {
		// Init the Manager
		gameInvitationCallbackManager = CallbackManager.Factory.create();
	}

}
