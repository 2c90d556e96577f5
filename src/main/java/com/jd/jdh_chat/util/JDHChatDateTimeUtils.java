package com.jd.jdh_chat.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of chat messages: the text of a time divider and the "within n minutes" test.
 */
public class JDHChatDateTimeUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static String date2String(long millis) {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date(millis));
    }

    /** "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String formatRecentChatDateTime(String dateTime) {
        Date date;
        try {
            date = new SimpleDateFormat(FULL, Locale.CHINA).parse(dateTime);
        } catch (ParseException | NullPointerException e) {
            return dateTime;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            pattern = "昨天 HH:mm";
        } else if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** True when the two times are at most n minutes apart, in either order. */
    public static boolean compareDatetimeBetweenNMinutes(long first, long second, int n) {
        return Math.abs(second - first) <= n * 60_000L;
    }
}
