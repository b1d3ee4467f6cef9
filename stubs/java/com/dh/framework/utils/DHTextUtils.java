// Stand-in for the DH framework's text helper (outside code that no registry serves).
package com.dh.framework.utils;

import java.nio.charset.StandardCharsets;

public class DHTextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Digits only. */
    public static boolean isNum(String text) {
        return isPattern(text, "^[0-9]+$");
    }

    public static boolean isPattern(String text, String pattern) {
        return text != null && text.matches(pattern);
    }

    /** True when every character is the same, e.g. "aaaaaa" or "____". */
    public static boolean equalStr(String text) {
        return !isEmpty(text) && text.replace(text.substring(0, 1), "").isEmpty();
    }

    public static byte[] stringToByte(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String byteToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
