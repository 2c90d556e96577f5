/* Stand-in for the vendor home-page platform (Laputa): the page's loading indicator, shown while any floor's request runs. */
package com.jd.health.laputa.platform.floor.support;

import android.view.View;

public class PageLoadingSupport {
    private final View indicator;
    private int running;

    public PageLoadingSupport(View indicator) {
        this.indicator = indicator;
    }

    public void showLoading() {
        running++;
        indicator.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        running = Math.max(0, running - 1);
        if (running == 0) indicator.setVisibility(View.GONE);
    }
}
