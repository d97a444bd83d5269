/*
 * Turns numbered commands from the game's script layer into Android and SDK actions. handleMessage
 * switches on the command ID and reads string arguments from the command array by position,
 * starting at index 1. Replies go back through BeldeTixHelper.runScript, which takes a script
 * function name and one payload string, or through BeldeTixNativeHelper for the resource path and
 * network state. Every SDK, input, video and share command is posted to the UI thread with
 * runOnUiThread, while the URL, vibration, app-info, email, permission and network commands run on
 * the calling thread. The permission check is asynchronous: it stores a script name and permission
 * index in fields that mOnPermissionCallback reads when the result arrives.
 */
package com.norlavex.game.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norlavex.game.bean.BeldeTixCommander;
import com.norlavex.game.bean.BeldeTixRecorder;
import com.norlavex.game.natives.BeldeTixNativeHelper;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.components.GameSupport;
import com.meltalix.support.interfaces.OnPermissionCallback;
import com.meltalix.support.utils.AppUtil;
import com.meltalix.support.utils.FormatUtil;
import com.meltalix.support.utils.ImageUtil;
import com.meltalix.support.utils.LogUtil;
import com.meltalix.support.utils.PermissionUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 消息管理器
 */
public class BeldeTixMessager {
    // 脚本消息定义
    public static final int MESSAGE_EXIT = 99;
    /**
     * These IDs are compared with cmd.getCommandId() in one switch, so each value used as a case
     * label must stay distinct. A new command needs an unused number and a matching case in
     * handleMessage.
     */
    public static final int MESSAGE_RESTART_APK = 98;
    public static final int MESSAGE_OPEN_URL = 100;
    public static final int MESSAGE_UPDATEAPK = 101;
    public static final int MESSAGE_GET_CODE_VERSION = 102;
    public static final int MESSAGE_GET_PLATFORM = 103;
    public static final int MESSAGE_GET_RES_PATH = 104;
    public static final int MESSAGE_SHOW_MESSAGE = 105;
    public static final int MESSAGE_PLAY_SOUND_BIG = 106;
    public static final int MESSAGE_PLAY_SOUND = 107;
    public static final int MESSAGE_STOP_SOUND = 108;
    public static final int MESSAGE_STOP_ALL_SOUND = 109;
    public static final int MESSAGE_SET_LANGUAGE = 110;
    public static final int MESSAGE_GETMEMORYTHREAD = 121;
    public static final int MESSAGE_VIBRATE = 142;
    public static final int MESSAGE_VIBRATE_OLD = 120;
    public static final int MESSAGE_ELAPSED_REALTIME = 144;
    public static final int MESSAGE_START_RECORD = 140;
    public static final int MESSAGE_STOP_RECORD = 141;
    public static final int MESSAGE_MAKE_PHONE_CALL = 151;
    public static final int MESSAGE_VIDEO_PLAY_OLD = 150;
    public static final int MESSAGE_VIDEO_PLAY = 153;
    public static final int MESSAGE_OPEN_EMAIL_APP = 152;
    public static final int MESSAGE_SHOW_INPUT = 300;
    public static final int MESSAGE_CLOSE_INPUT = 301;
    public static final int MESSAGE_SHOW_ECODE_INPUT = 303;
    public static final int MESSAGE_SDK_LOGIN = 1001;
    public static final int MESSAGE_SDK_LOGOUT = 1002;
    public static final int MESSAGE_SDK_USER_CENTER = 1003;
    public static final int MESSAGE_SDK_CHANGE_ACCOUNT = 1004;
    public static final int MESSAGE_SDK_SET_TOOLBOX = 1005;
    public static final int MESSAGE_SDK_PAYMENT = 1006;
    public static final int MESSAGE_SDK_CUSTOMER_SERVICE = 1007;
    public static final int MESSAGE_SDK_SHARE = 1028;
    public static final int MESSAGE_SDK_EXIT_APP = 1024;
    public static final int MESSAGE_SDK_BACK_LOGIN = 1026;
    public static final int MESSAGE_SDK_REGISTER_SUCCEED = 1023;
    public static final int MESSAGE_SDK_LOGIN_SUCCEED = 1022;
    public static final int MESSAGE_SDK_START_APP = 1021;
    public static final int MESSAGE_SDK_VIP_LEVEL_UP_DATA = 1017;
    public static final int MESSAGE_SDK_PLAYER_SELECT_SERVER_DATA = 1016;
    public static final int MESSAGE_SDK_ROLE_LEVEL_UP_DATA = 1015;
    public static final int MESSAGE_SDK_EXIT_GAME_DATA = 1014;
    public static final int MESSAGE_SDK_LOGOUT_DATA = 1013;
    public static final int MESSAGE_SDK_CREATE_ROLE_DATA = 1012;
    public static final int MESSAGE_SDK_ENTER_GAME_DATA = 1011;
    public static final int MESSAGE_SDK_BEGINNER_MISSION_STATUS = 1018;
    public static final int MESSAGE_SDK_GAME_RSS_STATUS = 1019;
    public static final int MESSAGE_SDK_SAVE_SCREENSHOTS = 1029;
    public static final int MESSAGE_REQUEST_WECHAT_SHARE = 1031;
    public static final int MESSAGE_REQUEST_WEIBO_SHARE = 1032;
    public static final int MESSAGE_REQUEST_QQ_SHARE = 1033;
    public static final int MESSAGE_REQUEST_FACEBOOK_SHARE = 1034;
    public static final int MESSAGE_REQUEST_LINE_SHARE = 1035;
    public static final int MESSAGE_REQUEST_NAVERCAFE_SHARE = 1036;
    public static final int MESSAGE_REQUEST_GAME_ACTIVITY = 1039;
    public static final int MESSAGE_GET_RUNNING_APP_INFO = 1041;
    public static final int MESSAGE_GET_INSTALLED_APP_INFO = 1042;
    public static final int MESSAGE_GET_APK_LABEL_NAME = 1043;
    public static final int MESSAGE_ADD_LOCAL_NOTIFY = 5501;
    public static final int MESSAGE_REMOVE_LOCAL_NOTIFY = 5502;
    public static final int MESSAGE_NOTIFY_CLOSE = 56;
    public static final int MESSAGE_NOTIFY_OPEN = 55;
    /**
     * This value is written in hex and equals 3969 in decimal, which is the number the other side
     * must send.
     */
    public static final int MESSAGE_NET_CONN_CHANGE = 0xF81;

