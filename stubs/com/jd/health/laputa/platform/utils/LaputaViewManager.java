/* Stand-in for the vendor home-page platform (Laputa): sets a view's padding (pixels: top, right, bottom, left). */
package com.jd.health.laputa.platform.utils;

import android.view.View;

public class LaputaViewManager {
    private final View view;

    public LaputaViewManager(View view) {
        this.view = view;
    }

    public LaputaViewManager setViewPadding(int[] padding) {
        view.setPadding(padding[3], padding[0], padding[1], padding[2]);
        return this;
    }
}
