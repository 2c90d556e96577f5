/*
 * Stand-in for the vendor home-page platform's cache (Laputa): the configurations the app loaded,
 * from the store and from assets, and the one whose floor data was last prepared.
 */
package com.jd.health.laputa.platform.utils;

import com.jd.health.laputa.platform.bean.LaputaConfigData;

public class LaputaCacheManager {
    private static final LaputaCacheManager INSTANCE = new LaputaCacheManager();
    public volatile LaputaConfigData laputaConfigCache;
    public volatile LaputaConfigData laputaConfigAssets;
    public volatile LaputaConfigData floorCacheConfig;

    public static LaputaCacheManager getInstance() {
        return INSTANCE;
    }

    /** Prepares the floor data of config's pages before the home page opens; here it remembers config. */
    public void getFloorCacheData(LaputaConfigData config) {
        floorCacheConfig = config;
    }
}