    /**
     * The constants from here on are matched the same way as those above. Their grouping in the
     * file does not affect dispatch.
     */
    public static final int MESSAGE_CHECK_DEVICE_PERMISSION = 160;
    public static final int MESSAGE_SET_GYRO = 2010;
    public static final int MESSAGE_GET_INIT_DATA = 2007;
    public static final int MESSAGE_SYS_SHARE = 2006;
    public static final int MESSAGE_GET_AGM_DATA = 2001;
    public static final int MESSAGE_HTTPS_GET_DATA = 2002;
    public static final int MESSAGE_GET_APK_OBB_INFO = 3001;

    /**
     * One recorder belongs to each messager. The start and stop record commands only pair up when
     * both reach the same instance.
     */
    private BeldeTixRecorder mAudioRecorder = new BeldeTixRecorder();

    /**
     * Nothing is set up here, because the recorder and the permission callback come from field
     * initializers.
     */
    public BeldeTixMessager() {
    }


    /**
     * Set by the permission-check command just before a request and read later by
     * mOnPermissionCallback to build its reply. A second check that arrives before the first
     * result overwrites it, so the earlier reply carries the newer index.
     */
    private int permissionCode = 0;
    /**
     * Holds the script function that receives permission replies. The permission-check command
     * sets it from element 1 and all three callback methods read it, so it is shared state, not
     * one value per request.
     */
    private String callbackScriptName = "";
    /**
     * Each reply has the form "<permissionCode>|true" or "<permissionCode>|false". For example, if
     * index 2 is granted, the script receives "2|true".
     */
    private OnPermissionCallback mOnPermissionCallback = new OnPermissionCallback() {
        @Override
        public void onContinue(Activity activity, String permission, boolean showTip) {
            // When showTip is true, the request stops here with a false reply. Otherwise the
            // permission is requested again below.
            if (showTip) {
                BeldeTixHelper.getInstance().runScript(callbackScriptName, permissionCode + "|false");
            } else {
                // Re-requests the permission with the same request code and this same callback, as
                // the permission-check command does. Each further onContinue with showTip false
                // therefore starts another request that reports back here.
                PermissionUtil.request(activity, 68686, permission, mOnPermissionCallback);
            }
        }

        @Override
        public void onClosed(Activity activity, String permission, boolean showTip) {
            // A closed request always reports false, whatever the value of showTip.
            BeldeTixHelper.getInstance().runScript(callbackScriptName, permissionCode + "|false");
        }

        @Override
        public void onActive(Activity activity, String permission) {
            // Only this path reports a granted permission for an asynchronous request.
            BeldeTixHelper.getInstance().runScript(callbackScriptName, permissionCode + "|true");
        }
    };

