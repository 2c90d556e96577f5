/* Stand-in for the vendor home-page platform (Laputa): makes and fills one page of a LaputaViewPagerAdapter. */
package com.jd.health.laputa.platform.ui.view.viewpager;

import android.content.Context;
import android.view.View;

public interface LaputaViewPagerHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
