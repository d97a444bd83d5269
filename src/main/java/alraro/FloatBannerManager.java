/*
 * Singleton that shows a floating message banner on an activity's root view and removes it a few
 * seconds later. showBanner attaches the banner and starts a CountdownTask thread. When the
 * countdown ends, CountdownFinishTask calls fadeOutBanner on the UI thread, FadeOutListener waits
 * for the animation to end, and FadeOutEndTask calls removeBanner. Tapping the banner during the
 * countdown removes it, sets the SDK manager's banner-disabled flag and opens the sign-in
 * activity.
 */
package alraro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.meltalix.platform.account.GameSignInActivity;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.platform.views.GameFloateBannerView;
import com.meltalix.support.utils.ViewUtil;

public class FloatBannerManager {
  private static FloatBannerManager instance = null;
  private GameFloateBannerView banner = null;
  private FrameLayout container = null;
  /**
   * Written on the UI thread and read by the countdown thread, so it is volatile; a false value
   * ends the countdown loop early.
   */
  volatile boolean attached = false;
  /**
   * The countdown thread lowers it from 3. Clicks act only while it is above 0, so the banner
   * ignores taps in the last second before it fades.
   */
  volatile int countdown = 3;

  private FloatBannerManager() {
  }

  public static FloatBannerManager getInstance() {
    if (instance == null) {
      instance = new FloatBannerManager();
    }

    return instance;
  }

  private void createBanner(final Activity activity, boolean clickable) {
    // The view is built once and reused until removeBanner clears it, so clickable only takes
    // effect when a new view is built.
    if (this.banner == null && activity != null) {
      this.banner = new GameFloateBannerView(activity);
      this.banner.init(clickable, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // the banner only reacts while its countdown is still running
          if (FloatBannerManager.this.countdown > 0) {
            FloatBannerManager.this.removeBanner(activity);
            GameSdkManager.getInstance().setBannerDisabled(true);
            Intent intent = new Intent(activity, GameSignInActivity.class);
            activity.startActivity(intent);
          }
        }
      });
    }

  }

  public void showBanner(Activity activity, String message, boolean clickable) {
    if (activity != null) {
      this.createBanner(activity, clickable);
      FrameLayout root = ViewUtil.getRoot(activity);
      if (root != null && this.banner != null) {
        // The banner is already on this activity's root, so the method returns without restarting
        // the countdown.
        if (this.banner.getParent() == root) {
          return;
        }

        // A view can have only one parent, so the banner is detached from the previous activity's
        // root before it is added here.
        if (this.container != null && this.banner.getParent() == this.container) {
          this.container.removeView(this.banner);
        }

        this.container = root;
        if (this.banner.getParent() == null) {
          root.addView(this.banner);
          this.attached = true;
        }

        this.banner.reset();
        this.banner.setMessage(message);
        this.banner.show();
        (new Thread(new CountdownTask(this, activity))).start();
        return;
      }

      // Reached when the activity has no root, so container becomes null.
      this.container = root;
    }
  }

  /**
   * Removal is posted to the container's queue and then to the activity's UI thread. Banner and
   * attached are cleared only there, so the next showBanner builds a fresh view.
   */
  public final void removeBanner(final Activity activity) {
    if (activity != null && this.attached && this.banner != null && this.container != null) {
      this.container.post(new Runnable() {
        @Override
        public void run() {
          if (activity != null) {
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Checked again because two removals can both pass the outer guard, since attached
                // is only cleared here; the second one finds container already null.
                if (FloatBannerManager.this.container != null) {
                  FloatBannerManager.this.container.removeView(FloatBannerManager.this.banner);
                  FloatBannerManager.this.container = null;
                }

                FloatBannerManager.this.banner = null;
                FloatBannerManager.this.attached = false;
              }
            });
          }
        }
      });
    }

  }

  /**
   * Does nothing if the banner has already been removed. Otherwise FadeOutListener removes the
   * banner once the animation ends.
   */
  final void fadeOutBanner(Activity activity) {
    if (this.banner != null && activity != null) {
      this.banner.fadeOut(new FadeOutListener(this, activity));
    }

  }

}
