/*
 * Wraps a video player in a black, non-draggable floating container whose measured size is a
 * fraction of what its parent offers. The scale factors given to the constructor are stored here
 * for measuring and also handed to the player. The URI, path, listener and visibility setters pass
 * straight through to that player.
 */
package com.norlavex.game.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.meltalix.support.interfaces.OnVideoPlayListener;
import com.meltalix.support.media.EglsVideoPlayer;
import com.meltalix.support.views.FloateLayout;

public class EglsFloateMediaPlayer extends FloateLayout {
    private float scaleW;
    private float scaleH;
    private int width;
    private int height;
    private EglsVideoPlayer mEglsVideoPlayer;

    public EglsFloateMediaPlayer(Context context, float scaleW, float scaleH, boolean isAlwaysFullScreen) {
        super(context);
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        setLayoutParams(getParams());
        mEglsVideoPlayer = new EglsVideoPlayer(context, scaleW, scaleH, isAlwaysFullScreen);
        addView(mEglsVideoPlayer);
        setBackgroundColor(Color.BLACK);
        setEnableMove(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            isMoving();
        }
        // Always consumes the touch, so it does not reach views under the player.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize returns the spec size for exact or at-most specs and the given 0 for
        // unspecified ones. Example: a 1920 px width spec with scaleW 0.5 measures 960 px, with
        // the fraction cast down to an int.
        width = (int) (getDefaultSize(0, widthMeasureSpec) * scaleW);
        height = (int) (getDefaultSize(0, heightMeasureSpec) * scaleH);
        setMeasuredDimension(width, height);
    }

    public void setVideoUri(Uri uri) {
        if (mEglsVideoPlayer != null) {
            mEglsVideoPlayer.setVideoUri(uri);
        }
    }

    public void setVideoPath(String path) {
        if (mEglsVideoPlayer != null) {
            // The path goes through Uri.parse and then takes the same route as setVideoUri.
            setVideoUri(Uri.parse(path));
        }
    }

    public void setCenterControllerVisibility(int visibility) {
        mEglsVideoPlayer.setCenterControllerVisibility(visibility);
    }

    public void setSkipVisibility(int visibility) {
        mEglsVideoPlayer.setSkipVisibility(visibility);
    }

    public void setOnVideoPlayListener(OnVideoPlayListener videoPlayListener) {
        if (mEglsVideoPlayer != null) {
            mEglsVideoPlayer.setOnVideoPlayListener(videoPlayListener);
        }
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

}
