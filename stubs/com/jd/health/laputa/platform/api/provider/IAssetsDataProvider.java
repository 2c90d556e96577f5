/* Stand-in for the vendor home-page platform (Laputa): where the app's bundled floor and tab data lie in assets. */
package com.jd.health.laputa.platform.api.provider;

public interface IAssetsDataProvider {
    String getFloorAssetsDataPath(String floorId);

    String getTabAssetsDataPath();
}
