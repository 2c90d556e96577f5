/* Stand-in for the vendor UI utilities' screen sizes (UnScreenUtils), from the display metrics. */
package com.jd.lib.un.utils;

import android.content.Context;

public class UnScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightWithVirtKeyboard(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
