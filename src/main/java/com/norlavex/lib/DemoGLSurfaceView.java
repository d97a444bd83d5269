/*
 * Hosts the game's OpenGL rendering surface and turns touch and game-controller input into calls
 * on BeldeTixNativeHelper. The constructor reads the GL version and right-stick support from app
 * metadata, picks an EGL config for that version and attaches a DemoRenderer. Touch events are
 * sent either directly on the UI thread or queued onto the GL thread, depending on
 * BeldeTixBase.gameType. Controller motion runs through processJoystickInput, which keeps
 * per-direction pressed flags so that each release follows a reported press.
 */
package com.norlavex.lib;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.norlavex.game.components.BeldeTixBase;
import com.norlavex.game.input.InputManagerCompat;
import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.meltalix.support.utils.AppUtil;

public class DemoGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback, InputManagerCompat.InputDeviceListener {

    /**
     * Time of the last touch drag in ms, reset to 0 when all touches end or are cancelled.
     */
    private long lastMoveTime = 0L;
    private DemoRenderer mDemoRenderer;
    private boolean isSupportRightStick;
    /**
     * The pressed flags record what was last sent to native code, so release calls go out only for
     * inputs that were reported as held.
     */
    private boolean isPressedLeft;
    private boolean isPressedRight;
    private boolean isPressedDown;
    private boolean isPressedUp;
    private boolean isPressedFirstAxis;
    private boolean isPressedSecAxis;

    /**
     * Device of the last controller event, kept so its axis ranges are not fetched again for every
     * sample.
     */
    private InputDevice mInputDevice;
    private InputManagerCompat mInputManagerCompat;

