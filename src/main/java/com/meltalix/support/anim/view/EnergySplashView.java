/*
 * Draws a progress bar from a volatile progress field that any thread may update. setProgress
 * clamps the value, asks for a redraw with postInvalidate, and at 100 fires AnimView's one-time
 * finish.
 */
package com.meltalix.support.anim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The loading splash: an energy bar along the bottom that fills with the progress (0..100). The
 * progress may be set from any thread; reaching 100 ends the animation.
 */
public class EnergySplashView extends AnimView {

    private static final int BAR_TRACK_COLOR = 0x66000000;
    private static final int BAR_FILL_COLOR = Color.rgb(0x3d, 0xd6, 0x8c);

    private volatile int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EnergySplashView(Context context) {
        super(context);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so -5 becomes 0, and 150 becomes 100, which also ends the animation.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
        if (this.progress >= 100) {
            notifyAnimFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes come from the view: on a 1000×2000 view the bar is 50 px high, inset 100 px on
        // each side, with its top at 1800 px; at progress 40 the fill ends at 100 + 800×0.4 = 420.
        float barHeight = getHeight() / 40f;
        float margin = getWidth() / 10f;
        float top = getHeight() - barHeight * 4;
        float right = getWidth() - margin;
        paint.setColor(BAR_TRACK_COLOR);
        canvas.drawRect(margin, top, right, top + barHeight, paint);
        paint.setColor(BAR_FILL_COLOR);
        canvas.drawRect(margin, top, margin + (right - margin) * progress / 100f, top + barHeight, paint);
    }
}
