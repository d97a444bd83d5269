/*
 * Shows a full-width text entry strip pinned to the bottom of the screen, built from an inflated
 * layout that holds an edit field and a confirm button. The constructor sizes the strip to the
 * device width and a fixed pixel height and turns off dragging. The first measure pass then places
 * it at the bottom edge. Callers read and write the text, cap its length, choose a keyboard type,
 * and reach the field and button through the public methods. Every field method does nothing when
 * the edit field was not found in the layout.
 */
package com.norlavex.game.views;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.norlavex.speedshark.R;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.views.FloateLayout;
import com.meltalix.support.views.KeyBackListenerEditText;

/***
 * 底部悬浮输入框
 */
public class EglsFloateInputBox extends FloateLayout {

    private View floateInputBox;
    private KeyBackListenerEditText etFloateInputBoxText;
    private Button btnFloateInputBoxConfirm;
    /**
     * Pixel height of the strip, read from a dimension resource; it sets both the layout height
     * and the bottom offset used in onMeasure.
     */
    private int displayHeight;
    /**
     * Lets onMeasure position the strip only once, so later layout passes do not move it after it
     * has been placed.
     */
    private boolean isFirstMeasure = true;
    private Activity mActivity;

    public EglsFloateInputBox(Activity context) {
        super(context);
        this.mActivity = context;
        floateInputBox = inflate(context, R.layout.egls_agm_floateinputbox_layout, this);
        etFloateInputBoxText = floateInputBox.findViewById(R.id.et_floateinput_box_text);
        btnFloateInputBoxConfirm = floateInputBox.findViewById(R.id.btn_floateinput_box_confirm);
        displayHeight = getResources().getDimensionPixelSize(com.meltalix.support.R.dimen.igame_support_dp_28);
        // Width comes from the stored device width rather than the parent, so the strip spans the
        // screen whatever container it is added to.
        setLayoutParams(new FrameLayout.LayoutParams(GameSettings.deviceDisplayWidth, displayHeight));
        setEnableMove(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            isMoving();
        }
        // Always consumes the touch, so touches on the strip never reach views underneath it.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isFirstMeasure) {
            isFirstMeasure = false;
            setX(0);
            // Example: with a device height of 1080 and a strip height of 84 px, the top edge goes
            // to y = 996, flush with the bottom.
            setY(GameSettings.deviceDisplayHeight - displayHeight);
        }
    }

    public String getText() {
        String retStr = "";
        String str;
        if (etFloateInputBoxText != null) {
            str = etFloateInputBoxText.getText().toString();
        } else {
            str = "";
        }
        // A null field and a value FormatUtil treats as empty both come back as an empty string,
        // never null.
        if (!FormatUtil.isEmpty(str)) {
            retStr = str;
        }
        return retStr;
    }

    public void setText(String text) {
        if (etFloateInputBoxText != null) {
            etFloateInputBoxText.setText(text);
        }
    }

    public void setMax(int max) {
        if (etFloateInputBoxText != null) {
            // Replaces the whole filter array, so any filters set earlier on the field are
            // dropped.
            etFloateInputBoxText.setFilters(new InputFilter[]{new LengthFilter(max)});
        }
    }


    public void setImeOptions(int imeOptions) {
        if (etFloateInputBoxText != null) {
            etFloateInputBoxText.setImeOptions(imeOptions);
        }
    }

    public void setOnKeyBackListener(KeyBackListenerEditText.OnKeyBackListener onKeyBackListener) {
        if (etFloateInputBoxText != null) {
            etFloateInputBoxText.setOnKeyBackListener(onKeyBackListener);
        }
    }

    public void setInputType(int inputType) {
        if (etFloateInputBoxText != null) {
            // Codes 0 and 1 both give plain text; a code outside 0 to 5 leaves the current input
            // type in place.
            switch (inputType) {
                case 0:
                    etFloateInputBoxText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 1:
                    etFloateInputBoxText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
                case 2:
                    etFloateInputBoxText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    etFloateInputBoxText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                    break;
                case 4:
                    etFloateInputBoxText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case 5:
                    etFloateInputBoxText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
            }
            // Every call ends in single-line mode, whatever code was passed.
            etFloateInputBoxText.setSingleLine(true);
        }
    }

    public EditText getEditText() {
        return etFloateInputBoxText;
    }

    public Button getConfirmButton() {
        return btnFloateInputBoxConfirm;
    }

    /**
     * The width the box is shown with, 0 while it is not shown.
     */
    public int getDisplayWidth() {
        return isShown() ? getWidth() : 0;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    /**
     * Caps the field at mMax chars and shows a warning toast whenever input is cut short or
     * refused.
     */
    private class LengthFilter implements InputFilter {
        private int mMax;

        public LengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range is removed. Example: with mMax 10, existing text
            // of 8 chars and "abcd" inserted with nothing selected, keep = 10 - 8 = 2, so only
            // "ab" is accepted.
            int keep = mMax - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                Toast.makeText(mActivity, mActivity.getString(R.string.egls_agm_input_warning_max), Toast.LENGTH_SHORT).show();
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // keep becomes an end index into source, because source may start past index 0.
                keep += start;
                Toast.makeText(mActivity, mActivity.getString(R.string.egls_agm_input_warning_max), Toast.LENGTH_SHORT).show();
                // If the cut would end just after the first half of a surrogate pair, keep steps
                // back one char so the pair is never split; if that leaves nothing, the input is
                // refused.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

}
