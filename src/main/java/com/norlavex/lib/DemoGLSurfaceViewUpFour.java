/*
 * Adds mouse hover handling to the GL surface view. Hover moves are sent to native code as virtual
 * pointer moves in whole pixels, while hover enter and exit are only logged.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.norlavex.game.natives.BeldeTixNativeHelper;

public class DemoGLSurfaceViewUpFour extends DemoGLSurfaceView implements View.OnHoverListener {

    public DemoGLSurfaceViewUpFour(Activity context) {
        super(context);
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                System.out.println("bottom ACTION_HOVER_ENTER");
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                BeldeTixNativeHelper.nativeVirtualPointerMove((int) event.getX(), (int) event.getY());
                System.out.println("bottom ACTION_HOVER_MOVE");
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                System.out.println("bottom ACTION_HOVER_EXIT");
                break;
        }
        // Returning false leaves every hover event unconsumed, including the moves already
        // forwarded.
        return false;
    }
}
