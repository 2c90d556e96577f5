/* Stand-in for the vendor home-page platform (Laputa): a floor's exposure (it was shown on the page). */
package com.jd.health.laputa.platform.floor.support;

import com.jd.health.laputa.platform.core.cell.LaputaCell;

public class LaputaExposureSupport {
    public abstract static class OnExposureListener {
        protected void onExposure(LaputaCell cell) {
        }
    }
}
