/*
 * Shows the policy text from GameSettings.policyText in a scrolling view and closes when the close
 * button is tapped.
 */
package com.meltalix.platform.account;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GameBaseActivity;
import com.meltalix.support.base.GameSettings;

public class GamePolicyActivity extends GameBaseActivity implements View.OnClickListener {

    private ImageButton closeButton;

    private TextView policyText;

    @Override
    protected void loadData() {
        setContentView(R.layout.igame_agp_policy_layout);
        closeButton = findViewById(R.id.ib_policy_close);
        closeButton.setOnClickListener(this);
        policyText = findViewById(R.id.tv_policy_content);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(closeButton)) {
            requestDismiss(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closing always just finishes, whatever confirmed is, and reports no result to any handler.
     */
    @Override
    protected void requestDismiss(boolean confirmed) {
        finish();
    }

    @Override
    protected void onViewClick(View view) {
        // The text is read when onViewClick runs, so a policy loaded afterwards is not shown until
        // this runs again.
        policyText.setText(GameSettings.policyText);
        // ScrollingMovementMethod lets a long policy scroll inside the TextView itself.
        policyText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void handleResult(int state, int request, int response, String message) {

    }
}
