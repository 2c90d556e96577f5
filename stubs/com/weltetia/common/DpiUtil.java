/* Stand-in for the vendor UI kit's density helper: dp to pixels. */
package com.weltetia.common;

import android.content.Context;

public class DpiUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
