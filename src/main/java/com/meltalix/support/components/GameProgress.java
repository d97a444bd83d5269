/*
 * Shows and hides a floating progress view over an activity by adding it to, and removing it from,
 * the FrameLayout that ViewUtil.getRoot returns. The container and visibility flag are static and
 * shared by every instance: show records where the view was attached, and dismiss clears that
 * record.
 */
package com.meltalix.support.components;

import android.app.Activity;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.meltalix.support.utils.ViewUtil;
import com.meltalix.support.views.GameFloateProgress;

public class GameProgress {

    private Activity mActivity;
    /**
     * Static, so once any instance has shown its view, no other instance adds one until dismiss
     * clears the flag.
     */
    private static boolean isVisibility;
    private static FrameLayout mContainer;
    private GameFloateProgress eglsFloateProgress;

    public GameProgress(Activity activity) {
        mActivity = activity;
        initProgress();
    }

    public void setSubmit(boolean isSubmit) {
        if (eglsFloateProgress != null)
            eglsFloateProgress.setSubmit(isSubmit);
    }

    public void setRootBgColor(int value) {
        eglsFloateProgress.setRootBgColor(value);
    }

    private void initProgress() {
        eglsFloateProgress = new GameFloateProgress(mActivity);
    }

    public void show() {
        if (mActivity != null) {
            FrameLayout root = ViewUtil.getRoot(mActivity);

            // With no view or no root nothing is attached, but the current root, possibly null, is
            // still recorded.
            if (null == eglsFloateProgress || null == root) {
                mContainer = root;
                return;
            }

            if (eglsFloateProgress.getParent() == root) {
                return;
            }

            // The view is detached from its last container first, because Android refuses to add a
            // view that already has a parent.
            if (mContainer != null) {
                ViewParent parent = eglsFloateProgress.getParent();
                if (parent == mContainer) {
                    mContainer.removeView(eglsFloateProgress);
                }
            }

            mContainer = root;
            if (!isVisibility) {
                root.addView(eglsFloateProgress);
                isVisibility = true;
            }
        }
    }

    public void dismiss() {
        if (mActivity != null) {
            FrameLayout root = ViewUtil.getRoot(mActivity);

            if (null != eglsFloateProgress && null != root) {
                root.removeView(eglsFloateProgress);
            }
            isVisibility = false;

            // The record is cleared only when it points at this activity's root.
            if (mContainer == root) {
                mContainer = null;
            }
        }
    }

    public void destroy() {
        dismiss();
        mActivity = null;
    }

}
