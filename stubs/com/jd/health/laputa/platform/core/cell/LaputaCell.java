/* Stand-in for the vendor home-page platform (Laputa): a floor's data. */
package com.jd.health.laputa.platform.core.cell;

import android.app.Activity;

import com.jd.health.laputa.structure.BaseCell;

public class LaputaCell extends BaseCell {
    /** The page's activity, or null outside a page. */
    public Activity getActivity() {
        return serviceManager == null ? null : serviceManager.activity;
    }
}
