package com.meltalix.nat.stub;

import android.util.Log;

import com.meltalix.nat.GameNative;
import com.meltalix.support.base.Action;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.utils.FormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native passport library igame and the platform's passport server behind it.
 * stubs/native/igame.c hands every native method of GameNative to the static method of the same
 * name here, and its String getters, flags and setters to {@link #get}, {@link #is} and
 * {@link #set} with their name. Each request is answered at once, on the caller's thread, through
 * GameNative.handleNativeMessage(1, request, response, message) with the ordinals of
 * Action.Request and Action.Response; the getters return what the last answers set.
 * <p>
 * Accounts (by mobile or mail with a password, guests by device id, channel accounts by channel
 * and uid), the captchas sent and the trades made are kept in memory while the process runs. A
 * captcha, or the new password of a reset, is written to android.util.Log under the tag
 * {@link #TAG}, worded as the SMS or mail would carry it. The agreement, the policy, the pay
 * page of web trades, the SDK activities' pages, the web game's portal and the tracking collector
 * are served by {@link PassportSite} on the loopback address, which the profile answer names as
 * the passport host and GameSettings.reportUrl names as the report host. Trades stay unpaid.
 */
public final class Passport {

    public static final String TAG = "igame-passport";

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String[] AREA_CODES = {
        "{\"name\":\"Taiwan\",\"code\":\"00886\"}",
        "{\"name\":\"Hong Kong\",\"code\":\"00852\"}",
        "{\"name\":\"Macau\",\"code\":\"00853\"}",
        "{\"name\":\"Singapore\",\"code\":\"00065\"}",
        "{\"name\":\"Malaysia\",\"code\":\"00060\"}"
    };

    /** An account of the passport server. */
    private static final class Account {
        String uid;
        String passport;
        String password = "";
        String mobile = "";
        String mail = "";
        String device = "";
        /** Channel name ("GOOGLE", "FACEBOOK", "LINE", ...) to the uid the channel gave. */
        final Map<String, String> channels = new HashMap<>();
        String identityNumber = "";
    }

    // Server side
    private static final List<Account> accounts = new ArrayList<>();
    /** "purpose:mobile or mail" to the last code sent there. */
    private static final Map<String, String> captchas = new HashMap<>();
    /** Each trade: uid, order id, date, amount. */
    private static final List<String[]> trades = new ArrayList<>();
    private static int nextUid = 10000001;
    private static PassportSite site;

    // Client side: what the last answers set, by getter name
    private static final Map<String, String> answered = new HashMap<>();
    private static Account signedIn;
    /** The account whose bound mobile number or mail a captcha validate last confirmed, for a rebind. */
    private static Account validated;

    private Passport() {
    }

    /** A new client: nobody is signed in. The server's accounts stay. */
    public static synchronized void initialize() {
        signedIn = null;
        show(null, "");
    }

    public static synchronized void release() {
        signedIn = null;
        if (site != null) {
            site.stop();
            site = null;
        }
    }

    private static void answer(Action.Request request, Action.Response response, String message) {
        GameNative.handleNativeMessage(1, request.ordinal(), response.ordinal(), message);
    }

    /** Sets what the user getters return; a null account clears them. */
    private static void show(Account account, String token) {
        answered.put("getUserToken", token);
        answered.put("getUserId", account == null ? "" : account.uid);
        answered.put("getUserPassport", account == null ? "" : account.passport);
        answered.put("getUserMobile", account == null ? "" : account.mobile);
        answered.put("getUserMail", account == null ? "" : account.mail);
        answered.put("getUserIdentityNumber", account == null ? "" : account.identityNumber);
    }

    private static boolean notSignedIn(Action.Request request) {
        if (signedIn == null) {
            answer(request, Action.Response.TOKEN_FAIL, "Please sign in again.");
            return true;
        }
        return false;
    }

    private static Account findByContact(String contact) {
        for (Account account : accounts) {
            if (!FormatUtil.isEmpty(contact) && (contact.equals(account.mobile) || contact.equals(account.mail))) {
                return account;
            }
        }
        return null;
    }

    private static Account create(String passportPrefix) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.passport = passportPrefix + account.uid;
        accounts.add(account);
        return account;
    }

    private static void signIn(Action.Request request, Account account, boolean created) {
        signedIn = account;
        show(account, randomHex(16));
        answered.put("getUserNewSign", created ? "0" : "1");
        answer(request, Action.Response.SUCCESS, "Signed in.");
    }

    private static String randomHex(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format(Locale.ROOT, "%02x", RANDOM.nextInt(256)));
        }
        return text.toString();
    }

    /** Writes to the log what the SMS or the mail to the given mobile number or mail says. */
    private static void deliver(String contact, String text) {
        Log.i(TAG, (FormatUtil.isPhoneNumber(contact) ? "SMS to " : "Mail to ") + contact + ": " + text);
    }

    private static void sendCode(Action.Request request, String purpose, String contact) {
        if (FormatUtil.isEmpty(contact)) {
            answer(request, Action.Response.FAIL, "Please give a mobile number or mail.");
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        captchas.put(purpose + ":" + contact, code);
        deliver(contact, "Your verification code is " + code + ".");
        answer(request, Action.Response.SUCCESS, "The verification code was sent to " + contact + ".");
    }

    private static boolean codeMatches(String purpose, String contact, String code) {
        return !FormatUtil.isEmpty(code) && code.equals(captchas.get(purpose + ":" + contact));
    }

    // Profile

    public static synchronized void requestSdkProfile(String type, String data) {
        try {
            String host = site().host();
            answered.put("getPassportUrl", host);
            answered.put("getPortalURL", "http://" + host + PassportSite.PORTAL);
        } catch (IOException e) {
            answer(Action.Request.REQUEST_POLICY, Action.Response.FAIL, e.getMessage());
            return;
        }
        answered.put("getAgreementURI", PassportSite.AGREEMENT);
        answered.put("getPolicyURI", PassportSite.POLICY);
        answer(Action.Request.REQUEST_POLICY, Action.Response.SUCCESS, "");
    }

    /** The site, started on first use; GameTracker's reports go to it from then on. */
    private static PassportSite site() throws IOException {
        if (site == null) {
            site = PassportSite.start();
            GameSettings.reportUrl = site.host();
        }
        return site;
    }

    public static synchronized void requestSdkActivity(String language) {
        answer(Action.Request.SDK_ACTIVITY, Action.Response.SUCCESS, "");
    }

    /** Each SDK activity's link is a page of the site, named after the activity's type. */
    public static synchronized String getActivityLink(String type) {
        try {
            return "http://" + site().host() + PassportSite.ACTIVITY + URLEncoder.encode(type, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Action has no request code for a keep-alive, so the server keeps the session and says nothing. */
    public static synchronized void requestKeepAlive() {
    }

    // Sign-in

    public static synchronized void requestGuestLogin(String uuid) {
        if (FormatUtil.isEmpty(uuid)) {
            answer(Action.Request.LOGIN_QUICK, Action.Response.FAIL, "No device id was sent.");
            return;
        }
        Account account = null;
        for (Account each : accounts) {
            if (uuid.equals(each.device)) {
                account = each;
            }
        }
        boolean created = account == null;
        if (created) {
            account = create("guest_");
            account.device = uuid;
        }
        signIn(Action.Request.LOGIN_QUICK, account, created);
    }

    public static synchronized void requestAccountLogin(String account, String password) {
        Account found = findByContact(account);
        if (found == null || FormatUtil.isEmpty(password) || !password.equals(found.password)) {
            answer(Action.Request.LOGIN, Action.Response.AUTHENTICATION_FAIL, "The account or the password is wrong.");
            return;
        }
        signIn(Action.Request.LOGIN, found, false);
    }

    /** GameSdkManager sends the channel's uid second and its token third. */
    public static synchronized void requestChannelAuth(String channel, String uid, String token, String signOn) {
        Action.Request request = Action.Request.values()[Integer.parseInt(channel)];
        String name = channelName(request);
        if (FormatUtil.isEmpty(uid) || FormatUtil.isEmpty(token)) {
            answer(request, Action.Response.LOGIN_FAIL, "The channel's sign-in was not accepted.");
            return;
        }
        Account account = null;
        for (Account each : accounts) {
            if (uid.equals(each.channels.get(name))) {
                account = each;
            }
        }
        boolean created = account == null;
        if (created) {
            account = create(name.toLowerCase(Locale.ROOT) + "_");
            account.channels.put(name, uid);
        }
        answered.put("getChannelAccessToken", token);
        answered.put("getChannelOpenId", uid);
        signIn(request, account, created);
    }

    /** "GOOGLE" for LOGIN_THIRD_GOOGLE and BIND_THIRD_GOOGLE, "WECHAT" for LOGIN_THIRD_WE_CHAT. */
    private static String channelName(Action.Request request) {
        return request.name().substring(request.name().indexOf("THIRD_") + "THIRD_".length()).replace("_", "");
    }

    public static synchronized void requestAccountQuery() {
        if (notSignedIn(Action.Request.QUERY_ACCOUNT)) {
            return;
        }
        show(signedIn, answered.get("getUserToken"));
        answer(Action.Request.QUERY_ACCOUNT, Action.Response.SUCCESS, "Signed in as " + signedIn.passport + ".");
    }

    // Register

    public static synchronized void requestMobileVerifyForRegister(String mobile) {
        sendCode(Action.Request.SEND_MOBILE_REGISTER_AUTH_CODE, "register", mobile);
    }

    public static synchronized void requestMailVerifyForRegister(String mail) {
        sendCode(Action.Request.SEND_MAIL_REGISTER_AUTH_CODE, "register", mail);
    }

    public static synchronized void requestMobileRegister(String mobile, String password, String mobileCaptcha) {
        register(Action.Request.REGISTER_MOBILE, true, mobile, password, mobileCaptcha);
    }

    public static synchronized void requestMailRegister(String mail, String password, String mailCaptcha) {
        register(Action.Request.REGISTER_MAIL, false, mail, password, mailCaptcha);
    }

    private static void register(Action.Request request, boolean mobile, String contact, String password, String captcha) {
        if (findByContact(contact) != null) {
            answer(request, Action.Response.ACCOUNT_REPEAT, contact + " is already registered.");
        } else if (!codeMatches("register", contact, captcha)) {
            answer(request, Action.Response.AUTH_CODE_WRONG, "The verification code is wrong.");
        } else if (FormatUtil.isEmpty(password)) {
            answer(request, Action.Response.FAIL, "Please set a password.");
        } else {
            Account account = create("");
            account.passport = contact;
            account.password = password;
            if (mobile) {
                account.mobile = contact;
            } else {
                account.mail = contact;
            }
            answer(request, Action.Response.SUCCESS, "Registered.");
        }
    }

    // Bind

    public static synchronized void requestMobileVerifyForBind(String mobile) {
        sendCode(Action.Request.SEND_MOBILE_AUTH_CODE, "bind", mobile);
    }

    public static synchronized void requestMailVerifyForBind(String mail) {
        sendCode(Action.Request.SEND_MAIL_AUTH_CODE, "bind", mail);
    }

    public static synchronized void requestMobileBind(String mobile, String password, String mobileCaptcha, String secureCaptcha) {
        bind(Action.Request.BIND_MOBILE, true, mobile, password, mobileCaptcha);
    }

    public static synchronized void requestMailBind(String mail, String password, String mailCaptcha, String secureCaptcha) {
        bind(Action.Request.BIND_MAIL, false, mail, password, mailCaptcha);
    }

    /** The new mobile number and the code sent to it, once the bound one was confirmed by captcha validate. */
    public static synchronized void requestMobileRebind(String mobile, String captcha) {
        bind(Action.Request.MOBILE_REBIND, true, mobile, "", captcha);
    }

    public static synchronized void requestMailRebind(String mail, String captcha) {
        bind(Action.Request.MAIL_REBIND, false, mail, "", captcha);
    }

    /**
     * Binds the mobile number or mail the code was sent to, and the password if one is given. A
     * rebind replaces what is bound and needs the bound mobile number or mail confirmed first.
     */
    private static void bind(Action.Request request, boolean mobile, String contact, String password, String code) {
        if (notSignedIn(request)) {
            return;
        }
        boolean rebind = request == Action.Request.MOBILE_REBIND || request == Action.Request.MAIL_REBIND;
        Account owner = findByContact(contact);
        if (!codeMatches("bind", contact, code) || (rebind && validated != signedIn)) {
            answer(request, Action.Response.AUTH_CODE_WRONG, "The verification code is wrong.");
        } else if ((owner != null && owner != signedIn) || (!rebind && !(mobile ? signedIn.mobile : signedIn.mail).isEmpty())) {
            answer(request, mobile ? Action.Response.MOBILE_BOUND : Action.Response.MAIL_BOUND, contact + " is already bound.");
        } else {
            if (mobile) {
                signedIn.mobile = contact;
            } else {
                signedIn.mail = contact;
            }
            if (!FormatUtil.isEmpty(password)) {
                signedIn.password = password;
            }
            if (rebind) {
                validated = null;
            }
            answer(request, Action.Response.SUCCESS, contact + " is bound.");
        }
    }

    /** Whether the captcha is the one sent to the signed-in account's bound mobile number or mail. */
    private static boolean confirmed(String captcha) {
        return codeMatches("secure", signedIn.mobile, captcha) || codeMatches("secure", signedIn.mail, captcha);
    }

    /** GameSdkManager sends the channel's token second and its uid third. */
    public static synchronized void requestChannelBind(String channel, String token, String uid, String tag) {
        Action.Request request = Action.Request.values()[Integer.parseInt(channel)];
        String name = channelName(request);
        if (notSignedIn(request)) {
            return;
        }
        if (FormatUtil.isEmpty(token) || FormatUtil.isEmpty(uid)) {
            answer(request, Action.Response.LOGIN_FAIL, "The channel's sign-in was not accepted.");
            return;
        }
        for (Account each : accounts) {
            if (uid.equals(each.channels.get(name)) || (each == signedIn && each.channels.containsKey(name))) {
                answer(request, Action.Response.BIND_CHANNEL_PRESENT, "This account of the channel is already bound.");
                return;
            }
        }
        signedIn.channels.put(name, uid);
        answered.put("getChannelAccessToken", token);
        answered.put("getChannelOpenId", uid);
        answer(request, Action.Response.SUCCESS, "Bound.");
    }

    /** The account (mobile number or mail), "MOBILE" or "MAIL", and the Action.Request ordinal it is for. */
    public static synchronized void requestCaptchaSend(String account, String type, String action) {
        Action.Request request = Action.Request.values()[Integer.parseInt(action)];
        if (request == Action.Request.CAPTCHA_SEND_FOR_PASSWORD_RESET) {
            if (findByContact(account) == null) {
                answer(request, Action.Response.FAIL, "No account uses " + account + ".");
            } else {
                sendCode(request, "reset", account);
            }
        } else if (signedIn == null || FormatUtil.isEmpty(account)
            || !(account.equals(signedIn.mobile) || account.equals(signedIn.mail))) {
            answer(request, Action.Response.FAIL, "This is not the mobile number or mail bound to the account.");
        } else {
            sendCode(request, "secure", account);
        }
    }

    public static synchronized void requestCaptchaValidate(String captcha) {
        if (notSignedIn(Action.Request.CAPTCHA_VALIDATE)) {
            return;
        }
        if (confirmed(captcha)) {
            validated = signedIn;
            answer(Action.Request.CAPTCHA_VALIDATE, Action.Response.SUCCESS, "The verification code is right.");
        } else {
            answer(Action.Request.CAPTCHA_VALIDATE, Action.Response.AUTH_CODE_WRONG, "The verification code is wrong.");
        }
    }

    // Password, identity, deletion

    /** GameRetrieveActivity sends the account and the code sent to it; the new password goes out the same way. */
    public static synchronized void requestPasswordReset(String account, String code) {
        Account found = findByContact(account);
        if (found == null || !codeMatches("reset", account, code)) {
            answer(Action.Request.RESET_PASSWORD, Action.Response.AUTH_CODE_WRONG, "The verification code is wrong.");
            return;
        }
        found.password = randomHex(4);
        deliver(account, "Your new password is " + found.password + ".");
        answer(Action.Request.RESET_PASSWORD, Action.Response.SUCCESS, "A new password was sent to " + account + ".");
    }

    /** The old password is null when the game changes it for a signed-in account. */
    public static synchronized void requestPasswordModify(String oldPassword, String newPassword) {
        if (notSignedIn(Action.Request.CHANGE_PASSWORD)) {
            return;
        }
        if (oldPassword != null && !oldPassword.equals(signedIn.password)) {
            answer(Action.Request.CHANGE_PASSWORD, Action.Response.AUTHENTICATION_FAIL, "The old password is wrong.");
        } else if (FormatUtil.isEmpty(newPassword)) {
            answer(Action.Request.CHANGE_PASSWORD, Action.Response.FAIL, "Please give a new password.");
        } else {
            signedIn.password = newPassword;
            answer(Action.Request.CHANGE_PASSWORD, Action.Response.SUCCESS, "The password was changed.");
        }
    }

    public static synchronized void requestIdentityCardVerify(String name, String idNumber) {
        if (notSignedIn(Action.Request.REAL_NAME_AUTHENTICATION)) {
            return;
        }
        if (FormatUtil.isEmpty(idNumber)) {
            answer(Action.Request.REAL_NAME_AUTHENTICATION, Action.Response.FAIL, "Please give the id number.");
            return;
        }
        signedIn.identityNumber = idNumber;
        answered.put("getUserIdentityNumber", idNumber);
        answer(Action.Request.REAL_NAME_AUTHENTICATION, Action.Response.SUCCESS, "The identity was verified.");
    }

    public static synchronized void requestCredentialDelete() {
        if (notSignedIn(Action.Request.REMOVE_ACCOUNT)) {
            return;
        }
        accounts.remove(signedIn);
        signedIn = null;
        show(null, "");
        answer(Action.Request.REMOVE_ACCOUNT, Action.Response.SUCCESS, "The account was deleted.");
    }

    // Trades: an order is made for the signed-in account and stays unpaid

    /** Makes an order of the signed-in account and returns its id, or answers and returns null. */
    private static String order(Action.Request request, String amount) {
        if (notSignedIn(request)) {
            return null;
        }
        String order = String.format(Locale.ROOT, "%s%d%03d", request.name(), System.currentTimeMillis(), RANDOM.nextInt(1000));
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        trades.add(new String[] {signedIn.uid, order, date, amount});
        return order;
    }

    // GameSdkManager sends the product id, the amount and the game's order info to every trade

    public static synchronized void googlePay(String productId, String amount, String cpOrderInfo) {
        String order = order(Action.Request.GOOGLE, amount);
        if (order != null) {
            answered.put("getTradeResult", order);
            answer(Action.Request.GOOGLE, Action.Response.SUCCESS, "");
        }
    }

    public static synchronized void ecPay(String productId, String amount, String cpOrderInfo) {
        webTrade(Action.Request.EC, "MerchantTradeNo", amount);
    }

    public static synchronized void ebPay(String productId, String amount, String cpOrderInfo) {
        webTrade(Action.Request.EB, "OrderId", amount);
    }

    /** The answer names the pay page and the order to show there. */
    private static void webTrade(Action.Request request, String orderKey, String amount) {
        String order = order(request, amount);
        if (order == null) {
            return;
        }
        try {
            JSONObject page = new JSONObject().put(orderKey, order).put("Amount", amount);
            answered.put("getTradeResult", new JSONObject().put("order", page.toString())
                .put("callbackURL", "http://" + site().host() + PassportSite.PAY).toString());
            answer(request, Action.Response.SUCCESS, "");
        } catch (JSONException | IOException e) {
            answer(request, Action.Response.FAIL, e.getMessage());
        }
    }

    /** The type is "2" for MyCard's web payment, which opens the pay page; else the answer is an auth code. */
    public static synchronized void myCardPay(String productId, String amount, String cpOrderInfo, String productName, String type, String sandbox) {
        String order = order(Action.Request.MYCARD, amount);
        if (order == null) {
            return;
        }
        try {
            answered.put("getTradeResult", "2".equals(type) ? "http://" + site().host() + PassportSite.PAY + "?order=" + order : randomHex(16));
            answer(Action.Request.MYCARD, Action.Response.SUCCESS, "");
        } catch (IOException e) {
            answer(Action.Request.MYCARD, Action.Response.FAIL, e.getMessage());
        }
    }

    /** Lines "order,date,amount,status" of the signed-in account's trades. */
    public static synchronized void queryPay() {
        if (notSignedIn(Action.Request.QUERY_PAY)) {
            return;
        }
        StringBuilder detail = new StringBuilder();
        for (String[] trade : trades) {
            if (trade[0].equals(signedIn.uid)) {
                detail.append(detail.length() == 0 ? "" : "\n").append(trade[1]).append(',').append(trade[2])
                    .append(',').append(trade[3]).append(",UNPAID");
            }
        }
        answered.put("getChargeDetail", detail.toString());
        answer(Action.Request.QUERY_PAY, Action.Response.SUCCESS, "");
    }

    /** The pay page's text for the order named in the query. */
    static synchronized String payPage(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
            for (String[] trade : trades) {
                if (trade[1].equals(value)) {
                    return "Order " + trade[1] + " of " + trade[3] + " is unpaid: this stand-in takes no payment.";
                }
            }
        }
        return "No such order.";
    }

    // Getters

    /**
     * Every getter of GameNative that returns a String comes here with its name, and gets what the
     * last answer set, or "". No answer sets the client version status, so it stays "".
     */
    public static synchronized String get(String getter) {
        return answered.getOrDefault(getter, "");
    }

    /** Every flag of GameNative comes here with its name: a user record, or what is bound to it. */
    public static synchronized boolean is(String flag) {
        if (signedIn == null || flag.equals("isHaveUserRecord")) {
            return signedIn != null;
        }
        String bound = flag.substring("isMultiBind".length()).toUpperCase(Locale.ROOT);
        return bound.equals("MOBILE") ? !signedIn.mobile.isEmpty()
            : bound.equals("MAIL") ? !signedIn.mail.isEmpty() : signedIn.channels.containsKey(bound);
    }

    public static String[] getAreaCodeInfos() {
        return AREA_CODES.clone();
    }

    /**
     * Every setter of GameNative comes here with its name. The passport host and the id number are
     * kept for their getters; the client's other details have no use here.
     */
    public static synchronized void set(String setter, String value) {
        if (setter.equals("setPassportUrl") || setter.equals("setUserIdentityNumber")) {
            answered.put("get" + setter.substring("set".length()), value);
        }
    }
}
