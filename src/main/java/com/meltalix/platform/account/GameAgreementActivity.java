/*
 * Shows the user agreement as scrollable text in a framed panel with a close button. initViews
 * reads an intent flag, loadData sets the layout and looks up the views, and onViewClick fills the
 * text from GameSettings and can make the root background transparent. onViewClick uses the fields
 * set in loadData, so it must run after loadData or it hits null views. Closing the panel finishes
 * the activity.
 */
package com.meltalix.platform.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.support.base.GameSettings;

public class GameAgreementActivity extends GameBaseActivity implements View.OnClickListener {

    // 整体根布局
    private ConstraintLayout agreementRoot;
    // 列表框背景
    private ImageView frameImage;
    // 关闭按钮
    private ImageButton closeButton;
    // 用户协议
    private TextView contentText;

    private ConstraintSet constraintSet = new ConstraintSet();

    // 是否隐藏根布局背景
    private boolean hideRootBackground = false;

    @Override
    protected void initViews() {
        // A missing "isHideRootBG" extra gives false, so the root background stays as the layout
        // defines it.
        hideRootBackground = getIntent().getBooleanExtra("isHideRootBG", false);
    }

    @Override
    protected void loadData() {
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.igame_agp_agreement_layout);
        agreementRoot = findViewById(R.id.cl_agreement_root);
        frameImage = findViewById(R.id.iv_agreement_frame);
        closeButton = findViewById(R.id.ib_agreement_close);
        closeButton.setOnClickListener(this);
        contentText = findViewById(R.id.tv_agreement_content);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled; clicks from any other view are ignored.
        if (view.equals(closeButton)) {
            requestDismiss(false);
        }
    }

    @Override
    protected void handleResult(int state, int request, int response, String message) {
        // Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestDismiss(boolean immediate) {
        // The immediate flag is ignored; every dismiss finishes the activity at once.
        finish();
    }

    @Override
    protected void onViewClick(View view) {
        // When the flag is set, the root becomes transparent, so whatever lies behind this
        // activity shows around the frame.
        if (hideRootBackground) {
            agreementRoot.setBackgroundColor(Color.TRANSPARENT);
        }
        // The text comes from the static GameSettings.agreementText, so it shows whatever was
        // stored there before this runs.
        contentText.setText(GameSettings.agreementText);
        // ScrollingMovementMethod lets the TextView scroll its own long content without a
        // surrounding ScrollView.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}
