/*
 * Parses an engine message once into a GameCommand that holds the numeric id and the raw '@'-split
 * array; typed views such as LoginCmd or PurchaseCmd are then built on request and read their
 * fields by fixed position. The get…Cmd methods don't check the command id, so the caller must
 * pick the view that matches getCommandId. Missing arguments read as "" or 0 through arg and
 * intArg, so short messages never throw.
 */
package com.norlavex.game.bean;

/**
 * ClassName：BeldeTixCommander
 * Description：引擎消息解析
 *
 * A message from the engine is the command id followed by its arguments, all joined by '@'
 * ("1001@Channel_login_callback@0"); a command without arguments is the bare id ("99").
 * Arguments that may hold '@' are URL-encoded by the engine, or (text of 300, data of 1039) are
 * taken from the remaining elements.
 */
public class BeldeTixCommander {

    /** Id of a message that is not a number. */
    private static final int UNKNOWN_COMMAND = -1;

    /** Never returns null: a message that cannot be read gets the id UNKNOWN_COMMAND. */
    public static GameCommand create(String message) {
        // Limit -1 keeps trailing empty fields: "1001@cb@" gives ["1001", "cb", ""], size 3, and
        // null or "" gives one empty element.
        String[] array = (message == null ? "" : message).split("@", -1);
        int id;
        try {
            // Surrounding spaces are allowed, so " 1002 " is 1002; "abc" or "" becomes
            // UNKNOWN_COMMAND.
            id = Integer.parseInt(array[0].trim());
        } catch (NumberFormatException e) {
            id = UNKNOWN_COMMAND;
        }
        return new GameCommand(id, array);
    }

    public static class GameCommand {
        private final int commandId;
        private final String[] commandArray;

        /**
         * Package-private, so commands come only from create.
         */
        GameCommand(int commandId, String[] commandArray) {
            this.commandId = commandId;
            this.commandArray = commandArray;
        }

        public int getCommandId() {
            return commandId;
        }

        /** Element 0 is the id, the arguments follow. */
        public String[] getCommandArray() {
            // The array itself is returned, not a copy, and every view built from this command
            // shares it, so changing it changes what they read.
            return commandArray;
        }

        public int getCommandSize() {
            return commandArray.length;
        }

        /**
         * Each call builds a new view over the same array.
         */
        public LoginCmd getLoginCmd() {
            return new LoginCmd(commandArray);
        }

        public LogoutCmd getLogoutCmd() {
            return new LogoutCmd();
        }

        public UserCenterCmd getUserCenterCmd() {
            return new UserCenterCmd();
        }

        public SwitchAccountCmd getSwitchAccountCmd() {
            return new SwitchAccountCmd();
        }

        public SetFloatViewCmd getSetFloatViewCmd() {
            return new SetFloatViewCmd(commandArray);
        }

        public PurchaseCmd getPurchaseCmd() {
            return new PurchaseCmd(commandArray);
        }

        public CustomerServiceCmd getCustomerServiceCmd() {
            return new CustomerServiceCmd();
        }

        public SDKShareCmd getSDKShareCmd() {
            return new SDKShareCmd(commandArray);
        }

        public UserInfoSubmitCmd getUserInfoSubmitCmd() {
            return new UserInfoSubmitCmd();
        }

        public BeginnerMissionStatusCmd getBeginnerMissionStatusCmd() {
            return new BeginnerMissionStatusCmd(commandArray);
        }

        public GameResourcesStatusCmd getGameResourcesStatusCmd() {
            return new GameResourcesStatusCmd(commandArray);
        }

        public ShareCmd getShareCmd() {
            return new ShareCmd();
        }

        public SystemShareCmd getSystemShareCmd() {
            return new SystemShareCmd(commandArray);
        }

        public GameActivityCmd getGameActivityCmd() {
            return new GameActivityCmd(commandArray);
        }
    }

    /** Argument i of a command, "" when it is missing. */
    private static String arg(String[] array, int i) {
        // The message "1001" read for its callback therefore gives "".
        return i < array.length ? array[i] : "";
    }

