/*
 * Turns text into DES cipher text written as a fixed prefix plus lowercase hex, and back. deCode
 * checks the prefix, length and digits, rebuilds the bytes and decrypts. It returns its input
 * unchanged whenever a step fails, so plain text passes through. Each call gets its own Cipher.
 */
package com.meltalix.support.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of the account data the SDK stores. The same text always gives the same cipher
 * text: a prefix and hex digits, so it also serves as a file name.
 */
public class DESUtil {
    private static final String PREFIX = "des_";
    private static final byte[] KEY = {0x61, 0x1C, 0x7b, 0x09, 0x5F, 0x7A, 0x2d, 0x19};
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Null or "" give "". */
    public static String enCode(String text) {
        if (FormatUtil.isEmpty(text)) return "";
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder(PREFIX);
            for (byte b : data) {
                // The mask undoes sign extension: byte 0xF3 shifted right gives a negative int,
                // and & 0xf leaves 15, so the pair is "f3".
                out.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text that is not cipher text of enCode comes back unchanged; null gives "". */
    public static String deCode(String text) {
        if (text == null) return "";
        int length = text.length() - PREFIX.length();
        // Each 8-byte DES block takes 16 hex digits, so valid text is "des_" followed by a
        // non-zero multiple of 16 digits; "des_abc" comes back as is.
        if (!text.startsWith(PREFIX) || length <= 0 || length % 16 != 0) return text;
        byte[] data = new byte[length / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = Character.digit(text.charAt(PREFIX.length() + 2 * i), 16);
            int lo = Character.digit(text.charAt(PREFIX.length() + 2 * i + 1), 16);
            if (hi < 0 || lo < 0) return text;
            data[i] = (byte) ((hi << 4) | lo);
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A wrong key or broken padding lands here too.
            return text;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // ECB with PKCS5 padding uses no IV, which is why equal text always gives equal cipher
        // text.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher;
    }
}
