/* Stand-in for the vendor home-page platform (Laputa): screen facts. */
package com.jd.health.laputa.platform.utils;

import android.content.res.Resources;

public class LaputaDeviceUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Lets the dialog draw under a clear status bar; statusView (a spacer) takes the bar's height unless dark. */
    public static void setDialogStatusBarTran(android.app.Dialog dialog, android.view.View statusView, boolean dark) {
        if (dialog.getWindow() == null) return;
        dialog.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        if (statusView != null) {
            int id = statusView.getResources().getIdentifier("status_bar_height", "dimen", "android");
            LaputaCellUtils.setHeight(id == 0 ? 0 : statusView.getResources().getDimensionPixelSize(id), statusView);
        }
    }

    /** The system status bar's height in pixels (0 when the system names none). */
    public static int getStatusBarHeight() {
        int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : Resources.getSystem().getDimensionPixelSize(id);
    }
}