    /** Argument i as a number, 0 when it is missing or not a number. */
    private static int intArg(String[] array, int i) {
        try {
            // "12abc" and "" give 0; " 5 " gives 5.
            return Integer.parseInt(arg(array, i).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 1001@callback@loginMode */
    public static class LoginCmd {
        private final String[] array;

        LoginCmd(String[] array) {
            this.array = array;
        }

        public String getLoginCallbackScriptName() {
            return arg(array, 1);
        }

        public int getLoginMode() {
            // "1001@cb" has no mode and gives 0.
            return intArg(array, 2);
        }
    }

    /** 1002 */
    public static class LogoutCmd {
    }

    /** 1003 */
    public static class UserCenterCmd {
    }

    /** 1004 */
    public static class SwitchAccountCmd {
    }

    /** 1005@isShow */
    public static class SetFloatViewCmd {
        private final String[] array;

        SetFloatViewCmd(String[] array) {
            this.array = array;
        }

        public boolean isShow() {
            // parseBoolean is true only for "true", in any case; "1" or "yes" read as false.
            return Boolean.parseBoolean(arg(array, 1));
        }
    }

    /** 1006@callback@cost@productId@productName@orderInfo@serverId@roleId@roleLevel@vipLevel */
    public static class PurchaseCmd {
        private final String[] array;

        PurchaseCmd(String[] array) {
            this.array = array;
        }

        public String getCallbackScriptName() {
            return arg(array, 1);
        }

        public String getPurchaseCost() {
            // The cost is passed on as text, exactly as sent, without being parsed.
            return arg(array, 2);
        }

        public String getProductId() {
            return arg(array, 3);
        }

        public String getProductName() {
            return arg(array, 4);
        }

        public String getOrderInfo() {
            return arg(array, 5);
        }

        public String getServerId() {
            return arg(array, 6);
        }

        public String getRoleId() {
            return arg(array, 7);
        }

        public int getRoleLevel() {
            // A level sent as "10.5" is not a whole number and reads as 0.
            return intArg(array, 8);
        }

        public int getVipLevel() {
            return intArg(array, 9);
        }
    }

    /** 1007 */
    public static class CustomerServiceCmd {
    }

    /** 1028@callback@title@text@image@url */
    public static class SDKShareCmd {
        private final String[] array;

        SDKShareCmd(String[] array) {
            this.array = array;
        }

        public String getShareCallbackScriptName() {
            return arg(array, 1);
        }

        public String getShareContentTitle() {
            return arg(array, 2);
        }

        public String getShareContentText() {
            return arg(array, 3);
        }

        public String getShareContentImage() {
            return arg(array, 4);
        }

        public String getShareContentUrl() {
            return arg(array, 5);
        }
    }

    /** 1011..1017 with the role data, which the app does not read. */
    public static class UserInfoSubmitCmd {
    }

    /** 1018@isBeginPoint@isEndPoint */
    public static class BeginnerMissionStatusCmd {
        private final String[] array;

        BeginnerMissionStatusCmd(String[] array) {
            this.array = array;
        }

        public boolean isBeginPoint() {
            return Boolean.parseBoolean(arg(array, 1));
        }

        public boolean isEndPoint() {
            return Boolean.parseBoolean(arg(array, 2));
        }
    }

    /** 1019@state@progress, state "update" or "load" */
    public static class GameResourcesStatusCmd {
        private final String[] array;

        GameResourcesStatusCmd(String[] array) {
            this.array = array;
        }

        public String getState() {
            // The text is returned as sent; nothing checks it against "update" or "load".
            return arg(array, 1);
        }

        public int getProgress() {
            // "1019@update@abc" gives a progress of 0.
            return intArg(array, 2);
        }
    }

    /** 1031..1036, which the app does not read. */
    public static class ShareCmd {
    }

    /** 2006@mode@dialogTitle@title@text@imagePath, mode 1 text, 2 image, 3 both */
    public static class SystemShareCmd {
        private final String[] array;

        SystemShareCmd(String[] array) {
            this.array = array;
        }

        public int getShareContentMode() {
            // 0 when absent, which is none of the three modes.
            return intArg(array, 1);
        }

        public String getSystemDialogTitle() {
            return arg(array, 2);
        }

        public String getShareContentTitle() {
            return arg(array, 3);
        }

        public String getShareContentText() {
            return arg(array, 4);
        }

        public String getShareContentImage() {
            return arg(array, 5);
        }
    }

    /** 1039@callback@type@data, data (JSON) being the rest of the message */
    public static class GameActivityCmd {
        private final String[] array;

        GameActivityCmd(String[] array) {
            this.array = array;
        }

        public String getActivityCallbackScriptName() {
            return arg(array, 1);
        }

        public String getActivityType() {
            return arg(array, 2);
        }

        public String getActivityData() {
            // The split removed any '@' inside the data, and joining elements 3 onward with '@'
            // restores it: "1039@cb@t@{"m":"a@b"}" splits the data into "{"m":"a" and "b"}", which
            // join back to {"m":"a@b"}.
            StringBuilder data = new StringBuilder(arg(array, 3));
            // Because create kept trailing empty fields, data ending in '@' keeps it too; a
            // message with no data gives "".
            for (int i = 4; i < array.length; i++) {
                data.append('@').append(array[i]);
            }
            return data.toString();
        }
    }
}
