/*
 * The largest size is kept in maxTextSize, in pixels; every text or width change runs fitText,
 * which measures the text with a copy of the view's paint and shrinks a pixel at a time. The
 * result is applied through super.setTextSize, which bypasses the override here, so fitting never
 * lowers the largest size.
 */
package com.meltalix.support.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A single-line TextView that shrinks its text until it fits its width, but not below a minimum
 * size (8sp). The size set from the layout or code is the largest it uses.
 */
public class AutoScaleMinSizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8f;

    private float maxTextSize;
    private final float minTextSize;
    private final Paint measurePaint = new Paint();

    public AutoScaleMinSizeTextView(Context context) {
        this(context, null);
    }

    public AutoScaleMinSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getTextSize is in pixels: 16sp on a density-3 screen at font scale 1 gives 48.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // TextView.setTextSize(float) goes through this override too, so any size set from code
        // becomes the new largest.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText(getText(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText(text, getWidth());
    }

    private void fitText(CharSequence text, int viewWidth) {
        int available = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Also covers the call from TextView's constructor, which comes before maxTextSize and
        // measurePaint are assigned, while the width is still 0.
        if (text == null || available <= 0 || maxTextSize <= 0) {
            return;
        }
        float size = maxTextSize;
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        while (size > minTextSize && measurePaint.measureText(text.toString()) > available) {
            size -= 1f;
            measurePaint.setTextSize(size);
        }
        // The loop can step just below the floor, e.g. from 24.5 to 23.5 against 24, so max
        // restores minTextSize; text still too wide at the floor is drawn wider than the view.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
    }
}
