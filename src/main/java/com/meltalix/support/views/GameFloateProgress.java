/*
 * Inflates its layout into itself, then shows a looping two-frame AnimationDrawable built from the
 * wait or submit images. setSubmit can be called again at any time; each call replaces the image's
 * animation with a new one, started at once.
 */
package com.meltalix.support.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meltalix.support.R;

/**
 * The full-screen waiting indicator that GameProgress lays over an activity: an animated image
 * on a root that swallows touches. The submit look is shown while something is being sent.
 */
public class GameFloateProgress extends FrameLayout {

    /**
     * Milliseconds per frame, so two frames loop every 160 ms.
     */
    private static final int FRAME_DURATION = 80;

    private static final int[] WAIT_FRAMES = {
            R.drawable.igame_support_progress_wait_00,
            R.drawable.igame_support_progress_wait_01
    };
    private static final int[] SUBMIT_FRAMES = {
            R.drawable.igame_support_progress_submit_00,
            R.drawable.igame_support_progress_submit_01
    };

    private View rootView;
    private ImageView progressView;

    public GameFloateProgress(Context context) {
        super(context);
        inflate(context, R.layout.igame_support_floateprogress_layout, this);
        rootView = findViewById(R.id.cl_floateprogress_root);
        progressView = findViewById(R.id.rpv_floateprogress);
        // A clickable root consumes touches, so taps do not reach the game under the indicator.
        rootView.setClickable(true);
        setSubmit(false);
    }

    public void setSubmit(boolean isSubmit) {
        AnimationDrawable animation = new AnimationDrawable();
        for (int frame : isSubmit ? SUBMIT_FRAMES : WAIT_FRAMES) {
            animation.addFrame(getResources().getDrawable(frame), FRAME_DURATION);
        }
        // Loops until setSubmit replaces the drawable.
        animation.setOneShot(false);
        progressView.setImageDrawable(animation);
        animation.start();
    }

    public void setRootBgColor(int color) {
        rootView.setBackgroundColor(color);
    }
}
