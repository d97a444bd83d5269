/*
 * A fixed menu bar of image buttons, with the set of buttons chosen from global platform flags.
 * Each press goes to a FloatMenuCallback as a button index. The constructor always shows user
 * center, shows agreement and policy only for KR publishment or CR sign-in, and shows logout only
 * when its flag is on. It adds one 50dp width per shown button. getDisplayWidth and
 * getDisplayHeight return these resource sizes, not measured ones, and onClick maps the pressed
 * view back to its index.
 */
package app.floatmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meltalix.platform.R;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.views.AutoScaleMinSizeTextView;
import com.meltalix.support.views.FloateLayout;

public class FloatMenuGuideView
        extends FloateLayout
        implements View.OnClickListener
{
    //region 监听器
    private FloatMenuCallback callback;
    //endregion

    //region 变量
    private int totalWidth = 0;
    /**
     * Read from one dimension resource and returned by getDisplayHeight, whichever buttons are
     * shown.
     */
    private int height;
    //endregion

    //region 控件
    private ConstraintLayout rootLayout;
    private ImageButton userCenterButton;
    private AutoScaleMinSizeTextView userCenterText;
    private ImageButton agreementButton;
    private AutoScaleMinSizeTextView agreementText;
    private ImageButton policyButton;
    private AutoScaleMinSizeTextView policyText;
    private ImageButton extraButton;
    private ImageButton logoutButton;
    private AutoScaleMinSizeTextView logoutText;
    //endregion

    public FloatMenuGuideView(@NonNull Context context) {
        super(context);

        // Inflates the layout as children of this view, so the findViewById calls below search
        // this view's own children.
        View.inflate(context, R.layout.igame_agp_floatemenu_guide_layout, this);

        rootLayout = findViewById(R.id.cl_floatemenu_guide);

        userCenterButton = findViewById(R.id.ib_floatemenu_guide_usercenter);
        // This view is the listener for every button, and onClick tells the buttons apart by
        // identity.
        userCenterButton.setOnClickListener(this);
        userCenterText = findViewById(R.id.asmstv_floatemenu_guide_usercenter);
        userCenterText.setVisibility(VISIBLE);
        // Every visible button adds 50dp to totalWidth, which getDisplayWidth reports for
        // placement. User center alone gives 50dp; with agreement, policy and logout, 200dp. A
        // new button must add its share, or the reported width comes out short.
        this.totalWidth += context.getResources().getDimensionPixelSize(
                com.meltalix.support.R.dimen.igame_support_dp_50
        );
        // The agreement and policy buttons are looked up only here. Else their fields stay null,
        // and onClick's equals checks against them are false.
        if (GameSupport.getInstance().isKRPublishment()
                || GamePlatformBase.isEnableCRSignIn) {
            agreementButton = findViewById(R.id.ib_floatemenu_guide_agreement);
            // The button and its label are made visible together. When the condition is false,
            // they keep the visibility the layout gives them.
            agreementButton.setVisibility(VISIBLE);
            agreementButton.setOnClickListener(this);
            agreementText = findViewById(R.id.asmstv_floatemenu_guide_agreement);
            agreementText.setVisibility(VISIBLE);
            this.totalWidth += context.getResources().getDimensionPixelSize(
                    com.meltalix.support.R.dimen.igame_support_dp_50
            );

            // Policy is gated with agreement, so both appear or neither does, and the width grows
            // by two units together.
            policyButton = findViewById(R.id.ib_floatemenu_guide_op);
            policyButton.setVisibility(VISIBLE);
            policyButton.setOnClickListener(this);
            policyText = findViewById(R.id.asmstv_floatemenu_guide_op);
            policyText.setVisibility(VISIBLE);
            this.totalWidth += context.getResources().getDimensionPixelSize(
                    com.meltalix.support.R.dimen.igame_support_dp_50
            );
        }

        // Logout views are always looked up, unlike agreement and policy, because both branches
        // below set their visibility.
        logoutText = findViewById(R.id.asmstv_floatemenu_guide_logout);
        logoutButton = findViewById(R.id.ib_floatemenu_guide_logout);
        if (GamePlatformBase.isEnableFloateMenuLogout) {
            logoutText.setVisibility(VISIBLE);
            logoutButton.setVisibility(VISIBLE);
            this.totalWidth += context.getResources().getDimensionPixelSize(
                    com.meltalix.support.R.dimen.igame_support_dp_50
            );
        } else {
            // GONE, not INVISIBLE, so a hidden logout takes no space, matching the width left out
            // of totalWidth.
            logoutText.setVisibility(GONE);
            logoutButton.setVisibility(GONE);
        }
        // The listener is attached even when the button is hidden. A GONE view receives no
        // touches, so it fires only when the button is shown.
        logoutButton.setOnClickListener(this);

        height = context.getResources().getDimensionPixelSize(
                com.meltalix.support.R.dimen.igame_support_dp_42
        );

        setLayoutParams(getParams());
        // The bar stays where it is placed, unlike the draggable icon.
        setEnableMove(false);
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Top-left gravity so that setX and setY offset from the parent's corner, as they do for
        // the icon view.
        layoutParams.gravity = Gravity.TOP|Gravity.START;
        return layoutParams;
    }

    public int getDisplayHeight() {
        return height;
    }

    public int getDisplayWidth() {
        // The sum built in the constructor, not the measured width. With a 50dp unit of 150px,
        // user center plus logout reports 300px.
        return totalWidth;
    }

    public void setBackground(int resId) {
        rootLayout.setBackgroundResource(resId);
    }

    public void setOnFloatMenuClickCallback(FloatMenuCallback listener) {
        this.callback = listener;
    }

    /**
     * Indices belong to buttons, not visible slots: user center 0, agreement 1, policy 2, extra 3,
     * logout 4. Hidden buttons leave gaps in the sequence.
     */
    @Override
    public void onClick(View v) {
        // Each branch checks callback on its own, so presses that come before
        // setOnFloatMenuClickCallback are dropped.
        if (v.equals(userCenterButton)) {
            if (callback != null)
                callback.onItemClick(0);
        } else if (v.equals(agreementButton)) {
            if (callback != null)
                callback.onItemClick(1);
        } else if (v.equals(policyButton)) {
            if (callback != null)
                callback.onItemClick(2);
        } else if (v.equals(extraButton)) {
            if (callback != null)
                callback.onItemClick(3);
        } else if (v.equals(logoutButton)) {
            if (callback != null)
                callback.onItemClick(4);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the event first. The constant true return consumes every touch on
        // the bar.
        super.onTouchEvent(event);
        if (event == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isMoving();
                break;
        }
        return true;
    }

    public interface FloatMenuCallback {
        void onItemClick(int position);
    }
}
