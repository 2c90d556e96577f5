/* Stand-in for the vendor home-page platform (Laputa): feature switches, each off unless the app overrides it. */
package com.jd.health.laputa.platform.api.provider.impl;

public class SimpleSwitchProvider {
    public boolean isUseCommonLoading() {
        return false;
    }

    public boolean showScan() {
        return false;
    }
}
