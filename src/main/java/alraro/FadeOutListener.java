/*
 * Animation listener given to the banner's fade-out; when the animation ends it posts the banner's
 * removal to the activity's UI thread, and it ignores start and repeat events.
 */
package alraro;

import android.app.Activity;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final FloatBannerManager manager;
    final Activity activity;

    FadeOutListener(FloatBannerManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With no activity nothing is posted, so the banner is not removed.
        if (this.activity != null) {
            this.activity.runOnUiThread(new FadeOutEndTask(this));
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
