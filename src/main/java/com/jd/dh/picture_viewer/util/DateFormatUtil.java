/*
 * Formats a millisecond duration as zero-padded minutes and seconds, dropping leftover
 * milliseconds; 125500 becomes "02:05".
 */
package com.jd.dh.picture_viewer.util;

public class DateFormatUtil {
    public static String timeFormat(int duration) {
        int totalSeconds = duration / 1000;

        // 计算分和秒
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        // 使用String.format()来格式化输出
        return String.format("%02d:%02d", minutes, seconds);
    }
}
