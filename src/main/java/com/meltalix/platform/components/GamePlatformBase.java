/*
 * Holds the platform's process-wide switches as static fields that other classes read and write,
 * and turns two integer modes into yes/no checks. The login and bind modes are set from outside
 * and compared with private constants, so any login value other than 1 or 2 makes both login
 * checks false, and any bind value other than 1 counts as single bind. isCanOperate and
 * OperationCountDown share state: start() clears the flag, and a main-thread callback sets it
 * again after the cool-down.
 */
package com.meltalix.platform.components;

import android.os.Handler;
import android.os.Looper;

import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;

/**
 * Process-wide switches of the platform: which sign-in channels and pay methods are on, the login
 * and bind modes, the rules consent and the gate against repeated account calls.
 */
public class GamePlatformBase {

    public static boolean isEnableBannerSwitch = false;
    public static boolean isEnableGoogleSignIn = false;
    public static boolean isEnableFacebookSignIn = false;
    public static boolean isEnableLineSignIn = false;
    public static boolean isEnableWeChatSignIn = false;
    public static boolean isEnableQQSignIn = false;
    public static boolean isEnableGuestSignIn = true;
    public static boolean isEnableEglsSignIn = true;
    public static boolean isEnableMobileSignIn = false;
    public static boolean isEnableGamePlusSignIn = false;
    public static boolean isEnableCRSignIn = false;
    public static boolean isEnableWeChatPay = false;
    public static boolean isEnableAliPay = false;
    public static boolean isEnableFloateMenuLogout = false;
    public static boolean isEnableOpenNaverCafeOnEnterGame = false;

    // Web mode: a web view is attached to the game and loads the portal for the signed-in account
    public static boolean isWebMode = false;

    // Rules consent of the sign-in screen
    public static boolean isCheckedAgreement = false;
    public static boolean isCheckedPolicy = false;

    // Seconds before a verification code may be sent again
    public static int verifyIntervalTime = 60;

    // False while the cool-down after a gated account call runs
    public static boolean isCanOperate = true;
    /**
     * A single instance with a 1000 ms cool-down, so every gated call shares one gate.
     */
    public static OperationCountDown mOperationCDT = new OperationCountDown(1000L);

    private static final int LOGIN_MODE_FAST = 1;
    private static final int LOGIN_MODE_AUTO = 2;
    private static final int BIND_MODE_MULTI = 1;

    // 0 shows the sign-in screen, 1 signs in as guest at once, 2 resumes the saved account
    private static int loginMode = 0;
    // 0 binds one channel to a guest account, 1 binds several channels to any account
    private static int bindMode = 0;

    public static void setLoginMode(int mode) {
        loginMode = mode;
    }

    public static boolean isFastLogin() {
        return loginMode == LOGIN_MODE_FAST;
    }

    public static boolean isAutoLogin() {
        return loginMode == LOGIN_MODE_AUTO;
    }

    public static void setBindMode(int mode) {
        bindMode = mode;
    }

    /**
     * Every mode other than 1, including 0 and unexpected values, is single bind, so isSingleBind
     * and isMultiBind never agree.
     */
    public static boolean isSingleBind() {
        return bindMode != BIND_MODE_MULTI;
    }

    public static boolean isMultiBind() {
        return bindMode == BIND_MODE_MULTI;
    }

    /**
     * gamePublisher 0 and 1 pick the two publishers; any other value makes both checks false.
     */
    public static boolean isEglsPublisher() {
        return GameSettings.gamePublisher == 0;
    }

    public static boolean isELivePublisher() {
        return GameSettings.gamePublisher == 1;
    }

    // Real-name authentication is required for the CN publishment
    public static boolean isGovernment() {
        return GameSupport.getInstance().isCNPublishment();
    }

    /**
     * Clears isCanOperate on start and sets it again when the cool-down has passed; a new start
     * restarts the cool-down.
     */
    public static class OperationCountDown {
        private final long coolDownMillis;
        /**
         * Bound to the main looper, so finish runs on the UI thread whichever thread calls
         * start().
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable finish = new Runnable() {
            @Override
            public void run() {
                isCanOperate = true;
            }
        };

        OperationCountDown(long coolDownMillis) {
            this.coolDownMillis = coolDownMillis;
        }

        public void start() {
            isCanOperate = false;
            // Removing the pending finish before posting makes a second start extend the
            // cool-down: a start at 0 ms and another at 600 ms keep isCanOperate false until 1600
            // ms rather than 1000 ms.
            handler.removeCallbacks(finish);
            handler.postDelayed(finish, coolDownMillis);
        }
    }
}
