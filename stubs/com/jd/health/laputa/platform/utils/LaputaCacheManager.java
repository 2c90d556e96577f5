/*
 * Stand-in for the vendor home-page platform's cache (Laputa): the configurations loaded from the
 * store and from the app's assets, and the one whose floor data was last prepared.
 */
package com.jd.health.laputa.platform.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.health.laputa.platform.Laputa;
import com.jd.health.laputa.platform.api.provider.IAssetsDataProvider;
import com.jd.health.laputa.platform.bean.LaputaConfigData;
import com.jd.health.laputa.platform.db.LaputaDbUtils;
import com.jd.health.laputa.platform.net.LaputaRequestManager;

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

    /** Loads the bundled configuration (the app's tabs asset) into laputaConfigAssets; null when there is none. */
    public LaputaConfigData getConfigAssetData() {
        IAssetsDataProvider assets = Laputa.getInstance().getAssetsDataProvider();
        byte[] file = assets == null ? null : LaputaAssetsUtils.getAssertsFile(Laputa.getInstance().getContext(), assets.getTabAssetsDataPath());
        LaputaConfigData config = file == null ? null : new Gson().fromJson(new String(file), LaputaConfigData.class);
        if (config != null) {
            config.setAssets(true);
            laputaConfigAssets = config;
        }
        return config;
    }

    /** Loads the stored configuration (jdh_querySystemConfig) into laputaConfigCache; null when there is none. */
    public LaputaConfigData getConfigCacheData() {
        String stored = LaputaDbUtils.getStaticFloorDataNoPin(LaputaRequestManager.CONFIG_ID);
        LaputaConfigData config = TextUtils.isEmpty(stored) ? null : new Gson().fromJson(stored, LaputaConfigData.class);
        if (config != null) laputaConfigCache = config;
        return config;
    }
}
