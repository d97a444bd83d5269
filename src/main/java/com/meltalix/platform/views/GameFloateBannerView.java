/*
 * Builds a top-centred banner from its own layout and leaves its visibility to the caller. show()
 * makes it visible, and fadeOut() animates alpha to zero over half a second and keeps that last
 * frame. reset() drops the animation and restores full opacity before hiding the banner, so the
 * next show starts fully visible.
 */
package com.meltalix.platform.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltalix.platform.R;

/**
 * A one-line banner at the top of the activity: shown with a message, faded out when its time is
 * up, and clickable only when init says so.
 */
public class GameFloateBannerView extends FrameLayout {
    private static final long FADE_OUT_MILLIS = 500L;

    private TextView messageText;

    public GameFloateBannerView(Activity activity) {
        super(activity);

        View.inflate(activity, R.layout.igame_agp_floatebanner_layout, this);
        messageText = findViewById(R.id.tv_floatebanner_message);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // These are FrameLayout params, so the top-centre gravity takes effect only when the
        // banner's parent is a FrameLayout.
        setLayoutParams(params);
    }

    public void init(boolean clickable, View.OnClickListener listener) {
        if (clickable) {
            setOnClickListener(listener);
        } else {
            setClickable(false);
        }
    }

    public void reset() {
        clearAnimation();
        setAlpha(1f);
        setVisibility(GONE);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void fadeOut(Animation.AnimationListener listener) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FADE_OUT_MILLIS);
        // Fill-after keeps the banner invisible after the fade even though its visibility is still
        // VISIBLE; reset() clears that state.
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        startAnimation(animation);
    }
}
