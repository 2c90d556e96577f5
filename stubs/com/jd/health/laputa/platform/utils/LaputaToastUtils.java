/* Stand-in for the vendor home-page platform (Laputa): a short toast on the application given to Laputa.init. */
package com.jd.health.laputa.platform.utils;

import android.widget.Toast;

import com.jd.health.laputa.platform.Laputa;

public class LaputaToastUtils {
    public static void showToast(String text) {
        Toast.makeText(Laputa.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
