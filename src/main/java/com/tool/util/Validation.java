/*
 * Checks that a string is an 11-digit mobile number starting with 1 then 3 to 9.
 */
package com.tool.util;

import java.util.regex.Pattern;

public class Validation {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private Validation() {
    }

    public static boolean isMobile(String str) {
        // Null gives false instead of reaching the matcher.
        return str != null && MOBILE.matcher(str).matches();
    }
}
