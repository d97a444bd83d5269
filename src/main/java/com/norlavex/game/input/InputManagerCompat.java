/*
 * Wraps the platform InputManager behind a small interface, so callers hear about game controllers
 * being added, changed or removed by device id. The Factory looks up the input service once and
 * returns an anonymous implementation. Each registration wraps the caller's listener in a platform
 * listener that forwards every callback unchanged. The callbacks run on the looper of the handler
 * given at registration.
 */
package com.norlavex.game.input;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.view.MotionEvent;

/**
 * Tells about game controllers being added, changed and removed.
 */
public interface InputManagerCompat {

    interface InputDeviceListener {
        void onInputDeviceAdded(int deviceId);

        void onInputDeviceChanged(int deviceId);

        void onInputDeviceRemoved(int deviceId);
    }

    void registerInputDeviceListener(InputDeviceListener listener, Handler handler);

    /** Lets the manager see each generic motion event of the view. */
    void onGenericMotionEvent(MotionEvent event);

    class Factory {
        public static InputManagerCompat getInputManager(Context context) {
            // The service is fetched once per factory call and captured by the returned object for
            // all later registrations.
            final InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
            return new InputManagerCompat() {
                @Override
                public void registerInputDeviceListener(final InputDeviceListener listener, Handler handler) {
                    // A new wrapper is built for every registration, so registering the same
                    // listener twice delivers each event to it twice.
                    inputManager.registerInputDeviceListener(new InputManager.InputDeviceListener() {
                        @Override
                        public void onInputDeviceAdded(int deviceId) {
                            listener.onInputDeviceAdded(deviceId);
                        }

                        @Override
                        public void onInputDeviceChanged(int deviceId) {
                            listener.onInputDeviceChanged(deviceId);
                        }

                        @Override
                        public void onInputDeviceRemoved(int deviceId) {
                            listener.onInputDeviceRemoved(deviceId);
                        }
                    }, handler);
                }

                // Kept so callers can pass every generic motion event without checking which
                // implementation they hold.
                @Override
                public void onGenericMotionEvent(MotionEvent event) {
                    // InputManager reports device changes itself; nothing to track here.
                }
            };
        }
    }
}
