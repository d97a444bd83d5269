/*
 * Checks the floating menu and the welcome banner, using the activity, the recorded callback list
 * and the await helper that PlatformTestBase provides. The icon must come and go with show and
 * hide, each menu item must start its screen or log out, and the banner must appear after a login
 * and start a switch of account when tapped. A banner shown again for a new activity must move
 * there instead of being made anew. The helpers look for views among the direct children of the
 * activity's root and open items by tapping the icon.
 */
package alraro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meltalix.platform.R;
import com.meltalix.platform.account.GameAgreementActivity;
import com.meltalix.platform.account.GameChannelBindActivity;
import com.meltalix.platform.account.GamePolicyActivity;
import com.meltalix.platform.account.GameSignInActivity;
import com.meltalix.platform.components.GamePlatform;
import com.meltalix.platform.components.PlatformTestBase;
import com.meltalix.platform.usercenter.GameUserCenterActivity;
import com.meltalix.platform.views.GameFloateBannerView;
import com.meltalix.support.utils.ViewUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.floatmenu.FloatIconView;

public class FloatMenuManagerTest extends PlatformTestBase {

    @Test
    public void floatMenuShowsHidesAndShowsAgain() throws Exception {
        loginGuest();
        GamePlatform.Support.showFloateMenu(activity);
        // find looks only at direct children of the root, so the icon must be added straight to
        // it.
        assertNotNull(find(FloatIconView.class));
        GamePlatform.Support.hideFloateMenu(activity);
        // Hiding must take the icon off the root: find would still return a child that is merely
        // invisible.
        assertNull(find(FloatIconView.class));
        GamePlatform.Support.showFloateMenu(activity);
        // Showing again proves that hide leaves the manager able to add the icon once more.
        assertNotNull(find(FloatIconView.class));
    }

    @Test
    public void floatMenuItemsOpenTheirScreensAndLogOut() throws Exception {
        // Both flags are set before the login and the show, so the menu built below is expected to
        // hold the logout item that is tapped later.
        GamePlatform.Config.setEnableCRSignIn(true);
        GamePlatform.Config.setEnableFloateMenuLogout(true);
        loginGuest();
        GamePlatform.Support.showFloateMenu(activity);

        // As a guest, the user-center item opens the channel-bind screen; the same item is checked
        // again after the Google login below.
        assertEquals(GameChannelBindActivity.class.getName(), openItem(R.id.ib_floatemenu_guide_usercenter));
        assertEquals(GameAgreementActivity.class.getName(), openItem(R.id.ib_floatemenu_guide_agreement));
        assertEquals(GamePolicyActivity.class.getName(), openItem(R.id.ib_floatemenu_guide_op));
        // Logout starts no screen. It is seen only through the recorded calls and the icon leaving
        // the root.
        openItem(R.id.ib_floatemenu_guide_logout);
        assertTrue(calls.contains("logout"));
        assertNull(find(FloatIconView.class));

        // A new login and show are needed, since logout took the icon away.
        loginGoogle();
        GamePlatform.Support.showFloateMenu(activity);
        assertEquals(GameUserCenterActivity.class.getName(), openItem(R.id.ib_floatemenu_guide_usercenter));
    }

    @Test
    public void welcomeBannerShowsAfterLoginAndATapSwitchesAccount() throws Exception {
        GamePlatform.Config.setEnableBannerSwitch(true);
        loginGuest();
        // The intent this call starts is taken from the shadow, and its activity is built and set
        // up as the system would.
        GamePlatform.Account.gameLogin(activity, 2);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(GameSignInActivity.class, signIn).setup();
        // Waits for two recorded callbacks starting with "login 0", one from the guest login and
        // one from the sign-in screen.
        await(() -> calls.stream().filter(c -> c.startsWith("login 0")).count() == 2);

        // The banner is looked for only after onResume has run.
        GamePlatform.onResume(activity);
        GameFloateBannerView banner = find(GameFloateBannerView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The tap starts the sign-in screen. The banner then leaves the root on its own, so the
        // test polls instead of checking at once.
        banner.performClick();
        assertEquals(GameSignInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        await(() -> find(GameFloateBannerView.class) == null);
    }

    @Test
    public void bannerShownOnTheNextActivityMovesThere() {
        FloatBannerManager.getInstance().showBanner(activity, "Welcome", false);
        GameFloateBannerView banner = find(GameFloateBannerView.class);
        // A second activity, built and set up, plays the next screen.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        FloatBannerManager.getInstance().showBanner(next, "Welcome", false);
        // The same banner object now hangs under the new activity's root, so it was moved rather
        // than a second one made.
        assertSame(ViewUtil.getRoot(next), banner.getParent());
    }

    // Taps the float icon to open the menu, then the item; answers the screen the item started
    private String openItem(int itemId) {
        // The icon must already be on the root; otherwise find returns null and the touch below
        // throws.
        FloatIconView icon = find(FloatIconView.class);
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point and one time make a tap, which opens the menu.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        View item = ViewUtil.getRoot(activity).findViewById(itemId);
        // isShown is false if the item or any of its parents is not visible, so this proves the
        // menu really opened.
        assertTrue(item.isShown());
        item.performClick();
        // Taken straight after the click, so it is the screen this item started, or null if it
        // started none.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // If the icon is still attached, a second tap closes the menu, so the next call starts
        // from a closed menu. After logout the icon is gone and this is skipped.
        if (icon.getParent() != null) {
            icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        return started == null ? null : started.getComponent().getClassName();
    }

    /**
     * Only direct children of the root are checked, not nested views, and the first match wins.
     */
    private <T extends View> T find(Class<T> type) {
        ViewGroup root = ViewUtil.getRoot(activity);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) return type.cast(root.getChildAt(i));
        }
        return null;
    }
}
