// Stand-in for the DH framework's text helper (outside code that no registry serves).
package com.dh.framework.utils;

public class DHTextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
