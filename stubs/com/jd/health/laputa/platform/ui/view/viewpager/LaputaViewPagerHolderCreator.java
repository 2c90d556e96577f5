/* Stand-in for the vendor home-page platform (Laputa): makes a holder per page. */
package com.jd.health.laputa.platform.ui.view.viewpager;

public interface LaputaViewPagerHolderCreator<VH extends LaputaViewPagerHolder<?>> {
    VH createViewHolder();
}
