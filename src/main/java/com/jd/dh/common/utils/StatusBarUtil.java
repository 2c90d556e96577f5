/*
 * Sets the status bar colour only where the platform supports it.
 */
package com.jd.dh.common.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Status bar colour.
 */
public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        // setStatusBarColor exists from API 21; on older versions nothing happens and the bar
        // keeps its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
