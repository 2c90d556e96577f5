package com.jd.dh.common.utils;

import android.content.Context;

/**
 * Remaining time as text in the two largest units it has: days and hours, hours and minutes, or
 * minutes; "" under a minute.
 */
public class DateUtil {
    public static String leftTimeAutoShow(Context context, long millis) {
        long minutes = millis / 60000, hours = minutes / 60, days = hours / 24;
        if (days > 0) return days + "天" + (hours % 24 > 0 ? hours % 24 + "小时" : "");
        if (hours > 0) return hours + "小时" + (minutes % 60 > 0 ? minutes % 60 + "分钟" : "");
        return minutes > 0 ? minutes + "分钟" : "";
    }
}
