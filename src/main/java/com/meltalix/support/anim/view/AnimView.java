/*
 * Gives animated views a one-shot finish signal: subclasses call notifyAnimFinished when their
 * animation ends, and the finished flag makes sure the listener hears it only once.
 */
package com.meltalix.support.anim.view;

import android.content.Context;
import android.view.View;

/**
 * A view that plays an animation and tells its listener, once, when the animation is over.
 */
public abstract class AnimView extends View {

    private OnAnimFinishListener onAnimFinishListener;
    private boolean finished = false;

    public AnimView(Context context) {
        super(context);
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        this.onAnimFinishListener = listener;
    }

    /**
     * Reports the end of the animation; later calls do nothing.
     */
    protected synchronized void notifyAnimFinished() {
        // Synchronized with the flag, so two threads reaching the end together still fire once; a
        // listener set after the first call is never told.
        if (finished) {
            return;
        }
        finished = true;
        if (onAnimFinishListener != null) {
            onAnimFinishListener.onFinished();
        }
    }

    public interface OnAnimFinishListener {
        void onFinished();
    }
}
