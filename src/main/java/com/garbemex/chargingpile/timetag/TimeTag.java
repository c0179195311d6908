/*
 * Holds a calendar date as epoch milliseconds together with its year, 0-based month and day, all
 * taken in the device's default time zone. The constructors derive these fields from a Calendar,
 * from milliseconds, from explicit fields or from the current time. increaseDay shifts the
 * milliseconds and recomputes the fields so the two stay in step. Static helpers format
 * milliseconds with shared SimpleDateFormat patterns, parse timestamps in the RECV pattern, and
 * describe the span between two tags in seconds, minutes or hours.
 */
package com.garbemex.chargingpile.timetag;

import com.garbemex.chargingpile.common.CalcUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeTag implements Serializable {
    private static final long serialVersionUID = 1007858662366149524L;
    private static final long DAY_MILLS = 1000L * 60L * 60L * 24L;

    private static final int MIN_YEAR = 1900;
    private static final int MIN_DAY = 0;
    private static final int MIN_MOUTH = 0;

    private static final int MAX_MOUTH = 12;
    private static final int MAX_DAY = 31;

    /**
     * START_TAG is 1 January 2014 (month 0). NOW_TAG is fixed when the class loads, whereas
     * currentTag() builds a fresh current time on every call.
     */
    public static final TimeTag START_TAG = new TimeTag(2014, 0, 1);
    public static final TimeTag NOW_TAG = new TimeTag();

    private long mMillis;
    private int mYear;
    private int mMouth;
    private int mDay;

    /**
     * SEND gives a date only, e.g. "2014-01-01"; RECV reads timestamps with fractional seconds;
     * DISPLAY shows the date and time to the minute.
     */
    private static SimpleDateFormat SEND_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat RECV_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
    public static SimpleDateFormat DISPLAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TimeTag(Calendar calendar) {
        mMillis = calendar.getTimeInMillis();
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public TimeTag(long millis) {
        mMillis = millis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The month is 0-based like Calendar's. The checks accept months 0..12 and days 0..31, and
     * lenient Calendar.set rolls edge values over: for example, (2014, 0, 0) becomes 31 December
     * 2013.
     */
    public TimeTag(int year, int mouth, int day) {
        if (year < MIN_YEAR) {
            throw new IllegalArgumentException("year必须在" + MIN_YEAR + "年以上");
        }
        if (mouth < MIN_MOUTH || mouth > MAX_MOUTH) {
            throw new IllegalArgumentException("mouth必须在" + MIN_MOUTH + "到" + MAX_MOUTH + "之间");
        }
        if (day < MIN_DAY || day > MAX_DAY) {
            throw new IllegalArgumentException("day必须在" + MIN_DAY + "到" + MAX_DAY + "之间");
        }
        mYear = year;
        mMouth = mouth;
        mDay = day;
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are set, so mMillis keeps the hour, minute, second and
        // millisecond at which the tag was built.
        calendar.set(mYear, mMouth, mDay);
        this.mMillis = calendar.getTimeInMillis();
    }

    public static TimeTag currentTag() {
        return new TimeTag();
    }

    private TimeTag() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mMillis = calendar.getTimeInMillis();
    }

    public void increaseDay(int amount) {
        Calendar calendar = Calendar.getInstance();
        // A negative amount moves the date back; for example, amount 2 adds 2 × 86,400,000 =
        // 172,800,000 ms before the fields are recomputed.
        this.mMillis += DAY_MILLS * amount;
        calendar.setTimeInMillis(mMillis);
        mYear = calendar.get(Calendar.YEAR);
        mMouth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public long getMillis() {
        return mMillis;
    }

    public int getYear() {
        return mYear;
    }

    public int getMouth() {
        return mMouth;
    }

    public int getDay() {
        return mDay;
    }

    @Override
    public String toString() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mMillis);
        return SEND_FORMAT.format(c.getTime());
    }

    public String toStrings() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mMillis);
        return DISPLAY_FORMAT.format(c.getTime());
    }

    /**
     * Returns null instead of throwing when the text does not match "yyyy-MM-dd HH:mm:ss.S".
     */
    public static TimeTag parseTag(String str) {
        TimeTag tag = null;
        try {
            Date date = RECV_FORMAT.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            tag = new TimeTag(c);
        } catch (ParseException e) {
            tag = null;
        }
        return tag;
    }

    /**
     * Order does not matter because of Math.abs. For example, 45,000 ms gives minute 0, so "45秒钟";
     * 90,000 ms gives minute 1 and hour 0.025, so "1分钟"; 5,400,000 ms gives hour 1.5, so
     * CalcUtil.twoDecimal(1.5) + "小时". If either tag is null the result is "0秒".
     */
    public static String getSpanStr(TimeTag start, TimeTag end) {
        if (start != null && end != null) {
            long startMillis = start.mMillis;
            long endMillis = end.mMillis;
            long delta = Math.abs(startMillis - endMillis);
            long second = delta / 1000L;
            long minute = delta / (1000L * 60L);
            double hour = delta / (1000.0 * 60.0 * 60.0);
            String str;
            if (minute == 0L) {
                str = second + "秒钟";
            } else if (hour < 1) {
                str = minute + "分钟";
            } else {
                str = CalcUtil.twoDecimal(hour) + "小时";
            }
            return str;
        }
        return "0秒";
    }

    public static String millsToStr(long mills, SimpleDateFormat format) {
        String str = "";
        // A millisecond value of zero or below, including the epoch itself, yields "未知" instead of
        // a formatted 1970 date.
        if (mills <= 0) {
            str = "未知";
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mills);
            str = format.format(c.getTime());
        }
        return str;
    }

    public static String millsToStr(long mills) {
        return millsToStr(mills, SEND_FORMAT);
    }

    /**
     * Produces the same text as toStrings, using DISPLAY_FORMAT.
     */
    public String getDisplayStr(){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mMillis);
        return DISPLAY_FORMAT.format(c.getTime());
    }
}
