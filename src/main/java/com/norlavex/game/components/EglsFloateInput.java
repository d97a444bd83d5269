/*
 * Shows one shared text-input box over the game's root view, with a transparent full-size
 * ImageView behind it, and returns the entered text to native code. open adds both views to the
 * activity's root, taking them off an earlier root if needed, and shows the soft keyboard after a
 * delay. reset, fed root and display sizes, docks the box on the display's bottom edge or closes
 * it once displayHeight is no longer below rootHeight. finish sends the current text to
 * BeldeTixNativeHelper, while close sends back the text the box was opened with. ivBackground is
 * created only in init, so init has to run before open adds it.
 */
package com.norlavex.game.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.norlavex.game.views.EglsFloateInputBox;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.ViewUtil;
import com.meltalix.support.views.KeyBackListenerEditText;

/**
 * ClassName：EglsFloateInput
 * Description：软键盘输入
 */
public class EglsFloateInput {

  /**
   * Created lazily without synchronization; one instance is shared by all callers.
   */
  private static EglsFloateInput instance;
  /**
   * Root the box was last added to; open uses it to take the box off an old root, and close and
   * finish forget it when they act on that root.
   */
  private FrameLayout mContainer;
  private EglsFloateInputBox mAGMFloateInputBox;
  /**
   * Set by reset while the keyboard shows the box on a root; cleared by reset, close and finish,
   * so the keyboard closing after a confirmed or cancelled input does not cancel it again.
   */
  private boolean isVisibility = false;// 可见性
  /**
   * Text given to open while the box was not docked; close sends it back, so a cancelled edit
   * restores it.
   */
  private String originalText = "";// 临时保存文本
  /**
   * Transparent view placed under the box; added and removed together with the box.
   */
  private ImageView ivBackground;// 遮罩
  private Activity mActivity;

  private EglsFloateInput() {
  }

  public static EglsFloateInput getInstance() {
    if (instance == null) {
      instance = new EglsFloateInput();
    }
    return instance;
  }

  public void init(Activity activity) {
    ivBackground = new ImageView(activity);
    ivBackground.setBackgroundColor(Color.TRANSPARENT);
  }