    public DemoGLSurfaceView(Activity context) {
        super(context);
        // Metadata key EGLS_GL_VERSION picks the GLES client version, defaulting to 1 when the key
        // is absent.
        int glVersion = AppUtil.getAppMeta(context).getInt("EGLS_GL_VERSION", 1);
        setEGLContextClientVersion(glVersion);
        mDemoRenderer = new DemoRenderer(this, context);
        // Version 2 asks for a 5-6-5 RGB config, and any other value asks for 8 bits per color;
        // both use no alpha, a 16-bit depth buffer and no stencil. GLSurfaceView requires the
        // chooser to be set before setRenderer.
        if (glVersion == 2) {
            setEGLConfigChooser(5, 6, 5, 0, 16, 0);
        } else {
            setEGLConfigChooser(8, 8, 8, 0, 16, 0);
        }
        setRenderer(mDemoRenderer);
        // A failure reading this key only turns the right stick off; construction still completes.
        try {
            isSupportRightStick = AppUtil.getAppMeta(context).getBoolean("EGLS_IS_SUPPORT_RIGHT_STICK", false);
        } catch (Exception e) {
            isSupportRightStick = false;
        }
        mInputManagerCompat = InputManagerCompat.Factory.getInputManager(getContext());
        // The listener is registered with a null handler; the three device callbacks below are
        // empty.
        mInputManagerCompat.registerInputDeviceListener(this, null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
    }

    @Override
    public void setSystemUiVisibility(int visibility) {
        // Every requested visibility is ORed with the full-screen and sticky immersive flags, so
        // callers can add flags but never clear these.
        super.setSystemUiVisibility(visibility
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {

        // The compat manager sees every generic motion event first, before the controller check
        // below.
        mInputManagerCompat.onGenericMotionEvent(event);

        // Check that the event came from a game controller
        if (((event.getSource() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || (event.getSource() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
                && event.getAction() == MotionEvent.ACTION_MOVE && -1 != event.getDeviceId()) {
            // Process all historical movement samples in the batch
            final int historySize = event.getHistorySize();

            // Process the movements starting from the
            // earliest historical position in the batch
            for (int i = 0; i < historySize; i++) {
                // Process the event at historical position i
                processJoystickInput(event, i);
            }

            // Process the current movement sample in the batch (position -1)
            processJoystickInput(event, -1);

            // Controller moves are consumed here; other sources fall through to the default
            // handling.
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        final int pointerNumber = event.getPointerCount();

        // Ids and coordinates are copied into arrays first, so the queued runnables use this
        // event's values instead of reading the event later on the GL thread.
        final int[] ids = new int[pointerNumber];
        final float[] xs = new float[pointerNumber];
        final float[] ys = new float[pointerNumber];

        for (int i = 0; i < pointerNumber; ++i) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                performClick();
                final int id = event.getPointerId(0);
                final float x = xs[0];
                final float y = ys[0];
                // gameType 1 calls native code right away on the UI thread; any other type queues
                // the call to run on the GL rendering thread.
                if (BeldeTixBase.gameType == 1) {
                    BeldeTixNativeHelper.nativePointerPressed(id, (int) x, (int) y);
                } else {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixNativeHelper.nativePointerPressed(id, (int) x, (int) y);
                        }
                    });
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The action's upper bits hold the index of the pointer that went down; that
                // index, not the id, selects which coordinates to read.
                final int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                final int id = event.getPointerId(pointerIndex);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                if (BeldeTixBase.gameType == 1) {
                    BeldeTixNativeHelper.nativePointerPressed(id, (int) x, (int) y);
                } else {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixNativeHelper.nativePointerPressed(id, (int) x, (int) y);
                        }
                    });
                }
                break;
            }
            // A move reports every active pointer, since one event carries the positions of all of
            // them.
            case MotionEvent.ACTION_MOVE:
                if (BeldeTixBase.gameType == 1) {
                    for (int i = 0; i < pointerNumber; ++i) {
                        BeldeTixNativeHelper.nativePointerDragged(ids[i], (int) xs[i], (int) ys[i]);
                    }
                } else {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pointerNumber; ++i) {
                                BeldeTixNativeHelper.nativePointerDragged(ids[i], (int) xs[i], (int) ys[i]);
                            }
                        }
                    });
                }
                lastMoveTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                final int id = event.getPointerId(pointerIndex);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                if (BeldeTixBase.gameType == 1) {
                    BeldeTixNativeHelper.nativePointerReleased(id, (int) x, (int) y);
                } else {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixNativeHelper.nativePointerReleased(id, (int) x, (int) y);
                        }
                    });
                }
                break;
            }
            // ACTION_UP comes when the last remaining pointer lifts, so index 0 is read.
            case MotionEvent.ACTION_UP: {
                final int id = event.getPointerId(0);
                final float x = xs[0];
                final float y = ys[0];
                if (BeldeTixBase.gameType == 1) {
                    BeldeTixNativeHelper.nativePointerReleased(id, (int) x, (int) y);
                } else {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixNativeHelper.nativePointerReleased(id, (int) x, (int) y);
                        }
                    });
                }
                lastMoveTime = 0L;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Cancel sends a release for every pointer still in the event, so native code is
                // not left with a pointer held down.
                if (BeldeTixBase.gameType == 1) {
                    for (int i = 0; i < pointerNumber; ++i) {
                        BeldeTixNativeHelper.nativePointerReleased(ids[i], (int) xs[i], (int) ys[i]);
                    }
                } else {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < pointerNumber; ++i) {
                                BeldeTixNativeHelper.nativePointerReleased(ids[i], (int) xs[i], (int) ys[i]);
                            }
                        }
                    });
                }
                lastMoveTime = 0L;
                break;
        }

        // Every touch event is consumed, whatever its action.
        return true;
    }

    public void finishRender() {
        mDemoRenderer.finishRender();
    }

    public void setFullScreen() {
        // This goes through the override above, so the immersive flags would be added even if they
        // were left out here.
        this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Handles one sample of a controller event: the left stick, then the hat, then the right stick
     * when enabled. A historyPos of -1 reads the current sample, and 0 and up read older batched
     * samples.
     */
    private void processJoystickInput(MotionEvent event, int historyPos) {

        // The device is taken again whenever an event comes from another controller, so axis
        // ranges come from the device that sent the event.
        if (null == mInputDevice || mInputDevice.getId() != event.getDeviceId()) {
            mInputDevice = event.getDevice();
        }

        int x1, y1;
        float cx, cy, hatX, hatY;

        // try the left stick.
        cx = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_X, historyPos);
        cy = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_Y, historyPos);

        // A stick inside its flat zone reads as 0,0; a release is sent only if the stick was last
        // reported as held.
        if (cx == 0 && cy == 0) {
            if (isPressedFirstAxis) {
                BeldeTixNativeHelper.nativeKeyRock(0, 0);
                isPressedFirstAxis = false;
            }
        } else {
            // Axis values are scaled by 65536. Example: cx 0.05 gives 3276, which is under the
            // 4000 dead band, so 0,0 is sent; cx 0.1 gives 6553, which is sent as is.
            x1 = (int) (65536.0f * cx);
            y1 = (int) (65536.0f * cy);
            if (Math.abs(x1) > 4000 || Math.abs(y1) > 4000) {
                BeldeTixNativeHelper.nativeKeyRock(x1, y1);
                isPressedFirstAxis = true;
            } else {
                BeldeTixNativeHelper.nativeKeyRock(0, 0);
                isPressedFirstAxis = false;
            }
        }

        // Hat axis is reported as direction key presses
        hatX = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_HAT_X, historyPos);
        hatY = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_HAT_Y, historyPos);

        // Hat left, right, down and up send key codes 21, 22, 20 and 19; both hat axes can be
        // active at once, as on a diagonal.
        if (hatX != 0 || hatY != 0) {
            if (hatX < 0) {
                BeldeTixNativeHelper.nativeKeyDown(21);
                isPressedLeft = true;
            }
            if (hatX > 0) {
                BeldeTixNativeHelper.nativeKeyDown(22);
                isPressedRight = true;
            }
            if (hatY > 0) {
                BeldeTixNativeHelper.nativeKeyDown(20);
                isPressedDown = true;
            }
            if (hatY < 0) {
                BeldeTixNativeHelper.nativeKeyDown(19);
                isPressedUp = true;
            }
        } else {
            // Once the hat returns to center, only the directions flagged as pressed get a key-up.
            if (isPressedLeft) {
                BeldeTixNativeHelper.nativeKeyUp(21);
                isPressedLeft = false;
            }
            if (isPressedRight) {
                BeldeTixNativeHelper.nativeKeyUp(22);
                isPressedRight = false;
            }
            if (isPressedDown) {
                BeldeTixNativeHelper.nativeKeyUp(20);
                isPressedDown = false;
            }
            if (isPressedUp) {
                BeldeTixNativeHelper.nativeKeyUp(19);
                isPressedUp = false;
            }
        }

        // Right-stick input is skipped unless the app metadata turned it on.
        if (!isSupportRightStick) {
            return;
        }

        // Check the Z/RZ axes for the right analog stick.
        cx = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_Z, historyPos);
        cy = getCenteredAxis(event, mInputDevice, MotionEvent.AXIS_RZ, historyPos);

        if (cx == 0 && cy == 0) {
            if (isPressedSecAxis) {
                BeldeTixNativeHelper.nativeKeyRockSecond(0, 0);
                isPressedSecAxis = false;
            }
        } else {
            x1 = (int) (65536.0f * cx);
            y1 = (int) (65536.0f * cy);
            if (Math.abs(x1) > 4000 || Math.abs(y1) > 4000) {
                BeldeTixNativeHelper.nativeKeyRockSecond(x1, y1);
                isPressedSecAxis = true;
            } else {
                BeldeTixNativeHelper.nativeKeyRockSecond(0, 0);
                isPressedSecAxis = false;
            }
        }
    }

    /**
     * Returns 0 when the device is unknown or has no range for the axis, or when the value lies
     * inside the flat zone around the center. A historyPos below 0 reads the current sample.
     */
    private float getCenteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos) {
        // The range is looked up for the event's source, so the same axis can have a different
        // flat zone on each source.
        final InputDevice.MotionRange range = (null != device) ? device.getMotionRange(axis, event.getSource()) : null;
        // A joystick at rest does not always report an absolute position of
        // (0,0). Use the getFlat() method to determine the range of values
        // bounding the joystick axis center.
        if (null != range) {
            final float flat = range.getFlat();
            final float value = (historyPos < 0) ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);
            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0f;
    }

    public static native void nativeKeyDown(int keyCode);

    public static native void nativeKeyUp(int keyCode);

    public static native void nativeKeyRock(int x1, int y1);

    public static native void nativeKeyRockSecond(int x1, int y1);

    public static native void nativePointerDragged(int id, int x, int y);

    public static native void nativePointerPressed(int id, int x, int y);

    public static native void nativePointerReleased(int id, int x, int y);

    public static native void nativePause();

    public static native void nativeResume();

    public static native void nativeStop();

    public static native void nativeSetGyro(float x, float y, float z);

    public static native void nativeSetString(String key, String value);

    public static native void nativeSetVirtualPointerEnable(int visible);

    public static native void nativeVirtualPointerDragged(int x, int y);

    public static native void nativeVirtualPointerPressed(int x, int y);

    public static native void nativeVirtualPointerReleased(int x, int y);

    public static native void nativeVirtualPointerMove(int x, int y);

}
