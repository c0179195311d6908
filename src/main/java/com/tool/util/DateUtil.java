package com.tool.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {
    private DateUtil() {
    }

    /** 按pattern解析date, 再按pattern格式化 */
    public static String getStringDate(String pattern, String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        if (date == null)
            throw new ParseException("null", 0);
        return format.format(format.parse(date));
    }
}
