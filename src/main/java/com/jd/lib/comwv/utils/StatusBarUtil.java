/*
 * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0 for a
 * null activity or when the resource is not found.
 */
package com.jd.lib.comwv.utils;

import android.app.Activity;

/**
 * Status bar height in pixels.
 */
public class StatusBarUtil {
    public static int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // getIdentifier returns 0 when no such resource exists, which is why the id is checked
        // before use.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
