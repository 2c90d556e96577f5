/* Stand-in for the vendor home-page platform (Laputa): a page service through which floors ask whether the app may locate the user. */
package com.jd.health.laputa.platform.floor.support;

public class LocationPermissionSupport {
    public OnLocationPermissionListener mOnLocationPermissionListener;

    public interface OnLocationPermissionListener {
        boolean hasLocationPermission();
    }
}
