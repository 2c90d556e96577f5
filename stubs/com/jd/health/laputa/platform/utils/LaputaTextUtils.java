/* Stand-in for the vendor home-page platform (Laputa): null-safe text helpers. */
package com.jd.health.laputa.platform.utils;

import android.text.TextUtils;

public class LaputaTextUtils {
    /** Null, empty or the text "null". */
    public static boolean isTextNull(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static String getTextNotNull(String text) {
        return text == null ? "" : text;
    }

    public static String getTextNotEmpty(String text) {
        return text == null ? "" : text;
    }

    public static boolean isTextEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
