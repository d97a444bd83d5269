/*
 * Decides whether a key event belongs to a game controller.
 */
package com.norlavex.game.components;

import android.view.InputDevice;
import android.view.KeyEvent;

/**
 * ClassName：BeldeTixKeyer
 * Description：手柄按键判断
 */
public class BeldeTixKeyer {

    /** True when the key comes from a gamepad or joystick, or is a gamepad button. */
    public static boolean isGamePadDevice(int keyCode, KeyEvent event) {
        // Source is a bit set, so each device class is tested by masking. A key whose code is a
        // gamepad button counts even when it comes from another source.
        int source = event.getSource();
        return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                || (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK
                || KeyEvent.isGamepadButton(keyCode);
    }
}
