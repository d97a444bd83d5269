/*
 * Tracks one drag per press: ACTION_DOWN records the finger's screen position and the view's, and
 * each ACTION_MOVE places the view at its start plus the finger's total offset. enableMove gates
 * dragging, and moving latches once the slop is passed so callers can tell a drag from a tap.
 * Bounds come from GameSettings' display size, not from the parent's size.
 */
package com.meltalix.support.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.meltalix.support.base.GameSettings;

/**
 * A FrameLayout floating over the game that the finger can drag while moving is enabled. A press
 * becomes a drag once it has travelled past the touch slop; the view then follows the finger and
 * stays inside the display.
 */
public class FloateLayout extends FrameLayout {

    private boolean enableMove = false;
    private boolean moving = false;
    /**
     * Slop in pixels for this display; smaller movements stay a tap.
     */
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;

    public FloateLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableMove(boolean enableMove) {
        this.enableMove = enableMove;
        if (!enableMove) {
            moving = false;
        }
    }

    /**
     * True from the move that started a drag until the next press.
     */
    public boolean isMoving() {
        return moving;
    }

    /**
     * The view's centre is on the left half of the display.
     */
    public boolean isOnLeft() {
        // Display 1080 wide, view 100 wide at x 480: the centre is 530, below 540, so it is on the
        // left.
        return getX() + getDisplayWidth() / 2f < GameSettings.deviceDisplayWidth / 2f;
    }

    public boolean isOnRight() {
        return !isOnLeft();
    }

    public int getDisplayWidth() {
        return getWidth();
    }

    public int getDisplayHeight() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moving = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if (!enableMove) {
                    break;
                }
                // Offsets are measured from the press, not from the last move, so errors don't
                // build up and the view jumps the whole offset when the drag starts.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 24, a move of (15, 20) is 25 away and starts the drag.
                if (!moving && Math.hypot(dx, dy) > touchSlop) {
                    moving = true;
                }
                if (moving) {
                    setX(clamp(downX + dx, GameSettings.deviceDisplayWidth - getDisplayWidth()));
                    setY(clamp(downY + dy, GameSettings.deviceDisplayHeight - getDisplayHeight()));
                }
                break;

            default:
                break;
        }
        // Returning true for every event, the down included, keeps the rest of the gesture coming
        // here.
        return true;
    }

    private static float clamp(float value, int max) {
        // A view larger than the display gets an upper bound of 0, so it stays at 0.
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }
}
