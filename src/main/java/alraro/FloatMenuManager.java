/*
 * Singleton that overlays a draggable floating icon, a transparent full-size backdrop beneath it,
 * and a pop-out menu on an activity's root FrameLayout. show attaches the icon and backdrop, a tap
 * on the icon opens or closes the menu beside it, and hide or dismiss detach everything and drop
 * the views through reset. restore puts freshly built views on a new root when an earlier show
 * attached them. container, attached, guideShown and enabled are shared by these calls and by the
 * click handlers, which initMenu binds to the activity that was current when the views were built.
 * Menu items lead to account binding or the user center, the agreement and policy screens, a
 * tracking event, or logout.
 */
package alraro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltalix.platform.account.GameAgreementActivity;
import com.meltalix.platform.account.GamePolicyActivity;
import app.database.AccountStore;
import app.floatmenu.FloatIconView;
import app.floatmenu.FloatMenuGuideView;
import com.meltalix.platform.components.GamePlatformBase;
import com.meltalix.platform.components.GameSdkManager;
import com.meltalix.platform.usercenter.GameUserCenterActivity;
import com.meltalix.support.R;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.components.GameTracker;
import com.meltalix.support.utils.ViewUtil;

public class FloatMenuManager {
    private static FloatMenuManager instance = null;
    private FloatIconView floatIcon = null;
    private FloatMenuGuideView floatMenu = null;
    private ImageView menuBackdrop = null;
    /**
     * The root FrameLayout the views were last shown on; it is null after hide, dismiss or reset.
     */
    private FrameLayout container = null;
    private boolean enabled = true;
    /**
     * Set when show adds the views. hide and dismiss leave it set, so a later restore re-adds
     * freshly built views.
     */
    private boolean attached = false;
    /**
     * True while the pop-out menu is open beside the icon.
     */
    private boolean guideShown = false;

    private FloatMenuManager() {
    }

    public static FloatMenuManager getInstance() {
        if (instance == null) {
            instance = new FloatMenuManager();
        }

        return instance;
    }

