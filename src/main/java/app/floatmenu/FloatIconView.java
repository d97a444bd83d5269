/*
 * A draggable floating icon that reports taps and tucks itself half off the left or right screen
 * edge. onTouchEvent records whether a touch started inside the icon and stayed a tap, not a drag.
 * On release it calls snapToEdge, and for a tap it then notifies the IconClickListener. snapToEdge
 * reads touchingIcon, snappedToEdge and openFloateMenuGuide together: a tap on a tucked icon
 * brings it fully back on screen, while a release or reset near an edge tucks it at half opacity.
 * loadPosition and savePosition keep the x and y offsets under the keys left and top in the shared
 * GameSettings property data.
 */
package app.floatmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meltalix.platform.R;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.FileUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.views.FloateLayout;

public class FloatIconView
        extends FloateLayout
{
    //region 监听器
    private IconClickListener iconClickListener;
    //endregion

    //region 状态
    private boolean openFloateMenuGuide = false;
    /**
     * True from an ACTION_DOWN inside the icon until a drag starts or the touch ends, and marks
     * the gesture as a tap.
     */
    private boolean touchingIcon = false;
    /**
     * Set while the icon sits half off screen and dimmed, so the next tap knows to bring it back.
     */
    private boolean snappedToEdge = false;
    //endregion

    //region 控件
    private ImageView iconImage;
    //endregion

    //region 变量
    private int iconWidth;
    private int iconHeight;
    /**
     * Gap from an edge within which a release tucks the icon. For example, a 108px icon gives
     * 54px.
     */
    private int halfWidth;
    //endregion

    public FloatIconView(@NonNull Context context) {
        super(context);

        View.inflate(context, R.layout.igame_agp_floatemenu_icon_layout, this);

        iconImage = findViewById(R.id.iv_floatemenu_icon_img);
        iconWidth = context.getResources().getDimensionPixelSize(
                com.meltalix.support.R.dimen.igame_support_dp_36
        );
        iconHeight = context.getResources().getDimensionPixelSize(
                com.meltalix.support.R.dimen.igame_support_dp_42
        );
        halfWidth = iconWidth / 2;

        // Applied before dragging is enabled, so moves work from the top-left origin set in
        // getParams.
        setLayoutParams(getParams());
        setEnableMove(true);
    }

    public void setOpenFloateMenuGuide(boolean isOpen) {
        this.openFloateMenuGuide = isOpen;
    }

    public void setIconClickListener(IconClickListener listener) {
        this.iconClickListener = listener;
    }

    private void snapToEdge() {
        // A tap toggles: a tucked icon comes back out, and an untucked icon near an edge gets
        // tucked.
        if (touchingIcon) {
            if (snappedToEdge) {
                // isOnLeft and isOnRight come from FloateLayout. If neither holds, position and
                // alpha stay as they are, but the flag is still cleared.
                if (isOnLeft()) {
                    setX(0);
                    setAlpha(1f);
                } else if (isOnRight()) {
                    // Flush with the right edge. A display width of 1080 and an icon width of 108
                    // give x = 972.
                    setX(GameSettings.deviceDisplayWidth - iconWidth);
                    setAlpha(1f);
                }
                snappedToEdge = false;
            } else {
                if (isOnLeft()) {
                    // The icon tucks only when its left gap is at most half its width, and then it
                    // sits with half its width left of x = 0.
                    if (getX() <= halfWidth) {
                        setX(-iconWidth / 2);
                        setAlpha(0.5f);
                        snappedToEdge = true;
                    } else {
                        setAlpha(1f);
                        snappedToEdge = false;
                    }
                } else if (isOnRight()) {
                    // The right gap is display width minus x minus icon width. With 1080, x = 940
                    // and 108, the gap is 32, which is within 54, so x becomes 1080 - 54 = 1026.
                    if (GameSettings.deviceDisplayWidth - getX() - getDisplayWidth() <= halfWidth) {
                        setX(GameSettings.deviceDisplayWidth - iconWidth / 2);
                        setAlpha(0.5f);
                        snappedToEdge = true;
                    } else {
                        setAlpha(1f);
                        snappedToEdge = false;
                    }
                }
            }
        } else {
            // After a drag or a reset, nothing changes while openFloateMenuGuide is set: position,
            // alpha and snappedToEdge all keep their values.
            if (!openFloateMenuGuide) {
                if (isOnLeft()) {
                    if (getX() <= halfWidth) {
                        setX(-iconWidth / 2);
                        setAlpha(0.5f);
                        snappedToEdge = true;
                    } else {
                        setAlpha(1f);
                        snappedToEdge = false;
                    }
                } else if (isOnRight()) {
                    if (GameSettings.deviceDisplayWidth - getX() - getDisplayWidth() <= halfWidth) {
                        setX(GameSettings.deviceDisplayWidth - iconWidth / 2);
                        setAlpha(0.5f);
                        snappedToEdge = true;
                    } else {
                        setAlpha(1f);
                        snappedToEdge = false;
                    }
                }
            }
        }
    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // TOP|START puts the origin at the parent's top-left corner, so setX and setY are offsets
        // from that corner.
        params.gravity = Gravity.TOP | Gravity.START;
        return params;
    }

    public int getDisplayHeight() {
        return iconHeight;
    }

    public int getDisplayWidth() {
        return iconWidth;
    }

    public void setBackground(int resId) {
        iconImage.setBackgroundResource(resId);
    }

    public void clearBackground() {
        iconImage.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Clears the touch flag first so snapToEdge takes the non-tap branch and may tuck the icon.
     */
    public void resetState() {
        touchingIcon = false;
        clearBackground();
        setEnableMove(true);
        snapToEdge();
    }

    public void loadPosition() {
        // Fills the shared map from the property file before any value is read from it.
        FileUtil.loadPropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
        if (GameSettings.gamePropData != null && GameSettings.gamePropData.size() > 0) {
            String left = GameSettings.gamePropData.get("left");
            String top = GameSettings.gamePropData.get("top");
            // Missing or empty entries fall back to "0". A value that is not a number makes
            // parseFloat throw NumberFormatException.
            left = FormatUtil.isEmpty(left) ? "0" : left;
            top = FormatUtil.isEmpty(top) ? "0" : top;
            float x = Float.parseFloat(left);
            float y = Float.parseFloat(top);
            setX(x);
            setY(y);
            // Re-applies the edge rule, so a restored position near an edge is tucked again.
            snapToEdge();
        }
    }

    public void savePosition() {
        if (GameSettings.gamePropData != null) {
            // Negative x is stored as 0.0, so a left-tucked icon at -iconWidth/2 saves as 0.0, and
            // loadPosition can tuck it again. A right-tucked x is saved unchanged.
            GameSettings.gamePropData.put("left", (getX() < 0 ? 0.0 : getX()) + "");
            // The same clamp for y with the test inverted. The float becomes a string such as
            // "240.0".
            GameSettings.gamePropData.put("top", (!(getY() < 0) ? getY() : 0.0) + "");
            FileUtil.savePropFile(GameSettings.gamePropFile, GameSettings.gamePropData);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class sees every event before the tap logic here. The constant true return
        // consumes the whole gesture.
        super.onTouchEvent(event);
        if (event == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Event coordinates are relative to this view, so this checks that the press falls
                // within the icon's width and height.
                if (event.getX() <= iconWidth && event.getY() <= iconHeight) {
                    touchingIcon = true;
                } else {
                    touchingIcon = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Once the base class reports movement, the gesture is no longer a tap, so the
                // release will not fire the click.
                if (isMoving()){
                    touchingIcon = false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Runs before touchingIcon is cleared so that snapToEdge can still see whether
                // this release ends a tap.
                snapToEdge();
                if (touchingIcon) {
                    touchingIcon = false;
                    if (iconClickListener != null) {
                        iconClickListener.onIconClick();
                    }
                }
                break;

        }
        return true;
    }

    public interface IconClickListener {
        void onIconClick();
    }
}