  public void open(final Activity activity, String text, int type, int max) {
    mActivity = activity;
    FrameLayout container = ViewUtil.getRoot(activity);
    // The box is built only once; its listeners act on the activity of the latest open.
    if (mAGMFloateInputBox == null) {
      mAGMFloateInputBox = new EglsFloateInputBox(activity);
      mAGMFloateInputBox.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      mAGMFloateInputBox.getConfirmButton().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish(mActivity);
        }
      });
      mAGMFloateInputBox.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          finish(mActivity);
          // Returning false lets the editor's default handling of the action still run after
          // finish.
          return false;
        }
      });
      mAGMFloateInputBox.setOnKeyBackListener(new KeyBackListenerEditText.OnKeyBackListener() {
        @Override
        public void onKeyBack(KeyEvent event) {
          // Back closes the box only when getDisplayWidth is above zero.
          if (mAGMFloateInputBox.getDisplayWidth() > 0) {
            close(mActivity);
          }
        }
      });
    }
    if (container != null && mAGMFloateInputBox != null) {
      // Already on this root, so nothing is added twice and the keyboard is not requested again.
      if (mAGMFloateInputBox.getParent() == container) {
        return;
      }
      // A view can have only one parent, so both views leave the old root before being added here.
      if (mContainer != null && mAGMFloateInputBox.getParent() == mContainer) {
        mContainer.removeView(mAGMFloateInputBox);
        mContainer.removeView(ivBackground);
      }
      mContainer = container;
      // Text, input type and limit are set only while isVisibility is false, so a box moved here
      // keeps what is being typed. A max of zero or less keeps the previous limit.
      if (!isVisibility) {
        originalText = text;
        mAGMFloateInputBox.setText(originalText);
        mAGMFloateInputBox.setInputType(type);
        if (max > 0) {
          mAGMFloateInputBox.setMax(max);
        }
      }
      // The background is added first so the box is drawn above it.
      container.addView(ivBackground, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
      container.addView(mAGMFloateInputBox);
      // Focus and the keyboard are requested 300 ms later, once the added views are attached, and
      // the cursor goes to the end of the text.
      activity.getWindow().getDecorView().postDelayed(new Runnable() {
        @Override
        public void run() {
          InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
          if (manager != null) {
            mAGMFloateInputBox.getEditText().requestFocus();
            manager.showSoftInput(mAGMFloateInputBox.getEditText(), 0);
            mAGMFloateInputBox.getEditText().setSelection(mAGMFloateInputBox.getText().length());
          }
        }
      }, 300);
    } else {
      // With no root found, mContainer becomes null and nothing is shown.
      mContainer = container;
    }
  }

  /**
   * When displayHeight is below rootHeight, a box that is on a root spans displayWidth and sits
   * on the bottom edge of the display: displayHeight 1000 and box height 120 give y 880. Otherwise
   * a box that is shown gets closed.
   */
  public void reset(Activity activity, int rootWidth, int rootHeight, int displayWidth, int displayHeight) {
    if (displayHeight < rootHeight) {
      if (!isVisibility && mAGMFloateInputBox != null && mAGMFloateInputBox.getParent() != null) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(displayWidth, mAGMFloateInputBox.getDisplayHeight());
        mAGMFloateInputBox.setLayoutParams(params);
        mAGMFloateInputBox.setX(0);
        mAGMFloateInputBox.setY(displayHeight - mAGMFloateInputBox.getDisplayHeight());
        isVisibility = true;
      }
    } else {
      if (isVisibility) {
        // close acts only while isVisibility is still true, so the flag is cleared after the call,
        // not before it.
        EglsFloateInput.getInstance().close(activity);
        isVisibility = false;
      }
    }
  }

  public void close(Activity activity) {
    FrameLayout container = ViewUtil.getRoot(activity);
    // Acts when the box is docked or has a positive display width, so back before any reset still
    // closes it.
    if (isVisibility || (mAGMFloateInputBox != null && mAGMFloateInputBox.getDisplayWidth() > 0)) {
      if (mAGMFloateInputBox != null && container != null) {
        // Sending originalText instead of the typed text discards the edit; an original that
        // FormatUtil counts as empty sends nothing.
        if (!FormatUtil.isEmpty(originalText)) {
          BeldeTixNativeHelper.nativeSetInputString(originalText);
        }
        ((InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAGMFloateInputBox.getEditText().getWindowToken(), 0);
        container.removeView(mAGMFloateInputBox);
        container.removeView(ivBackground);
        isVisibility = false;
      }
    }
    // The remembered root is forgotten only when it is this activity's root, even if nothing was
    // removed.
    if (mContainer == container) {
      mContainer = null;
    }
  }

  public void finish(Activity activity) {
    FrameLayout container = ViewUtil.getRoot(activity);
    if (isVisibility || (mAGMFloateInputBox != null && mAGMFloateInputBox.getDisplayWidth() > 0)) {
      if (mAGMFloateInputBox != null && container != null) {
        // Unlike close, this sends the text currently in the box, even when it is empty.
        BeldeTixNativeHelper.nativeSetInputString(mAGMFloateInputBox.getText());
        ((InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mAGMFloateInputBox.getEditText().getWindowToken(), 0);
        container.removeView(mAGMFloateInputBox);
        container.removeView(ivBackground);
        isVisibility = false;
      }
    }
    if (mContainer == container) {
      mContainer = null;
    }
  }

  /**
   * True from the moment reset docks the box until close, finish or reset clears it.
   */
  public boolean isVisibility() {
    return isVisibility;
  }

  public EglsFloateInputBox getInputBox() {
    return mAGMFloateInputBox;
  }
}
