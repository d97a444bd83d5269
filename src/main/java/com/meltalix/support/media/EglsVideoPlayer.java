/*
 * Stacks a VideoView under two text controls in one FrameLayout and reports playback outcomes to
 * an OnVideoPlayListener. The constructor builds the views and wires three sources of status: the
 * skip control, the video's completion and its errors, all ending in notifyStatus. The centre
 * control toggles pause and play and keeps its label in step with the state. onMeasure shrinks or
 * grows the offered size by the constructor's scale factors.
 */
package com.meltalix.support.media;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.meltalix.support.interfaces.OnVideoPlayListener;

/**
 * A video player: the video, a play/pause control in the centre and a skip control in the top
 * corner. Setting the uri starts playback. The listener hears {@link #STATUS_FINISHED} when the
 * video ends and {@link #STATUS_STOPPED} when it fails or is skipped.
 */
public class EglsVideoPlayer extends FrameLayout {

    public static final int STATUS_FINISHED = 5;
    public static final int STATUS_STOPPED = -2;

    private static final String TEXT_PLAY = "\u25B6";
    private static final String TEXT_PAUSE = "\u275A\u275A";
    private static final String TEXT_SKIP = "Skip \u25B6\u25B6";

    private VideoView videoView;
    private TextView centerController;
    private TextView skipButton;
    private OnVideoPlayListener onVideoPlayListener;
    private final float scaleW;
    private final float scaleH;

    public EglsVideoPlayer(Context context) {
        // Scale 1 by 1 leaves every measure unchanged, so this player measures like a plain
        // FrameLayout.
        this(context, 1f, 1f, false);
    }

    /**
     * The player takes scaleW by scaleH of the size it is offered, so inside a frame that scales
     * itself the same way it fills that frame.
     */
    public EglsVideoPlayer(Context context, float scaleW, float scaleH, boolean isAlwaysFullScreen) {
        super(context);
        this.scaleW = scaleW;
        this.scaleH = scaleH;
        setBackgroundColor(Color.BLACK);

        videoView = new VideoView(context);
        // Added first so the controls added later are drawn above the video.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Begins with the pause label because setVideoUri starts playback straight away.
        centerController = createControl(context, TEXT_PAUSE);
        addView(centerController, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        centerController.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the player's real state rather than the label, so the label follows the
                // video even after it ends.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    centerController.setText(TEXT_PLAY);
                } else {
                    videoView.start();
                    centerController.setText(TEXT_PAUSE);
                }
            }
        });

        skipButton = createControl(context, TEXT_SKIP);
        addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before the listener hears it, so a listener that removes the
                // player finds it already stopped.
                videoView.stopPlayback();
                notifyStatus(STATUS_STOPPED);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyStatus(STATUS_FINISHED);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyStatus(STATUS_STOPPED);
                // Returning true marks the error handled. VideoView then neither shows its own
                // error dialog nor calls the completion listener, which would also report
                // STATUS_FINISHED.
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: offered exactly 1000 by 800 with scales 0.5 and 1.5, the player measures
        // against 500 by 1200; the measure mode is kept.
        super.onMeasure(scale(widthMeasureSpec, scaleW), scale(heightMeasureSpec, scaleH));
    }

    private static int scale(int measureSpec, float scale) {
        // The product is cut, not rounded: 333 times 0.5 gives 166.
        return MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(measureSpec) * scale), MeasureSpec.getMode(measureSpec));
    }

    private static TextView createControl(Context context, String text) {
        TextView control = new TextView(context);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(0x80000000);
        control.setTextSize(18);
        control.setPadding(24, 12, 24, 12);
        return control;
    }

    public void setVideoUri(Uri uri) {
        videoView.setVideoURI(uri);
        // VideoView holds the start request until the video is prepared, so starting right after
        // setting the uri is enough.
        videoView.start();
        centerController.setText(TEXT_PAUSE);
    }

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
    }

    public void setCenterControllerVisibility(int visibility) {
        centerController.setVisibility(visibility);
    }

    public void setSkipVisibility(int visibility) {
        skipButton.setVisibility(visibility);
    }

    private void notifyStatus(int status) {
        // With no listener set, statuses are dropped.
        if (onVideoPlayListener != null) {
            onVideoPlayListener.onStatus(status);
        }
    }
}
