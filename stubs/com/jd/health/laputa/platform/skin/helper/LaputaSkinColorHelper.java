/* Stand-in for the vendor home-page platform's skin (Laputa): the colour a view shows for the current skin (light only here: the colour itself). */
package com.jd.health.laputa.platform.skin.helper;

import android.view.View;

public class LaputaSkinColorHelper {
    private final View view;

    public LaputaSkinColorHelper(View view) {
        this.view = view;
    }

    public int getTargetColor(int color) {
        return color;
    }
}
