/* Stand-in for the vendor home-page platform (Laputa): today's date in a pattern. */
package com.jd.health.laputa.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LaputaDateFormatUtil {
    public static String getDateString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
