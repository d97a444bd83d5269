/*
 * Plays a video in a player view whose size and position are fractions of the device display, all
 * read from the launching intent. The activity closes when playback finishes or stops, or when
 * playback setup throws. While it runs, an orientation listener switches the requested orientation
 * between landscape and reverse landscape to follow the device, but only when system auto-rotate
 * is on.
 */
package com.norlavex.game.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meltalix.support.base.GameSettings;
import com.meltalix.support.interfaces.OnVideoPlayListener;
import com.meltalix.support.media.EglsVideoPlayer;

public class BeldeTixVideoActivity extends Activity implements View.OnClickListener, OnVideoPlayListener {

    private EglsVideoPlayer mEglsVideoPlayer = null;
    private RelativeLayout mRelativeLayout = null;
    private String videoPath = "";
    private float scaleX = 0;
    private float scaleY = 0;
    private float scaleW = 0;
    private float scaleH = 0;
    private OrientationEventListener orientationEventListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first: initViews sizes the player from the scale fields, and playVideo
        // reads videoPath.
        initData();
        initViews();

        // Any exception during playback setup is printed and the activity closes.
        try {
            playVideo();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing zero for both animations suppresses the transition animation while the activity
        // leaves the foreground.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops sensor callbacks. initViews always creates the listener, whether or not it was
        // enabled.
        orientationEventListener.disable();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStatus(int playStatus) {
        boolean isFinish = false;

        switch (playStatus) {
            case EglsVideoPlayer.STATUS_FINISHED:
                isFinish = true;
                break;

            case EglsVideoPlayer.STATUS_STOPPED:
                isFinish = true;
                break;

            default:
                break;
        }

        if (isFinish) {
            finish();
        }
    }

    private void playVideo() {
        Uri uri = Uri.parse(videoPath);
        if (uri != null) {
            // The player gets the URI first, then this activity as its status listener.
            mEglsVideoPlayer.setVideoUri(uri);
            mEglsVideoPlayer.setOnVideoPlayListener(this);
        } else {
            finish();
        }
    }

    private void initData() {
        videoPath = getIntent().getStringExtra("videoPath");
        // When the scale extras are missing, the position defaults to 0,0 and the size to 1x1,
        // which is the full display from the top-left corner.
        scaleX = getIntent().getFloatExtra("scaleX", 0);
        scaleY = getIntent().getFloatExtra("scaleY", 0);
        scaleW = getIntent().getFloatExtra("scaleW", 1);
        scaleH = getIntent().getFloatExtra("scaleH", 1);
    }

    private void initViews() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeLayout = new RelativeLayout(this);
        mRelativeLayout.setLayoutParams(lp);

        mEglsVideoPlayer = new EglsVideoPlayer(this);
        // Sizes are truncated to ints. On a 1920x1080 display, scaleW 0.5 and scaleX 0.25 give a
        // player 960 px wide, placed 480 px from the left edge.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int)(GameSettings.deviceDisplayWidth * scaleW), (int)(GameSettings.deviceDisplayHeight * scaleH));
        rlp.setMargins((int)(GameSettings.deviceDisplayWidth * scaleX), (int)(GameSettings.deviceDisplayHeight * scaleY), 0, 0);
        mEglsVideoPlayer.setLayoutParams(rlp);
        mRelativeLayout.addView(mEglsVideoPlayer);

        setContentView(mRelativeLayout);
        setOrientation();
    }

    private void setOrientation() {
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                getOrientationRequest(orientation);
            }
        };

        // Without a usable sensor the listener is created but never enabled, so the orientation is
        // never switched.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    private void getOrientationRequest(int orientation) {
        // A system auto-rotate value of 0, or no value, leaves the orientation unchanged.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            return;
        }

        // Switches only between the two landscape modes and never changes any other requested
        // orientation. The 70-110 and 250-290 windows span 20 degrees either side of 90 and 270,
        // and an unknown reading of -1 falls in neither.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (orientation >= 70 && orientation <= 110) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            if (orientation >= 250 && orientation <= 290)
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
