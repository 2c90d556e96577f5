/*
 * Static setters that replace the config data and asset data fields on the `LaputaCacheManager`
 * singleton.
 */
package com.jd.dh;

import com.jd.health.laputa.platform.bean.LaputaConfigData;
import com.jd.health.laputa.platform.utils.LaputaCacheManager;

public class JDDLaputaCacheManager {

    public static void setCache(LaputaConfigData laputaConfigCache){
        // Stores the given reference directly on the singleton, replacing what was there; no null
        // check is done here.
        LaputaCacheManager.getInstance().laputaConfigCache = laputaConfigCache;
    }

    public static void setAssertCache(LaputaConfigData laputaConfigAssets){
        // Same as `setCache`, but replaces the assets field instead of the config field.
        LaputaCacheManager.getInstance().laputaConfigAssets = laputaConfigAssets;
    }



}
