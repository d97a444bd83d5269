/*
 * Places one video player view over the activity root at a position given as fractions of the
 * device display, and removes it again. prepare builds a new player from the URL, size, loop flag
 * and button choices, closing a visible one first. open then adds it to the given activity's root,
 * and close removes it and drops the player, so each open after a close needs a new prepare. A
 * listener set by setOnVideoPlayListener is passed to every player prepared after it is set.
 */
package com.norlavex.game.components;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.norlavex.game.views.EglsFloateMediaPlayer;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.interfaces.OnVideoPlayListener;
import com.meltalix.support.utils.ViewUtil;

/**
 * ClassName：EglsFloateMedia
 * Description：播放MP4
 */
public class EglsFloateMedia {

	public static final int ACTION_TYPE_PLAY = 0;
	public static final int ACTION_TYPE_SKIP = 1;
	public static final int ACTION_TYPE_AUTO = -1;

	public static final int VIDEO_MODE_ACTIVITY = 0;
	public static final int VIDEO_MODE_FLOATE = 1;

	private boolean isVisibility = false;
	private EglsFloateMediaPlayer mAGMFloateMediaPlayer;
	private OnVideoPlayListener mOnVideoPlayListener;
	private FrameLayout mContainer;

	private static EglsFloateMedia instance;

	private EglsFloateMedia() {
	}

	public static EglsFloateMedia getInstance() {
		if (instance == null) {
			instance = new EglsFloateMedia();
		}
		return instance;
	}

	public void init(Activity context) {

	}

	/**
	 * left and top are fractions of the display: with deviceDisplayWidth 1920, left 0.25 gives x
	 * 480; width and height go to the player unchanged.
	 */
	public void prepare(Activity activity, String url, float left, float top, float width, float height, boolean isShowPlayButton, boolean isShowSkipButton, boolean isLoop) {
		// A visible player is removed before being replaced; one prepared but never opened is
		// simply dropped.
		if (isVisibility) {
			close(activity);
		}
		mAGMFloateMediaPlayer = new EglsFloateMediaPlayer(activity, width, height, isLoop);
    mAGMFloateMediaPlayer.setX(GameSettings.deviceDisplayWidth * left);
    mAGMFloateMediaPlayer.setY(GameSettings.deviceDisplayHeight * top);
		if (mOnVideoPlayListener != null) {
			mAGMFloateMediaPlayer.setOnVideoPlayListener(mOnVideoPlayListener);
		}
		if (isShowPlayButton) {
			mAGMFloateMediaPlayer.setCenterControllerVisibility(View.VISIBLE);
		} else {
			mAGMFloateMediaPlayer.setCenterControllerVisibility(View.GONE);
		}
		if (isShowSkipButton) {
			mAGMFloateMediaPlayer.setSkipVisibility(View.VISIBLE);
		} else {
			mAGMFloateMediaPlayer.setSkipVisibility(View.GONE);
		}
		mAGMFloateMediaPlayer.setVideoPath(url);
	}

	public void open(Activity activity) {
		FrameLayout container = ViewUtil.getRoot(activity);
		if (container != null && mAGMFloateMediaPlayer != null) {
			// Already on this root, so it is not added a second time.
			if (mAGMFloateMediaPlayer.getParent() == container) {
				return;
			}
			// Moving from an old root: the player is taken off it and marked hidden so the step
			// below adds it here.
			if (mContainer != null && mAGMFloateMediaPlayer.getParent() == mContainer) {
				mContainer.removeView(mAGMFloateMediaPlayer);
				isVisibility = false;
			}
			mContainer = container;
			if (!isVisibility) {
				container.addView(mAGMFloateMediaPlayer);
				isVisibility = true;
			}
		} else {
			// Without a root or a prepared player nothing is shown; only the remembered root
			// changes, possibly to null.
			mContainer = container;
		}
	}

	public void close(Activity activity) {
		FrameLayout container = ViewUtil.getRoot(activity);
		if (isVisibility) {
			if (mAGMFloateMediaPlayer != null && mContainer != null) {
				mContainer.removeView(mAGMFloateMediaPlayer);
				// The player is discarded, so open does nothing until prepare builds a new one.
				mAGMFloateMediaPlayer = null;
			}
			isVisibility = false;
		}
		if (mContainer == container){
			mContainer = null;
		}
	}

	public boolean isVisibility() {
		return isVisibility;
	}

	public void setOnVideoPlayListener(OnVideoPlayListener mOnVideoPlayListener) {
		this.mOnVideoPlayListener = mOnVideoPlayListener;
	}
}
