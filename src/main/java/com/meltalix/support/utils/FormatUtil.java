/*
 * Validates typed text with precompiled regular expressions, each matched against the whole
 * string, and builds masked or underlined display forms. All methods are static and stateless;
 * null makes the checks return false and is returned unchanged, or as empty text, by the
 * formatters.
 */
package com.meltalix.support.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

import java.util.regex.Pattern;

/** Checks and display forms of the texts people type: phone numbers, mail addresses, order ids. */
public class FormatUtil {
    private static final Pattern PHONE = Pattern.compile("\\d{6,20}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    /**
     * Digits only: no sign, space or decimal point, and "" fails.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern ORDER_ID = Pattern.compile("[A-Za-z0-9_-]{8,64}");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isStringBlank(String text) {
        // " " counts as blank here, while isEmpty treats it as not empty.
        return text == null || text.trim().length() == 0;
    }

    /** A phone number: digits only, bare or behind the five-digit area code ("00886912345678"). */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    /** An order id of the platform, as the passport gives it for a trade. */
    public static boolean isEGLSOrderId(String text) {
        return text != null && ORDER_ID.matcher(text).matches();
    }

    /** "912345678" becomes "912***678": the first and last three digits stay. */
    public static String hidePhoneNumber(String phone) {
        if (phone == null || phone.length() <= 6) {
            return phone;
        }
        StringBuilder hidden = new StringBuilder(phone.substring(0, 3));
        // One star per digit beyond six keeps the hidden length: ten digits give three, four stars
        // and three.
        for (int i = 6; i < phone.length(); i++) {
            hidden.append('*');
        }
        return hidden.append(phone.substring(phone.length() - 3)).toString();
    }

    /** "player@mail.com" becomes "pl***@mail.com": two letters of the name stay. */
    public static String hideEmail(String email) {
        if (!isEmail(email)) {
            return email;
        }
        int at = email.indexOf('@');
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }

    /** "00886" becomes "886". */
    public static String deleteFrontZero(String code) {
        if (code == null) {
            return "";
        }
        int i = 0;
        // The loop stops before the last character, so "000" gives "0", not "".
        while (i < code.length() - 1 && code.charAt(i) == '0') {
            i++;
        }
        return code.substring(i);
    }

    public static String[] spliteWithSpace(String text) {
        // Runs of spaces, tabs or newlines count as one separator; "" or "   " gives one empty
        // element, not an empty array.
        return text == null ? new String[0] : text.trim().split("\\s+");
    }

    public static CharSequence getUnderLineSpanned(String text) {
        SpannableString spanned = new SpannableString(text == null ? "" : text);
        spanned.setSpan(new UnderlineSpan(), 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanned;
    }
}