    /**
     * If any of the three views is missing, all three are built together and their handlers are
     * bound to this activity. reset nulls all of them, so the next show or restore builds a fresh
     * set for the current activity.
     */
    private void initMenu(final Activity activity) {
        if (this.menuBackdrop == null || this.floatMenu == null || this.floatIcon == null) {
            this.menuBackdrop = new ImageView(activity);
            this.menuBackdrop.setBackgroundColor(Color.TRANSPARENT);
            this.floatMenu = new FloatMenuGuideView(activity);
            this.floatMenu.setOnFloatMenuClickCallback(new FloatMenuGuideView.FloatMenuCallback() {
                @Override
                public void onItemClick(int item) {
                    // Item 0 is the account entry, 1 the agreement, 2 the policy, 3 a
                    // fansite-visit tracking event and 4 logout; any other value does nothing.
                    switch(item) {
                        case 0:
                            AccountStore accountStore = new AccountStore(activity);
                            String accountType = null;
        
                            // Only account_type from the first row is read. With no cursor or no
                            // rows it stays null, and the user-center branch below is taken.
                            Cursor cursor = accountStore.queryJoinedAccounts();
                            if(cursor != null && cursor.moveToFirst()) {
                                accountType = cursor.getString(cursor.getColumnIndex("account_type"));
                            }
        
                            if(cursor != null) {
                                cursor.close();
                            }
        
                            // The cursor and the store are closed before any screen is opened.
                            accountStore.close();
                            // A type of "0" starts channel binding. Any other type, null included,
                            // opens the user center, but only when a saved account exists;
                            // otherwise the click does nothing.
                            if("0".equals(accountType)) {
                                GameSdkManager.getInstance().startChannelBind(activity);
                            } else {
                                if(GameSdkManager.getInstance().getSavedAccount() == null) {
                                    return;
                                }
        
                                Intent userCenterIntent = new Intent(activity, GameUserCenterActivity.class);
                                activity.startActivity(userCenterIntent);
                            }
                            break;
                        case 1:
                            Intent agreementIntent = new Intent(activity, GameAgreementActivity.class);
                            activity.startActivity(agreementIntent);
                            break;
                        case 2:
                            Intent policyIntent = new Intent(activity, GamePolicyActivity.class);
                            activity.startActivity(policyIntent);
                            break;
                        case 3:
                            GameTracker.getAppsFlyerHelper().trackEventVisitFansite();
                            break;
                        case 4:
                            // The logout handler runs only if one is registered. The banner flag
                            // and hide follow in either case.
                            if(GameSupport.getInstance().isHaveSDKActionHandler()) {
                                GameSupport.getInstance().getSDKActionHandler().onHandleLogout();
                            }
        
                            GameSdkManager.getInstance().setBannerDisabled(true);
                            // hide removes the icon, the backdrop and any open menu, then drops
                            // all the views.
                            FloatMenuManager.this.hide(activity);
                    }

                }
            });
            this.floatIcon = new FloatIconView(activity);
            this.floatIcon.setIconClickListener(new FloatIconView.IconClickListener() {
                @Override
                public void onIconClick() {
                    // Toggles the menu; if no container is set, the tap is ignored.
                    if (FloatMenuManager.this.container != null) {
                        if (FloatMenuManager.this.guideShown) {
                            // Closing: remove the menu, return the icon to its normal state and
                            // let it be dragged again.
                            FloatMenuManager.this.guideShown = false;
                            FloatMenuManager.this.container.removeView(FloatMenuManager.this.floatMenu);
                            FloatMenuManager.this.floatIcon.setOpenFloateMenuGuide(FloatMenuManager.this.guideShown);
                            FloatMenuManager.this.floatIcon.resetState();
                            FloatMenuManager.this.floatIcon.setEnableMove(true);
                        } else {
                            FloatMenuManager.this.guideShown = true;
                            FloatMenuManager.this.floatIcon.setOpenFloateMenuGuide(FloatMenuManager.this.guideShown);
                            // Opening: the menu goes to the icon's right when isOnLeft and to its
                            // left when isOnRight, at the icon's height. For example, an icon at
                            // x=0 with display width 120 puts the menu at x=120, and an icon at
                            // x=960 with a 400-wide menu puts it at x=560. The two drawables are a
                            // matched pair for that side.
                            if (FloatMenuManager.this.floatIcon.isOnLeft()) {
                                FloatMenuManager.this.floatMenu.setX(FloatMenuManager.this.floatIcon.getX() + FloatMenuManager.this.floatIcon.getDisplayWidth());
                                FloatMenuManager.this.floatMenu.setY(FloatMenuManager.this.floatIcon.getY());
                                FloatMenuManager.this.floatIcon.setVisibility(View.VISIBLE);
                                FloatMenuManager.this.floatIcon.setBackground(R.drawable.igame_support_shape_floatemenu_guide_right_1);
                                FloatMenuManager.this.floatMenu.setBackground(R.drawable.igame_support_shape_floatemenu_guide_right_2);
                            } else if (FloatMenuManager.this.floatIcon.isOnRight()) {
                                FloatMenuManager.this.floatMenu.setX(FloatMenuManager.this.floatIcon.getX() - FloatMenuManager.this.floatMenu.getDisplayWidth());
                                FloatMenuManager.this.floatMenu.setY(FloatMenuManager.this.floatIcon.getY());
                                FloatMenuManager.this.floatIcon.setVisibility(View.VISIBLE);
                                FloatMenuManager.this.floatIcon.setBackground(R.drawable.igame_support_shape_floatemenu_guide_left_1);
                                FloatMenuManager.this.floatMenu.setBackground(R.drawable.igame_support_shape_floatemenu_guide_left_2);
                            }

                            // If the icon is on neither side, the menu is added at its current
                            // position with no new backgrounds. Dragging stays off while the menu
                            // is open.
                            FloatMenuManager.this.container.addView(FloatMenuManager.this.floatMenu);
                            FloatMenuManager.this.floatIcon.setEnableMove(false);
                        }

                    }
                }
            });
            // Loads the icon's saved position; reset saves it again before it drops the icon.
            this.floatIcon.loadPosition();
        }
    }