    /**
     * 处理command
     *
     * @param activity command执行的Activity
     * @param cmd      要处理的command
     */
    public void handleMessage(final Activity activity, final BeldeTixCommander.GameCommand cmd) {
        // This catch covers only code that runs synchronously on the calling thread. When
        // handleMessage is called off the UI thread, an exception inside a Runnable posted with
        // runOnUiThread escapes it, because that Runnable runs later on the UI thread.
        try {

            // IDs with no matching case reach default and do nothing. No reply is sent for them.
            switch (cmd.getCommandId()) {
                case MESSAGE_EXIT:
                    // Exit is passed straight to the lib interface on the calling thread, with no
                    // arguments read.
                    BeldeTixHelper.getInstance().getLibInterface().exit();
                    break;
                case MESSAGE_OPEN_URL: {
                    // Element 1 is the URL and the optional element 2 marks it as URL-encoded. An
                    // array with fewer than 2 elements opens nothing and sends no reply.
                    if (cmd.getCommandArray().length >= 2) {
                        String url = cmd.getCommandArray()[1];
                        boolean isEncoded = false;
                        if (cmd.getCommandArray().length >= 3) {
                            // Boolean.parseBoolean gives true only for "true" in any letter case.
                            // Values such as "1" or "yes" leave the URL undecoded.
                            isEncoded = Boolean.parseBoolean(cmd.getCommandArray()[2]);
                        }
                        if (isEncoded)
                            url = URLDecoder.decode(url, "UTF-8");

                        // By this point the URL is either raw or decoded, depending on the flag.
                        BeldeTixHelper.getInstance().openURL(url);
                    }
                }
                break;
                case MESSAGE_RESTART_APK:
                    // Restart takes no arguments.
                    BeldeTixHelper.getInstance().restartApp();
                    break;
                case MESSAGE_GET_RES_PATH: {
                    // The result goes back through the native bridge, not runScript. The path
                    // always ends with File.separator, so "/data/x" is sent as "/data/x/".
                    BeldeTixNativeHelper.nativeSendResult(GameSettings.externalFileDir + File.separator);
                }
                break;
                case MESSAGE_UPDATEAPK:
                    // Element 1 is passed to updateApk as given. Shorter arrays are ignored.
                    if (cmd.getCommandArray().length >= 2)
                        BeldeTixHelper.getInstance().updateApk(cmd.getCommandArray()[1]);
                    break;
                // The reply goes to the script named in element 1 as "<ms since boot>|<wall-clock
                // ms>". elapsedRealtime keeps counting through deep sleep and does not jump when
                // the user changes the clock, unlike currentTimeMillis. There is no length check
                // here, so a missing element 1 throws into the outer catch and nothing is sent.
                case MESSAGE_ELAPSED_REALTIME:
                    //返回开机后的毫秒数
                    BeldeTixHelper.getInstance().runScript(cmd.getCommandArray()[1], SystemClock.elapsedRealtime() + "|" + System.currentTimeMillis());
                    break;
                case MESSAGE_SHOW_INPUT: {
                    // The floating input is opened on the UI thread. Its argument parsing also
                    // runs inside this Runnable.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String strParameter = "";
                            // Argument layout is text parts, one more part, then type and max. The
                            // parts from index 1 up to length-4 are each followed by "@", and the
                            // part at length-3 ends the string. For example, with a length of 6
                            // and parts 1..5 being "a","b","c","10","20", the text is "a@b@c", type
                            // is 10 and max 20. With a length of 4, the text is just element 1. A
                            // length below 4 throws inside this Runnable, outside the outer catch.
                            for (int i = 0; i < cmd.getCommandArray().length - 4; i++) {
                                // Each text part gets a trailing "@", so the final part appended
                                // below ends the string without one.
                                strParameter += cmd.getCommandArray()[i + 1] + "@";
                            }
                            strParameter += cmd.getCommandArray()[cmd.getCommandArray().length - 3];
                            // A non-numeric type or max throws NumberFormatException inside the
                            // Runnable, and the input is then not opened.
                            int type = Integer.parseInt(cmd.getCommandArray()[cmd.getCommandArray().length - 2]);
                            int max = Integer.parseInt(cmd.getCommandArray()[cmd.getCommandArray().length - 1]);
                            // The same open call is used by the encoded-title command below. The
                            // two commands differ only in how the text is built.
                            EglsFloateInput.getInstance().open(activity, strParameter, type, max);
                        }
                    });

                }
                break;
                case MESSAGE_CLOSE_INPUT: {
                    // Closing is also posted to the UI thread, so it runs in order after an
                    // earlier posted open.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EglsFloateInput.getInstance().close(activity);
                        }
                    });
                }
                break;
                case MESSAGE_SHOW_ECODE_INPUT: {
                    // Unlike MESSAGE_SHOW_INPUT, the title here is one URL-encoded element, so it
                    // can hold any characters, including "@".
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // At least 4 elements are needed: an encoded title, then type and max.
                            // Shorter input only prints a message.
                            if (cmd.getCommandArray().length >= 4) {
                                String title = "";
                                try {
                                    // If decoding fails with UnsupportedEncodingException, the
                                    // input still opens with an empty title. A malformed escape
                                    // throws IllegalArgumentException instead, which is not caught
                                    // here, and the input does not open.
                                    title = URLDecoder.decode(cmd.getCommandArray()[1], "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Type and max are at fixed positions 2 and 3, not counted from
                                // the end as in MESSAGE_SHOW_INPUT.
                                int type = Integer.parseInt(cmd.getCommandArray()[2]);
                                int max = Integer.parseInt(cmd.getCommandArray()[3]);
                                EglsFloateInput.getInstance().open(activity, title, type, max);
                            } else {
                                // On Android, System.out goes to logcat. The script gets no reply
                                // when too few arguments are given.
                                System.out.println("show input error");
                            }

                        }
                    });

                }
                break;
                case MESSAGE_SDK_LOGIN: {
                    // The SDK cases from here share one pattern. A typed command object built from
                    // cmd by the getter named in the call is passed on the UI thread to the
                    // matching lib interface method.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkLogin(cmd.getLoginCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_LOGOUT: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Logout uses its own command object, separate from the logout data
                            // report further down.
                            BeldeTixHelper.getInstance().getLibInterface().sdkLogout(cmd.getLogoutCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_USER_CENTER: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user-center request is forwarded with its own parsed command,
                            // not the raw array.
                            BeldeTixHelper.getInstance().getLibInterface().sdkUserCenter(cmd.getUserCenterCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_CHANGE_ACCOUNT: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Switching accounts uses getSwitchAccountCmd, even though the message
                            // ID is named change account.
                            BeldeTixHelper.getInstance().getLibInterface().sdkChangeAccount(cmd.getSwitchAccountCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_SET_TOOLBOX: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toolbox command is built by getSetFloatViewCmd.
                            BeldeTixHelper.getInstance().getLibInterface().sdkSetToolBox(cmd.getSetFloatViewCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_PAYMENT: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Payment is forwarded like the other SDK calls. This code sends no
                            // reply to the script, so any result comes from the lib interface.
                            BeldeTixHelper.getInstance().getLibInterface().sdkPayment(cmd.getPurchaseCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_CUSTOMER_SERVICE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Customer service gets its own command object.
                            BeldeTixHelper.getInstance().getLibInterface().sdkCustomerService(cmd.getCustomerServiceCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_SHARE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This SDK share uses getSDKShareCmd. The named-platform share
                            // requests below use getShareCmd instead.
                            BeldeTixHelper.getInstance().getLibInterface().sdkShare(cmd.getSDKShareCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_SAVE_SCREENSHOTS: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a null element 1 is skipped. A one-element array throws
                            // ArrayIndexOutOfBoundsException inside this Runnable.
                            if (cmd.getCommandArray()[1] != null) {
                                // saveGallery reports failure only through its return value, and
                                // the failure is logged here, not sent back to the script.
                                if (!ImageUtil.saveGallery(cmd.getCommandArray()[1])) {
                                    LogUtil.e("Failed saving to gallery");
                                }
                            }
                        }
                    });
                }
                break;
                case MESSAGE_SDK_EXIT_APP: {
                    // The static flag BeldeTixBase.isUseSDKExitMethod chooses between the SDK exit
                    // and the script-driven exit below. Both run on the UI thread.
                    if (BeldeTixBase.isUseSDKExitMethod) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The SDK exit receives the whole raw argument array, not a parsed
                                // command.
                                BeldeTixHelper.getInstance().getLibInterface().sdkExitApp(cmd.getCommandArray());
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // BeldeTix.exitScript is static, so when no new name is passed,
                                // the one from an earlier exit command is reused. A value that
                                // FormatUtil.isEmpty reports empty is reset to "" and no script
                                // runs. Otherwise the script receives "0".
                                if (cmd.getCommandArray().length > 1) {
                                    // The new name is stored in the static field before the
                                    // emptiness check, so it stays for later exit commands.
                                    BeldeTix.exitScript = cmd.getCommandArray()[1];
                                }

                                if (FormatUtil.isEmpty(BeldeTix.exitScript)) {
                                    BeldeTix.exitScript = "";
                                } else {
                                    BeldeTixHelper.getInstance().runScript(BeldeTix.exitScript, 0 + "");
                                }

                            }
                        });
                    }

                }
                break;
                case MESSAGE_SDK_BACK_LOGIN: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Back-to-login and the two cases below pass the raw argument array
                            // instead of a typed command.
                            BeldeTixHelper.getInstance().getLibInterface().sdkBackLogin(cmd.getCommandArray());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_REGISTER_SUCCEED: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkAuthFailed(cmd.getCommandArray());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_LOGIN_SUCCEED: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Login success passes the raw array unchanged.
                            BeldeTixHelper.getInstance().getLibInterface().sdkAuthSuccess(cmd.getCommandArray());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_START_APP: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Start-app receives the raw array as well.
                            BeldeTixHelper.getInstance().getLibInterface().sdkStartApp(cmd.getCommandArray());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_ENTER_GAME_DATA: {
                    // The seven data reports with IDs 1011 to 1017 all build their argument with
                    // getUserInfoSubmitCmd. They differ only in which lib interface method they
                    // call.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkEnterGameData(cmd.getUserInfoSubmitCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_CREATE_ROLE_DATA: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The create-role report uses the same user-info command as the
                            // enter-game report.
                            BeldeTixHelper.getInstance().getLibInterface().sdkCreateRoleData(cmd.getUserInfoSubmitCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_LOGOUT_DATA: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkLogoutData(cmd.getUserInfoSubmitCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_EXIT_GAME_DATA: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkExitGameData(cmd.getUserInfoSubmitCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_ROLE_LEVEL_UP_DATA: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkRoleLevelUpData(cmd.getUserInfoSubmitCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_PLAYER_SELECT_SERVER_DATA: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkPlayerSelectServerData(cmd.getUserInfoSubmitCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_VIP_LEVEL_UP_DATA: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkVipLevelUpData(cmd.getUserInfoSubmitCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_BEGINNER_MISSION_STATUS: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The beginner-mission status has its own command getter.
                            BeldeTixHelper.getInstance().getLibInterface().sdkBeginnerMissionStatus(cmd.getBeginnerMissionStatusCmd());
                        }
                    });
                }
                break;
                case MESSAGE_SDK_GAME_RSS_STATUS: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The resource status is forwarded through sdkGameResourcesStatus with
                            // getGameResourcesStatusCmd.
                            BeldeTixHelper.getInstance().getLibInterface().sdkGameResourcesStatus(cmd.getGameResourcesStatusCmd());
                        }
                    });
                }
                break;
                case MESSAGE_REQUEST_WECHAT_SHARE: {
                    // The six named-platform share requests all pass getShareCmd. They differ only
                    // in which lib interface method receives it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkWeChatShare(cmd.getShareCmd());
                        }
                    });

                }
                break;
                case MESSAGE_REQUEST_WEIBO_SHARE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkWeiBoShare(cmd.getShareCmd());
                        }
                    });
                }
                break;
                case MESSAGE_REQUEST_QQ_SHARE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkQQShare(cmd.getShareCmd());
                        }
                    });
                }
                break;
                case MESSAGE_REQUEST_FACEBOOK_SHARE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkFacebookShare(cmd.getShareCmd());
                        }
                    });
                }
                break;
                case MESSAGE_REQUEST_LINE_SHARE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().getLibInterface().sdkLINEShare(cmd.getShareCmd());
                        }
                    });
                }
                break;
                case MESSAGE_REQUEST_NAVERCAFE_SHARE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is the last of the six platform share cases.
                            BeldeTixHelper.getInstance().getLibInterface().sdkNaverCafeShare(cmd.getShareCmd());
                        }
                    });
                }
                break;
                case MESSAGE_VIBRATE:
                    // At least 4 elements are needed: mode in element 1 and data in elements 2 and
                    // 3. A mode other than 0 or 1 does nothing.
                    if (cmd.getCommandArray().length > 3) {
                        int mode = Integer.parseInt(cmd.getCommandArray()[1]);
                        // Mode 0 passes two integers from elements 2 and 3 to AppUtil.vibrate.
                        if (mode == 0) {
                            AppUtil.vibrate(Integer.parseInt(cmd.getCommandArray()[2]), Integer.parseInt(cmd.getCommandArray()[3]));
                        } else if (mode == 1) {
                            // The pipe is escaped because split takes a regex, and an unescaped
                            // "|" would split between every character. For example, "0|100|50|200"
                            // becomes {0,100,50,200}. Trailing empty parts are dropped, but "1||2"
                            // yields an empty part whose parse throws into the outer catch.
                            String timings[] = cmd.getCommandArray()[2].split("\\|");
                            long timesLong[] = new long[timings.length];
                            for (int i = 0; i < timesLong.length; i++) {
                                timesLong[i] = Long.parseLong(timings[i]);
                            }
                            String amplitudes[] = cmd.getCommandArray()[3].split("\\|");
                            int amplitudesInt[] = new int[amplitudes.length];
                            for (int i = 0; i < amplitudesInt.length; i++) {
                                amplitudesInt[i] = Integer.parseInt(amplitudes[i]);
                            }
                            // The repeat value defaults to -1 unless element 4 is present. The
                            // timing and amplitude arrays are passed as parsed, and their lengths
                            // are not compared here.
                            int repeat = -1;
                            if (cmd.getCommandArray().length > 4) {
                                repeat = Integer.parseInt(cmd.getCommandArray()[4]);
                            }
                            // The waveform overload receives the parsed arrays and the repeat
                            // value.
                            AppUtil.vibrate(timesLong, amplitudesInt, repeat);
                        }
                    }
                    break;
                case MESSAGE_GET_RUNNING_APP_INFO: {
                    // All whitespace is stripped from the info before it is sent, so "a b\nc"
                    // arrives as "abc".
                    String info = BeldeTixHelper.getInstance().getRunningAppInfo(activity);
                    // The fallback callback name depends on BeldeTixBase.gameType. Type 1 uses
                    // "game_getRunningApkName" and any other type uses
                    // "Platform_getRunningAppCallBack". An explicit element 1 overrides both.
                    if (BeldeTixBase.gameType == 1) {
                        if (cmd.getCommandArray() != null && cmd.getCommandArray().length > 1) {
                            // This branch and the matching one in the else block send the same
                            // payload to the script named in element 1.
                            BeldeTixHelper.getInstance().runScript(cmd.getCommandArray()[1], "" + info.replaceAll("\\s*", ""));
                        } else {
                            BeldeTixHelper.getInstance().runScript("game_getRunningApkName", "" + info.replaceAll("\\s*", ""));
                        }
                    } else {
                        if (cmd.getCommandArray() != null && cmd.getCommandArray().length > 1) {
                            BeldeTixHelper.getInstance().runScript(cmd.getCommandArray()[1], "" + info.replaceAll("\\s*", ""));
                        } else {
                            BeldeTixHelper.getInstance().runScript("Platform_getRunningAppCallBack", info.replaceAll("\\s*", ""));
                        }
                    }
                }
                break;
                case MESSAGE_GET_INSTALLED_APP_INFO: {
                    // The list is always rebuilt, because isForceRelist is fixed to true.
                    boolean isForceRelist = true;
                    String info = BeldeTixHelper.getInstance().getInstalledAppInfo(activity, isForceRelist);
                    if (cmd.getCommandArray() != null && cmd.getCommandArray().length > 1) {
                        // There is no fallback callback. Without element 1 the info is gathered
                        // but nothing is sent.
                        BeldeTixHelper.getInstance().runScript(cmd.getCommandArray()[1], "" + info.replaceAll("\\s*", ""));
                    }
                }
                break;
                case MESSAGE_GET_APK_LABEL_NAME: {
                    // Needs element 1 as the callback name and element 2 as the lookup value.
                    // Shorter arrays send nothing.
                    if (cmd.getCommandArray() != null && cmd.getCommandArray().length > 2) {
                        String name = BeldeTixHelper.getInstance().getInstalledAppLabel(activity, cmd.getCommandArray()[2]);
                        // The reply is "<element 2>@<label>" with all whitespace removed, so a
                        // label of "My Game" arrives as "MyGame".
                        String info = cmd.getCommandArray()[2] + "@" + name;
                        BeldeTixHelper.getInstance().runScript(cmd.getCommandArray()[1], info.replaceAll("\\s*", ""));
                    }
                }
                break;
                case MESSAGE_START_RECORD:
                    // Start and stop read no arguments. They act only on this instance's recorder.
                    mAudioRecorder.start();
                    break;
                case MESSAGE_STOP_RECORD:
                    // Stop is sent to the same recorder object that start used.
                    mAudioRecorder.stop();
                    break;
                case MESSAGE_MAKE_PHONE_CALL: {
                    // There is no length check. A one-element array throws into the outer catch.
                    String number = cmd.getCommandArray()[1];
                    if (!TextUtils.isEmpty(number)) {
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call. If no app handles it, startActivity throws, and
                            // the inner catch keeps that failure local.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + number));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MESSAGE_VIDEO_PLAY_OLD: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both video commands pass the raw array to BeldeTixHelper on the UI
                            // thread. The old and new commands differ only in the helper method
                            // they call.
                            BeldeTixHelper.getInstance().playVideoOld(activity, cmd.getCommandArray());
                        }
                    });
                }
                break;
                case MESSAGE_VIDEO_PLAY: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().playVideo(activity, cmd.getCommandArray());
                        }
                    });
                }
                break;
                case MESSAGE_OPEN_EMAIL_APP: {
                    // The address is read from element 2, and element 1 is not used here. It is
                    // URL-decoded first, so "%40" becomes "@". There is no length check, so a
                    // short array throws into the outer catch.
                    String address = URLDecoder.decode(cmd.getCommandArray()[2], "UTF-8");

                    String subject = "";
                    // The subject length test uses getCommandSize, while the other arguments are
                    // read by array index.
                    if (cmd.getCommandSize() > 3) {
                        String temp = cmd.getCommandArray()[3];
                        // A null or empty element becomes "", so the subject extra is never null.
                        if (TextUtils.isEmpty(temp)) {
                            temp = "";
                        }
                        subject = temp;
                    }

                    if (!TextUtils.isEmpty(address)) {
                        try {
                            // ACTION_SENDTO with a "mailto:" URI limits the chooser to apps that
                            // handle mail. An empty decoded address skips the intent entirely.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:" + address));
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case MESSAGE_SYS_SHARE: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BeldeTixHelper.getInstance().requestSystemShare(cmd.getSystemShareCmd());
                        }
                    });
                }
                break;
                case MESSAGE_GET_AGM_DATA:
                    // Reads three integers from the app's manifest meta-data. Bundle.getInt
                    // returns the default when a key is missing or not an int, so with no entries
                    // the values are 3, 0 and 0.
                    int version = AppUtil.getAppMeta(activity).getInt("lib_version", 3);

                    int loginMode = AppUtil.getAppMeta(activity).getInt("login_mode", 0);

                    int payMode = AppUtil.getAppMeta(activity).getInt("pay_mode", 0);

                    // The reply always goes to the fixed script "integration_lib_set", for example
                    // "3@0@0" with all defaults.
                    BeldeTixHelper.getInstance().runScript("integration_lib_set", version + "@" + loginMode + "@" + payMode);
                    break;
                case MESSAGE_REQUEST_GAME_ACTIVITY: {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The game-activity request is forwarded with getGameActivityCmd.
                            BeldeTixHelper.getInstance().getLibInterface().sdkGameActivity(cmd.getGameActivityCmd());
                        }
                    });
                }
                break;
                case MESSAGE_CHECK_DEVICE_PERMISSION: {
                    // The layout is element 1 for the callback script, element 2 for the
                    // permission index and element 3 for "true" to request the permission instead
                    // of only checking it. The fields are written before the lookup below can
                    // throw.
                    callbackScriptName = cmd.getCommandArray()[1];
                    // The code indexes BeldeTixBase.scriptPermissionName. A non-numeric or
                    // out-of-range value throws into the outer catch, and then no reply reaches
                    // the script.
                    permissionCode = Integer.parseInt(cmd.getCommandArray()[2]);
                    String permissionName = BeldeTixBase.scriptPermissionName[permissionCode];
                    // With "true", the reply comes later from mOnPermissionCallback. Any other
                    // value checks the permission now and replies at once.
                    if (Boolean.parseBoolean(cmd.getCommandArray()[3])) {
                        PermissionUtil.request(activity, 68686, permissionName, mOnPermissionCallback);
                    } else {
                        // Reports true only when PermissionUtil.check returns 0. For example,
                        // index 2 that is not held gives "2|false".
                        BeldeTixHelper.getInstance().runScript(callbackScriptName, permissionCode + "|" + (PermissionUtil.check(activity, permissionName) == 0));
                    }
                }
                break;
                case MESSAGE_NET_CONN_CHANGE: {
                    // The three static flags are cleared first, so a network type other than Wi-Fi
                    // or mobile leaves them all false and is reported as "none".
                    ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    BeldeTixBase.STATUS_CONNECTION = false;
                    BeldeTixBase.STATUS_WIFI = false;
                    BeldeTixBase.STATUS_MOBILE = false;
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                    // A null active network means there is no connection, so all three flags stay
                    // false.
                    if (activeNetInfo == null) {
                        BeldeTixBase.STATUS_CONNECTION = false;
                        BeldeTixBase.STATUS_WIFI = false;
                        BeldeTixBase.STATUS_MOBILE = false;
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        BeldeTixBase.STATUS_CONNECTION = true;
                        BeldeTixBase.STATUS_WIFI = true;
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        BeldeTixBase.STATUS_CONNECTION = true;
                        BeldeTixBase.STATUS_MOBILE = true;
                    }
                    // The two cache keys are always written as a pair: "wifi" is "true" only when
                    // "netState" is "wifi".
                    if (BeldeTixBase.STATUS_CONNECTION) {
                        if (BeldeTixBase.STATUS_WIFI) {
                            BeldeTixNativeHelper.setNativeCache("netState", "wifi");
                            BeldeTixNativeHelper.setNativeCache("wifi", "true");
                        } else if (BeldeTixBase.STATUS_MOBILE) {
                            BeldeTixNativeHelper.setNativeCache("netState", "mobile");
                            BeldeTixNativeHelper.setNativeCache("wifi", "false");
                        }
                    } else {
                        BeldeTixNativeHelper.setNativeCache("netState", "none");
                        BeldeTixNativeHelper.setNativeCache("wifi", "false");
                    }
                    // The cached values are uploaded only after both keys are set, so the native
                    // side sees a consistent pair.
                    BeldeTixNativeHelper.uploadNativeCache();

                    // The lib interface is told about the change after the native cache is
                    // updated. It receives the raw argument array and runs on the calling thread.
                    BeldeTixHelper.getInstance().getLibInterface().netConnChange(cmd.getCommandArray());
                }
                break;
                case MESSAGE_SET_GYRO: {
                    // "true" in any letter case starts sensor events, and any other value stops
                    // them. A missing element 1 throws into the outer catch.
                    boolean value = Boolean.parseBoolean(cmd.getCommandArray()[1]);
                    if (value) {
                        GameSupport.getInstance().startSensorEvent();
                    } else {
                        GameSupport.getInstance().stopSensorEvent();
                    }
                }
                break;
                // Unknown IDs fall through here silently.
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception is only printed. The caller gets no return value or reply, so a script
            // waiting on a callback waits without one.
            e.printStackTrace();
        }
    }
}
