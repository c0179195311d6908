/*
 * Masks the middle four digits of a phone number for display.
 */
package com.tool.util;

public class StringUtils {
    private StringUtils() {
    }

    /** 隐藏手机号中间四位: 13812341234 -> 138****1234 */
    public static String hidePhoneMiddleNum(String phone) {
        // Null or shorter input comes back unchanged; longer input keeps everything from index 7
        // on.
        if (phone == null || phone.length() < 11)
            return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