    public void show(Activity activity) {
        // Does nothing while GamePlatformBase.isEnableGamePlusSignIn is set; restore has no such
        // check.
        if (GamePlatformBase.isEnableGamePlusSignIn) {
            return;
        }

        if (activity != null) {
            this.initMenu(activity);
            FrameLayout root = ViewUtil.getRoot(activity);
            if (root != null && this.floatIcon != null) {
                // The icon is already on this root, so repeated calls add nothing twice.
                if (this.floatIcon.getParent() == root) {
                    return;
                }

                // A view can have only one parent, so the icon and backdrop are detached from the
                // old root before they are added to the new one.
                if (this.container != null && this.floatIcon.getParent() == this.container) {
                    this.container.removeView(this.floatIcon);
                    this.container.removeView(this.menuBackdrop);
                }

                this.container = root;
                // The backdrop fills the root and is added before the icon,
                // so it draws beneath it.
                if (this.enabled) {
                    root.addView(this.menuBackdrop, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    root.addView(this.floatIcon);
                    this.attached = true;
                }

                // When enabled is false, the container is still recorded, but nothing is added and
                // attached is not changed.
                return;
            }

            // Reached when the activity has no root, so container becomes null.
            this.container = root;
        }
    }

    /**
     * Removes the icon, the backdrop and any open menu, clears the open state, then drops every
     * view through reset. The whole call is skipped while isEnableGamePlusSignIn is set.
     */
    public void hide(Activity activity) {
        if (GamePlatformBase.isEnableGamePlusSignIn) {
            return;
        }

        if (activity != null) {
            // Views are removed only when an icon exists, a container is set and attached is true;
            // otherwise only the reset below runs.
            if (this.floatIcon != null && this.container != null && this.attached) {
                this.container.removeView(this.floatIcon);
                this.container.removeView(this.menuBackdrop);
                if (this.guideShown) {
                    this.guideShown = false;
                    this.floatIcon.setOpenFloateMenuGuide(false);
                    this.floatIcon.clearBackground();
                    this.container.removeView(this.floatMenu);
                }
            }

            this.container = null;
            this.reset(activity);
        }
    }

    /**
     * Performs the same removal and reset as hide, but runs whatever the value of
     * isEnableGamePlusSignIn.
     */
    public void dismiss(Activity activity) {
        if (activity != null) {
            if (this.floatIcon != null && this.container != null && this.attached) {
                this.container.removeView(this.floatIcon);
                this.container.removeView(this.menuBackdrop);
                if (this.guideShown) {
                    this.guideShown = false;
                    this.floatIcon.setOpenFloateMenuGuide(false);
                    this.floatIcon.clearBackground();
                    this.container.removeView(this.floatMenu);
                }
            }

            this.container = null;
            this.reset(activity);
        }
    }

    /**
     * Saves the icon position when both an activity and an icon exist, then nulls every view and
     * the container so initMenu rebuilds them next time.
     */
    private void reset(Activity activity) {
        if (activity != null && this.floatIcon != null) {
            this.floatIcon.savePosition();
            this.floatIcon = null;
        }

        this.floatIcon = null;
        this.floatMenu = null;
        this.menuBackdrop = null;
        this.container = null;
    }

    /**
     * Works like show but adds the views only when attached is already set, and does not check
     * isEnableGamePlusSignIn; it puts the menu back on a new activity's root.
     */
    public void restore(Activity activity) {
        if (activity != null) {
            this.initMenu(activity);
            FrameLayout root = ViewUtil.getRoot(activity);
            if (root != null && this.floatIcon != null) {
                if (this.floatIcon.getParent() == root) {
                    return;
                }

                if (this.container != null && this.floatIcon.getParent() == this.container) {
                    this.container.removeView(this.floatIcon);
                    this.container.removeView(this.menuBackdrop);
                }

                this.container = root;
                if (this.enabled && this.attached) {
                    root.addView(this.menuBackdrop, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    root.addView(this.floatIcon);
                }

                return;
            }

            this.container = root;
        }
    }

    /**
     * Affects only later show and restore calls; views that are already added stay in place.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
