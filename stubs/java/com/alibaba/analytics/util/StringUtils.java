package com.alibaba.analytics.util;

/**
 * Stand-in for the analytics SDK's string helper.
 */
public class StringUtils {

    /** True when the text is not empty and every character is a digit. */
    public static boolean isDigits(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
