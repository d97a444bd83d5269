/*
 * Forwards the Back key to an optional listener from onKeyPreIme, which a view receives before the
 * input method handles the key.
 */
package com.meltalix.support.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener when Back is pressed while the soft keyboard has focus,
 * before the keyboard consumes the key.
 */
public class KeyBackListenerEditText extends EditText {

    private OnKeyBackListener onKeyBackListener;

    public KeyBackListenerEditText(Context context) {
        super(context);
    }

    public KeyBackListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBackListener(OnKeyBackListener onKeyBackListener) {
        this.onKeyBackListener = onKeyBackListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up is reported, so one press gives one call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyBackListener != null) {
            onKeyBackListener.onKeyBack(event);
        }
        // The key is never consumed here, so the keyboard still closes as usual after the listener
        // runs.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnKeyBackListener {
        void onKeyBack(KeyEvent event);
    }
}
